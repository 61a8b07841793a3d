package smx.tracker;

/**
 * The NoTargetException is raised when no target is found.
 */
public class NoTargetException extends TrackerException {

	public NoTargetException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public NoTargetException(String pDesc) {
		super(pDesc);
	}

} // END: NoTargetException
