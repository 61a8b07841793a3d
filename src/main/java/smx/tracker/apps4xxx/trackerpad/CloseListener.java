package smx.tracker.apps4xxx.trackerpad;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class listens for actions within the Close button.
 */
class CloseListener implements ActionListener
{
  /** 
  * Reference to parent handling the events from this button.
  */
  private final AngularDrive drive;

  /**
   * Creates a new instance of action listener for the Close button.
   *
   * @param theClass reference to parent
   */
  CloseListener (AngularDrive theClass)
  {
    drive = theClass;
  }

  /**
   * Notification that the Close button was pushed.
   *
   * @param event the event which invoked this action (i.e. Close
   * button was pushed)
   */
  public void actionPerformed(ActionEvent event)
  {
    // Delegates to the dialog. The dialog stops the background measure before disposing the
    // window, and still closes if stopping fails.
    drive.close_actionPerformed(event);
  }
}
