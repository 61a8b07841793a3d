package smx.tracker;

/**
 * Starts one tracker application in its own frame, as a host program does:
 * <pre>TrackerAppLauncher [driver [address [application [command line]]]]</pre>
 * The defaults are TrackerKeystoneSim, 127.0.0.1 and TrackerPad. It connects, starts the
 * application, waits until no application is started any more, disconnects and exits.
 */
public class TrackerAppLauncher
{
	public static void main(String[] args)
	{
		String driver = (args.length > 0) ? args[0] : "TrackerKeystoneSim";
		String address = (args.length > 1) ? args[1] : "127.0.0.1";
		String application = (args.length > 2) ? args[2] : "TrackerPad";
		String commandLine = "";

		// The rest of the arguments form the application's command line.
		for(int i = 3; i < args.length; i++)
			commandLine += ((i > 3) ? " " : "") + args[i];

		try
		{
			Tracker trk = new Tracker(driver);
			trk.setBlocking(true);
			trk.connect(address, "user", "");
			trk.startApplicationFrame(application, commandLine);
			while(null != trk.startedApplications())
				Thread.sleep(500);
			trk.disconnect();
		}
		catch(TrackerException ex)
		{
			System.err.println(ex.getText());
			System.exit(1);
		}
		catch(InterruptedException ex)
		{
			System.exit(1);
		}
		System.exit(0);
	}
}
