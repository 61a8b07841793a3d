package smx.tracker.apps4xxx.healthchecks;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import smx.tracker.DataTag;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.MirrorTargetType;
import smx.tracker.Tracker;

/**
 * HealthChecks4xxx on the simulated tracker, driven through its own buttons and dialogs.
 */
public class HealthChecksTest
{
	private Tracker trk;
	private HealthChecks app;
	private long admTime;

	@Before
	public void start() throws Exception
	{
		trk = new Tracker("TrackerKeystoneSim");
		trk.setBlocking(true);
		trk.connect("127.0.0.1", "user", "");
		// initialize waits 30 s in the simulator; abort cuts the wait short.
		Thread aborter = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted())
			{
				trk.abort();
				try {Thread.sleep(20);} catch (InterruptedException e) {return;}
			}
		});
		aborter.start();
		try {trk.initialize();}
		finally {aborter.interrupt(); aborter.join();}
		// The app holds exclusive access from its start until the state is restored.
		trk.writeOneTimeData(new DataTag[] {new DataTagUnsigned32("shutter_state.int_output")}, new Object[] {new Long(0)});
		admTime = readLong("adm_meas_time.int_output");
		trk.startApplicationFrame("HealthChecks4xxx", "");
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length && null == app; i++)
			if (frames[i].isDisplayable())
				app = (HealthChecks) find(frames[i], HealthChecks.class);
		assertNotNull(app);
		waitFor(() -> app.ctrlRun.isEnabled());
	}

	@After
	public void stop() throws Exception
	{
		String[] started = trk.startedApplications();
		if (null != started && Arrays.asList(started).contains("HealthChecks4xxx"))
			trk.stopApplication("HealthChecks4xxx");
		trk.disconnect();
	}

	private static Component find(Container c, Class type)
	{
		for (Component comp : c.getComponents())
		{
			if (type.isInstance(comp))
				return comp;
			if (comp instanceof Container && find((Container) comp, type) != null)
				return find((Container) comp, type);
		}
		return null;
	}

	private static void waitFor(Callable<Boolean> c) throws Exception
	{
		for (int i = 0; i < 600 && !c.call(); i++)
			Thread.sleep(100);
		assertTrue(c.call());
	}

	/**
	 * Clicks b once it is enabled. The app disables its controls while the tracker reports busy;
	 * a short read makes the tracker report idle again.
	 */
	private void click(JButton b) throws Exception
	{
		final boolean[] done = new boolean[1];
		waitFor(() -> {
			SwingUtilities.invokeAndWait(() -> {
				if (b.isEnabled() && !done[0])
				{
					done[0] = true;
					b.doClick();
				}
			});
			if (!done[0])
				trk.targetPresent();
			return done[0];
		});
	}

	/** As click, for a button that opens a modal dialog: returns without waiting for the click. */
	private void clickLater(JButton b) throws Exception
	{
		final boolean[] done = new boolean[1];
		waitFor(() -> {
			SwingUtilities.invokeLater(() -> {
				if (b.isEnabled() && !done[0])
				{
					done[0] = true;
					b.doClick();
				}
			});
			Thread.sleep(50);
			if (!done[0])
				trk.targetPresent();
			return done[0];
		});
	}

	private static Window showing(Class type) throws Exception
	{
		final Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (type.isInstance(w) || find(w, type) != null))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	private long readLong(String tag) throws Exception
	{
		return ((Long) trk.readOneTimeData(new DataTag[] {new DataTagUnsigned32(tag)})[0]).longValue();
	}

	private void runChecks() throws Exception
	{
		click(app.ctrlRun);
		waitFor(() -> app.ctrlDetails.isEnabled());
	}

	@Test(timeout = 180000)
	public void runOpensTheShutterRunsEachCheckAndRestoresTheState() throws Exception
	{
		runChecks();

		assertEquals("Passed", app.ctrlShutter.getText());
		assertEquals(1, readLong("shutter_state.int_output"));
		assertEquals("Passed", app.ctrlPSD.getText());
		assertEquals("Passed", app.ctrlInterferometer.getText());
		assertEquals("Passed", app.ctrlADM.getText());
		// The state stored before the checks (ADM time, target type) is written back.
		assertEquals("Restored", app.ctrlTrackerState.getText());
		assertEquals(admTime, readLong("adm_meas_time.int_output"));
		assertFalse(trk.targetType() instanceof MirrorTargetType);
	}

	@Test(timeout = 180000)
	public void detailsSavesTheLogAndCloseEndsTheApp() throws Exception
	{
		runChecks();
		clickLater(app.ctrlDetails);
		HealthChecksDetailsDlg dlg = (HealthChecksDetailsDlg) showing(HealthChecksDetailsDlg.class);
		String details = dlg.jTextArea1.getText();
		assertTrue(details, details.contains("PSD: Passed"));

		// Save As writes the log to the chosen file.
		clickLater(dlg.ctrlSaveAs);
		JFileChooser chooser = (JFileChooser) find(showing(JFileChooser.class), JFileChooser.class);
		File file = new File(Files.createTempDirectory("hc").toFile(), "checks.txt");
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor(() -> file.length() > 0);
		Thread.sleep(300);
		assertEquals(details, new String(Files.readAllBytes(file.toPath())));
		click(dlg.ctrlClose);
		waitFor(() -> app.ctrlLogFile.getText().endsWith(file.getPath()));

		// Close ends the app and its frame.
		Window frame = SwingUtilities.getWindowAncestor(app);
		clickLater(app.ctrlClose);
		waitFor(() -> null == trk.startedApplications() || !Arrays.asList(trk.startedApplications()).contains("HealthChecks4xxx"));
		waitFor(() -> !frame.isDisplayable());
	}
}
