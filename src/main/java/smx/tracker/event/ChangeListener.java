package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives notice of a change of the tracker state that the state queries report: initialized,
 * motors, tracking, sight orientation, target type and distance mode.
 */
public interface ChangeListener extends EventListener
{
	/**
	 * Called on the event thread after a command that changes that state has completed.
	 */
	public void stateChanged(ChangeEvent pEvent);
}
