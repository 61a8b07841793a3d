/*
 * A dialog that drives the tracker beam by mouse: pressing and dragging in the drag panel turns
 * the pointer's offset from the panel centre into two axis velocities. A Swing timer sends those
 * velocities through the pad thread every UPDATE_RATE milliseconds, and after the mouse is
 * released it sends one zero-velocity command and stops. A background measure of the azimuth and
 * elevation motor outputs runs for the life of the dialog, and its events are passed to the event
 * thread to refresh the Az and Ze readings or to close the dialog on an encoder error. The
 * constructor starts the measure before showing the dialog, and doClose ends any drive, stops the
 * measure and disposes the dialog.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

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
 * Drive dialog.  Holds pixel difference between center and press/release
 * position.  Angular rates are calculated from center, and this
 * is repeated using a timer object
 *
 */
public class VisualDrive extends JDialog {
  private static final int UPDATE_RATE = 100;  // timer period in milliseconds
  private TrackerPadThread padThread;
  private Timer timer;
  private double horizontalVelocity = 0.0;
  private double verticalVelocity = 0.0;
  private int xCenter;
  private int yCenter;
  /**
   * Together with initialVelocitySet this makes the timer send at least one command at the drag
   * velocity before the zero-velocity stop command, even when the mouse is released before the
   * first tick.
   */
  private boolean timerStopFlag = false;
  private boolean initialVelocitySet = false;
  private boolean backsightMode = false;
  private UnitsConversion lengthUnits = null;
  private UnitsConversion angularUnits = null;
  private Frame frame = null;
  private BkndMeasureData bkndListener = new BkndMeasureData();
  /**
   * Holds the records from the latest read; element indices 0 to 3 of the first record follow the
   * tag order set up in startBkndMeasure.
   */
  private MeasureData dataDisplayed[] = null;
  private double az = 0.0;
  private double ze = 0.0;
  private int azStatus = 0;
  private int zeStatus = 0;
  private Tracker trk = null;
  private boolean error = false;   // indicates an error, stop all action
  private boolean searchInProgress = false;  // a search is pending
  /**
   * One listener instance is reused for every highlight click; it is registered per click and
   * removes itself when the command completes.
   */
  private highlightCmdComplete highlightListener = new highlightCmdComplete();

  /**
   * update the display
   */
  private void updateDisplay(FactoryBkndMeasureDataEvent dataEvent) {
    // The measurements are read before the error and search checks, so the data are drained even
    // when the display is left unchanged.
    try {
      dataDisplayed =
          trk.readFactoryBkndMeasureData(dataEvent.getNumMeasurements());
      if (error)
        return;
      if (searchInProgress)
        return;
      // The raw value is reduced with IEEEremainder into the range -648000 to 648000 and then
      // divided by 3600 before the radian conversion; for example 1339200 becomes 43200, then 12,
      // then about 0.2094 radians, while 700000 becomes -596000.
      az = Math.IEEEremainder(
          ( (Double) (dataDisplayed[0]).getDataElement(0)).doubleValue(),
          1296000);  // modulo 360 degrees
      az = Math.toRadians(az / 3600.0);
      azStatus = ( (Integer) (dataDisplayed[0]).getDataElement(1)).intValue();
      ze = Math.IEEEremainder(
          ( (Double) (dataDisplayed[0]).getDataElement(2)).doubleValue(),
          1296000);  // modulo 360 degrees
      ze = Math.toRadians(ze / 3600.0);
      zeStatus = ( (Integer) (dataDisplayed[0]).getDataElement(3)).intValue();
      // The dialog treats bit 0x02 of either motor status as an encoder error and does not look at
      // the other bits.
      if ((azStatus & 0x02) != 0 ||
          (zeStatus & 0x02) != 0) {
        // The flag is set before the dialog is shown. While the modal dialog waits, queued display
        // updates can still run, and they return early instead of raising a second error. The
        // dialog takes the mouse release, so a drive in progress ends with the next timer tick.
        error = true;
        timerStopFlag = true;
        JOptionPane.showConfirmDialog(this,
            TrackerPad.res.getString("Encoder_Error"),
            TrackerPad.res.getString("Error"),
            JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
        // The dialog closes here without going through doClose, so padThread and timer are not
        // cleared.
        stopBkndMeasure();
        dispose();
        return;
      }
      // The angles are held in radians, and the units converter formats them for display in the
      // chosen angular unit.
      azReading.setText(angularUnits.convertToDisplayStr(az));
      zeReading.setText(angularUnits.convertToDisplayStr(ze));
    }
    catch (TrackerException e) {
      e.printStackTrace();
    }
  }

  /**
   * restores the cursor from the hourglass to the normal state
   */
  public void restoreCursor() {
    // Works with setCursor on the GlassComponent installed as this dialog's glass pane; the
    // highlight listener calls it once the highlight command has completed.
    GlassComponent.setWaitState(false, this);
  }

  /**
   * sets the cursor to hourglass
   */
  public void setCursor() {
    // This no-argument method is separate from Component.setCursor(Cursor) and only switches the
    // glass pane to its wait state.
    GlassComponent.setWaitState(true, this);
  }

  /**
   * indicate a search is in progress
   */
  public void setSearchInProgressFlag(boolean flag) {
    // While the flag is true, updateDisplay still reads the measurements but leaves the Az and Ze
    // readings unchanged.
    searchInProgress = flag;
  }

  /**
   * Constructs an instance.
   * @param parent the parent frame
   * @param title the frame's title
   * @param modal true if dialog is to be modal
   * @param backsightMode indicates a backsight is in progress
   * @param lengthUnits the lengthUnits used
   * @param angularUnits the angular units used
   */
  public VisualDrive(Frame parent, String title, boolean modal,
                     boolean backsightMode, UnitsConversion lengthUnits,
                     UnitsConversion angularUnits, Tracker trk,
                     TrackerPadThread padThread) {
    // The glass pane is installed before any call to setCursor or restoreCursor, since both act on
    // it.
    super(parent, title, modal);
    frame = parent;
    this.padThread = padThread;
    this.backsightMode = backsightMode;
    this.lengthUnits = lengthUnits;
    this.angularUnits = angularUnits;
    this.trk = trk;
    setGlassPane(new GlassComponent());
    try {
      jbInit();
      pack();
      this.setLocationRelativeTo(parent);
      // The timer is created here but only started by a mouse press in the drag panel.
      timer = new Timer(UPDATE_RATE,
                        new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          onTimer(e);
        }
      });
      // start a background measure
      startBkndMeasure(bkndListener);
      // For a modal dialog setVisible does not return until the dialog closes, so the background
      // measure has to start before this call. A failed start has disposed the dialog already,
      // and it stays closed.
      if (isDisplayable())
        setVisible(true);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Components built here are laid out by jbInit, which the constructor calls before pack.
   */
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel buttonPanel = new JPanel();
  JButton closeButton = new JButton();
  JPanel dragPanel = new JPanel();
  Border border1;
  TitledBorder titledBorder1;
  JLabel centerLabel = new JLabel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextField azReading = new JTextField();
  JTextField zeReading = new JTextField();
  JButton searchButton = new JButton();
  JLabel azUnit = new JLabel();
  JLabel zeUnit = new JLabel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton HighlightBeam = new JButton();
  GridBagLayout gridBagLayout3 = new GridBagLayout();

  /**
   * Builds the component tree and wires the listeners: the drag panel's press, drag and release
   * events drive the velocity logic, and the three buttons lead to close, search and highlight.
   */
  void jbInit() throws Exception {
    border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134));
    titledBorder1 = new TitledBorder(border1,
                                     TrackerPad.res.getString(
        "Drag_Move_Beam"));
    closeButton.setText(TrackerPad.res.getString("Close"));
    jLabel1.setText(TrackerPad.res.getString("Az"));
    jLabel2.setText(TrackerPad.res.getString("Ze"));
    searchButton.setText(TrackerPad.res.getString("Search"));
    azUnit.setText(TrackerPad.res.getString("Radians"));
    zeUnit.setText(TrackerPad.res.getString("Radians"));
    HighlightBeam.setText(TrackerPad.res.getString("Highlight_Beam"));
    this.addWindowListener(new VisualDrive_this_windowAdapter(this));
    panel1.setLayout(borderLayout1);
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeButton_actionPerformed(e);
      }
    });
    dragPanel.setBorder(titledBorder1);
    dragPanel.setMinimumSize(new Dimension(400, 400));
    dragPanel.setPreferredSize(new Dimension(400, 400));
    dragPanel.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        dragPanel_mouseDragged(e);
      }
    });
    dragPanel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        dragPanel_mousePressed(e);
      }

      public void mouseReleased(MouseEvent e) {
        dragPanel_mouseReleased(e);
      }
    });
    dragPanel.setLayout(borderLayout2);
    centerLabel.setFont(new Font("Dialog", 0, 20));
    centerLabel.setHorizontalAlignment(SwingConstants.CENTER);
    centerLabel.setText("+");
    buttonPanel.setPreferredSize(new Dimension(450, 180));
    buttonPanel.setLayout(gridBagLayout1);
    jLabel1.setFont(new java.awt.Font("SansSerif", Font.BOLD, 22));
    jLabel2.setFont(new java.awt.Font("SansSerif", Font.BOLD, 22));
    azReading.setEnabled(false);
    azReading.setFont(new java.awt.Font("SansSerif", Font.BOLD, 22));
    azReading.setDisabledTextColor(Color.black);
    azReading.setEditable(false);
    zeReading.setEnabled(false);
    zeReading.setFont(new java.awt.Font("SansSerif", Font.BOLD, 22));
    zeReading.setDisabledTextColor(Color.black);
    zeReading.setEditable(false);
    // The degree symbol is shown in a Dialog font at size 21 instead of the label's default font.
    if (angularUnits.displayName().equals(TrackerPad.res.getString("Angular_Degree_Symbol"))) {
      azUnit.setFont(new java.awt.Font("Dialog", Font.BOLD, 21));
      zeUnit.setFont(new java.awt.Font("Dialog", Font.BOLD, 21));
    }
    // These lines replace the Radians text set above with the name of the chosen angular unit.
    azUnit.setText(angularUnits.displayName());
    zeUnit.setText(angularUnits.displayName());
    searchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchButton_actionPerformed(e);
      }
    });
    panel1.setPreferredSize(new Dimension(450, 510));
    jPanel1.setLayout(gridBagLayout2);
    jPanel2.setLayout(gridBagLayout3);
    HighlightBeam.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HighlightBeam_actionPerformed(e);
      }
    });
    this.getContentPane().add(panel1);
    panel1.add(buttonPanel, java.awt.BorderLayout.SOUTH);
    // The internal padding of 413 by 40 gives the readings panel its size inside the fixed 450 by
    // 180 button panel.
    buttonPanel.add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                                                    , GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(2, 2, 6, 2), 413,
                                                    40));
    jPanel1.add(zeUnit, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(2, 6, 4, 10), 0, 0));

    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(8, 25, 2, 2), 4,
                                                20));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(2, 25, 4, 2), 2,
                                                20));
    jPanel1.add(azUnit, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(8, 6, 2, 10), 0, 0));
    jPanel1.add(azReading, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                  , GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(8, 2, 2, 2), 166,
                                                  16));
    jPanel1.add(zeReading, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                  , GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(2, 2, 4, 2), 166,
                                                  16));
    buttonPanel.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                    , GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(2, 2, 2, 2), 264,
                                                    55));
    jPanel2.add(closeButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(8, 0, 4, 59), 0, 0));
    jPanel2.add(searchButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(8, 57, 4, 0), 0, 0));
    jPanel2.add(HighlightBeam, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(8, 0, 4, 0), 3, 0));
    panel1.add(dragPanel, java.awt.BorderLayout.CENTER);
    dragPanel.add(centerLabel, java.awt.BorderLayout.CENTER);
  }

  /**
   * sends the current drive velocities; stops the timer once the mouse
   * has been released
   */
  final void onTimer(ActionEvent e) {
    // The stop branch runs only after at least one tick has already sent the drag velocity. It
    // zeroes both velocities and stops the timer, and the command below still goes out, so the
    // last command sent is always zero velocity.
    if (timerStopFlag && initialVelocitySet) {
      horizontalVelocity = verticalVelocity = 0.0;
      timer.stop();
      closeButton.setEnabled(true);
    }
    initialVelocitySet = true;

    // Each tick sends one axis-velocity command that keeps exclusive access at the end and then
    // reads its response, so commands and responses stay paired on the pad thread.
    Object[] args = new Object[4];
    args[0] = new Integer(TrackerPadThread.SET_AXIS_VELOCITY);
    args[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
    args[2] = new Double(horizontalVelocity);
    args[3] = new Double(verticalVelocity);
    padThread.sendCommand(args);
    padThread.receiveResponse();
  }

  /**
   * Maps the pixel offset from the centre to rates at 1.570796 per 500 pixels. With xCenter 200
   * and x 450, the horizontal rate is -250 / 500 * 1.570796, about -0.785, so moving right gives a
   * negative rate. With yCenter 200 and y 100, the vertical rate is about -0.314, and backsight
   * mode flips that sign.
   */
  private void calculateVelocity(int x, int y) {
    horizontalVelocity = (double) (-(x - xCenter)) / 500.0 *
        1.570796;
    verticalVelocity = (double) (y - yCenter) / 500.0 * 1.570796;
    if (backsightMode)
      verticalVelocity = -verticalVelocity;
  }

  void dragPanel_mousePressed(MouseEvent e) {
    // A press while the timer is still running, such as during the tick that sends the stop, is
    // ignored, so a drive in progress is never restarted.
    if (!timer.isRunning()) {
      // The centre is computed again on each press from the drag panel's current bounds, so
      // resizing the dialog moves it.
      xCenter = dragPanel.getX() + dragPanel.getWidth() / 2;
      yCenter = dragPanel.getY() + dragPanel.getHeight() / 2;
      calculateVelocity(e.getX(), e.getY());
      initialVelocitySet = false;
      timerStopFlag = false;
      // Close stays disabled until onTimer stops the timer. The window's close action is not,
      // so doClose ends a drive in progress before it drops the timer.
      closeButton.setEnabled(false);
      timer.start();
    }
  }

  void dragPanel_mouseReleased(MouseEvent e) {
    // Only sets the flag; the timer performs the actual stop on its next tick, as described in
    // onTimer.
    timerStopFlag = true;
  }

  void dragPanel_mouseDragged(MouseEvent e) {
    // Only updates the velocity fields; the new values go out on the next timer tick.
    calculateVelocity(e.getX(), e.getY());
  }

  void doClose() {
    // a drive still in progress ends with its zero-rate command
    if (timer.isRunning()) {
      timerStopFlag = initialVelocitySet = true;
      onTimer(null);
    }
    // stop the background measure
    stopBkndMeasure();
    // clean up
    timer = null;
    // After this point the dialog cannot send commands, so it is disposed at once.
    padThread = null;
    dispose();
  }

  void closeButton_actionPerformed(ActionEvent e) {
    doClose();
  }

  void this_windowClosing(WindowEvent e) {
    doClose();
  }

  void searchButton_actionPerformed(ActionEvent e) {
    // The search runs through DriveOptUtil with this dialog set as the parent dialog and with the
    // same pad thread, tracker and length units.
    DriveOptUtil.setParentDialog(this);
    DriveOptUtil.searchTarget(padThread, frame, trk, lengthUnits);
    return;
  }

  /**
   * Starts background measuring if necessary
   * and add a listener to it
   * @param listener the listener to add
   */
  private void startBkndMeasure(FactoryBkndMeasureDataListener listener) {
    // The order of these tags fixes the element indices that updateDisplay reads: the azimuth
    // output at 0, the azimuth status at 1, the elevation output at 2 and the elevation status at
    // 3.
    DataTag tags[] = new DataTag[4];
    //
    // set up the array of tags to get, to indicate where in the array of
    // data are the correct elements
    //
    tags[0] = new DataTagDouble("az_motor_in.output");
    tags[1] = new DataTagUnsigned16("az_motor_in.status");
    tags[2] = new DataTagDouble("el_motor_in.output");
    tags[3] = new DataTagUnsigned16("el_motor_in.status");
    Object errors[] =
        DriveOptUtil.startBkndMeasure(padThread, tags, listener);
    // A non-null first error entry means the start failed. The dialog is disposed, and the
    // constructor's isDisplayable check then skips setVisible.
    if (errors[0] != null) {
      JOptionPane.showMessageDialog(this,
                                    TrackerPad.res.getString(
          "Start_Measure_Failure"),
                                    TrackerPad.res.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
      dispose();
    }
    return;
  }

  /**
   * Stops the background measure
   */
  private void stopBkndMeasure() {
    Object errors[] = DriveOptUtil.stopBkndMeasure(padThread, bkndListener);
    // A stop failure is only reported, and callers still go on to dispose the dialog.
    if (errors[0] != null) {
      JOptionPane.showMessageDialog(this,
                                    TrackerPad.res.getString(
          "Stop_Measure_Failure"),
                                    TrackerPad.res.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
    }
    return;
  }

  void HighlightBeam_actionPerformed(ActionEvent e) {
    //
    // highlight the beam
    //
    Object[] args = new Object[2];
    args[0] = new Integer(TrackerPadThread.HIGHLIGHT_BEAM);
    args[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
    try {
      // The listener is registered before the command is sent, so its completion callback cannot
      // be missed.
      padThread.addThreadListener(highlightListener);
    }
    catch (TooManyListenersException ex) {
      // If the pad thread refuses the listener, the command is not sent and the cursor is left as
      // it is.
      JOptionPane.showMessageDialog(this,
                                  TrackerPad.res.getString("Too_Many_Listener"),
                                  TrackerPad.res.getString("Internal_Error"),
                                  JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The hourglass stays until highlightCmdComplete runs restoreCursor.
    setCursor();
    padThread.sendCommand(args);
  }

  /**
   * The listener class for the background measuring
   */
  private class BkndMeasureData
      implements smx.tracker.event.FactoryBkndMeasureDataListener, Runnable {
    /**
     * Only the latest event is kept. If several events arrive before the queued run executes, each
     * run uses the event stored at that moment.
     */
    FactoryBkndMeasureDataEvent data;

    public void dataAvailable(FactoryBkndMeasureDataEvent evt) {
      data = evt;
      // The event is handed to the Swing event thread, because updateDisplay changes Swing
      // components and may show dialogs.
      SwingUtilities.invokeLater(this);
    }

    public void run() {
      updateDisplay(data);
    }
  }

  /**
   * Passes the window-closing event to doClose, so closing the window behaves like the Close
   * button.
   */
  class VisualDrive_this_windowAdapter extends WindowAdapter {
    VisualDrive adaptee;

    VisualDrive_this_windowAdapter(VisualDrive adaptee) {
      this.adaptee = adaptee;
    }

    public void windowClosing(WindowEvent e) {
      adaptee.this_windowClosing(e);
    }
  }

  /**
   * The ThreadListener
   */
  private class highlightCmdComplete
      implements ThreadListener, Runnable {

    public void commandComplete() {
      // The listener removes itself first, so the next highlight click can register it again.
      padThread.removeThreadListener(this);
      SwingUtilities.invokeLater(this);
    }

    public void run() {
      // Runs on the event thread: it reads the highlight command's response and then clears the
      // wait cursor set when the command was sent.
      padThread.receiveResponse();
      restoreCursor();
    }
  }
}
