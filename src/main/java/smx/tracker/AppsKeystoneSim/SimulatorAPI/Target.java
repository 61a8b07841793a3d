package smx.tracker.AppsKeystoneSim.SimulatorAPI;

/**
 * A reflector of the scene: name, the name of the nest it sits in and its status.
 */
public class Target implements Cloneable {

	private String targetName = "";

	private String classmate = "";

	/**
	 * SimulatorAPI uses only "Blocked" and ""; any other value counts as not blocked.
	 */
	private String targetStatus = "";

	public Target() {
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String pTargetName) {
		targetName = pTargetName;
	}

	/**
	 * @return name of the nest holding this target
	 */
	public String getClassmate() {
		return classmate;
	}

	public void setClassmate(String pClassmate) {
		classmate = pClassmate;
	}

	/**
	 * @return "Blocked" or ""
	 */
	public String getTargetStatus() {
		return targetStatus;
	}

	public void setTargetStatus(String pTargetStatus) {
		targetStatus = pTargetStatus;
	}

	/**
	 * A shallow copy is enough because every field is a String.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
