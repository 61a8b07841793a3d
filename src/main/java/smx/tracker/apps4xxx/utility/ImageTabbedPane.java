/*
 * A tabbed pane that holds two background images and installs ImageTabbedPaneUI, which reads the
 * tab image when it paints the selected tab. Both images are loaded from this package on the
 * classpath at construction and can be replaced through the setters.
 */
package smx.tracker.apps4xxx.utility;

import java.awt.Image;
import java.awt.image.ImageProducer;

import javax.swing.JTabbedPane;

public class ImageTabbedPane extends JTabbedPane{

    private Image m_tabBackground; // Background image for tabs
    private Image m_paneBackground; // Background image for Pane
    private String packagePath = new String("/smx/tracker/apps4xxx/utility/");

    public ImageTabbedPane() {
        super();
        m_tabBackground = loadImage("tabbackground.gif", packagePath);
        m_paneBackground = loadImage("panebackground.gif", packagePath);

        //make sure you use "ImageTabbedPaneUI" class to paint background
        setUI((ImageTabbedPaneUI)ImageTabbedPaneUI.createUI(this));
    }

    public Image loadImage(String image_filename, String path){
        Image image = null;
        try {
            // The leading slash makes the path absolute on the classpath; a missing resource or
            // content that is not an ImageProducer ends in the catch and yields null.
            image = createImage((ImageProducer)getClass().getResource(path+image_filename).getContent());
        } catch (Exception ex) {
            // a missing image leaves null
        }
        return image;
    }

    public void setTabBackground(Image img) {
        m_tabBackground = img;
    }

    public void setPaneBackground(Image img) {
        m_paneBackground = img;
    }

    public Image getTabBackground() {
        return m_tabBackground;
    }

    public Image getPaneBackground() {
        return m_paneBackground;
    }

}
