/*
 * Tests HealthChecks4xxx on the simulated tracker by pressing its own buttons. Before each test
 * the shutter state is set to 0, the ADM time is kept, the app is started and its panel found.
 * After each test the app is stopped if it is still listed, and the tracker is disconnected. A run
 * counts as finished once Details is enabled.
 */
package smx.tracker.apps4xxx.healthchecks;

import static org.junit.Assert.*;
import static smx.tracker.Screens.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import smx.tracker.DataTag;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.MirrorTargetType;
import smx.tracker.SimTrackerBase;

/**
 * HealthChecks4xxx on the simulated tracker, driven through its own buttons and dialogs.
 */
public class HealthChecksTest extends SimTrackerBase
{
	private HealthChecks app;
	private long admTime;

	@Before
	public void start() throws Exception
	{
		initialize();
		// The app holds exclusive access from its start until the state is restored.
		trk.writeOneTimeData(new DataTag[] {new DataTagUnsigned32("shutter_state.int_output")}, new Object[] {new Long(0)});
		// Read before the app starts, so the comparison after a run shows that the tracker's own
		// value is back in place.
		admTime = readLong("adm_meas_time.int_output");
		trk.startApplicationFrame("HealthChecks4xxx", "");
		Frame[] frames = Frame.getFrames();
		// Frame.getFrames also returns disposed frames, so only displayable ones are searched; the
		// loop stops at the first frame that holds a HealthChecks panel.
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
		// startedApplications can return null, and the Close test has already ended the app, so it
		// is stopped only if it is still listed.
		if (null != started && Arrays.asList(started).contains("HealthChecks4xxx"))
			trk.stopApplication("HealthChecks4xxx");
		trk.disconnect();
	}

	private void runChecks() throws Exception
	{
		click(trk, app.ctrlRun);
		waitFor(() -> app.ctrlDetails.isEnabled());
	}

	@Test(timeout = 180000)
	public void runOpensTheShutterRunsEachCheckAndRestoresTheState() throws Exception
	{
		runChecks();

		assertEquals("Passed", app.ctrlShutter.getText());
		// 1 after the run, against the 0 written in start, so the shutter was really opened.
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
		clickLater(trk, app.ctrlDetails);
		// The click is queued rather than awaited, so this thread is free to find the dialog it
		// opens.
		HealthChecksDetailsDlg dlg = (HealthChecksDetailsDlg) showing(HealthChecksDetailsDlg.class);
		String details = dlg.jTextArea1.getText();
		assertTrue(details, details.contains("PSD: Passed"));

		// Save As writes the log to the chosen file.
		clickLater(trk, dlg.ctrlSaveAs);
		JFileChooser chooser = (JFileChooser) find(showing(JFileChooser.class), JFileChooser.class);
		File file = new File(Files.createTempDirectory("hc").toFile(), "checks.txt");
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// A non-empty file only shows that writing began; the sleep lets it finish before the
		// whole text is compared.
		waitFor(() -> file.length() > 0);
		Thread.sleep(300);
		assertEquals(details, new String(Files.readAllBytes(file.toPath())));
		click(trk, dlg.ctrlClose);
		waitFor(() -> app.ctrlLogFile.getText().endsWith(file.getPath()));

		// Close ends the app and its frame.
		Window frame = SwingUtilities.getWindowAncestor(app);
		clickLater(trk, app.ctrlClose);
		waitFor(() -> null == trk.startedApplications() || !Arrays.asList(trk.startedApplications()).contains("HealthChecks4xxx"));
		waitFor(() -> !frame.isDisplayable());
	}
}
