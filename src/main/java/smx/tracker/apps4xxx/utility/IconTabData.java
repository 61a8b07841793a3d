/*
 * Pairs a list label with an optional icon loaded from a file name; an empty name leaves the icon
 * null.
 */
package smx.tracker.apps4xxx.utility;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconTabData {
  protected String text;
  protected Icon   image;

  public IconTabData( String text, String imgName ) {
    this.text = new String( text );
    if(imgName.length() > 0)
      image = new ImageIcon( imgName );
  }

  public String toString() { return text; }
  public Icon getIcon() { return image; }
}
