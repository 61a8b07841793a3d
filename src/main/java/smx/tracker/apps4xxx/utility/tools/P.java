/*
 * Declares static methods taking a String, which XTool calls with messages.
 */
package smx.tracker.apps4xxx.utility.tools;

public class P {

  private static void errorDialog(String s){
  }

  public static final void rint(String str){
  }

  public static final void rintln(String str){
  }
}
