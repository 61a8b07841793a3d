/*
 * Swing pane that runs tracker repeatability checks in three modes (closure, static and dynamic).
 * It shows live distance, azimuth and zenith, and adds one delimited row per result to a results
 * table. Start and Stop send command arrays through parentTabPane.doThreadTransaction. Each reply
 * reaches a listener whose commandComplete reads the response and passes the Swing work to
 * invokeLater. The handlers and listeners share btestInProgress, testType, referenceSpherPosition
 * and bdisplayRefPosInResults. A test must report started before Measure or incoming static data
 * is acted on, and a completed stop clears the reference for the next test.
 */
package smx.tracker.apps4xxx.operationalchecks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import smx.tracker.MeasurePointData;
import smx.tracker.apps4xxx.utility.DoubleValidatingDocument;
import smx.tracker.apps4xxx.utility.InputDialog;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.XMath;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.apps4xxx.utility.tools.XTime;
import smx.tracker.apps4xxx.utility.tools.XTool;
import smx.tracker.event.MeasureDataEvent;
import smx.tracker.event.MeasureDataListener;

//---------------------------------------------------------------------------------------------------------------
// R E P E A T A B I L I T Y   P A N E
//---------------------------------------------------------------------------------------------------------------

public class OpChecksRepeatabilityPane extends OpChecksPanel {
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
    JTextField ctrlAz = new JTextField();
    JTextField ctrlZe = new JTextField();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel1Units = new JLabel();
    JLabel jLabel2Units = new JLabel();
    JLabel jLabel3Units = new JLabel();
    JLabel jLabel4Units = new JLabel();
    JTextField ctrlInter = new JTextField();
    JTextField ctrlTotal = new JTextField();
    JPanel jPanel5 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    Border border4;
    TitledBorder titledBorder1;
    Border border5;
    JRadioButton ctrlClosureCheck = new JRadioButton();
    JRadioButton ctrlStaticCheck = new JRadioButton();
    JRadioButton ctrlDynamicCheck = new JRadioButton();
    ButtonGroup testButtonGroup = new ButtonGroup();
    GridLayout gridLayout2 = new GridLayout();
    ImageIcon closureImage;
    ImageIcon pressedClosureImage;
    ImageIcon staticImage;
    ImageIcon pressedStaticImage;
    ImageIcon dynamicImage;
    ImageIcon pressedDynamicImage;
    JPanel jPanel6 = new JPanel();
    GridLayout gridLayout3 = new GridLayout();
    JButton ctrlStartStop = new JButton();
    JButton ctrlMeasure = new JButton();
    /**
     * Eleven columns, and the rows built by SetDeviationResults and onMeasure each have eleven
     * delimited fields in this order: type, reference position, date, time, total, dX, dY, dZ, dR,
     * then the azimuth and zenith differences. Adding or moving a column means changing both row
     * builders.
     */
    public final OpChecksTableColumnData[] columns = {
            new OpChecksTableColumnData("Type", 75, SwingConstants.LEFT),
            referencePositionColumn, dateColumn, timeColumn,
            new OpChecksTableColumnData("Total", 75, SwingConstants.RIGHT),
            dXColumn, dYColumn, dZColumn, dRColumn, dTColumn, dPColumn
    };
    // inner listener that receives interface measurement data; passed along with the static test start/stop commands
    StaticMeasureDataImplementer measureDataListener = new StaticMeasureDataImplementer();
    private String resultHeading; // heading for each datum
    /**
     * Null until a test has a reference. The first measured static sample or the dynamic start
     * reply fills it, and the stop reply clears it. The entries are distance, azimuth, zenith, the
     * order that SetDeviationResults and pointSphereToCart read.
     */
    private double[] referenceSpherPosition = null; // holds spherical coordinates of reference position
    /**
     * True until the first deviation row of a test is written. That row carries the test type and
     * reference XYZ, and later rows leave both columns blank. The stop reply sets it back to true.
     */
    private boolean bdisplayRefPosInResults = true; // displays the result pos only for the first result
    private ArrayList testResults =
            new ArrayList(50); // contains the test results for the static or dynamic test
    private StartTestCompleteListener startTestListener;
    private StopTestCompleteListener stopTestListener;
    private DynamicMeasureCompleteListener dynamicMeasureListener;
    /**
     * Set only when the start reply reports no error, and cleared first thing in runStopTest. Live
     * refreshes, static data batches and dynamic replies therefore stop counting as test data as
     * soon as a stop is requested, before the worker answers.
     */
    private boolean btestInProgress = false;
    /**
     * Starts as STATIC_TEST, matching the static radio button that jbInit selects.
     */
    private int testType = 1;
    private static final int CLOSURE_TEST = 0;
    private static final int STATIC_TEST = 1;
    private static final int DYNAMIC_TEST = 2;
    GridLayout gridLayout4 = new GridLayout();
    /**
     * Created the first time a static test is started and reused for every later static start.
     */
    private InputDialog inputDialogForStaticTest;

    /**
     * parentTabPane and opChecksThread are taken from the OperationalChecks statics before jbInit
     * runs, because jbInit loads images and unit names through parentTabPane. Any exception from
     * jbInit is printed and swallowed, which leaves the pane partly built.
     */
    public OpChecksRepeatabilityPane(String title) {
        super(title);
        parentTabPane = OperationalChecks.parentApp;
        opChecksThread = OperationalChecks.parentAppCommandThread;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Base initialisation runs before the inherited Home, Clear, Save and Save As buttons are
        // configured and placed further down.
        super.initialize();
        // The table is built from the columns array here and added to jPanel2 near the end of this
        // method.
        resultsPanel = new OpChecksTableDisplay(null, columns, null);
        Image imgTemp = parentTabPane.loadImage("opchecksclosure.gif",
                OperationalChecks.parentApp.packagePath);
        // A failed image load only logs. The icon field stays null, and the matching radio button
        // then shows Swing's default indicator.
        if (imgTemp == null)
            System.err.println("Couldn't load image greyclosure");
        else
            closureImage = new ImageIcon(imgTemp);
        imgTemp = parentTabPane.loadImage("opchecksstatic.gif",
                OperationalChecks.parentApp.packagePath);
        if (imgTemp == null)
            System.err.println("Couldn't load image greystatic");
        else
            staticImage = new ImageIcon(imgTemp);
        imgTemp = parentTabPane.loadImage("opchecksdynamic.gif",
                OperationalChecks.parentApp.packagePath);
        if (imgTemp == null)
            System.err.println("Couldn't load image greydynamic");
        else
            dynamicImage = new ImageIcon(imgTemp);

        border3 = BorderFactory.createCompoundBorder(
                new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), res.getString("Position_Monitor")),
                BorderFactory.createEmptyBorder(2, 2, 2, 2));
        border1 = BorderFactory.createLineBorder(Color.white, 1);
        titledBorder2 = new TitledBorder(border1, res.getString("Tests_Detailed"));
        border2 = BorderFactory.createCompoundBorder(titledBorder2, BorderFactory.createEmptyBorder(2, 2, 2, 2));
        border4 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134));
        titledBorder1 = new TitledBorder(border4, res.getString("Tests"));
        border5 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setLayout(gridLayout4);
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
        ctrlAz.setBackground(Color.black);
        ctrlAz.setFont(new Font("SansSerif", Font.BOLD, 30));
        ctrlAz.setForeground(Color.white);
        ctrlAz.setEditable(false);
        ctrlAz.setHorizontalAlignment(SwingConstants.RIGHT);
        ctrlZe.setBackground(Color.black);
        ctrlZe.setFont(new Font("SansSerif", Font.BOLD, 30));
        ctrlZe.setForeground(Color.white);
        ctrlZe.setEditable(false);
        ctrlZe.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 25));
        jLabel1.setText(res.getString("Az"));
        jLabel2.setText(res.getString("Ze"));
        jLabel3.setText(res.getString("Ra"));
        jLabel4.setText(res.getString("3D"));
        StringBuffer angularUnits = new StringBuffer(100);
        angularUnits.append(parentTabPane.localAngularUnits.displayName());
        StringBuffer linearUnits = new StringBuffer(100);
        linearUnits.append(parentTabPane.localLinearUnits.displayName());
        // Unit names longer than four characters are cut to their first four inside parentheses,
        // so an angular unit named "radians" becomes "(radi)". Shorter names are kept whole.
        StringBuffer jLabel1long = new StringBuffer(100);
        if (angularUnits.length() > 4)
            jLabel1long.append("(").append(angularUnits.substring(0, 4)).append(")");
        else
            jLabel1long.append("(").append(angularUnits).append(")");
        StringBuffer jLabel2long = new StringBuffer(100);
        if (linearUnits.length() > 4)
            jLabel2long.append("(").append(linearUnits.substring(0, 4)).append(")");
        else
            jLabel2long.append("(").append(linearUnits).append(")");
        jLabel1Units.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1Units.setVerticalTextPosition(SwingConstants.TOP);
        jLabel2Units.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel2Units.setVerticalTextPosition(SwingConstants.TOP);
        jLabel3Units.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel3Units.setVerticalTextPosition(SwingConstants.TOP);
        jLabel4Units.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel4Units.setVerticalTextPosition(SwingConstants.TOP);
        // The Az and Ze labels take the angular unit, and the Ra and 3D labels take the linear
        // one.
        jLabel1Units.setText(jLabel1long.toString());
        jLabel2Units.setText(jLabel1long.toString());
        jLabel3Units.setText(jLabel2long.toString());
        jLabel4Units.setText(jLabel2long.toString());
        jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 25));
        jLabel3.setFont(new java.awt.Font("SansSerif", Font.BOLD, 25));
        ctrlInter.setBackground(Color.black);
        ctrlInter.setFont(new Font("SansSerif", Font.BOLD, 30));
        ctrlInter.setForeground(Color.white);
        ctrlInter.setEditable(false);
        ctrlInter.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setFont(new java.awt.Font("SansSerif", Font.BOLD, 25));
        ctrlTotal.setBackground(Color.black);
        ctrlTotal.setFont(new Font("SansSerif", Font.BOLD, 30));
        ctrlTotal.setForeground(Color.white);
        ctrlTotal.setEditable(false);
        ctrlTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        setMaximumSize(new Dimension(5000, 4000));
        setMinimumSize(new Dimension(550, 425));
        setPreferredSize(new Dimension(550, 425));
        // Each resize refits the shared font of the four value fields through onComponentResized.
        this.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                onComponentResized(e);
            }
        });
        jPanel5.setBorder(border5);
        jPanel5.setMaximumSize(new Dimension(85, 47));
        jPanel5.setMinimumSize(new Dimension(95, 47));
        jPanel5.setPreferredSize(new Dimension(95, 47));
        jPanel5.setLayout(gridLayout2);
        ctrlClosureCheck.setIcon(closureImage);
        ctrlClosureCheck.setText(res.getString("Closure"));
        ctrlClosureCheck.setPreferredSize(new Dimension(100, 47));
        ctrlClosureCheck.setMaximumSize(new Dimension(1000, 470));
        ctrlClosureCheck.setMinimumSize(new Dimension(100, 47));
        ctrlClosureCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClosureTestSelected(e);
            }
        });
        ctrlStaticCheck.setIcon(staticImage);
        ctrlStaticCheck.setText(res.getString("Static"));
        ctrlStaticCheck.setPreferredSize(new Dimension(100, 47));
        ctrlStaticCheck.setMaximumSize(new Dimension(1000, 470));
        ctrlStaticCheck.setMinimumSize(new Dimension(100, 47));
        ctrlStaticCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onStaticTestSelected(e);
            }
        });
        ctrlDynamicCheck.setIcon(dynamicImage);
        ctrlDynamicCheck.setText(res.getString("Dynamic"));
        ctrlDynamicCheck.setPreferredSize(new Dimension(100, 47));
        ctrlDynamicCheck.setMaximumSize(new Dimension(1000, 470));
        ctrlDynamicCheck.setMinimumSize(new Dimension(100, 47));
        ctrlDynamicCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onDynamicTestSelected(e);
            }
        });
        ctrlMeasure.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMeasure(e);
            }
        });
        // Measure stays disabled until a closure or dynamic test reports started. Nothing enables
        // it for a static test.
        ctrlMeasure.setEnabled(false);
        ctrlMeasure.setMnemonic('M');
        gridLayout4.setRows(2);
        ctrlStartStop.setMnemonic('T');
        ctrlHome.setMnemonic('H');
        testButtonGroup.add(ctrlClosureCheck);
        testButtonGroup.add(ctrlStaticCheck);
        testButtonGroup.add(ctrlDynamicCheck);
        // setSelected does not fire the radio button's action listener, so the handler is called
        // directly to make testType and the highlight colours agree with the selection.
        ctrlStaticCheck.setSelected(true);
        onStaticTestSelected(null);
        gridLayout2.setColumns(1);
        gridLayout2.setRows(3);
        gridLayout2.setVgap(5);
        jPanel6.setLayout(gridLayout3);
        gridLayout3.setColumns(1);
        gridLayout3.setRows(6);
        gridLayout3.setVgap(1);
        ctrlStartStop.setText(res.getString("Start_Test"));
        ctrlStartStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ctrlStartStop_actionPerformed(e);
            }
        });
        ctrlHome.setText(res.getString("Home"));
        ctrlHome.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHome(e);
            }
        });
        ctrlMeasure.setText(res.getString("Measure"));
        // gridLayout4 has two rows, and the order of the add calls puts the position monitor
        // (jPanel1) on top and the test panel (jPanel2) below.
        add(jPanel1, null);
        jPanel1.add(jPanel3, null);
        // Each value field spans two grid rows in column 1, beside a name label and a units label
        // stacked in column 0.
        jPanel3.add(ctrlAz, new GridBagConstraints(1, 0, 1, 2, 1.0d, 1.0d
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
        jPanel3.add(ctrlZe, new GridBagConstraints(1, 2, 1, 2, 1.0d, 1.0d
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
        jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
        jPanel3.add(jLabel1Units, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
        jPanel3.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
        jPanel3.add(jLabel2Units, new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
        jPanel1.add(jPanel4, null);
        jPanel4.add(ctrlInter, new GridBagConstraints(1, 0, 1, 2, 1.0d, 1.0d
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
        jPanel4.add(ctrlTotal, new GridBagConstraints(1, 2, 1, 2, 1.0d, 1.0d
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
        jPanel4.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
        jPanel4.add(jLabel3Units, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
        jPanel4.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
        jPanel4.add(jLabel4Units, new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
        add(jPanel2, null);
        jPanel2.add(jPanel5, new GridBagConstraints(0, 0, 1, 1, 0.0d, 1.0d
                , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 5), 0, 0));
        jPanel5.add(ctrlClosureCheck, null);
        jPanel5.add(ctrlStaticCheck, null);
        jPanel5.add(ctrlDynamicCheck, null);
        // The table sits in the middle column with weight 1.0 in both directions. It takes all
        // spare space while the test-type column and the button column keep their preferred
        // widths.
        jPanel2.add(resultsPanel,
                new GridBagConstraints(1, 0, 1, 1, 1.0d, 1.0d
                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 200, 100));
        jPanel2.add(jPanel6, new GridBagConstraints(2, 0, 1, 1, 0.0d, 1.0d
                , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 5, 2, 2), 0, 25));
        // The six buttons fill the six rows of gridLayout3 from top to bottom in this order.
        jPanel6.add(ctrlStartStop, null);
        jPanel6.add(ctrlHome, null);
        jPanel6.add(ctrlMeasure, null);
        jPanel6.add(ctrlClear, null);
        jPanel6.add(ctrlSave, null);
        jPanel6.add(ctrlSaveAs, null);
    }

    protected void onComponentResized(ComponentEvent e) {

        String AzString = ctrlAz.getText();
        String ZeString = ctrlZe.getText();
        String InterString = ctrlInter.getText();

        // All three widths are measured with ctrlInter's current font. The constructor gives the
        // four fields the same font, and each resize sets them to a common font again.
        Font AzFont = ctrlInter.getFont();
        FontMetrics AzFontMetrics = ctrlInter.getFontMetrics(AzFont);
        int AzWidth = AzFontMetrics.stringWidth(AzString);
        int ZeWidth = AzFontMetrics.stringWidth(ZeString);
        int InterWidth = AzFontMetrics.stringWidth(InterString);

        int maxWidth = Math.max(Math.max(AzWidth, ZeWidth), InterWidth);
        // With no text yet there is nothing to fit, so the fonts keep their size.
        // displayTargetPosition calls this once after filling the fields for that reason.
        if (maxWidth == 0)
            return;

        Font newFont = null;
        // The field with the widest text sets the font, and ties go to Az, then Ze. For example,
        // widths 120, 150 and 140 pick ctrlZe. The result is applied to all four fields, ctrlTotal
        // included even though its text is not measured, so they stay the same size.
        if (maxWidth == AzWidth) {
            newFont = XTool.calculateMaxFontThatFits(ctrlAz, oldDimension);
        } else if (maxWidth == ZeWidth) {
            newFont = XTool.calculateMaxFontThatFits(ctrlZe, oldDimension);
        } else {
            newFont = XTool.calculateMaxFontThatFits(ctrlInter, oldDimension);
        }
        // If no font comes back, the fields keep their current fonts.
        if (newFont == null) {
            return;
        }
        ctrlAz.setFont(newFont);
        ctrlZe.setFont(newFont);
        ctrlInter.setFont(newFont);
        ctrlTotal.setFont(newFont);
    }

    protected void handleBeamBreak() {
        // A running test is stopped before the base class handles the break.
        if (btestInProgress)
            runStopTest();
        super.handleBeamBreak();
    }

    public void displayTargetPosition() {
        // Live refresh from the pane's current readings. measured is false here, so a static test
        // never takes a reference or writes a row from this path, while a closure test still
        // updates ctrlTotal.
        displayTargetPosition(parentTabPane.measurementTime, parentTabPane.azimuthAngle,
                parentTabPane.zenithAngle, parentTabPane.radialDistance, parentTabPane.overallStatus, false);
    }


    //------------------------------------------------------------------------------
    // R E S U L T   P R O C E S S I N G
    //------------------------------------------------------------------------------
    private void displayTargetPosition(double time, double azimuth, double zenith, double distance, int status,
                                       boolean measured) {
        // The live fields show the distance, azimuth and zenith arguments; the no-argument overload
        // passes the pane's current fields.
        // Index 0 is distance, 1 azimuth, 2 zenith, the same layout the reference position keeps.
        double[] sphericals = new double[]{distance, azimuth, zenith};
        ctrlInter.setText(parentTabPane.localLinearUnits.convertToDisplayStr(sphericals[0]));
        ctrlAz.setText(parentTabPane.localAngularUnits.convertToDisplayStr(sphericals[1]));
        ctrlZe.setText(parentTabPane.localAngularUnits.convertToDisplayStr(sphericals[2]));
        // Fonts are sized on the first display, because onComponentResized returns early while the
        // fields are still empty.
        if (!fontCalculatedOnce) {
            onComponentResized(null);
            fontCalculatedOnce = true;
        }
        // The colour follows parentTabPane.overallStatus, not the status argument. Any nonzero
        // value turns the three fields red and runs handleBeamBreak, which stops a running test.
        if (parentTabPane.overallStatus == 0) {
            ctrlAz.setForeground(Color.white);
            ctrlZe.setForeground(Color.white);
            ctrlInter.setForeground(Color.white);
        } else {
            ctrlAz.setForeground(Color.red);
            ctrlZe.setForeground(Color.red);
            ctrlInter.setForeground(Color.red);
            handleBeamBreak();
        }
        if (btestInProgress) {
            switch (testType) {
                case CLOSURE_TEST:
                    // While a closure test runs, every refresh recomputes the closure from the
                    // uncorrected distance, scaled by 1000000 before the call, and shows it in
                    // ctrlTotal.
                    double closure = parentTabPane.closureMath.getClosureAgainstTMR(parentTabPane.targetType,
                            parentTabPane.sightMode, parentTabPane.radialDistanceUnCorrected * 1000000);
                    String refStr = parentTabPane.localLinearUnits.convertToDisplayStr(closure);
                    ctrlTotal.setText(refStr);
                    break;
                case STATIC_TEST:
                    if (measured) {
                        // The first measured sample becomes the reference and writes no row. Each
                        // later sample writes a deviation row against it, so five samples give
                        // four rows.
                        if (referenceSpherPosition == null) { // this is the beginning of the test
                            referenceSpherPosition = new double[3];
                            XMath.pointCopyToFrom(referenceSpherPosition, sphericals);
                        } else {
                            // The result array keeps the order distance, azimuth, zenith, time,
                            // which is the order SetDeviationResults reads.
                            double[] result = new double[4];
                            result[0] = distance;
                            result[1] = azimuth;
                            result[2] = zenith;
                            result[3] = time;
                            SetDeviationResults("Static", result);
                        }
                    }
                    break;
                // Dynamic rows come from the Measure button through
                // DynamicMeasureCompleteListener, not from live refreshes.
                case DYNAMIC_TEST:
                    break;
            }
        }
    }


    //------------------------------------------------------------------------------
    void SetDeviationResults(String TestType, double[] result) {
        // referenceSpherPosition must already be set. result is read as distance, azimuth, zenith,
        // time, and its first three entries are overwritten below with unit-converted values, so
        // the caller's array changes.
        double time = result[3];
        // This copy of the reference is turned into Cartesian XYZ for the dX, dY and dZ columns.
        double[] xyzReference = new double[3];
        xyzReference[0] = referenceSpherPosition[0];
        xyzReference[1] = referenceSpherPosition[1];
        xyzReference[2] = referenceSpherPosition[2];

        // A second copy stays spherical for the distance and angle differences, because
        // pointSphereToCart overwrites the array it is given.
        double[] sphReference = new double[3];
        sphReference[0] = referenceSpherPosition[0];
        sphReference[1] = referenceSpherPosition[1];
        sphReference[2] = referenceSpherPosition[2];

        double[] xyzMeasured = new double[3];
        xyzMeasured[0] = result[0];
        xyzMeasured[1] = result[1];
        xyzMeasured[2] = result[2];

        // convert to Cartesians for X, Y and Z
        XMath.pointSphereToCart(xyzReference);
        XMath.pointSphereToCart(xyzMeasured);

        // reference X, Y, Z in numeric string form for storage
        String refX = parentTabPane.localLinearUnits.convertToDisplayStr(xyzReference[0]);
        String refY = parentTabPane.localLinearUnits.convertToDisplayStr(xyzReference[1]);
        String refZ = parentTabPane.localLinearUnits.convertToDisplayStr(xyzReference[2]);

        // XYZ conversions
        xyzReference[0] = parentTabPane.localLinearUnits.convertTo(xyzReference[0]);
        // The reference XYZ display strings were taken just above, before these convertTo calls.
        // From here on, the differences use the converted values.
        xyzReference[1] = parentTabPane.localLinearUnits.convertTo(xyzReference[1]);
        xyzReference[2] = parentTabPane.localLinearUnits.convertTo(xyzReference[2]);
        xyzMeasured[0] = parentTabPane.localLinearUnits.convertTo(xyzMeasured[0]);
        xyzMeasured[1] = parentTabPane.localLinearUnits.convertTo(xyzMeasured[1]);
        xyzMeasured[2] = parentTabPane.localLinearUnits.convertTo(xyzMeasured[2]);

        // spherical angular conversions
        sphReference[0] = parentTabPane.localLinearUnits.convertTo(sphReference[0]);
        sphReference[1] = parentTabPane.localAngularUnits.convertTo(sphReference[1]);
        sphReference[2] = parentTabPane.localAngularUnits.convertTo(sphReference[2]);
        result[0] = parentTabPane.localLinearUnits.convertTo(result[0]);
        result[1] = parentTabPane.localAngularUnits.convertTo(result[1]);
        result[2] = parentTabPane.localAngularUnits.convertTo(result[2]);

        // Differences are reference minus measured. A measured X of 99.9 against a reference X of
        // 100 gives dX of +0.1.
        double dXres = xyzReference[0] - xyzMeasured[0];
        double dYres = xyzReference[1] - xyzMeasured[1];
        double dZres = xyzReference[2] - xyzMeasured[2];
        // Each difference goes through convertFrom before it is displayed, and the total uses
        // those same values as sqrt(dX² + dY² + dZ²). Differences of 3, 4 and 0 give a total of 5.
        double dXres_disp = parentTabPane.localLinearUnits.convertFrom(dXres);
        String dX = parentTabPane.localLinearUnits.convertToDisplayStr(dXres_disp);
        double dYres_disp = parentTabPane.localLinearUnits.convertFrom(dYres);
        String dY = parentTabPane.localLinearUnits.convertToDisplayStr(dYres_disp);
        double dZres_disp = parentTabPane.localLinearUnits.convertFrom(dZres);
        String dZ = parentTabPane.localLinearUnits.convertToDisplayStr(dZres_disp);
        double totalres = Math.sqrt((dXres_disp * dXres_disp + dYres_disp * dYres_disp + dZres_disp * dZres_disp));

        // ctrlTotal always shows the 3D deviation of the latest row.
        String total = parentTabPane.localLinearUnits.convertToDisplayStr(totalres);
        ctrlTotal.setText(total);

        // The distance difference goes through the linear units and the two angle differences
        // through the angular units, with the same reference-minus-measured sign.
        double dRres = sphReference[0] - result[0];
        double dAzres = sphReference[1] - result[1];
        double dZeres = sphReference[2] - result[2];
        double dRres_disp = parentTabPane.localLinearUnits.convertFrom(dRres);
        String dR = parentTabPane.localLinearUnits.convertToDisplayStr(dRres_disp);
        double dAzres_disp = parentTabPane.localAngularUnits.convertFrom(dAzres);
        String dAz = parentTabPane.localAngularUnits.convertToDisplayStr(dAzres_disp);
        double dZeres_disp = parentTabPane.localAngularUnits.convertFrom(dZeres);
        String dZe = parentTabPane.localAngularUnits.convertToDisplayStr(dZeres_disp);

        // create datum string to add to the table
        StringBuffer oneDatum = new StringBuffer(512);

        // Only the first row of a test shows the type and reference XYZ. The flag is cleared here
        // and set back only by a completed stop.
        if (bdisplayRefPosInResults == true) { // this is the first result of each test
            bdisplayRefPosInResults = false;
            oneDatum.append(TestType).append(dataDelimiter);
            oneDatum.append(refX).append("  ").append(refY).append("  ").append(refZ).append(dataDelimiter);

        } else {
            // Later rows keep the field count by putting a single-space placeholder in the type
            // and reference columns.
            oneDatum.append(" ").append(dataDelimiter);
            oneDatum.append(" ").append(dataDelimiter);
        }

        oneDatum.append(XTime.getDate(time)).append(dataDelimiter);
        oneDatum.append(XTime.getTime(time)).append(dataDelimiter);
        oneDatum.append(total).append(dataDelimiter);
        oneDatum.append(dX).append(dataDelimiter);
        oneDatum.append(dY).append(dataDelimiter);
        oneDatum.append(dZ).append(dataDelimiter);
        oneDatum.append(dR).append(dataDelimiter);
        oneDatum.append(dAz).append(dataDelimiter);
        oneDatum.append(dZe);

        // The finished eleven-field row is handed to the inherited updateResults.
        updateResults(oneDatum.toString());
    }


    //------------------------------------------------------------------------------
    private void restoreControlsToInitialState() {
        // Re-enables Start, Home and every test type. Clear, Save and Save As come back only when
        // the table holds data; otherwise they keep the disabled state that runStartTest gave
        // them.
        ctrlStartStop.setEnabled(true);
        ctrlHome.setEnabled(true);
        ctrlClosureCheck.setEnabled(true);
        ctrlStaticCheck.setEnabled(true);
        ctrlDynamicCheck.setEnabled(true);
        if (resultsPanel.isDataAvailable()) {
            ctrlClear.setEnabled(true);
            ctrlSave.setEnabled(true);
            ctrlSaveAs.setEnabled(true);
        }
    }


    //------------------------------------------------------------------------------
    private void runStartTest() {
        // Locks the pane while the start command is pending. enableTestTypeButton(false) disables
        // all three test types. Start comes back as Stop in StartTestCompleteListener.run, or
        // through restoreControlsToInitialState if the static delay is cancelled.
        ctrlStartStop.setEnabled(false);
        ctrlHome.setEnabled(false);
        enableTestTypeButton(false);
        ctrlClear.setEnabled(false);
        ctrlSave.setEnabled(false);
        ctrlSaveAs.setEnabled(false);

        switch (testType) {
            case CLOSURE_TEST:
                runClosureTest();
                break;
            case STATIC_TEST:
                runStaticTest();
                break;
            case DYNAMIC_TEST:
                runDynamicTest();
                break;
        }
    }


    private void runClosureTest() {
        // The closure start sends only its command code. A single StartTestCompleteListener is
        // created on first use and shared by all three start paths.
        Object[] threadCommand = new Object[1];
        threadCommand[0] = new Integer(OpChecksThread.START_CLOSURE_REPEAT_TEST);
        if (startTestListener == null)
            startTestListener = new StartTestCompleteListener();

        parentTabPane.doThreadTransaction(threadCommand, "", startTestListener);
    }


    //------------------------------------------------------------------------------
    private void runDynamicTest() {
        // Same as the closure start with the dynamic code. The dynamic reference position comes
        // back in data[2] of the start reply.
        Object[] threadCommand = new Object[1];
        threadCommand[0] = new Integer(OpChecksThread.START_DYNAMIC_REPEAT_TEST);
        if (startTestListener == null)
            startTestListener = new StartTestCompleteListener();

        parentTabPane.doThreadTransaction(threadCommand, "", startTestListener);
    }


    //------------------------------------------------------------------------------
    private void runStaticTest() {
        // Asking the user for the delay time
        if (inputDialogForStaticTest == null) {
            inputDialogForStaticTest = new InputDialog(OperationalChecks.parentAppFrame,
                    res.getString("Enter_Delay_title"),
                    res.getString("Please_enter_delay"), "2", new DoubleValidatingDocument());
        }
        // The dialog is centred on this pane. A 550-wide pane at screen x 100 with a 250-wide
        // dialog gives x = (550 - 250) / 2 + 100 = 250. getLocationOnScreen needs the pane to be
        // showing.
        Dimension dlgSize = inputDialogForStaticTest.getPreferredSize();
        Dimension panelSize = this.getSize();
        Point panelLoc = this.getLocationOnScreen();
        P.rintln("panel loc = " + panelLoc);
        P.rintln("panel size = " + panelSize);
        P.rintln("dlg size = " + dlgSize);
        inputDialogForStaticTest.setLocation((panelSize.width - dlgSize.width) / 2 + panelLoc.x,
                (panelSize.height - dlgSize.height) / 2 + panelLoc.y);
        inputDialogForStaticTest.setVisible(true);
        // The input is read after setVisible returns, and the dialog offers "2" as its default
        // text.
        String delayStr = inputDialogForStaticTest.getInput();

        // Null or empty input cancels the start and re-enables the controls that runStartTest
        // locked.
        if (delayStr == null || delayStr.length() == 0) {
            restoreControlsToInitialState();
            return;
        }
        // The command array holds the command code, the listener that will receive the measurement
        // batches, and the delay as a Double.
        Object[] threadCommand = new Object[3];
        threadCommand[0] = new Integer(OpChecksThread.START_STATIC_REPEAT_TEST);
        if (startTestListener == null)
            startTestListener = new StartTestCompleteListener();

        threadCommand[1] = measureDataListener;
        P.rintln("Delay string = " + delayStr);
        double delayValue = Double.parseDouble(delayStr);
        // a zero delay falls back to one
        if (delayValue < 1e-14) {
            // Negative entries fall back too, so both -3 and 0 are sent as 1.0.
            delayValue = 1.0;
        }
        threadCommand[2] = new Double(delayValue);
        parentTabPane.doThreadTransaction(threadCommand, "", startTestListener);
    }


    private void runStopTest() {
        // The flag is cleared before the command is sent, so queued static batches and live
        // refreshes stop being treated as test data at once. Measure is disabled for the same
        // reason.
        btestInProgress = false;
        ctrlMeasure.setEnabled(false);

        // The stop command carries the same measureDataListener object that the static start
        // passed. The stop listener is created once and reused.
        Object[] threadCommand = new Object[2];
        threadCommand[0] = new Integer(OpChecksThread.STOP_TEST);
        if (stopTestListener == null)
            stopTestListener = new StopTestCompleteListener();
        threadCommand[1] = measureDataListener;

        parentTabPane.doThreadTransaction(threadCommand, "", stopTestListener);
    }


    //------------------------------------------------------------------------------
    //  C O N T R O L   E V E N T   H A N D L I N G
    //------------------------------------------------------------------------------
    void ctrlStartStop_actionPerformed(ActionEvent e) {
        // The button text is the state. StartTestCompleteListener sets it to Stop_Test and
        // StopTestCompleteListener sets it back to Start_Test, so any other text makes a click do
        // nothing.
        if (ctrlStartStop.getText().equals(res.getString("Start_Test"))) { // Start Test
            runStartTest();
        } else if (ctrlStartStop.getText().equals(res.getString("Stop_Test"))) { // Stop Test
            runStopTest();
        }
    }


    //------------------------------------------------------------------------------
    protected void onFocusLost() {
        // Leaving the pane stops a running test, which is detected by the Stop_Test text on the
        // button.
        super.onFocusLost();
        if (ctrlStartStop.getText().equals(res.getString("Stop_Test")))
            runStopTest();
    }


    //------------------------------------------------------------------------------
    protected void enableAllControls(boolean onOrOff) {
        // Only Start/Stop and Home follow the flag. The test-type, Measure and file buttons are
        // left as they are.
        ctrlStartStop.setEnabled(onOrOff);
        ctrlHome.setEnabled(onOrOff);
    }


    //------------------------------------------------------------------------------
    private void enableTestTypeButton(boolean onOrOff) {
        // Only the current test type's button follows onOrOff, and the other two are always
        // disabled. After a start, only the running type stays clickable, and choosing it again
        // changes nothing.
        switch (testType) {
            case CLOSURE_TEST:
                ctrlClosureCheck.setEnabled(onOrOff);
                ctrlStaticCheck.setEnabled(false);
                ctrlDynamicCheck.setEnabled(false);
                break;
            case STATIC_TEST:
                ctrlStaticCheck.setEnabled(onOrOff);
                ctrlClosureCheck.setEnabled(false);
                ctrlDynamicCheck.setEnabled(false);
                break;
            case DYNAMIC_TEST:
                ctrlDynamicCheck.setEnabled(onOrOff);
                ctrlClosureCheck.setEnabled(false);
                ctrlStaticCheck.setEnabled(false);
                break;
        }

    }


    //------------------------------------------------------------------------------
    void onClosureTestSelected(ActionEvent e) {
        // Sets testType, which start, live refresh and Measure all read, and highlights the chosen
        // button in white and the others in gray.
        testType = CLOSURE_TEST;
        ctrlClosureCheck.setBackground(Color.white);
        ctrlStaticCheck.setBackground(Color.gray);
        ctrlDynamicCheck.setBackground(Color.gray);
    }


    //------------------------------------------------------------------------------
    void onStaticTestSelected(ActionEvent e) {
        testType = STATIC_TEST;
        ctrlStaticCheck.setBackground(Color.white);
        ctrlClosureCheck.setBackground(Color.gray);
        ctrlDynamicCheck.setBackground(Color.gray);
    }


    //------------------------------------------------------------------------------
    void onDynamicTestSelected(ActionEvent e) {
        testType = DYNAMIC_TEST;
        ctrlDynamicCheck.setBackground(Color.white);
        ctrlClosureCheck.setBackground(Color.gray);
        ctrlStaticCheck.setBackground(Color.gray);
    }


    //------------------------------------------------------------------------------
    void onMeasure(ActionEvent e) {
        // Only dynamic and closure tests act on Measure, and the button is never enabled during a
        // static test.
        if (testType == DYNAMIC_TEST) {
            // disable the measure button
            ctrlMeasure.setEnabled(false);

            // Measure stays off until DynamicMeasureCompleteListener.run re-enables it, so only
            // one dynamic measure request is pending at a time.
            Object[] threadCommand = new Object[1];
            threadCommand[0] = new Integer(OpChecksThread.MEASURE);

            if (dynamicMeasureListener == null)
                dynamicMeasureListener = new DynamicMeasureCompleteListener();

            parentTabPane.doThreadTransaction(threadCommand, "", dynamicMeasureListener);
        } else if (testType == CLOSURE_TEST) {
            // display error message if status from instrument is beam break, etc
            if (parentTabPane.distanceStatus != 0) {
                XTool.displayErrorToUser(OperationalChecks.parentAppFrame,
                        res.getString("Error"),
                        res.getString("Measured_data_invalid"));
                runStopTest();
                return;
            }
            // The closure is computed the same way as in the live refresh and shown in ctrlTotal
            // before the row is built.
            double closure = parentTabPane.closureMath.getClosureAgainstTMR(parentTabPane.targetType,
                    parentTabPane.sightMode, parentTabPane.radialDistanceUnCorrected * 1000000);
            String refStr = parentTabPane.localLinearUnits.convertToDisplayStr(closure);
            ctrlTotal.setText(refStr);

            // get the measured time
            double time = parentTabPane.measurementTime;
            // get the sphericals
            double[] sphericals = new double[]{parentTabPane.radialDistance, parentTabPane.azimuthAngle,
                    parentTabPane.zenithAngle};

            // Despite its name, sphericals now holds X, Y and Z after this in-place conversion.
            XMath.pointSphereToCart(sphericals);

            // get the measured X, Y, Z in numeric string form for storage
            String refX = parentTabPane.localLinearUnits.convertToDisplayStr(sphericals[0]);
            String refY = parentTabPane.localLinearUnits.convertToDisplayStr(sphericals[1]);
            String refZ = parentTabPane.localLinearUnits.convertToDisplayStr(sphericals[2]);

            // create the datum string to display on the screen
            StringBuffer oneDatum = new StringBuffer(512);

            // Every closure row carries the type and measured XYZ, with no first-row rule. The
            // closure value goes in both the Total and dR columns, and dX, dY, dZ and the two
            // angle columns are blank, eleven fields in all.
            oneDatum.append(res.getString("Closure")).append(dataDelimiter);
            oneDatum.append(refX).append("  ").append(refY).append("  ").append(refZ).append(dataDelimiter);
            oneDatum.append(XTime.getDate(time)).append(dataDelimiter);
            oneDatum.append(XTime.getTime(time)).append(dataDelimiter);
            oneDatum.append(refStr).append(dataDelimiter);
            oneDatum.append(" ").append(dataDelimiter);
            oneDatum.append(" ").append(dataDelimiter);
            oneDatum.append(" ").append(dataDelimiter);
            oneDatum.append(refStr).append(dataDelimiter);
            oneDatum.append(" ").append(dataDelimiter);
            oneDatum.append(" ");
            updateResults(oneDatum.toString());
        }
    }


    //------------------------------------------------------------------------------
    //  O P C H E C K S   T H R E A D   C O M M A N D   L I S T E N E R S
    //------------------------------------------------------------------------------
    private class StartTestCompleteListener implements ThreadListener, Runnable {
        /**
         * Handles the start reply. commandComplete copies the response with peekResponse and posts
         * this object to the Swing event thread, where run applies it. data[0] null means success,
         * and data[2] can carry the dynamic reference position.
         */
        private Object[] data;

        public void commandComplete() {
            data = opChecksThread.peekResponse();
            SwingUtilities.invokeLater(this);
        }

        public void run() {
            // enable the buttons
            enableTestTypeButton(true);
            ctrlStartStop.setText(res.getString("Stop_Test"));
            ctrlStartStop.setEnabled(true);

            // The button already reads Stop_Test here, even on error. In that case runStopTest
            // sends the stop, and the stop reply sets the text back to Start_Test.
            if (data[0] == null) { // no error
                if (testType == DYNAMIC_TEST && data[2] != null) { // store the reference position
                    // An existing reference is kept. It is only filled when null, which a
                    // completed stop guarantees.
                    if (referenceSpherPosition == null) {
                        referenceSpherPosition = new double[3];
                        XMath.pointCopyToFrom(referenceSpherPosition, (double[]) data[2]);
                    }
                    ctrlMeasure.setEnabled(true); // enable measure button
                } else if (testType == CLOSURE_TEST)
                    ctrlMeasure.setEnabled(true); // enable measure button

                // This is the only place a test is marked as started.
                btestInProgress = true; // test has now started
            } else { // there was an error, so undo the start
                runStopTest();
            }
        }
    }

    //-----------------------------------------------------------------------------
    private class StopTestCompleteListener implements ThreadListener, Runnable {
        /**
         * The reference and first-row flag are reset on the thread that calls commandComplete,
         * before the Swing update is posted. The next test therefore takes a fresh reference and
         * writes the type and position in its first row.
         */
        public void commandComplete() {
            referenceSpherPosition = null;
            bdisplayRefPosInResults = true; // signals that this is the first result
            SwingUtilities.invokeLater(this);
        }

        public void run() {
            // Restoring the text makes the next click start a test.
            ctrlStartStop.setText(res.getString("Start_Test")); // set it back
            restoreControlsToInitialState();
        }
    }

    //-----------------------------------------------------------------------------
    private class DynamicMeasureCompleteListener implements ThreadListener, Runnable {
        private Object[] data;

        /**
         * Same pattern as the start reply: copy the response, then finish on the Swing event
         * thread.
         */
        public void commandComplete() {
            data = opChecksThread.peekResponse();
            SwingUtilities.invokeLater(this);
        }

        public void run() {

            // On error nothing is added; start is re-enabled below either way, measure only while
            // a test runs. data[2]
            // must follow the distance, azimuth, zenith, time layout SetDeviationResults reads.
            if (data[0] == null && btestInProgress) { // no error
                if (testType == DYNAMIC_TEST && data[2] != null) { // Got the result, display it.
                    SetDeviationResults(res.getString("Dynamic"), (double[]) data[2]);
                }
            }

            // Start/Stop is re-enabled, and Measure only if a test is still running, so a stop
            // that arrives during the request leaves Measure off.
            ctrlStartStop.setEnabled(true); // enable the start button
            ctrlMeasure.setEnabled(btestInProgress); // enable the measure button
        }
    }

    //------------------------------------------------------------------------------
    //  M E A S U R E M E N T   D A T A   L I S T E N E R
    //------------------------------------------------------------------------------
    private class StaticMeasureDataImplementer implements MeasureDataListener, Runnable {
        /**
         * Queue between the interface's data callback and the Swing thread. Vector's methods are
         * synchronized, so dataAvailable and run can share it. Its capacity starts at 1000 and
         * grows by 1000.
         */
        private Vector dataList = new Vector(1000, 1000); // container for the data

        public void dataAvailable(MeasureDataEvent e) {
            try {
                // Reads as many points as the event reports and queues them as one batch, posting
                // one run per batch. A failed read is printed and that batch is dropped.
                MeasurePointData[] measuredData = parentTabPane.getInterface().readMeasurePointData(e.getNumMeasurements());
                dataList.add(measuredData);
                // now, send a message to the GUI thread to display the data
                SwingUtilities.invokeLater(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * Outside a test, the queue is emptied and nothing is shown, so batches left over from
         * before a stop are discarded.
         */
        public void run() {
            // get data, if any, and display it
            if (btestInProgress == false) dataList.clear();
            if (dataList.isEmpty() || btestInProgress == false) return;

            // Each run takes the oldest batch and uses only its first point. The other points in
            // the batch are ignored.
            MeasurePointData[] measuredData = (MeasurePointData[]) dataList.remove(0);
            if (measuredData != null && measuredData[0] != null) {
                // A zero status feeds displayTargetPosition with measured true, which takes the
                // static reference or writes a deviation row.
                if (measuredData[0].status() == 0) {
                    displayTargetPosition(measuredData[0].time(), measuredData[0].azimuth(), measuredData[0].zenith(), measuredData[0].distance(),
                            measuredData[0].status(), true);
                } else { // distance measurement an error

                    // A nonzero status shows an error, stops the test and empties the queue so no
                    // further batches from this test are processed.
                    XTool.displayErrorToUser(OperationalChecks.parentAppFrame,
                            res.getString("Error"),
                            res.getString("Measured_data_invalid"));
                    runStopTest();
                    dataList.clear();
                }
            }
        }
    }
}
