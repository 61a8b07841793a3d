package smx.tracker.apps4xxx.trackerpad;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class listens for key actions within the zenith text field.
 */
class ZeReadingKeyListener extends KeyAdapter
{
  /** 
  * Reference to parent handling the events from this field.
  */
  private final AngularDrive drive;

  /**
   * Creates a new instance of key listener for the zenith text field.
   *
   * @param theClass reference to parent
   */
  ZeReadingKeyListener (AngularDrive theClass)
  {
    drive = theClass;
  }

  /**
   * Notification that a key was released within the zenith text
   * field.
   *
   * @param e key released event
   */
  public void keyReleased(KeyEvent e)
  {
    // The focus manager drops Tab, so focus stays in this field. The field is refocused and its
    // whole text selected for overtyping.
    if (e.getKeyCode() == KeyEvent.VK_TAB)
    {
      drive.zeReading.requestFocus ();
      drive.zeReading.selectAll ();
    }
  }
}
