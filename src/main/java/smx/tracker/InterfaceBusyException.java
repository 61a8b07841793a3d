package smx.tracker;

/**
 * The InterfaceBusyException is raised when the interface is busy with another command, measurement or thread.
 */
public class InterfaceBusyException extends TrackerException {

	public InterfaceBusyException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public InterfaceBusyException(String pDesc) {
		super(pDesc);
	}

} // END: InterfaceBusyException
