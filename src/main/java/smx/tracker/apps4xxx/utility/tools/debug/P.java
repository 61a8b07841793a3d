/*
 * Static helpers print messages to standard output, or to standard error together with a modal
 * error dialog.
 */
package smx.tracker.apps4xxx.utility.tools.debug;

import javax.swing.JOptionPane;

public class P {
	public static final void errorDialog(String msg) {
		System.err.println(msg);
		JOptionPane.showMessageDialog(null, msg, "ASSERTION", JOptionPane.ERROR_MESSAGE);
	}

	public static final void rint(String msg){
		// No line break is added, so successive calls continue on the same output line.
		System.out.print(msg);
	}

	public static final void rintln(String msg){
		System.out.println(msg);
	}

}
