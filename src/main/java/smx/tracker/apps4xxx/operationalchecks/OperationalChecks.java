package smx.tracker.apps4xxx.operationalchecks;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import smx.tracker.MeasureData;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.ClosureMath;
import smx.tracker.apps4xxx.utility.TrackerApp4xxx;
import smx.tracker.apps4xxx.utility.TrackerExceptionString;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.apps4xxx.utility.tools.XTool;
import smx.tracker.event.FactoryBkndMeasureDataEvent;
import smx.tracker.event.FactoryBkndMeasureDataListener;

/**
 * Operational checks application with a Repeatability, a Backsights and, on an ADM tracker, an ADM
 * tab. Its factory background measurement keeps the target position fields up to date, and the
 * selected tab shows them. No driver of this project registers the app.
 */
public class OperationalChecks extends TrackerApp4xxx
{
	// Path of the package, where the repeatability pane looks for its images.
	String packagePath = new String("/smx/tracker/apps4xxx/operationalchecks/");   // Do not localise

	/**
	 * Loaded once, when the class is initialised, and shared with the panes and the command
	 * thread. A missing bundle fails class initialisation.
	 */
	public static final ResourceBundle res = ResourceBundle.getBundle("smx.tracker.apps4xxx.operationalchecks.OperationalChecksRes", Locale.getDefault());

	/**
	 * Set by the constructor before any pane is built; the panes read them in their constructors.
	 */
	public static OperationalChecks parentApp;
	/**
	 * These statics hold the latest instance; a second instance replaces all three for every pane.
	 */
	static OpChecksThread parentAppCommandThread;
	public static JFrame parentAppFrame;

	private JTabbedPane opChecksTabPane = new JTabbedPane();
	private JButton ctrlClose = new JButton();

	// Target position of the latest background sample: metres, radians and seconds.
	double radialDistance;
	double azimuthAngle;
	double zenithAngle;
	double radialDistanceUnCorrected;
	double measurementTime;
	// Combined azimuth, elevation and distance status; 0 means valid.
	int overallStatus;
	int distanceStatus;
	long targetType;
	long sightMode;
	ClosureMath closureMath;

	boolean admCapable;
	boolean admEnabled;

	private boolean factoryBkndMeasurementStarted = false;
	private FactoryBkndMeasureDataImplementer factoryBkndDataListener = new FactoryBkndMeasureDataImplementer();

	/**
	 * Creates the command thread and the user interface, which stays disabled until launchApp has
	 * built the tabs.
	 * @param pParam	Command parameters (units only).
	 * @param pTrk		Tracker passed through to the base class.
	 * @param pParentWnd	Parent frame of the application.
	 */
	public OperationalChecks(String pParam, Tracker pTrk, JFrame pParentWnd)
	{
		super(pParam, pTrk, pParentWnd);

		parentAppFrame = pParentWnd;
		parentApp = this;

		commandThread = new OpChecksThread(this.trk, threadCreationComplete, trackerAppBusyListener,
				commandThreadExitListener, pParentWnd);
		parentAppCommandThread = (OpChecksThread) commandThread;

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Stays disabled until launchApp has built the tabs.
		enableUI(false);
	}

	private void jbInit() throws Exception
	{
		ctrlClose.setMargin(new Insets(2, 2, 2, 2));
		ctrlClose.setToolTipText(res.getString("Close_app"));
		ctrlClose.setMnemonic('C');
		ctrlClose.setText(res.getString("Close"));
		ctrlClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onClose(e);
			}
		});

		this.setLayout(new GridBagLayout());
		this.setMinimumSize(new Dimension(550, 450));
		this.setPreferredSize(new Dimension(550, 450));

		// The numbers 10, 1 and 2 are the GridBagConstraints values CENTER, BOTH and HORIZONTAL.
		this.add(opChecksTabPane,	new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, 10, 1, new Insets(8, 8, 8, 8), 0, 0));
		// The struts on either side carry weight 1.0 against 0.5 for Close, which keeps Close
		// centred.
		this.add(Box.createHorizontalStrut(8),	new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 10, 2, new Insets(1, 1, 1, 1), 0, 0));
		this.add(ctrlClose,	new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, 10, 2, new Insets(1, 1, 1, 1), 0, 0));
		this.add(Box.createHorizontalStrut(8),	new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, 10, 2, new Insets(1, 1, 1, 1), 0, 0));
	}

	void enableUI(boolean pEnable)
	{
		opChecksTabPane.setEnabled(pEnable);
		ctrlClose.setEnabled(pEnable);
	}

	/**
	 * Waits up to 50 x 100 ms for the tab pane to get a root component.
	 */
	protected Component getAppRootComponent()
	{
		Component comp = null;
		Thread thread = Thread.currentThread();
		for (int i = 0; (comp == null && i < 50); i++)
		{
			comp = SwingUtilities.getRoot(opChecksTabPane);
			XTool.putToSleep(thread, 100);
		}
		return comp;
	}

	public Tracker getInterface()
	{
		return trk;
	}

	/**
	 * Reads the command thread's startup reply, builds the tabs and starts the background
	 * measurement of the target position.
	 */
	public void launchApp()
	{
		if (commandThread == null)
			return;

		// Element 0 holds a TrackerException on failure, element 2 the startup results.
		Object[] responses = commandThread.receiveResponse();
		if (responses[0] != null && (responses[0] instanceof TrackerException))
		{
			showFatalErrorAndCloseApp(TrackerExceptionString.getError((TrackerException) responses[0]));
			return;
		}

		// Entries used: 0 factory background measurement running, 1 adm capable, 2 adm enabled,
		// 5 closure math.
		Object[] results = (Object[]) responses[2];
		// A factory background measurement that is already running means this app cannot start its
		// own, so it closes.
		if (((Boolean) results[0]).booleanValue() == true)
		{
			showFatalErrorAndCloseApp(res.getString("Factory_bknd_measurements_in_progress"));
			return;
		}
		admCapable = ((Boolean) results[1]).booleanValue();
		admEnabled = ((Boolean) results[2]).booleanValue();
		// results needs at least six entries.
		closureMath = (ClosureMath) results[5];

		// Tab order is fixed: Repeatability, Backsights, then ADM when present.
		OpChecksPanel pane = new OpChecksRepeatabilityPane(res.getString("Repeatability"));
		opChecksTabPane.add(pane, pane.getTitle());
		pane = new OpChecksBacksightsPane(res.getString("Backsights"));
		opChecksTabPane.add(pane, pane.getTitle());
		// The ADM test needs an ADM.
		if (admCapable)
		{
			pane = new OpChecksADMPane(res.getString("ADM"));
			opChecksTabPane.add(pane, pane.getTitle());
		}

		// Started before the UI is enabled, so the first samples can reach the panes.
		startFactoryBkndMeasurementForTargetPos();
		enableUI(true);
	}

	/**
	 * Sends START_FACTORY_BKND_MEASUREMENT and waits for its reply. Calls while started do nothing.
	 */
	void startFactoryBkndMeasurementForTargetPos()
	{
		if (factoryBkndMeasurementStarted)
			return;
		Object[] cmd = new Object[2];
		cmd[0] = new Integer(OpChecksThread.START_FACTORY_BKND_MEASUREMENT);
		cmd[1] = factoryBkndDataListener;
		doThreadTransaction(cmd, "", null, true);
		Object[] response = parentAppCommandThread.peekResponse();
		// The flag is set only on a reply without an error, so a failed start can be tried again.
		if (response != null && response[0] == null)
			factoryBkndMeasurementStarted = true;
	}

	/**
	 * Sends STOP_FACTORY_BKND_MEASUREMENT and waits for its reply. Calls while stopped do nothing.
	 */
	void stopFactoryBkndMeasurementForTargetPos()
	{
		if (!factoryBkndMeasurementStarted)
			return;
		Object[] cmd = new Object[1];
		cmd[0] = new Integer(OpChecksThread.STOP_FACTORY_BKND_MEASUREMENT);
		doThreadTransaction(cmd, "", null, true);
		Object[] response = parentAppCommandThread.peekResponse();
		// The flag stays set when the stop fails, so stopping can be retried.
		if (response != null && response[0] == null)
			factoryBkndMeasurementStarted = false;
	}

	/**
	 * Stores one background sample (tag order of OpChecksThread) and shows it in the selected
	 * pane. Angles arrive in arc-seconds and distances in micrometres.
	 */
	private void updateTargetPosition(MeasureData pData)
	{
		Object[] values = pData.getData();
		// IEEEremainder wraps the angle to within ±648000″ (±180°); e.g. 1000000″ becomes
		// −296000″, about −82.22°.
		azimuthAngle = Math.toRadians(Math.IEEEremainder(((Number) values[0]).doubleValue(), 1296000.0) / 3600.0);
		zenithAngle = Math.toRadians(Math.IEEEremainder(((Number) values[2]).doubleValue(), 1296000.0) / 3600.0);
		// For example, 2500000 µm becomes 2.5 m.
		radialDistance = ((Number) values[4]).doubleValue() / 1e6;
		distanceStatus = ((Number) values[5]).intValue();
		// The result is nonzero when any one of the three statuses is nonzero.
		overallStatus = ((Number) values[1]).intValue() | ((Number) values[3]).intValue() | distanceStatus;
		radialDistanceUnCorrected = ((Number) values[6]).doubleValue() / 1e6;
		targetType = ((Number) values[7]).longValue();
		sightMode = ((Number) values[8]).longValue();
		measurementTime = pData.time();

		// Only the selected pane is updated; with no tabs the result is null.
		OpChecksPanel pane = (OpChecksPanel) opChecksTabPane.getSelectedComponent();
		if (pane != null)
			pane.displayTargetPosition();
	}

	/**
	 * Reads each batch on the tracker's event thread and hands its newest sample to the Swing
	 * event thread.
	 */
	private class FactoryBkndMeasureDataImplementer implements FactoryBkndMeasureDataListener, Runnable
	{
		private MeasureData latestData;

		public void dataAvailable(FactoryBkndMeasureDataEvent evt)
		{
			try
			{
				MeasureData[] newData = trk.readFactoryBkndMeasureData(evt.getNumMeasurements());
				// The scan stops at the first null entry, so latestData is the last sample before
				// it.
				for (int i = 0; newData != null && i < newData.length && newData[i] != null; i++)
					latestData = newData[i];
				// Several posts can be pending at once; the first takes the sample and the rest
				// find null and return.
				SwingUtilities.invokeLater(this);
			}
			catch (TrackerException e)
			{
				// A failed read drops the batch and posts nothing.
				e.printStackTrace();
			}
		}

		public void run()
		{
			MeasureData data = latestData;
			latestData = null;
			// Samples that arrive after stopping are dropped.
			if (data == null || !factoryBkndMeasurementStarted)
				return;
			updateTargetPosition(data);
		}
	}

	/**
	 * Only the tab pane and Close change; each pane enables its own controls.
	 */
	public void setBusy(boolean pBusy)
	{
		enableUI(!pBusy);
	}

	public void setBusyStateToApp(boolean pBusy)
	{
		if (this.isBusy())
		{
			// Ignored calls are only logged; the UI keeps its state.
			P.rintln("\n\tIGNORING setBusyStateToApp() call with flag = " + pBusy + "\n");
			return;
		}
		enableUI(!pBusy);
	}

}  // END class OperationalChecks
