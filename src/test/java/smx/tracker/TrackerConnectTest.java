/*
 * Drives connect, disconnect and initialize on the simulated tracker without the base class's
 * setup, creating each Tracker itself; only addresses in the simulator's scene connect.
 */
package smx.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * Connect, disconnect and initialize through Tracker on the simulated tracker.
 */
public class TrackerConnectTest
{
	@Test
	public void connectAndDisconnectFireConnectEvents() throws Exception
	{
		final List states = new Vector();
		Tracker trk = new Tracker("TrackerKeystoneSim");
		trk.addConnectListener(e -> states.add(Boolean.valueOf(e.isConnected())));
		trk.setBlocking(true);
		trk.connect("127.0.0.1", "user", "");
		assertTrue(trk.connected());
		trk.disconnect();
		assertFalse(trk.connected());
		// Connect events can arrive after the calls return, so this waits up to 2 s for both.
		for(int i = 0; i < 100 && states.size() < 2; i++)
			Thread.sleep(20);
		assertEquals(Arrays.asList(Boolean.TRUE, Boolean.FALSE), states);
	}

	@Test(expected = ConnectFailedException.class)
	public void addressNotInSceneFails() throws Exception
	{
		Tracker trk = new Tracker("TrackerKeystoneSim");
		trk.setBlocking(true);
		trk.connect("127.0.0.2", "user", "");
	}

	@Test
	public void initializeIsAbortable() throws Exception
	{
		// An empty anonymous subclass of the abstract base reuses its connect and its abort-driven
		// initialize; finishing well under 10 s shows that the simulator's long initialize wait
		// was cut short.
		SimTrackerBase t = new SimTrackerBase() {};
		t.connect();
		assertFalse(t.trk.initialized());
		long start = System.currentTimeMillis();
		t.initialize();
		assertTrue(System.currentTimeMillis() - start < 10000);
		assertTrue(t.trk.initialized());
	}
}
