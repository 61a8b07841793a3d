package smx.tracker.apps4xxx.trackerpad;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.TooManyListenersException;

import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned16;
import smx.tracker.MeasureData;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.GlassComponent;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.event.FactoryBkndMeasureDataEvent;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.utility.UnitsConversion;

/**
 * The user can command a move to angular coordinates using this class.  The initial
 * Azimuth, Zenith and Distance are set from the current position of the tracker.<br><br>
 * The data necessary for movement to the new azimuth/zenith are the Zenith and
 * Azimuth, and the Distance from the Instrument to the location where the new angular
 * settings will be pointing.  The Distance field can only be edited when the
 * Use Estimated Distance check box is selected.<br><br>
 * The user can also request a Search to be performed.
 */
public class AngularDrive extends JDialog
{
  /** 
   * An empty interface without members.
   */
  interface Marker
  {
  }


  /** 
   * The frame enclosing this dialog.
   */
  private Frame frame = new Frame();
  /** 
   * Display units for Angle.
   */
  private UnitsConversion angularUnits = null;
  /** 
   * Display units for Length.
   */
  private UnitsConversion lengthUnits = null;
  /** 
   * The thread used to send commands to the Tracker.
   */
  private TrackerPadThread padThread = null;
  /** 
   * The data returned from the Tracker indicating the current position of the
   * tracker.
   */
  private Object[] response = null;
  /** 
   * Utility listener to receive measure data from factory background measure.
   */
  private BkndMeasureData bkndListener = new BkndMeasureData();
  /** 
   * Reference to Tracker.
   */
  private Tracker trk = null;
  /** 
   * General flag to indicate an error encountered.
   */
  private boolean error = false;
  /** 
   * The status of the Azimuth motor.
   */
  private int azStatus = 0;
  /** 
   * The status of the Zenith motor.
   */
  private int zeStatus = 0;

  /** 
   * Listener to a <code>move</code> command request.
   */
  private moveCmdComplete moveListener = new moveCmdComplete();

  JPanel panel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextField azReading = new JTextField();
  JTextField zeReading = new JTextField();
  JButton move = new JButton();
  JButton search = new JButton();
  JButton close = new JButton();
  JLabel azUnit = new JLabel();
  JLabel zeUnit = new JLabel();
  JLabel jLabel3 = new JLabel();
  JTextField distReading = new JTextField();
  JLabel distUnit = new JLabel();
  JCheckBox setDistance = new JCheckBox();
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Checks the motor status in the data from the factory background measure.
   * On an encoder error the measure is stopped and the window is closed.
   *
   * @param  event  the entire measure data requested by the
   * <code>factoryBkndMeasure</code> command
   */
  private void updateDisplay(FactoryBkndMeasureDataEvent event)
  {
      // Retrieve the measure data
      MeasureData[] data = null;
      // Any TrackerException from reading the data is only printed. Monitoring goes on with the
      // next event and the dialog stays open.
      try
      {
          // Data is read for every event. Once error is set, each later event still reads its data
          // but does nothing more.
          data = trk.readFactoryBkndMeasureData(event.getNumMeasurements());
          // If an error has occurred, stop reading measure data
          if(error==true)
              return;

          // Extract the azimuth and zenith status
          azStatus = ((Integer) data[0].getDataElement(1)).intValue();
          // Elements 1 and 3 are the two status tags, in the order listed in startBkndMeasure (0
          // az output, 1 az status, 2 el output, 3 el status). Reordering those tags breaks this.
          // Only the first measurement of each batch is checked.
          zeStatus = ((Integer) data[0].getDataElement(3)).intValue();
          // Bit value 2 set in either status word is treated as an encoder error, e.g. a status of
          // 0x0002 or 0x0003.
          if(((azStatus & 2) != 0) || ((zeStatus & 2) != 0))
          {
              // The flag is set before the modal dialog opens. Events queued with invokeLater
              // still run while it is shown, and the flag makes them return at once, so the
              // message and dispose happen only once.
              error = true;
              JOptionPane.showMessageDialog(this, 
                                            TrackerPad.res.getString("Encoder_Error"), 
                                            TrackerPad.res.getString("Error"), 
                                            JOptionPane.ERROR_MESSAGE);
              // Stop the measure data and close window
              stopBkndMeasure();
              // Monitoring is stopped before the window goes away, in the same order as
              // close_actionPerformed.
              dispose();
      
              return;
          }
      }
      catch(TrackerException e)
      {
          e.printStackTrace();
      }
  }

    /**
     * Displays an error dialog indicating an error has occurred attempting to
     * move tracker to new position.
     */
    private void showErrorDialog()
    {
      JOptionPane.showMessageDialog(this, 
                                    TrackerPad.res.getString("Move_Failure"), 
                                    TrackerPad.res.getString("Error"), 
                                    JOptionPane.ERROR_MESSAGE);
    }

  /**
   * Removes the glass pane and wait cursor.
   */
  public void restoreCursor()
  {
    GlassComponent.setWaitState (false, this);
  }

  /**
   * Creates a new instance of the angular drive window.
   *
   * @param parent parent window
   * @param title title for this window
   * @param lengthUnits units for length information
   * @param angularUnits units for angular information
   * @param thread used to send commands to the tracker
   * @param response data indicating current position of tracker
   * @param trk object to communicate with tracker
   * @param modal whether dialog is modal
   */
  public AngularDrive(Frame parent, 
                      String title, 
                      UnitsConversion lengthUnits, 
                      UnitsConversion angularUnits, 
                      TrackerPadThread thread,
                      Object[] response, 
                      Tracker trk, 
                      boolean modal)
  {
    super(parent, title, modal);
    frame = parent;
    this.lengthUnits = lengthUnits;
    this.angularUnits = angularUnits;
    padThread = thread;
    this.response = response;
    this.trk = trk;

    // Install the glass pane used for the wait cursor
    setGlassPane(new GlassComponent());

    try
    {
        // Initialize objects in this dialog
        jbInit();
        // jbInit fills the fields from response first, so pack sizes the dialog around the final
        // contents.
        pack();
        setLocationRelativeTo(frame);

        // Start measure so that the motors of the tracker can be monitored
        startBkndMeasure(bkndListener);

        // Monitoring is started before this call. For a modal dialog setVisible blocks until the
        // dialog is disposed, so anything placed after it would run too late. A failed start has
        // disposed the dialog already, and it stays closed.
        if (isDisplayable())
          setVisible(true);
    }
    catch(Exception e)
    {
        // Any failure during setup is only printed, including a response array that is too short
        // or holds something other than a Double.
        e.printStackTrace();
    }
  }

  /**
   * Default constructor.  Creates the angular drive window without a
   * parent frame.
   */
  public AngularDrive()
  {
    this(null, "", null, null, null, null, null, false);
  }

  /**
   * Initializes all GUI components.
   *
   * @exception Exception default exception
   */
  void jbInit() throws Exception
  {
    panel1.setLayout(gridBagLayout2);

    // Localize all labels and buttons in this window
    jLabel1.setText(TrackerPad.res.getString("Az"));
    jLabel2.setText(TrackerPad.res.getString("Ze"));
    move.setText(TrackerPad.res.getString("Move"));
    search.setText(TrackerPad.res.getString("Search"));
    close.setText(TrackerPad.res.getString("Close"));
    azUnit.setText(TrackerPad.res.getString("Radians"));
    zeUnit.setText(TrackerPad.res.getString("Radians"));
    jLabel3.setText(TrackerPad.res.getString("Dist"));
    distUnit.setText(TrackerPad.res.getString("Meters"));
    setDistance.setText(TrackerPad.res.getString("Use_Estimated_Distance"));

    // Set the default focus manager; the one it replaces is put back when this window closes
    final KeyboardFocusManager previousManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    FocusManager.setCurrentManager(new MyFocusManager());

    // Add listeners
    azReading.addKeyListener(new AzReadingKeyListener(this));
    // The focus manager installed above replaces the application-wide one and drops Tab, so these
    // listeners decide what happens on Tab.
    zeReading.addKeyListener(new ZeReadingKeyListener(this));
    distReading.addKeyListener(new DistReadingKeyListener(this));
    setDistance.addActionListener(new SetDistanceListener(this));
    move.addActionListener(new MoveListener(this));
    search.addActionListener(new SearchListener(this));
    close.addActionListener(new CloseListener(this));
    // The window's close action closes as the Close button does
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        close_actionPerformed(null);
      }

      public void windowClosed(WindowEvent e)
      {
        KeyboardFocusManager.setCurrentKeyboardFocusManager(previousManager);
      }
    });

    // Compute initial position
    //   Zenith first
    double azimuth = 0.0 ;
    double zenith = 0.0;
    // response holds angles in arc seconds at index 0 (azimuth) and index 2 (zenith), and distance
    // in micrometers at index 4. Each must be a Double.
    zenith = ((Double) response[2]).doubleValue();
    // IEEEremainder wraps into -648000..648000 arc seconds, i.e. -180..180 degrees. Example:
    // 972000 (270 degrees) becomes -324000, then -90 degrees, then about -1.5708 radians.
    zenith = Math.IEEEremainder (zenith, 1296000.0); // 360*60*60
    zenith = zenith / 3600.0;
    zenith = Math.toRadians (zenith);
    zeReading.setMaximumSize(new Dimension(4, 21));
    // Display strings are built from radians. angularUnits turns them into the user's unit.
    zeReading.setText(angularUnits.convertToDisplayStr (zenith));
    //   Azimuth
    azimuth = ((Double) response[0]).doubleValue();
    // Same wrap and conversion as for zenith.
    azimuth = Math.IEEEremainder (azimuth, 1296000.0); // 360*60*60
    azimuth = azimuth / 3600.0;
    azimuth = Math.toRadians (azimuth);
    azReading.setMaximumSize(new Dimension(4, 21));
    azReading.setText(angularUnits.convertToDisplayStr (azimuth));

    // Set initial distance
    double distance = 0.0;
    distance = ((Double) response[4]).doubleValue();
    // Example: 2500000 micrometers becomes 2.5 meters before conversion to display units.
    distance = distance / 1000000.0;  // micrometers to meters
    // The field starts disabled and read-only, matching the unchecked Use Estimated Distance box.
    // setDistance_actionPerformed always toggles both together.
    distReading.setEnabled(false);
    distReading.setMaximumSize(new Dimension(4, 21));
    distReading.setEditable(false);
    distReading.setText(lengthUnits.convertToDisplayStr (distance));

    // Add the units displayed for the angular units and lengths
    //   first, change font for degree
    if(angularUnits.displayName()
        .equals(TrackerPad.res.getString("Angular_Degree_Symbol")))
    {
      // Only the degree unit gets this font. Other units keep the default label font.
      azUnit.setFont(new Font("Dialog", Font.BOLD, 18));
      zeUnit.setFont(new Font("Dialog", Font.BOLD, 18));
    }

    azUnit.setMaximumSize(new Dimension(4, 21));
    azUnit.setMinimumSize(new Dimension(4, 21));
    azUnit.setPreferredSize(new Dimension(4, 21));
    // Replaces the Radians text set in the localization step with the actual unit name.
    azUnit.setText(angularUnits.displayName());
    zeUnit.setMaximumSize(new Dimension(4, 21));
    zeUnit.setMinimumSize(new Dimension(4, 21));
    zeUnit.setPreferredSize(new Dimension(4, 21));
    zeUnit.setText(angularUnits.displayName());
    distUnit.setMaximumSize(new Dimension(4, 21));
    distUnit.setMinimumSize(new Dimension(4, 21));
    distUnit.setPreferredSize(new Dimension(4, 21));
    distUnit.setText(lengthUnits.displayName());

    // Fixed minimum and preferred sizes give pack() a size of 359 by 245 pixels.
    panel1.setMinimumSize(new Dimension(359, 245));
    panel1.setPreferredSize(new Dimension(359, 245));
    jPanel1.setLayout(gridBagLayout1);
    getContentPane().add(panel1);
    // Grid: column 0 holds labels, 1 the entry fields, 2 the unit labels. Rows 0..2 are azimuth,
    // zenith and distance, row 3 the check box across all columns, row 4 the button panel.
    panel1.add(azReading, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(34, 0, 0, 0), 88, 1));
    panel1.add(zeReading, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 0, 0, 0), 88, 0));
    panel1.add(zeUnit, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 12, 0, 50), 85, 0));
    panel1.add(distReading, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(14, 0, 0, 0), 88, 0));
    panel1.add(distUnit, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 12, 0, 50), 85, 1));
    // Add the Labels
    panel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(34, 54, 0, 0), 19, 5));
    panel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 54, 0, 0), 28, 4));
    // Add Distance components
    panel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 54, 0, 0), 13, 5));
    panel1.add(setDistance, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 54, 0, 73), 76, 0));
    // Add Move, Search and Close
    panel1.add(jPanel1, new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 13, 31, 20), 0, -3));
    // The three buttons share row 0 of the inner panel with equal horizontal weight.
    jPanel1.add(move, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 20, 2, 0), 21, 0));
    jPanel1.add(search, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 23, 2, 0), 1, 0));
    jPanel1.add(close, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 22, 2, 12), 17, 0));
    // Added last, but its place is set by cell (2,0), not by the order of adds.
    panel1.add(azUnit, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(34, 12, 0, 50), 85, 1));
  }

    /**
     * Sends a <code>move</code> command to the Tracker.  First error checks the input data
     * and sends a modal dialog if the input is invalid.
     *
     * @param event indicates the event that invoked this call (i.e. Move button hit)
     */
    void move_actionPerformed(ActionEvent event)
    {
        // Verify that absolute angles are entered first
        String input = null;
        Object[] inputs = new Object[3];
        Object[] command = new Object[5];

        // Get Absolute Az, Ze and Distance first
        input = azReading.getText().trim();
        inputs[0] = input;
        input = zeReading.getText().trim();
        inputs[1] = input;
        input = distReading.getText().trim();
        inputs[2] = input;

        // Error check the input first
        try
        {
            // Check whether a non-numeric character was read
            for(int i = 0; i < 3; i++)
            {
                // A letter anywhere rejects the whole field before parsing. The ParseException
                // carries the letter's index, but only the generic message is shown.
                char[] tmp = ((String) inputs[i]).toCharArray();
                for(int j = 0; j < tmp.length; j++)
                    if(((Character.isLetter(tmp[j]))))
                        throw new ParseException("", j);
                // Each entry is replaced in place by its parsed Double. Any failure returns before
                // a command is built or sent.
                inputs[i] = new Double(
                TrackerPad.form.parse((String) inputs[i]).doubleValue());
            }
        }
        catch(ParseException e)
        {
            JOptionPane.showMessageDialog(this, 
                                          TrackerPad.res.getString("Enter_Number"), 
                                          TrackerPad.res.getString("Error"), 
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
    
        // Create the command object
        command[0] = new Integer(TrackerPadThread.SET_DISTANCE_THEN_MOVE);
        command[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
        // Each value is converted from display units and sent as its decimal string, e.g.
        // 1.5707963267948966.
        command[2] = String.valueOf(
                        angularUnits.convertFrom (
                            ((Double) inputs[0]).doubleValue()));
        command[3] = String.valueOf(
                        angularUnits.convertFrom (
                            ((Double) inputs[1]).doubleValue()));
        // Distance is always sent. While the box is unchecked the field cannot be edited, so it
        // holds whatever it last showed, initially the reading from response[4].
        command[4] = String.valueOf(
                        lengthUnits.convertFrom (
                            ((Double) inputs[2]).doubleValue()));
    
        // Add the listener for receiving the response
        try
        {
          // The listener is registered before the command is sent, so completion cannot be missed.
          // On TooManyListenersException nothing is sent and the cursor is left unchanged.
          padThread.addThreadListener(moveListener);
        }
        catch(TooManyListenersException e)
        {
          JOptionPane.showMessageDialog(this, 
                                        TrackerPad.res.getString("Too_Many_Listener"), 
                                        TrackerPad.res.getString("Internal_Error"), 
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
    
        // The wait cursor stays until moveCmdComplete.run restores it, on success or failure.
        setCursor();
        padThread.sendCommand(command);
    }

  /**
   * Sets the wait cursor.
   */
  public void setCursor()
  {
    GlassComponent.setWaitState (true, this);
  }


  /**
   * Prepares the Search utility for use.  Then calls the method
   * to search for the point.
   *
   * @param event indicates the event which invoked this method (i.e. user hit
   * the search button).
   */
  void search_actionPerformed(ActionEvent event)
  {
    // Set the parent dialog in the search utility
    DriveOptUtil.setParentDialog(this);

    // Tell the search utility whether the estimated distance is used
    if(setDistance.isSelected())
      DriveOptUtil.setUseEstimatedRangeFlag(true);
    else
      DriveOptUtil.setUseEstimatedRangeFlag(false);

    // Search for the target
    DriveOptUtil.searchTarget (padThread, frame, trk, lengthUnits);
  }

  /**
   * Closes the window.
   *
   * @param event indicates the event that invoked the method (i.e. Close button hit)
   */
  void close_actionPerformed(ActionEvent event)
  {
    // Stop measure
    stopBkndMeasure();

    // Monitoring is stopped before dispose. A failure to stop is reported, but the window still
    // closes.
    dispose();
  }

  /**
   * Starts a background measure for purposes of monitoring the azimuth and
   * elevation motors of the tracker.
   *
   * @param listener listener to notify whenever new measure data is available
   */
  private void startBkndMeasure(FactoryBkndMeasureDataListener listener)
  {
    // The tag order fixes the element indices read in updateDisplay: elements 1 and 3 are the
    // status words.
    Object[] items = 
        DriveOptUtil.startBkndMeasure(padThread,
                        new DataTag[]
                        {
                          new DataTagDouble("az_motor_in.output"),
                          new DataTagUnsigned16("az_motor_in.status"),
                          new DataTagDouble("el_motor_in.output"),
                          new DataTagUnsigned16("el_motor_in.status")
                        }, 
                        listener);

    // A non-null first element reports failure, the same convention as the move response.
    if(items[0] != null)
    {
      JOptionPane.showMessageDialog(this, 
                                    TrackerPad.res.getString("Start_Measure_Failure"), 
                                    TrackerPad.res.getString("Error"), 
                                    JOptionPane.ERROR_MESSAGE);
      dispose();
    }
  }

  /**
   * Stops the background measure.  If an error occurs in stopping the
   * measure, a dialog is sent to the user.
   */
  private void stopBkndMeasure()
  {
    // Stops the measure started with this same bkndListener in the constructor.
    Object[] items = DriveOptUtil.stopBkndMeasure(padThread, bkndListener);

    if(items[0] != null)
    {
      JOptionPane.showMessageDialog(this, 
                                    TrackerPad.res.getString("Stop_Measure_Failure"), 
                                    TrackerPad.res.getString("Error"), 
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Enables or disables the Distance field based upon whether
   * the Use Estimated Distance check box was checked.
   *
   * @param e  event which invoked this action (i.e. Use Estimated Distance
   * chk box was checked or unchecked)
   */
  void setDistance_actionPerformed(ActionEvent e)
  {
    // Editable and enabled always change together. DistReadingKeyListener relies on isEnabled to
    // pick the Tab target.
    if(setDistance.isSelected() == false)
    {
      distReading.setEditable(false);
      distReading.setEnabled(false);
    }
    else
    {
      distReading.setEditable(true);
      distReading.setEnabled(true);
    }
  }

  /**
   * Receives measure data from tracker.
   */
  private class BkndMeasureData implements FactoryBkndMeasureDataListener, Runnable
  {
    /** 
     * The data retrieved.
     */
    FactoryBkndMeasureDataEvent data;

    /**
     * Interface method which is notified whenever new measure data is available.
     */
    public void dataAvailable(FactoryBkndMeasureDataEvent event)
    {
      // Only the latest event is kept. run reads this field when it executes on the event thread.
      data = event;

      // Make use of the InvokeLater to ensure that AngularDrive is only accessed
      // by the event dispatching thread
      SwingUtilities.invokeLater(this);
    }

    /**
     * Runs in the event dispatching thread so that the parent dialog is only
     * accessed by one thread.
     */
    public void run()
    {
      updateDisplay(data);
    }
  }

  /**
   * Receives response from <code>move</code> command.
   */
  private class moveCmdComplete implements ThreadListener, Runnable
  {
    /**
     * Interface method notifying when the command to move target completes.
     */
    public void commandComplete()
    {
      // Remove this listener so that it is no longer used
      padThread.removeThreadListener(this);

      // Make use of the InvokeLater to ensure that AngularDrive is only accessed
      // by the event dispatching thread
      SwingUtilities.invokeLater(this);
    }

    /**
     * Runs in the event dispatching thread so that the parent dialog is only
     * accessed by one thread.
     */
    public void run()
    {
      // This local response shadows the dialog's field of the same name. A non-null first element
      // means the move failed.
      Object[] response = padThread.receiveResponse();
      if(response[0] != null)
          showErrorDialog();

      // The cursor is restored on every completion, whether the move succeeded or failed.
      restoreCursor();
    }
  }

    /**
     * Focus manager that ignores tab key events, so that tabbing is
     * handled by the key listeners of the text fields.
     */
    private class MyFocusManager extends DefaultFocusManager
    {
      public void processKeyEvent(Component focusedComponent, KeyEvent event)
      {
        // Tab is dropped before default handling, so focus never moves on Tab. The field key
        // listeners then reselect the text or redirect focus.
        if (event.getKeyCode() == KeyEvent.VK_TAB)
          return;

        super.processKeyEvent(focusedComponent, event);
      }
    }
}
