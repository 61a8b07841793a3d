package smx.tracker.apps4xxx.trackerpad;

import java.awt.Frame;
import java.util.TooManyListenersException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import smx.tracker.DataTag;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.PleaseWait;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerExceptionString;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.utility.UnitsConversion;

/**
 * Static state shared by all callers, so only one search can run at a time. A drive dialog
 * registered with setParentDialog owns the search until its completion clears that reference.
 */
public class DriveOptUtil
{
  private static TrackerPadThread thread=null;
  private static searchCmdComplete searchListener=new searchCmdComplete();
  private static PleaseWait waitDlg=null;
  private static AngularDrive angularDialog=null;
  private static ManualDrive manualDialog=null;
  private static VisualDrive visualDialog=null;
  private static Tracker trkInf=null;
  private static boolean useEstimatedRangeFlag=false;
	   /** End application safely.*/
  private static void closeTrackerPad()
  {
    // A failure to stop the application is ignored.
    try
    {
      trkInf.stopApplication("TrackerPad");
    }
    catch(TrackerException excpt)
    {
    }
  }
 
  /**Start background measurement.
   * @param thread I/O thread to tracker
   * @param dataTags Tags for data sources and querier
   * @param factory Factory used to create the measured data listener
   * @return Response from the I/O thread.
   * */
  public static final Object[] startBkndMeasure(TrackerPadThread thread,
                                                DataTag[] dataTags, 
                                                FactoryBkndMeasureDataListener factory)
  {
    DriveOptUtil.thread=thread;
 
    // Layout: command tag, parameter flag, listener factory, data tags.
    Object command[]=new Object[4];
      //Command tag
    command[0]=new Integer(TrackerPadThread.START_BKND_MEASURE);
      //Exclusive access flag
    command[1]=new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
      //Factory
    command[2]=factory;
      //Pointer to the data tags
    command[3]=dataTags;
    thread.sendCommand(command);
 
    // Blocks until the I/O thread answers the command just sent.
    return thread.receiveResponse();
  }
  /**Stop background measurement.
   * @param thread Tracker I/O thread
   * @param factory Factory used to create the measured data listener
   * @return Response from the I/O thread.
   * */
  public static final Object[] stopBkndMeasure(TrackerPadThread thread,
                                               FactoryBkndMeasureDataListener factory)
  {
      //Command tag
    Object command[]=new Object[3];
    command[0]=new Integer(TrackerPadThread.STOP_BKND_MEASURE);
      //Exclusive access flag
    command[1]=new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
      //Factory
    command[2]=factory;
 
    thread.sendCommand(command);
    return thread.receiveResponse();
  }

  /**Make search operation happen.
   * @param thread Tracker I/O thread
   * @param handle Parent frame to return error dialogs to
   * @param trkInf Tracker declaration: Information about tracker
   * @param displayUnits Current display units
   */
  public static final void searchTarget(TrackerPadThread thread, Frame handle,  
                                        Tracker trkInf, UnitsConversion displayUnits)
  {
    DriveOptUtil.thread=thread;
    DriveOptUtil.trkInf=trkInf;
    double searchRadius=0,estTargetDistance=0;
 
		//Request search configuration parameters.
    Object cmd[]=new Object[2];
			cmd[0]=new Integer(TrackerPadThread.GET_SEARCH_DATA);
			cmd[1]=new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
			thread.sendCommand(cmd);

			//Pop up search configuration dialog
		cmd=(Object [])(thread.receiveResponse()[2]);
		// Without configuration data no dialog is shown and the tracker is left as it is.
		if(cmd==null)
			return;
		SearchCfg dlg=new SearchCfg(handle,TrackerPad.res.getString("Search_Config"),
								true,displayUnits,cmd);
 
			//Was search configuration terminated in a successful fashion?
		if(dlg.paramsSet())
		{
			searchRadius=dlg.searchRadius();
		}
		else
		{
      // Started without a drive dialog: a cancelled search resets the tracker, waits for it, and
      // stops the application. Otherwise only the dialog references are cleared.
      if(angularDialog==null&&manualDialog==null&&visualDialog==null)
			{
        //Give exclusive access back.
        cmd=new Object[2];
	    	cmd[0]=new Integer(TrackerPadThread.NOP);
  		  cmd[1]=new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
				thread.sendCommand(cmd);
				thread.receiveResponse();
        closeTrackerPad();
      }
      else
      {
        angularDialog=null;
      	manualDialog=null;
        visualDialog=null;
      }
			return;
		}
 
		if(dlg.useEstimatedRange())
		{
			estTargetDistance=dlg.estimatedRange();
			cmd=new Object[4];
		}
		else
			cmd=new Object[3];
		//Send search command.
		cmd[0]=new Integer(TrackerPadThread.SEARCH);
		cmd[1]=new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
		cmd[2]=new Double(searchRadius);
		// The array length alone tells whether an estimated range was added.
		if(cmd.length==4)
			cmd[3]=new Double(estTargetDistance);
 
		//Set search completion listener.
		try
		{
			// Registered before the command is sent, so a fast completion is not missed. The
			// search response is read in the listener, not here.
			thread.addThreadListener(searchListener);
		}
		catch(TooManyListenersException excpt)
		{
			JOptionPane.showMessageDialog(handle, TrackerPad.res.getString("Too_Many_Listener"),
										TrackerPad.res.getString("Internal_Error"),
										JOptionPane.ERROR_MESSAGE);
			return;
		}
		waitDlg=new PleaseWait(handle,TrackerPad.res.getString("Search_Config"),
						TrackerPad.res.getString("Search_Wait"),trkInf,true,true);
    // Only the first registered dialog, in this order, gets the busy cursor.
    if(angularDialog!=null)
      angularDialog.setCursor();
    else if(manualDialog!=null)
    {
      manualDialog.setSearchInProgressFlag(true);
			manualDialog.setCursor();
    }
    else if(visualDialog!=null)
    {
      visualDialog.setSearchInProgressFlag(true);
			visualDialog.setCursor();
    }
		thread.sendCommand(cmd);
  }
 
  /**
   * Only one reference is set per call. Any other type is ignored.
   */
  public static void setParentDialog(JDialog parent)
  {
    if(parent instanceof AngularDrive)
      angularDialog=(AngularDrive)parent;
    else if(parent instanceof ManualDrive)
      manualDialog=(ManualDrive)parent;
    else if(parent instanceof VisualDrive)
      visualDialog=(VisualDrive)parent;
  }

  /**
   * Only stored here. searchTarget uses the choice made in SearchCfg instead.
   */
  public static void setUseEstimatedRangeFlag(boolean useEstimatedRangeFlag)
  {
    DriveOptUtil.useEstimatedRangeFlag=useEstimatedRangeFlag;
  }
  
  public static boolean getUseEstimatedRangeFlag()
  {
    return DriveOptUtil.useEstimatedRangeFlag;
  }
  
  /**
   * Finishes a search started by searchTarget and releases the dialog reference it used.
   */
  private static final class searchCmdComplete implements ThreadListener, Runnable
	{
		    /**Called when command is complete and window is no longer necessary.*/
		public void commandComplete()
		{
			thread.removeThreadListener(this);
			// The UI work is moved to the event dispatch thread, because Swing components must be
			// updated there.
			SwingUtilities.invokeLater(this);
		}

		    /**Run method puts dialog boxes up across event threads.*/
		public void run()
		{
			Object[] response=thread.receiveResponse();
			
			// Element 0 holds the exception if the search failed.
			if(response[0]!=null)
			{
				TrackerExceptionString.displayErrorToUser(null,(TrackerException)response[0],
    														TrackerPad.res.getString("Error"),"");
			
			}
			waitDlg.dispose();
      if(angularDialog!=null)
      {
        angularDialog.restoreCursor();
        angularDialog=null;
      }
      else if(manualDialog!=null)
      {
        manualDialog.setSearchInProgressFlag(false);
			  manualDialog.restoreCursor();
        manualDialog=null;
      }
      else if(visualDialog!=null)
      {
        visualDialog.setSearchInProgressFlag(false);
			  visualDialog.restoreCursor();
        visualDialog=null;
      }
      else
        DriveOptUtil.closeTrackerPad();
		}
	}
 
}
