package smx.tracker;

/**
 * The DistanceSetException is raised when the distance cannot be set.
 */
public class DistanceSetException extends TrackerException {

	public DistanceSetException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public DistanceSetException(String pDesc) {
		super(pDesc);
	}

} // END: DistanceSetException
