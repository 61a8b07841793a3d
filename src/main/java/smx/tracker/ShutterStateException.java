package smx.tracker;

/**
 * The ShutterStateException is raised when the shutter is in the wrong state for a command.
 */
public class ShutterStateException extends TrackerException {

	public ShutterStateException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public ShutterStateException(String pDesc) {
		super(pDesc);
	}

} // END: ShutterStateException
