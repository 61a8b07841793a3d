/*
 * Event listener with one callback, commandComplete, for implementers to act on.
 */
package smx.tracker.apps4xxx.utility;

import java.util.EventListener;

public interface ThreadListener extends EventListener {
  public void commandComplete();
}
