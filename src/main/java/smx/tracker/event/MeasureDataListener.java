package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives notice that foreground measurement data is ready to be read.
 */
public interface MeasureDataListener extends EventListener
{
	/**
	 * Called each time a chunk of records is buffered; read getNumMeasurements() records.
	 */
	public void dataAvailable(MeasureDataEvent pEvent);
}
