package smx.tracker.event;

import java.util.EventObject;

/**
 * Signals that background measurement records are ready to be read.
 */
public class BkndMeasureDataEvent extends EventObject
{
	private int numMeasurements;

	/**
	 * pCount is the number of records buffered with this event.
	 */
	public BkndMeasureDataEvent(Object pSource, int pCount)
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
