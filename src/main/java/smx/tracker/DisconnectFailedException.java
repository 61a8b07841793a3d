package smx.tracker;

/**
 * The DisconnectFailedException is raised when the connection to the tracker cannot be closed.
 */
public class DisconnectFailedException extends TrackerException {

	public DisconnectFailedException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public DisconnectFailedException(String pDesc) {
		super(pDesc);
	}

} // END: DisconnectFailedException
