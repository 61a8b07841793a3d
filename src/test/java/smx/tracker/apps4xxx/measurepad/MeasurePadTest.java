/*
 * Drives MeasurePad end to end over shared static state. Setup finds a free port, starts the app
 * with it and connects a socket client. A reader thread splits the client's stream into records,
 * and a watcher thread closes tracker error boxes and logs their titles. After each test, settle
 * fails it if any box was logged. Tests queue clicks on the event thread, then poll the labels,
 * the output file and the record queue.
 */
package smx.tracker.apps4xxx.measurepad;

import static org.junit.Assert.*;
import static smx.tracker.Screens.waitFor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import smx.tracker.Screens;
import smx.tracker.Tracker;

/**
 * MeasurePad on TrackerKeystoneSim with the target in nest N1 at (2, 0, 0) m, driven through its
 * own handlers as the launcher starts it, with the output file and a socket client on loopback.
 * The methods run in name order, each one on the state the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MeasurePadTest
{
	static Tracker trk;
	static MeasurePad pad;
	static Socket client;
	static File dir;
	/**
	 * Records from the socket, each one ended by a zero byte; filled by the reader thread and
	 * drained by the tests.
	 */
	static LinkedBlockingQueue records=new LinkedBlockingQueue();
	static int port;
	/**
	 * Titles of the error boxes closed so far. A Vector because the watcher thread adds to it
	 * while the test thread reads and clears it.
	 */
	static java.util.Vector errors=new java.util.Vector();

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system choose a free port, which is released at once so MeasurePad can
		// listen on it.
		ServerSocket free=new ServerSocket(0);
		port=free.getLocalPort();
		free.close();
		dir=Files.createTempDirectory("measurepad").toFile();
		trk=new Tracker("TrackerKeystoneSim");
		trk.setBlocking(true);
		trk.connect("127.0.0.1","user","");
		// initialize waits 30 s in the simulator; abort cuts the wait short
		new Thread() { public void run() { pause(300); trk.abort(); } }.start();
		trk.initialize();
		// Puts the target 2 m out, which is what makes the measure tests read x = 2.0.
		trk.move(0.0,Math.PI/2,2.0,false);
		assertTrue(trk.targetPresent());
		trk.startApplicationFrame("MeasurePad","-h"+port);
		// Polls up to 100 times, 100 ms apart: about 10 s for the frame to appear.
		for(int i=0; i<100 && pad==null; i++) { pad=(MeasurePad)find(MeasurePad.class); pause(100); }
		assertNotNull(pad);
		pad.waitUntilStable();
		client=new Socket("127.0.0.1",port);
		// Runs until the client socket is closed in end.
		new Thread() { public void run() { readRecords(); } }.start();
		// an error box would block the handler that opened it: record and close it
		Thread watch=new Thread() { public void run() { for(;;) { closeErrors(); pause(200); } } };
		// Daemon, so the endless loop does not keep the JVM alive after the tests.
		watch.setDaemon(true);
		watch.start();
	}

	/** A failed test leaves no measurement running and no error box open for the next one. */
	@After
	public void settle() throws Exception
	{
		// Boxes are closed before Stop is clicked, so a box left by a failure cannot block the
		// click's handler.
		closeErrors();
		if(pad.ctrlStop.isEnabled()) edt(() -> pad.ctrlStop.doClick());
		String seen=errors.toString();
		// Cleared before the assert, so the next test does not fail again for the same boxes.
		errors.clear();
		assertEquals("error boxes","[]",seen);
	}

	@AfterClass
	public static void end() throws Exception
	{
		// Shutdown runs on a daemon thread with a join of at most 10 s, so a hung stop or
		// disconnect cannot hold the run; its errors are ignored. Closing the client first ends
		// readRecords.
		Thread stop=new Thread() {
			public void run()
			{
				try
				{
					client.close();
					if(trk.startedApplications()!=null) trk.stopApplication("MeasurePad");
					trk.disconnect();
				}
				catch(Exception e) {}
			}
		};
		stop.setDaemon(true);
		stop.start();
		stop.join(10000);
	}

	/** Setup: bad numbers are refused, Cancel restores, OK takes triggers, samples, file and socket. */
	@Test(timeout=60000)
	public void a_setup() throws Exception
	{
		MeasureSetupDlg dlg=openSetup();
		// "1x" is not a number, so OK must refuse it.
		edt(() -> { dlg.ctrlTime.doClick(); dlg.ctrlTimeInput.setText("1x"); });
		// Queued, because the error box OK opens blocks its handler until closeDialog disposes the
		// box.
		SwingUtilities.invokeLater(() -> dlg.button1.doClick());
		closeDialog(pad.res.getString("Time_Input_Error"));
		assertTrue(dlg.isVisible());
		edt(() -> { dlg.ctrlNone.doClick(); dlg.ctrlDigitalFirst.doClick(); dlg.ctrlToFile.doClick(); dlg.ctrlSamples.setText(""); });
		SwingUtilities.invokeLater(() -> dlg.button1.doClick());
		closeDialog(pad.res.getString("Sample_Pt_Error"));
		// Cancel, after None, digital-first and file output were chosen: the check below shows
		// each of these undone.
		edt(() -> dlg.button2.doClick());
		waitFor(() -> !dlg.isVisible());
		assertTrue(dlg.ctrlNone.isSelected() && dlg.ctrlImmediate.isSelected() && !dlg.ctrlToFile.isSelected());
		assertEquals(pad.res.getString("None"),pad.ctrlNextTrigger.getText());
		assertEquals(pad.res.getString("Immediate"),pad.ctrlInitialTrigger.getText());

		// Browse picks a file in dir with the append box ticked; the .csv filter adds its extension
		new FileWriter(new File(dir,"pts.csv")).append("old\n").close();
		// The result is not needed: the same dialog object is shown again, so dlg still refers to
		// it.
		openSetup();
		edt(() -> { dlg.ctrlToFile.doClick(); dlg.ctrlSamples.setText("400"); });
		SwingUtilities.invokeLater(() -> dlg.ctrlBrowse.doClick());
		waitFor(() -> find(JFileChooser.class)!=null);
		JFileChooser chooser=(JFileChooser)find(JFileChooser.class);
		edt(() -> {
			chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
			// Named without an extension; the wait below expects the filter to turn it into
			// pts.csv.
			chooser.setSelectedFile(new File(dir,"pts"));
			// The append box is searched from the chooser's parent because it sits beside the
			// chooser, not inside it.
			for(Component c: all(chooser.getParent()))
				if(c instanceof JCheckBox && pad.res.getString("Append_to_file").equals(((JCheckBox)c).getText()))
					((JCheckBox)c).setSelected(true);
			chooser.approveSelection();
		});
		waitFor(() -> "pts.csv".equals(dlg.ctrlFileName.getText()));
		edt(() -> dlg.button1.doClick());
		waitFor(() -> !dlg.isVisible());
		// The path field holds the full path, while the labels show only the name.
		assertEquals(new File(dir,"pts.csv").getPath(),dlg.outputFileNamePath);
		assertTrue(dlg.appendToFile);
		waitFor(() -> "pts.csv".equals(pad.ctrlOutputFile.getText()));
		assertEquals("400",pad.ctrlSamples.getText());
		// Socket output is on here without having been toggled in this test.
		assertEquals(pad.res.getString("Yes"),pad.ctrlSocket.getText());
	}

	/** Measure: one point shown, appended to the file and sent as A:, the live position as S:. */
	@Test(timeout=60000)
	public void b_measure() throws Exception
	{
		// Drops live records queued earlier, so the A and S records read next belong to this
		// measurement.
		records.clear();
		edt(() -> pad.ctrlMeasure.doClick());
		waitFor(() -> "1".equals(pad.ctrlPtCount.getText()));
		assertEquals(2.0,Double.parseDouble(pad.ctrlX.getText()),1e-4);
		assertEquals(0.0,Double.parseDouble(pad.ctrlY.getText()),1e-4);
		assertEquals(0.0,Double.parseDouble(pad.ctrlZ.getText()),1e-4);
		assertEquals(1.0,Double.parseDouble(pad.ctrlI.getText()),1e-4);
		assertEquals(0.0,Double.parseDouble(pad.ctrlK.getText()),1e-4);
		// Splitting at '@' and at spaces gives seven fields; of these, the test checks fields 0, 3
		// and 6.
		String[] a=nextRecord("A: ").substring(3).split("[@ ]");
		assertEquals(7,a.length);
		assertEquals(2.0,Double.parseDouble(a[0]),1e-4);
		assertEquals(-1.0,Double.parseDouble(a[3]),1e-4);
		assertEquals(0.0381,Double.parseDouble(a[6]),1e-4);
		String[] s=nextRecord("S: ").substring(3).split("@");
		assertEquals(2.0,Double.parseDouble(s[0]),1e-4);
		waitFor(() -> pad.jlblPositionReadOut.getText().startsWith(pad.res.getString("X")+" = 2.0"));
		// Two lines: the kept "old" line plus the point just measured.
		waitFor(() -> lines().size()==2);
		String[] f=((String)lines().get(1)).split(", ");
		assertEquals("old",lines().get(0));
		assertEquals(4,f.length);
		assertEquals(2.0,Double.parseDouble(f[0]),1e-4);
		// Waits until the measurement has ended, so the next test starts idle.
		waitFor(() -> pad.ctrlMeasure.isEnabled() && !pad.ctrlStop.isEnabled());
	}

	/** Continuous points every 0.41 s (400 samples) until Stop; the file is closed on Stop. */
	@Test(timeout=60000)
	public void c_continuousAndStop() throws Exception
	{
		MeasureSetupDlg dlg=openSetup();
		edt(() -> { dlg.ctrlContinuous.doClick(); dlg.button1.doClick(); });
		waitFor(() -> pad.res.getString("Continuous").equals(pad.ctrlNextTrigger.getText()));
		edt(() -> pad.ctrlMeasure.doClick());
		assertTrue(trk.exclusiveAccessSet());
		// Interval 0.41 s: the second point arrives near 0.41 s, and 400 ms later the count can
		// reach about 3; 4 leaves slack for timing.
		waitFor(() -> "2".equals(pad.ctrlPtCount.getText()));
		pause(400);
		assertTrue(Integer.parseInt(pad.ctrlPtCount.getText())<=4);
		edt(() -> pad.ctrlStop.doClick());
		// Lets a point already in progress land before n is read.
		pause(300);
		int n=Integer.parseInt(pad.ctrlPtCount.getText());
		assertFalse(trk.exclusiveAccessSet());
		// n + 2 lines: "old", the point from b_measure, then the n points of this run.
		waitFor(() -> lines().size()==n+2);
		pause(1000);
		assertEquals(n,Integer.parseInt(pad.ctrlPtCount.getText()));

		// file output off: a closed file receives no more points
		openSetup();
		// ctrlToFile toggles, so clicking it again turns file output off.
		edt(() -> { dlg.ctrlNone.doClick(); dlg.ctrlToFile.doClick(); dlg.button1.doClick(); });
		waitFor(() -> !dlg.isVisible());
		edt(() -> pad.ctrlMeasure.doClick());
		// The count starts again at 1 for a new measurement.
		waitFor(() -> "1".equals(pad.ctrlPtCount.getText()));
		pause(500);
		assertEquals(n+2,lines().size());
	}

	/** Socket off sends nothing; a client's T record moves and rotates what follows. */
	@Test(timeout=60000)
	public void d_socketAndTransform() throws Exception
	{
		MeasureSetupDlg dlg=openSetup();
		edt(() -> { dlg.ctrlToSocket.doClick(); dlg.button1.doClick(); });
		waitFor(() -> pad.res.getString("No").equals(pad.ctrlSocket.getText()));
		// Lets records already in flight arrive, so they are cleared before the 1 s of silence is
		// checked.
		pause(300);
		records.clear();
		pause(1000);
		assertTrue(records.isEmpty());
		openSetup();
		edt(() -> { dlg.ctrlToSocket.doClick(); dlg.button1.doClick(); });
		// Toggled back on; an S record shows that streaming resumed.
		nextRecord("S: ");

		// rotation by 90 degrees about z, then a shift of (100, 200, 300) mm
		OutputStream out=client.getOutputStream();
		// The test expects (2, 0, 0) m to turn into (0, 2, 0) and then, shifted by (0.1, 0.2, 0.3)
		// m, into (0.1, 2.2, 0.3).
		out.write("T 0 1 0 -1 0 0 0 0 1 100 200 300\n".getBytes());
		out.flush();
		// S records from before the transform took effect are skipped until one shows y = 2.2.
		waitFor(() -> {
			String r=nextRecordQuietly("S: ");
			return r!=null && Math.abs(Double.parseDouble(r.substring(3).split("@")[1])-2.2)<1e-4;
		});
		records.clear();
		edt(() -> pad.ctrlMeasure.doClick());
		String[] a=nextRecord("A: ").substring(3).split("[@ ]");
		assertEquals(0.1,Double.parseDouble(a[0]),1e-4);
		assertEquals(2.2,Double.parseDouble(a[1]),1e-4);
		assertEquals(0.3,Double.parseDouble(a[2]),1e-4);
	}

	/** Close stops the application, its frame, the live position and its data server. */
	@Test(timeout=60000)
	public void e_close() throws Exception
	{
		waitFor(() -> pad.ctrlClose.isEnabled());
		edt(() -> pad.ctrlClose.doClick());
		// null means no application is left running.
		waitFor(() -> trk.startedApplications()==null);
		waitFor(() -> find(MeasurePad.class)==null);
		assertFalse(trk.factoryBkndMeasureInProgress());
		// Loops while a connection still succeeds; a refused connect shows the data server has
		// closed.
		waitFor(() -> { try { new Socket("127.0.0.1",port).close(); return false; } catch(java.io.IOException e) { return true; } });
	}

	// ---------------------------------------------------------------- helpers

	interface Job { void run() throws Exception; }

	/**
	 * Queued rather than awaited, so this thread is not held while the dialog is open.
	 */
	static MeasureSetupDlg openSetup() throws Exception
	{
		SwingUtilities.invokeLater(() -> pad.ctrlSetup.doClick());
		waitFor(() -> find(MeasureSetupDlg.class)!=null && ((Window)find(MeasureSetupDlg.class)).isShowing());
		return (MeasureSetupDlg)find(MeasureSetupDlg.class);
	}

	static void closeDialog(String title) throws Exception
	{
		// Retries through waitFor until a showing dialog with exactly this title appears, then
		// queues its disposal.
		waitFor(() -> {
			for(Window w: Window.getWindows())
				if(w.isShowing() && w instanceof Dialog && title.equals(((Dialog)w).getTitle()))
				{
					SwingUtilities.invokeLater(() -> w.dispose());
					return true;
				}
			return false;
		});
	}

	static void closeErrors()
	{
		// Called both by the watcher thread and by settle; only titles that start with the
		// localized Tracker_Error text count.
		for(Window w: Window.getWindows())
			if(w.isShowing() && w instanceof Dialog && ((Dialog)w).getTitle()!=null
				&& ((Dialog)w).getTitle().startsWith(pad.res.getString("Tracker_Error")))
			{
				errors.add(((Dialog)w).getTitle());
				SwingUtilities.invokeLater(() -> w.dispose());
			}
	}

	static List lines() throws Exception
	{
		// Rereads the whole file on each call, so a wait on lines() sees lines written since.
		return Files.readAllLines(new File(dir,"pts.csv").toPath());
	}

	static String nextRecord(String prefix) throws Exception
	{
		String r=nextRecordQuietly(prefix);
		assertNotNull("no "+prefix+"record",r);
		return r;
	}

	static String nextRecordQuietly(String prefix) throws Exception
	{
		// One 10 s deadline covers every poll, and records with another prefix are discarded. If
		// only S records keep coming while an A is awaited, null comes back after 10 s.
		long end=System.currentTimeMillis()+10000;
		while(System.currentTimeMillis()<end)
		{
			String r=(String)records.poll(end-System.currentTimeMillis(),TimeUnit.MILLISECONDS);
			if(r!=null && r.startsWith(prefix)) return r;
		}
		return null;
	}

	static void readRecords()
	{
		try
		{
			InputStream in=client.getInputStream();
			StringBuffer sb=new StringBuffer();
			// Each byte becomes one char, so only single-byte text comes through unchanged. Bytes
			// after the last zero are dropped when the stream ends.
			for(int c=in.read(); c!=-1; c=in.read())
			{
				if(c==0) { records.add(sb.toString()); sb.setLength(0); }
				else sb.append((char)c);
			}
		}
		catch(Exception e) {}
	}

	/**
	 * Returns the match in the first displayable window that contains a component of that type.
	 */
	static Object find(Class type)
	{
		for(Window w: Window.getWindows())
			if(w.isDisplayable() && Screens.find(w,type)!=null) return Screens.find(w,type);
		return null;
	}

	static java.util.ArrayList<Component> all(Container root)
	{
		java.util.ArrayList<Component> list=new java.util.ArrayList<Component>();
		list.add(root);
		// Swing components are Containers too, so most of them go through the recursive branch,
		// which adds the component itself first.
		for(Component c: root.getComponents())
			if(c instanceof Container) list.addAll(all((Container)c));
			else list.add(c);
		return list;
	}

	static void edt(Job job) throws Exception
	{
		Exception[] err=new Exception[1];
		// A lambda passed to invokeAndWait cannot throw a checked exception, so the exception is
		// kept in the array and rethrown on the calling thread.
		SwingUtilities.invokeAndWait(() -> { try { job.run(); } catch(Exception e) { err[0]=e; } });
		if(err[0]!=null) throw err[0];
	}

	static void pause(int ms)
	{
		// An interrupt just ends the sleep early.
		try { Thread.sleep(ms); } catch(InterruptedException e) {}
	}
}
