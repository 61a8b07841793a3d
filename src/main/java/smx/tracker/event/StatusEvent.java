package smx.tracker.event;

import java.util.EventObject;

import smx.tracker.Status;

/**
 * Carries one status message of a tracker.
 */
public class StatusEvent extends EventObject
{
	private Status msg;

	public StatusEvent(Object pSource, Status pStatus)
	{
		super(pSource);
		// Kept as given, so getStatus returns this same object.
		msg=pStatus;
	}

	/**
	 * Returns the status message carried by this event.
	 */
	public Status getStatus()
	{return msg;}
}
