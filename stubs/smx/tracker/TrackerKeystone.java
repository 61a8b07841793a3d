package smx.tracker;

/**
 * Stand-in for the driver of the Keystone tracker, which is not on this machine. It is the simulated
 * tracker (TrackerKeystoneSim), connected only after the device at the address is found to be a
 * Keystone tracker.
 */
public class TrackerKeystone extends TrackerKeystoneSim {
	/**
	 * Checks that the device at the host is a Keystone tracker, then connects the simulated
	 * tracker to the address found.
	 */
	public void connect(String pHost, String pUserName, String pPassword)
			throws TrackerException {
		super.connect(Tracker.checkAndGetIPAddress(pHost, "TrackerKeystone"), pUserName, pPassword);
	}
}
