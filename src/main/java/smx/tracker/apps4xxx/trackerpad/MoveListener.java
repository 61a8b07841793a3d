package smx.tracker.apps4xxx.trackerpad;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class listens for actions within the Move button.
 */
class MoveListener implements ActionListener
{
  /** 
  * Reference to parent handling the events from this button.
  */
  private final AngularDrive drive;

  /**
   * Creates a new instance of action listener for the Move button.
   *
   * @param theClass reference to parent
   */
  MoveListener (AngularDrive theClass)
  {
    drive = theClass;
  }

  /**
   * Notification that the Move button was pushed.
   *
   * @param event the event which invoked this action (i.e. Move
   * button was pushed)
   */
  public void actionPerformed(ActionEvent event)
  {
    // Delegates to the dialog. The dialog validates the three fields and sends the move; invalid
    // input shows a message and sends nothing.
    drive.move_actionPerformed(event);
  }
}
