/*
 * Renders list entries as text-area cells: row 0 is a bold red heading, and other rows take the
 * list's colours and focus border. The text comes from an IconTabData entry. getUntabbedText and
 * getTab turn tab characters into runs of spaces that line up with pixel tab stops, which are
 * multiples of m_defaultTab unless setTabs supplies explicit stops.
 */
package smx.tracker.apps4xxx.utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class IconTabListCellRenderer extends JTextArea
                                        implements ListCellRenderer {
  protected static Border m_noFocusBorder;

  protected Insets     m_insets = new Insets( 0, 0, 0, 0 );
  protected int        m_defaultTab = 65;
  protected int[]      m_tabs = null;

  public IconTabListCellRenderer() {
    super();
    m_noFocusBorder = new EmptyBorder( 1, 1, 1, 1 );
    setOpaque(false);
    setBorder( m_noFocusBorder );
  }

  public Component getListCellRendererComponent( JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus )
  {
	  // Row 0 ignores selection and focus and always gets the plain border.
	  if(index == 0) {
		    setBackground(list.getBackground());
		    setForeground(Color.red);
		    setFont(list.getFont().deriveFont(Font.BOLD));
		    setBorder( m_noFocusBorder );

		  }
		  else {

    setBackground( list.getBackground() );
    setForeground( list.getForeground() );
    setFont( list.getFont() );
    setBorder( cellHasFocus ? UIManager.getBorder(
               "List.focusCellHighlightBorder" ) : m_noFocusBorder );
		  }
    // A value that is not IconTabData leaves the text from the previously rendered cell.
    if (value instanceof IconTabData) {

      IconTabData data = (IconTabData) value;
      setText( data.toString() );
    }
    return this;
  }

  /**
   * Example with default stops of 65, a 14-pixel "ab" and a 4-pixel space: wtab becomes 14, the
   * stop search lands on 65, and (65-14)/4 = 12 spaces are appended before the next token.
   * Consecutive tabs act as one because StringTokenizer skips empty tokens.
   */
  protected String getUntabbedText( FontMetrics fm, String text )
  {
    StringTokenizer st = new StringTokenizer( text, "\t" );
    String retval = new String();

    int spb = fm.stringWidth( " " );
    int wtab = 0;
    while( st.hasMoreTokens() ) {
      String sub = st.nextToken();
      retval = retval.concat( sub );
      wtab += fm.stringWidth( sub );
      int indx = 0;
      while( wtab >= getTab( indx ) ) {
        indx++;
      }

      wtab = getTab( indx );
      if( !st.hasMoreTokens() )
        break;
      int sbw = (wtab - fm.stringWidth( retval )) / spb;
      retval = concatString( retval, " ", sbw );
    }
    return retval;
  }

  public void setDefaultTab( int defaultTab ) { m_defaultTab = defaultTab; }

  public int getDefaultTab() { return m_defaultTab; }

  public void setTabs( int[] tabs ) { m_tabs = tabs; }

  public int[] getTabs() { return m_tabs; }

  /**
   * With tabs {50, 120} and the default of 65, index 1 gives 120 and index 3 gives 120 + 65*2 =
   * 250.
   */
  public int getTab( int index )
  {
    if( m_tabs == null )
      return m_defaultTab*index;
    else {
      int len = m_tabs.length;
      if( index >= 0 && index < len )
        return m_tabs[index];
      return m_tabs[len-1] + m_defaultTab*(index-len+1);
    }
  }

  String concatString( String str, String ap, int num )
  {
    for( int k=0; k<num; k++ )
      str = str.concat( ap );
    return str;
  }
}
