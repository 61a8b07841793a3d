package smx.tracker;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Helpers of the tests that drive an application through its own screens.
 */
public class Screens
{
	/** Waits up to 60 s until c holds. */
	public static void waitFor(Callable<Boolean> c) throws Exception
	{
		// Polls every 100 ms, 600 times, so about 60 s; c must tolerate being called again and
		// again.
		for (int i = 0; i < 600 && !c.call(); i++)
			Thread.sleep(100);
		// One more call after the loop, so the condition must still hold here, not merely have
		// held once.
		assertTrue(c.call());
	}

	/** The first component of that class in c, c itself included. */
	public static Component find(Container c, Class pType)
	{
		if (pType.isInstance(c))
			return c;
		Component hit = null;
		// Depth first, and the first hit stops the search; null when nothing in the tree matches.
		for (Component k : c.getComponents())
			if (null == hit && k instanceof Container)
				hit = find((Container) k, pType);
		return hit;
	}

	/** The showing window that is or holds a component of that class, once it shows. */
	public static Window showing(Class pType) throws Exception
	{
		final Window[] found = new Window[1];
		waitFor(() -> {
			// When several showing windows match, the last one in the list wins.
			for (Window w : Window.getWindows())
				if (w.isShowing() && null != find(w, pType))
					found[0] = w;
			return null != found[0];
		});
		return found[0];
	}

	/**
	 * Clicks b once it is enabled. The app disables its controls while the tracker reports busy;
	 * a short read of pTrk makes the tracker report idle again.
	 */
	public static void click(Tracker pTrk, JButton b) throws Exception
	{
		click(pTrk, b, false);
	}

	/** As click, for a button that opens a modal dialog: returns without waiting for the click. */
	public static void clickLater(Tracker pTrk, JButton b) throws Exception
	{
		click(pTrk, b, true);
	}

	private static void click(Tracker pTrk, JButton b, boolean pLater) throws Exception
	{
		final boolean[] done = new boolean[1];
		Runnable r = () -> {
			// done limits doClick to one call, since the later variant may queue several runnables
			// before one runs.
			if (b.isEnabled() && !done[0])
			{
				done[0] = true;
				b.doClick();
			}
		};
		waitFor(() -> {
			if (pLater)
			{
				// invokeAndWait would block until the modal dialog that the click opens is closed.
				SwingUtilities.invokeLater(r);
				Thread.sleep(50);
			}
			else
				SwingUtilities.invokeAndWait(r);
			if (!done[0])
				pTrk.targetPresent();
			return done[0];
		});
	}
}
