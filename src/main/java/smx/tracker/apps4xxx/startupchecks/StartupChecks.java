package smx.tracker.apps4xxx.startupchecks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import smx.tracker.MeasureData;
import smx.tracker.Tracker;
import smx.tracker.TrackerApp;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerExceptionString;
import smx.tracker.event.FactoryBkndMeasureDataEvent;
import smx.tracker.event.FactoryBkndMeasureDataListener;

/** 
 * The StartupChecks application communicates with the mircocontroller 
 * to check that the system is ready for tracking.  It checks that the 
 * motors are on and turns on the laser and takes it to a stable state
 */
public class StartupChecks extends TrackerApp {

  private Icon badImage = null;   // image for bad data
  private Icon goodImage = null;  // image for good data
  private Icon brightImage = null;  // image for bright color
  private Icon darkImage = null;  // image for dark color

  private Timer timer = null;     // timer to update on screen indicators

  private BkndMeasureData bkndListener = new BkndMeasureData();      // handles data from microcontroller
  private MeasureData[] dataReceived = null;

  private ThreadCmdComplete threadComplete = new ThreadCmdComplete();// handles thread complete command
  private InitializeComplete initializeComplete = new InitializeComplete();// handles initialize cmd complete 
  private laserStatusComplete laserComplete = new laserStatusComplete();// handles laser status complete
  private shutterStatusComplete openShutterComplete = new shutterStatusComplete();// handles open Shutter complete
  private ShutDownCmdComplete shutDownComplete = new ShutDownCmdComplete();// handles shutdown complete
  private darkLevelComplete PSDComplete = new darkLevelComplete();// handles darkLevel complete
  private StartupChecksThread checksThread = null;     // thread to initialize microcontroller
  private PrepareComplete prepareComplete = new PrepareComplete();// handles the prepare cmd complete
  private StopBkndCmdComplete stopBkndListener = new StopBkndCmdComplete();// handles stop bknd complete 

  /**
   * A non-null entry means that check is still pending. onTimer blinks it, and updateDisplay may
   * still change it. Setting the icon to good or bad and then nulling the entry freezes the
   * result, because the timer no longer touches it. Index order: 0 laser, 1 motors, 2 shutter, 3
   * dark level.
   */
  private JLabel[] labels = new JLabel[4];   // labels with indicators
  private boolean blinking = true;         // indicates we are starting dark

  private boolean appIsStable = false;     // indicates that clients can send cmds
  private boolean exit = false;            // indicates the application is exiting
  private boolean ignore = false;          // indicates motor error is ignored
  private boolean firstStartup = true;     // indicates first startup inidcator
  private boolean laserInProgress = false; // indicates laser is in progress
  private boolean motorInProgress = false; // indicates motors are in progress
  private boolean shutterInProgress = false; // indicates shutter is in progress
  private boolean checkFailed = false;     // indicates StartupChecks failed
  boolean quitClicked = false;  
  private boolean PSDChecked = false;         // indicates that the dark level has been checked

  private boolean startCounting = false; // indicates that laser status has not been stable and is counting time
  private long laserStatus = 0;         // status of the laser
  private long motorStatus = 0;         // status of the motor
  private long shutterStatus = 0;       // status of the shutter
  private long  beginTime = 0;          // time at which we began counting

  private int azEncoderStatus = 0;     // value of azimuth encoder
  private int zeEncoderStatus = 0;     // value of zenith encoder

  private int laserError = 0;  // laser Error Code
  private int motorError = 0;  // motor Error Code

  private Object[] waitForBkndStart = new Object[1];
  private Object[] waitForShutDown = new Object[1];
  private Object[] waitForStopBknd = new Object[1];

  public final static ResourceBundle res =
      ResourceBundle.getBundle ("smx.tracker.apps4xxx.startupchecks.StartupChecksBundle",
	      Locale.getDefault ());

  private static final int BLINKING_RATE = 100; // 100 ms

  private static final int OFF = 0;  // the shutdown state of the Checks
  private static final int FAILURE  = 1; // the failure state of the Checks
  private static final int INITIALIZE = 2; // the initialize state after failure

  ///////////////////////////////////////////////////////////////////////////////
  /////////////// Public Functions ///////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor setting up the frame that lists checks
   */
  public StartupChecks(String name, Tracker tracker, JFrame frame) {
     super(name, tracker, frame);

     // set the location of the startup check frame
     Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
     // The frame is placed at one sixth of the screen width and one eighth of its height. For
     // example, 1920x1080 gives (320, 135).
     this.setLocation (screenSize.width / 6, screenSize.height / 8);

     // Each of these flags means "still waiting". True blocks the matching wait in stop(). The
     // completion handlers set it to false and call notifyAll while holding the same lock. Because
     // the flag is tested under that lock before waiting, a completion that lands before stop()
     // reaches the wait is not lost.
     waitForBkndStart[0] = new Boolean (true);
     waitForShutDown[0] = new Boolean (true);
     waitForStopBknd[0] = new Boolean (true);

     try {
       jbInit ();
       checksThread = new StartupChecksThread (super.trk, threadComplete);
     }
     catch (Exception e) {
       e.printStackTrace ();
     }

     // The timer is started last, after jbInit has filled labels with the four icons.
     timer = new Timer (BLINKING_RATE,  
		 new ActionListener () {
		   public void actionPerformed (ActionEvent evt) {
		     // Quit from a failure dialog only sets quitClicked, and the exit itself happens here
		     // on the next tick. The timer fires on the event thread every 100 ms. The icons
		     // alternate bright and dark on each tick, so a full blink takes 200 ms.
		     if (quitClicked) {
		       exitApplication ();
                     } else {
		       onTimer ();
                     }
		   }
		 });
     timer.start (); 

  }

  /**
   * Constructor that does not allow any parameters to be passed in.
   */
  public StartupChecks() {
     this ("", null, null);
  }

  ///////////////////////////////////////////////////////////////////////////////
  /////////////// Private Functions  ////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////

  private void updateDisplay (MeasureData[] data) {

    // Extract the data into some local variables - this is the
    // order the elements will be in (matching how microcontroller sends
    // data.

    laserStatus = ((Long) data[0].getDataElement (0)).longValue ();
    motorStatus = ((Long) data[0].getDataElement (1)).longValue ();
    shutterStatus = ((Long) data[0].getDataElement (2)).longValue ();
    azEncoderStatus = ((Integer) data[0].getDataElement(3)).intValue();
    zeEncoderStatus = ((Integer) data[0].getDataElement(4)).intValue();

    // Flag says we are currently handling status of the laser
    // this is reset below and in the laser complete listener
    if (!laserInProgress) {
      laserInProgress = true;
      // Laser not turned on  
      if ((laserStatus == 0) || (laserStatus == 3)) {
        startCounting = false;
        if (laserStatus == 0) {
          laserError = OFF;
        } else if (laserStatus == 3) {
          laserError = FAILURE;
        }
        synchronized (labels) {
          // Putting the icon back in labels makes it blink again if it had earlier been marked
          // good.
          if (labels[0] == null)
            labels[0] = InterferometerIcon;
        }
        if (!motorInProgress && !shutterInProgress) {
          showLaserError(res.getString("Turn_Laser_On_Failure"));
          return;
        }
      // Laser is being initialized  
      } else if (laserStatus == 1) {
        if (labels[0] == null)
          labels[0] = InterferometerIcon;
        // Start Counting how long laser has been listed at being initialized 
        if (!startCounting) {
          startCounting = true;
          beginTime = System.currentTimeMillis();
        // Laser has been listed at initializing for too long (30 mins)  
        } else if ((System.currentTimeMillis() - beginTime) > 1800000) {
          laserError = FAILURE;
          if (!motorInProgress && !shutterInProgress) {
            showLaserError(res.getString("Laser_Unable_Lock"));
	    return;
          }
        }
      // Laser is on and ready  
      } else if (laserStatus == 2) {
        startCounting = false;
        synchronized (labels) {
          if (labels[0] != null) {
            labels[0].setIcon(goodImage);
            labels[0] = null;
	  }
        }
        // All other indicators are resolved, so this completes the checks.
        if (labels[1] == null && labels[2] == null && labels[3] == null) {
          cleanUpBeforeExit();
	  return;
        }
      } 
      laserInProgress = false;
    }
    
    // flag says we are currently checking status of shutter.  This is reset 
    // in thread complete methods and in updateDisplay
    if (!shutterInProgress) {
      shutterInProgress = true;
      if (shutterStatus == 0) {
        synchronized (labels) {
          if (labels[2] == null)
            labels[2] = ShutterIcon;
        }
        if (!laserInProgress && !motorInProgress) {
          showShutterError(res.getString("Turn_Shutter_On_Failure"));
          return;
        }
      } else {
        synchronized (labels) {
          if (labels[2] != null) {
            labels[2].setIcon(goodImage);
            labels[2] = null;
          }
        }
        if (labels[0] == null && labels[1] == null && labels[3] == null) {
          cleanUpBeforeExit();
          return;
        }
      }
    shutterInProgress = false;
    }

    // flag says we are currently checking status of the motors.  This is reset 
    // whenever onscreen indicators are updated or when motor has been checked
    // and turned off
    if (!motorInProgress) {
      motorInProgress = true;
      /* As long as the motor is not at:
           0 = Power Off
         nor
           2 = Encoder Not Started
         then assume the motor is on and display good color.  */  
      if ( (motorStatus != 0) && (motorStatus != 2) ) {
        // else if (status == 1) means motor on, and encoder ok
        if (motorStatus == 1) {
          synchronized (labels) {
            if (labels[1] != null) {
              labels[1].setIcon(goodImage);
              labels[1] = null;
	    }
          }
	  // this startupCheck thread will now check for dark current in the
	  // microcontroller only if laser status (labels[0]) was okay
          if (!PSDChecked) {
            if (laserStatus == 2) {
              runDarkLevel();
              return;
            }
          } else {
            synchronized (labels) {
              if (labels[3] != null) {
                labels[3].setIcon(goodImage);
                labels[3] = null;
	      }
            }
          }
          // labels[1] was cleared just above, so this completes the checks once laser, shutter and
          // dark level are resolved.
          if (labels[0] == null && labels[2] == null && labels[3] == null)
            cleanUpBeforeExit();
        }
      // Power is off or encoder off
      } else {
        if (motorStatus == 0)
          motorError = OFF;  // power off
        if (motorStatus == 2)
          motorError = INITIALIZE;  // encoder off only
        synchronized (labels) {
          if (labels[1] == null)
            if (!ignore)
              labels[1] = MotorIcon;
        }
        if (!laserInProgress && !shutterInProgress) {
          if (!ignore) {
            if (motorError == OFF) {
              showMotorError(res.getString("Turn_Motor_On_Failure"));
              return;
            }
	    if (motorError == INITIALIZE) {
              // Only the first encoder-not-started result, seen once the laser is ready, goes
              // straight to initialize. Every later one shows the failure dialog instead.
              if (!firstStartup) {
                showMotorError(res.getString("Turn_Motor_On_Failure"));
		return;
              } else {
                if (laserStatus == 2) {
                  firstStartup = false;
                  // This is reached only with motorStatus 2, so when the laser is ready the
                  // reminder and initialize always run here.
                  if (azEncoderStatus != 0 || zeEncoderStatus != 0 || motorStatus == 2) {
                    JOptionPane.showMessageDialog(this, 
                                res.getString("Away_From_Tracker_Reminder"),
                                res.getString("Reminder"),JOptionPane.ERROR_MESSAGE);
                    initialize();
		    return;
	          }
                } else {
                  // The laser is not ready yet, so the motor check is left open and retried on the
                  // next batch.
                  motorInProgress = false;
                }
              }
            }
          }
        }
      }
    motorInProgress = false;
    }
  }

  /*
   * Catastrophic error sending preparation info to the server.  Release
   * anyone waiting on the start and mark all pending indicators as bad. 
   */
  private void startFailed() { 
    // Any indicator still pending is marked bad, because no further status data will resolve it.
    detailMessage.setText(res.getString("Start_Checks_Failure"));
    synchronized (waitForBkndStart) {	
      waitForBkndStart[0] = new Boolean (false);
      waitForBkndStart.notifyAll ();
    }
    synchronized (labels) {
      for (int i = 0; i < labels.length; i++)
        if (labels[i] != null) {
          labels[i].setIcon(badImage);
          labels[i] = null;
	}
    }
    JOptionPane.showMessageDialog (super.frame,
	     res.getString ("Start_Checks_Failure"), res.getString ("Error"), 
	     JOptionPane.ERROR_MESSAGE);
  }

  ///////////////////////////////////////////////////////////////////////////////
  /////////////// GUI Code //////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////

  // Members
  JPanel panel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JButton OK = new JButton();
  JButton cancel = new JButton();
  JLabel InterferometerIcon = new JLabel();
  JLabel InterferometerLabel = new JLabel();
  JLabel MotorIcon = new JLabel();
  JLabel MotorLabel = new JLabel();
  JTextField detailMessage = new JTextField();
  JPanel jPanel4 = new JPanel();
  JLabel ShutterLabel = new JLabel ();
  JLabel ShutterIcon = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel PSDLabel = new JLabel ();
  JLabel PSDIcon = new JLabel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();

  // Implementation code
  void jbInit () throws Exception {
    panel1.setLayout(gridBagLayout4);
    jPanel3.setLayout(gridBagLayout3);
    OK.setMaximumSize(new Dimension(73, 27));
    OK.setMinimumSize(new Dimension(73, 27));
    OK.setPreferredSize(new Dimension(73, 27));
    OK.setText(res.getString("OK"));
    OK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        OK_actionPerformed(e);
      }
    });
    // OK stays disabled until cleanUpBeforeExit, which also disables Cancel.
    OK.setEnabled(false);
    cancel.setText(res.getString("Cancel"));
    cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel_actionPerformed(e);
      }
    });
    this.setLayout(gridBagLayout5);
    jPanel2.setLayout(gridBagLayout2);
    InterferometerLabel.setText(res.getString("Interferometer_Stable"));
    MotorLabel.setText(res.getString("Motors_On"));
    this.goodImage = new ImageIcon(loadImage("go.gif"));   
    this.badImage = new ImageIcon(loadImage("nogo.gif"));   
    this.brightImage = new ImageIcon(loadImage("blink1.gif"));   
    this.darkImage = new ImageIcon(loadImage("blink2.gif"));   
    this.InterferometerIcon.setText(" ");

    this.MotorIcon.setText(" ");

    this.ShutterIcon.setText(" ");

    this.PSDIcon.setText(" ");

    // All four checks start pending and blinking from the dark image.
    this.InterferometerIcon.setIcon(darkImage);
    this.MotorIcon.setIcon(darkImage); 
    this.ShutterIcon.setIcon(darkImage); 
    this.PSDIcon.setIcon(darkImage); 
    labels[0] = InterferometerIcon;
    labels[1] = MotorIcon;
    labels[2] = ShutterIcon;
    labels[3] = PSDIcon;
    jPanel4.setLayout(gridBagLayout1);
    detailMessage.setBackground(Color.lightGray);
    detailMessage.setEnabled(false);
    detailMessage.setFont(new java.awt.Font("SansSerif", 0, 22));
    detailMessage.setDisabledTextColor(Color.black);
    detailMessage.setEditable(false);
    detailMessage.setText(res.getString("Starting"));
    detailMessage.setHorizontalAlignment(SwingConstants.CENTER);
    this.setMinimumSize(new Dimension(400, 250));
    this.setPreferredSize(new Dimension(400, 280));
    panel1.setMinimumSize(new Dimension(400, 250));
    panel1.setPreferredSize(new Dimension(400, 280));
    ShutterLabel.setText(res.getString("Shutter_Open"));
    PSDLabel.setText(res.getString("PSD"));
    this.add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 2), 0, 0));
    panel1.add(jPanel4, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 1, 0, 1), 9, 10));
    jPanel4.add(detailMessage, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 40, 6, 40), 108, 36));
    panel1.add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 3, 1), -2, 3));
    jPanel3.add(cancel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 71, 18, 89), 0, 0));
    jPanel3.add(OK, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 89, 18, 0), 0, 0));
    panel1.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 0, 1), 35, 4));
    jPanel2.add(ShutterIcon, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 2, 0), 0, 0));
    jPanel2.add(InterferometerIcon, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0));
    jPanel2.add(MotorLabel, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 1), 62, 22));
    jPanel2.add(InterferometerLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 66, 22));
    jPanel2.add(ShutterLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 141, 22));
    jPanel2.add(PSDLabel, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 1), 91, 22));
    jPanel2.add(PSDIcon, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 0), 0, 0));
    jPanel2.add(MotorIcon, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
  }

  void cancel_actionPerformed(ActionEvent e) {
    exitApplication ();
  }

  void OK_actionPerformed(ActionEvent e) {
    exitApplication ();
  }

  /**
   * Stops the current application.
   */
  final void exitApplication () {
    this.exit = true;

    try {
      // A failure to stop is ignored. exit is already set, so background reads have stopped either
      // way.
      super.trk.stopApplication ("StartupChecks"); 
    } catch (TrackerException ex) {
    }

  }

  /* load named image */
  private Image loadImage (String name) {
    String fullName =
      "/smx/tracker/apps4xxx/utility/images/" + name;
        Image img =
          Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(fullName));

        /** Use a "MediaTracker" to ensure the image is loaded before we
         *  return it.
         */
        MediaTracker tracker = new MediaTracker (this);
        tracker.addImage (img, 0);

        try {
          tracker.waitForID (0);
        } catch (InterruptedException ex) {
          ex.printStackTrace ();
        }
 
        if (img == null) {
          return null;
        }

        return img;
  }

  /**
   * Disable and terminate the timer
   */
  public void stop () {
    exit = true;

    // Disable the timer so that UI update stops
    timer.stop ();
    timer = null;

    // Wait until the background start has either succeeded or failed
    synchronized (waitForBkndStart) {	
      // stop() first waits for the background start to resolve. Only then does it abort, stop the
      // background data and shut the thread down, each step waiting for its completion handler
      // before the next is sent.
      if (((Boolean) waitForBkndStart[0]).booleanValue ())
        try {
	  waitForBkndStart.wait ();
        } catch (InterruptedException ex) {}
    }

    // If there was a command that was still in progress wait for it to finish
    // Usually check thread is just sleeping if no command was in progress
    checksThread.abortCmdInProgress ();

    // Stop the background measurements
    stopBkndMeasure ();
    synchronized (waitForStopBknd) {
      if (((Boolean) waitForStopBknd[0]).booleanValue ())
        try {
          waitForStopBknd.wait ();
        } catch (InterruptedException ex) {}
    }

    shutDownThread ();
    synchronized (waitForShutDown) {	
      if (((Boolean) waitForShutDown[0]).booleanValue ())
        try {
	  waitForShutDown.wait ();
        } catch (InterruptedException ex) {}
    }
    // We can now set out checks thread to null
    // and close everything up
    checksThread = null;
    super.stop ();  // call more general stop from TrackerApp
  }

  /** 
   * Perform this function when timer on screen indicators
   * need to be updated.
   */
  final void onTimer () {

    if (blinking) {
      synchronized (labels) {
        for (int i = 0; i < labels.length; i++)
          if (labels[i] != null) labels[i].setIcon (brightImage);
      }
      blinking = false;
    } else {
      synchronized (labels) {
        for (int i = 0; i < labels.length; i++)
          if (labels[i] != null) labels[i].setIcon (darkImage);
      }
      blinking = true;
    }
  }

  /**
   * When checks are stable notify all other threads waiting
   */
  private synchronized void signalAppStable () {
    // notifyAll runs only on the first call. Later calls find appIsStable already true and do
    // nothing.
    if (!appIsStable) {
      appIsStable = true;
      notifyAll ();
    }
  }

  /**
   * Hold thread from proceeding until it is possible to do so
   * This function checks to see if startup checks has finished sending
   * initialization info to data pool
   */
  public synchronized void waitUntilStable () {
    try {
      // An interrupt ends the wait even if the application never became stable.
      while (!appIsStable)
        wait();
    } catch (InterruptedException e) {}
  }

/* -------------------------------------------------------------------------*/

  /**
   * Tell server to start up factory device manager and start collecting data
   */
  private void prepareForBknd () {

    if (checksThread == null)
      return;

    try {
      checksThread.addThreadListener (prepareComplete);
    } catch (TooManyListenersException ex) {
	JOptionPane.showMessageDialog (null,res.getString ("Too_Many_Listeners"),
			 res.getString ("Internal_Error"), 
			 JOptionPane.ERROR_MESSAGE);
	return;
    }

    Object[] command = new Object[2];
    command[0] = new Integer(StartupChecksThread.PREPARE);  // prepare for background measurements
    command[1] = bkndListener;
    checksThread.sendCommand (command); 
  }

/* -------------------------------------------------------------------------*/

  /**
   * Tell server to stop sending data
   */
  private void stopBkndMeasure () {

    if (checksThread == null) 
      return;

    try {
      checksThread.addThreadListener (stopBkndListener);
    } catch (TooManyListenersException ex) {
	JOptionPane.showMessageDialog (null,res.getString ("Too_Many_Listeners"),
			 res.getString ("Internal_Error"), 
			 JOptionPane.ERROR_MESSAGE);
	return;
    }
    
    Object[] command = new Object[2];
    command[0] = new Integer(StartupChecksThread.STOP_BKND_MEASURE);  // stop background measurements
    command[1] = bkndListener;

    checksThread.sendCommand (command); 
  }

  /**
   * function to turn the motor on once it has been determined that the 
   * motors are receiving power.
   */
  private void motorOn () {

    if (checksThread == null)
      return;

    Object[] command = new Object[1];
    command[0] = new Integer(StartupChecksThread.TURN_MOTOR_ON);  // motor on
    checksThread.sendCommand (command);

    // The response is read directly after sending, with no completion listener registered. The
    // caller continues only once it is available.
    Object[] response = checksThread.receiveResponse ();
    if ((response[0] != null) && !exit) 
      showMotorError(res.getString("Turn_Motor_On_Failure"));
    else
      motorInProgress = false;
  }

  /**
   * function to send the pointing mirror home
   */
  private void sendHome () {

    if (checksThread == null)
      return;

    Object[] command = new Object[1];
    command[0] = new Integer(StartupChecksThread.HOME);  // go home
    checksThread.sendCommand (command);

    Object[] response = checksThread.receiveResponse ();
    if (response[0] != null) {
      TrackerExceptionString.displayErrorToUser (frame, (TrackerException) response[0],
			      res.getString ("Error"), "");
    }
  }

  /**
   * function called when all checks have been handled
   */
  private void cleanUpBeforeExit () {
    // Setting exit suppresses the retry dialogs in the completion handlers and stops dataAvailable
    // from reading further batches. OK becomes the only way out.
    exit = true;
    if (checkFailed) {
      detailMessage.setBackground(Color.red);
      detailMessage.setText(res.getString("Startup_Check_Failed"));
    } else {
      detailMessage.setBackground(Color.green);
      detailMessage.setText(res.getString("Startup_Complete"));
      // The home command is sent only when no check was ignored.
      sendHome();
    }
    OK.setEnabled(true);
    cancel.setEnabled(false);
  }

  /**
   * function to turn the laser on, first off when cycleOffFirst is set
   */
  private void changeLaserState (boolean cycleOffFirst) {
    
    if (checksThread == null)
      return;

    try {
      checksThread.addThreadListener (laserComplete);
    } catch (TooManyListenersException ex) {
	JOptionPane.showMessageDialog (null,res.getString ("Too_Many_Listeners"),
			 res.getString ("Internal_Error"), 
			 JOptionPane.ERROR_MESSAGE);
	return;
    }
    
    Object[] command = new Object[2];
    command[0] = new Integer(StartupChecksThread.TURN_LASER_ON);  // change laser state
    command[1] = new Boolean(cycleOffFirst);
    checksThread.sendCommand (command);
  }

  /**
   * function to shut down the checks thread
   */
  private void shutDownThread () {

    if (checksThread == null)
      return;

    try {
      checksThread.addThreadListener (shutDownComplete);
    } catch (TooManyListenersException ex) {
	JOptionPane.showMessageDialog (null,res.getString ("Too_Many_Listeners"),
			 res.getString ("Internal_Error"), 
			 JOptionPane.ERROR_MESSAGE);
	return;
    }
    Object[] command = new Object[2];
    command[0] = new Integer(StartupChecksThread.SHUT_DOWN);  // shut down
    command[1] = bkndListener;
    checksThread.sendCommand (command);
  }

  /**
   * function to send the initialize command
   */
  private void initialize () {

    if (checksThread == null)
      return;
 
    try {
      checksThread.addThreadListener (initializeComplete);
    } catch (TooManyListenersException ex) {
	JOptionPane.showMessageDialog (null,res.getString ("Too_Many_Listeners"),
			 res.getString ("Internal_Error"), 
			 JOptionPane.ERROR_MESSAGE);
	return;
    }

    Object[] command = new Object[1];
    command[0] = new Integer(StartupChecksThread.INITIALIZE);  // initialize
    checksThread.sendCommand (command);

  }

  /**
   * function to open the shutter
   */
  private void openShutter () {

    if (checksThread == null)
      return;

    try {
      checksThread.addThreadListener (openShutterComplete);
    } catch (TooManyListenersException ex) {
	JOptionPane.showMessageDialog (null,res.getString ("Too_Many_Listeners"),
			 res.getString ("Internal_Error"), 
			 JOptionPane.ERROR_MESSAGE);
	return;
    }

    Object[] command = new Object[1];
    command[0] = new Integer(StartupChecksThread.OPEN_SHUTTER);  // open shutter
    checksThread.sendCommand (command);

  }

  /**
   * function to push on screen error and poll for user input
   */
  private void showLaserError (String error) {

    StartupChecksFailure errorDialog =
    new StartupChecksFailure (super.frame, error, true,  true);

    // Button 0 retries according to laserError, and button 1 quits.
    if (errorDialog.keyClicked() == StartupChecksFailure.RETRY_CLICKED) {
      if (laserError == OFF)  // laser is off
        changeLaserState (false);
      else if (laserError == FAILURE)  // laser error init. or cond.
        changeLaserState (true);
    }
    else if (errorDialog.keyClicked() == StartupChecksFailure.QUIT_CLICKED)  // quit
      quitClicked = true;

  }

  /**
   * function to push on screen Shutter Error and poll for user input
   */
  private void showShutterError (String error) {

    StartupChecksFailure errorDialog =
    new StartupChecksFailure (super.frame, error, true, true);

    // Button 0 sends the open-shutter command again, and button 1 quits.
    if (errorDialog.keyClicked() == StartupChecksFailure.RETRY_CLICKED)
      openShutter ();
    else if (errorDialog.keyClicked() == StartupChecksFailure.QUIT_CLICKED)  // quit
      quitClicked = true;
  }

  /**
   * function to push on screen motor Error and poll for user input
   */
  private void showMotorError (String error) {

    StartupChecksFailure errorDialog =
    new StartupChecksFailure (super.frame, error, false, true);

    // Button 0 retries, 1 quits and 2 ignores.
    if (errorDialog.keyClicked() == StartupChecksFailure.RETRY_CLICKED) {
      if (motorError == OFF)  // motor not turned on
        motorOn ();
      else if (motorError == INITIALIZE) {  // motor error
        if (laserStatus != 2) {
           motorInProgress = false;
	} else {
          if (azEncoderStatus != 0 || zeEncoderStatus != 0 || motorStatus == 2) {
            JOptionPane.showMessageDialog(this, 
                           res.getString("Away_From_Tracker_Reminder"),
                           res.getString("Reminder"),JOptionPane.ERROR_MESSAGE);
            initialize();
	  }
	}
      }
    } else if (errorDialog.keyClicked() == StartupChecksFailure.QUIT_CLICKED) {  // quit
      quitClicked = true;
    } else if (errorDialog.keyClicked() == StartupChecksFailure.IGNORE_CLICKED) {  // ignore
      // Ignoring marks motors and dark level bad and records the failure. PSDChecked is set so the
      // dark level command is never sent without working motors.
      ignore = true;
      checkFailed = true;
      PSDChecked = true;
      motorInProgress = false;;
      synchronized(labels) {
        if (labels[1] != null) {
          labels[1].setIcon(badImage);
          labels[1] = null;
	}
        if (labels[3] != null) {
          labels[3].setIcon(badImage);
          labels[3] = null;
	}
      }
    }   
  }

  /**
   * This function reads the background data sent by the server.  The data
   * contains the laser, motor and shutter status and the encoder states.
   */
  private MeasureData[] getAvailableData 
		(FactoryBkndMeasureDataEvent mde) throws TrackerException {
    return (super.trk.readFactoryBkndMeasureData 
                     (mde.getNumMeasurements ()));
  }

  /**
   * function to check the dark level of the microcontroller
   */
  private void runDarkLevel() {

    if (checksThread == null)
      return;

    try {
      checksThread.addThreadListener (PSDComplete);
    } catch (TooManyListenersException ex) {
	JOptionPane.showMessageDialog (null,res.getString ("Too_Many_Listeners"),
			 res.getString ("Internal_Error"), 
			 JOptionPane.ERROR_MESSAGE);
	return;
    }

    Object[] command = new Object[1];
    command[0] = new Integer(StartupChecksThread.DARK_LEVEL);  // dark level check
    checksThread.sendCommand (command);
 
  }

  ///////////////////////////////////////////////////////////////////////////////
  /////////////// Inner Classes & Interfaces ////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * This inner class gets called when the dark level check command
   * is complete.
   */

    private class darkLevelComplete implements ThreadListener {
      public void commandComplete() {
        if (checksThread != null) {
          // The listener is removed before the response is read. The handler may then issue a
          // retry through one of the error dialogs, and that retry must be able to register its
          // own listener without a TooManyListenersException.
          checksThread.removeThreadListener (this);
          Object[] response = checksThread.receiveResponse ();

          if (response[0] == null) {
	    PSDChecked = true;
          }

          // This is cleared even on failure. PSDChecked then stays false, so the dark level
          // command is sent again on the next batch that has motor status 1 and laser status 2.
          motorInProgress = false;;
        }
      }
    }

  /**
   * This inner class is used with the checks thread to handle the thread
   * completing.
   * Checks and such have now passed and things can continue.
   */

    private class ThreadCmdComplete implements ThreadListener {
      public void commandComplete() {
        if (checksThread != null) {
          checksThread.removeThreadListener (this);
          Object[] response = checksThread.receiveResponse ();
          if (response[0] != null) {
	    startFailed (); 
	    signalAppStable (); 	// waiters go on with the failure shown
	    return;  
          } 

          // The prepare command is sent before waiters are released. Clients blocked in
          // waitUntilStable therefore run only after background data has been requested.
          prepareForBknd ();
          signalAppStable (); 
        }
      }
    }

  /**
   * Inner Class to receive notice that the checks thread was shut down
   */

    private class ShutDownCmdComplete implements ThreadListener {
      public void commandComplete() {
          // Unlike the other handlers, this one neither removes itself nor reads a response. It
          // only releases the shutdown wait in stop().
          synchronized (waitForShutDown) {	
            waitForShutDown[0] = new Boolean (false);
            waitForShutDown.notifyAll ();
          }
      }
    }

  /**
   * Inner class to receive notice that background measurements were stopped
   */

    private class StopBkndCmdComplete implements ThreadListener {
      public void commandComplete() {
        if (checksThread != null) {
          checksThread.removeThreadListener (this);
          Object[] response = checksThread.receiveResponse ();
	  if (response[0] != null) {
            // The stop failure is reported, and stop() is released either way.
            JOptionPane.showMessageDialog (null, 
			    res.getString ("Stop_Checks_Failure"),
			    res.getString ("Error"), 
			    JOptionPane.ERROR_MESSAGE);
          }

          synchronized (waitForStopBknd) {	
            waitForStopBknd[0] = new Boolean (false);
            waitForStopBknd.notifyAll ();
          }
        }
      }
    }

  /**
   * Inner class that tells when microcontroller is prepared to send data
   */

    private class PrepareComplete implements ThreadListener {
      public void commandComplete() {
        if (checksThread != null) {
          checksThread.removeThreadListener (this);
          Object[] response = checksThread.receiveResponse ();

          if (response[0] != null) {
	    startFailed (); 
	    return;  
          } 

	  // The start succeeded, so release stop(). startFailed() releases it the same way on failure,
	  // so stop() is woken whichever way the start ends.
	  synchronized (waitForBkndStart) {	
	    waitForBkndStart[0] = new Boolean (false);
	    waitForBkndStart.notifyAll ();
          }
        }
      }
    }

  /**
   * Inner class that get notified that the Initialize command is complete
   */

    private class InitializeComplete implements ThreadListener {
      public void commandComplete() {
        if (checksThread != null) {

          checksThread.removeThreadListener (this);
          Object[] response = checksThread.receiveResponse ();
          // Failures after exit is set are not shown, and the motor check simply stays in
          // progress.
          if ((response[0] != null) && !exit) 
            showMotorError(res.getString("Turn_Motor_On_Failure"));
          else {
            motorInProgress = false;
            // A successful initialize also counts as the dark level check. The PSD indicator then
            // turns good on the next motor status 1 without sending command 9.
            PSDChecked = true;
          }
        }
      }
    }

  /**
   * Inner class that is activated when laser is turned on or off
   */

    private class laserStatusComplete implements ThreadListener {
      public void commandComplete() {
        if (checksThread != null) {
          checksThread.removeThreadListener (this);
          Object[] response = checksThread.receiveResponse ();
          if ((response[0] != null) && !exit) 
		showLaserError(res.getString("Turn_Laser_On_Failure"));
          else {
            // Clearing startCounting restarts the 30-minute initializing limit after each laser
            // command.
            startCounting = false;
            laserInProgress = false;
          }
        }
      }
    }
  
  /**
   * Inner class that get activated when shutter open command is complete
   */

    private class shutterStatusComplete implements ThreadListener {
      public void commandComplete() {
        if (checksThread != null) {
          checksThread.removeThreadListener (this);
          Object[] response = checksThread.receiveResponse ();
          if ((response[0] != null) && !exit) 
	    showShutterError(res.getString("Turn_Shutter_On_Failure"));
          else
            shutterInProgress = false;
        }
      }
    }
  /**
   * Inner class handles data for the microcontroller
   */

    private class BkndMeasureData implements FactoryBkndMeasureDataListener, Runnable  {
      MeasureData[] data = null;
      public void dataAvailable(FactoryBkndMeasureDataEvent mde) {
        MeasureData[] newData = null;
        try {
	  // Once exit is set, nothing more is read, newData stays null and nothing is queued.
	  if (!exit)
            newData = getAvailableData (mde);

          // The data field is a one-slot gate. A batch is queued for display only when no earlier
          // batch is still waiting, and batches that arrive while one is pending are thrown away
          // rather than queued behind it. This keeps the Swing event queue from filling up when
          // the server sends faster than the display can handle.
          if (data == null && newData != null) {
            data = newData;

            /**
             * Queue the data for on screen display.  New events are
             * dropped while data is set, until run finishes and resets
             * data to null. 
             */
            SwingUtilities.invokeLater (this);
          } // else throw data away
        } catch (TrackerException ex) {
          JOptionPane.showMessageDialog (frame, res.getString ("Data_Reading_Error"),
                                         res.getString ("Error"),
                                         JOptionPane.ERROR_MESSAGE);
        }
      }
      public void run () {
        try {
          updateDisplay (data);
        } finally {
          // Resetting in finally reopens the gate even if updateDisplay throws. Otherwise every
          // later batch would be dropped.
          data = null;
        }
      }
    }

}
