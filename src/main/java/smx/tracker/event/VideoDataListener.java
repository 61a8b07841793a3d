package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives notice that video data is ready to be read.
 */
public interface VideoDataListener extends EventListener
{
	/**
	 * Called each time a video record is buffered.
	 */
	public void dataAvailable(VideoDataEvent pEvent);
}
