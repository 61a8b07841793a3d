package smx.tracker;

/**
 * The ApplicationFailedException is raised when a tracker application cannot be started or run.
 */
public class ApplicationFailedException extends TrackerException {

	public ApplicationFailedException() {
		super();
	}

	/**
	 * pDesc is passed unchanged to TrackerException as the description.
	 */
	public ApplicationFailedException(String pDesc) {
		super(pDesc);
	}

} // END: ApplicationFailedException
