package smx.tracker;

/**
 * The DataFormatException is raised when data from the tracker has an unexpected format.
 */
public class DataFormatException extends TrackerException {

	public DataFormatException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException as the description.
	 */
	public DataFormatException(String pDesc) {
		super(pDesc);
	}

} // END: DataFormatException
