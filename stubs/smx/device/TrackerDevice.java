package smx.device;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.mockftpserver.core.session.DefaultSession;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.core.socket.ServerSocketFactory;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Stand-in for a tracker device, which is not on this machine: its file service, an FTP server
 * on 127.0.0.1 port 21 (MockFtpServer's FakeFtpServer, bound to loopback only) that logs in
 * "user" with an empty password. It serves one file /tags/<name> per data tag the device answers
 * (the value as text) and jar files as /<name>.jar. Playing a tracker type, it holds exactly the
 * tag by which Tracker.identifyTracker recognises that type, so the other probes fail.
 * Start: TrackerDevice Cypher|Vector|Keystone|4xxx [folder of jar files]; it runs until stopped.
 */
public class TrackerDevice extends FakeFtpServer {
	/**
	 * The types the device can play, each with its probe tag and the value served.
	 */
	private static final String[][] TYPES = {
		{"Cypher", "system.os_init.time.value", "3600"},
		{"Vector", "case_temperature.16.reading.value", "21.5"},
		{"Keystone", "target.corrected.distance.value", "2.5"},
		{"4xxx", "dist_corrected.output", "2.5"}};

	private static final ServerSocketFactory LOOPBACK =
		pPort -> new ServerSocket(pPort, 50, InetAddress.getLoopbackAddress());

	private final UnixFakeFileSystem files = new UnixFakeFileSystem();

	/**
	 * @param pType String Tracker type to play; any other text, or null, plays a device that
	 * answers no probe tag.
	 */
	public TrackerDevice(String pType) {
		serverSocketFactory = LOOPBACK;
		setServerControlPort(21);
		UserAccount user = new UserAccount("user", "", "/");
		user.setPasswordRequiredForLogin(false);
		addUserAccount(user);
		files.add(new DirectoryEntry("/tags"));
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][0].equalsIgnoreCase(pType))
				files.add(new FileEntry("/tags/" + TYPES[i][1], TYPES[i][2]));
		}
		setFileSystem(files);
	}

	/**
	 * Adds a file to the folder served.
	 * @param pPath String Path on the device, e.g. "/tools.jar".
	 * @param pContent byte[] Content of the file.
	 */
	public void addFile(String pPath, byte[] pContent) {
		FileEntry entry = new FileEntry(pPath);
		entry.setContents(pContent);
		files.add(entry);
	}

	/**
	 * The passive data sockets of a session are bound to loopback as well.
	 */
	protected Session createSession(Socket pSocket) {
		Session session = super.createSession(pSocket);
		try {
			Field factory = DefaultSession.class.getDeclaredField("serverSocketFactory");
			factory.setAccessible(true);
			factory.set(session, LOOPBACK);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return session;
	}

	public static void main(String[] args) throws IOException {
		boolean known = false;
		for (int i = 0; args.length > 0 && i < TYPES.length; i++)
			known |= TYPES[i][0].equalsIgnoreCase(args[0]);
		if (!known) {
			System.err.println("Usage: TrackerDevice Cypher|Vector|Keystone|4xxx [folder of jar files]");
			System.exit(1);
		}
		TrackerDevice device = new TrackerDevice(args[0]);
		if (args.length > 1) {
			File[] jars = new File(args[1]).listFiles((pDir, pName) -> pName.endsWith(".jar"));
			for (int i = 0; jars != null && i < jars.length; i++)
				device.addFile("/" + jars[i].getName(), Files.readAllBytes(jars[i].toPath()));
		}
		device.start();
		System.out.println("Tracker device stand-in (" + args[0] + ") on 127.0.0.1:21. Stop with Ctrl-C.");
	}
}
