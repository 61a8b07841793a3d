/*
 * Runs the backsight operational check on a Swing tab and shows live tracker readings while it
 * does. The top half holds large read-only fields for radial distance, azimuth, zenith and the
 * last 3D deviation. The bottom half holds a results table and a column of buttons.
 * displayTargetPosition copies the current readings from parentTabPane into those fields and
 * colors them by status. The Start button sends START_BACKSIGHT_TEST through
 * parentTabPane.doThreadTransaction. The worker thread then calls the listener's commandComplete,
 * which hands its response to the Swing event thread. There SetDeviationResults computes the
 * deviation and appends a table row, and the buttons are enabled again. btestInProgress is shared
 * by these paths.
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
import java.awt.event.ComponentEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.XMath;
import smx.tracker.apps4xxx.utility.tools.XTime;
import smx.tracker.apps4xxx.utility.tools.XTool;

public class OpChecksBacksightsPane extends OpChecksPanel
{
  // The table header strings...
  public final OpChecksTableColumnData[] columns = new OpChecksTableColumnData[]
  {
    referencePositionColumn,
    dateColumn,
    timeColumn,
    new OpChecksTableColumnData(res.getString("3D"), 75,  SwingConstants.RIGHT)
  };


  String resultHeading;
  double[] initialSightSpherData = new double[3];
  double[] backSightSpherData = new double[3];

  // class used now for starting and stopping tests...
  private class StartStopTestCompleteListener implements ThreadListener, Runnable
  {
    /**
     * Filled in commandComplete before invokeLater queues run, so run reads the response that the
     * worker thread captured.
     */
    private Object[] data;
    public StartStopTestCompleteListener() {}
    public void run(){
      // pass the array of data with array of points/doubles and flag listing pos #6=time in millis

      if(data[0] == null && data[2] != null){
        SetDeviationResults((double[])data[2]);
      }
      // Cleared on the event thread, so later calls to displayTargetPosition resume beam-break
      // handling on a bad status.
      btestInProgress = false;
		// start the test button back on...
		ctrlStartStop.setEnabled(true);
		ctrlHome.setEnabled(true);

		// Clear and the save buttons stay disabled until the table actually holds rows.
		if(resultsPanel.isDataAvailable()) {
			ctrlClear.setEnabled(true);
			ctrlSave.setEnabled(true);
			ctrlSaveAs.setEnabled(true);
		}
    }
    // gets called by the Workthread thread...
    public void commandComplete()
    {
      // The response is read on the worker thread, but all component updates are deferred through
      // invokeLater, because Swing components must be touched on the event thread.
      data = opChecksThread.peekResponse();
      SwingUtilities.invokeLater(this);
    }

  }

  private DecimalFormat posForm;
  private DecimalFormat resultsFormat;

  StartStopTestCompleteListener startStopTestListener;

  GridLayout gridLayout2 = new GridLayout();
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
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  Border border4;
  TitledBorder titledBorder1;
  Border border5;
  JPanel jPanel6 = new JPanel();
  GridLayout gridLayout3 = new GridLayout();
  JButton ctrlStartStop = new JButton();
  /**
   * Set true when a test is started and false in the listener's run. While it is true, a nonzero
   * overall status turns the readouts red but does not call handleBeamBreak.
   */
  private boolean btestInProgress = false;

  /**
   * Takes the tab pane and command thread from static fields of OperationalChecks, so those must
   * already be set before this panel is built. If jbInit throws, the stack trace is printed and
   * the panel is left partly built.
   */
  public OpChecksBacksightsPane(String title)
  {
    super(title);
    parentTabPane = OperationalChecks.parentApp;
    opChecksThread = OperationalChecks.parentAppCommandThread;

    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  //----------------------------------------------------------------------------------------------
  private void jbInit() throws Exception
  {
    // call init up in the operationaChecksPanel...
    super.initialize();

    // resultsPanel is from  base class, set display columns...
    resultsPanel = new OpChecksTableDisplay(null, columns, null);

    // The panel is a two-row grid. jPanel1 holds the readouts in two columns: az/ze on the left,
    // radial distance and 3D deviation on the right. jPanel2 holds the results table beside the
    // button column.
    border3 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),res.getString("Position_Monitor")),BorderFactory.createEmptyBorder(2,2,2,2));
    border1 = BorderFactory.createLineBorder(Color.white,1);
    titledBorder2 = new TitledBorder(border1,res.getString("Tests_Detailed"));
    border2 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(2,2,2,2));
    border4 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
    titledBorder1 = new TitledBorder(border4,res.getString("Tests"));
    border5 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(2,2,2,2));
    this.setLayout(gridLayout2);
    jPanel1.setLayout(gridLayout1);

    // Panel with all of the current tracker readings...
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
    ctrlAz.setFont(new java.awt.Font("SansSerif", 1, 30));
    ctrlAz.setForeground(Color.white);
    ctrlAz.setEditable(false);
    ctrlAz.setHorizontalAlignment(SwingConstants.RIGHT);
    ctrlZe.setBackground(Color.black);
    ctrlZe.setFont(new java.awt.Font("SansSerif", 1, 30));
    ctrlZe.setForeground(Color.white);
    ctrlZe.setEditable(false);
    ctrlZe.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 25));
    jLabel1.setText(res.getString("Az"));
    jLabel2.setText(res.getString("Ze"));
    jLabel3.setText(res.getString("Ra"));
    jLabel4.setText(res.getString("3D"));

    StringBuffer azUnitsStr = new StringBuffer(100);
    azUnitsStr.append(parentTabPane.localAngularUnits.displayName());

    StringBuffer raUnitsStr = new StringBuffer(100);
    raUnitsStr.append(parentTabPane.localLinearUnits.displayName());

    // Get shortened(4 characters max plus parentheses) versions of the text units strings
    StringBuffer displayedAngularUnitStr = new StringBuffer(100);
    // Unit labels keep at most the first four characters of the display name, wrapped in
    // parentheses. For example, a name like "degrees" becomes "(degr)", and "mm" stays "(mm)".
    if(azUnitsStr.length() > 4){
        displayedAngularUnitStr.append("(").append( azUnitsStr.substring(0,4) ).append(")");
    }
    else{
        displayedAngularUnitStr.append("(").append( azUnitsStr ).append(")");
    }
   StringBuffer displayedLinearUnitStr = new StringBuffer(100);
   if(raUnitsStr.length() > 4){
        displayedLinearUnitStr.append("(").append( raUnitsStr.substring(0,4) ).append(")");
    }
    else{
        displayedLinearUnitStr.append("(").append( raUnitsStr ).append(")");
    }
    // Az units...
    jLabel1Units.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1Units.setVerticalTextPosition(SwingConstants.TOP);
    // Ze units..
    jLabel2Units.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel2Units.setVerticalTextPosition(SwingConstants.TOP);
    // Ra units..
    jLabel3Units.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel3Units.setVerticalTextPosition(SwingConstants.TOP);
    // 3D units..
    jLabel4Units.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel4Units.setVerticalTextPosition(SwingConstants.TOP);

    // Both angular fields share one units string and both linear fields share the other.
    jLabel1Units.setText(displayedAngularUnitStr.toString());
    jLabel2Units.setText(displayedAngularUnitStr.toString());
    jLabel3Units.setText(displayedLinearUnitStr.toString());
    jLabel4Units.setText(displayedLinearUnitStr.toString());
    jLabel2.setFont(new java.awt.Font("Dialog", 1, 25));
    jLabel3.setFont(new java.awt.Font("SansSerif", 1, 25));
    ctrlInter.setBackground(Color.black);
    ctrlInter.setFont(new java.awt.Font("SansSerif", 1, 30));
    ctrlInter.setForeground(Color.white);
    ctrlInter.setEditable(false);
    ctrlInter.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel4.setFont(new java.awt.Font("SansSerif", 1, 25));

    ctrlTotal.setBackground(Color.black);
    ctrlTotal.setFont(new java.awt.Font("SansSerif", 1, 30));
    ctrlTotal.setForeground(Color.white);
    ctrlTotal.setEditable(false);
    ctrlTotal.setHorizontalAlignment(SwingConstants.RIGHT);
    this.setMaximumSize(new Dimension(5000, 4000));
    this.setMinimumSize(new Dimension(550, 425));
    this.setPreferredSize(new Dimension(550, 425));
    // Each resize rescales the readout fonts, so the large digits track the panel size.
    this.addComponentListener(new java.awt.event.ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        onComponentResized(e);
      }
    });
    jPanel6.setLayout(gridLayout3);
    gridLayout3.setColumns(1);
    gridLayout3.setRows(5);
    gridLayout3.setVgap(1);
    ctrlStartStop.setMnemonic('T');
    ctrlStartStop.setText(res.getString("Start_Test"));
    ctrlStartStop.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ctrlStartStop_actionPerformed(e);
      }
    });
    ctrlHome.setMnemonic('H');
    ctrlHome.setText(res.getString("Home"));
    ctrlHome.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onHome(e);
      }
    });
    gridLayout2.setRows(2);
    this.add(jPanel1, null);
    jPanel1.add(jPanel3, null);
    // Each value field spans two grid rows in column 1, beside its name label (upper row) and
    // units label (lower row) in column 0. Its weights of 1.0 give it all spare space.
    jPanel3.add(ctrlAz, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
    jPanel3.add(ctrlZe, new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
    jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
    jPanel3.add(jLabel1Units, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
    jPanel3.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
    jPanel3.add(jLabel2Units, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
    jPanel1.add(jPanel4, null);
    jPanel4.add(ctrlInter, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
    jPanel4.add(ctrlTotal, new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 15, 15));
    jPanel4.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
    jPanel4.add(jLabel3Units, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
    jPanel4.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 5, 5));
    jPanel4.add(jLabel4Units, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 2, 2, 3), 0, 0));
    this.add(jPanel2, null);
    // The table in column 1 grows both ways, while the button column in column 2 grows only
    // vertically.
    jPanel2.add(resultsPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 200, 100));
    jPanel2.add(jPanel6, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 5, 2, 2), 0, 25));
    // Home, Clear and the save buttons come from the base class. Only Start and Home get their
    // listeners here.
    jPanel6.add(ctrlStartStop, null);
    jPanel6.add(ctrlHome, null);
    jPanel6.add(ctrlClear, null);
    jPanel6.add(ctrlSave, null);
    jPanel6.add(ctrlSaveAs, null);
  }

  //----------------------------------------------------------------------------------------------
  final void onComponentResized(ComponentEvent e)
  {
    // All three texts are measured with ctrlInter's font metrics, so the widths compare on one
    // font. ctrlTotal is not measured but receives the same font.
    String azString =  ctrlAz.getText();
    String zeString =  ctrlZe.getText();
    String interString =ctrlInter.getText();

    Font font = ctrlInter.getFont();
    FontMetrics fontMetrics = ctrlInter.getFontMetrics(font);

    int azStringSize = fontMetrics.stringWidth(azString);
    int zeStringSize = fontMetrics.stringWidth(zeString);
    int interStringSize = fontMetrics.stringWidth(interString);

    int maximumSize = Math.max(Math.max(azStringSize, zeStringSize), interStringSize);
    // When every field is still empty, for example before the first reading arrives, nothing is
    // rescaled.
    if(maximumSize == 0) {
      return;
    }

    // size the font from the field holding the widest text
    Font calculatedFont = null;
    // Ties go to azimuth first, then zenith. The font XTool returns for that field is then applied
    // to all four fields, so they stay the same size.
    if(maximumSize == azStringSize)
    {
      calculatedFont = XTool.calculateMaxFontThatFits(ctrlAz, oldDimension);
    }
    else if(maximumSize == zeStringSize)
    {
      calculatedFont = XTool.calculateMaxFontThatFits(ctrlZe, oldDimension);
    }
    else{
      calculatedFont = XTool.calculateMaxFontThatFits(ctrlInter, oldDimension);
    }

    // A null result leaves the current fonts unchanged.
    if(calculatedFont == null) {
      return;
    }

    ctrlAz.setFont(calculatedFont);
    ctrlZe.setFont(calculatedFont);
    ctrlInter.setFont(calculatedFont);
    ctrlTotal.setFont(calculatedFont);
  }
  //----------------------------------------------------------------------------------------------
  public void displayTargetPosition()
  {
    // for quicker access to targets azmith, ze, rdius...
    // use array for convinience here...
    double[] currentValues = new double[3];
    // Index 0 is the radial distance shown in ctrlInter (the Ra field), and indices 1 and 2 are
    // azimuth and zenith.
    currentValues[0] =  parentTabPane.radialDistance;
    currentValues[1] = parentTabPane.azimuthAngle;
    currentValues[2] = parentTabPane.zenithAngle;
    ctrlInter.setText(parentTabPane.localLinearUnits.convertToDisplayStr( currentValues[0]));
    ctrlAz.setText(parentTabPane.localAngularUnits.convertToDisplayStr(currentValues[1]));
    ctrlZe.setText(parentTabPane.localAngularUnits.convertToDisplayStr(currentValues[2]));
    // Resize events that came before any text was present returned early, so the fonts are sized
    // once here on the first call after the fields are filled.
    if (!fontCalculatedOnce)
    {
      onComponentResized(null);
      fontCalculatedOnce = true;
    }
    // A status of 0 shows white text, and any other value shows red.
    if (parentTabPane.overallStatus == 0)
    {
      ctrlAz.setForeground(Color.white);
      ctrlZe.setForeground(Color.white);
      ctrlInter.setForeground(Color.white);
    }
    else
    {
      ctrlAz.setForeground(Color.red);
      ctrlZe.setForeground(Color.red);
      ctrlInter.setForeground(Color.red);

      if (!btestInProgress){
        super.handleBeamBreak();
      }
    }
  }
  //----------------------------------------------------------------------------------------------
  void SetDeviationResults(double[] datAr)
  {
	// The array is used as: 0 radial distance, 1 and 2 initial azimuth and zenith, 4 and 5
	// backsight azimuth and zenith, 6 time in millis for XTime. Index 3 is not read. Elements 4
	// and 5 are changed in the caller's array.
	double difAz, difZe, devOff;
	String num;
	// need to tack on pi or -pi as the case may be...add a pi if we have a negative angle...
	datAr[4] = datAr[4] >= 0? datAr[4] - Math.PI : datAr[4] + Math.PI;
	// flip the sign of the backsight zenith
    datAr[5] *= -1;

	// Before this step, the backsight azimuth is shifted by π toward the opposite side (3.0 →
	// about −0.1416, −1.0 → about 2.1416) and its zenith is negated. IEEEremainder then wraps the
	// azimuth difference into [−π, π], so 6.2 becomes about −0.0832.
	difAz = Math.IEEEremainder(datAr[1]  - datAr[4], 2 * Math.PI);
	difZe = datAr[2] - datAr[5];
    // devOff = r·sqrt((Δaz·sin ze)² + Δze²), using the initial zenith. For r = 10, ze = π/2, Δaz =
    // 0.001 and Δze = 0, this gives 10·0.001 = 0.01 in linear units.
    devOff = datAr[0] * Math.sqrt(difAz * difAz * Math.sin(datAr[2]) * Math.sin(datAr[2]) + difZe * difZe);
	num = parentTabPane.localLinearUnits.convertToDisplayStr(devOff);
// update the results area...
	ctrlTotal.setText(num);

    // The initial sight's distance and angles are copied into a separate array.
    // XMath.pointSphereToCart is given that array, and its three elements are then read back as X,
    // Y, Z, leaving datAr untouched.
    double[] sphercData = new double[3];
    sphercData[0] = datAr[0];
    sphercData[1] = datAr[1];
    sphercData[2] = datAr[2];
    XMath.pointSphereToCart(sphercData);

    String xStr = parentTabPane.localLinearUnits.convertToDisplayStr(sphercData[0]);
    String yStr = parentTabPane.localLinearUnits.convertToDisplayStr(sphercData[1]);
    String zStr = parentTabPane.localLinearUnits.convertToDisplayStr(sphercData[2]);

    // format is X Y Z, date, time, 3D deviation, separated by dataDelimiter...
	StringBuffer tempStr = new StringBuffer(512);
	// The row layout follows the columns. X, Y and Z are joined by two spaces into one
	// reference-position cell, then date, time and the deviation follow, each ending in
	// dataDelimiter.
	tempStr.append(xStr).append("  ").append(yStr).append("  ").append(zStr). append(dataDelimiter);
	tempStr.append(XTime. getDate(datAr[6])).append(dataDelimiter);
	tempStr.append(XTime. getTime(datAr[6])).append(dataDelimiter);
	tempStr.append(num).append(dataDelimiter);
	updateResults(tempStr.toString());
  }
  //----------------------------------------------------------------------------------------------
  void ctrlStartStop_actionPerformed(ActionEvent e)
  {
    // The flag is set and both buttons disabled before dispatch. They are re-enabled only in the
    // listener's run, so a second test cannot be started while one is pending.
    btestInProgress = true;
	ctrlStartStop.setEnabled(false);
    ctrlHome.setEnabled(false);
    // The command list carries the single Integer command code, and the transaction is sent with
    // an empty string as its second argument.
    Object[] commandList = new Object[1];
    commandList[0] = new Integer(OpChecksThread.START_BACKSIGHT_TEST);
	if(startStopTestListener == null){
		startStopTestListener = new StartStopTestCompleteListener();
	}
    parentTabPane.doThreadTransaction( commandList, "", startStopTestListener);
  }
  //----------------------------------------------------------------------------------------------
  protected void enableAllControls(boolean enable){
    // Only Start and Home are toggled. Clear and the save buttons keep their state, which run sets
    // from whether the table has data.
    ctrlStartStop.setEnabled(enable);
    ctrlHome.setEnabled(enable);
  }
//----------------------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------------------------
