package smx.tracker.apps4xxx.trackerpad;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class listens for key actions within the target distance text field.
 */
class DistReadingKeyListener extends KeyAdapter
{
  /** 
  * Reference to parent handling the events from this field.
  */
  private final AngularDrive drive;

  /**
   * Creates a new instance of key listener for the target distance text field.
   *
   * @param theClass reference to parent
   */
  DistReadingKeyListener (AngularDrive theClass)
  {
    drive = theClass;
  }

  /**
   * Notification that a key was released within the target distance text
   * field.
   *
   * @param e key released event
   */
  public void keyReleased(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_TAB)
    {
      // With Tab dropped by the focus manager, an enabled distance field keeps focus and selects
      // its text. Otherwise focus goes to the Move button.
      if (drive.distReading.isEnabled() == true)
      {
        drive.distReading.requestFocus ();
        drive.distReading.selectAll ();
      }
      else
      {
        drive.move.requestFocus ();
      }
    }
  }
}
