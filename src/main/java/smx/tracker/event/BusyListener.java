package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives changes of the busy state of a tracker: command, measurement and background measurement.
 */
public interface BusyListener extends EventListener
{
	/**
	 * Called when the busy state changes.
	 */
	public void stateChanged(BusyEvent pEvent);
}
