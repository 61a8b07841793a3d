/*
 * Runs Ftp against an in-process TrackerDevice FTP server that is started before each test and
 * stopped after it. The tests cover reading an existing file and a missing one, use after
 * disconnect, a refused login, and a connect with no server listening.
 */
package smx.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import smx.device.TrackerDevice;

/*
 * Ftp against the device stand-in, an in-process FTP server on 127.0.0.1:21, the port Ftp uses.
 */
public class FtpTest {
	private TrackerDevice server;

	@Before
	public void startServer() {
		server = new TrackerDevice(null);
		// The only file served; its content "12.5" is what a successful read must return.
		server.addFile("/tags/a", "12.5".getBytes());
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void connectReadDisconnect() throws FtpException {
		Ftp ftp = new Ftp();
		ftp.connect("127.0.0.1", "user", "");
		// A failed read leaves the session usable, since the next read on the same connection must
		// succeed.
		assertThrows(FtpProtocolException.class, () -> ftp.readFile("/tags/missing"));
		assertArrayEquals("12.5".getBytes(), ftp.readFile("/tags/a"));
		ftp.disconnect();
		assertThrows(FtpNotConnectedException.class, () -> ftp.readFile("/tags/a"));
	}

	@Test
	public void refusedLoginThrows() {
		Ftp ftp = new Ftp();
		// Because the login failed, Ftp must count as not connected, so disconnect throws too.
		assertThrows(FtpProtocolException.class, () -> ftp.connect("127.0.0.1", "other", ""));
		assertThrows(FtpNotConnectedException.class, () -> ftp.disconnect());
	}

	@Test
	public void unreachablePortThrows() {
		// Stopped before connecting so nothing listens on the port, which must give FtpIOException
		// rather than a protocol error.
		server.stop();
		Ftp ftp = new Ftp();
		assertThrows(FtpIOException.class, () -> ftp.connect("127.0.0.1", "user", ""));
	}
}
