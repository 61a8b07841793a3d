package smx.tracker;

/**
 * Stand-in for the driver of the 4xxx tracker, which is not on this machine. It is the simulated
 * tracker (TrackerKeystoneSim), connected only after the device at the address is found to be a
 * 4xxx tracker.
 */
public class Tracker4xxx extends TrackerKeystoneSim {
	/**
	 * Checks that the device at the host is a 4xxx tracker, then connects the simulated
	 * tracker to the address found.
	 */
	public void connect(String pHost, String pUserName, String pPassword)
			throws TrackerException {
		super.connect(Tracker.checkAndGetIPAddress(pHost, "Tracker4xxx"), pUserName, pPassword);
	}
}
