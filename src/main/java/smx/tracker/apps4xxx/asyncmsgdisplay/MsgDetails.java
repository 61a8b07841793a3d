package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import smx.tracker.apps4xxx.utility.tools.XTime;

/**
 * Layout shared by the alarm, diagnostic and status details dialogs: the message's fields as
 * read-only text above one close button. The subclass wires button1 and the window listener to its
 * own adapters, then calls showText. Nothing here shows the dialog.
 */
abstract class MsgDetails extends JDialog {

    /**
     * 8 rows by 40 columns set the preferred size that pack uses; longer text scrolls.
     */
    JTextArea textArea = new JTextArea(8, 40);
    JButton button1 = new JButton();

    MsgDetails(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        button1.setText("Close");
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(button1);
        JPanel panel1 = new JPanel(new BorderLayout(5, 5));
        panel1.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel1.add(new JScrollPane(textArea), BorderLayout.CENTER);
        panel1.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(panel1);
    }

    /**
     * Shows title, the message's own fields, time stamp and tracker-specific text, one to a line,
     * then packs the dialog.
     */
    void showText(String title, String fields, double timeStamp, String trackerSpecifics) {
        StringBuffer text = new StringBuffer(256);
        text.append(title).append("\n");
        text.append(fields).append("\n");
        // The one time stamp is shown twice, as date and as time.
        text.append("Time: ").append(XTime.getDate(timeStamp)).append(" ").append(XTime.getTime(timeStamp)).append("\n");
        // A null tracker text is left out rather than shown as "null".
        if (trackerSpecifics != null)
            text.append(trackerSpecifics);
        textArea.setText(text.toString());
        // Caret at 0 so the scroll pane opens at the top, not at the end of the text.
        textArea.setCaretPosition(0);
        // Packed after the text is set so the size fits it, then centred on the owner with that
        // final size.
        pack();
        setLocationRelativeTo(getOwner());
    }

    void button1_actionPerformed(ActionEvent e) {
        dispose();
    }

    void this_windowClosing(WindowEvent e) {
        dispose();
    }
}
