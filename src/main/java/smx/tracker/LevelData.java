package smx.tracker;

public class LevelData {

	private double rxValue, ryValue, rzValue;

	/**
	 * Package-private constructor. The class has no setters, so the values never change once
	 * built.
	 */
	LevelData (double pRX, double pRY, double pRZ) {
		this.rxValue = pRX;
		this.ryValue = pRY;
		this.rzValue = pRZ;
	}

	/**
	 * Get rotational x value
	 * @return rotational x value
	 */
	public double getRX() {
		return this.rxValue;
	}

	/**
	 * Get rotational y value
	 * @return rotational y value
	 */
	public double getRY() {
		return this.ryValue;
	}

	/**
	 * Get rotational z value
	 * @return rotational z value
	 */
	public double getRZ() {
		return this.rzValue;
	}

} // END: LevelData class def
