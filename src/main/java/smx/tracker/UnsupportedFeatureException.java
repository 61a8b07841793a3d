package smx.tracker;

/**
 * The UnsupportedFeatureException is raised when the tracker does not support a feature, mode or method.
 */
public class UnsupportedFeatureException extends TrackerException {

	public UnsupportedFeatureException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public UnsupportedFeatureException(String pDesc) {
		super(pDesc);
	}

} // END: UnsupportedFeatureException
