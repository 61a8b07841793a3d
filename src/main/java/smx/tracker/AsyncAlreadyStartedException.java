package smx.tracker;

/**
 * The AsyncAlreadyStartedException is raised when asynchronous processing is started while it is running.
 */
public class AsyncAlreadyStartedException extends TrackerException {

	public AsyncAlreadyStartedException() {
		super();
	}

	/**
	 * pDesc is passed unchanged to TrackerException as the description.
	 */
	public AsyncAlreadyStartedException(String pDesc) {
		super(pDesc);
	}

} // END: AsyncAlreadyStartedException
