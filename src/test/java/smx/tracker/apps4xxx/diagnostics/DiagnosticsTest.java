package smx.tracker.apps4xxx.diagnostics;

import static org.junit.Assert.*;
import static smx.tracker.Screens.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import smx.tracker.SimTrackerBase;

/**
 * Diagnostics4xxx on the simulated tracker, driven through its own buttons and dialogs.
 */
public class DiagnosticsTest extends SimTrackerBase
{
	private Diagnostics app;
	private File dir;

	private void start(String commandLine) throws Exception
	{
		dir = Files.createTempDirectory("diag").toFile();
		initialize();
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

	/** Waits until the app runs no command and its events are handled. */
	private void idle() throws Exception
	{
		waitFor(() -> !app.isBusy());
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static JButton button(Container c, String text)
	{
		for (Component comp : c.getComponents())
		{
			if (comp instanceof JButton && text.equals(((JButton) comp).getText()))
				return (JButton) comp;
			JButton hit = (comp instanceof Container) ? button((Container) comp, text) : null;
			if (hit != null)
				return hit;
		}
		return null;
	}

	/** Picks pName in the open Save As chooser and waits for the file to be written. */
	private String saveAs(String pName) throws Exception
	{
		JFileChooser chooser = (JFileChooser) find(showing(JFileChooser.class), JFileChooser.class);
		File file = new File(dir, pName);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor(() -> file.length() > 0);
		Thread.sleep(300);
		return new String(Files.readAllBytes(file.toPath()));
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
		clickLater(trk, pane.ctrlLaserCycle);
		DiagnosticsLaserCycleDlg cycleDlg = (DiagnosticsLaserCycleDlg) showing(DiagnosticsLaserCycleDlg.class);
		assertEquals(0, readLong("laser.int_output"));
		SwingUtilities.invokeAndWait(() -> cycleDlg.jTxtMinutes.setText("1"));
		clickLater(trk, cycleDlg.button1);
		DiagnosticsLaserTimeDlg timeDlg = (DiagnosticsLaserTimeDlg) showing(DiagnosticsLaserTimeDlg.class);
		for (int i = 0; i < 60; i++)
			SwingUtilities.invokeAndWait(() -> timeDlg.onTimer(null));
		waitFor(() -> !timeDlg.isDisplayable() && !cycleDlg.isDisplayable());
		idle();
		assertEquals(2, readLong("laser.int_output"));
		assertEquals(1, pane.laserCycleDelay);

		// Home locks the tracker's home target.
		assertFalse(trk.targetPresent());
		click(trk, pane.ctrlHome);
		idle();
		assertTrue(trk.targetPresent());

		// The no-target quadrant test adds a row; Clear empties the table and its selection.
		click(trk, pane.ctrlNoTargetQuad);
		waitFor(() -> pane.resultsPanel.isDataAvailable());
		idle();
		JTable table = (JTable) find(pane.resultsPanel, JTable.class);
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		click(trk, pane.ctrlClear);
		assertFalse(pane.resultsPanel.isDataAvailable());
		assertEquals(0, table.getSelectedRowCount());
		click(trk, pane.ctrlNoTargetQuad);
		waitFor(() -> pane.resultsPanel.isDataAvailable());
		idle();

		// Save As a .txt file writes the table tab-separated; Save appends it again.
		clickLater(trk, pane.ctrlSaveAs);
		String text = saveAs("laser.txt");
		assertTrue(text, text.startsWith("Test\t"));
		assertTrue(text, text.contains("No-target quadrant test\t0.600000\t0.400000\t0.200000\t0.400000\t"));
		click(trk, pane.ctrlSave);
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
		click(trk, pane.ctrlHome);
		idle();
		assertTrue(trk.targetPresent());

		click(trk, pane.ctrlStartTest);
		waitFor(() -> pane.resultsPanel.isDataAvailable());
		idle();
		assertTrue(pane.ctrlSaveAs.isEnabled());

		clickLater(trk, pane.ctrlSaveAs);
		String text = saveAs("backsights.csv");
		String[] lines = text.split("\\R");
		assertEquals("Reference position,Date,Time,3D,", lines[0]);
		assertEquals(2, lines.length);
		assertEquals(4, lines[1].split(",").length);

		// Close ends the app and its frame.
		Window frame = SwingUtilities.getWindowAncestor(app);
		JButton close = button(app, Diagnostics.res.getString("Close"));
		clickLater(trk, close);
		waitFor(() -> null == trk.startedApplications() || !Arrays.asList(trk.startedApplications()).contains("Diagnostics4xxx"));
		waitFor(() -> !frame.isDisplayable());
	}
}
