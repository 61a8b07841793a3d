package smx.tracker;

/**
 * The NoDataAvailableException is raised when no data is available to read.
 */
public class NoDataAvailableException extends TrackerException {

	public NoDataAvailableException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public NoDataAvailableException(String pDesc) {
		super(pDesc);
	}

} // END: NoDataAvailableException
