package smx.tracker;

/**
 * Distance mode that measures with the interferometer only.
 */
public class InterferometerOnly extends DistanceMode {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public InterferometerOnly() {
	}

} // END: InterferometerOnly
