package smx.tracker;

/**
 * External temperature sensor that measures the air.
 */
public class AirExtTemp extends ExtTempType {

	/**
	 * No settings; the type of the instance alone marks an air sensor.
	 */
	public AirExtTemp() {
	}

} // END: AirExtTemp
