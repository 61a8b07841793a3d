package smx.tracker.event;

import java.util.EventObject;

/**
 * Signals that a tracker was connected or disconnected.
 */
public class ConnectEvent extends EventObject
{
	private boolean connected;

	/**
	 * The state is fixed here, so each connect or disconnect needs its own event.
	 */
	public ConnectEvent(Object pSource, boolean pConnected)
	{
		super(pSource);
		connected=pConnected;
	}

	/**
	 * Returns true after a connect, false after a disconnect.
	 */
	public boolean isConnected()
	{return connected;}
}
