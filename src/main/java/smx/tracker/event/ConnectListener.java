package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives notice when a tracker is connected or disconnected.
 */
public interface ConnectListener extends EventListener
{
	/**
	 * Called after a connect or a disconnect.
	 */
	public void connectionChanged(ConnectEvent pEvent);
}
