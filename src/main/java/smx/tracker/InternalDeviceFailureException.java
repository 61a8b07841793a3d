package smx.tracker;

/**
 * The InternalDeviceFailureException is raised when a device inside the tracker fails.
 */
public class InternalDeviceFailureException extends TrackerException {

	public InternalDeviceFailureException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public InternalDeviceFailureException(String pDesc) {
		super(pDesc);
	}

} // END: InternalDeviceFailureException
