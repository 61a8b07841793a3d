/*
 * createUI gives each pane its own instance, and the tab image is fetched from the pane on every
 * paint, so a call to setTabBackground shows at the next repaint. The per-placement offsets keep
 * the image inside the tab outline.
 */
package smx.tracker.apps4xxx.utility;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/* Tabbed pane UI that paints the background image of an ImageTabbedPane
 * onto its selected tab; other tabs are painted as usual.
 */
class ImageTabbedPaneUI extends BasicTabbedPaneUI {
        private Image m_image;

	public static ComponentUI createUI(JComponent c) {
		return new ImageTabbedPaneUI();
	}

        protected void paintTabBackground(Graphics g, int tabPlacement,
                                       int tabIndex,
                                       int x, int y, int w, int h,
                                       boolean isSelected) {

            // The tab's background colour is passed to drawImage so it fills any transparent
            // pixels of the image.
            Color savedcolor = tabPane.getBackgroundAt(tabIndex);
            if(tabPane instanceof ImageTabbedPane) {
              if(tabIndex == tabPane.getSelectedIndex()) {

                m_image = ((ImageTabbedPane) tabPane).getTabBackground();
                switch(tabPlacement) {
                case TOP:
                  // The whole w by h source area is scaled into a slightly smaller box; for w=80
                  // and h=24 it lands in 77 by 23 pixels starting at (x+1, y+1).
                  g.drawImage(m_image,x+1, y+1, (x+1)+w-3, (y+1)+h-1, 0, 0, w, h,
                              savedcolor, tabPane);
                  break;
                case LEFT:
                  g.drawImage(m_image,x+1, y+1, (x+1)+w-2, (y+1)+h-3, 0, 0, w, h,
                              savedcolor, tabPane);
                  break;
                case BOTTOM:
                  g.drawImage(m_image,x+1, y, (x+1)+w-3, y+h-1, 0, 0, w, h,
                              savedcolor, tabPane);
                  break;
                case RIGHT:
                  g.drawImage(m_image,x, y+1, x+w-2, (y+1)+h-3, 0, 0, w, h,
                              savedcolor, tabPane);
                  break;
                // An unknown placement leaves the selected tab unpainted.
                default:
                  break;
               }
              }
              else {
                super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
              }
            }
            else {
              super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
            }

	}
}
