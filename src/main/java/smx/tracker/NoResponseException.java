package smx.tracker;

/**
 * The NoResponseException is raised when the tracker does not respond.
 */
public class NoResponseException extends TrackerException {

	public NoResponseException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public NoResponseException(String pDesc) {
		super(pDesc);
	}

} // END: NoResponseException
