package smx.tracker;

/**
 * The LaserStateException is raised when the laser is in the wrong state for a command.
 */
public class LaserStateException extends TrackerException {

	public LaserStateException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public LaserStateException(String pDesc) {
		super(pDesc);
	}

} // END: LaserStateException
