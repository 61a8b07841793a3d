package smx.tracker;

/**
 * The InternalTrackerException is raised when the tracker interface meets an internal error.
 */
public class InternalTrackerException extends TrackerException {

	public InternalTrackerException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public InternalTrackerException(String pDesc) {
		super(pDesc);
	}

} // END: InternalTrackerException
