package smx.tracker;

/**
 * External temperature sensor that measures a material.
 */
public class MaterialExtTemp extends ExtTempType {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public MaterialExtTemp() {
	}

} // END: MaterialExtTemp
