package smx.tracker.event;

import java.util.EventObject;

/**
 * Signals that video data is ready to be read.
 */
public class VideoDataEvent extends EventObject
{
	/**
	 * Carries no count; each event stands for one buffered video record.
	 */
	public VideoDataEvent(Object pSource)
	{super(pSource);}
}
