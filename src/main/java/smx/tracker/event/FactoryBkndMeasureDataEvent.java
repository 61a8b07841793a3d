package smx.tracker.event;

import java.util.EventObject;

/**
 * Signals that background measurement records with factory data are ready to be read.
 */
public class FactoryBkndMeasureDataEvent extends EventObject
{
	private int numMeasurements;

	/**
	 * pCount is the number of records buffered with this event.
	 */
	public FactoryBkndMeasureDataEvent(Object pSource, int pCount)
	{
		super(pSource);
		// The event carries only the count; the records themselves are read separately.
		numMeasurements=pCount;
	}

	/**
	 * Returns the number of records the listener should read now.
	 */
	public int getNumMeasurements()
	{return numMeasurements;}
}
