package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives status messages of a tracker while asynchronous messages are enabled.
 */
public interface StatusListener extends EventListener
{
	/**
	 * Called once for each status message.
	 */
	public void statusChanged(StatusEvent pEvent);
}
