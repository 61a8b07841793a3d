package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives notice that background measurement data with factory data is ready to be read.
 */
public interface FactoryBkndMeasureDataListener extends EventListener
{
	/**
	 * Called each time a chunk of records is buffered; read getNumMeasurements() records.
	 */
	public void dataAvailable(FactoryBkndMeasureDataEvent pEvent);
}
