package smx.tracker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageProducer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This class hosts a tracker application(TrackerApp) within a frame.  
 */
class TrackerAppFrame extends JFrame {

    JPanel appPanel = new JPanel();
    GridLayout grid1 = new GridLayout();
    private AddRemoveListener addRemoveListener;
    private Tracker tracker;
    private String appName;    //appName used to keep track of the appName given the close event.
    private boolean alwaysOnTop;  //If true, this will cause the frame to be 'alwaysOnTop' of all other
    //windows on the screen.

    // Native hook that keeps the named window above all others; the library may be missing.
    public native void windowAlwaysOnTop(String windowTitle, boolean alwaysOnTopFlag);

    private void setAppIcon() {
        try {
            // The resource's content is cast to an ImageProducer; any failure here, including a
            // missing resource, is printed and the frame keeps the default icon.
            Image image = this.createImage((ImageProducer)this.getClass().getResource("/smx/tracker/appsicon.gif").getContent());  
            this.setIconImage(image);
        } catch(Exception e) {
            PrintException.print(e);
        }
    }

    /**
     * Each side of the frame is clamped to the screen before centering, so the computed origin
     * never goes negative on a small screen.
     */
    private void centerOnScreen() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        int x = (screenSize.width - frameSize.width) / 2;
        int y = (screenSize.height - frameSize.height) / 2;
        // Kept as a guard so the frame's top-left corner stays on screen.
        if(x < 0) x = 0;
        if (y < 0) y = 0;
        this.setLocation(x, y);
    }

    /**
     * Constructor
     *
     * @param appName Name of tracker application, used as the frame title.
     */
    TrackerAppFrame(String appName, Tracker tracker, boolean alwaysOnTop) {
        // The name doubles as the window title; the native always-on-top hook finds the window by
        // that title.
        super(appName);
	
        this.appName = appName;
	
        this.alwaysOnTop=alwaysOnTop;

        // A failed layout is printed rather than thrown, so construction still completes and the
        // frame can be packed.
        try {
            initLayout();
        } catch(Exception e) {
            PrintException.print(e);
        }
        // The listener is attached after layout so that adding the panel to the content pane
        // raises no event.
        addRemoveListener = new AddRemoveListener();
        appPanel.addContainerListener(addRemoveListener);
        setAppIcon();
        // Assigned after the listener is attached; a close event must not arrive before the frame
        // is shown, or the tracker would still be null.
        this.tracker = tracker;
        pack();
    }

    /**
     * Returns the panel of the frame for TrackerApp object to add into for
     * display.
     *
     * @return Panel used for display.
     */
    JPanel getAppPanel() {
        return appPanel;
    }

    /**
     * The frame is shown only while every hosted TrackerApp is visible; one hidden app hides the
     * whole frame.
     */
    private void updateVisibility() {
        pack();
        centerOnScreen();
        Component[] comp = appPanel.getComponents();
        for (int i = 0; i < comp.length; i++) {
            if(comp[i] instanceof TrackerApp) {
                if (!comp[i].isVisible()) {
                    setVisible(false);
                    return;
                }
            }
        }
        setVisible(true);
    }

    /**
     * The listener is detached first so that removals during dispose do not call back into this
     * method.
     */
    void appRemoved() {
        appPanel.removeContainerListener(addRemoveListener);
        setVisible(false);
        dispose();
    }

    private class AddRemoveListener implements ContainerListener {
        public void componentAdded(ContainerEvent ce) {
            updateVisibility();
        }

        /**
         * Any removal from the panel ends the frame, since it hosts a single application.
         */
        public void componentRemoved(ContainerEvent ce) {
            appRemoved();
        }
    }

    private void initLayout() throws Exception {
        // Closing is handled by windowClosing, which stops the application on the tracker and
        // leaves any teardown to that path.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setResizable(true);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
            public void windowOpened(WindowEvent e) {
                this_windowOpened(e);
            }
        });
        appPanel.setLayout(grid1);
        this.getContentPane().add(appPanel);
    }

    /**
     * Stops the hosted application when the frame is being closed.
     *
     * @param e the window event
     */
    void this_windowClosing(WindowEvent e) {
        // Failures while stopping are ignored, so the window can always be closed.
        try {
            tracker.stopApplication(appName);
        } catch (TrackerException te) {
        }
    }

    /**
     * A missing native library only loses the always-on-top behaviour; the UnsatisfiedLinkError is
     * swallowed.
     */
    void this_windowOpened(WindowEvent e) {
        try{
            if(alwaysOnTop) windowAlwaysOnTop(appName, true);
        } catch (UnsatisfiedLinkError u) {}
    }
}
