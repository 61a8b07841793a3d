package smx.tracker.AppsKeystoneSim.SimulatorAPI;

/**
 * The simulated material temperature sensor: value and status (0 and 64 are valid).
 */
public class MaterialTemp implements Cloneable {

	/**
	 * Defaults are 20 degrees C and status 0, one of the two valid statuses.
	 */
	private double temperature = 20.0;

	private int status = 0;

	public MaterialTemp() {
	}

	/**
	 * @return temperature in degrees C
	 */
	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double pTemperature) {
		temperature = pTemperature;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int pStatus) {
		status = pStatus;
	}

	/**
	 * A shallow copy is enough because every field is a primitive.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
