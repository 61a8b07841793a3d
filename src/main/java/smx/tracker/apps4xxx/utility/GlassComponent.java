/*
 * Blocks user input to the window it sits in while it is shown. Once visible, it registers itself
 * with the toolkit for every key and mouse event in the application and consumes those whose
 * source lies in that window; hiding it unregisters it. setWaitState switches a dialog's cursor
 * and glass pane together.
 */
package smx.tracker.apps4xxx.utility;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class GlassComponent extends JComponent
                            implements  AWTEventListener {

 private Window parentWindow = null;

 public GlassComponent() {
  setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  setOpaque(false);
 }

 public void setVisible(boolean b) {
  if(b) {
   // The window is captured only on the first show and kept afterwards, so the component must
   // already be inside its window when it is first made visible.
   if(parentWindow == null)
     parentWindow = SwingUtilities.windowForComponent(this);
   Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
   Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
  } else {
   Toolkit.getDefaultToolkit().removeAWTEventListener(this);
  }
  super.setVisible(b);
 }

 /**
  * Called for events from every window; only events from the captured window are consumed, the
  * rest pass untouched.
  */
 public void eventDispatched(AWTEvent e) {
  if(e instanceof KeyEvent)
   if(e.getSource() instanceof Component) {
    if(SwingUtilities.windowForComponent((Component)e.getSource()) == parentWindow) {
     ((KeyEvent)e).consume();
   }
 }

  if(e instanceof MouseEvent)
   if(e.getSource() instanceof Component) {
    if(SwingUtilities.windowForComponent((Component)e.getSource()) == parentWindow) {
     ((MouseEvent)e).consume();
   }

 }
 }

 public static final void setWaitState(boolean b, JDialog c) {
  if(b) {
   c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   c.getGlassPane().setVisible(true);
  } else {
   c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   c.getGlassPane().setVisible(false);
  }
 }
}
