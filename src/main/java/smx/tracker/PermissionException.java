package smx.tracker;

/**
 * The PermissionException is raised when a command is not permitted.
 */
public class PermissionException extends TrackerException {

	public PermissionException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public PermissionException(String pDesc) {
		super(pDesc);
	}

} // END: PermissionException
