/*
 * Checks, on the simulated tracker that the base class connects, how Tracker guards and reports
 * its work. Exclusive access taken by one thread turns another thread's calls into
 * InterfaceBusyException. Busy listeners see the command state fall back to not busy, and
 * command-complete, change and application listeners fire in call order. A driver subclass feeds
 * one status message into the asynchronous reader. Event lists are Vectors because listeners may
 * add to them from other threads while the test polls them in bounded sleep loops.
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
 * Exclusive access between two threads, busy, command complete, change and application events,
 * and asynchronous status events.
 */
public class TrackerAccessTest extends SimTrackerBase
{
	/** Runs pJob on another thread and returns what it threw, null for nothing. */
	private Object onOtherThread(Job pJob) throws Exception
	{
		// A one-slot array lets the lambda hand back its exception, and the job's own return value
		// is dropped; joining before the read makes the other thread's write visible here.
		final Object[] thrown = new Object[1];
		Thread other = new Thread(() -> {
			try {pJob.run();} catch(Exception e) {thrown[0] = e;}
		});
		other.start();
		other.join();
		return thrown[0];
	}

	@Test
	public void exclusiveAccessShutsOutOtherThreads() throws Exception
	{
		trk.setExclusiveAccess();
		assertTrue(trk.exclusiveAccessForCurrentThread());
		// The owner thread keeps its access while the other thread is refused; after clearing, a
		// null result shows the other thread's call went through.
		assertTrue(onOtherThread(() -> Boolean.valueOf(trk.connected())) instanceof InterfaceBusyException);
		assertTrue(trk.connected());
		trk.clearExclusiveAccess();
		assertEquals(null, onOtherThread(() -> Boolean.valueOf(trk.connected())));
	}

	@Test
	public void notBusyEventAfterCommand() throws Exception
	{
		final List states = new Vector();
		trk.addBusyListener(e -> states.add(Boolean.valueOf(e.getCommandState())));
		trk.connected();
		Screens.waitFor(() -> states.contains(Boolean.FALSE));
		assertFalse(trk.busy());
	}

	@Test
	public void commandChangeAndApplicationEvents() throws Exception
	{
		final List events = new Vector();
		trk.addCommandCompleteListener(e -> events.add(e.getCommand() + " "
			+ (null == e.getException() ? "ok" : e.getException().getClass().getSimpleName())));
		trk.addChangeListener(e -> events.add("change"));
		trk.addApplicationListener(e -> events.add(e.getName() + " " + e.isStarted()));
		trk.changeTrackingState(true);
		/* Non-blocking: the move is queued, and fails as the tracker is not initialized */
		trk.setBlocking(false);
		trk.move(0.0, Math.PI / 2, 2.0, false);
		// Waits up to 2 s (100 × 20 ms) for the first three events before going back to blocking
		// mode.
		for(int i = 0; i < 100 && events.size() < 3; i++)
			Thread.sleep(20);
		trk.setBlocking(true);
		trk.startApplicationFrame("SimulatorAPI", "");
		trk.stopApplicationFrame("SimulatorAPI");
		for(int i = 0; i < 100 && events.size() < 6; i++)
			Thread.sleep(20);
		assertEquals(Arrays.asList("change", "20 ok", "268435461 MotorStateException",
			"SimulatorAPI true", "23 ok", "SimulatorAPI false"), events);
	}

	@Test
	public void asyncStatusEvents() throws Exception
	{
		final List events = new Vector();
		/* The simulator's own channel has no messages; this one reports one status */
		Tracker trk = new Tracker(new TrackerKeystoneSim() {
			// Returns its status on the first call only and throws NoDataAvailableException on
			// every later call, so exactly one status event is expected.
			private boolean sent = false;
			public AsyncMsg readAsyncMsg() throws TrackerException
			{
				if(sent) throw new NoDataAvailableException();
				sent = true;
				return new Status(Status.MEASURING, true, 1.0, 7, "");
			}
		});
		trk.addStatusListener(e -> events.add(e.getStatus()));
		trk.setBlocking(true);
		trk.connect("127.0.0.1", "user", "");
		trk.startAsync();
		assertTrue(trk.asyncStarted());
		for(int i = 0; i < 100 && events.isEmpty(); i++)
			Thread.sleep(20);
		trk.stopAsync();
		assertFalse(trk.asyncStarted());
		assertEquals(1, events.size());
		assertEquals(Status.MEASURING, ((Status)events.get(0)).getCode());
	}
}
