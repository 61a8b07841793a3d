package smx.tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts tracker applications in their own frames, one after another on one connected tracker,
 * as a host program does:
 * <pre>TrackerAppLauncher [driver [address [application [command line] [application [command line]] ...]]]</pre>
 * The defaults are TrackerKeystoneSim, 127.0.0.1 and TrackerPad. After the driver and address,
 * each argument that names one of the tracker's available applications starts an application;
 * the arguments up to the next such name form its command line. It connects, starts each
 * application when the one before it has closed, then disconnects and exits.
 */
public class TrackerAppLauncher
{
	public static void main(String[] args)
	{
		try
		{
			launch(args);
		}
		catch(TrackerException ex)
		{
			System.err.println(ex.getText());
			// Any tracker error prints its text and exits with status 1.
			System.exit(1);
		}
		catch(InterruptedException ex)
		{
			// Interrupted while waiting for an application; exits with status 1 and no message.
			System.exit(1);
		}
		// Exits explicitly, since the event thread of the application frames would otherwise keep
		// the JVM running.
		System.exit(0);
	}

	/**
	 * Runs the applications that args name on one tracker and returns once the last has closed
	 * and the tracker is disconnected.
	 */
	public static void launch(String[] args) throws TrackerException, InterruptedException
	{
		String driver = (args.length > 0) ? args[0] : "TrackerKeystoneSim";
		String address = (args.length > 1) ? args[1] : "127.0.0.1";

		Tracker trk = new Tracker(driver);
		trk.setBlocking(true);
		// Logs in as "user" with an empty password.
		trk.connect(address, "user", "");

		// Each {application, command line}; the first application argument always starts one.
		List names = Arrays.asList(trk.availableApplications());
		List runs = new ArrayList();
		for(int i = 2; i < args.length; i++)
		{
			// Example: "Sim host TrackerPad -x 1 Other" gives {TrackerPad, "-x 1"} and {Other, ""}
			// when Other is available; otherwise "Other" joins TrackerPad's command line.
			if(runs.isEmpty() || names.contains(args[i]))
				runs.add(new String[] {args[i], ""});
			else
			{
				String[] run = (String[])runs.get(runs.size() - 1);
				run[1] += (run[1].length() > 0 ? " " : "") + args[i];
			}
		}
		// With no application arguments, TrackerPad runs alone.
		if(runs.isEmpty())
			runs.add(new String[] {"TrackerPad", ""});

		for(int i = 0; i < runs.size(); i++)
		{
			String[] run = (String[])runs.get(i);
			trk.startApplicationFrame(run[0], run[1]);
			// Polls every 500 ms until no application is running, so each starts only after the
			// one before has closed.
			while(null != trk.startedApplications())
				Thread.sleep(500);
		}
		trk.disconnect();
	}
}
