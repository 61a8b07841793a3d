package smx.tracker.apps4xxx.utility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import smx.tracker.Tracker;
import smx.tracker.TrackerApp;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.PleaseWait;
import smx.tracker.apps4xxx.utility.tools.Assert;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.event.BusyEvent;
import smx.tracker.event.BusyListener;
import smx.tracker.event.ConnectEvent;
import smx.tracker.event.ConnectListener;
import smx.utility.ThreadComm;
import smx.utility.UnitsConversion;

/**
 * Base class for tracker applications.
 * Tracker commands of the app are sent through the app's command thread;
 * while a command runs the app is marked busy and a please wait dialog
 * can be shown.
 * The app is also told about the tracker's busy state through a busy listener.
 **/

public abstract class TrackerApp4xxx extends TrackerApp 
{
	public abstract void launchApp();

	public abstract void setBusyStateToApp(boolean busy);

	public abstract void setBusy(boolean busy);

      public class TrackerAppBusyListener implements BusyListener, Runnable
    {
    	// Filled on the notifying thread and emptied on the event thread, so the queue is synchronized.
    	private Vector eventList = new Vector();
    	private boolean    bkndTrigger = true;
	private boolean    measureTrigger = true;
			   
	public TrackerAppBusyListener(boolean triggerByBkndMeasure)
	{
		bkndTrigger = triggerByBkndMeasure;
	}

	public TrackerAppBusyListener()
    	{
    	    this(true);
    	}
    public void stateChanged(BusyEvent event)
        {
        	// Events that arrive while a command of this app is running are dropped.
        	// doThreadTransaction sets busy before sending and clears the stored list, so stale
        	// tracker states are not applied afterwards.
        	if(busy == true)
        	{
        	    P.rintln("\t\nIgnoring the busy listener event since app is busy\n\n");
                return;
        	}
			eventList.add(event);
	    SwingUtilities.invokeLater(this);
    }

	public synchronized void clearBusyEventList()
	{
		eventList.clear();
	}

    /**
     * Each posted run consumes one event, oldest first. The app is marked busy if any enabled
     * condition holds, and free only when none does.
     */
    public synchronized void run()
	{
    	 // the list may have been cleared before this runs
    	 if(eventList.isEmpty())
    	 {
    		return;
    	 }
    	 BusyEvent event = (BusyEvent)eventList.remove(0);
	    if(event == null)
	    {
		return;
	    }
	    
	    boolean disableIt = false;
	    boolean bkndmeasstate = event.getBkndMeasureState();
	    boolean cmdstate = event.getCommandState();
	    boolean measstate = event.getMeasureState();
	    // -- 1 command thread is not ready to accept command
	    if( cmdstate) 
	    {
		disableIt = true;
	    }
	    // -- 2 Background measures in tracker is on
	    if(bkndTrigger)
	    {
		if(bkndmeasstate)
		{
		    disableIt = true;  
		}
	    }
	    // -- 3 Foreground measures are in progress
	    if(measureTrigger)
	    {
		if(measstate)
		{
		    disableIt = true;
		}
	    }
	    
	    TrackerApp4xxx.this.setBusyStateToApp(disableIt);
	}
	
 }

    /**
     * Built with false, so tracker background measurements alone never mark this app busy.
     * Commands and foreground measures still do.
     */
    protected TrackerAppBusyListener trackerAppBusyListener = new TrackerAppBusyListener(false);
        
	
	private ConnectListener connectListener = new ConnectListener()
	{
         public void connectionChanged(ConnectEvent ev)
 	 {
		onConnectionChanged(ev);
	 }        		 
	};

	private class CommandThreadExitListener implements ThreadListener
	{
		public void commandComplete()
		{
			wakeUpThreadWaitingForExitResponse();
		}			    		
	}

	protected CommandThreadExitListener commandThreadExitListener = new CommandThreadExitListener();
	
	// ========================================================================
	// Integer constants, listing Unit of Measure types:
	// ========================================================================
	/** Indicates a unit of measurement is linear **/
	public static final int LINEAR_UNIT = 1;

	/** Indicates a unit of measurement is angular **/
	public static final int ANGULAR_UNIT = 2;

	/** Indicates a unit of measurement is temperature **/
	public static final int TEMPERATURE_UNIT = 3;

	/** Indicates a unit of measurement is a unit of pressure **/
	public static final int PRESSURE_UNIT = 4;
	
	// tracker command thread...
	protected TrackerAppCommandThread commandThread = null;

	protected javax.swing.JFrame frame;
	
	private ResourceBundle res = ResourceBundle.getBundle("smx.tracker.apps4xxx.utility.TrackerAppRes", Locale.getDefault());;

	// use this as an indicator of whose thread command is executing now...	
	protected int currentCmdId = -1;

	/** The Local Linear Units of measurement. **/
	public UnitsConversion localLinearUnits;

	/** The Local Angular Units of measurement. **/
	public UnitsConversion localAngularUnits;

	/** The Local Temperature Units of measurement. **/
	public UnitsConversion localTemperatureUnits;

	/** The Local Pressure Units of measurement. **/
	public UnitsConversion localPressureUnits;
	
	boolean appCommandInProgress = false;

	private String outputFileName;

	public TrackerApp4xxx(String computerTrackerSpecifics, Tracker trk, JFrame frame) 
	{
	super(computerTrackerSpecifics, trk, frame);	

	// These hold the parent's unit objects as they are at construction; a later reassignment of
	// the parent fields does not update them.
	localLinearUnits = super.lengthUnits;
	localAngularUnits = super.angularUnits;
	localTemperatureUnits = super.temperatureUnits;
	localPressureUnits = super.pressureUnits;

	// init position format...
        posForm.setMinimumFractionDigits(1);
        posForm.setMaximumFractionDigits(1);
        posForm.setGroupingSize(0);
	
    this.frame = frame;
    try
    {
			
	// Any exception skips the wait cursor below; it is printed and construction continues.
	// ThreadCreationComplete later restores the default cursor.
	trackerAppInit();

    // -- After completion of parent constructor
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    }
    catch (Exception ex)
    {
    	ex.printStackTrace();
    }

	}

 private boolean appIsStable = false;
    /**
     * Only the first call notifies; later calls change nothing.
     */
    private synchronized void signalAppStable()
    {
	//---- has to call only once
	if(appIsStable == false)
	{
	    appIsStable = true;
	    notifyAll();
	}
    }
    public synchronized void waitUntilStable()
    { 
	try
	{
	    // An interrupt ends the wait silently, even if the app is not yet stable.
	    while(appIsStable == false)
	    {
		    wait();
	    }
	}
	catch(InterruptedException e)
	{
	}
    }
protected final void showFatalErrorAndCloseApp(String errMsg)
{
    JOptionPane.showMessageDialog(frame, 
				  errMsg + "\n"+  res.getString("Closing_the_app"),
				  res.getString("Failed_to_run_app"), 
				  JOptionPane.ERROR_MESSAGE);
    // A non-null event counts as a close button hit, so a busy app asks the user before aborting.
    onClose(new ActionEvent(new Object(), ActionEvent.ACTION_FIRST, ""));
}

/*
** A non-null event means the close button was hit. If the app is busy the
** current command is aborted (after user confirmation when the close button
** was hit), otherwise the app is closed.
*/

	private boolean appCloseButtonClicked = false;
    public void onClose(ActionEvent ave)
	{
     	if(commandThread == null)
		{
			P.rintln("\n\nCOMMAND THREAD IS --------------  N U L L ------------");
			P.rintln("\n\n");
			return;
		}
		//---- tracker app 4xxx class
		if(ave != null)
		{
			appCloseButtonClicked = true;
			P.rintln("Close button hit");
		}
		
		if(!isOKToCloseApp())
		{
			P.rintln("Sending abort message to tracker app command thread");
			// only a close button hit asks the user for confirmation
			int val = 2;
			if(appCloseButtonClicked)
			{
				val = JOptionPane.showConfirmDialog(frame,res.getString("Abort_App"), res.getString("Are_u_sure"),JOptionPane.YES_NO_OPTION);  
			}
			else
			{
				val = 0;
			}
			if(val == 0)
			{
				commandThread.abortCurrentCheck(appCloseButtonClicked);
				// Blocks until wakeUpThreadWaitingForExitResponse sends its acknowledgement.
				waitForCommandThreadToExit();
			}	
			else
			{
				// Only a call made with an event clears the flag; a pending close request from an
				// earlier button hit stays set.
				if(ave != null)
				{
					appCloseButtonClicked = false;
					P.rintln("Undid the Close button hit");
				}	
			}
		}
		else
		{				
			closeTrackerApp();
		}
		
	}

    	private void trackerAppInit() throws TrackerException
    	{
    	    	try
	    	{
			if(super.trk != null)
			{
		    	super.trk.addConnectListener(connectListener);
			}
	    	}
	    	catch(Exception e)
	    	{
	    	}
    	}

	final void onConnectionChanged(ConnectEvent ev)
	{
	}
			
	private void onThreadCmdComplete(Object response[]){
	    	try {
						restoreTheCursor();
                        disposePleaseWaitDialog();
			//
			// check for a tracker exception...
			//
			if (showErrorDialog && response[0] != null && TrackerException.class.isInstance(response[0]))
			{
			   TrackerExceptionString.displayErrorToUser(this, (TrackerException)response[0], 
					    						 null, null);
			}
			// response[1] must be an Object[] (or null); any other type throws, is printed, and
			// ends handling.
			Object[] results = (Object[]) response[1];
		}
		catch (Exception ex){
		    
		    ex.printStackTrace();
		}
		finally
		{
			// This is in finally, so the busy flag is always released, even if the response is
			// malformed or showing the error throws.
			busy = false;	
			setBusy(false);
		}
 	}

	public void stop(){
		// onClose runs before commandThread is nulled, because onClose does nothing without a
		// command thread. A null event closes or aborts without asking the user.
		if(!appCloseButtonClicked)
		{
			onClose(null);
		}
		pleaseWaitDialog = null;
		threadCreationComplete = null;
		threadFinish = null;
		commandThread = null;
		super.trk.removeConnectListener(connectListener);		
		P.rintln("\t\tCalling stop");

		super.stop();
	    	restoreTheCursor();
	}


// variable to track if we are required to display the error dialog
// derived classses which have to display their own custom error dialogs
// are expected to call enableErrorDialogDisplay to indicate that the 
// base implementation should not show the error dialog.

private boolean showErrorDialog = true;


private PleaseWait pleaseWaitDialog = null;


public void startPleaseWaitDialog(String pleaseWaitMsg, int msToWait)
{

	// An empty message means no dialog is shown; a null message throws NullPointerException.
	if (pleaseWaitMsg.equals(""))
	{
		// do not display the pause waiting dialog
		return;
	}
	pleaseWaitDialog = new PleaseWait(frame, pleaseWaitMsg, trk, true);

}


public void disposePleaseWaitDialog()
{
	if (pleaseWaitDialog != null){
		pleaseWaitDialog.dispose();
		pleaseWaitDialog = null;
	}

}

	public void setCommandInProgress (boolean cmdInProgressFlag){
		appCommandInProgress = cmdInProgressFlag;
	}

	private boolean busy = false;

	private ThreadCmdFinish threadFinish = new ThreadCmdFinish();


    private class ThreadCmdFinish implements ThreadListener, Runnable{

        private ThreadListener listener;
        private boolean cmdInProgress = false;
        private ArrayList responseData = new ArrayList();

        /**
         * The order matters. The caller's listener sees the response first. This listener then
         * unregisters, so the next doThreadTransaction can add it again. Busy events resume. Only
         * then is the in-progress flag cleared and any waiting submitter woken.
         */
        public void commandComplete() {
            Object[] response = commandThread.peekResponse();
            responseData.add(response);
		
            if(listener != null) listener.commandComplete();
		
            // remove from the list...
            commandThread.removeThreadListener(this);
            // start the busy event listening on tracker command thread here itself...
            commandThread.listenForBusyEvents();
            synchronized (this) {
                Assert.isTrue (cmdInProgress, 
                               "cmdComplete is called without a prior call to doThreadTransac");
                if(cmdInProgress == true) {
					cmdInProgress = false;
					listener = null;
					notifyAll();
			}
            }		
            // The response is stored first and handled later on the event thread. One stored
            // response is consumed per posting.
            SwingUtilities.invokeLater(this);
            return;
        }
	
        public void run() {
	    
			if(responseData.isEmpty())
				return;
			onThreadCmdComplete((Object[])responseData.remove(0));
        }
	
        /**
         * This blocks the calling thread until the previous command's commandComplete clears
         * cmdInProgress, so only one command is ever outstanding.
         */
        public void setThreadListener(ThreadListener listener){
            synchronized(this) {
                // if command is being executed, wait until a flag is off
                while(cmdInProgress == true){
			P.rintln (Thread.currentThread().getName() + 
				  " : is submitting a command too soon!@#");
			try{ wait(); } 
			catch (InterruptedException ex){
				ex.printStackTrace();
			}
			catch (Exception ex2){
				ex2.printStackTrace();	
			}
                }
                cmdInProgress = true;
                this.listener = listener;
            }
        }
		
        public void addResponseData(Object[] response)
        {
			responseData.add(response);
        }
    
		
    }

    protected ThreadCreationComplete threadCreationComplete = new ThreadCreationComplete();
	
    private class ThreadCreationComplete implements ThreadListener, Runnable 
    {		
        /**
         * Fires once, when the command thread is up. It removes itself so threadFinish becomes the
         * only listener that doThreadTransaction adds.
         */
        public void commandComplete()
        {
            // signal app readiness...
            commandThread.removeThreadListener(this);

		    signalAppStable();
			P.rintln("App is signaled to be stable");
	
            SwingUtilities.invokeLater(this);
        }	
		
        public void run()
        {
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // ok lauch the app now...
						rootComponent = getAppRootComponent();
            launchApp();
        }				    
    }
	
      protected DecimalFormat posForm = new DecimalFormat();

   private void setTheWaitCursor()
   {
   if (rootComponent != null)
   {
   	rootComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   }
   }
    private void restoreTheCursor()
   {
   	if (rootComponent != null)
   	{
   		rootComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   	}
   }
    protected Component getAppRootComponent()
	{
		return null;
	}
	
    private Component rootComponent = null;
	
/**
 * Sends a command to the command thread and marks the app busy until it completes.
 *
 * pleaseWaitMsg :the msg to be displayed on the pleaseWait screen...
 * if this parameter is empty the dialog will never be ever shown
 * msToWaitBeforeShowingPleaseWait : passed on to startPleaseWaitDialog.
 **/
 
 public boolean doThreadTransaction(Object[] cmd, String pleaseWaitMsg,
									ThreadListener listener, boolean enableBusyListener){
 	
 	return doThreadTransaction(cmd,pleaseWaitMsg,listener,enableBusyListener, 1000);
 }
 
   		
  //This method returns fase if the app is closed or is in the process of getting closed..
  public boolean doThreadTransaction(Object[] cmd, String pleaseWaitMsg,
									ThreadListener listener, boolean enableBusyListener,
									int msToWaitBeforeShowingPleaseWait){
 
	if (currentCmdId == TrackerAppCommandThread.STOP_APP || commandThread == null)
	{
		return false;
	}
	
	threadFinish.setThreadListener(listener);
	try
	{
	    commandThread.addThreadListener(threadFinish);
	}
	catch (TooManyListenersException e)
	{
	    //----don't expect this exception to come, because in the first case when the app launches up it waits for this listener to fire
	    //then it removes the listener. so this call wont throw the TMLE exception...
	    e.printStackTrace();
	    Assert.isTrue(false,"TooManyListeners exception fired in doThreadTransaction");
	    return false;
	}
	// Busy events are suspended for the command's duration; commandComplete turns them back on.
	commandThread.ignoreBusyEvents();
	trackerAppBusyListener.clearBusyEventList();
	// cmd[0] must be an Integer command id; anything else throws ClassCastException after the
	// listener was registered.
	currentCmdId = ((Integer) cmd[0]).intValue();
	//----now also make it busy, so that we'll not accept any user initiated new updates for the same group.
	busy = true;
	setBusy(true);
	startPleaseWaitDialog(pleaseWaitMsg,msToWaitBeforeShowingPleaseWait);

	commandThread.sendCommand(cmd);
	setTheWaitCursor();
	
	if (enableBusyListener == true)
	{
	    commandThread.peekResponse();
	}
	return true;
  }
 	
	public boolean doThreadTransaction(Object[] cmd, String pleaseWaitMsg,
					  ThreadListener listener){
	    
	    return doThreadTransaction(cmd, pleaseWaitMsg, listener, false);
	}


	void closeTrackerApp(){
	    	if(appCloseButtonClicked)
		P.rintln("closeTrackerApp called properly");
		else
		P.rintln("closeTrackerApp called improperly");

		Object[] data = new Object[2];
		// The close command is STOP_APP plus whether the close button was used. The empty message
		// means no please wait dialog, and later transactions are refused once currentCmdId is
		// STOP_APP.
		data[0] = new Integer(TrackerAppCommandThread.STOP_APP);
		data[1] = new Boolean(appCloseButtonClicked);

		// send the command...
		doThreadTransaction(data, "",null);

		// ok wait for the thread to exit...
		waitForCommandThreadToExit();
   }

	// override when needed...
	public Image loadImage(String imagefile, String path)
	{
		Image img = null;
		try
		{
			// Any failure, including a missing resource, yields null.
			img = this.createImage((ImageProducer)
					this.getClass().getResource(path + imagefile).getContent());
		}
		catch (Exception ex){ 
		}
		return img;
	}
  
  private ThreadComm commandThreadExitResponse = new ThreadComm();
  
  private ThreadComm trackerAppExitResponse = new ThreadComm();

  private void waitForCommandThreadToExit(){
		
    try 
	{
		P.rintln("Thread to be waiting for thread to exit is : " + Thread.currentThread().getName() );
		// now make the calling thread wait for this to happen...
		trackerAppExitResponse.receive();
		P.rintln("Thread released from waiting is : " + Thread.currentThread().getName() );

	}
	catch (IOException ex) {
		ex.printStackTrace();
	}
  }
		
  // wake up any threads waiting for this event...
  void wakeUpThreadWaitingForExitResponse(){
        try {
            // send the acknowledgement...
            trackerAppExitResponse.send(new Object[]{ new Integer(1) });
        }
        catch(IOException ex){
            ex.printStackTrace();
        }
  }

  /**
   * Bits are tested in priority order, so 6 (bits 2 and 4) gives "Error" and 0x28 gives "Manual".
   * Only 0 is valid; values with none of the tested bits, such as 1 or 0x10, give "Unknown".
   */
  public String getStatusString(int status){
	if ((status & 2) != 0)
	{
		return res.getString("Error");
	}
	if ((status & 4) != 0)
	{
		return res.getString("Invalid");
	}
	if ((status & 8) != 0)
	{
		return res.getString("Manual");
	}
	if ((status & 0x20) != 0)
	{
		return res.getString("Default");
	}
	if (status == 0)
	{
		return res.getString("Valid");
	}
	return res.getString("Unknown");
  }
				
  public boolean isBusy(){
 		return busy;
  }

    protected boolean isOKToCloseApp()
    {
	// Closing is allowed only when no app command is running.
	return (busy == false);
    }   
	
			/*
			** The error dialog shown by base implementation should do for most
			** applications, however, sometimes the contents to be shown
			** should be further modified by the app..in such cases
			** pass false to disable the display of the errordialog in base implementaion
			*/
  protected final void enableErrorDialogDisplay(boolean needToShowErrorDialog)
    {   
	showErrorDialog = needToShowErrorDialog;
    }
	
}
