package smx.tracker.apps4xxx.diagnostics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned16;
import smx.tracker.MeasureData;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerApp4xxx;
import smx.tracker.apps4xxx.utility.XMath;
import smx.tracker.apps4xxx.utility.tools.XTime;

/**
 * Backsights tab. Shows the live corrected position from the factory background measurement, runs
 * the two-face backsight test on the command thread and lists the front sight position, date, time
 * and the 3D deviation between the two faces of each test.
 */
public class DiagnosticsBacksightsPane extends DiagnosticsPanel
{
	/**
	 * Order must match the fields setDeviationResults appends: position, date, time, then the 3D
	 * deviation.
	 */
	final DiagnosticsTableColumnData[] columns = new DiagnosticsTableColumnData[]
	{
		referencePositionColumn,
		dateColumn,
		timeColumn,
		new DiagnosticsTableColumnData(res.getString("3D"), 75, JLabel.RIGHT)
	};

	JTextField ctrlAz = new JTextField();
	JTextField ctrlZe = new JTextField();
	JTextField ctrlRa = new JTextField();
	JTextField ctrlTotal = new JTextField();
	JButton ctrlStartTest = new JButton();
	JRadioButton ctrlADM = new JRadioButton();
	JRadioButton ctrlIFM = new JRadioButton();

	/**
	 * Set from the start of a test until its listener runs; while set, enableControls keeps every
	 * control disabled.
	 */
	private boolean testInProgress = false;
	/**
	 * One listener serves every test and its data field is overwritten each time; this holds
	 * because Start Test stays disabled until the previous test ends.
	 */
	private BacksightTestListener backsightTestListener = new BacksightTestListener();

	/**
	 * Called on the command thread when the backsight test ends; the table is updated on the
	 * event thread.
	 */
	private class BacksightTestListener implements ThreadListener, Runnable
	{
		private Object[] data;

		public void commandComplete()
		{
			// Read on the command thread and passed to the event thread through the field, since
			// the Swing components are touched only there.
			data = diagnosticsThread.peekResponse();
			SwingUtilities.invokeLater(this);
		}

		public void run()
		{
			// A result is recorded only when no error was reported and the data is there.
			if (data != null && data[0] == null && data[2] != null)
			{
				setDeviationResults((double[]) data[2]);
			}
			// Cleared before enableControls, which would otherwise still see a test running and
			// keep the controls off.
			testInProgress = false;
			enableControls(true);
		}
	}

	public DiagnosticsBacksightsPane(String pTitle)
	{
		super(pTitle);
		// Both are needed before jbInit, which reads the unit names from the parent app.
		parentTabPane = Diagnostics.parentApp;
		diagnosticsThread = Diagnostics.parentAppCommandThread;

		// Indices 0..5 are read by updateDisplay: az, az status, ze, ze status, dist, dist status.
		tagsToMeasure = new DataTag[6];
		tagsToMeasure[0] = new DataTagDouble("az_corrected.output");
		tagsToMeasure[1] = new DataTagUnsigned16("az_corrected.status");
		tagsToMeasure[2] = new DataTagDouble("el_corrected.output");
		tagsToMeasure[3] = new DataTagUnsigned16("el_corrected.status");
		tagsToMeasure[4] = new DataTagDouble("dist_corrected.output");
		tagsToMeasure[5] = new DataTagUnsigned16("dist_corrected.status");

		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		super.initialize();

		resultsPanel = new DiagnosticsTableDisplay(null, columns, null);

		TrackerApp4xxx app = parentTabPane;
		String angularUnits = "(" + app.localAngularUnits.displayName() + ")";
		String linearUnits = "(" + app.localLinearUnits.displayName() + ")";

		JPanel monitorPanel = new JPanel(new GridBagLayout());
		monitorPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)),
		                                        res.getString("Position_Monitor")));
		addMonitorField(monitorPanel, 0, 0, res.getString("Az"), angularUnits, ctrlAz);
		addMonitorField(monitorPanel, 0, 1, res.getString("Ze"), angularUnits, ctrlZe);
		addMonitorField(monitorPanel, 2, 0, res.getString("Ra"), linearUnits, ctrlRa);
		addMonitorField(monitorPanel, 2, 1, res.getString("3D"), linearUnits, ctrlTotal);

		ctrlStartTest.setText(res.getString("Start_Test"));
		ctrlStartTest.setMnemonic('T');
		ctrlStartTest.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onStartTest(e);
			}
		});
		ctrlHome.setText(res.getString("Home"));
		ctrlHome.setMnemonic('H');
		ctrlHome.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onHome(e);
			}
		});

		// The distance mode choice is offered only on a tracker with an ADM.
		ctrlADM.setText(res.getString("ADM"));
		ctrlIFM.setText(res.getString("IFM"));
		ButtonGroup distModeGroup = new ButtonGroup();
		distModeGroup.add(ctrlADM);
		distModeGroup.add(ctrlIFM);
		// The selection starts from the app's current distance mode.
		ctrlADM.setSelected(Diagnostics.parentApp.admEnabled);
		ctrlIFM.setSelected(!Diagnostics.parentApp.admEnabled);
		ctrlADM.setVisible(Diagnostics.parentApp.admCapable);
		ctrlIFM.setVisible(Diagnostics.parentApp.admCapable);

		// Seven rows for the seven buttons; an eighth would make GridLayout add a second column.
		JPanel buttonPanel = new JPanel(new GridLayout(7, 1, 1, 1));
		buttonPanel.add(ctrlADM);
		buttonPanel.add(ctrlIFM);
		buttonPanel.add(ctrlStartTest);
		buttonPanel.add(ctrlHome);
		buttonPanel.add(ctrlClear);
		buttonPanel.add(ctrlSave);
		buttonPanel.add(ctrlSaveAs);

		JPanel testPanel = new JPanel(new GridBagLayout());
		testPanel.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.white, 1), res.getString("Tests")));
		testPanel.add(resultsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		              GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 200, 100));
		testPanel.add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH,
		              GridBagConstraints.NONE, new Insets(2, 5, 2, 2), 0, 0));

		this.setLayout(new GridLayout(2, 1));
		this.setMinimumSize(new Dimension(550, 425));
		this.setPreferredSize(new Dimension(550, 425));
		this.add(monitorPanel);
		this.add(testPanel);
	}

	private void addMonitorField(JPanel pPanel, int pColumn, int pRow, String pName, String pUnits, JTextField pField)
	{
		pField.setBackground(Color.black);
		pField.setForeground(Color.white);
		pField.setFont(new java.awt.Font("SansSerif", 1, 20));
		pField.setEditable(false);
		pField.setHorizontalAlignment(SwingConstants.RIGHT);
		JLabel label = new JLabel(pName + " " + pUnits);
		pPanel.add(label, new GridBagConstraints(pColumn, pRow, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		           GridBagConstraints.NONE, new Insets(2, 2, 2, 3), 0, 0));
		pPanel.add(pField, new GridBagConstraints(pColumn + 1, pRow, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		           GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * Angles arrive in arc-seconds and the distance in micrometres. A nonzero status turns the
	 * readings red.
	 */
	void updateDisplay(MeasureData pData)
	{
		// IEEEremainder by 1296000 (360 × 3600 arc-seconds) wraps the angle into ±648000, that is
		// ±180°; e.g. 1300000 gives 4000 arc-seconds, 1.111°, 0.01939 rad.
		double az = Math.toRadians(Math.IEEEremainder(((Double) pData.getDataElement(0)).doubleValue(), 1296000.0) / 3600.0);
		double ze = Math.toRadians(Math.IEEEremainder(((Double) pData.getDataElement(2)).doubleValue(), 1296000.0) / 3600.0);
		// Micrometres to metres: 2500000 becomes 2.5.
		double ra = ((Double) pData.getDataElement(4)).doubleValue() / 1e6;
		// Any nonzero bit in any of the three statuses marks the whole reading as bad.
		int status = ((Integer) pData.getDataElement(1)).intValue() | ((Integer) pData.getDataElement(3)).intValue()
		             | ((Integer) pData.getDataElement(5)).intValue();

		TrackerApp4xxx app = parentTabPane;
		ctrlAz.setText(app.localAngularUnits.convertToDisplayStr(az));
		ctrlZe.setText(app.localAngularUnits.convertToDisplayStr(ze));
		ctrlRa.setText(app.localLinearUnits.convertToDisplayStr(ra));

		Color color = (status == 0) ? Color.white : Color.red;
		ctrlAz.setForeground(color);
		ctrlZe.setForeground(color);
		ctrlRa.setForeground(color);
	}

	/**
	 * pData holds the front sight distance, azimuth and zenith, the backsight distance, azimuth and
	 * zenith, and the backsight time in seconds. The backsight angles are turned back to the front
	 * face form (azimuth shifted by pi, zenith negated) before the deviation is taken.
	 */
	void setDeviationResults(double[] pData)
	{
		// Shifts by pi toward zero so the result stays within ±pi: 3.0 gives -0.1416, -3.0 gives
		// 0.1416.
		double backAz = pData[4] >= 0 ? pData[4] - Math.PI : pData[4] + Math.PI;
		double backZe = -pData[5];
		// Wrapped into -pi..pi so a pair straddling ±pi gives a small difference, not one near
		// 2*pi.
		double difAz = Math.IEEEremainder(pData[1] - backAz, 2 * Math.PI);
		double difZe = pData[2] - backZe;
		double sinZe = Math.sin(pData[2]);
		// Small-angle arc length: the zenith difference times the distance, and the azimuth
		// difference scaled by sin(zenith), the radius of the azimuth circle at that zenith. E.g.
		// distance 5, zenith pi/2, azimuth difference 1e-5, no zenith difference: 5e-5.
		double devOff = pData[0] * Math.sqrt(difZe * difZe + difAz * difAz * sinZe * sinZe);

		TrackerApp4xxx app = parentTabPane;
		String num = app.localLinearUnits.convertToDisplayStr(devOff);
		ctrlTotal.setText(num);

		// pointSphereToCart converts its array in place; the copy leaves pData as received.
		double[] cart = new double[] { pData[0], pData[1], pData[2] };
		XMath.pointSphereToCart(cart);

		// Fields follow the columns: position, date, time, 3D.
		StringBuffer row = new StringBuffer(256);
		// The three coordinates share the position column, separated by two spaces rather than by
		// the delimiter.
		row.append(app.localLinearUnits.convertToDisplayStr(cart[0])).append("  ");
		row.append(app.localLinearUnits.convertToDisplayStr(cart[1])).append("  ");
		row.append(app.localLinearUnits.convertToDisplayStr(cart[2])).append(dataDelimiter);
		// Date and time come from the backsight time stamp in pData, not from when the row is
		// added.
		row.append(XTime.getDate(pData[6])).append(dataDelimiter);
		row.append(XTime.getTime(pData[6])).append(dataDelimiter);
		row.append(num).append(dataDelimiter);
		updateResults(row.toString());
	}

	/**
	 * Sends the backsight test with the chosen distance mode: 1 ADM, 0 IFM, 2 leaves it unchanged.
	 */
	void onStartTest(ActionEvent e)
	{
		// Set before disabling so an enableControls call arriving meanwhile keeps the controls
		// off.
		testInProgress = true;
		enableAllControls(false);

		// Without an ADM the mode is not offered, so 2 asks for no change.
		int distMode = 2;
		if (Diagnostics.parentApp.admCapable)
		{
			distMode = ctrlADM.isSelected() ? 1 : 0;
		}
		Object[] data = new Object[2];
		data[0] = new Integer(DiagnosticsThread.START_BACKSIGHT_TEST);
		data[1] = new Integer(distMode);
		// The listener re-enables the controls when the command completes.
		parentTabPane.doThreadTransaction(data, "", backsightTestListener);
	}

	String getFileFilters()
	{
		// The chooser selects the filter added last, so the current file type goes last.
		if (resultsFileName != null && resultsFileName.endsWith(res.getString("_csv")))
		{
			// Filters are name,extension pairs separated by semicolons.
			return res.getString("Text_files") + "," + res.getString("_txt") + ";" +
			       res.getString("CSV_files") + "," + res.getString("_csv");
		}
		return res.getString("CSV_files") + "," + res.getString("_csv") + ";" +
		       res.getString("Text_files") + "," + res.getString("_txt");
	}

	/**
	 * A file name ending in the csv extension is saved comma-separated, any other tab-separated.
	 */
	String getDataToSaveToFile()
	{
		if (resultsFileName != null && resultsFileName.endsWith(res.getString("_csv")))
		{
			return resultsPanel.getTableData(",");
		}
		return resultsPanel.getTableData();
	}

	void enableControls(boolean pEnable)
	{
		// Enabling has no effect while a test runs; the test listener clears the flag before
		// calling this.
		enableAllControls(pEnable && !testInProgress);
	}

	void enableAllControls(boolean pEnable)
	{
		ctrlStartTest.setEnabled(pEnable);
		ctrlHome.setEnabled(pEnable);
		ctrlADM.setEnabled(pEnable);
		ctrlIFM.setEnabled(pEnable);
		// Clear and Save follow whether there are results.
		boolean haveData = pEnable && resultsPanel.isDataAvailable();
		ctrlClear.setEnabled(haveData);
		ctrlSave.setEnabled(haveData);
		ctrlSaveAs.setEnabled(haveData);
	}
}
