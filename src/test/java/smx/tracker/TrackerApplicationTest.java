/*
 * Checks application bookkeeping on the simulated tracker: the list of available applications, and
 * that startedApplications is null when none runs, whether or not the tracker is connected. It
 * also checks that startApplicationFrame opens a TrackerAppFrame titled after the application,
 * which stopApplicationFrame later disposes.
 */
package smx.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Available and started applications, and the start and stop of an application frame.
 */
public class TrackerApplicationTest extends SimTrackerBase
{
	private static final String APP = "SimulatorAPI";

	@Test
	public void availableApplications() throws Exception
	{
		assertTrue(Arrays.asList(trk.availableApplications()).contains("TrackerPad"));
		assertNull(trk.startedApplications());
	}

	@Test
	public void applicationCallsWhileDisconnected() throws Exception
	{
		Tracker t = new Tracker("TrackerKeystoneSim");
		assertNull(t.startedApplications());
		// While disconnected, modifyApplication must throw InternalTrackerException, but
		// stopApplication must return without throwing.
		try {t.modifyApplication(APP, ""); fail();} catch(InternalTrackerException e) {}
		t.stopApplication(APP, false);
	}

	@Test
	public void startAndStopApplicationFrame() throws Exception
	{
		// Frames already open before the start are remembered, so only the new TrackerAppFrame is
		// picked.
		List before = Arrays.asList(Frame.getFrames());
		trk.startApplicationFrame(APP, "");
		assertArrayEquals(new String[] {APP}, trk.startedApplications());
		Frame frame = null;
		Frame[] frames = Frame.getFrames();
		for(int i = 0; i < frames.length; i++)
			if(!before.contains(frames[i]) && frames[i] instanceof TrackerAppFrame)
				frame = frames[i];
		assertTrue(frame.isShowing());
		assertTrue(APP.equals(frame.getTitle()));
		trk.stopApplicationFrame(APP);
		assertNull(trk.startedApplications());
		// Disposal can lag behind the stop, so this waits up to 5 s (250 × 20 ms).
		for(int i = 0; i < 250 && frame.isDisplayable(); i++)
			Thread.sleep(20);
		assertFalse(frame.isDisplayable());
	}
}
