package smx.tracker.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Receives notice that a command sent in non-blocking mode has completed.
 */
public interface CommandCompleteListener extends EventListener
{
	/**
	 * Called after a command completes.
	 */
	public void commandComplete(EventObject pEvent);
}
