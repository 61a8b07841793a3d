package smx.tracker;

/**
 * The TrackingStateException is raised when the tracking state does not allow a command.
 */
public class TrackingStateException extends TrackerException {

	public TrackingStateException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public TrackingStateException(String pDesc) {
		super(pDesc);
	}

} // END: TrackingStateException
