package smx.tracker.apps4xxx.healthchecks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned16;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerApp4xxx;
import smx.tracker.apps4xxx.utility.TrackerExceptionString;
import smx.tracker.apps4xxx.utility.tools.XTime;
import smx.tracker.apps4xxx.utility.tools.XTool;

/**
 * Health checks application. Run checks the shutter, stores the tracker state, runs the PSD, the
 * interferometer and (when the ADM can run) the ADM checks, and restores the tracker state. Each
 * check shows Passed or Failed; Details opens the log of the last run, which can be saved to a
 * file. The checks are chained one command at a time without blocking the Swing thread, because
 * the shutter check may ask the user from the command thread.
 */
public class HealthChecks extends TrackerApp4xxx
{
	/** Loaded once when the class is initialised; also used by HealthChecksThread. */
	public static final ResourceBundle res = ResourceBundle.getBundle("smx.tracker.apps4xxx.healthchecks.HealthChecksRes", Locale.getDefault());

	/**
	 * The five check fields are laid out in rows 0 to 4, in the order the checks run.
	 */
	JPanel mainPanel = new JPanel();
	JTextField ctrlShutter = new JTextField();
	JTextField ctrlTrackerState = new JTextField();
	JTextField ctrlPSD = new JTextField();
	JTextField ctrlInterferometer = new JTextField();
	JTextField ctrlADM = new JTextField();
	JLabel ctrlLogFile = new JLabel();
	JButton ctrlRun = new JButton();
	JButton ctrlDetails = new JButton();
	JButton ctrlClose = new JButton();

	boolean admPresent = false;
	boolean stateOkForADM = false;

	/** Log of the last run, shown by the details dialog. */
	StringBuffer details = new StringBuffer(2048);
	/**
	 * Starts as a bare file name; onDetails later replaces it with the name of the file chosen in
	 * the dialog.
	 */
	String logFileName = "HealthChecks" + res.getString("_txt");

	/**
	 * Stays true for the whole chain of checks, even while the base class clears its busy state
	 * between commands.
	 */
	private boolean checksRunning = false;
	/**
	 * True after a run reaches its end, including one stopped early; only then can Details be
	 * used.
	 */
	private boolean runDone = false;
	private DataTag[] psdTags;
	private DataTag[] interferometerTags;

	/**
	 * Handles the reply of one check on the event thread. The next check is queued behind the base
	 * class's own completion handling, so the app's busy state is cleared before it is sent.
	 */
	private class CheckListener implements ThreadListener, Runnable
	{
		private int code;
		private Object[] data;

		CheckListener(int pCode)
		{
			code = pCode;
		}

		public void commandComplete()
		{
			// Called on the command thread, so the reply is only stored here and handled on the
			// event thread.
			data = commandThread.peekResponse();
			SwingUtilities.invokeLater(this);
		}

		public void run()
		{
			final int next = onCheckComplete(code, data);
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					sendCheck(next);
				}
			});
		}
	}

	public HealthChecks(String strParam, Tracker trk, JFrame parentWnd)
	{
		super(strParam, trk, parentWnd);

		commandThread = new HealthChecksThread(this.trk,
		                                       threadCreationComplete,
		                                       trackerAppBusyListener,
		                                       commandThreadExitListener,
		                                       parentWnd);

		// Errors of the checks are shown in the check fields and the details log.
		enableErrorDialogDisplay(false);

		// Sent with every PSD_OPCHECK; built once and reused on each run.
		psdTags = new DataTag[4];
		psdTags[0] = new DataTagDouble("quad_a_up.output");
		psdTags[1] = new DataTagDouble("quad_b_up.output");
		psdTags[2] = new DataTagDouble("quad_c_up.output");
		psdTags[3] = new DataTagDouble("quad_d_up.output");

		interferometerTags = new DataTag[2];
		interferometerTags[0] = new DataTagDouble("hene_baseline_int.output");
		// onCheckComplete reads the intensity at index 0 and the status at index 1 of the reply;
		// keep this order.
		interferometerTags[1] = new DataTagUnsigned16("hene_baseline_int.status");

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Stays disabled until launchApp has read the startup reply.
		enableUI(false);
	}

	private void jbInit() throws Exception
	{
		mainPanel.setLayout(new GridBagLayout());
		addCheckRow(0, "Shutter", ctrlShutter);
		addCheckRow(1, "Tracker_state", ctrlTrackerState);
		addCheckRow(2, "PSD", ctrlPSD);
		addCheckRow(3, "Interferometer", ctrlInterferometer);
		addCheckRow(4, "ADM", ctrlADM);

		ctrlLogFile.setText(res.getString("Log_File") + " " + logFileName);
		mainPanel.add(ctrlLogFile, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		              GridBagConstraints.HORIZONTAL, new Insets(8, 4, 2, 4), 0, 0));

		ctrlRun.setText(res.getString("Run_checks"));
		ctrlRun.setMnemonic('R');
		ctrlRun.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onRun(e);
			}
		});
		ctrlDetails.setText(res.getString("Details"));
		ctrlDetails.setMnemonic('D');
		ctrlDetails.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onDetails(e);
			}
		});
		ctrlClose.setText(res.getString("Close"));
		ctrlClose.setToolTipText(res.getString("Close_app"));
		ctrlClose.setMnemonic('C');
		ctrlClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onClose(e);
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(ctrlRun);
		buttonPanel.add(ctrlDetails);
		buttonPanel.add(ctrlClose);

		this.setLayout(new GridBagLayout());
		this.setMinimumSize(new Dimension(400, 300));
		this.setPreferredSize(new Dimension(400, 300));
		this.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		         GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
		this.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
		         GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	private void addCheckRow(int pRow, String pKey, JTextField pField)
	{
		pField.setEditable(false);
		pField.setText(res.getString("Not_run"));
		mainPanel.add(new JLabel(res.getString(pKey)), new GridBagConstraints(0, pRow, 1, 1, 0.0, 0.0,
		              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 8), 0, 0));
		mainPanel.add(pField, new GridBagConstraints(1, pRow, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
		              GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
	}

	public void enableUI(boolean bEnable)
	{
		// Run stays off during a run even when the base class reports not busy, so a second chain
		// cannot start.
		ctrlRun.setEnabled(bEnable && !checksRunning);
		// Details is off during a run, so a half-written log is never shown.
		ctrlDetails.setEnabled(bEnable && !checksRunning && runDone);
		ctrlClose.setEnabled(bEnable);
	}

	/*************************************************************************************
	protected Component getAppRootComponent()
	Description:
		Waits up to 50 x 100 ms for the panel to get a root component.
	*************************************************************************************/
	protected Component getAppRootComponent()
	{
		Component comp = null;
		Thread thread = Thread.currentThread();
		// The sleep also follows a successful lookup, so each call takes at least 100 ms and at
		// most about 5 s.
		for (int i = 0; (comp == null && i < 50); i++)
		{
			comp = SwingUtilities.getRoot(mainPanel);
			XTool.putToSleep(thread, 100);
		}
		return comp;
	}

	public Tracker getInterface()
	{
		return trk;
	}

	/**
	 * Reads the startup reply: element 0 a failure, element 2 {ADM present, state OK for the ADM,
	 * interferometer-only mode}.
	 */
	public void launchApp()
	{
		if (commandThread == null)
			return;

		Object[] responses = commandThread.receiveResponse();
		if (responses[0] != null && (responses[0] instanceof TrackerException))
		{
			showFatalErrorAndCloseApp(TrackerExceptionString.getError((TrackerException) responses[0]));
			return;
		}
		// Only entries 0 and 1 are read; a shorter array throws.
		Boolean[] admCapabilityInfo = (Boolean[]) responses[2];
		admPresent = admCapabilityInfo[0].booleanValue();
		stateOkForADM = admCapabilityInfo[1].booleanValue();

		enableUI(true);
	}

	/**
	 * Starts a run of all checks, beginning with the shutter.
	 */
	void onRun(ActionEvent e)
	{
		// Set before enableUI, so Run and Details are disabled at once.
		checksRunning = true;
		runDone = false;
		// The log holds only the current run.
		details.setLength(0);
		details.append(res.getString("Health_checks_performed")).append(" ").append(XTime.getTime())
		       .append(" ( ").append(XTime.getDate()).append(" )").append(XTool.lineSeparator());
		ctrlShutter.setText(res.getString("Running"));
		ctrlTrackerState.setText(res.getString("Not_run"));
		ctrlPSD.setText(res.getString("Not_run"));
		ctrlInterferometer.setText(res.getString("Not_run"));
		ctrlADM.setText(res.getString("Not_run"));
		enableUI(true);
		sendCheck(HealthChecksThread.SHUTTER_CHECK);
	}

	/**
	 * Sends one check without waiting; 0 ends the run.
	 */
	void sendCheck(int pCode)
	{
		// Ends the chain whether it finished or stopped early, so Details becomes available in
		// both cases.
		if (pCode == 0)
		{
			checksRunning = false;
			runDone = true;
			enableUI(true);
			return;
		}
		Object[] cmd;
		// The PSD and interferometer checks carry their tag arrays; the other checks send only the
		// code.
		if (pCode == HealthChecksThread.PSD_OPCHECK)
			cmd = new Object[] { new Integer(pCode), psdTags };
		else if (pCode == HealthChecksThread.INTERFEROMETER_OPCHECK)
			cmd = new Object[] { new Integer(pCode), interferometerTags };
		else
			cmd = new Object[] { new Integer(pCode) };
		doThreadTransaction(cmd, "", new CheckListener(pCode));
	}

	/**
	 * Shows the result of one check, logs it and returns the next check to run (0 for none).
	 */
	int onCheckComplete(int pCode, Object[] pData)
	{
		String error = null;
		// A missing reply counts as a failure with the generic Failed text.
		if (pData == null)
			error = res.getString("Failed");
		else if (pData[0] instanceof TrackerException)
			error = TrackerExceptionString.getError((TrackerException) pData[0]);
		else if (pData[0] != null)
			error = pData[0].toString();
		// result is only cast below when error is null.
		Object result = (pData == null) ? null : pData[2];

		switch (pCode)
		{
			case HealthChecksThread.SHUTTER_CHECK:
				// A closed shutter or an error ends the run before the state is stored, so nothing
				// needs restoring.
				boolean open = error == null && ((Boolean[]) result)[0].booleanValue();
				showResult(ctrlShutter, "Shutter", open, error, null);
				if (!open)
					return 0;
				ctrlTrackerState.setText(res.getString("Running"));
				return HealthChecksThread.STORE_TRACKER_STATE;

			case HealthChecksThread.STORE_TRACKER_STATE:
				showState("Stored", error);
				// A failed store also ends the run; restoring would have nothing to restore.
				if (error != null)
					return 0;
				ctrlPSD.setText(res.getString("Running"));
				return HealthChecksThread.PSD_OPCHECK;

			case HealthChecksThread.PSD_OPCHECK:
				boolean psdOk = false;
				String psdValues = null;
				if (error == null)
				{
					Object[] psd = (Object[]) result;
					// Element 2 is true when the scale check is good.
					psdOk = ((Boolean) psd[2]).booleanValue();
					psdValues = res.getString("At_home") + " " + valuesToString((Object[]) psd[0]) + "; " +
					            res.getString("At_back_mirror") + " " + valuesToString((Object[]) psd[1]);
				}
				// A PSD failure does not stop the run; the interferometer check still follows.
				showResult(ctrlPSD, "PSD", psdOk, error, psdValues);
				ctrlInterferometer.setText(res.getString("Running"));
				return HealthChecksThread.INTERFEROMETER_OPCHECK;

			case HealthChecksThread.INTERFEROMETER_OPCHECK:
				boolean ifmOk = false;
				String ifmValues = null;
				if (error == null)
				{
					Object[] values = (Object[]) ((Object[]) result)[0];
					// The baseline is good when its status is 0 or has bit 0x20 set.
					int status = ((Integer) values[1]).intValue();
					// For example, status 0x24 passes because of bit 0x20, and 0x04 fails.
					ifmOk = status == 0 || (status & 0x20) != 0;
					ifmValues = res.getString("Baseline_intensity") + " " + values[0] + ", " +
					            res.getString("Status") + " " + status;
				}
				showResult(ctrlInterferometer, "Interferometer", ifmOk, error, ifmValues);
				// The ADM check runs only when both startup flags were true; otherwise the run
				// goes straight to restoring the state.
				if (admPresent && stateOkForADM)
				{
					ctrlADM.setText(res.getString("Running"));
					return HealthChecksThread.ADM_OPCHECK;
				}
				ctrlADM.setText(res.getString("Not_available"));
				details.append(res.getString("ADM")).append(": ").append(res.getString("Not_available")).append(XTool.lineSeparator());
				ctrlTrackerState.setText(res.getString("Running"));
				return HealthChecksThread.RESTORE_TRACKER_STATE;

			case HealthChecksThread.ADM_OPCHECK:
				// A one-element reply is not a pass or a fail; an error reply is shown as Failed
				// below.
				if (error == null && ((Boolean[]) result).length == 1)
				{
					// The ADM is present but not operating.
					ctrlADM.setText(res.getString("Not_available"));
					details.append(res.getString("ADM")).append(": ").append(res.getString("Not_available")).append(XTool.lineSeparator());
				}
				else
				{
					boolean admOk = false;
					String admValues = null;
					if (error == null)
					{
						Boolean[] adm = (Boolean[]) result;
						// adm[0] plays no part; all three of entries 1 to 3 must pass.
						admOk = adm[1].booleanValue() && adm[2].booleanValue() && adm[3].booleanValue();
						admValues = res.getString("Reference_intensity") + " " + passFail(adm[1].booleanValue()) + ", " +
						            res.getString("Measurement_intensity") + " " + passFail(adm[2].booleanValue()) + ", " +
						            res.getString("Repeatability") + " " + passFail(adm[3].booleanValue());
					}
					showResult(ctrlADM, "ADM", admOk, error, admValues);
				}
				ctrlTrackerState.setText(res.getString("Running"));
				return HealthChecksThread.RESTORE_TRACKER_STATE;

			case HealthChecksThread.RESTORE_TRACKER_STATE:
				showState("Restored", error);
				// The run ends here even when the restore fails.
				return 0;
		}
		// An unknown code ends the run.
		return 0;
	}

	private String passFail(boolean pPassed)
	{
		return res.getString(pPassed ? "Passed" : "Failed");
	}

	private String valuesToString(Object[] pValues)
	{
		StringBuffer text = new StringBuffer(100);
		// A null array gives an empty string.
		for (int i = 0; pValues != null && i < pValues.length; i++)
		{
			if (i > 0)
				text.append(" ");
			text.append(pValues[i]);
		}
		return text.toString();
	}

	/**
	 * Shows Passed in green or Failed in red, and adds a line with the error or the values to the
	 * log.
	 */
	private void showResult(JTextField pField, String pKey, boolean pPassed, String pError, String pValues)
	{
		String text = passFail(pPassed);
		pField.setText(text);
		// Dark green (0, 128, 0) is used for a pass.
		pField.setForeground(pPassed ? new Color(0, 128, 0) : Color.red);

		details.append(res.getString(pKey)).append(": ").append(text);
		if (pError != null)
			details.append(" (").append(pError).append(")");
		else if (pValues != null)
			details.append(" - ").append(pValues);
		details.append(XTool.lineSeparator());
	}

	/**
	 * Shows the tracker state as stored or restored (pKey), or Failed with the error.
	 */
	private void showState(String pKey, String pError)
	{
		String text = res.getString(pError == null ? pKey : "Failed");
		ctrlTrackerState.setText(text);
		ctrlTrackerState.setForeground(pError == null ? new Color(0, 128, 0) : Color.red);

		details.append(res.getString("Tracker_state")).append(": ").append(text);
		if (pError != null)
			details.append(" (").append(pError).append(")");
		details.append(XTool.lineSeparator());
	}

	/**
	 * Shows the log of the last run; the dialog can save it to a log file.
	 */
	void onDetails(ActionEvent e)
	{
		HealthChecksDetailsDlg dlg = new HealthChecksDetailsDlg(frame, details.toString(), res.getString("Details_title"),
		                                                        logFileName, true);
		// Only the file name is kept for the next dialog, while the label shows the full path.
		String path = dlg.extractOutputFileName();
		logFileName = new File(path).getName();
		ctrlLogFile.setText(res.getString("Log_File") + " " + path);
	}

	public void setBusy(boolean bBusy)
	{
		enableUI(!bBusy);
	}

	/************************************************************************************
	* Indicator method used to enable and disable widget used to close the window.       *
	*************************************************************************************/
	public void setBusyStateToApp(boolean bBusy)
	{
		// While the app itself is busy, calls are ignored and the buttons keep their state.
		if (this.isBusy())
			return;
		enableUI(!bBusy);
	}
}
