package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives changes of the busy state of a tracker: command, measurement and background measurement.
 */
public interface BusyListener extends EventListener
{
	/**
	 * Called before and after each command, with the busy state at that moment.
	 */
	public void stateChanged(BusyEvent pEvent);
}
