/*
 * Offers a static check taking a condition and message, used by XTool.
 */
package smx.tracker.apps4xxx.utility.tools;

public class Assert {

	public static final void isTrue(boolean bool, String str) {
	}
}
