package smx.tracker;

/**
 * Distance mode that measures with the absolute distance meter (ADM) only.
 */
public class ADMOnly extends DistanceMode {

	/**
	 * No fields; the type of the instance alone selects this distance mode.
	 */
	public ADMOnly() {
	}

} // END: ADMOnly
