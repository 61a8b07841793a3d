package smx.tracker;

/**
 * The MotorStateException is raised when the motors are in the wrong state for a command.
 */
public class MotorStateException extends TrackerException {

	public MotorStateException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public MotorStateException(String pDesc) {
		super(pDesc);
	}

} // END: MotorStateException
