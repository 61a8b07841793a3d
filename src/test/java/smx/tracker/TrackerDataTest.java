/*
 * Reads and writes tagged data on the simulated tracker: a measurement carrying the T0 tag, a
 * one-time write followed by a read, an unknown tag, and level and material temperature. In
 * non-blocking mode the measure and read calls return null, and the matching readBuffered call
 * then delivers the result.
 */
package smx.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Tagged measurements, one-time data, level and material temperature, in blocking and in
 * non-blocking mode with the buffered reads.
 */
public class TrackerDataTest extends SimTrackerBase
{
	private final DataTag[] t0 =
		{new DataTagDouble("Weather.Device.Air Pressure.Compensation.Data Sheet.T0")};

	@Test
	public void taggedMeasurement() throws Exception
	{
		trk.startMeasure(new MeasureCfg(1, new NullFilter(), new NullStartTrigger(),
			new IntervalTrigger(0.01)), t0);
		// The read waits on the simulator, so it runs under cutShort, as does the stop.
		MeasureData[] data = (MeasureData[])cutShort(() -> trk.readMeasureData(1));
		assertEquals(0.23546875, ((Double)data[0].getDataElement(0)).doubleValue(), 0.0);
		cutShort(() -> {trk.stopMeasure(); return null;});
	}

	@Test
	public void oneTimeDataWriteAndRead() throws Exception
	{
		trk.writeOneTimeData(t0, new Object[] {new Double(1.5)});
		assertEquals(new Double(1.5), trk.readOneTimeData(t0)[0]);
	}

	@Test(expected = NoDataAvailableException.class)
	public void unknownTagThrows() throws Exception
	{
		trk.readOneTimeData(new DataTag[] {new DataTagDouble("No.Such.Tag")});
	}

	@Test
	public void levelAndMaterialTemperature() throws Exception
	{
		initialize();
		// The level read waits in the simulator, so it runs under cutShort, as initialize does.
		LevelData level = (LevelData)cutShort(() -> trk.measureLevel());
		assertEquals(0.0, level.getRX(), 0.0);
		assertEquals(20.5, trk.measureMaterialTemperature().temperature(), 0.0);
	}

	@Test
	public void nonBlockingBufferedReads() throws Exception
	{
		initialize();
		trk.setBlocking(false);
		// Each non-blocking call queues its command and returns null; the buffered read that
		// follows returns that command's result.
		assertNull(trk.measureMaterialTemperature());
		assertEquals(20.5, trk.readBufferedMaterialTemperature().temperature(), 0.0);
		assertNull(trk.readOneTimeData(t0));
		assertEquals(new Double(0.23546875), trk.readBufferedOneTimeData(t0)[0]);
		assertNull(trk.measureLevel());
		LevelData level = (LevelData)cutShort(() -> trk.readBufferedLevel());
		assertEquals(0.0, level.getRY(), 0.0);
	}
}
