package smx.tracker;

/**
 * External temperature sensor that is not used.
 */
public class NullExtTemp extends ExtTempType {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public NullExtTemp() {
	}

} // END: NullExtTemp
