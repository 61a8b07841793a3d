package smx.tracker.AppsKeystoneSim.SimulatorAPI;

/**
 * A target holder of the scene: name, position and the name of the seated target.
 */
public class Nest implements Cloneable {

	private String nestName = "";

	private String classmateName = "";

	/**
	 * Meaning depends on the coordinate system: x, y, z or azimuth, zenith, distance. Home nests
	 * keep the default 0, 0, 0.
	 */
	private double[] position = new double[3];

	public Nest() {
	}

	public String getNestName() {
		return nestName;
	}

	public void setNestName(String pNestName) {
		nestName = pNestName;
	}

	/**
	 * @return name of the seated target, "" for an empty nest
	 */
	public String getClassmateName() {
		return classmateName;
	}

	public void setClassmateName(String pClassmateName) {
		classmateName = pClassmateName;
	}

	/**
	 * @return x, y, z in meters, or azimuth, zenith (radians) and distance (meters)
	 */
	public double[] getPosition() {
		return position;
	}

	public void setAbsPosition(double[] pPosition) {
		// Keeps the given array itself, not a copy, so later writes to it show here.
		position = pPosition;
	}

	public Object clone() {
		try {
			Nest nest = (Nest) super.clone();
			// The array is copied so that a clone handed to the simulator shares no position with
			// the scene.
			nest.position = position.clone();
			return nest;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
