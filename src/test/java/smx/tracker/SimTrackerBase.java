package smx.tracker;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;

/**
 * Base of the tests that drive the simulated tracker as TrackerAppLauncher does: the driver by
 * name, blocking mode, connected to the scene's tracker at 127.0.0.1 (temp.dat in the working
 * directory).
 */
public abstract class SimTrackerBase
{
	protected Tracker trk;

	protected interface Job
	{
		Object run() throws TrackerException;
	}

	@Before
	public void connect() throws TrackerException
	{
		// Each test gets a fresh tracker, connected and blocking, before it runs.
		trk = new Tracker("TrackerKeystoneSim");
		trk.setBlocking(true);
		trk.connect("127.0.0.1", "user", "");
	}

	/**
	 * Runs pJob while another thread cuts the simulator's waits (30 s initialize and level, 2 s
	 * moves) short with abort(); returns once that thread has stopped.
	 */
	protected Object cutShort(Job pJob) throws TrackerException
	{
		final AtomicBoolean done = new AtomicBoolean();
		// Aborts every 20 ms until the job returns.
		Thread aborter = new Thread(() -> {
			while(!done.get())
			{
				trk.abort();
				try {Thread.sleep(20);} catch(InterruptedException e) {}
			}
		});
		// Daemon, so a stuck aborter cannot keep the JVM alive.
		aborter.setDaemon(true);
		aborter.start();
		try
		{
			return pJob.run();
		}
		finally
		{
			// In finally, so the aborter also stops when the job throws.
			done.set(true);
			try {aborter.join();} catch(InterruptedException e) {}
		}
	}

	protected void initialize() throws TrackerException
	{
		cutShort(() -> {trk.initialize(); return null;});
	}

	/** Moves to the polar position (azimuth, zenith, distance) of the simulator. */
	protected void moveTo(double pAz, double pZe, double pDist) throws TrackerException
	{
		cutShort(() -> {trk.move(pAz, pZe, pDist, false); return null;});
	}

	/** The value of an unsigned 32-bit data tag. */
	protected long readLong(String pTag) throws TrackerException
	{
		// The unsigned 32-bit value comes back as a Long, so values above the int range keep their
		// sign.
		return ((Long) trk.readOneTimeData(new DataTag[] {new DataTagUnsigned32(pTag)})[0]).longValue();
	}

	/** The simulated device behind trk, for the scene actions a test stands in for. */
	protected TrackerKeystoneSim sim() throws Exception
	{
		// Reads a private field; the cast fails unless trk was built on the simulator.
		java.lang.reflect.Field f = Tracker.class.getDeclaredField("trackerInterface");
		f.setAccessible(true);
		return (TrackerKeystoneSim)f.get(trk);
	}
}
