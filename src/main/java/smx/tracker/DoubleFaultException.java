package smx.tracker;

/**
 * The DoubleFaultException is raised when the tracker reports a double fault.
 */
public class DoubleFaultException extends TrackerException {

	public DoubleFaultException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public DoubleFaultException(String pDesc) {
		super(pDesc);
	}

} // END: DoubleFaultException
