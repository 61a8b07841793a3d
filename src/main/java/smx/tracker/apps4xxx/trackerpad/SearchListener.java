package smx.tracker.apps4xxx.trackerpad;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class listens for actions within the Search button.
 */
class SearchListener implements ActionListener
{
  /** 
  * Reference to parent handling the events from this button.
  */
  private final AngularDrive drive;

  /**
   * Creates a new instance of action listener for the Search button.
   *
   * @param theClass reference to parent
   */
  SearchListener (AngularDrive theClass)
  {
    drive = theClass;
  }

  /**
   * Notification that the Search button was pushed.
   *
   * @param event the event which invoked this action (i.e. Search
   * button was pushed)
   */
  public void actionPerformed(ActionEvent event)
  {
    // Delegates to the dialog. The dialog passes the estimated-distance choice to DriveOptUtil
    // before starting the target search.
    drive.search_actionPerformed(event);
  }
}
