package smx.tracker;

/**
 * Base class of the modes in which a tracker measures distance.
 */
public abstract class DistanceMode {

	/**
	 * Protected so only subclasses are created.
	 */
	protected DistanceMode() {
	}

} // END: DistanceMode
