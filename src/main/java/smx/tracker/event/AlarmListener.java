package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives alarm messages of a tracker while asynchronous messages are enabled.
 */
public interface AlarmListener extends EventListener
{
	/**
	 * Called once for each alarm that is set or cleared.
	 */
	public void alarmChanged(AlarmEvent pEvent);
}
