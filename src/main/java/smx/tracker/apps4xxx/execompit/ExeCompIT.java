package smx.tracker.apps4xxx.execompit;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;

import smx.tracker.InterfaceBusyException;
import smx.tracker.Tracker;
import smx.tracker.TrackerApp;
import smx.tracker.TrackerException;

/**
 * Tracker app that runs an external executable against this tracker and holds exclusive, blocking
 * access to the tracker while the process runs.
 */
public class ExeCompIT extends TrackerApp
{
  private Process child = null;
  private String appName = "";
  private String ipAddress = "";
  private SetupAppThread appThread = null;
  private boolean normalExit = false;

  public ExeCompIT( String computerTrackerSpecifics, Tracker trk, JFrame hostFrame, String name, String ipAddr )
  {
    super( computerTrackerSpecifics, trk, hostFrame );
    appName = name;
    ipAddress = ipAddr;
    try
    {
      jbInit();
      padInit();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  public ExeCompIT()
  {
    this( "", null, null, "", "" );
  }

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  void jbInit() throws Exception
  {
    panel1.setLayout( borderLayout1 );
  }

  /**
   * Starts the background thread that launches the external executable.
   */
  private void padInit()
  {
    // Create a separate thread to manage this application...
    appThread = new SetupAppThread();
  }

  /**
   * This application has a thread associated with it that launches the
   * external executable. Once the thread is complete the App exits.
   */
  private class SetupAppThread implements Runnable
  {

    public SetupAppThread()
    {
      // Create a thread to wait for the user to finish this application...
      Thread processThread = new Thread( this, "Start Old CompIT Thread" );

      // A daemon thread, so this thread alone never keeps the JVM running while it waits on the
      // child process.
      processThread.setDaemon( true );
      processThread.start();   // start the thread here...
    }

    public void run()
    {
      launchExe();
      // Runs however launchExe ended, so the app always asks the tracker to stop it once the
      // executable is gone.
      exitApplication();      // assures things are cleaned up.
    }
  }

  private void launchExe()
  {
    // Saved so the tracker's earlier blocking mode and privilege are put back after the executable
    // exits. Until the privilege is read, there is no login to undo.
    boolean prevBlocking = trk.getBlocking();
    boolean prevFactory = true;
    try
    {
      // Switch the tracker to blocking mode while this application runs.
      trk.setBlocking( true );
      setExclusiveAccess();  // from here on out this app must talk only to this client.
      // If it is not at the factory privilege, then log in as factory...
      prevFactory = trk.factoryPrivilege();
      if( !prevFactory )
      {
        try
        {
          trk.command( "user factory", 2000 );
        }
        catch( TrackerException te )
        {
          String trkMsg = te.toString();
          // find colon after "TrackerException", then skip ahead two characters (": "), get next three chars
          trkMsg = trkMsg.substring( trkMsg.indexOf( ':' ) + 2 );
          // A 331 reply to the user command counts as success; any other code stops the login.
          if( !trkMsg.startsWith( "331" ) )
          {
            throw te; // Re-throw the exception...
          }
        }

        try
        {
          trk.command( "pass FACTORY_PASSWORD", 2000 );
        }
        catch( TrackerException te )
        {
          String trkMsg = te.toString();
          // find colon after "TrackerException", then skip ahead two characters (": "), get next three chars
          trkMsg = trkMsg.substring( trkMsg.indexOf( ':' ) + 2 );
          // A 230 reply to the pass command counts as success; any other code stops the login.
          if( !trkMsg.startsWith( "230" ) )
          {
            // some issue here...
            throw te;  // Re-throw the exception...
          }
        }
      }
      trk.command( "ignorelock on", 2000 );
    }
    catch( TrackerException e )
    {
      // A tracker failure above skips the rest of the setup but does not prevent the executable
      // from being launched.
      e.printStackTrace();
    }
    try
    {
      String currentDir = System.getProperty( "user.dir" );

      if( this.appName.equals( "CompIT" ) )
      {
        child = Runtime.getRuntime().exec( new String[] { currentDir + "\\bin\\compit.exe", ipAddress } );
      }
      else if( this.appName.equals( "ADMComp" ) )
      {
        child = Runtime.getRuntime().exec( new String[] { currentDir + "\\bin\\admcomp.exe", ipAddress } );
      }
      // Blocks this thread until the executable exits or stop() destroys it.
      child.waitFor();

    }
    catch( IOException e )
    {
    }
    catch( InterruptedException e1 )
    {
    }

    try
    {
      // Runs whether the launch succeeded or not.
      trk.command( "ignorelock off", 2000 );
      // If we began as user, then logout of factory now...
      if( !prevFactory )
      {
        try
        {
          trk.command( "user user", 2000 );
        }
        catch( TrackerException te )
        {
          String trkMsg = te.toString();
          // find colon after "TrackerException", then skip ahead two characters (": "), get next three chars
          trkMsg = trkMsg.substring( trkMsg.indexOf( ':' ) + 2 );
          if( !trkMsg.startsWith( "230" ) )
          {
            throw te; // Re-throw the exception...
          }
        }
      }
    }
    catch( TrackerException e2 )
    {
    }
    // A failed release or logout above still gives back exclusive access and blocking mode.
    try
    {
      clearExclusiveAccess(); // other clients can talk again....
      trk.setBlocking( prevBlocking ); // reset the blocking to previous state.
    }
    catch( TrackerException e2 )
    {
    }
    // Wake up a stop() call that is waiting for this thread to finish, however the steps above
    // ended.
    synchronized( this )
    {
      if( !normalExit ) // only do the process below once.
      {
        normalExit = true;
        this.notifyAll();
      }
    }
  }

  /**
   * This function calls the tracker command that terminates
   * this application.
   */
  private void exitApplication()
  {
    if( null == trk )
    {
      return;
    }
    try
    {
      trk.stopApplication( appName );
    }
    catch( TrackerException e )
    { //something went bad with the application stop?
    }
  }

  private void setExclusiveAccess() throws TrackerException
  {
    int attempt = 0;
    // Retries only while the interface reports busy, up to 10 times, 100 ms apart; any other
    // TrackerException reaches the caller at once.
    for( ; attempt < 10; attempt++ )
    {
      try
      {
        trk.setExclusiveAccess();
        break;
      }
      catch( InterfaceBusyException ibe )
      {
        // sleep a short period of time before trying again...
        try
        {
          Thread.sleep( 100 );
        }
        catch( InterruptedException ie )
        {
          ; // just try again.
        }
        continue;  // try again to gain exclusive access...
      }
    }
    // attempt is 10 only when every try was busy; a success breaks out with attempt below 10. The
    // last call lets its exception reach the caller.
    if( 10 == attempt )
    {
      // Last shot, let's try to set exclusive and let the error be thrown.
      trk.setExclusiveAccess();
    }
  }

  private void clearExclusiveAccess() throws TrackerException
  {
    trk.clearExclusiveAccess();
  }

  /**
   * Overrides parent stop to destroy the child process and wait until
   * the launching thread has restored the tracker state.
   */
  public void stop()
  {
    appThread = null;
    // child stays null until the executable has been started.
    if( child != null )
    {
      child.destroy();
    }
    // The check and the wait hold the same lock as the notify in launchExe, so the notify cannot
    // slip in between them; if normalExit is already set, no wait happens.
    synchronized( this )
    {
      if( !normalExit )
      {
        try
        {
          this.wait();
        }
        catch( InterruptedException e )
        {
        }
      }
    }
    super.stop();
  }

}
