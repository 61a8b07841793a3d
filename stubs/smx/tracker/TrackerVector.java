package smx.tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarFile;

import smx.ftp.Ftp;
import smx.ftp.FtpException;

/**
 * Stand-in for the driver of the Vector tracker, which is not on this machine. It is the
 * simulated tracker (TrackerKeystoneSim) plus what Tracker calls on this driver: data tags and
 * jar files are read over FTP from the device, here the device stand-in smx.device.TrackerDevice.
 */
public class TrackerVector extends TrackerKeystoneSim {
	private String host;

	/**
	 * Checks that the device at the host is a Vector tracker, then connects the simulated
	 * tracker to the address found.
	 */
	public void connect(String pHost, String pUserName, String pPassword)
			throws TrackerException {
		String address = Tracker.checkAndGetIPAddress(pHost, "TrackerVector");
		super.connect(address, pUserName, pPassword);
		host = address;
	}

	/**
	 * Reads data tags through an open session, one file /tags/<name> per tag holding the value
	 * as text.
	 * @param pFtp Ftp Session logged in to the device.
	 * @param pTags DataTag[] Tags to read.
	 * @return Object[] Values by tag type: Long (Unsigned32), Integer (Unsigned16),
	 * Short (Unsigned8), otherwise Double.
	 * @exception TrackerException Thrown if the device lacks a tag or the value is no number.
	 */
	public static Object[] getTagData(Ftp pFtp, DataTag[] pTags) throws TrackerException {
		Object[] values = new Object[pTags.length];
		for (int i = 0; i < pTags.length; i++) {
			try {
				String text = new String(pFtp.readFile("/tags/" + pTags[i].getName()),
						StandardCharsets.US_ASCII).trim();
				if (pTags[i] instanceof DataTagUnsigned32)
					values[i] = Long.valueOf(text);
				else if (pTags[i] instanceof DataTagUnsigned16)
					values[i] = Integer.valueOf(text);
				else if (pTags[i] instanceof DataTagUnsigned8)
					values[i] = Short.valueOf(text);
				else
					values[i] = Double.valueOf(text);
			} catch (FtpException e) {
				throw new TrackerException("Failed to read data tag \"" + pTags[i].getName() + "\".");
			} catch (NumberFormatException e) {
				throw new TrackerException("Failed to read data tag \"" + pTags[i].getName() + "\".");
			}
		}
		return values;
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
		return readJarFile(host, pName);
	}

	/**
	 * Reads <name>.jar from the device at the host in a session of its own and returns it as a
	 * temporary file.
	 */
	static JarFile readJarFile(String pHost, String pName) throws TrackerException {
		Ftp ftp = new Ftp();
		try {
			ftp.connect(pHost, "user", "");
			byte[] content = ftp.readFile("/" + pName + ".jar");
			File file = File.createTempFile("device", ".jar");
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);
			out.write(content);
			out.close();
			return new JarFile(file);
		} catch (FtpException e) {
			throw new TrackerException("Failed to read jar file \"" + pName + "\".");
		} catch (IOException e) {
			throw new TrackerException("Failed to read jar file \"" + pName + "\".");
		} finally {
			try {
				ftp.disconnect();
			} catch (FtpException e) {
			}
		}
	}
}
