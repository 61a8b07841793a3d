package smx.tracker;

/**
 * The AlreadyConnectedException is raised when connecting to a tracker that is already connected.
 */
public class AlreadyConnectedException extends TrackerException {

	public AlreadyConnectedException() {
		super();
	}

	/**
	 * pDesc is passed unchanged to TrackerException as the description.
	 */
	public AlreadyConnectedException(String pDesc) {
		super(pDesc);
	}

} // END: AlreadyConnectedException
