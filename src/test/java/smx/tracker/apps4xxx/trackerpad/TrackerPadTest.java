/*
 * Drives TrackerPad on a simulated tracker by clicking its buttons and filling its dialogs on the
 * Swing event thread, then reads the resulting state back through the tracker interface or, by
 * reflection, from the simulator. The tests run in name order; a_stateButtons starts without
 * initialize() and initializes through the pad, while the others call initialize() first. settle()
 * is the synchronization point: it waits until the pad's worker has no command outstanding, with
 * event-queue flushes before and after. click() returns as soon as the button fires, so a dialog
 * it opens is then found with showing(), and stop() stops the pad and disconnects after every
 * test.
 */
package smx.tracker.apps4xxx.trackerpad;

import static org.junit.Assert.*;
import static smx.tracker.Screens.*;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import smx.tracker.*;
import smx.tracker.apps4xxx.PleaseWait;

/**
 * TrackerPad on the simulated tracker, driven through its own buttons and dialogs as a user
 * answers them; the results are read back through Tracker.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrackerPadTest extends SimTrackerBase
{
	/** The focus manager before any dialog replaces it. */
	private static final KeyboardFocusManager FOCUS = KeyboardFocusManager.getCurrentKeyboardFocusManager();

	/**
	 * Set by start() only while null; JUnit creates a new test instance per method, so each test
	 * begins with it null.
	 */
	private TrackerPad pad;

	private void start(String pCommandLine, boolean pInitialize) throws Exception
	{
		if (pInitialize)
			initialize();
		trk.startApplicationFrame("TrackerPad", pCommandLine);
		// The null check keeps the first TrackerPad found in any displayable window; later windows
		// are not assigned.
		for (Window w : Window.getWindows())
			if (w.isDisplayable() && null == pad)
				pad = (TrackerPad) find(w, TrackerPad.class);
		settle();
	}

	@After
	public void stop() throws Exception
	{
		// stopped on the event thread, as the pad's Close button does
		if (null != trk.startedApplications())
			SwingUtilities.invokeAndWait(() -> {
				// A Runnable cannot throw the checked TrackerException, so it is wrapped;
				// invokeAndWait then rethrows it wrapped in an InvocationTargetException and the
				// test fails.
				try {trk.stopApplication("TrackerPad");}
				catch (TrackerException e) {throw new RuntimeException(e);}
			});
		trk.disconnect();
	}

	private static Object field(Object o, String pName) throws Exception
	{
		// getDeclaredField looks only at the runtime class, not its superclasses, which is why
		// e_launcherRunsApplicationsInTurn reads TrackerApp's trk directly.
		Field f = o.getClass().getDeclaredField(pName);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Waits until the pad has no command outstanding and its events are handled. */
	private void settle() throws Exception
	{
		// The first flush lets a click queued by click() dispatch before the worker is checked;
		// the second handles events posted when its command finished.
		SwingUtilities.invokeAndWait(() -> {});
		waitFor(() -> null == field(field(pad, "padThread"), "l"));
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Clicks the button of the showing message box and returns its message. */
	private static String answerMessage() throws Exception
	{
		JOptionPane p = (JOptionPane) find(showing(JOptionPane.class), JOptionPane.class);
		click((AbstractButton) find(p, AbstractButton.class));
		return p.getMessage().toString();
	}

	/** Clicks b once it is enabled; returns without waiting for a dialog it opens to close. */
	private static void click(AbstractButton b) throws Exception
	{
		// 2 means check again, 0 a check is queued on the event thread, 1 the button was clicked;
		// each poll that finds the button disabled queues a new check.
		AtomicInteger state = new AtomicInteger(2);
		waitFor(() -> {
			if (2 == state.get())
			{
				state.set(0);
				SwingUtilities.invokeLater(() -> {
					// The state is set before doClick, so the polling thread is released even when
					// doClick opens a modal dialog and does not return for a while.
					state.set(b.isEnabled() ? 1 : 2);
					if (1 == state.get())
						b.doClick();
				});
				while (0 == state.get())
					Thread.sleep(10);
			}
			return 1 == state.get();
		});
	}

	/** Clicks a pad button whose command runs without a dialog and waits for its answer. */
	private void press(AbstractButton b) throws Exception
	{
		click(b);
		settle();
	}

	private static void type(javax.swing.text.JTextComponent f, String s) throws Exception
	{SwingUtilities.invokeAndWait(() -> f.setText(s));}

	private MeasurePointData point() throws Exception
	{
		// Measures a single point at a 0.01 s interval and stops at once, so later pad commands
		// find no measurement running.
		trk.startMeasurePoint(new MeasureCfg(1, new NullFilter(), new NullStartTrigger(),
			new IntervalTrigger(0.01)));
		MeasurePointData p = trk.readMeasurePointData(1)[0];
		trk.stopMeasurePoint();
		return p;
	}

	/** Closes w with the window's close action, not a button of its own. */
	private static void closeWindow(Window w)
	{SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));}

	/** Holds the mouse in the drag panel until the drive reaches the tracker. */
	private static void drive(VisualDrive v, TrackerKeystoneSim sim) throws Exception
	{
		// Only MOUSE_PRESSED at (10,10) is sent, with no release, so the drive keeps running until
		// the dialog closes or an error ends it.
		SwingUtilities.invokeAndWait(() -> v.dragPanel.dispatchEvent(
			new MouseEvent(v.dragPanel, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false)));
		waitFor(() -> 0.0 != azimuthRate(sim));
	}

	/** The azimuth rate of the last slew the simulator was sent. */
	private static double azimuthRate(TrackerKeystoneSim sim) throws Exception
	{return ((double[]) field(sim, "slewRates"))[0];}

	/** Opens a drive dialog with that DriveOption button, as a user does from the pad. */
	private void openDrive(String pButton) throws Exception
	{
		click(pad.driveOptionButton);
		// The DriveOption dialog's button is read from its field named pButton.
		click((AbstractButton) field(showing(DriveOption.class), pButton));
	}

	@Test
	public void a_stateButtons() throws Exception
	{
		start("", false);
		click(pad.initializeButton);
		// Initialize opens a PleaseWait dialog; the first button found in it is clicked before
		// waiting for the command.
		click((AbstractButton) find(showing(PleaseWait.class), AbstractButton.class));
		settle();
		assertTrue(trk.initialized());
		assertEquals("Turn Motors Off", pad.motorsButton.getText());
		press(pad.motorsButton);
		assertFalse(trk.motorsOn());
		press(pad.motorsButton);
		assertTrue(trk.motorsOn());
		press(pad.trackingButton);
		assertTrue(trk.trackingOn());
		assertEquals("Turn Tracking Off", pad.trackingButton.getText());
		press(pad.shutterButton);
		assertEquals(0, readLong("shutter_state.int_output"));
		press(pad.shutterButton);
		assertEquals(1, readLong("shutter_state.int_output"));
		press(pad.backsightButton);
		assertTrue(trk.backsightOrientation());
		press(pad.findBeamButton);
		press(pad.homeButton);
		// home drives to the home nest, where the scene's home target sits
		assertTrue(trk.targetPresent());
	}

	@Test
	public void b_searchAndDrive() throws Exception
	{
		start("", true);
		moveTo(0.0, 1.2, 2.0);
		assertFalse(trk.targetPresent());
		click(pad.searchButton);
		SearchCfg s = (SearchCfg) showing(SearchCfg.class);
		// A radius of 0 must be rejected with a message box; the search then runs with radius 2
		// and an estimated range of 0.5.
		type(s.radiusText, "0");
		click(s.searchButton);
		assertEquals("The search radius must be greater than zero.", answerMessage());
		type(s.radiusText, "2");
		SwingUtilities.invokeAndWait(s.useRange::doClick);
		type(s.estimatedRange, "0.5");
		click(s.searchButton);
		waitFor(() -> !s.isShowing());
		settle();
		assertTrue(trk.targetPresent());

		openDrive("angularDrive");
		AngularDrive a = (AngularDrive) showing(AngularDrive.class);
		TrackerKeystoneSim sim = sim();
		// 1.5707963 is pi/2 to seven places, matched against the simulator's azimuth within 1e-4.
		type(a.azReading, "1.5707963");
		type(a.zeReading, "1.4056476");
		click(a.move);
		waitFor(() -> Math.abs((Double) field(sim, "azimuth") - Math.PI / 2) < 1e-4);
		// Closing is only attempted after the glass pane is hidden again.
		waitFor(() -> !a.getGlassPane().isVisible());
		click(a.close);
		settle();
		assertEquals(Math.PI / 2, point().azimuth(), 1e-4);

		boolean tracking = trk.trackingOn();
		openDrive("visualDrive");
		VisualDrive v = (VisualDrive) showing(VisualDrive.class);
		// While VisualDrive is open the simulator has tracking off; closing it must restore the
		// tracking state read before.
		assertFalse(sim.trackingOn());
		click(v.closeButton);
		settle();
		assertEquals(tracking, trk.trackingOn());

		openDrive("manualDrive");
		ManualDrive m = (ManualDrive) showing(ManualDrive.class);
		// ManualDrive turns the motors off and tracking on in the simulator; closing it turns the
		// motors back on and restores tracking.
		assertFalse(sim.motorsOn());
		assertTrue(sim.trackingOn());
		click(m.close);
		settle();
		assertTrue(trk.motorsOn());
		assertEquals(tracking, trk.trackingOn());
	}

	@Test
	public void c_settings() throws Exception
	{
		// Pressure is shown in hPa with 0.750062 mmHg per hPa, so the 1000 typed below is stored
		// as 1000 * 0.750062 = 750.062 mmHg.
		start("-uPressure=hPa,0.750062", true);
		moveTo(0.0, Math.PI / 2, 2.0);

		click(pad.distanceModeButton);
		DistanceModeCfg d = (DistanceModeCfg) showing(DistanceModeCfg.class);
		assertEquals("1.5", d.admTime.getText());
		SwingUtilities.invokeAndWait(d.interferometerRadio::doClick);
		type(d.admTime, "2.5");
		click(d.okButton);
		settle();
		assertTrue(trk.distanceMeasureMode() instanceof InterferometerOnly);
		// The 2.5 typed is read back as 2500000, a factor of 1e6.
		assertEquals(2500000, readLong("adm_meas_time.int_output"));

		click(pad.setTargetButton);
		TargetTypeCfg t = (TargetTypeCfg) showing(TargetTypeCfg.class);
		SwingUtilities.invokeAndWait(t.mirrorRadio::doClick);
		click(t.okButton);
		settle();
		assertTrue(trk.targetType() instanceof MirrorTargetType);

		click(pad.setDistanceButton);
		SetDistance sd = (SetDistance) showing(SetDistance.class);
		type(sd.distReading, "3.5");
		click(sd.OKButton);
		settle();
		assertEquals(3.5, point().distance(), 1e-4);
		assertSame(FOCUS, KeyboardFocusManager.getCurrentKeyboardFocusManager());	// Tab works again

		// set by ADM: the distance the tracker reports, the nest's 2 m, is set again
		trk.changeDistanceMeasureMode(new InterferometerSetByADM());
		press(pad.setDistanceButton);
		// The wait dialog was either never created or has been disposed.
		waitFor(() -> null == field(pad, "pleaseWaitDialog") || !((Window) field(pad, "pleaseWaitDialog")).isDisplayable());
		assertEquals(2.0, point().distance(), 1e-4);

		click(pad.weatherButton);
		WeatherCfg w = (WeatherCfg) showing(WeatherCfg.class);
		assertEquals("1013.25", w.pressureText.getText());
		SwingUtilities.invokeAndWait(w.manualPressureRadio::doClick);
		SwingUtilities.invokeAndWait(w.manualTempRadio::doClick);
		SwingUtilities.invokeAndWait(w.manualTempRadio::doClick);	// a second click keeps it
		type(w.pressureText, "1000");
		type(w.humidityText, "50");
		type(w.tempText, "21.5");
		click(w.OK);
		waitFor(() -> !w.isShowing());
		settle();
		Object[] weather = trk.readOneTimeData(new DataTag[] {new DataTagDouble("air_pressure.manual_input"),
			new DataTagUnsigned8("air_pressure.input_selector"), new DataTagDouble("humidity.manual_input"),
			new DataTagDouble("ambient_temp.manual_input"), new DataTagUnsigned8("ambient_temp.input_selector")});
		assertEquals(750.062, ((Double) weather[0]).doubleValue(), 1e-6);
		// Choosing the manual radios is read back as selector 2, and 50 humidity is stored as the
		// fraction 0.5.
		assertEquals(2, ((Short) weather[1]).intValue());
		assertEquals(0.5, ((Double) weather[2]).doubleValue(), 1e-9);
		assertEquals(21.5, ((Double) weather[3]).doubleValue(), 1e-9);
		assertEquals(2, ((Short) weather[4]).intValue());

		click(pad.tempCfgButton);
		TempCfg c = (TempCfg) showing(TempCfg.class);
		// List index 2 is checked below as channel 3, whose type and high alarm are set; channel 2
		// must stay a material sensor.
		SwingUtilities.invokeAndWait(() -> c.tempInputList.setSelectedIndex(2));
		type(c.setPointText, "30");
		SwingUtilities.invokeAndWait(c.sensorAirRadio::doClick);
		SwingUtilities.invokeAndWait(c.alarmHigh::doClick);
		type(c.setPointText, "35");	// typed after the last radio click, stored by OK
		click(c.okButton);
		settle();
		assertTrue(trk.externalTempType(3) instanceof AirExtTemp);
		assertEquals(35.0, ((HighAlarm) trk.alarmCfg(3)).getSetPoint(), 1e-9);
		assertTrue(trk.externalTempType(2) instanceof MaterialExtTemp);

		click(pad.timeButton);
		setTime st = (setTime) showing(setTime.class);
		type(st.newTime, "2030-01-02 03:04:05");
		click(st.okButton);
		settle();
		trk.startMeasure(new MeasureCfg(1, new NullFilter(), new NullStartTrigger(),
			new IntervalTrigger(0.25)), new DataTag[] {new DataTagDouble("dist.output")});
		double time = trk.readMeasureData(1)[0].time();
		trk.stopMeasure();
		// The string is parsed in the default time zone; 10 s allows for the time between setting
		// the clock and measuring.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05")
			.getTime() / 1000.0, time, 10.0);
	}

	@Test
	public void d_commandLine() throws Exception
	{
		// -bHome=off leaves the Home button without a parent, and -bClose=on places Close in
		// closePanel; clicking it ends the application.
		start("-bHome=off -bClose=on", true);
		assertNull(pad.homeButton.getParent());
		assertSame(pad.closePanel, pad.closeButton.getParent());
		click(pad.closeButton);
		waitFor(() -> null == trk.startedApplications());

		trk.changeDistanceMeasureMode(new InterferometerOnly());
		moveTo(0.0, Math.PI / 2, 2.0);
		// With InterferometerOnly the typed distance is applied; -aSET_DISTANCE opens SetDistance
		// straight away and the application ends after OK.
		trk.startApplicationFrame("TrackerPad", "-aSET_DISTANCE");
		SetDistance sd = (SetDistance) showing(SetDistance.class);
		type(sd.distReading, "4");
		click(sd.OKButton);
		waitFor(() -> null == trk.startedApplications());
		assertEquals(4.0, point().distance(), 1e-4);
	}

	/** The launcher runs two pads in turn on one tracker: the second finds it initialized. */
	@Test
	public void e_launcherRunsApplicationsInTurn() throws Exception
	{
		// launch runs on its own thread, joined at the end, so this thread can drive the pads it
		// opens; the arguments are the simulator, its address, then each application followed by
		// its options.
		Thread launcher = new Thread(() -> {
			try {TrackerAppLauncher.launch(new String[] {"TrackerKeystoneSim", "127.0.0.1",
				"TrackerPad", "-bClose=on", "TrackerPad", "-bHome=off", "-bClose=on"});}
			catch (Exception e) {throw new RuntimeException(e);}
		});
		launcher.start();
		pad = (TrackerPad) find(showing(TrackerPad.class), TrackerPad.class);
		settle();
		click(pad.initializeButton);
		click((AbstractButton) find(showing(PleaseWait.class), AbstractButton.class));
		settle();
		TrackerPad first = pad;
		// trk is declared in TrackerApp, not TrackerPad, so field() would not find it on the pad's
		// class.
		Field f = TrackerApp.class.getDeclaredField("trk");
		f.setAccessible(true);
		Object tracker = f.get(first);
		click(pad.closeButton);
		// Waits for a showing pad that is a different object from the first.
		waitFor(() -> null != (pad = (TrackerPad) find(showing(TrackerPad.class), TrackerPad.class))
			&& first != pad);
		settle();
		assertNull(pad.homeButton.getParent());
		assertSame(tracker, f.get(pad));
		// The second pad shows the motors as on without initializing, since it uses the same
		// tracker object.
		assertEquals("Turn Motors Off", pad.motorsButton.getText());
		click(pad.closeButton);
		launcher.join(10000);
		assertFalse(launcher.isAlive());
	}

	/** The drive dialogs end their monitoring and drive however they close. */
	@Test
	public void f_driveDialogsEnd() throws Exception
	{
		start("", true);
		TrackerKeystoneSim sim = sim();
		openDrive("angularDrive");
		// WINDOW_CLOSING tests the window's close path; the background measurement must be stopped
		// and the focus manager restored.
		closeWindow(showing(AngularDrive.class));
		settle();
		assertFalse(trk.factoryBkndMeasureInProgress());
		assertSame(FOCUS, KeyboardFocusManager.getCurrentKeyboardFocusManager());

		// closed during a drive, and an encoder error during a drive: the drive stops
		openDrive("visualDrive");
		drive((VisualDrive) showing(VisualDrive.class), sim);
		closeWindow(showing(VisualDrive.class));
		settle();
		assertEquals(0.0, azimuthRate(sim), 0.0);
		openDrive("visualDrive");
		drive((VisualDrive) showing(VisualDrive.class), sim);
		DataTag[] status = {new DataTagUnsigned16("az_motor_in.status")};
		// Status 2 on the azimuth motor makes the pad report an encoder error; 0 is written back
		// afterwards so the next drives are not disturbed.
		sim.writeOneTimeData(status, new Object[] {2});
		assertEquals(TrackerPad.res.getString("Encoder_Error"), answerMessage());
		sim.writeOneTimeData(status, new Object[] {0});
		settle();
		waitFor(() -> 0.0 == azimuthRate(sim));

		// monitoring that cannot start: the message shows, the dialog does not
		trk.startFactoryBkndMeasure(new MeasureCfg(1, new NullFilter(), new NullStartTrigger(),
			new IntervalTrigger(0.1)), status);
		for (String kind : new String[] {"angularDrive", "visualDrive", "manualDrive"})
		{
			openDrive(kind);
			assertEquals(TrackerPad.res.getString("Start_Measure_Failure"), answerMessage());
			settle();
			for (Window w : Window.getWindows())
				assertFalse(w.isShowing() && (w instanceof AngularDrive || w instanceof VisualDrive
					|| w instanceof ManualDrive));
		}
		trk.stopFactoryBkndMeasure();
	}
}
