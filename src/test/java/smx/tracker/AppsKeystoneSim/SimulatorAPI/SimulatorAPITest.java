/*
 * Starts the SimulatorAPI application on the simulated tracker, finds its frame, drives its
 * widgets on the Swing event thread, and then checks what trk reports. invokeAndWait makes each
 * batch of clicks finish before the tracker is queried. After each test the application is closed
 * if it is still running, and the tracker is disconnected. lockOnN1 prepares the two tests that
 * need a locked target.
 */
package smx.tracker.AppsKeystoneSim.SimulatorAPI;

import static org.junit.Assert.*;
import static smx.tracker.Screens.find;

import java.awt.Frame;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import smx.tracker.IntervalTrigger;
import smx.tracker.LevelData;
import smx.tracker.MeasureCfg;
import smx.tracker.MeasurePointData;
import smx.tracker.NullFilter;
import smx.tracker.NullStartTrigger;
import smx.tracker.SimTrackerBase;
import smx.tracker.TrackerException;

/**
 * The SimulatorAPI screen, started on the simulated tracker with temp.dat (N1 at x 2 m holding
 * SMR_A, N4 at (1, 1, 0) empty), changes what the Tracker reads.
 */
public class SimulatorAPITest extends SimTrackerBase
{
	private SimulatorAPI app;
	private Frame frame;

	@Before
	public void start() throws Exception
	{
		trk.startApplicationFrame("SimulatorAPI","");
		Frame[] frames=Frame.getFrames();
		// Scans every frame and stops at the first displayable one in which find returns a
		// SimulatorAPI; the assignment inside the condition both records app and ends the loop.
		for (int i=0; i<frames.length && null==app; i++)
			if (frames[i].isDisplayable() && null!=(app=(SimulatorAPI)find(frames[i],SimulatorAPI.class)))
				frame=frames[i];
		assertNotNull(app);
	}

	@After
	public void stop() throws Exception
	{
		String[] started=trk.startedApplications();
		// Closes only if still running, since closeEndsTheApplicationAndItsFrame has already
		// closed it; invokeAndWait lets the close finish before disconnect.
		if (null!=started && Arrays.asList(started).contains("SimulatorAPI"))
			SwingUtilities.invokeAndWait(() -> app.closeButton.doClick());
		trk.disconnect();
	}

	/** Initializes and points at nest N1, which locks SMR_A. */
	private void lockOnN1() throws Exception
	{
		initialize();
		moveTo(0.0,Math.PI/2,2.0);
		assertTrue(trk.targetPresent());
	}

	@Test
	public void movingTheTargetToAnotherNestMovesTheMeasuredPoint() throws Exception
	{
		lockOnN1();
		SwingUtilities.invokeAndWait(() -> {
			app.targetCombo.setSelectedItem("SMR_A");
			app.nestCombo.setSelectedItem("N4");
			app.moveButton.doClick();
		});
		// One point at a 0.01 s interval, read as a single record before stopping.
		trk.startMeasurePoint(new MeasureCfg(1,new NullFilter(),new NullStartTrigger(),new IntervalTrigger(0.01)));
		MeasurePointData[] pts=trk.readMeasurePointData(1);
		trk.stopMeasurePoint();
		// N4 at (1, 1, 0) gives azimuth atan2(1, 1) = π/4, zenith π/2 because z is 0, and distance
		// √(1+1) = √2.
		assertEquals(Math.PI/4,pts[0].azimuth(),1e-4);
		assertEquals(Math.PI/2,pts[0].zenith(),1e-4);
		assertEquals(Math.sqrt(2.0),pts[0].distance(),1e-4);
	}

	@Test
	public void blockingTheHeldTargetHidesItAndUnblockingBringsItBack() throws Exception
	{
		lockOnN1();
		SwingUtilities.invokeAndWait(() -> {
			app.targetCombo.setSelectedItem("SMR_A");
			// The first click blocks SMR_A and the second click at 964 toggles it back.
			app.blockedCheck.doClick();
		});
		assertFalse(trk.targetPresent());
		SwingUtilities.invokeAndWait(() -> app.blockedCheck.doClick());
		assertTrue(trk.targetPresent());
	}

	@Test
	public void materialTemperatureAndStatusComeFromTheScreen() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// The temperature button applies both fields; status 64 must be accepted, and status 3
			// below must make the measurement fail.
			app.temperatureField.setText("23.25");
			app.statusField.setText("64");
			app.temperatureButton.doClick();
		});
		assertEquals(23.25,trk.measureMaterialTemperature().temperature(),1e-9);
		SwingUtilities.invokeAndWait(() -> {
			app.statusField.setText("3");
			app.temperatureButton.doClick();
		});
		try
		{
			trk.measureMaterialTemperature();
			fail("a sensor status of 3 must fail");
		}
		catch (TrackerException e)
		{}
	}

	@Test
	public void tiltingTheTrackerChangesTheLevel() throws Exception
	{
		initialize();
		SwingUtilities.invokeAndWait(() -> {
			app.rotationFields[0].setText("0.01");
			app.rotationFields[1].setText("-0.02");
			app.poseButton.doClick();
		});
		final LevelData[] level=new LevelData[1];
		cutShort(() -> level[0]=trk.measureLevel());
		// The level must read back the entered rotations to 1e-12.
		assertEquals(0.01,level[0].getRX(),1e-12);
		assertEquals(-0.02,level[0].getRY(),1e-12);
		SwingUtilities.invokeAndWait(() -> {
			// Only the first rotation changes to 0.05 and the second keeps -0.02 from its field;
			// that tilt must make measureLevel fail.
			app.rotationFields[0].setText("0.05");
			app.poseButton.doClick();
		});
		try
		{
			cutShort(() -> trk.measureLevel());
			fail("a tilt of 0.05 rad is out of range");
		}
		catch (TrackerException e)
		{}
	}

	@Test
	public void closeEndsTheApplicationAndItsFrame() throws Exception
	{
		assertTrue(frame.isDisplayable());
		// The click is only queued here; the loop below polls up to 100 times 50 ms, about 5 s,
		// for the frame to close.
		SwingUtilities.invokeLater(() -> app.closeButton.doClick());
		for (int i=0; i<100 && frame.isDisplayable(); i++)
			Thread.sleep(50);
		assertFalse(frame.isDisplayable());
		String[] started=trk.startedApplications();
		// A null list counts as no application running.
		assertTrue(null==started || !Arrays.asList(started).contains("SimulatorAPI"));
	}
}
