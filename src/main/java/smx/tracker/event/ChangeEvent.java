package smx.tracker.event;

import java.util.EventObject;

/**
 * Signals that a completed command changed the tracker state that the state queries report.
 */
public class ChangeEvent extends EventObject
{
	/**
	 * Carries no details; listeners query the state they need themselves.
	 */
	public ChangeEvent(Object pSource)
	{super(pSource);}
}
