/*
 * Shows a live readout of the tracker's distance and closure value, runs an ADM test that records
 * accuracy and deviation results in a table, and edits the ADM settings. User actions build
 * Object[] command blocks whose first element is an Integer code and hand them to
 * parentTabPane.doThreadTransaction. Completion listeners then read the reply with
 * opChecksThread.peekResponse, where a null first element means success, and finish their work on
 * the Swing event thread through invokeLater. The Start/Stop button's text holds the test state: a
 * successful start reply flips it to Stop_Test and enables Measure, and a stop reply flips it
 * back. Each successful measurement reply adds one row to the results table.
 */
package smx.tracker.apps4xxx.operationalchecks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import smx.tracker.DataTag;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.XMath;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.apps4xxx.utility.tools.XTime;
import smx.tracker.apps4xxx.utility.tools.XTool;

public class OpChecksADMPane extends OpChecksPanel {

    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    Border border1;
    TitledBorder titledBorder2;
    Border border2;
    Border border3;
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JTextField ctrlInter = new JTextField();
    JTextField ctrlClosure = new JTextField();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel1Units = new JLabel();
    JLabel jLabel2Units = new JLabel();
    JLabel jLabel3Units = new JLabel();
    JTextField ctrlAccuracy = new JTextField();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    Border border4;
    TitledBorder titledBorder1;
    Border border5;
    JPanel jPanel6 = new JPanel();
    GridLayout gridLayout3 = new GridLayout();
    JButton ctrlStartStop = new JButton();
    JButton ctrlSettings = new JButton();
    JButton ctrlMeasure = new JButton();
    /**
     * Four table columns, the first three shared from the superclass; SetDeviationResults builds
     * rows whose delimiter-separated fields follow this same order: position, date, time,
     * accuracy.
     */
    public final OpChecksTableColumnData columns[] = {
        referencePositionColumn, dateColumn, timeColumn,
        new OpChecksTableColumnData(res.getString("Accuracy"), 100, SwingConstants.RIGHT)
    };
    String resultHeading;
    /**
     * True from the moment a start command is sent until a stop is requested or the start fails;
     * while true, displayTargetPosition does not call handleBeamBreak on a bad status.
     */
    private boolean btestInProgress = false;
    private StartStopTestCompleteListener startStopTestListener;
    private ADMMeasureCompleteListener admMeasureListener;
    /**
     * Sample count sent with each ADM_TEST_MEASURE command; replaced by setADMSettings.
     */
    private int nIfSamples = 1000;
    /**
     * Measurement time in seconds; it is read from and written to the instrument in microseconds,
     * so the default 15 corresponds to 15000000.
     */
    private double nMeasTimeSecs = 15d;
    private boolean setBacksight, setResetPt;
    private OpChecksADMSettingsDlg admSettingsDlg;
    private ADMMeasureTimeReadListener admMeasureTimeReadListener;
    /**
     * Set only when this pane's own ENABLE_ADM command succeeded, so onFocusLost sends DISABLE_ADM
     * only for power this pane turned on.
     */
    private boolean admIsTurnedOn;
    GridLayout gridLayout2 = new GridLayout();

    public OpChecksADMPane(String title) {
        super(title);

        parentTabPane = OperationalChecks.parentApp;
        opChecksThread = OperationalChecks.parentAppCommandThread;
        // Created once here, unlike the start/stop and measure listeners, which are created on
        // first use and then reused.
        admMeasureTimeReadListener = new ADMMeasureTimeReadListener(this);

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        super.initialize();
        // The table receives this pane's four columns and is placed in the lower half by the
        // layout below.
        resultsPanel = new OpChecksTableDisplay(null, columns, null);

        border3 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), res.getString("Position_Monitor")),BorderFactory.createEmptyBorder(2, 2, 2, 2));
        border1 = BorderFactory.createLineBorder(Color.white,1);
        titledBorder2 = new TitledBorder(border1,res.getString("Tests_Detailed"));
        border2 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(2,2,2,2));
        border4 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
        titledBorder1 = new TitledBorder(border4,res.getString("Tests"));
        border5 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(2,2,2,2));
        // Two-row grid: the readout panel jPanel1 goes on top and the table-and-buttons panel
        // jPanel2 below (the row count is set further down).
        this.setLayout(gridLayout2);
        jPanel1.setLayout(gridLayout1);
        jPanel1.setBorder(border3);
        jPanel1.setMaximumSize(new Dimension(2147483647, 2147483647));
        jPanel1.setMinimumSize(new Dimension(200, 125));
        jPanel1.setPreferredSize(new Dimension(50, 50));
        jPanel2.setBorder(border2);
        jPanel2.setMinimumSize(new Dimension(200, 125));
        jPanel2.setPreferredSize(new Dimension(50, 50));
        jPanel2.setLayout(gridBagLayout3);
        gridLayout1.setColumns(2);
        gridLayout1.setHgap(25);
        jPanel3.setLayout(gridBagLayout1);
        jPanel4.setLayout(gridBagLayout2);
        ctrlInter.setBackground(Color.black);
        ctrlInter.setFont(new java.awt.Font("SansSerif", Font.BOLD, 30));
        ctrlInter.setEditable(false);
        ctrlInter.setHorizontalAlignment(SwingConstants.RIGHT);
        ctrlClosure.setBackground(Color.black);
        ctrlClosure.setFont(new java.awt.Font("SansSerif", Font.BOLD, 30));
        ctrlClosure.setForeground(Color.white);
        ctrlClosure.setEditable(false);
        ctrlClosure.setHorizontalAlignment(SwingConstants.RIGHT);

        // The units caption is the unit display name cut to its first four characters and wrapped
        // in parentheses, so a name such as inches becomes (inch) while a three-letter name stays
        // whole; the same text labels all three readouts.
        StringBuffer unitName = new StringBuffer(100);
        unitName.append(parentTabPane.localLinearUnits.displayName());
        StringBuffer unitsBuffer = new StringBuffer(100);
        if (unitName.length() > 4) {
            unitsBuffer.append("(").append(unitName.substring(0, 4)).append(")");
        } else {
            unitsBuffer.append("(").append(unitName).append(")");
        }
        String unitsText = unitsBuffer.toString();

        jLabel1Units.setText(unitsText);
        jLabel2Units.setText(unitsText);
        jLabel3Units.setText(unitsText);

        jLabel1Units.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1Units.setVerticalTextPosition(SwingConstants.TOP);
        jLabel2Units.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel2Units.setVerticalTextPosition(SwingConstants.TOP);
        jLabel3Units.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel3Units.setVerticalTextPosition(SwingConstants.TOP);
        jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 25));
        jLabel1.setText(res.getString("3D"));
        jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 25));
        jLabel2.setText(res.getString("Cl"));
        jLabel3.setFont(new java.awt.Font("SansSerif", Font.BOLD, 25));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText(res.getString("Accuracy"));
        ctrlAccuracy.setBackground(Color.black);
        ctrlAccuracy.setFont(new java.awt.Font("SansSerif", Font.BOLD, 30));
        ctrlAccuracy.setForeground(Color.white);
        ctrlAccuracy.setEditable(false);
        ctrlAccuracy.setHorizontalAlignment(SwingConstants.RIGHT);
        setMaximumSize(new Dimension(5000, 4000));
        setMinimumSize(new Dimension(550, 425));
        setPreferredSize(new Dimension(550, 425));
        // Each resize refits the readout fonts to the new size.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                onComponentResized(e);
            }
        });
        // Seven rows, one for each button added at the end of this method.
        jPanel6.setLayout(gridLayout3);
        gridLayout3.setColumns(1);
        gridLayout3.setRows(7);
        gridLayout3.setVgap(1);
        ctrlStartStop.setMnemonic('T');
        ctrlStartStop.setText(res.getString("Start_Test"));
        ctrlStartStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ctrlStartStop_actionPerformed(e);
            }
        });
        ctrlHome.setMnemonic('H');
        ctrlHome.setText(res.getString("Home"));
        ctrlHome.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHome(e);
            }
        });
        ctrlSettings.setText(res.getString("Settings_"));
        ctrlSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onADMSettings(e);
            }
        });
        ctrlMeasure.setText(res.getString("Measure"));
        ctrlMeasure.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMeasure(e);
            }
        });
        // Measure stays disabled until a start command succeeds.
        ctrlMeasure.setEnabled(false);
        ctrlMeasure.setMnemonic('M');
        gridLayout2.setRows(2);
        this.add(jPanel1, null);
        jPanel1.add(jPanel3, null);
        // The left column holds the captions with their unit labels beneath them; the two readouts
        // sit in the right column, each spanning two rows and taking the extra space.
        jPanel3.add(ctrlInter, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
        jPanel3.add(ctrlClosure, new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
        jPanel3.add(jLabel1,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
        jPanel3.add(jLabel1Units,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0   ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
        jPanel3.add(jLabel2,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0   ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
        jPanel3.add(jLabel2Units,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0   ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
        jPanel1.add(jPanel4, null);
        // The accuracy caption, its units and its readout stack in the right half of the top
        // panel.
        jPanel4.add(jLabel3,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 2, 5, 2), 5, 5));
        jPanel4.add(jLabel3Units,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0   ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));
        jPanel4.add(ctrlAccuracy,   new GridBagConstraints(0, 2, 1, 2, 1.0, 1.0   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 2, 2, 2), 15, 15));
        add(jPanel2, null);
        jPanel2.add(resultsPanel,    new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 200, 100));
        jPanel2.add(jPanel6,    new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0   ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 5, 2, 2), 0, 25));
        jPanel6.add(ctrlSettings, null);
        jPanel6.add(ctrlStartStop, null);
        jPanel6.add(ctrlHome, null);
        jPanel6.add(ctrlMeasure, null);
        jPanel6.add(ctrlClear, null);
        jPanel6.add(ctrlSave, null);
        jPanel6.add(ctrlSaveAs, null);
    }

    /**
     * Sizes one font for all three readouts from whichever of the distance and closure texts is
     * wider, both measured with ctrlInter's current font; a tie goes to ctrlInter. Nothing changes
     * when both texts are empty or when XTool.calculateMaxFontThatFits returns null.
     */
    final void onComponentResized(ComponentEvent e) {
        Font font = null;
        font = ctrlInter.getFont();
        FontMetrics fm = ctrlInter.getFontMetrics(font);
        int fw1, fw2;    //font widths
        fw1 = fm.stringWidth(ctrlInter.getText());
        fw2 = fm.stringWidth(ctrlClosure.getText());
        // Empty texts give no width to fit, so the font is left as it is until some value is
        // shown.
        if (Math.max(fw1, fw2) == 0)
            return;

        Font newfont;
        if (fw1 < fw2) //use closure font for both fields
        {
            // The closure field has the wider text, so a font fitted to it also fits the shorter
            // distance text.
            if ((newfont = XTool.calculateMaxFontThatFits(ctrlClosure, oldDimension)) == null)
                return;
        } else        // use interferometer font for both fields
        {
			if ((newfont = XTool.calculateMaxFontThatFits(ctrlInter, oldDimension)) == null)
                return;
        }

        ctrlInter.setFont(newfont);
        ctrlClosure.setFont(newfont);
        ctrlAccuracy.setFont(newfont);
    }

    /**
     * Called for each new position; shows the radial distance and a closure value computed from
     * the uncorrected distance scaled by 1000000 for the current target type and sight mode.
     */
    public void displayTargetPosition() {
        double[] valArray = new double[3];
        valArray[0] = parentTabPane.radialDistance;
        valArray[1] = parentTabPane.azimuthAngle;
        valArray[2] = parentTabPane.zenithAngle;
        ctrlInter.setText(
                parentTabPane.localLinearUnits.convertToDisplayStr(valArray[0]));
        double afterClosure = parentTabPane.closureMath.getClosureAgainstTMR(parentTabPane.targetType,
                parentTabPane.sightMode, 1000000 * parentTabPane.radialDistanceUnCorrected);
        ctrlClosure.setText(
                parentTabPane.localLinearUnits.convertToDisplayStr(afterClosure));
        // The first displayed values trigger one font fit, because a resize before any text was
        // shown returned early.
        if (!fontCalculatedOnce) {
            onComponentResized(null);
            fontCalculatedOnce = true;
        }
        // A nonzero overall status turns both readouts red; outside a running test it is also
        // passed to the superclass's beam-break handling, while during a test that call is
        // skipped.
        if (parentTabPane.overallStatus == 0) {
            ctrlInter.setForeground(Color.white);
            ctrlClosure.setForeground(Color.white);
        } else {
            ctrlInter.setForeground(Color.red);
            ctrlClosure.setForeground(Color.red);
            if (!btestInProgress)
                super.handleBeamBreak();
        }
    }

    /**
     * sets the test values in the textfield
     * @param measData_X double[] 5 element array which contains point deviation data
     */
    void SetDeviationResults(double[] measData_X) {
        // Expected layout: index 0 is the accuracy, 1 to 3 the deviation, and 4 a time value that
        // XTime formats for both the date and the time column.
        double accuracy = measData_X[0];
        double[] dev3DArray = new double[]{
            measData_X[1], measData_X[2], measData_X[3],};
        String accuracyFormatted = parentTabPane.localLinearUnits.convertToDisplayStr(accuracy);
        ctrlAccuracy.setText(accuracyFormatted);
        // The x, y and z values formatted below are the ones left in dev3DArray after this call.
        XMath.pointSphereToCart(dev3DArray);
        String xFormatted = parentTabPane.localLinearUnits.convertToDisplayStr(dev3DArray[0]);
        String yFormatted = parentTabPane.localLinearUnits.convertToDisplayStr(dev3DArray[1]);
        String zFormatted = parentTabPane.localLinearUnits.convertToDisplayStr(dev3DArray[2]);
        StringBuffer dataLine = new StringBuffer(256);
        // The three coordinates share one column, separated by two spaces; date, time and accuracy
        // follow, each after dataDelimiter.
        dataLine.append(xFormatted).append("  ").append(yFormatted).append("  ").append(zFormatted).append(dataDelimiter);
        dataLine.append(XTime.getDate(measData_X[4])).append(dataDelimiter);
        dataLine.append(XTime.getTime(measData_X[4])).append(dataDelimiter);
        dataLine.append(accuracyFormatted);
        updateResults(dataLine.toString());
    }

    /**
     * Asks the user to place the SMR before sending START_ADM_TEST; only the Cancel choice returns
     * early. Buttons are disabled before the command is sent so nothing else starts while it runs,
     * and StartStopTestCompleteListener restores them from the reply.
     */
    private void runStartTest() {
        int status = JOptionPane.showOptionDialog(this, res.getString("Please_place_the_SMR") + "\n" +
                res.getString("The_test_starts_by"),res.getString("Instruction"),JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE,
                null,null,null);
        if(status == JOptionPane.CANCEL_OPTION) return;
        ctrlClear.setEnabled(false);
        ctrlSave.setEnabled(false);
        ctrlSaveAs.setEnabled(false);
        ctrlStartStop.setEnabled(false);
        ctrlSettings.setEnabled(false);
        ctrlHome.setEnabled(false);
        btestInProgress = true;
        Object[] cmdBlock = new Object[1];
        cmdBlock[0] = new Integer(OpChecksThread.START_ADM_TEST);
        if(startStopTestListener == null)
            startStopTestListener = new StartStopTestCompleteListener();
        // The same listener instance handles both the start and the stop reply, telling them apart
        // by the button text.
        parentTabPane.doThreadTransaction(cmdBlock, "", startStopTestListener);
    }

    private void runStopTest(boolean appCancelled) {
        //commmand to stop Test
        btestInProgress = false;
        if(appCancelled) {  //if user cancels this test, then cancel the running command
            Object[] cmdBlock = new Object[1];
            cmdBlock[0] = new Integer(OpChecksThread.STOP_ADM_TEST);
            parentTabPane.doThreadTransaction(cmdBlock,"",startStopTestListener);
        }
    }

    /**
     * The button's current text decides the action; any other text does nothing.
     */
    void ctrlStartStop_actionPerformed(ActionEvent e) {
        if (ctrlStartStop.getText().equals(res.getString("Start_Test"))) {
            runStartTest();
        }
        else if (ctrlStartStop.getText().equals(res.getString("Stop_Test"))) {
            runStopTest(true);
        }
    }

    /**
     * When the instrument is ADM capable but not enabled, ENABLE_ADM is sent with the extra true
     * argument and its reply is read with peekResponse right after the call, with no listener
     * involved.
     */
    protected void onFocusGained() {
        if (parentTabPane.admCapable && !parentTabPane.admEnabled) {
            //turn on ADM power
            Object[] admOnCmd = new Object[1];
            admOnCmd[0] = new Integer(OpChecksThread.ENABLE_ADM);
            parentTabPane.doThreadTransaction(admOnCmd, "", null, true);
            Object[] admOnResponse = opChecksThread.peekResponse();
            // Success is a reply whose first element is null; a missing or failed reply leaves
            // admIsTurnedOn unchanged.
            if (admOnResponse != null && admOnResponse[0] == null)
                admIsTurnedOn = true;
        }
        super.onFocusGained();
    }

    /**
     * Leaving the pane powers the ADM back off if this pane turned it on, and asks the worker to
     * stop a test that is still running, judged by the button showing Stop_Test.
     */
    protected void onFocusLost() {
        super.onFocusLost();
        if(admIsTurnedOn) { //turn off ADM power
            Object[] admOffCmd = new Object[1];
            admOffCmd[0] = new Integer(OpChecksThread.DISABLE_ADM);
            parentTabPane.doThreadTransaction(admOffCmd, "", null);
        }
        if(ctrlStartStop.getText().equals(res.getString("Stop_Test")))
            runStopTest(true);
    }

    /**
    *  Overrides superclass method to modify  behavior
    *
    *  @param  value  false = disable all the components in this pane
    *                    true = enable all the components in this pane
    */
    protected void enableAllControls(boolean value) {
        // Only the start/stop, settings and home buttons are toggled; Measure, Clear and the save
        // buttons keep their state, which the test listeners manage.
        ctrlStartStop.setEnabled(value);
        ctrlSettings.setEnabled(value);
        ctrlHome.setEnabled(value);
    }

    /**
     * Sends one ADM_TEST_MEASURE with the current sample count; Measure stays disabled until
     * ADMMeasureCompleteListener re-enables it, so the button cannot queue a second measurement
     * before the reply.
     */
    void onMeasure(ActionEvent ae) {
        ctrlMeasure.setEnabled(false);
        Object[] cmdBlock = new Object[2];
        cmdBlock[0] = new Integer(OpChecksThread.ADM_TEST_MEASURE);
        cmdBlock[1] = new Integer(nIfSamples);

        if (admMeasureListener == null)
            admMeasureListener = new ADMMeasureCompleteListener();
        parentTabPane.doThreadTransaction(cmdBlock, "", admMeasureListener);
    }

    /**
     * Reads the stored measurement time and creates the settings dialog; the dialog is shown by
     * ADMMeasureTimeReadListener, whose run is queued with invokeLater and so runs after this
     * handler has assigned admSettingsDlg.
     */
    void onADMSettings(ActionEvent ae) {
        DataTag[] inTag = new DataTag[1];
        inTag[0] = new DataTagUnsigned32("adm_meas_time.int_output");
        Object[] cmdBlock = new Object[2];
        cmdBlock[0] = new Integer(OpChecksThread.READ_ONE_TIME_DATA);
        cmdBlock[1] = inTag;
        parentTabPane.doThreadTransaction(cmdBlock, "", admMeasureTimeReadListener);

        admSettingsDlg = new OpChecksADMSettingsDlg(this, res.getString("ADM_Settings"), true);
    }

    /**
     * Applies settings from the dialog: index 0 is an Integer sample count and index 1 a Double
     * time in seconds. The time is written to adm_meas_time.int_output in whole microseconds,
     * truncated, so 15.5 seconds becomes 15500000 and 0.0000015 seconds becomes 1.
     */
    void setADMSettings(Object[] settings) {
        nIfSamples = ((Integer)settings[0]).intValue();
        P.rintln(" IF samples = " + nIfSamples);
        nMeasTimeSecs = ((Double)settings[1]).doubleValue();
        P.rintln(" ADM meas time = " + nMeasTimeSecs);
        DataTag[] outTag = new DataTag[1];
        outTag[0] = new DataTagUnsigned32("adm_meas_time.int_output");
        Object[] inValue = new Object[1];
        inValue[0] = new Long((long) (nMeasTimeSecs * 1000000));
        P.rintln(" ADM meas time (micro secs)= " + ((Long)inValue[0]).longValue());
        Object[] cmdBlock = {new Integer(OpChecksThread.WRITE_ONE_TIME_DATA), outTag, inValue};
        parentTabPane.doThreadTransaction(cmdBlock, "", null);
    }

    /**
     * Handles the reply to the measurement-time read on the Swing thread: on success it converts
     * microseconds to seconds (15000000 becomes 15.0) and loads the dialog with the four current
     * settings; the dialog is shown whether or not the read succeeded.
     */
    private class ADMMeasureTimeReadListener implements ThreadListener, Runnable {
        private OpChecksADMPane pane;

        private ADMMeasureTimeReadListener(OpChecksADMPane parentPane) {
            pane = parentPane;
        }

        public void commandComplete() {
            javax.swing.SwingUtilities.invokeLater(this);
        }

        public void run() {
            Object[] data = opChecksThread.peekResponse();
            if (data[0] == null) {
                Object[] rtnData = (Object[]) data[2];
                nMeasTimeSecs = ((Long)rtnData[0]).longValue() / 1000000d;
                Object[] settingsData = new Object[4];
                settingsData[0] = new Integer(nIfSamples);
                settingsData[1] = new Double(nMeasTimeSecs);
                settingsData[2] = new Boolean(setBacksight);
                settingsData[3] = new Boolean(setResetPt);
                admSettingsDlg.setUserSettings(settingsData);
            }
            admSettingsDlg.setLocationRelativeTo(pane);
            admSettingsDlg.show();
        }
    }

    /**
     * Reply handler shared by start and stop. commandComplete takes the reply before queueing run,
     * and run decides by the button text whether a start or a stop has just finished.
     */
    private class StartStopTestCompleteListener implements ThreadListener, Runnable {
        Object[] responseData = null;
        public void commandComplete() {
            responseData = opChecksThread.peekResponse();
            javax.swing.SwingUtilities.invokeLater(this);
        }

        public void run() {
            // Only a present reply with a null first element counts as success.
            if (responseData != null && (responseData == null || responseData[0] == null)) {
                if (ctrlStartStop.getText().equals(res.getString("Start_Test"))) {
                    ctrlStartStop.setEnabled(true);
                    ctrlStartStop.setText(res.getString("Stop_Test"));
                    ctrlMeasure.setEnabled(true);
                } else if (ctrlStartStop.getText().equals(res.getString("Stop_Test"))) {
                    ctrlStartStop.setEnabled(true);
                    ctrlStartStop.setText(res.getString("Start_Test"));
                    ctrlSettings.setEnabled(true);
                    ctrlHome.setEnabled(true);
                    ctrlMeasure.setEnabled(false);
                    // Clear and the save buttons are offered again only when the table holds data.
                    if(resultsPanel.isDataAvailable()) {
                        ctrlClear.setEnabled(true);
                        ctrlSave.setEnabled(true);
                        ctrlSaveAs.setEnabled(true);
                    }
                }
            } else { // no response or command failed
                // On failure or no response the in-progress flag is cleared. Passing false
                // means no further command is sent.
                runStopTest(false);
                // A failed start restores the controls that runStartTest disabled.
                if (ctrlStartStop.getText().equals(res.getString("Start_Test"))) {
                    enableAllControls(true);
                    if(resultsPanel.isDataAvailable()) {
                        ctrlClear.setEnabled(true);
                        ctrlSave.setEnabled(true);
                        ctrlSaveAs.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Handles each measurement reply: a successful one carrying data at index 2 updates the
     * accuracy readout and adds a results row. Start/Stop and Measure are re-enabled in every case
     * so the user can measure again or stop.
     */
    private class ADMMeasureCompleteListener implements ThreadListener, Runnable {
        private Object[] data;

        public void commandComplete() {
            data = opChecksThread.peekResponse();
            javax.swing.SwingUtilities.invokeLater(this);

        }

        public void run() {
            // A null first element alone is not enough; index 2 must also hold the double[] that
            // SetDeviationResults reads.
            if (data[0] == null && data[2] != null) {
                // show the deviation results of this measurement
                SetDeviationResults((double[])data[2]);
            }
            ctrlStartStop.setEnabled(true);
            ctrlMeasure.setEnabled(true);
        }
    }
}
