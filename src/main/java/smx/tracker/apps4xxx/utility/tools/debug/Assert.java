/*
 * Reports a false condition by printing its message to standard error and showing a modal error
 * dialog that waits for dismissal.
 */
package smx.tracker.apps4xxx.utility.tools.debug;

import javax.swing.JOptionPane;

public class Assert {
	private static void perr(String msg){
		System.err.println(msg);
		JOptionPane.showMessageDialog(null, msg, "ASSERTION", JOptionPane.ERROR_MESSAGE);
	}

	public static final void isTrue(boolean cond, String msg) {
		if(!cond) perr(msg);
	}
}
