package smx.tracker;

/**
 * The RequestException is raised when the tracker rejects a request.
 */
public class RequestException extends TrackerException {

	public RequestException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public RequestException(String pDesc) {
		super(pDesc);
	}

} // END: RequestException
