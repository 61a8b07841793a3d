/*
 * Runs a panel of tracker control buttons, each building a command array and passing it to a
 * TrackerPadThread worker, then refreshing cached motor, tracking, ADM and shutter state from the
 * status block in each reply. All commands go through doThreadTransaction: blocking calls wait for
 * the reply on the calling thread, while non-blocking ones register a completion listener, mark
 * the panel busy and show a PleaseWait dialog until the reply is handled on the Swing event
 * thread. Busy events from the tracker arrive on another thread and are queued onto the event
 * thread. When the params hold an "-a" option, no buttons are built, and each non-blocking
 * completion runs showAppFraction to open the named dialog or drive. waitUntilStable lets other
 * threads block until the first such completion.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.DataTagUnsigned8;
import smx.tracker.DistanceMode;
import smx.tracker.InterferometerOnly;
import smx.tracker.InterferometerSetByADM;
import smx.tracker.TargetType;
import smx.tracker.Tracker;
import smx.tracker.TrackerApp;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.PleaseWait;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerExceptionString;
import smx.tracker.event.BusyEvent;
import smx.tracker.event.BusyListener;

/**
 * A TrackerApp whose state fields are written from replies and read when the buttons are
 * re-enabled and when commands that toggle a setting are built.
 */
public class TrackerPad extends TrackerApp {

    /**
     * Worker that carries every command. It is created in padInit, and stop sets it back to null.
     */
    private TrackerPadThread padThread = null;

    /**
     * True while the tracker or a pending non-blocking transaction is busy. setBusy keeps the
     * button enable state in step with it.
     */
    private boolean busy = false;
    /**
     * Once stop sets this, later calls to enableButtons(true) leave the button panel disabled,
     * though the close button still follows the busy state.
     */
    private boolean buttonLockout = false;
    private PleaseWait pleaseWaitDialog = null;

    /**
     * Completion listener used only by the ADM set distance path in openSetDistance, not by the
     * shared ThreadCmdComplete.
     */
    private setDistCmdComplete setDistListener = new setDistCmdComplete();
  
    // App specific state
    private boolean trackingOn = true;
    /**
     * Starts true so the motor-dependent buttons stay disabled until the first reply's status
     * block reports the real motor state.
     */
    private boolean motorsOn = false;
    private boolean motorsFailed = true;
    private boolean admCapable = false;
  
    /** This is true if backsight mode is activated.  It is passed
     * as a mode to the home command. <p>
     *  
     */
    private boolean backsightMode = false;

    /**
     * appIsStable turns true at the first non-blocking completion. appFraction holds the
     * upper-cased name from the "-a" option, and an empty value means the normal button UI.
     */
    private boolean shutterOpen = true;
    private boolean appIsStable = false;
    private String appFraction = "";

    /**
     * Single listener shared by every non-blocking transaction. It is added per transaction and
     * removes itself on completion.
     */
    private ThreadCmdComplete threadComplete = new ThreadCmdComplete();

    private class ThreadCmdComplete implements ThreadListener, Runnable {

	/**
	 * Runs on the worker's notifying thread. It only schedules the UI work on the event thread, so
	 * Swing components are not touched here.
	 */
	public void commandComplete () {
	    //The model (trackerpad thread) has notified the view (i.e.
	    //trackerpad) that the transaction is complete.  This
	    //fires a runnable.
	    SwingUtilities.invokeLater(this);

	    //Stop hearing about completions until the next
	    //non-blocking transaction registers this listener again.
	    padThread.removeThreadListener(this);

	    //Signal that the app is stable.
	    signalAppStable(); 
	}

	/**
	 * Runs on the event thread. The reply is processed and the busy state cleared before any app
	 * fraction dialog opens, so the dialog sees the updated state.
	 */
	public void run() {

	    //Let TrackerPad update its state.  
	    onThreadCmdComplete();

	    //If an appFrac was specified, we are to complete the one
	    //transaction it requires and exit.
	    showAppFraction();
	}

    }

  
    /**
     * Moves busy notifications from the tracker's thread onto the Swing event thread.
     */
    private class BusyThreadListener implements BusyListener, Runnable {
	// Filled on the notifying thread and emptied on the event thread, so the queue is synchronized.
	private Vector event = new Vector();
    
	/**
	 * Each event queued here is matched by exactly one posted run, so events are handled one per
	 * run in arrival order.
	 */
	public void stateChanged(BusyEvent ev) {
	    event.add(ev);
	    SwingUtilities.invokeLater(this);
	}

	public void run() {
	    onBusy((BusyEvent)event.remove(0));
	}
    }  
    /**
     * Registered with the tracker in padInit and removed in stop.
     */
    private BusyThreadListener busyListener = new BusyThreadListener();

    /** The message localizer */
    public final static ResourceBundle res = ResourceBundle.getBundle("smx.tracker.apps4xxx.trackerpad.TrackerPadBundle",
								      Locale.getDefault());
    /** Message formatter. */
    public static MessageFormat formatter = new MessageFormat("");
    /* Number formatter for values dependant on the user's locale. **/
    public static NumberFormat form = 
	NumberFormat.getNumberInstance(Locale.getDefault());

    /**
     * The order these buttons are added in jbInit sets their order in the column. The "-b" options
     * can then remove them or move them to the end.
     */
    JButton homeButton = new JButton();
    JButton trackingButton = new JButton();
    JButton motorsButton = new JButton();
    JButton searchButton = new JButton();
    JButton distanceModeButton = new JButton();
    JButton initializeButton = new JButton();
    JButton findBeamButton = new JButton();
    JButton setTargetButton = new JButton();
    JButton weatherButton = new JButton();
    JButton tempCfgButton = new JButton();
    JButton backsightButton = new JButton();
    JPanel buttonPanel = new JPanel();
    JPanel closePanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton closeButton = new JButton();
    GridLayout gridLayout1 = new GridLayout();
    JButton shutterButton = new JButton();
    JButton timeButton = new JButton();
    JButton driveOptionButton = new JButton();
    JButton setDistanceButton = new JButton();
  
    /**
     * Enables the panel buttons only when state is true and no lockout is set. Motor-dependent
     * buttons are then switched off again when motors are off or failed. For example, with
     * motorsOn false, Home, Search, Highlight Beam, Drive Option and Backsight stay disabled.
     */
    private void enableButtons(boolean state) {
	boolean panelState = state && !buttonLockout;
 
	// Walks only the components currently in the panel, so buttons removed by "-b...=off" are
	// never touched.
	for (int i = 0, ic = buttonPanel.getComponentCount(); i < ic; i++) {
	    Component aComp = buttonPanel.getComponent(i);
	    if (aComp instanceof JButton)
		((JButton) aComp).setEnabled(panelState);
	}

	closeButton.setEnabled(state);
    
	// The labels are refreshed only on enabling. While busy, they keep their previous text.
	if (state) {

	    /* This initial attempt to disable buttons is not thought to 
	       be complete.  Certain states are passed in (like the search 
	       of measuring state) and there are often many ways to treat 
	       them.  Some states are unknown (manual), so an entity like the 
	       Drive Option Dialog should be put up anyway. */

	    if (!motorsOn || motorsFailed) {
		homeButton.setEnabled(false);
		searchButton.setEnabled(false);
		findBeamButton.setEnabled(false);
		driveOptionButton.setEnabled(false);
		backsightButton.setEnabled(false);
	    }

	    if (!admCapable) {
		distanceModeButton.setEnabled(true);
	    }

	    if (motorsFailed) {
		motorsButton.setEnabled(false);
	    }

	    // Each label names the action a click will take, which is the opposite of the cached
	    // state.
	    if (motorsOn) {
		motorsButton.setText(TrackerPad.res.getString("Turn_Motors_Off"));
	    }
	    else {
		motorsButton.setText(TrackerPad.res.getString("Turn_Motors_On"));
	    }


	    if (trackingOn) {
		trackingButton.setText(TrackerPad.res.getString("Turn_Tracking_Off"));
	    }
	    else {
		trackingButton.setText(TrackerPad.res.getString("Turn_Tracking_On"));
	    }

	    if (shutterOpen ) {
		shutterButton.setText(TrackerPad.res.getString("Close_Shutter"));
	    }
	    else {
		shutterButton.setText(TrackerPad.res.getString("Open_Shutter"));
	    }
	}
    }

    /**
     * Called only from stop.
     */
    private void setButtonLockout(boolean lockout) {
	/** This is called only when this dialog is complete, so we want
            this dialog to disable all of its components. */

	buttonLockout = lockout;
    }

    /**
     * Called from the event thread, both for tracker busy events and for transaction start and
     * finish.
     */
    private synchronized void setBusy(boolean state) {
	/** While the tracker is busy, this dialog disables all of
            its components. */

	busy = state;
	enableButtons(!busy);
    }

    /**
     * Must run before any button sends a command, because every handler dereferences padThread.
     */
    private void padInit() {
	super.trk.addBusyListener(busyListener);
	padThread = new TrackerPadThread(super.trk, threadComplete);
    }

    /**
     * Pulls the "-a" value out of params. For example, "x -a visual_drive -bHome=off" splits into
     * "x ", "-", "a visual_drive ", "-", "bHome=off". The "a" token becomes "VISUAL_DRIVE", and
     * the other tokens are ignored. If "-a" appears more than once, the last value wins.
     */
    private void processAppFraction(String params) {
	/** This makes TrackerPad "remote control" mode optional. In
            this mode, TrackerPad does not display any user interface.
            When remote control is requested, there is an optional
            argument used to launch a named app fragment.  The
            argument is ignored when the user interface displays. **/

	if (params == null) {
	    return;
	}

	try {

	    /* Options are separated by "-"; the delimiters are
	       returned as tokens too. */

	    StringTokenizer st = new StringTokenizer(params,"-", true);
	    // The loop has no exit of its own. It ends when nextToken runs out of tokens and throws
	    // NoSuchElementException.
	    while (true) {
			
		if (st.nextToken().equals("-")) {

		    // Given the "-" since it is returned as a delimiter.
		    String option = "";

		    // Skips runs of dashes, so "--a x" is read the same as "-a x".
		    while (true) {
			option = st.nextToken();
			if (!option.equals("-"))
			    break;
		    }

		    option = option.trim();

		    // Only the first character selects the option, so "-abc" sets appFraction to "BC".
		    switch (option.charAt(0)) {

		    case 'a':
			appFraction = option.substring(1).trim();
			appFraction = appFraction.toUpperCase();
			break;

		    default:
			break;

		    }
		}
	    }
	} catch (NoSuchElementException e) {
	    return;
	}
    }

    /**
     * Handles a "-b" option such as "bHome=off". The key "Home=off" still includes "=off", which
     * is harmless because matching uses startsWith. Values other than on or off, case ignored, are
     * dropped.
     */
    private void processButtonSetting (String option) {
	/** Button settings are done by adding -bname=value to the
            TrackerPad's app params.  name is the button name.  value is
            either on or off.  This is used to rearrange the buttons on
            the TrackerPad. **/
    
	JButton b = null;

	try {

	    String key = option.substring(1).trim();
	    int keyValueSeparatorIndex = option.indexOf("=");
        
	    if (-1 == keyValueSeparatorIndex)
		return;
        
	    String value = option.substring(keyValueSeparatorIndex +1).trim();
        
	    boolean displayButton = true;
        
	    if (value.equalsIgnoreCase("off"))
		displayButton = false;
	    else 
		if (value.equalsIgnoreCase("on"))
		    displayButton = true;
		else
		    return;
    
	    // Every test runs, so if a key matches several prefixes, the last matching button is
	    // chosen.
	    if (key.startsWith("Initialize"))
		b = initializeButton;
            
	    if (key.startsWith("Home"))
		b = homeButton;
            
	    if (key.startsWith("MotorState"))
		b = motorsButton;
            
	    if (key.startsWith("TrackingMode"))
		b = trackingButton;
 
	    if (key.startsWith("ShutterState"))
		b = shutterButton;
 
	    if (key.startsWith("Backsight"))
		b = backsightButton;
 
	    if (key.startsWith("SearchT"))
		b = searchButton;
    
	    if (key.startsWith("HighlightBeam"))
		b = findBeamButton;
 
	    if (key.startsWith("DriveOption"))
		b = driveOptionButton;

	    if (key.startsWith("DistMode"))
		b = distanceModeButton;
 
	    if (key.startsWith("SetTarget"))
		b = setTargetButton;

	    if (key.startsWith("SetWeather"))
		b = weatherButton;

	    if (key.startsWith("TempConfig"))
		b = tempCfgButton;

	    if (key.startsWith("SetTime"))
		b = timeButton;

	    if (key.startsWith("SetDistance"))
		b = setDistanceButton;

 
	    // Container.add on a button already in the panel moves it to the end. So "-bHome=on" moves
	    // Home to the bottom of the column, and a sequence of "=on" options can reorder the
	    // buttons.
	    if (null != b)
		if (displayButton)
		    buttonPanel.add(b);
		else
		    buttonPanel.remove(b);

	    // Close sits in its own panel, so it is handled apart from the button panel.
	    if (key.startsWith("Close")) {
		b = closeButton;

		if (displayButton)
		    closePanel.add(b);
		else
		    closePanel.remove(b);
	    }

	} catch ( IndexOutOfBoundsException e) {
	}
    }
  
    /**
     * Uses the same dash tokenizing as processAppFraction, but only acts on "b" options.
     */
    private void processParam(String params) {
	/** Option processing - the options are parsed and then handed
            over to a handler function. **/

	if (params == null) 
	    return;

	try {

	    /** Options are separated by "-"; the delimiters are
            returned as tokens too. **/

	    StringTokenizer st = new StringTokenizer(params,"-", true);
	    while (true) {
			
		if (st.nextToken().equals("-")) {

		    // Given the "-" since it is returned as a delimiter.
		    String option = "";

		    while (true) {
			option = st.nextToken();
                        
			if (!option.equals("-")) {
			    break;
			}
		    }

		    option = option.trim();
 
		    switch (option.charAt(0)) {

		    case 'b':  // button settings
			processButtonSetting(option);
			break;
                            
		    default: 
			break;
		    }
		}
	    }
	} catch (NoSuchElementException e) {
	    return;
	}
    }

    /**
     * Order matters here. The app fraction is read first because it decides whether jbInit builds
     * the UI. The "-b" options are applied after jbInit, so they act on filled panels, and padInit
     * comes last. Exceptions are printed and not rethrown, which can leave the panel partly set
     * up.
     */
    public TrackerPad(String params,
		      Tracker trk,
		      JFrame frame)
    {
        
	super(params, trk, frame);
	processAppFraction(params);
	try {
	    if (!appFraction.equals("")) {
		// Don't show the main window.
		this.setVisible(false);
	    } else {
		jbInit();
	    }
	    processParam(params);
	    padInit();
	}
	catch(Exception e) {
	    e.printStackTrace();
	}
    }
    /**
     * Sets the localized labels and wires each button to its handler, then fills the panels in
     * their default order.
     */
    private void jbInit() throws Exception {

	homeButton.setText(TrackerPad.res.getString("Home"));
	homeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    homeButton_actionPerformed(e);
		}
	    });
	this.setLayout(borderLayout1);
	trackingButton.setText(TrackerPad.res.getString("Tracking"));
	trackingButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    trackingButton_actionPerformed(e);
		}
	    });
	motorsButton.setText(TrackerPad.res.getString("Motors"));
	motorsButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    motorsButton_actionPerformed(e);
		}
	    });
	searchButton.setText(TrackerPad.res.getString("Search"));
	searchButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    searchButton_actionPerformed(e);
		}
	    });
	distanceModeButton.setText(TrackerPad.res.getString("Distance_Measure_Mode"));
	distanceModeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    distanceModeButton_actionPerformed(e);
		}
	    });
	initializeButton.setText(TrackerPad.res.getString("Initialize"));
	initializeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    initializeButton_actionPerformed(e);
		}
	    });
	findBeamButton.setText(TrackerPad.res.getString("Highlight_Beam"));
	findBeamButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    findBeamButton_actionPerformed(e);
		}
	    });
	setTargetButton.setText(TrackerPad.res.getString("Set_Target_Type"));
	setTargetButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    setTargetButton_actionPerformed(e);
		}
	    });
	weatherButton.setText(TrackerPad.res.getString("Weather_Settings"));
	weatherButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    weatherButton_actionPerformed(e);
		}
	    });
	tempCfgButton.setText(TrackerPad.res.getString("Temperature_Sensor_Config"));
	tempCfgButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    tempCfgButton_actionPerformed(e);
		}
	    });
	backsightButton.setText(TrackerPad.res.getString("Backsight"));
	backsightButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    backsightButton_actionPerformed(e);
		}
	    });
	buttonPanel.setLayout(gridLayout1);
	closeButton.setText(TrackerPad.res.getString("Close"));
	closeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    closeButton_actionPerformed(e);
		}
	    });
	// Zero rows with one column makes a single vertical column that grows with the number of
	// buttons.
	gridLayout1.setColumns(1);
	gridLayout1.setRows(0);
	gridLayout1.setVgap(3);
	shutterButton.setText(TrackerPad.res.getString("Shutter"));
	shutterButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    shutterButton_actionPerformed(e);
		}
	    });
	timeButton.setText(TrackerPad.res.getString("Set_Time"));
	timeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    timeButton_actionPerformed(e);
		}
	    });
	driveOptionButton.setText(TrackerPad.res.getString("Drive_Option"));
	driveOptionButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    driveOptionButton_actionPerformed(e);
		}
	    });
	setDistanceButton.setText(TrackerPad.res.getString("Set_Distance"));
	setDistanceButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    setDistanceButton_actionPerformed(e);
		}
	    });
	this.add(closePanel, BorderLayout.SOUTH);
	this.add(buttonPanel, BorderLayout.CENTER);
	buttonPanel.add(initializeButton, null);
	buttonPanel.add(homeButton, null);
	buttonPanel.add(motorsButton, null);
	buttonPanel.add(trackingButton, null);
	buttonPanel.add(shutterButton, null);
	buttonPanel.add(backsightButton, null);
	buttonPanel.add(searchButton, null);
	buttonPanel.add(findBeamButton, null);
	buttonPanel.add(driveOptionButton, null);
	buttonPanel.add(distanceModeButton, null);
	buttonPanel.add(setTargetButton, null);
	buttonPanel.add(weatherButton, null);
	buttonPanel.add(tempCfgButton, null);
	buttonPanel.add(timeButton, null);
	buttonPanel.add(setDistanceButton, null);
    }

    /** @see waitUntilStable */
    private synchronized void signalAppStable() {
	// Only the first call changes the flag and wakes waiters. Later completions do nothing here.
	if (!appIsStable) {
	    appIsStable = true;
	    this.notifyAll();
	}
    }

    /** Blocks the caller until this fraction is ready to process
	transactions.  If the fraction is already live, the calling
	thread proceeds.  Useful for an app fraction that is finite
	(it only does one or a bounded number of transactions). */
    public synchronized void waitUntilStable() {
	// An interrupt ends the wait silently, so the caller can return before the app is stable.
	try {
	    while (!appIsStable) {
		this.wait();
	    }
            
	} catch (InterruptedException e) { }
    }

    /**
     * Stops busy events first, then locks and disables the buttons, before shutting down the
     * worker.
     */
    public void stop() {
    
	super.trk.removeBusyListener(busyListener);

	setButtonLockout(true);
	enableButtons(false);
    
	padThread.shutdown();
	padThread = null;
    
	super.stop();
    }

    /**
     * The reply layout is [0] a transaction error or null, [1] a status array, and [2] the payload
     * that is returned. For example, status {2L,0L,1L,0L} gives motors off and failed, tracking
     * on, ADM capable and shutter closed.
     */
    private Object[] processResponse(Object[] response) {
	if (response[0] != null) { //this should be null normally
	    TrackerExceptionString.
		displayErrorToUser(super.frame,
				   (TrackerException)response[0], 
				   TrackerPad.res.getString("Error"), 
				   "");
	}
    
	Object[] data = (Object[]) response[1];
    
	// The status array's first slot holds either an error or the motor state, and the cached state
	// is kept when it is an error.
	if ( TrackerException.class.isAssignableFrom(data[0].getClass()) ) 
	    {
		TrackerException exception = (TrackerException) data[0];
		//show the localized error string based
		//on the received error
		TrackerExceptionString.
		    displayErrorToUser(super.frame,
				       exception, 
				       TrackerPad.res.getString("Error"), 
				       "");
	    }
	else {
	    // Motor code 1 means on and 2 means failed. For tracking, 0 means on.
	    motorsOn = (1 == ((Long) data[0]).longValue());
	    //this will be == 2 if there's a failure
	    motorsFailed = (2 == ((Long) data[0]).longValue());
	    trackingOn = (0 == ((Long) data[1]).longValue());
	    admCapable = (1 == ((Long) data[2]).longValue());
	    shutterOpen = (1 == ((Long) data[3]).longValue());
	}
    
	return (Object[]) response[2];
    }

    /**
     * Closes the wait dialog before processing the reply, so an error popup is not hidden behind
     * it.
     */
    private void onThreadCmdComplete() {
	if ( pleaseWaitDialog != null ) {
	    pleaseWaitDialog.dispose();
	    pleaseWaitDialog = null;
	}

	processResponse(padThread.receiveResponse());

	setBusy(false);
    }

    /**
     * Blocking calls return the reply payload. Non-blocking calls always return null and finish
     * later in ThreadCmdComplete. msg is used only for the PleaseWait dialog, so blocking callers
     * pass any text.
     */
    private Object[] doThreadTransaction(Object[] command, String msg, boolean block) {
	if (!block) {
	    try {
		// Registered before sendCommand, so a fast completion cannot be missed. Registration fails
		// when another non-blocking transaction still holds the listener slot.
		padThread.addThreadListener(threadComplete);
	    } catch (TooManyListenersException e) {
		JOptionPane.showMessageDialog(this,
					      TrackerPad.res.getString("Too_Many_Listener"),
					      TrackerPad.res.getString("Internal_Error"), 
					      JOptionPane.ERROR_MESSAGE);

		return null;
	    }
	    setBusy(true);
	    pleaseWaitDialog = new PleaseWait(super.frame, msg, super.trk, true);
	}

	padThread.sendCommand(command);

	if (block) {
	    Object[] response = padThread.receiveResponse();
	    processResponse(response);
	    
	    return ((Object[])response[2]);
	}

	return null;
    }
  
    void homeButton_actionPerformed(ActionEvent e) {
	Object[] cmd = new Object[3];
	cmd[0] = new Integer(TrackerPadThread.HOME);
	cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	// Passes the locally toggled backsight flag as the home mode.
	cmd[2] = new Boolean(backsightMode);

	doThreadTransaction(cmd,
						TrackerPad.res.getString("Home"), false);

    }
  
    void initializeButton_actionPerformed(ActionEvent e) {
	Object[] cmd = new Object[2];
	cmd[0] = new Integer(TrackerPadThread.INITIALIZE);
	cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);

	doThreadTransaction(cmd,
						TrackerPad.res.getString("Initialize"),
						false);
    }
  
    void trackingButton_actionPerformed(ActionEvent e) {
	Object[] cmd = new Object[3];
	cmd[0] = new Integer(TrackerPadThread.TRACKING);
	cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	// Asks for the opposite of the last reported tracking state.
	cmd[2] = new Boolean(!trackingOn);

	doThreadTransaction(cmd,
						TrackerPad.res.getString("Change_Tracking"),
						false);
    }

    void findBeamButton_actionPerformed(ActionEvent e) {
	Object[] cmd = new Object[2];
	cmd[0] = new Integer(TrackerPadThread.FIND_BEAM);
	cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);

	doThreadTransaction(cmd,
						TrackerPad.res.getString("Highlight_Beam"),
						false);
    }
  
    /**
     * The read keeps exclusive access while the dialog is open. Whichever way the dialog closes,
     * the next command clears it, either as the search itself or as a NOP.
     */
    void searchButton_actionPerformed(ActionEvent e) {
	Object[] cmd = new Object[2];
	cmd[0] = new Integer(TrackerPadThread.GET_SEARCH_DATA);
	cmd[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);

	Object[] response = doThreadTransaction(cmd, "Get Search Data", true);
	if ( response == null )
	    return; 

	SearchCfg dlg = new SearchCfg(super.frame, 
				      TrackerPad.res.getString("Search_Config"), 
				      true,
				      super.lengthUnits,
				      response);

	if ( dlg.paramsSet() ) {
	    Object[] cmdData;

	    // The radius goes in slot 2, and slot 3 is added only when an estimated range is used.
	    if ( dlg.useEstimatedRange() ) {
		cmdData = new Object[4];
		cmdData[2] = new Double(dlg.searchRadius());
		cmdData[3] = new Double(dlg.estimatedRange());
	    }
	    else {
		cmdData = new Object[3];
		cmdData[2] = new Double(dlg.searchRadius());
	    }

	    cmdData[0] = new Integer(TrackerPadThread.SEARCH);
	    cmdData[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
      
	    doThreadTransaction(cmdData, 
					       TrackerPad.res.getString("SearchT"), 
					       false);
	}
	else {
	    // The NOP reuses the read command's array, overwriting both slots.
	    cmd[0] = new Integer(TrackerPadThread.NOP);
	    cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
      
	    doThreadTransaction(cmd, "NOP", true);
	}
    }

    void motorsButton_actionPerformed(ActionEvent e) {
	Object[] cmd = new Object[3];
	cmd[0] = new Integer(TrackerPadThread.MOTORS);
	cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	cmd[2] = new Boolean(!motorsOn);

	doThreadTransaction(cmd, 
						TrackerPad.res.getString("Change_Motor_State"), 
						false);
    }
  
    void tempCfgButton_actionPerformed(ActionEvent e) {
	Object[] cmd = new Object[2];
	cmd[0] = new Integer(TrackerPadThread.GET_TEMP_CFG_DATA);
	cmd[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);

	Object[] response = doThreadTransaction(cmd, 
						"Read Temperature Data", 
						true);

	if ( response == null )
	    return; 
	TempCfg dlg = new TempCfg(super.frame,
				  TrackerPad.res.getString("Temperature_Config"),
				  true,
				  response);

	Object[] cfgParams = dlg.getData();

	if ( cfgParams != null ) {
	    Object[] cmdData = new Object[3];
	    cmdData[0] = new Integer(TrackerPadThread.SET_TEMP_CFG_DATA);
	    cmdData[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	    cmdData[2] = cfgParams;

	    doThreadTransaction(cmdData, 
					       "Write Temperature Data", 
					       true);

	}
	else {
	    cmd[0] = new Integer(TrackerPadThread.NOP);
	    cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
      
	    doThreadTransaction(cmd, "NOP", true);
	}
    }
  
    /**
     * Busy while either a command or a measurement is in progress.
     */
    void onBusy(BusyEvent ev) {
	setBusy(ev.getCommandState() || ev.getMeasureState());
    }

    void backsightButton_actionPerformed(ActionEvent e) {
	Object[] cmd = new Object[2];
	cmd[0] = new Integer(TrackerPadThread.BACKSIGHT);
	cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);

	doThreadTransaction(cmd,
						TrackerPad.res.getString("Backsight"), false);
	// Flipped locally right after sending, without waiting for a reply. Home and the drive option
	// dialog read this flag.
	backsightMode = !backsightMode;
    }

    /**
     * Runs up to four blocking transactions: read the mode and read the ADM time, both keeping
     * exclusive access, then either set the mode or send a NOP, then either write the time or send
     * a NOP, both of which clear exclusive access.
     */
    void distanceModeButton_actionPerformed(ActionEvent e) {
	Object[] cmdData, response;

	cmdData = new Object[2];
	cmdData[0] = new Integer(TrackerPadThread.GET_DISTANCE_MEASURE_MODE);
	cmdData[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);

	response = doThreadTransaction(cmdData, "Get Distance Mode", true);

	DistanceMode mode = (DistanceMode) response[0];

	DataTag dataToRead [] = new DataTag [1];
	dataToRead[0] = new DataTagUnsigned32("adm_meas_time.int_output");

	cmdData = new Object[3];
	cmdData[0] = new Integer(TrackerPadThread.READ_ONE_TIME_DATA);
	cmdData[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
	cmdData[2] = dataToRead;

	response = doThreadTransaction(cmdData, "Read one time data", true);

	long admTimeInMicroSecs = ((Long) response[0]).longValue();
	// Shown in seconds with the fraction kept, so 2 500 000 microseconds is shown as "2.5".
	double admTimeInSecs = admTimeInMicroSecs / 1000000.0;
	String admTime = new Double(admTimeInSecs).toString ();

	DistanceModeCfg dlg = new DistanceModeCfg
	    (super.frame, TrackerPad.res.getString("Select_Dist_Measure_Mode"), true, mode, admTime);
	DistanceMode newDistMode = dlg.getMode();

	if (newDistMode != null) {
	    Object[] cmdData1 = new Object[3];
	    cmdData1[0] = new Integer(TrackerPadThread.SET_DISTANCE_MEASURE_MODE);
	    cmdData1[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	    cmdData1[2] = newDistMode;
      
	    doThreadTransaction(cmdData1,
				TrackerPad.res.getString("Set_Distance_Mode"),
				true);
	}
	else {
	    Object[] cmd = new Object[2];
	    cmd[0] = new Integer(TrackerPadThread.NOP);
	    cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);

	    doThreadTransaction(cmd, "NOP", true);
	}

	// Write the ADM measure time
	double admTimeNew = dlg.getADMMeasTime();
	// A time of zero from the dialog means no new ADM time is written.
	if (admTimeNew != 0) {
	    DataTag dataToWrite [] = new DataTag [1];
	    dataToWrite[0] = new DataTagUnsigned32("adm_meas_time.int_output");

	    cmdData = new Object[1];
	    // Seconds become whole microseconds by truncation, so 2.5 becomes 2500000 and 0.0000015
	    // becomes 1.
	    Long dataToSend = new Long((long) (admTimeNew * 1000000));
	    cmdData[0] = dataToSend;
	    System.out.println(" ADM meas time (micro secs)= " + cmdData[0]);

	    Object[] cmdData1 = new Object[4];
	    cmdData1[0] = new Integer(TrackerPadThread.WRITE_ONE_TIME_DATA);
	    cmdData1[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	    cmdData1[2] = dataToWrite;
	    cmdData1[3] = cmdData;
	    doThreadTransaction(cmdData1, "Write one time data", true);
	}
	else {
	    Object[] cmd = new Object[2];
	    cmd[0] = new Integer(TrackerPadThread.NOP);
	    cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	    doThreadTransaction(cmd, "NOP", true);
	}
    }

    /**
     * The target type is read while keeping exclusive access. A new type is sent non-blocking with
     * a wait dialog, and a cancel sends a blocking NOP instead.
     */
    void setTargetButton_actionPerformed(ActionEvent e) {
	Object[] cmdData, response;

	cmdData = new Object[2];
	cmdData[0] = new Integer(TrackerPadThread.GET_TARGET_TYPE);
	cmdData[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);

	response = doThreadTransaction(cmdData, "Get Target Type", true);
	TargetType type = (TargetType) response[0];
      
	TargetTypeCfg dlg = new TargetTypeCfg
	    (super.frame, TrackerPad.res.getString("Select_Target"), true, type);
	TargetType newTargType = dlg.getTargetType();

	if (newTargType != null) {
	    Object[] cmdData1 = new Object[3];
	    cmdData1[0] = new Integer(TrackerPadThread.SET_TARGET_TYPE);
	    cmdData1[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	    cmdData1[2] = newTargType;
      
	    doThreadTransaction(cmdData1,
				TrackerPad.res.getString("Set_Target_TypeT"),
				false);
	}
	else {
	    Object[] cmd = new Object[2];
	    cmd[0] = new Integer(TrackerPadThread.NOP);
	    cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);

	    doThreadTransaction(cmd, "NOP", true);
	}
    }

    /**
     * Stops this app by name, and any tracker error is ignored.
     */
    void closeButton_actionPerformed(ActionEvent e) {

	try {
	    super.trk.stopApplication("TrackerPad");
	} catch (TrackerException exception) {
	}
            
    }

    void shutterButton_actionPerformed(ActionEvent e) {
	Object[] cmd = new Object[3];
	cmd[0] = new Integer(TrackerPadThread.SHUTTER);
	cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	// Requests the opposite of the last reported shutter state.
	cmd[2] = new Boolean(!shutterOpen);

	doThreadTransaction(cmd, 
						TrackerPad.res.getString("Change_Shutter_State"), 
						false);
    }

    void timeButton_actionPerformed(ActionEvent e) {
	Object[] cmdData, response;
	cmdData = new Object[2];
	cmdData[0] = new Integer(TrackerPadThread.GET_TIME_STAMP);
	cmdData[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);

	// The timestamp payload goes to the setTime dialog, which also gets padThread to send its own
	// commands. The NOP that follows then clears exclusive access.
	response = doThreadTransaction(cmdData, "", true);
	setTime setTimeDialog = 
	    new setTime(super.frame, TrackerPad.res.getString("Set_TimeT"), response, padThread, true);

	cmdData[0] = new Integer(TrackerPadThread.NOP);
	cmdData[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);

	doThreadTransaction(cmdData, "NOP", true);

    }    
    /**
     * The dialog gets the cached tracking, backsight and motor state as they were at the last
     * reply.
     */
    void driveOptionButton_actionPerformed(ActionEvent e) {
	DriveOption dlg = new DriveOption(super.frame, 
					  TrackerPad.res.getString("Drive_Option"), 
					  padThread, 
					  trackingOn, 
					  backsightMode, 
					  motorsOn,
					  super.lengthUnits,
					  super.angularUnits,
					  super.trk,
					  true);
	dlg.show();
    }

    /**
     * Reads the pressure, humidity and temperature manual inputs plus the two input selectors in
     * one transaction, then passes the values to WeatherCfg along with padThread.
     */
    void weatherButton_actionPerformed(ActionEvent e) {
	DataTag dataToRead [] = new DataTag [5];
	dataToRead[0] = new DataTagDouble("air_pressure.manual_input");
	dataToRead[1] = new DataTagUnsigned8("air_pressure.input_selector");
	dataToRead[2] = new DataTagDouble("humidity.manual_input");
	dataToRead[3] = new DataTagDouble("ambient_temp.manual_input");
	dataToRead[4] = new DataTagUnsigned8("ambient_temp.input_selector");
	
	Object[] cmdData = new Object[3];
	cmdData[0] = new Integer(TrackerPadThread.READ_ONE_TIME_DATA);
	cmdData[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
	cmdData[2] = dataToRead;

	Object[] response = doThreadTransaction(cmdData, "Read one time data", true);
	WeatherCfg dlg = new WeatherCfg(super.frame, 
					TrackerPad.res.getString("Weather_Config"),
					response,
					padThread,
					super.pressureUnits,
					super.temperatureUnits,
					true);
	dlg.show();
    }

    /**
     * Completion path for the ADM set distance. It reads the reply on the worker's notifying
     * thread, reports only the transaction error in slot 0, and leaves the status block unapplied.
     */
    private class setDistCmdComplete 
	implements ThreadListener {
    
	public void commandComplete () {
      
	    padThread.removeThreadListener(this);

	    Object[] retVal = padThread.receiveResponse();
      
	    if ( pleaseWaitDialog != null ) {
		pleaseWaitDialog.dispose();
	    }

	    if (retVal[0] != null) { //this should be null normally
		TrackerExceptionString.
		    displayErrorToUser(TrackerPad.this.frame, 
				       (TrackerException) retVal[0],
				       TrackerPad.res.getString("Error"), 
				       "");
	    }
      
	    System.out.println("after set dist");

	    // In the SET_DISTANCE app fraction, this completion is what stops the app.
	    if(appFraction.equals("SET_DISTANCE")) {
		closeApplication();
	    }
	}
    }

    /**
     * SEARCH_CFG runs a target search and keeps the app running. SET_DISTANCE returns early when
     * the distance is set asynchronously, leaving setDistCmdComplete to stop the app. Any other
     * name opens the matching drive, and an unknown name opens none of the three, before the app
     * stops.
     */
    private void showAppFraction()
    {
	if (!appFraction.equals("")) {

	    if (appFraction.equals("SEARCH_CFG")) {
		DriveOptUtil.searchTarget(padThread,
					  TrackerPad.this.frame,
					  TrackerPad.this.trk,
					  super.lengthUnits);

		return;
	    }
          
	    if (appFraction.equals("SET_DISTANCE")) {
		if ( !openSetDistance() )
		    return;
	    }
	    else {
		DriveOption dlg = new DriveOption(TrackerPad.this.frame, 
						  TrackerPad.res.getString("Drive_OptionT"), 
						  padThread, 
						  trackingOn, 
						  backsightMode, 
						  motorsOn,
						  super.lengthUnits,
						  super.angularUnits,
						  super.trk,
						  true);

		if (appFraction.equals("VISUAL_DRIVE")) {
		    dlg.openVisualDrive();
		}      
		else if (appFraction.equals("ANGULAR_DRIVE")) {
		    dlg.openAngularDrive();
		}
		else if (appFraction.equals("MANUAL_DRIVE")) {
		    dlg.openManualDrive();
		}
	    }
          
	    closeApplication();
	}
    }
  
    void setDistanceButton_actionPerformed(ActionEvent e) {
	openSetDistance();
    }
  
    /**
     * Reads the distance value and the distance mode, both keeping exclusive access. It returns
     * false only when an asynchronous ADM set distance was started. Any other mode returns true
     * and sends nothing more.
     */
    private boolean openSetDistance() {

	DataTag dataToRead [] = new DataTag [1];
	dataToRead[0] = new DataTagDouble("Dist.Output");

	Object[] cmdData = new Object[3];
	cmdData[0] = new Integer(TrackerPadThread.READ_ONE_TIME_DATA);
	cmdData[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
	cmdData[2] = dataToRead;

	Object[] response = doThreadTransaction(cmdData, "Read one time data", true);

	cmdData = new Object[2];
	cmdData[0] = new Integer(TrackerPadThread.GET_DISTANCE_MEASURE_MODE);
	cmdData[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
	Object[] retVal;
	retVal = doThreadTransaction(cmdData, "Get Distance Mode", true);
	DistanceMode userDistMode = (DistanceMode)retVal[0];

	// Interferometer-only mode opens a dialog that sends its own commands through padThread, then
	// a NOP clears exclusive access.
	if (userDistMode instanceof InterferometerOnly) {
	    SetDistance setDistDialog = 
		new SetDistance(super.frame,
				TrackerPad.res.getString("Set_DistanceT"), 
				padThread, 
				response,
				super.lengthUnits,
				true);

	    Object[] cmd = new Object[2];
	    cmd[0] = new Integer(TrackerPadThread.NOP);
	    cmd[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);

	    doThreadTransaction(cmd, "NOP", true);

	    return true;
	}

	if (userDistMode instanceof InterferometerSetByADM) {
	    pleaseWaitDialog = new PleaseWait(super.frame, "Set distance",
					      super.trk, true);

	    Object[] cmdData1 = new Object[3];
	    cmdData1[0] = new Integer(TrackerPadThread.SET_DISTANCE);
	    cmdData1[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	    // The value read is divided by one million before sending, so 2500000.0 is sent as 2.5.
	    cmdData1[2] = new Double( ((Double)response[0]).doubleValue() / 1000000 );

	    try {
		// Registered before sending so the completion is not missed, and a failure to register is
		// ignored.
		padThread.addThreadListener(setDistListener);
	    } catch (TooManyListenersException tme) { 
	    }
	    padThread.sendCommand(cmdData1);

	    return false;
	}

	return true;
    }

    /**
     * Shared by the app fraction paths to stop this app by name, and any tracker error is ignored.
     */
    private void closeApplication() {
	try {
	    super.trk.stopApplication("TrackerPad");
	} catch (TrackerException exception) {
	}
    }

} // class TrackerPad
