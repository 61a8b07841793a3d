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
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.MeasureData;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerApp4xxx;
import smx.tracker.apps4xxx.utility.tools.XTime;

/**
 * Laser tab. Shows the laser state, the baseline intensity, the quadrant intensities and the air
 * temperature sensors, and offers laser on/off, the laser cycle (off, countdown, on), the dark level
 * calibration and the no-target and back mirror quadrant tests. Each quadrant test adds a row to
 * the results table.
 */
public class DiagnosticsLaserPane extends DiagnosticsPanel
{
	/**
	 * Sizes the selector and value arrays and the temperature rows, and fixes the sensor tag
	 * indices at 6 to 13.
	 */
	private static final int NUM_TEMP_SENSORS = 8;

	/**
	 * addQuadResults appends its fields in this order: test name, quadrants A to D, date, time.
	 */
	final DiagnosticsTableColumnData[] columns = new DiagnosticsTableColumnData[]
	{
		new DiagnosticsTableColumnData(res.getString("Test"), 175, JLabel.LEFT),
		new DiagnosticsTableColumnData(res.getString("Quad_A"), 75, JLabel.RIGHT),
		new DiagnosticsTableColumnData(res.getString("Quad_B"), 75, JLabel.RIGHT),
		new DiagnosticsTableColumnData(res.getString("Quad_C"), 75, JLabel.RIGHT),
		new DiagnosticsTableColumnData(res.getString("Quad_D"), 75, JLabel.RIGHT),
		dateColumn,
		timeColumn
	};

	/**
	 * One value per row; the rows are laser, baseline, quadrants A to D, as labelled in jbInit.
	 */
	final DiagnosticsTableColumnData[] statusColumns = new DiagnosticsTableColumnData[]
	{
		new DiagnosticsTableColumnData(res.getString("Item"), 120, JLabel.LEFT),
		new DiagnosticsTableColumnData(res.getString("Value"), 100, JLabel.RIGHT)
	};

	/**
	 * showTemperatures fills the selector and temperature columns of each sensor row.
	 */
	final DiagnosticsTableColumnData[] tempColumns = new DiagnosticsTableColumnData[]
	{
		new DiagnosticsTableColumnData(res.getString("Sensor"), 70, JLabel.LEFT),
		new DiagnosticsTableColumnData(res.getString("Input_selector"), 90, JLabel.RIGHT),
		new DiagnosticsTableColumnData(res.getString("Temperature"), 90, JLabel.RIGHT)
	};

	DiagnosticsTableDisplay statusPanel;
	DiagnosticsTableDisplay tempPanel;

	JButton ctrlLaserOn = new JButton();
	JButton ctrlLaserOff = new JButton();
	JButton ctrlLaserCycle = new JButton();
	JButton ctrlDarkLevel = new JButton();
	JButton ctrlNoTargetQuad = new JButton();
	JButton ctrlBackMirror = new JButton();

	/** Minutes the laser stays off in a laser cycle; set by the laser cycle dialog. */
	int laserCycleDelay = 5;
	/** Set by the "do not show" box of the laser cycle dialog: later cycles go straight to the countdown. */
	boolean skipCycleDlg = false;

	/**
	 * Set by the laser on/off commands and overwritten by each live reading.
	 */
	boolean laserOn;
	boolean baselineIntensitySet;
	/**
	 * Start as empty strings so the table never shows null before the first data.
	 */
	String[] tempSelectors = new String[NUM_TEMP_SENSORS];
	String[] tempValues = new String[NUM_TEMP_SENSORS];

	/**
	 * Shared: read live as tagsToMeasure 2 to 5 and sent as the argument of both quadrant tests.
	 */
	private DataTag[] quadTags;
	/**
	 * Set by onLaserCycle before the off command is sent, so the listener sees it when that
	 * command ends.
	 */
	private boolean cycleInProgress = false;

	/**
	 * Handles the end of a command sent by this pane; the display is updated on the event thread.
	 * pTestName is the row label of a quadrant test, or null for commands that add no table row.
	 */
	private class PaneCmdListener implements ThreadListener, Runnable
	{
		private Object[] data;
		private String testName;
		private int code;

		/**
		 * A new listener is made for each command, so its fields hold that command's code, test
		 * name and response.
		 */
		PaneCmdListener(int pCode, String pTestName)
		{
			code = pCode;
			testName = pTestName;
		}

		public void commandComplete()
		{
			data = diagnosticsThread.peekResponse();
			SwingUtilities.invokeLater(this);
		}

		public void run()
		{
			// data[0] holds the error; null means the command succeeded.
			boolean ok = (data != null && data[0] == null);
			// Laser codes are tested first, so a quadrant row is added only for other commands
			// that carry a test name.
			if (ok && code == DiagnosticsThread.TURN_LASER_ON)
			{
				setLaserState(true);
			}
			else if (ok && code == DiagnosticsThread.TURN_LASER_OFF)
			{
				setLaserState(false);
			}
			else if (ok && testName != null && data[2] != null)
			{
				addQuadResults(testName, (Object[]) data[2]);
			}
			// Controls are enabled again before any cycle dialog opens.
			enableControls(true);

			// A laser cycle goes on to its dialogs once the laser is off.
			if (code == DiagnosticsThread.TURN_LASER_OFF && cycleInProgress)
			{
				// Cleared even on failure, so a failed off command ends the cycle without dialogs.
				cycleInProgress = false;
				if (ok)
				{
					openCycleDialogs();
				}
			}
		}
	}

	/**
	 * @param pTitle				Tab title.
	 * @param pLaserOff				True when laser.int_output reads 0 (laser off).
	 * @param pBaselineIntensitySet	True when the baseline intensity measurement is over.
	 */
	public DiagnosticsLaserPane(String pTitle, boolean pLaserOff, boolean pBaselineIntensitySet)
	{
		super(pTitle);
		parentTabPane = Diagnostics.parentApp;
		diagnosticsThread = Diagnostics.parentAppCommandThread;
		// Held as "on", the reverse of the argument.
		laserOn = !pLaserOff;
		baselineIntensitySet = pBaselineIntensitySet;

		quadTags = new DataTag[4];
		quadTags[0] = new DataTagDouble("quad_a_up.output");
		quadTags[1] = new DataTagDouble("quad_b_up.output");
		quadTags[2] = new DataTagDouble("quad_c_up.output");
		quadTags[3] = new DataTagDouble("quad_d_up.output");

		// Read by updateDisplay: 0 laser state, 1 baseline intensity, 2..5 quadrants A-D,
		// 6..13 temperature inputs 1-8.
		tagsToMeasure = new DataTag[6 + NUM_TEMP_SENSORS];
		tagsToMeasure[0] = new DataTagUnsigned32("laser.int_output");
		tagsToMeasure[1] = new DataTagDouble("hene_baseline_int.output");
		for (int i = 0; i < 4; i++)
		{
			tagsToMeasure[2 + i] = quadTags[i];
		}
		for (int i = 0; i < NUM_TEMP_SENSORS; i++)
		{
			tagsToMeasure[6 + i] = new DataTagDouble("temp_input_" + (i + 1) + ".output");
			tempSelectors[i] = "";
			tempValues[i] = "";
		}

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
		// The status rows follow this label order; updateDisplay fills values 0 to 5 in the same
		// order.
		statusPanel = new DiagnosticsTableDisplay(res.getString("Laser_status"), statusColumns, new String[]
		{
			res.getString("Laser"),
			res.getString("Baseline_intensity"),
			res.getString("Quad_A"),
			res.getString("Quad_B"),
			res.getString("Quad_C"),
			res.getString("Quad_D")
		});
		String[] sensorNames = new String[NUM_TEMP_SENSORS];
		for (int i = 0; i < NUM_TEMP_SENSORS; i++)
		{
			sensorNames[i] = res.getString("Sensor") + " " + (i + 1);
		}
		tempPanel = new DiagnosticsTableDisplay(res.getString("Temperature_sensors"), tempColumns, sensorNames);

		setButton(ctrlLaserOn, "Laser_on", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setLaserOnOffFlag(true);
			}
		});
		setButton(ctrlLaserOff, "Laser_off", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setLaserOnOffFlag(false);
			}
		});
		setButton(ctrlLaserCycle, "Laser_cycle", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onLaserCycle(e);
			}
		});
		setButton(ctrlDarkLevel, "Dark_level_calibration", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// No tags and no test name, so this command adds no results row.
				sendCommand(DiagnosticsThread.DARK_LEVEL_CALIBRATION, null, null);
			}
		});
		setButton(ctrlNoTargetQuad, "No_target_quad_test", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sendCommand(DiagnosticsThread.NO_TARGET_QUAD_TEST, quadTags, res.getString("No_target_quad_test"));
			}
		});
		setButton(ctrlBackMirror, "Back_mirror_intensity", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sendCommand(DiagnosticsThread.BACK_MIRROR_INTENSITY, quadTags, res.getString("Back_mirror_intensity"));
			}
		});
		setButton(ctrlHome, "Home", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onHome(e);
			}
		});

		JPanel statusRow = new JPanel(new GridLayout(2, 1, 4, 4));
		statusRow.add(statusPanel);
		statusRow.add(tempPanel);

		// Ten rows for the ten buttons; an eleventh would make GridLayout add a second column.
		JPanel buttonPanel = new JPanel(new GridLayout(10, 1, 1, 1));
		buttonPanel.add(ctrlLaserOn);
		buttonPanel.add(ctrlLaserOff);
		buttonPanel.add(ctrlLaserCycle);
		buttonPanel.add(ctrlDarkLevel);
		buttonPanel.add(ctrlNoTargetQuad);
		buttonPanel.add(ctrlBackMirror);
		buttonPanel.add(ctrlHome);
		buttonPanel.add(ctrlClear);
		buttonPanel.add(ctrlSave);
		buttonPanel.add(ctrlSaveAs);

		JPanel testPanel = new JPanel(new GridBagLayout());
		testPanel.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.white, 1), res.getString("Tests")));
		testPanel.add(statusRow, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER,
		              GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 60));
		testPanel.add(resultsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5, GridBagConstraints.CENTER,
		              GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 200, 60));
		testPanel.add(buttonPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0, GridBagConstraints.NORTH,
		              GridBagConstraints.NONE, new Insets(2, 5, 2, 2), 0, 0));

		this.setLayout(new GridLayout(1, 1));
		this.setMinimumSize(new Dimension(550, 425));
		this.setPreferredSize(new Dimension(550, 425));
		this.add(testPanel);

		// Needs statusPanel, so it must stay after the status table is built.
		showLaserStatus();
	}

	private void setButton(JButton pButton, String pKey, ActionListener pListener)
	{
		pButton.setText(res.getString(pKey));
		pButton.addActionListener(pListener);
	}

	/**
	 * Sends a command of this pane without waiting; pTags is sent as the command argument when not
	 * null.
	 */
	void sendCommand(int pCode, DataTag[] pTags, String pTestName)
	{
		// The PaneCmdListener re-enables the controls when the command ends.
		enableAllControls(false);
		// One element for the code alone, two when tags go with it.
		Object[] data = new Object[(pTags == null) ? 1 : 2];
		data[0] = new Integer(pCode);
		if (pTags != null)
		{
			data[1] = pTags;
		}
		parentTabPane.doThreadTransaction(data, "", new PaneCmdListener(pCode, pTestName));
	}

	/**
	 * Laser cycle: the laser is turned off, then the cycle dialog asks for the delay (unless it was
	 * told not to show again) and the countdown dialog turns the laser back on.
	 */
	void onLaserCycle(ActionEvent e)
	{
		// Set before sending, because the listener checks it when the off command completes.
		cycleInProgress = true;
		sendCommand(DiagnosticsThread.TURN_LASER_OFF, null, null);
	}

	void openCycleDialogs()
	{
		// With the dialog skipped, the countdown starts at once with the last chosen delay, 5
		// minutes until one is set.
		if (skipCycleDlg)
		{
			// The pane is passed so the dialogs can set laserCycleDelay and skipCycleDlg through
			// it.
			new DiagnosticsLaserTimeDlg(Diagnostics.parentAppFrame, res.getString("Time_remaining"), true,
			                            laserCycleDelay, this);
		}
		else
		{
			new DiagnosticsLaserCycleDlg(Diagnostics.parentAppFrame, res.getString("Laser_cycle"), true, this);
		}
	}

	void setLaserCycleDelay(int pMinutes)
	{
		laserCycleDelay = pMinutes;
	}

	void setCycleDlgFlag(boolean pDoNotShowAgain)
	{
		skipCycleDlg = pDoNotShowAgain;
	}

	/**
	 * Turns the laser on (true) or off (false) through the command thread.
	 */
	void setLaserOnOffFlag(boolean pOn)
	{
		// Only sends the command; laserOn changes when the listener sees it succeed.
		sendCommand(pOn ? DiagnosticsThread.TURN_LASER_ON : DiagnosticsThread.TURN_LASER_OFF, null, null);
	}

	void setLaserState(boolean pOn)
	{
		laserOn = pOn;
		showLaserStatus();
	}

	/**
	 * pValues holds the input selectors of air temperature sensors 1-8.
	 */
	void updateTempSensorData(Object[] pValues)
	{
		// Stops at 8 sensors or at the end of pValues: 3 values update sensors 1 to 3 and keep the
		// rest, a null pValues changes nothing, and a null element shows as "null".
		for (int i = 0; i < NUM_TEMP_SENSORS && pValues != null && i < pValues.length; i++)
		{
			tempSelectors[i] = String.valueOf(pValues[i]);
		}
		showTemperatures();
	}

	private void showLaserStatus()
	{
		// Passes values for the laser and baseline rows only.
		String[][] values = new String[2][1];
		values[0][0] = res.getString(laserOn ? "On" : "Off");
		// Shows Set or Not set; the next live reading replaces it with the intensity number.
		values[1][0] = res.getString(baselineIntensitySet ? "Set" : "Not_set");
		statusPanel.updateDisplay(values);
	}

	private void showTemperatures()
	{
		String[][] values = new String[NUM_TEMP_SENSORS][2];
		for (int i = 0; i < NUM_TEMP_SENSORS; i++)
		{
			values[i][0] = tempSelectors[i];
			values[i][1] = tempValues[i];
		}
		tempPanel.updateDisplay(values);
	}

	void addQuadResults(String pTestName, Object[] pValues)
	{
		StringBuffer row = new StringBuffer(256);
		row.append(pTestName).append(dataDelimiter);
		for (int i = 0; i < 4; i++)
		{
			// pValues must hold at least four Doubles, quadrants A to D in order.
			row.append(displayFormat.format(((Double) pValues[i]).doubleValue())).append(dataDelimiter);
		}
		// Stamped with the time the row is added on the event thread.
		row.append(XTime.getDate()).append(dataDelimiter);
		row.append(XTime.getTime()).append(dataDelimiter);
		updateResults(row.toString());
	}

	/**
	 * Live data in the order of tagsToMeasure. Laser state 0 is off; temperatures are shown in the
	 * app's temperature units.
	 */
	void updateDisplay(MeasureData pData)
	{
		// The unsigned 32-bit tag arrives as a Long; any nonzero value means on.
		laserOn = ((Long) pData.getDataElement(0)).longValue() != 0;
		String[][] values = new String[6][1];
		values[0][0] = res.getString(laserOn ? "On" : "Off");
		for (int i = 1; i < 6; i++)
		{
			// Rows 1 to 5 are the baseline intensity and quadrants A to D, matching tagsToMeasure
			// indices.
			values[i][0] = displayFormat.format(((Double) pData.getDataElement(i)).doubleValue());
		}
		statusPanel.updateDisplay(values);

		TrackerApp4xxx app = parentTabPane;
		for (int i = 0; i < NUM_TEMP_SENSORS; i++)
		{
			// Tags 6 to 13 hold sensors 1 to 8.
			tempValues[i] = app.localTemperatureUnits.convertToDisplayStr(((Double) pData.getDataElement(6 + i)).doubleValue());
		}
		showTemperatures();
	}

	String getFileFilters()
	{
		// The chooser selects the filter added last, so the current file type goes last.
		if (resultsFileName != null && resultsFileName.endsWith(res.getString("_csv")))
		{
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
		// No test flag here, so enabling always applies.
		enableAllControls(pEnable);
	}

	void enableAllControls(boolean pEnable)
	{
		ctrlLaserOn.setEnabled(pEnable);
		ctrlLaserOff.setEnabled(pEnable);
		ctrlLaserCycle.setEnabled(pEnable);
		ctrlDarkLevel.setEnabled(pEnable);
		ctrlNoTargetQuad.setEnabled(pEnable);
		ctrlBackMirror.setEnabled(pEnable);
		ctrlHome.setEnabled(pEnable);
		// Clear and Save follow whether there are results.
		boolean haveData = pEnable && resultsPanel.isDataAvailable();
		ctrlClear.setEnabled(haveData);
		ctrlSave.setEnabled(haveData);
		ctrlSaveAs.setEnabled(haveData);
	}
}
