package smx.tracker.apps4xxx.trackerpad;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class listens for key actions within the azimuth text field.
 */
class AzReadingKeyListener extends KeyAdapter
{
  /** 
  * Reference to parent handling the events from this field.
  */
  private final AngularDrive drive;

  /**
   * Creates a new instance of key listener for the azimuth text field.
   *
   * @param theClass reference to parent
   */
  AzReadingKeyListener (AngularDrive theClass)
  {
    drive = theClass;
  }

  /**
   * Notification that a key was released within the azimuth text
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
      drive.azReading.requestFocus ();
      drive.azReading.selectAll ();
    }
  }
}
