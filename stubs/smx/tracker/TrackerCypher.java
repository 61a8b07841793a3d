package smx.tracker;

import java.util.jar.JarFile;

import smx.ftp.Ftp;

/**
 * Stand-in for the driver of the Cypher tracker, which is not on this machine. It is the
 * simulated tracker (TrackerKeystoneSim) plus what Tracker calls on this driver; data tags and
 * jar files are read from the device as the TrackerVector stand-in reads them.
 */
public class TrackerCypher extends TrackerKeystoneSim {
	private String host;

	/**
	 * Checks that the device at the host is a Cypher tracker, then connects the simulated
	 * tracker to the address found.
	 */
	public void connect(String pHost, String pUserName, String pPassword)
			throws TrackerException {
		String address = Tracker.checkAndGetIPAddress(pHost, "TrackerCypher");
		super.connect(address, pUserName, pPassword);
		host = address;
	}

	/**
	 * Reads data tags through an open session; see TrackerVector.getTagData.
	 */
	public static Object[] getTagData(Ftp pFtp, DataTag[] pTags) throws TrackerException {
		return TrackerVector.getTagData(pFtp, pTags);
	}

	/**
	 * Returns the jar file <name>.jar read from the connected device.
	 * @param pName String File name without extension.
	 * @return JarFile
	 * @exception TrackerException Thrown if not connected, or if the device lacks the file.
	 */
	public JarFile getJarFile(String pName) throws TrackerException {
		if (!connected())
			throw new NotConnectedException();
		return TrackerVector.readJarFile(host, pName);
	}
}
