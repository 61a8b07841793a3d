package smx.tracker;

/**
 * Distance mode that measures with the interferometer, its distance set by the ADM.
 */
public class InterferometerSetByADM extends DistanceMode {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public InterferometerSetByADM() {
	}

} // END: InterferometerSetByADM
