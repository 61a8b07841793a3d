package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives notice that a command has completed, in blocking and in non-blocking mode.
 */
public interface CommandCompleteListener extends EventListener
{
	/**
	 * Called on the event thread after a command completes, successfully or not.
	 */
	public void commandComplete(CommandCompleteEvent pEvent);
}
