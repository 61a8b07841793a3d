package smx.tracker.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Receives notice when a tracker application is started or stopped.
 */
public interface ApplicationListener extends EventListener
{
	/**
	 * Called when the state of a tracker application changes.
	 */
	public void applicationChanged(EventObject pEvent);
}
