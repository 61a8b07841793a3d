package smx.tracker;

/**
 * The NotConnectedException is raised when a command needs a connection and there is none.
 */
public class NotConnectedException extends TrackerException {

	public NotConnectedException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public NotConnectedException(String pDesc) {
		super(pDesc);
	}

} // END: NotConnectedException
