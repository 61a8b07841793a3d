package smx.tracker.event;

import java.util.EventListener;

/**
 * Receives diagnostic messages of a tracker while asynchronous messages are enabled.
 */
public interface DiagnosticListener extends EventListener
{
	/**
	 * Called once for each diagnostic reported.
	 */
	public void diagnosticReported(DiagnosticEvent pEvent);
}
