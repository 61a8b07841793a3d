package smx.tracker.AppsKeystoneSim.SimulatorAPI;

/**
 * One simulated tracker of the scene: name, IP address, world pose and the name of the target
 * seated in its home ("TMR_" + name) nest.
 */
public class Trackers implements Cloneable {

	private String name = "";

	private String ipAddress = "";

	private String classmate = "";

	/**
	 * The getters return these arrays themselves, so writes through them change this tracker.
	 */
	private double[] position = new double[3];

	private double[] rotation = new double[3];

	public Trackers() {
	}

	public String getName() {
		return name;
	}

	public void setName(String pName) {
		name = pName;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public void setIPAddress(String pIPAddress) {
		ipAddress = pIPAddress;
	}

	/**
	 * @return name of the target seated in the home nest, "" for none
	 */
	public String getClassmate() {
		return classmate;
	}

	public void setClassmate(String pClassmate) {
		classmate = pClassmate;
	}

	/**
	 * @return world x, y, z in meters
	 */
	public double[] getPosition() {
		return position;
	}

	/**
	 * @return rotation rx, ry, rz in radians
	 */
	public double[] getRotation() {
		return rotation;
	}

	/**
	 * Keeps both given arrays; neither is copied.
	 */
	public void setAbsPosition(double[] pPosition, double[] pRotation) {
		position = pPosition;
		rotation = pRotation;
	}

	public Object clone() {
		try {
			Trackers tracker = (Trackers) super.clone();
			// Both arrays are copied so the clone shares no pose with the original.
			tracker.position = position.clone();
			tracker.rotation = rotation.clone();
			return tracker;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
