package smx.tracker;

/**
 * The ClassLoadException is raised when the tracker driver class cannot be loaded or instantiated.
 */
public class ClassLoadException extends TrackerException {

	public ClassLoadException() {
		super();
	}

	/**
	 * pDesc is passed unchanged to TrackerException as the description.
	 */
	public ClassLoadException(String pDesc) {
		super(pDesc);
	}

} // END: ClassLoadException
