package smx.tracker.event;

import java.util.EventObject;

import smx.tracker.Diagnostic;

/**
 * Carries one diagnostic message of a tracker.
 */
public class DiagnosticEvent extends EventObject
{
	private Diagnostic msg;

	public DiagnosticEvent(Object pSource, Diagnostic pDiagnostic)
	{
		super(pSource);
		// Kept as given, so getDiagnostic returns this same object.
		msg=pDiagnostic;
	}

	/**
	 * Returns the diagnostic message carried by this event.
	 */
	public Diagnostic getDiagnostic()
	{return msg;}
}
