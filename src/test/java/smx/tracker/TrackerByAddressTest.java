/*
 * Builds Tracker objects from an address, against a TrackerDevice serving on the loopback address.
 * The device type it reports must pick the driver class, and connect must check that type again.
 * Unreachable or unidentified devices must fail with set messages, Vector and Cypher devices must
 * serve jar files, and the launcher, run in a child JVM, must show a TrackerPad frame. stopDevice
 * runs after every test and before each new start, so at most one device runs at a time.
 */
package smx.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Test;

import smx.device.TrackerDevice;
import smx.tracker.apps4xxx.trackerpad.TrackerPad;

/*
 * A tracker built from its address, against the device stand-in on 127.0.0.1:21.
 */
public class TrackerByAddressTest {
	private TrackerDevice device;

	private void startDevice(String pType) {
		stopDevice();
		device = new TrackerDevice(pType);
		device.start();
	}

	@After
	public void stopDevice() {
		if (device != null)
			device.stop();
		device = null;
	}

	@Test
	public void identifiesConnectsAndMeasuresEachType() throws TrackerException {
		// Each pair maps the type the device is started as to the driver type name that the
		// address lookup must report.
		String[][] types = {{"Cypher", "TrackerCypher"}, {"Vector", "TrackerVector"},
			{"Keystone", "TrackerKeystone"}, {"4xxx", "Tracker4xxx"}};
		for (int i = 0; i < types.length; i++) {
			startDevice(types[i][0]);
			Tracker tracker = new Tracker("127.0.0.1");
			assertEquals(types[i][1], tracker.getTrackerType());
			tracker.setBlocking(true);
			tracker.connect();
			assertTrue(tracker.connected());
			assertEquals(20.5, tracker.measureMaterialTemperature().temperature(), 1e-9);
			tracker.disconnect();
		}
		// The driver checks the device type again when it connects.
		Tracker tracker = new Tracker("127.0.0.1");
		tracker.setBlocking(true);
		// The loop left the 4xxx device running, so the tracker was identified as Tracker4xxx;
		// swapping in a Vector device before connect makes the type check fail.
		startDevice("Vector");
		TrackerException e = assertThrows(TrackerException.class, () -> tracker.connect());
		assertTrue(e.getText().startsWith("Illegal connection attempt detected."));
	}

	@Test
	public void failsWithoutDeviceOrProbeTag() throws TrackerException {
		TrackerException e = assertThrows(TrackerException.class, () -> new Tracker("127.0.0.1"));
		assertTrue(e.getText(), e.getText().contains("Please check network settings to verify Tracker @ \"127.0.0.1\""));
		// A device started with a null type answers but cannot be identified; the simulator driver
		// name needs no device at all.
		startDevice(null);
		e = assertThrows(TrackerException.class, () -> new Tracker("127.0.0.1"));
		assertEquals("Failed to identify tracker type for \"127.0.0.1\".", e.getText());
		assertEquals("TrackerKeystoneSim", new Tracker("TrackerKeystoneSim").getTrackerType());
	}

	@Test
	public void readsJarFileFromVectorAndCypher() throws TrackerException, IOException {
		// Builds an in-memory jar with one entry, note.txt holding "served"; the device hands it
		// out as /tools.jar, and the tracker fetches it by the name "tools".
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream out = new JarOutputStream(bytes);
		out.putNextEntry(new JarEntry("note.txt"));
		out.write("served".getBytes());
		out.close();
		String[] types = {"Vector", "Cypher"};
		for (int i = 0; i < types.length; i++) {
			startDevice(types[i]);
			device.addFile("/tools.jar", bytes.toByteArray());
			Tracker tracker = new Tracker("127.0.0.1");
			tracker.setBlocking(true);
			tracker.connect();
			JarFile jar = tracker.getJarFile("tools");
			assertEquals("served", new String(jar.getInputStream(jar.getEntry("note.txt")).readAllBytes()));
			jar.close();
			tracker.disconnect();
		}
		Tracker sim = new Tracker("TrackerKeystoneSim");
		// The simulator, not connected here, rejects the call with UnsupportedFeatureException.
		assertThrows(UnsupportedFeatureException.class, () -> sim.getJarFile("tools"));
	}

	@Test
	public void launcherOpensApplicationOnAddress() throws Exception {
		startDevice("Keystone");
		// The launcher ends with System.exit, so it runs in a JVM of its own.
		Process launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Probe.class.getName(),
				"127.0.0.1", "127.0.0.1", "TrackerPad").redirectErrorStream(true).start();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(launcher.getInputStream()));
			String output = "";
			String line;
			// Collects every line before the marker, so a failure shows the child's output; if the
			// child ends first, line is null and the assertion fails.
			while ((line = in.readLine()) != null && !line.equals(Probe.SHOWN))
				output += line + "\n";
			assertEquals(output, Probe.SHOWN, line);
		} finally {
			// Ends the child whether or not the marker arrived, since the probe does not stop the
			// launcher after printing.
			launcher.destroyForcibly();
		}
	}

	/**
	 * Runs the launcher and reports once a TrackerPad frame is showing.
	 */
	public static class Probe {
		static final String SHOWN = "TrackerPad frame shown";

		public static void main(String[] args) {
			Thread watch = new Thread(() -> {
				// Polls every 100 ms for about 60 s (600 rounds); on timeout, exit code 2 closes
				// the child's output and ends the parent's read.
				for (int i = 0; i < 600; i++) {
					Frame[] frames = Frame.getFrames();
					for (int j = 0; j < frames.length; j++) {
						if (frames[j].isShowing() && null != Screens.find(frames[j], TrackerPad.class)) {
							System.out.println(SHOWN);
							return;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
				System.exit(2);
			});
			// Daemon, so the watcher alone never keeps the child JVM alive.
			watch.setDaemon(true);
			watch.start();
			TrackerAppLauncher.main(args);
		}
	}
}
