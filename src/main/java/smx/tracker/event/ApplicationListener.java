package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives notice when a tracker application is started or stopped.
 */
public interface ApplicationListener extends EventListener
{
	/**
	 * Called on the event thread after an application has started or has stopped, also when it
	 * stopped itself.
	 */
	public void applicationChanged(ApplicationEvent pEvent);
}
