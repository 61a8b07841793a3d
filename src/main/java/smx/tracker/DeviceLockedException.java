package smx.tracker;

/**
 * The DeviceLockedException is raised when the tracker is locked by another client.
 */
public class DeviceLockedException extends TrackerException {

	public DeviceLockedException() {
		// pDesc is handed unchanged to TrackerException.
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public DeviceLockedException(String pDesc) {
		super(pDesc);
	}

} // END: DeviceLockedException
