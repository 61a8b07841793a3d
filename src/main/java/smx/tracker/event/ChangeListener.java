package smx.tracker.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Receives notice of a change of tracker state.
 */
public interface ChangeListener extends EventListener
{
	/**
	 * Called when the tracker state changes.
	 */
	public void stateChanged(EventObject pEvent);
}
