package smx.tracker.event;

import java.util.EventObject;

/**
 * Holds the busy state of a tracker at the time the event was made.
 */
public class BusyEvent extends EventObject
{
	private boolean commandState;
	private boolean measureState;
	private boolean bkndMeasureState;

	/**
	 * The three flags are a snapshot taken when the event is made; they do not follow later
	 * changes.
	 */
	public BusyEvent(Object pSource, boolean pCommandState, boolean pMeasureState, boolean pBkndMeasureState)
	{
		super(pSource);
		commandState=pCommandState;
		measureState=pMeasureState;
		bkndMeasureState=pBkndMeasureState;
	}

	/**
	 * Returns true while a command is queued or executing.
	 */
	public boolean getCommandState()
	{return commandState;}

	/**
	 * Returns true while a foreground measurement is running.
	 */
	public boolean getMeasureState()
	{return measureState;}

	/**
	 * Returns true while a background measurement is running.
	 */
	public boolean getBkndMeasureState()
	{return bkndMeasureState;}
}
