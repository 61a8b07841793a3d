/*
 * Builds a tabbed diagnostics application with a laser tab, a backsights tab and a Close button.
 * The constructor publishes itself, its command thread and its frame through static fields, starts
 * a DiagnosticsThread, builds the GUI in a disabled state and parses the command parameters.
 * launchApp must run later: it reads the thread's startup response, closes the application on an
 * exception or on a running factory background measurement, and otherwise creates both panes and
 * adds them as tabs. The busy-state methods switch the tab pane, the selected pane's controls and,
 * in one case, the Close button on or off.
 */
package smx.tracker.apps4xxx.diagnostics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.TrackerApp4xxx;
import smx.tracker.apps4xxx.utility.TrackerExceptionString;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.apps4xxx.utility.tools.XTool;

public class Diagnostics extends TrackerApp4xxx implements Serializable
{
    // Path of the package.
    String packagePath = new String("/smx/tracker/apps4xxx/diagnostics/");   // Do not localise


    // Base class variables.
    JPanel panel1 = new JPanel();

    /**
     * Shared with the dialogs of this package, which read their strings through Diagnostics.res.
     */
    public static final ResourceBundle res = ResourceBundle.getBundle("smx.tracker.apps4xxx.diagnostics.DiagnosticsRes", Locale.getDefault());

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * These three statics are set by the constructor, so each new instance replaces the ones
     * before it.
     */
    public static Diagnostics parentApp;
    public static DiagnosticsThread parentAppCommandThread;
    public static JFrame parentAppFrame;

    private JTabbedPane diagnosticsTabPane;
    /**
     * Sizes panelGroup, and launchApp fills exactly this many slots, so it must match the number
     * of panes assigned there.
     */
    private final int MAX_PANES = 2;

    DiagnosticsPanel jLaserPane;
    DiagnosticsPanel jBacksightsPane;
    /**
     * Slot order equals tab order, so a selected tab index is used directly as an index into this
     * array.
     */
    DiagnosticsPanel [] panelGroup;

    int oldTabIndex = 0;

    boolean factoryBkndMeasurementStarted = false;
    boolean factoryBkndLaserMeasurementStarted = false;


    boolean bTestInProgress = false;
    boolean admCapable;
    boolean admEnabled;

    private boolean trackingOn = true;
    private boolean motorsOn = false;
    private boolean motorsFailed = true;
    /**
     * Set by processParam when the parameters contain "-aqbc", and read by launchApp to preselect
     * the backsights tab.
     */
    private boolean quickBackSights = false;

    private Component component1;
    private Component component2;
    private JButton ctrlClose = new JButton();

    /**
     * Both values come from the startup response in launchApp and are handed to the laser pane.
     */
    boolean baseLineIntensitySet = false;
    Object[] tempSensorData;


    /**
     * The tab pane must exist before jbInit, because jbInit configures it and adds it to the
     * layout; an exception is only printed, leaving the GUI partly built.
     */
    private void initialiseGUI()
    {
        try
        {
            // Init contentPane
            diagnosticsTabPane = new JTabbedPane();

            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /*************************************************************************************
    public   Diagnostics(String strParam, Tracker trk, JFrame parentWnd)
    Description:
        Creates the command thread and the user interface, then processes the
        command parameters.
    Parameters:
        strParam	Command parameters (see processParam).
        trk         Tracker passed through to the base class.
        parentWnd   Parent frame of the application.
    *************************************************************************************/

    public Diagnostics(String strParam, Tracker trk, JFrame parentWnd)
    {
        super(strParam, trk, parentWnd);

        parentAppFrame = parentWnd;

        parentApp = this;

        panelGroup = new DiagnosticsPanel [MAX_PANES];

        // Passes the tracker and the inherited creation, busy and exit listeners, so the thread's
        // startup and busy changes are reported back to this application.
        commandThread = new DiagnosticsThread(this.trk,
                                              threadCreationComplete,
                                              trackerAppBusyListener,
                                              commandThreadExitListener,
                                              parentWnd);
        // The cast always holds because the field was just given a DiagnosticsThread.
        parentAppCommandThread = (DiagnosticsThread) commandThread;

        // The GUI must be built before enableUI, which dereferences diagnosticsTabPane and
        // ctrlClose; processParam runs last and only sets quickBackSights.
        initialiseGUI();

        enableUI(false);

        processParam(strParam);


    }

    public void enableUI(boolean bEnable)
    {
        diagnosticsTabPane.setEnabled(bEnable);
        ctrlClose.setEnabled(bEnable);
    }


    /*************************************************************************************
    protected Component getAppRootComponent()
    Description:
        Waits up to 50 x 100 ms for the tab pane to get a root component.
    *************************************************************************************/

    protected Component getAppRootComponent()
    {
        // Polls at most 50 times and sleeps 100 ms after every attempt, including a successful
        // one, so it blocks for 100 ms to about 5 s and returns null if the tab pane never gets a
        // root.
        Component comp = null;
        Thread thread = Thread.currentThread();
            for (int i=0; (comp == null && i < 50); i++)
            {
            comp = SwingUtilities.getRoot(diagnosticsTabPane);
            XTool.putToSleep(thread, 100);
            }
        return comp;
    }


    public Tracker getInterface()
    {
        return trk;
    }

    private void jbInit() throws Exception
    {
        component1 = Box.createHorizontalStrut(8);
        component2 = Box.createHorizontalStrut(8);

        // Fixing minimum, maximum and preferred size keeps the Close button at 35 by 25 pixels
        // whatever the layout offers.
        ctrlClose.setMaximumSize(new Dimension(35, 25));
        ctrlClose.setMinimumSize(new Dimension(35, 25));
        ctrlClose.setPreferredSize(new Dimension(35, 25));
        ctrlClose.setMargin(new Insets(2, 2, 2, 2));
        ctrlClose.setToolTipText(res.getString("Close_app"));
        ctrlClose.setMnemonic('C');
        ctrlClose.setText(res.getString("Close"));
        ctrlClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onClose(e);
            }
        });

        // The tabs stay disabled until the busy handling or enableUI turns them on.
        diagnosticsTabPane.setEnabled(false);

        this.setLayout(gridBagLayout1);
        diagnosticsTabPane.setDoubleBuffered(true);

        this.setMaximumSize(new Dimension(5000, 4000));
        this.setMinimumSize(new Dimension(550, 450));
        this.setPreferredSize(new Dimension(550, 450));

        // The numbers are GridBagConstraints constants: anchor 10 is CENTER, fill 1 is BOTH and
        // fill 2 is HORIZONTAL; the tab pane spans all three columns of row 0.
        this.add( diagnosticsTabPane,        new GridBagConstraints(0, 0, 3, 1, 1.0, 0.80,   10, 1, new  Insets(8, 8, 8, 8), 0, 0));
        // The two struts of weight 1.0 on either side of the Close button, which has weight 0.5,
        // share the extra width and keep the button centred in row 1.
        this.add( component1,                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 10, 2, new  Insets(1, 1, 1, 1), 0, 0));
        this.add( ctrlClose,                 new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, 10, 2, new  Insets(1, 1, 1, 1), 0, 0));
        this.add( component2,                new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, 10, 2, new  Insets(1, 1, 1, 1), 0, 0));

    }

    void ok_actionPerformed(ActionEvent e)
    {
    }

    void cancel_actionPerformed(ActionEvent e)
    {
    }


    public void launchApp()
    {
        // Catch-up with command thread.
        if(commandThread == null)
            return;

        // Slot 0 of the response carries a TrackerException when startup failed, and slot 2
        // carries the results array.
        Object [] responses = commandThread.receiveResponse();
        if(responses[0] != null && (responses[0] instanceof TrackerException))
        {
            showFatalErrorAndCloseApp(TrackerExceptionString.getError((TrackerException) responses[0]));
            return;
        }

        // Entries read below: 0 factory background measurement running, 1 laser off, 2 baseline
        // intensity set, 3 temperature sensor data, 4 adm capable, 5 adm enabled.
        Object [] results = (Object [])responses[2];

        // A running factory background measurement closes the application without building any
        // panes.
        if (((Boolean) results[0]).booleanValue() == true)
        {
            showFatalErrorAndCloseApp(res.getString("Factory_bknd_measurements_in_progress"));
            return;
        }

        boolean laserOff = ((Boolean) results[1]).booleanValue();

        baseLineIntensitySet = ((Boolean) results[2]).booleanValue();

        tempSensorData = (Object[]) results[3];

        // Set up laser pane
        jLaserPane = new DiagnosticsLaserPane(res.getString("Laser"), laserOff, baseLineIntensitySet);
        ((DiagnosticsLaserPane) jLaserPane).updateTempSensorData(tempSensorData);

        // Both flags are stored in fields but are not passed to either pane.
        admCapable = ((Boolean) results[4]).booleanValue();
        admEnabled = ((Boolean) results[5]).booleanValue();

        jBacksightsPane = new DiagnosticsBacksightsPane(res.getString("Backsights"));

        /* Disable all controls to prevent user manipulation */
        /* before complete start up */
        jLaserPane.enableAllControls(false);

        // The laser pane takes slot 0 and the backsights pane slot 1, and these become tab indices
        // 0 and 1 in the loop below.
        int i = 0;
        panelGroup[i++] = jLaserPane;
        panelGroup[i++] = jBacksightsPane;

        // Add all panels
        for (i = 0; i < panelGroup.length; ++i)
        {
            diagnosticsTabPane.add(panelGroup[i], panelGroup[i].getTitle());
        }

        // Redirect to the Backsights pane if this app has been called with "-aqbc"
        if(quickBackSights == true)
        {
            // Index 1 is the backsights tab, following the order in which the slots were filled.
            diagnosticsTabPane.setSelectedIndex(1);
        }

    }


    /**
     * Before launchApp has added the tabs, getSelectedIndex returns -1, so the method only
     * switches the tab pane and returns early.
     */
    public void setBusy(boolean bBusy)
    {
        diagnosticsTabPane.setEnabled (!bBusy);
        int i = diagnosticsTabPane.getSelectedIndex();
        if(i < 0)
            return;
        // Only the visible pane has its controls switched, through enableControls; the other pane
        // keeps its state.
        panelGroup[diagnosticsTabPane.getSelectedIndex()].enableControls (!bBusy);
    }


    /*************************************************************************************
    void writeObject
    *************************************************************************************/

    void writeObject(ObjectOutputStream os) throws IOException
    {
        os.defaultWriteObject();
    }


    /*************************************************************************************
    void readObject
    *************************************************************************************/
    void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        stream.defaultReadObject();
    }


    /*************************************************************************************
    String toString
    *************************************************************************************/

    public String toString()
    {
        return "Operational Checks";
    }


    /*************************************************************************************
    void processParam
    Description:

    Note:
        Command parameters processed by this method:
            -aqbc       qbc -   (Quick backsights calibration) Causes the application
                                to load the BackSights Tab pane.
    *************************************************************************************/
   private void processParam(String strParam)
   {
        // StringTokenizer keeps "-" as its own token here, so "-aqbc" yields "-" then "aqbc", and
        // " -a qbc" yields " ", "-", "a qbc". The loop stops only when nextToken throws
        // NoSuchElementException, which is caught and ignored, so an empty string sets nothing.
        try
            {
            StringTokenizer tokenizer = new StringTokenizer(strParam, "-", true);

            // Runs until the tokenizer runs out of tokens.
            while(true)
            {
                //Loop through all the tokens
                // move to next section
                if(tokenizer.nextToken().equals("-"))
                {
                    String token;
                    do
                    {
                        // Skips repeated dashes, so "--aqbc" is read the same way as "-aqbc".
                        token = tokenizer.nextToken();
                    } while(token.equals("-"));

                    token = token.trim();

                    // Get each parameter and process.
                    switch(token.charAt(0))
                    {
                         // Only parameters starting with 'a' are acted on; every other letter is
                         // ignored.
                         case 'a':
                            String option = token.substring(1);
                            option = option.trim();
                            // The match ignores case and surrounding spaces: "-a QBC" also sets
                            // quickBackSights.
                            if(option.equalsIgnoreCase("qbc"))
                                quickBackSights = true;
                            break;
                    }
                } // end if token == -
            } // end while
        } // end try
        catch (NoSuchElementException ex)
        {
        }
    }// end method processParam


    /************************************************************************************
    * Indicator method used to enable and disable widget used to close the window.       *
    *************************************************************************************/

    public void setBusyStateToApp(boolean bBusy)
    {
        // While the inherited isBusy() reports busy, the call is only logged and has no effect.
        if (this.isBusy())
        {
            P.rintln("\n\tIGNORING setBusyStateToApp() call with flag = " + bBusy + "\n");
            return;
        }

        P.rintln("\n\tsetBusyStateToApp() called with flag = " + bBusy + "\n");

        diagnosticsTabPane.setEnabled(!bBusy);

        // There is no check for index -1, so this needs a selected tab and holds only after
        // launchApp has added the panes.
        panelGroup[diagnosticsTabPane.getSelectedIndex()].enableAllControls(!bBusy);
        ctrlClose.setEnabled(!bBusy);
    }


}  // END class Diagnostics
