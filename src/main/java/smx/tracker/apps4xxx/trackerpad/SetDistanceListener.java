package smx.tracker.apps4xxx.trackerpad;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class listens for state changes within the Set Distance check box.
 */
class SetDistanceListener implements ActionListener
{
  /** 
  * Reference to parent handling the events from this button.
  */
  private final AngularDrive drive;

  /**
   * Creates a new instance of action listener for the Set Distance check box.
   *
   * @param theClass reference to parent
   */
  SetDistanceListener (AngularDrive theClass)
  {
    drive = theClass;
  }

  /**
   * Notification that the Set Distance check box was pushed.
   *
   * @param event the event which invoked this action (i.e. Set distance
   * check box was checked or unchecked)
   */
  public void actionPerformed(ActionEvent event)
  {
    // Delegates to the dialog. The dialog makes the distance field enabled and editable only while
    // the box is selected.
    drive.setDistance_actionPerformed(event);
  }
}
