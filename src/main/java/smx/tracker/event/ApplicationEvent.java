package smx.tracker.event;

import java.util.EventObject;

/**
 * Signals that a tracker application was started or stopped.
 */
public class ApplicationEvent extends EventObject
{
	private String name;
	private boolean started;

	/**
	 * The name and the start or stop flag are fixed here; a later change needs a new event.
	 */
	public ApplicationEvent(Object pSource, String pName, boolean pStarted)
	{
		super(pSource);
		name=pName;
		started=pStarted;
	}

	/**
	 * Returns the name of the application.
	 */
	public String getName()
	{return name;}

	/**
	 * Returns true after a start, false after a stop.
	 */
	public boolean isStarted()
	{return started;}
}
