package smx.tracker;

/**
 * The ConnectFailedException is raised when a connection to the tracker cannot be made.
 */
public class ConnectFailedException extends TrackerException {

	public ConnectFailedException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException as the description.
	 */
	public ConnectFailedException(String pDesc) {
		super(pDesc);
	}

} // END: ConnectFailedException
