package smx.tracker;

/**
 * The CommunicationException is raised when communication with the tracker fails.
 */
public class CommunicationException extends TrackerException {

	/**
	 * Used when no description of the communication failure is available.
	 */
	public CommunicationException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException as the description.
	 */
	public CommunicationException(String pDesc) {
		super(pDesc);
	}

} // END: CommunicationException
