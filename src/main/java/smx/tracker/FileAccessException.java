package smx.tracker;

/**
 * The FileAccessException is raised when a file on the tracker cannot be accessed.
 */
public class FileAccessException extends TrackerException {

	public FileAccessException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public FileAccessException(String pDesc) {
		super(pDesc);
	}

} // END: FileAccessException
