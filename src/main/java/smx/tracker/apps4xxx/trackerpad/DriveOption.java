package smx.tracker.apps4xxx.trackerpad;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned16;
import smx.tracker.Tracker;
import smx.utility.UnitsConversion;

/**
 * Class providing a modal dialog through which
 * the user can select the drive mode to be used
 * to move the tracker.
 */
public class DriveOption
    extends JDialog {

  /**
   * Reference to the trackerpad's main thread
   */
  private TrackerPadThread padThread = null;

  /**
   * true if the tracker is presently tracking,
   * false otherwise
   */
  private boolean trackingOn = true;

  /**
   * true if the motors are presently on,
   * false otherwise
   */
  private boolean motorsOn = false;

  /**
   * true if the tracker is in backsight mode,
   * false otherwise
   */
  private boolean backsightMode = false;

  /**
   * Reference to the trackerpad application's main frame
   */
  private Frame frame = null;

  /**
   * Reference to the current angular units for conversions.
   */
  private UnitsConversion angularUnits = null;

  /**
   * Reference to the current length units for conversions.
   */
  private UnitsConversion lengthUnits = null;

  /**
   * Reference to the Tracker object used for conversions.
   */
  private Tracker trk = null;

  JPanel panel1 = new JPanel();
  JButton visualDrive = new JButton();
  JButton angularDrive = new JButton();
  JButton manualDrive = new JButton();
  JButton cancel = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Creates a DriveOption dialog object.
   * @param parent the parent frame for the dialog
   * @param title the text for the dialog's window title
   * @param thread reference to the trackerpad's main thread
   * @param trackingwas true if the tracker is presently tracking
   * @param backsightmode true if the tracker is in backsight mode
   * @param motorswere true if the tracker motors are presently on
   * @param lUnits reference to a UnitsConversion object containing the current length units
   * @param aUnits reference to a UnitsConversion object containing the current angular units
   * @param trkRef reference to the Tracker object used for conversions
   * @param modal DriveOption is a modal dialog if true, modeless if false
   */
  public DriveOption(Frame parent, String title, TrackerPadThread thread,
                     boolean trackingwas, boolean backsightmode, boolean motorswere, UnitsConversion lUnits,
                     UnitsConversion aUnits, Tracker trkRef, boolean modal) {
    super(parent, title, modal);
    padThread = thread;
    trackingOn = trackingwas;
    motorsOn = motorswere;
    backsightMode = backsightmode;
    frame = parent;
    angularUnits = aUnits;
    lengthUnits = lUnits;
    trk = trkRef;
    // The constructor never makes the dialog visible; the caller must show it. If jbInit fails,
    // the error is only printed, and the dialog may be only partly built.
    try {
      jbInit();
      pack();
      setLocationRelativeTo(parent);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Default constructor.
   */
  public DriveOption() {
    // padThread is null here, so any open method called on such an instance throws
    // NullPointerException at its first sendCommand.
    this(null, "", null, true, false, false, null, null, null, false);
  }

  void jbInit() throws Exception {
    panel1.setLayout(gridBagLayout1);
    visualDrive.setText(TrackerPad.res.getString("Visual_Drive"));
    angularDrive.setText(TrackerPad.res.getString("Angular_Drive"));
    manualDrive.setText(TrackerPad.res.getString("Manual_Drive"));
    cancel.setText(TrackerPad.res.getString("Cancel"));
    visualDrive.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        visualDrive_actionPerformed(e);
      }
    });
    angularDrive.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        angularDrive_actionPerformed(e);
      }
    });
    manualDrive.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        manualDrive_actionPerformed(e);
      }
    });
    cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel_actionPerformed(e);
      }
    });
    getContentPane().add(panel1);
    // The buttons form a 2x2 grid: visual and angular on row 0, manual and cancel on row 1. The
    // outer insets (61 at the sides, 42 at the top, 45 at the bottom) set the dialog's margins
    // after pack().
    panel1.add(cancel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                              new Insets(31, 44, 45, 61), 44, 0));
    panel1.add(visualDrive, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                   new Insets(42, 61, 0, 0), 8, 0));
    panel1.add(angularDrive, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                    new Insets(42, 44, 0, 61), 0, 0));
    panel1.add(manualDrive, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                   new Insets(31, 61, 45, 0), 2, 0));
  }

  /**
   * Handles a "Visual Drive" button selection by closing
   * the dialog and opening the "Visual Drive" screen.
   * @param e ActionEvent object containing information about this button selection
   */
  void visualDrive_actionPerformed(ActionEvent e) {

    //user has selected visual drive mode on the drive option dialog
    openVisualDrive();

  }

  /**
   * Closes the DriveOption dialog and opens the VisualDrive
   * dialog, which is set up to have the tracker mount a visual
   * target as requested by the DriveOption dialog.
   */
  public void openVisualDrive() {

    //disable tracking until visual target is mounted
    Object[] trackRequest = {
        new Integer(TrackerPadThread.TRACKING),
        new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END),
        new Boolean(false)
    };

    // Every send here is followed by its receive before the next send, so each reply is read right
    // after its own command.
    padThread.sendCommand(trackRequest);
    padThread.receiveResponse();

    //close this option dialog and open the visual drive screen
    dispose();
    // The resume request below is sent only once this constructor call returns.
    new VisualDrive(frame,
                    TrackerPad.res.getString("Visual_DriveT"), true,
                    backsightMode, lengthUnits, angularUnits, trk, padThread);

    //resume tracking if it was active prior to entering
    //the visual drive screen
    Object[] resumeRequest = {
        new Integer(TrackerPadThread.TRACKING),
        new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END),
        new Boolean(trackingOn)
    };
    padThread.sendCommand(resumeRequest);
    padThread.receiveResponse();

  }

  /**
   * Handles an "Angular Drive" button selection by closing
   * the dialog and opening the "Angular Drive" screen.
   * @param e ActionEvent object containing information about this button selection
   */
  void angularDrive_actionPerformed(ActionEvent e) {

    //user has selected angular drive mode on the drive option dialog
    //so close drive option and go to process for running angular control
    openAngularDrive();

  }

  /**
   * Closes the DriveOption dialog and opens the AngularDrive
   * dialog, which is set up so the operator can enter
   * angular coordinates directly to move the tracker.
   */
  public void openAngularDrive() {
    //get defaults for the screen from the controller
    DataTag[] motors = {
        new DataTagDouble("az_motor_in.output"),
        new DataTagUnsigned16("az_motor_in.status"),
        new DataTagDouble("el_motor_in.output"),
        new DataTagUnsigned16("el_motor_in.status"),
        new DataTagDouble("dist.output"),
        new DataTagUnsigned16("dist.status")
    };

    // The DataTag array itself is passed as the third element, and its order defines the layout of
    // the reply.
    Object[] commandObj = {
        new Integer(TrackerPadThread.READ_ONE_TIME_DATA),
        new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END),
        motors
    };

    padThread.sendCommand(commandObj);

    // The reply's third element holds one value per tag in the motors array, in the same order:
    // azimuth output and status at 0 and 1, elevation at 2 and 3, distance at 4 and 5. Reordering
    // the tags breaks every index used below.
    Object[] dataObj = (Object[]) (padThread.receiveResponse())[2]; //grab the data

    int azstatus = ( (Integer) dataObj[1]).intValue();
    // The statuses are read as Integer even though the tags are DataTagUnsigned16, so the reply
    // must carry them as Integer or this cast fails.
    int elstatus = ( (Integer) dataObj[3]).intValue();

    if ( ( (Integer) dataObj[5]).intValue() == 1) {
      // This must happen before dataObj is handed to AngularDrive, which then receives 5 m (in
      // micrometres, as the controller reports it) in place of the controller's distance value.
      dataObj[4] = new Double(5.0e6); //distance status of 1: use a distance of 5 m
    }

    //close this option dialog and open the angular drive screen
    dispose();

    // Either axis status with bit 0x02 set blocks the screen. For example, status 3 (binary 11)
    // shows the error, while status 1 does not.
    if ( (azstatus & 0x02) == 0 && (elstatus & 0x02) == 0) {
      new AngularDrive(frame,
                       TrackerPad.res.getString(
          "Angular_DriveT"), lengthUnits, angularUnits, padThread, dataObj, trk, true);
    }
    else { //there's an encoder error
      JOptionPane.showMessageDialog(this, TrackerPad.res.getString(
          "Encoder_Error"),
                                    TrackerPad.res.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
    }

    //give exclusive access back
    commandObj = new Object[] {
        new Integer(TrackerPadThread.NOP),
        new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END)
    };
    // This runs on both branches, whether the screen opened or the encoder error was shown.
    padThread.sendCommand(commandObj);
    padThread.receiveResponse();

  }

  /**
   * Handles a "Manual Drive" button selection by closing
   * the dialog and opening the "Manual Drive" screen.
   * @param e ActionEvent object containing information about this button selection
   */
  void manualDrive_actionPerformed(ActionEvent e) {

    //user has selected manual drive mode on the drive option dialog
    openManualDrive();

  }

  /**
   * Closes the DriveOption dialog and opens the ManualDrive
   * dialog, which is set up to allow the operator to easily
   * use the arrow keys to maneuver the tracker.
   */
  public void openManualDrive() {

    //set the motor and tracking states for manual drive
    Object[] commandObj = new Object[] {
        new Integer(TrackerPadThread.MOTORS),
        new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END),
        new Boolean(false)
    };
    padThread.sendCommand(commandObj);
    padThread.receiveResponse();

    // The same array is reused for the next command, so all three slots must be overwritten.
    commandObj[0] = new Integer(TrackerPadThread.TRACKING);
    commandObj[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
    commandObj[2] = new Boolean(true);
    padThread.sendCommand(commandObj);
    padThread.receiveResponse();

    //close this option dialog and open the manual drive screen
    dispose();
    // The restore commands below run only after this constructor call returns.
    new ManualDrive(frame,
                    TrackerPad.res.getString("Manual_DriveT"),
                    lengthUnits, angularUnits, padThread, trk, true);

    //turn back to the tracker's motor and tracking states prior to dialog opening
    commandObj[0] = new Integer(TrackerPadThread.MOTORS);
    // motorsOn and trackingOn are the values passed in at construction, so the tracker returns to
    // its state from before this dialog opened.
    commandObj[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
    commandObj[2] = new Boolean(motorsOn);
    padThread.sendCommand(commandObj);
    padThread.receiveResponse();

    commandObj[0] = new Integer(TrackerPadThread.TRACKING);
    commandObj[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
    commandObj[2] = new Boolean(trackingOn);
    padThread.sendCommand(commandObj);
    padThread.receiveResponse();

    //give exclusive access back
    commandObj = new Object[] {
        new Integer(TrackerPadThread.NOP),
        new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END)
    };
    // This is sent after the states are restored.
    padThread.sendCommand(commandObj);
    padThread.receiveResponse();

  }

  /**
   * Handles a "Cancel" button selection by closing
   * the dialog without doing anything else.
   * @param e ActionEvent object containing information about this button selection
   */
  void cancel_actionPerformed(ActionEvent e) {
    dispose();
  }
}
