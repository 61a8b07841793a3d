package smx.tracker.apps4xxx.diagnostics;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import smx.tracker.DataTag;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.Tracker;

/**
 * Diagnostics4xxx on the simulated tracker, driven through its own buttons and dialogs.
 */
public class DiagnosticsTest
{
	private Tracker trk;
	private Diagnostics app;
	private File dir;

	private void start(String commandLine) throws Exception
	{
		dir = Files.createTempDirectory("diag").toFile();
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
		trk.startApplicationFrame("Diagnostics4xxx", commandLine);
		app = Diagnostics.parentApp;
		waitFor(() -> app.panelGroup[1] != null && app.isShowing());
		idle();
	}

	@After
	public void stop() throws Exception
	{
		String[] started = trk.startedApplications();
		if (null != started && Arrays.asList(started).contains("Diagnostics4xxx"))
			trk.stopApplication("Diagnostics4xxx");
		trk.disconnect();
	}

	private static void waitFor(Callable<Boolean> c) throws Exception
	{
		for (int i = 0; i < 300 && !c.call(); i++)
			Thread.sleep(100);
		assertTrue(c.call());
	}

	/** Waits until the app runs no command and its events are handled. */
	private void idle() throws Exception
	{
		waitFor(() -> !app.isBusy());
		SwingUtilities.invokeAndWait(() -> {});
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
				if (w.isShowing() && type.isInstance(w) || w.isShowing() && type == JFileChooser.class && find(w) != null)
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	private static JFileChooser find(Container c)
	{
		for (Component comp : c.getComponents())
		{
			if (comp instanceof JFileChooser)
				return (JFileChooser) comp;
			if (comp instanceof Container && find((Container) comp) != null)
				return find((Container) comp);
		}
		return null;
	}

	private static JButton button(Container c, String text)
	{
		for (Component comp : c.getComponents())
		{
			if (comp instanceof JButton && text.equals(((JButton) comp).getText()))
				return (JButton) comp;
			if (comp instanceof Container && button((Container) comp, text) != null)
				return button((Container) comp, text);
		}
		return null;
	}

	/** Picks pName in the open Save As chooser and waits for the file to be written. */
	private String saveAs(String pName) throws Exception
	{
		JFileChooser chooser = find(showing(JFileChooser.class));
		File file = new File(dir, pName);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor(() -> file.length() > 0);
		Thread.sleep(300);
		return new String(Files.readAllBytes(file.toPath()));
	}

	private long laserState() throws Exception
	{
		return ((Long) trk.readOneTimeData(new DataTag[] {new DataTagUnsigned32("laser.int_output")})[0]).longValue();
	}

	@Test(timeout = 120000)
	public void laserTabCyclesTheLaserHomesTestsAndSaves() throws Exception
	{
		start("");
		DiagnosticsLaserPane pane = (DiagnosticsLaserPane) app.jLaserPane;
		assertSame(pane, app.panelGroup[0]);
		assertTrue(pane.isShowing());
		// The live background measurement fills the temperature column.
		waitFor(() -> pane.tempValues[7].length() > 0);

		// Laser cycle: laser off, the cycle dialog asks for the minutes, the countdown turns it on.
		clickLater(pane.ctrlLaserCycle);
		DiagnosticsLaserCycleDlg cycleDlg = (DiagnosticsLaserCycleDlg) showing(DiagnosticsLaserCycleDlg.class);
		assertEquals(0, laserState());
		SwingUtilities.invokeAndWait(() -> cycleDlg.jTxtMinutes.setText("1"));
		clickLater(cycleDlg.button1);
		DiagnosticsLaserTimeDlg timeDlg = (DiagnosticsLaserTimeDlg) showing(DiagnosticsLaserTimeDlg.class);
		for (int i = 0; i < 60; i++)
			SwingUtilities.invokeAndWait(() -> timeDlg.onTimer(null));
		waitFor(() -> !timeDlg.isDisplayable() && !cycleDlg.isDisplayable());
		idle();
		assertEquals(2, laserState());
		assertEquals(1, pane.laserCycleDelay);

		// Home locks the tracker's home target.
		assertFalse(trk.targetPresent());
		click(pane.ctrlHome);
		idle();
		assertTrue(trk.targetPresent());

		// The no-target quadrant test adds a row; Clear empties the table.
		click(pane.ctrlNoTargetQuad);
		waitFor(() -> pane.resultsPanel.isDataAvailable());
		idle();
		click(pane.ctrlClear);
		assertFalse(pane.resultsPanel.isDataAvailable());
		click(pane.ctrlNoTargetQuad);
		waitFor(() -> pane.resultsPanel.isDataAvailable());
		idle();

		// Save As a .txt file writes the table tab-separated; Save appends it again.
		clickLater(pane.ctrlSaveAs);
		String text = saveAs("laser.txt");
		assertTrue(text, text.startsWith("Test\t"));
		assertTrue(text, text.contains("No-target quadrant test\t0.600000\t0.400000\t0.200000\t0.400000\t"));
		click(pane.ctrlSave);
		File file = new File(dir, "laser.txt");
		for (int i = 0; i < 300 && new String(Files.readAllBytes(file.toPath())).split("No-target").length < 3; i++)
			Thread.sleep(100);
		assertEquals(text + text, new String(Files.readAllBytes(file.toPath())));
	}

	@Test(timeout = 120000)
	public void backsightsTabRunsTheTestSavesCsvAndCloses() throws Exception
	{
		start("-aqbc");
		DiagnosticsBacksightsPane pane = (DiagnosticsBacksightsPane) app.jBacksightsPane;
		assertTrue(pane.isShowing());
		// The live background measurement fills the position monitor.
		waitFor(() -> pane.ctrlRa.getText().length() > 0);
		click(pane.ctrlHome);
		idle();
		assertTrue(trk.targetPresent());

		click(pane.ctrlStartTest);
		waitFor(() -> pane.resultsPanel.isDataAvailable());
		idle();
		assertTrue(pane.ctrlSaveAs.isEnabled());

		clickLater(pane.ctrlSaveAs);
		String text = saveAs("backsights.csv");
		String[] lines = text.split("\\R");
		assertEquals("Reference position,Date,Time,3D,", lines[0]);
		assertEquals(2, lines.length);
		assertEquals(4, lines[1].split(",").length);

		// Close ends the app and its frame.
		Window frame = SwingUtilities.getWindowAncestor(app);
		JButton close = button(app, Diagnostics.res.getString("Close"));
		clickLater(close);
		waitFor(() -> null == trk.startedApplications() || !Arrays.asList(trk.startedApplications()).contains("Diagnostics4xxx"));
		waitFor(() -> !frame.isDisplayable());
	}
}
