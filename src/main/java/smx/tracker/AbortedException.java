package smx.tracker;

/**
 * The AbortedException is raised when a command or a wait is aborted.
 */
public class AbortedException extends TrackerException {

	public AbortedException() {
		super();
	}

	/**
	 * pDesc is passed unchanged to TrackerException as the description.
	 */
	public AbortedException(String pDesc) {
		super(pDesc);
	}

} // END: AbortedException
