package smx.tracker;

/**
 * The BadCommandException is raised when the tracker rejects a command as malformed.
 */
public class BadCommandException extends TrackerException {

	public BadCommandException() {
		super();
	}

	/**
	 * pDesc is passed unchanged to TrackerException as the description.
	 */
	public BadCommandException(String pDesc) {
		super(pDesc);
	}

} // END: BadCommandException
