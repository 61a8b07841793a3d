package smx.tracker;

/**
 * Reports exceptions caught where they cannot be passed on, such as in the run loops of the
 * measure and video threads.
 */
public class PrintException
{
	/**
	 * Prints pException with its stack trace to System.err; never throws.
	 */
	public static void print(Exception pException)
	{
		// A null argument is ignored, so callers need not check.
		if (null!=pException)
			pException.printStackTrace();
	}
}
