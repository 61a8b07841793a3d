package smx.tracker.apps4xxx.utility;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.JFrame;

import smx.tracker.AbortedException;
import smx.tracker.AverageFilter;
import smx.tracker.DataTag;
import smx.tracker.DistanceMode;
import smx.tracker.InterfaceBusyException;
import smx.tracker.MeasureCfg;
import smx.tracker.MeasureData;
import smx.tracker.MeasurePointData;
import smx.tracker.MirrorTargetType;
import smx.tracker.NullContinueTrigger;
import smx.tracker.NullFilter;
import smx.tracker.NullStartTrigger;
import smx.tracker.TargetType;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.tools.debug.P;
import smx.tracker.event.BusyEvent;
import smx.tracker.event.BusyListener;
import smx.utility.ThreadComm;

/**
 * Class which maintains the threading structure for the base Tracker
 * Application class. Contains threaded command support, abort support,
 * waiting & notification support.
 **/
public abstract class TrackerAppCommandThread
{
  private ResourceBundle res = ResourceBundle.getBundle ("smx.tracker.apps4xxx.utility.TrackerAppRes", Locale.getDefault());

  /**
   * Default sample rate used for single measurements.
   **/
  protected final int DEFAULT_SAMPLE_RATE = 2000;
  
 
  
  /**
   * Application-Specific Stopping !
   **/
  public static final int STOP_APP = -9;
  protected static final int NULL_COMMAND = 0; // default command code

 protected Tracker trk = null;
  
  /*
   * Command and response queues between the callers and the command thread.
   **/
  protected ThreadComm command = new ThreadComm();
  protected ThreadComm response = new ThreadComm();
  /*
   * Set once the command thread has been shut down
   **/
  protected boolean shutdown = false;
  
  protected ThreadListener listener             = null;
  protected boolean        hasExclusiveAccess   = false;
  protected boolean        bvalidInitialPt;
  protected double[]       currentPosition      = null;
  protected boolean        abortCurrentCheckFlag= false;
  protected Object[]       responseData;
  protected int            commandCode          = NULL_COMMAND;
  protected boolean        oldBlockSetting;
  protected DataTag[] stateTag; //Just a storage for state tag
  
  protected DataTag[] stateDataTags;
  protected boolean appIsSelfClosing;
  protected Thread thread;
 
  private Boolean          currentTrackingState;
  
  private TargetType       currentTargetType;
  private DistanceMode     currentDistMode = null;
  private JFrame           frame; // Parent frame
  private ThreadListener   exitListener = null;
  private boolean          displayAreUSureDialog = false;
  private ThreadListener   shutterListener = null;
  private Object[]         stateDataToBeRestored = null; 
  private BusyListener     busyListener;
  private String appName=null;
  
  public TrackerAppCommandThread(String appName, Tracker trk, ThreadListener  listener,
      BusyListener busyListener, ThreadListener exitListener, JFrame frame)
  {
	  this.appName=appName;
    this.trk = trk;
    this.listener = listener ;
    this.busyListener = busyListener;
    this.exitListener = exitListener;
    this.frame        = frame;
    // The listener added here starts `thread` once the tracker first reports not busy, so `thread`
    // must be assigned before that event can arrive.
    this.trk.addBusyListener (new TrackerApp4xxxBusyListener());
  }
  
  
  /**
   *  acquired by  the users fo the class to issue commands for
   * the execution thread
   **/
  public void sendCommand (Object[] commandData)
  {
    try
    {
      // Stale replies are flushed before the new command is queued, so the next receiveResponse
      // returns the reply to this command. An IOException is swallowed, and the caller gets no
      // sign that the command was not queued.
      response.flush();
      command.send (commandData);
    }
    catch (IOException exc) { }
    // flush out any previous return data, before throwing new stuff in
  }

  /**
   * this is used to receive the responses from the command thread!!!!
   **/
  public Object[] receiveResponse()
  {
    try
    {
      // Returns null if the queue fails, for example after the command thread has closed down.
      return response.receive();
    }
    catch (IOException exc) { return null; }
    // return the return data within responses
  }


  public Object[] peekResponse()
  {
    try
    {
      // Unlike receiveResponse, this leaves the reply in the queue, so a later receive still gets
      // it.
      return response.browse();
    }
    catch (IOException exc) { return null; }
    // return a copy of the current data in the response queue ( doesn't flush
    // data away )
  }

  protected Object[] getStateInfo(DataTag[] stateTag)
  {    
     Object[] stateInfo;
    try
    {
        // On failure this returns a one-element array holding the exception instead of throwing,
        // so callers must check the element type before using it as state data.
        stateInfo = trk.readOneTimeData(stateTag);
    }
    catch(TrackerException e)
    {
        System.out.println("Exception in readonetimeData");
        stateInfo = new Object[1];
        stateInfo[0] = e;
        e.printStackTrace();
    }
    return stateInfo ; 
  }

  /**
   * this method is used by subclasses wanting to acquire exclusive
   * access to the tracker. This method also keeps track of the current
   * state of exclusive access so it will not reattempt to acquire exclusive
   * access if it has already been acquired
   **/
  protected void setExclusiveAccess() throws TrackerException
  {
    if(hasExclusiveAccess)
      return;
    int i = 0;
   

    // Only InterfaceBusyException is retried: up to 10 tries, 100 ms apart, so about one second.
    // Any other TrackerException propagates at once, and interrupts are ignored.
    for(; i < 10; i++)
      try
      {
        trk.setExclusiveAccess() ;
        break;
      }
      catch (InterfaceBusyException e)
      {
        try
        {
          Thread.sleep(100);
        }
        catch (InterruptedException ei){}
      }
     // After 10 busy failures a last attempt is made without a catch, so its exception reaches the
     // caller and hasExclusiveAccess stays false.
     if(10 == i)
      trk.setExclusiveAccess();
    hasExclusiveAccess = true;

  } // end of setExclusiveAccess

  protected void clearExclusiveAccess() throws TrackerException
  {
    trk.clearExclusiveAccess();
    hasExclusiveAccess = false;
  }
  
   protected void handleException(Exception exc)
   {
    // The exception is rethrown so it can be dispatched by type. Every branch writes into
    // responseData, which must already hold at least three slots.
    try {throw exc;}

    catch (TrackerAppException exc2)
    {
      System.out.println("Got a Tracker App exception.");
      responseData[0] = exc2;
    }
    catch (AbortedException exc2)
    {
      // An abort clears all three reply slots and ends the command thread rather than reporting an
      // error.
      responseData[0] = null;
      responseData[1] = null;
      responseData[2] = null;
      P.rintln("Command thread is quitting due to App closing in the middle of a test");
      try
      {
        shutDownThread();
      }
      catch(TrackerException et)
      {
         responseData[0] = et;
      }
    }
    catch (TrackerException exc2)
    {
      responseData[0] = exc2;
      System.out.println("Exception while executing the tracker command");
      exc2.printStackTrace();
    }
    catch (IOException exc2)
    {
      responseData[0] = exc2;
      P.rintln("Got an IOException!");
      // An IOException counts as an abort only when abortCurrentCheck has set the flag, because
      // that call closes the command queue.
      if(abortCurrentCheckFlag)
      {
        responseData[0] = null;
        responseData[1] = null;
        responseData[2] = null;
        P.rintln("The IOException occured becoz TrackerApp4xxx is aborted");
        try
        {
          shutDownThread();
        }
        catch (TrackerException et)
        {
          responseData[0] = et;
        }
      }
      else
        exc2.printStackTrace();

    }
    catch (Exception exc2)
    {
         exc2.printStackTrace();
         P.rintln("Got the base class Exception exception !@#$%^");
      }

    }


  protected void sendResponseToApp()
  {
    
    // A normal command checks for a pending abort before replying. STOP_APP shuts the thread down
    // instead.
    if(commandCode != STOP_APP)
    {
        try
        {
          checkAndAbort();
        }
        catch (AbortedException ex)
        {
          responseData[0] = null;
          responseData[1] = null;
          responseData[2] = null;
          P.rintln("Command thread is quitting due to TrackerApp closing at the end of a test");
          try
          {
            shutDownThread();
          }
          catch (TrackerException te)
          {
            responseData[0] = te;
          }
        }
    }
    else
    {
      if(!shutdown)
      {
        try
        {
          shutDownThread();
        }
        catch(TrackerException ex)
        {  }
      }
    }
    // State is read only while the thread is still up; after shutdown exclusive access has been
    // released.
    if(!shutdown)
        responseData[1] = getStateInfo(stateTag);
     try
     {
        // The reply is queued even after shutdown, but the listener is notified only while the
        // thread is running.
        response.send(responseData) ;
        if(listener != null)
        {
          if(!shutdown)
            listener.commandComplete();
         }

      }
      catch (IOException e)
      {
        System.out.println("Got an exception while trying to fill response queue");
      }
  }

   private void doThreadCleanup()
   {
     //Closing may fail, so errors are ignored
     try
     {
       // Closing the queue stops any further commands from being taken.
       command.close();  
     }
     catch(Exception ex)
     { }
    if(exitListener != null)
        exitListener.commandComplete();
     P.rintln("Tracker App Command thread is SHUT DOWN !@#$");

  }

    /**
   * adds a thread listener to the application
   **/
  public void addThreadListener (ThreadListener newListener)
    throws TooManyListenersException
  {
    // Only one listener is allowed at a time. Remove the current one before adding another.
    if (listener != null)
      throw (new TooManyListenersException());

    listener = newListener;
  } /* end of addThreadListener*/


  /**
   * removes a thread listener from the application
   **/
  public void removeThreadListener (ThreadListener oldListener)
  {
    // Only the currently registered instance is removed. Any other argument is ignored.
    if (oldListener == listener)
      listener = null;

  } /* end of removeThreadListener*/

  /**
   * Hook for subclasses. shutDownThread calls it after the tracker state is restored and exclusive
   * access is released.
   */
  protected void stopAppActivities() throws TrackerException
  {

  }

  // utility
/**
   * reads a tracker measurement with a particular sample rate
   **/
  protected double[] getOneMeasurement(int sampleRate) throws TrackerException
  {
    // The result is laid out as distance, azimuth, zenith, time; restoreOriginalPosition depends
    // on this order.
    double[] measurement = new double[4];
    MeasureCfg dataCfg = new MeasureCfg(sampleRate, new AverageFilter(),
                                        new NullStartTrigger(),
                                        new NullContinueTrigger());
    trk.startMeasurePoint(dataCfg);
    MeasurePointData[] pD;
    // Measuring is stopped before the status check, and also when the read fails, so neither
    // leaves the tracker measuring.
    try
    {
      pD = trk.readMeasurePointData(1);
    }
    finally
    {
      trk.stopMeasurePoint();
    }
    // Any nonzero status rejects the point with a TrackerAppException, which getCurrentPosition
    // treats as "no valid position".
    if(pD[0].status() != (byte)0)
      throw new TrackerAppException(res.getString("Measured_data_invalid"));
    measurement[0] = pD[0].distance();
    measurement[1] = pD[0].azimuth();
    measurement[2] = pD[0].zenith();
    measurement[3] = pD[0].time();
    return measurement;
  }

    protected double[] getOneFactoryBkndMeasurement(int sampleRate) throws TrackerException
  {
    // Same result layout and status rule as getOneMeasurement.
    double[] measurement = new double[4];
    trk.setFactoryBkndMeasureBlocking(true);
    MeasureCfg dataCfg = new MeasureCfg(sampleRate, new AverageFilter(),
                                        new NullStartTrigger(),
                                        new NullContinueTrigger());
    trk.startFactoryBkndMeasurePoint(dataCfg);
    MeasurePointData[] pD;
    try
    {
      pD = trk.readFactoryBkndMeasurePointData(1);
    }
    finally
    {
      trk.stopFactoryBkndMeasurePoint();
    }
    if(pD[0].status() != (byte)0)
      throw new TrackerAppException(res.getString("Measured_data_invalid"));
    measurement[0] = pD[0].distance();
    measurement[1] = pD[0].azimuth();
    measurement[2] = pD[0].zenith();
    measurement[3] = pD[0].time();
    return measurement;
  }

    /**
     * Method used to take a single factory background measurement of the given data tags
     *
     * @param dataTagsToRead DataTag[] 
     * @param sampleRate int 
     * @throws TrackerException
     * @return Object[] an array the size of dataTagsToRead, containing the read data.
     */
    protected Object[] measureOneTimeFactoryBkndData(DataTag[] dataTagsToRead,int sampleRate)throws TrackerException
    {
        boolean previousSetting   =   trk.getFactoryBkndMeasureBlocking();
        trk.setFactoryBkndMeasureBlocking(true);
        MeasureCfg cfg = new MeasureCfg(sampleRate,new NullFilter(),new NullStartTrigger(),new NullContinueTrigger());
        trk.startFactoryBkndMeasure(cfg,dataTagsToRead);
        MeasureData[]  md;
        try
        {
          md = trk.readFactoryBkndMeasureData(1);
        }
        finally
        {
          trk.stopFactoryBkndMeasure();
        }
        trk.setFactoryBkndMeasureBlocking(previousSetting);
        MeasureData m=null;
        // A null array or a null first entry both count as invalid data.
        if(md!=null )
          m=md[0];
        if(m==null)
            throw new TrackerAppException(res.getString("Measured_data_invalid"));
        return m.getData();
    }
    
    /**
     * Method used to read a single data tag during the measure state.
     * @param dataTagsToRead DataTag[] 
     * @param sampleRate int 
     * @throws TrackerException
     * @return Object[] an array the size of dataTagsToRead, containing the read data.
     */
    Object[] measureOneTimeData(DataTag[] dataTagsToRead,int sampleRate)
	throws TrackerException
    {
	// No filter is used here, unlike the averaged point reads.
	MeasureCfg cfg = new MeasureCfg(sampleRate,new NullFilter(),new NullStartTrigger(),new NullContinueTrigger());
	trk.startMeasure(cfg,dataTagsToRead);
	MeasureData[] md;
	try
	{
	  md = trk.readMeasureData(1);
	}
	finally
	{
	  trk.stopMeasure();
	}
	MeasureData m=null;
	if(md!=null)
	  m=md[0];
	if(m==null)
	    throw new TrackerAppException(res.getString("Measured_data_invalid"));
	return m.getData();
    }

   /**
   * reads a one-time measurement after taking a previous measurement
   **/
   protected Object[] readOneTimeData(DataTag[] dataTags) throws TrackerException
   {
       return trk.readOneTimeData(dataTags);
   }//end of readOneTimeData


  /**
   * writes one-time data from the tracker
   **/
  protected void writeOneTimeData(DataTag[] dataTags, Object[] data) throws TrackerException
  {
     trk.writeOneTimeData(dataTags,data);
  } // end of writeOneTimeData



  /** Move to the back side target.
  *
  * <br> <i>Note: When using <code>aimToBackMirror()</code>, its a good idea to call
  * <code>restoreTargetType()</code> to restore the target type back to it's original
  * setting.</i>
  * @exception TrackerException
  */
  protected final void aimToBackMirror()
    throws TrackerException
  {
   // Save the old target type.
   TargetType origTargetType = trk.targetType();

   // Change the target to a mirror
   trk.changeTargetType(new MirrorTargetType());
   // The original type is kept in the field shared with storeCurrentTrackerState, so
   // restoreTargetType or the shutdown restore puts it back.
   currentTargetType = origTargetType;

   // Attempt to locate mirror
   trk.command("moveto zero",10000);
   trk.search(0.02);

 } //end of aimToBackMirror


  /**
   * restores old target type
   **/
  protected final void restoreTargetType() throws TrackerException
  {
     if(currentTargetType != null)
     {
        trk.changeTargetType (currentTargetType);
        // Clearing the field turns a second call into a no-op.
        currentTargetType = null ; // Prevent double restoration of target type
     }
  }

   protected void getCurrentPosition() throws TrackerException
  {//returns the current position value
    // Set before measuring; only an invalid status clears it. Other TrackerExceptions propagate.
    this.bvalidInitialPt = true;
    //A valid position might not be available - say due to no target
    try
    {
      currentPosition = getOneMeasurement(DEFAULT_SAMPLE_RATE);
    }
    catch(TrackerAppException ex)
    {
      bvalidInitialPt = false;
    }
  }
     /**
   * this function restores the initial point that was gotalready
   **/
  protected void restoreOriginalPosition () throws TrackerException
  {
      // Arguments are azimuth, zenith, distance, taken from the slots filled by getOneMeasurement.
      if(bvalidInitialPt)
       trk.move(currentPosition[1],currentPosition[2],currentPosition[0],false);
  } /* end of restoreOriginalPosition */


  /**
   * Aborts the current check: flags the abort, closes the command queue
   * and aborts the running tracker command.
   **/
  void abortCurrentCheck(boolean ASK_USER_FOR_CONFIRMATION_FOR_EXIT)
  {
    // One flag drives both whether the tracker application is stopped at shutdown and the
    // confirmation flag.
    appIsSelfClosing = ASK_USER_FOR_CONFIRMATION_FOR_EXIT;
    // The flag is set before the queue is closed and the tracker aborted, so the command thread
    // sees it when its wait or running command fails.
    abortCurrentCheckFlag = true;
    command.close();
    //Close the command queue so no further commands are taken in
    displayAreUSureDialog  = ASK_USER_FOR_CONFIRMATION_FOR_EXIT;
    trk.abort();

  }

   protected final void checkAndAbort() throws AbortedException
  {
    if(abortCurrentCheckFlag)
    {
      P.rintln("Throwing the aborted exception!");
      throw new AbortedException() ;
    }
  }
  /**
   * this method starts forwarding busy events to the busy listener
   **/
  protected final void listenForBusyEvents()
  {
    if(busyListener != null)
      trk.addBusyListener(busyListener);
  }

  /**
   * this method stops forwarding busy events to the busy listener
   **/
  protected final void ignoreBusyEvents()
  {
    if(busyListener != null)
      trk.removeBusyListener(busyListener);
  }

 /**
   * this is used with execution of commands
   **/
  protected final void storeCurrentTrackerState () throws TrackerException
  {
    currentDistMode = trk.distanceMeasureMode();
    P.rintln("Current distance mode stored");
    // A Boolean wrapper lets null mean "nothing stored", which restoreOldTrackerState checks.
    currentTrackingState = new Boolean(trk.trackingOn());
    currentTargetType = trk.targetType();
    if(stateDataTags != null)
    {
      stateDataToBeRestored = trk.readOneTimeData(stateDataTags);
      P.rintln("Noted the initial tracker state");
    }
  } /* end of storeCurrentTrackerState*/

  /**
   * this is used with execution of commands
   **/
  private final void restoreOldTrackerStateAndLeaveExclusiveAccess() throws TrackerException
  {
    // State is restored while exclusive access is still held, and only then released.
    restoreOldTrackerState();
    clearExclusiveAccess();
    P.rintln("Released ExclusiveAccess.");
  }

   /**
   * this is used with execution of commands
   **/
  protected final void restoreOldTrackerState()
  {
    // The first TrackerException skips the remaining restore steps and is only printed, so
    // shutdown continues.
    try
    {
      if(currentDistMode != null)
      {
          trk.changeDistanceMeasureMode (currentDistMode);
          P.rintln("Distance mode reset");
      }
      if(currentTrackingState != null)
          trk.changeTrackingState(currentTrackingState);
     P.rintln("Tracking state reset");
     if(currentTargetType != null)
        trk.changeTargetType(currentTargetType);
     P.rintln("Target type reset");
      if(stateDataTags != null && stateDataToBeRestored != null)
          trk.writeOneTimeData(stateDataTags,stateDataToBeRestored);
      P.rintln("Tracker state restored.");

    }
    catch(TrackerException ex)
    {
        ex.printStackTrace();
    }


  } /* end of restoreTrackerState*/

  protected final JFrame frame()
  {
    return frame;
  }

    class  TrackerApp4xxxBusyListener implements BusyListener
    {
      public void stateChanged(BusyEvent evt)
      {

        // The listener removes itself before starting the thread, so Thread.start runs once.
        if(!evt.getCommandState()) //Tracker is no more busy
        {
          P.rintln("Well the tracker finally is NOT BUSY");
          trk.removeBusyListener(this);
          thread.start();
        }
      }
   }

   private void shutDownThread() throws TrackerException
   {
    // Several paths reach this method (abort in handleException, abort at reply time, STOP_APP);
    // the flag makes later calls no-ops.
    if(shutdown) //Redundant but then there are more than one flows.
        return;
    try
     {
       // Set first, so a re-entry during the restore returns at once.
       shutdown = true;
       restoreOldTrackerStateAndLeaveExclusiveAccess();
        if(displayAreUSureDialog || abortCurrentCheckFlag)
        {
          abortCurrentCheckFlag = false;
          displayAreUSureDialog = false;
        }
      stopAppActivities();
      // Clean up!
      if(appIsSelfClosing)
         trk.stopApplication(appName);
      trk.setBlocking(oldBlockSetting);
    }
     finally
     {
       // Cleanup runs in finally, so the queue closes and the exit listener fires even if
       // restoring or releasing access throws.
       doThreadCleanup();
     }
   }
} // end TrackerAppCommandThread
