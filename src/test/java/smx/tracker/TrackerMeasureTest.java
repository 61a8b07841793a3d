package smx.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Foreground, background and factory background point measurements on the target of nest N1
 * (distance 2 m), with interval and distance triggers, read by call and by listener.
 */
public class TrackerMeasureTest extends SimTrackerBase
{
	private final MeasureCfg interval =
		new MeasureCfg(1, new NullFilter(), new NullStartTrigger(), new IntervalTrigger(0.01));

	@Before
	public void onTarget() throws Exception
	{
		// Every test starts initialized and locked on the target of N1, at azimuth 0, zenith π/2
		// and 2 m.
		initialize();
		moveTo(0.0, Math.PI / 2, 2.0);
	}

	@Test
	public void foregroundIntervalReadByCall() throws Exception
	{
		trk.startMeasurePoint(interval);
		assertTrue(trk.measureInProgress());
		// While a point measurement runs, the plain read finds nothing; the points come only
		// through readMeasurePointData.
		try {trk.readMeasureData(1); fail();} catch(NoDataAvailableException e) {}
		MeasurePointData[] data = trk.readMeasurePointData(3);
		assertEquals(3, data.length);
		assertEquals(2.0, data[2].distance(), 0.001);
		trk.stopMeasurePoint();
		assertFalse(trk.measureInProgress());
	}

	/**
	 * The timeout ends the test if a listener read hangs.
	 */
	@Test(timeout = 10000)
	public void backgroundDistanceTriggerReadByListener() throws Exception
	{
		final List points = new Vector();
		trk.addBkndMeasureDataListener(e -> {
			// Each event reads as many points as it reports and keeps only the first.
			try {points.add(trk.readBkndMeasurePointData(e.getNumMeasurements())[0]);}
			catch(TrackerException ex) {}
		});
		trk.startBkndMeasurePoint(new MeasureCfg(1, new NullFilter(), new NullStartTrigger(),
			new DistanceTrigger(0.25)));
		/* The target moves away from N1: the simulator queues 4 points on the line, 0.25 m apart */
		sim().sendPoints(new double[] {0.0, Math.PI / 2, 2.0}, new double[] {0.0, Math.PI / 2, 3.0}, 0.25);
		for(int i = 0; i < 100 && points.size() < 4; i++)
			Thread.sleep(20);
		// The points are at 2.0, 2.25, 2.5 and 2.75 m; 3.0 is not among them.
		assertEquals(4, points.size());
		assertEquals(2.0, ((MeasurePointData)points.get(0)).distance(), 0.001);
		assertEquals(2.75, ((MeasurePointData)points.get(3)).distance(), 0.001);
		/* The read in progress waits for a point that never comes: the stop ends it */
		trk.stopBkndMeasurePoint();
		assertFalse(trk.bkndMeasureInProgress());
	}

	@Test
	public void factoryBackgroundIntervalReadByCall() throws Exception
	{
		// Blocking is set before the start, so the read below waits for both points.
		trk.setFactoryBkndMeasureBlocking(true);
		trk.startFactoryBkndMeasurePoint(interval);
		MeasurePointData[] data = trk.readFactoryBkndMeasurePointData(2);
		assertEquals(2, data.length);
		assertEquals(2.0, data[1].distance(), 0.001);
		trk.stopFactoryBkndMeasurePoint();
		assertFalse(trk.factoryBkndMeasureInProgress());
	}
}
