/*
 * Provides a dialog for editing the sensor type and alarm of eight temperature input channels,
 * which are held in a shared array where entry 2*i holds channel i's ExtTempType and entry 2*i+1
 * its AlarmType. The constructor builds the controls, takes the caller's array and selects the
 * first channel. That selection fires the list listener, so updateDisplay copies the stored values
 * into the radio buttons and fields. Every sensor or alarm radio click and the OK button run
 * updateData, which writes new objects into the array for all selected channels. After the dialog
 * closes, getData hands back the array, or null after Cancel.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

import smx.tracker.AirExtTemp;
import smx.tracker.AlarmType;
import smx.tracker.DeviationAlarm;
import smx.tracker.ExtTempType;
import smx.tracker.HighAlarm;
import smx.tracker.LowAlarm;
import smx.tracker.MaterialExtTemp;
import smx.tracker.NullAlarm;
import smx.tracker.NullExtTemp;

/**
 * When constructed as modal, the constructor's setVisible call blocks until OK or Cancel disposes
 * the dialog, so the caller can read getData right after construction.
 */
public class TempCfg extends JDialog {
    /**
     * Channel data in pairs: index 2*i is the sensor of zero-based channel i and index 2*i+1 is
     * its alarm, so the eight listed channels use indices 0 to 15. It is the caller's array
     * itself, not a copy, so every write shows up there at once.
     */
    Object[] workingData;

    JPanel panel1 = new JPanel();
    JPanel hardwarePanel = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    GridLayout gridLayout3 = new GridLayout();
    Border border1;
    TitledBorder titledBorder1;
    Border border2;
    TitledBorder titledBorder2;
    Border border3;
    TitledBorder titledBorder3;
    Border border4;
    TitledBorder titledBorder4;
    JPanel sensorPanel = new JPanel();
    Border border5;
    TitledBorder titledBorder5;
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    GridLayout gridLayout2 = new GridLayout();
    JPanel alarmPanel = new JPanel();
    Border border6;
    TitledBorder titledBorder6;
    JLabel jLabel1 = new JLabel();
    JTextField deviationText = new JTextField();
    JTextField setPointText = new JTextField();
    JLabel jLabel2 = new JLabel();
    JPanel jPanel8 = new JPanel();
    JRadioButton alarmLow = new JRadioButton();
    JRadioButton alarmHigh = new JRadioButton();
    JRadioButton alarmDeviation = new JRadioButton();
    JRadioButton alarmDisable = new JRadioButton();
    GridLayout gridLayout4 = new GridLayout();
    FlowLayout flowLayout3 = new FlowLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Hidden member of the alarm group. Selecting it clears the visible alarm buttons to show that
     * the selected channels disagree, and while it is selected updateData leaves their alarms
     * alone.
     */
    JRadioButton noAlarmSelected = new JRadioButton();
    ButtonGroup alarmButtonGroup = new ButtonGroup();
    ButtonGroup sensorButtonGroup = new ButtonGroup();
    JList tempInputList = new JList();
    JRadioButton sensorNoneRadio = new JRadioButton();
    JRadioButton sensorAirRadio = new JRadioButton();
    JRadioButton sensorMaterialRadio = new JRadioButton();
    /**
     * Hidden member of the sensor group, used the same way as noAlarmSelected for mixed sensor
     * types.
     */
    JRadioButton noSensorSelected = new JRadioButton();

    public TempCfg(Frame frame, String title, boolean modal, Object[] obs) {
        super (frame, title, modal);

        // Initialize the label for template for the channel names
        TrackerPad.formatter.applyPattern(TrackerPad.res.getString("Input_X_Template"));

        Object[] formatArgs = new Object[1];

        // Generate the channel list
        String[] channelNames = new String[8];
        for (int i=0; i<8; ++i) {
            // Channels are shown as 1 to 8, while list indices and array pairs count from 0.
            formatArgs[0] = new Integer(i + 1);
            channelNames[i] = new String(TrackerPad.formatter.format(formatArgs));
        }

        try {
            jbInit();
            pack();
            setLocationRelativeTo(frame );

            // Select the first channel.
            workingData = obs;
            tempInputList.setListData(channelNames);
            tempInputList.updateUI();
            // Selecting index 0 fires tempInputList_valueChanged, which reads workingData, so the
            // assignment above has to come before this line.
            tempInputList.setSelectedIndex(0);
            tempInputList.ensureIndexIsVisible(0);

            // For a modal dialog this call returns only after OK or Cancel has disposed the
            // dialog.
            setVisible(true);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Builds and lays out the controls and wires each listener to its handler. It reads no channel
     * data, so it can run before workingData is set.
     */
    void jbInit() throws Exception {
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        border2 = BorderFactory.createEmptyBorder();
        border3 = BorderFactory.createLineBorder(SystemColor.controlText,1);
        border4 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        border5 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        border6 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        titledBorder1 = new TitledBorder(border1,TrackerPad.res.getString("Temperature_Input"));
        titledBorder2 = new TitledBorder(border2,TrackerPad.res.getString("Usage"));
        titledBorder3 = new TitledBorder(border3,TrackerPad.res.getString("Usage"));
        titledBorder4 = new TitledBorder(border4,TrackerPad.res.getString("Air_Config"));
        titledBorder5 = new TitledBorder(border5,TrackerPad.res.getString("Sensor_Config"));
        titledBorder6 = new TitledBorder(border6,TrackerPad.res.getString("Alarm_Config"));
        okButton.setText(TrackerPad.res.getString("OK"));
        cancelButton.setText(TrackerPad.res.getString("Cancel"));
        jLabel1.setText(TrackerPad.res.getString("Set_Point"));
        // These defaults are never replaced from the channel data, so a first click on Deviation
        // before any typing stores a DeviationAlarm from these two values, 20 and 5, as parsed
        // back by TrackerPad.form.
        deviationText.setText(TrackerPad.form.format(5.0));
        setPointText.setText(TrackerPad.form.format(20.0));
        jLabel2.setText(TrackerPad.res.getString("Deviation"));
        alarmLow.setText(TrackerPad.res.getString("Low"));
        alarmHigh.setText(TrackerPad.res.getString("High"));
        alarmDeviation.setText(TrackerPad.res.getString("Deviation"));
        alarmDisable.setText(TrackerPad.res.getString("Disable"));
        noAlarmSelected.setText(TrackerPad.res.getString("No_Selection"));
        noSensorSelected.setText(TrackerPad.res.getString("No_Selection"));
        sensorNoneRadio.setText(TrackerPad.res.getString("None"));
        sensorAirRadio.setText(TrackerPad.res.getString("Air"));
        sensorMaterialRadio.setText(TrackerPad.res.getString("Material"));
        panel1.setLayout(gridBagLayout1);
        jScrollPane1.setBorder(titledBorder1);
        hardwarePanel.setLayout(gridLayout3);
        gridLayout3.setColumns(2);
        sensorPanel.setBorder(titledBorder5);
        sensorPanel.setLayout(gridLayout2);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        gridLayout2.setColumns(1);
        gridLayout2.setRows(3);
        alarmPanel.setBorder(titledBorder6);
        alarmPanel.setLayout(flowLayout3);
        // Both fields start disabled; enableAlarmEntryFromButtons later enables them to match the
        // chosen alarm.
        deviationText.setEnabled(false);
        deviationText.setMinimumSize(new Dimension(21, 21));
        deviationText.setPreferredSize(new Dimension(21, 21));
        setPointText.setEnabled(false);
        setPointText.setMinimumSize(new Dimension(28, 21));
        setPointText.setPreferredSize(new Dimension(28, 21));
        alarmLow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                alarmLow_actionPerformed(e);
            }
        });
        alarmHigh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                alarmHigh_actionPerformed(e);
            }
        });
        alarmDeviation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                alarmDeviation_actionPerformed(e);
            }
        });
        alarmDisable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                alarmDisable_actionPerformed(e);
            }
        });
        jPanel8.setLayout(gridLayout4);
        gridLayout4.setColumns(1);
        gridLayout4.setRows(4);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        // The two no-selection buttons are never shown or clickable; only code selects them, to
        // mark a mixed state.
        noAlarmSelected.setEnabled(false);
        noAlarmSelected.setVisible(false);
        noSensorSelected.setEnabled(false);
        noSensorSelected.setVisible(false);
        sensorNoneRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sensorNoneRadio_actionPerformed(e);
            }
        });
        sensorAirRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sensorAirRadio_actionPerformed(e);
            }
        });
        sensorMaterialRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sensorMaterialRadio_actionPerformed(e);
            }
        });
        this.getContentPane().add(panel1);
        // The channel list fills column 0 across 14 rows. The sensor panel (rows 0 to 2), the
        // alarm panel (rows 7 to 11) and the buttons (rows 12 to 13) share columns 1 to 3.
        panel1.add(hardwarePanel, new GridBagConstraints(0, 0, 1, 14, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        hardwarePanel.add(jScrollPane1, null);
        jScrollPane1.getViewport().add(tempInputList, null);
        panel1.add(sensorPanel, new GridBagConstraints(1, 0, 3, 3, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        sensorPanel.add(sensorNoneRadio, null);
        sensorPanel.add(sensorAirRadio, null);
        sensorPanel.add(sensorMaterialRadio, null);
        panel1.add(alarmPanel, new GridBagConstraints(1, 7, 3, 5, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        alarmPanel.add(jPanel8, null);
        jPanel8.add(alarmDisable, null);
        jPanel8.add(alarmDeviation, null);
        jPanel8.add(alarmHigh, null);
        jPanel8.add(alarmLow, null);
        alarmPanel.add(jLabel1, null);
        alarmPanel.add(setPointText, null);
        alarmPanel.add(jLabel2, null);
        alarmPanel.add(deviationText, null);
        panel1.add(buttonPanel, new GridBagConstraints(1, 12, 3, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        // Every selection change goes through this listener, including the constructor's initial
        // setSelectedIndex.
        tempInputList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                tempInputList_valueChanged(e);
            }
        });
        // A group keeps at most one button selected, so selecting its hidden member deselects
        // every visible choice.
        alarmButtonGroup.add(alarmDisable);
        alarmButtonGroup.add(alarmDeviation);
        alarmButtonGroup.add(alarmHigh);
        alarmButtonGroup.add(alarmLow);
        alarmButtonGroup.add(noAlarmSelected);
        sensorButtonGroup.add(sensorNoneRadio);
        sensorButtonGroup.add(sensorAirRadio);
        sensorButtonGroup.add(sensorMaterialRadio);
        sensorButtonGroup.add(noSensorSelected);
    }

    /**
     * The deviation field is enabled only for a Deviation alarm, and the set point field for
     * Deviation, High and Low. For example, High leaves the set point editable and greys out the
     * deviation, while Disable or a mixed selection disables both.
     */
    private void enableAlarmEntryFromButtons() {
        deviationText.setEnabled(alarmDeviation.isSelected());
        setPointText.setEnabled(!noAlarmSelected.isSelected() && !alarmDisable.isSelected());
    }

    /**
     * Counts the sensor types of the selected channels and selects a radio only when all of them
     * share one type. Indices are list positions, so list index 2 reads workingData[4]. Example:
     * two channels, one Air and one Material, give counts {0,1,1}; no count equals 2, so the
     * hidden button is chosen. A sensor of none of the three types counts nowhere and also yields
     * the mixed state. The caller passes at least one index.
     */
    private void updateSensorDisplay(int[] indices) {
        int sensor = 0;
        int[] sensorCount = {0, 0, 0};
        boolean allSameDisplay = false;
        final int selectedCount = indices.length;
        for (int i = 0; i < selectedCount; ++i) {
            sensor = 2 * indices[i];
            // Each sensor entry must be an ExtTempType, or this cast throws ClassCastException.
            ExtTempType s = (ExtTempType)workingData[sensor];
            if (s instanceof NullExtTemp) ++sensorCount[0];
            if (s instanceof AirExtTemp) ++sensorCount[1];
            if (s instanceof MaterialExtTemp) ++sensorCount[2];
        }

        // Display the values.
        if (selectedCount == sensorCount[0]) {
            allSameDisplay = true;
            sensorNoneRadio.setSelected(true);
        }
        if (selectedCount == sensorCount[1]) {
            allSameDisplay = true;
            sensorAirRadio.setSelected(true);
        }
        if (selectedCount == sensorCount[2]) {
            allSameDisplay = true;
            sensorMaterialRadio.setSelected(true);
        }

        // A group keeps its previous selection unless a button is selected here, so the hidden
        // button must be chosen explicitly when the types differ.
        if (!allSameDisplay) noSensorSelected.setSelected(true);
        enableAlarmEntryFromButtons();
    }

    /**
     * Works like updateSensorDisplay on the odd-indexed alarm entries, with counts ordered Null,
     * Deviation, High, Low. The else-if chain counts each alarm at most once and tests Deviation
     * first.
     */
    private void updateAlarmDisplay(int[] indices) {
        int alarm = 0;
        int[] alarmCount = {0, 0, 0, 0};
        boolean allSameDisplay = false;
        final int selectedCount = indices.length;
        for (int i = 0; i < selectedCount; ++i) {
            // List index 3, for example, maps to workingData[7].
            alarm = 2 * indices[i] + 1;
            AlarmType a = (AlarmType)workingData[alarm];
            if (a instanceof DeviationAlarm) ++alarmCount[1];
            else if (a instanceof HighAlarm) ++alarmCount[2];
            else if (a instanceof LowAlarm) ++alarmCount[3];
            else if (a instanceof NullAlarm) ++alarmCount[0];
        }

        // Display the values.
        if (selectedCount == alarmCount[0]) {
            allSameDisplay = true;
            alarmDisable.setSelected(true);
        }
        if (selectedCount == alarmCount[1]) {
            allSameDisplay = true;
            alarmDeviation.setSelected(true);
        }
        if (selectedCount == alarmCount[2]) {
            allSameDisplay = true;
            alarmHigh.setSelected(true);
        }
        if (selectedCount == alarmCount[3]) {
            allSameDisplay = true;
            alarmLow.setSelected(true);
        }

        if (!allSameDisplay) noAlarmSelected.setSelected(true);
        enableAlarmEntryFromButtons();
    }

    /**
     * Enables the controls only while at least one channel is selected, then lets the two update
     * methods restore the stored choices. Both end in enableAlarmEntryFromButtons, which narrows
     * the text fields enabled just above to those the chosen alarm uses.
     */
    private void updateDisplay() {
        int[] indices = tempInputList.getSelectedIndices();
        if (0 < indices.length) {
            sensorNoneRadio.setEnabled(true);
            sensorAirRadio.setEnabled(true);
            sensorMaterialRadio.setEnabled(true);
            alarmDisable.setEnabled(true);
            alarmDeviation.setEnabled(true);
            alarmHigh.setEnabled(true);
            alarmLow.setEnabled(true);
            setPointText.setEnabled(true);
            deviationText.setEnabled(true);

            // The alarm display is updated first because its radio state decides which text fields
            // stay enabled. The sensor update changes no alarm button, so its final enable call
            // gives the same result.
            updateAlarmDisplay(indices);
            updateSensorDisplay(indices);
        } else {
            // With nothing selected, every radio keeps its last selection but cannot be clicked.
            // OK then runs updateData over zero indices, which writes nothing.
            sensorNoneRadio.setEnabled(false);
            sensorAirRadio.setEnabled(false);
            sensorMaterialRadio.setEnabled(false);
            alarmDisable.setEnabled(false);
            alarmDeviation.setEnabled(false);
            alarmHigh.setEnabled(false);
            alarmLow.setEnabled(false);
            setPointText.setEnabled(false);
            deviationText.setEnabled(false);
        }
    }

    /** Refreshes the sensor and alarm controls for the newly selected channels.
     */
    final void tempInputList_valueChanged(ListSelectionEvent event) {
        updateDisplay();
    }

    /**
     * Writes the chosen sensor and alarm into every selected channel, creating a fresh object for
     * each one. A group left in its hidden mixed state is skipped, so channels that disagree keep
     * their own values. Both parts are written on every call, so a sensor click also rewrites the
     * alarms from the current field text.
     */
    private void updateData() {
        int[] indices = tempInputList.getSelectedIndices();
        // Now save the data to the location specified by the selected channel.
        final int selectedCount = indices.length;
        if (selectedCount > 0) {
            for (int i = 0; i < selectedCount; ++i) {
                int sensor = 2 * indices[i];
                int a = sensor + 1;
                if (!noSensorSelected.isSelected()) {
                    Object o;
                    if (sensorAirRadio.isSelected()) o = new AirExtTemp();
                    else if (sensorMaterialRadio.isSelected()) o = new MaterialExtTemp();
                    else o = new NullExtTemp();
                    workingData[sensor] = o;
                }
                if (!noAlarmSelected.isSelected()) {
                    // Only one alarm button can be selected, so at most one of the following
                    // branches writes workingData[a].
                    if (alarmDisable.isSelected()) {
                        workingData[a] = new NullAlarm();
                    }
                    if (alarmDeviation.isSelected()) {
                        String[] fieldText = {"", ""};
                        double setPoint = 0.0;
                        double deviation = 0.0;

                        // Get the set point and the deviation text.
                        fieldText[0] = setPointText.getText().trim();
                        fieldText[1] = deviationText.getText().trim();


                        // Try to parse the set point and deviation into numbers.
                        try {
                            // The set point is parsed before the deviation, and a ParseException
                            // from either one lands in the same handler.
                            setPoint = TrackerPad.form.parse(fieldText[0]).doubleValue();
                            deviation = TrackerPad.form.parse(fieldText[1]).doubleValue();
                        } catch (java.text.ParseException pe) {
                            // There was an error entering numbers. Complain.
                            JOptionPane.showMessageDialog(
                                    this,
                                    TrackerPad.res.getString("Enter_Number"),
                                    TrackerPad.res.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
                            // Returning ends the whole loop. Channels earlier in the selection
                            // keep what was just written, the current channel's sensor is already
                            // written but its alarm is not, and later channels stay unchanged.
                            return;
                        }

                        // Example: fields reading 20 and 5 store DeviationAlarm(20.0, 5.0) in each
                        // selected channel.
                        workingData[a] = new DeviationAlarm(setPoint, deviation);
                    }
                    // High and Low read only the set point, and any text in the deviation field is
                    // ignored.
                    if (alarmHigh.isSelected()) {
                        String setPointText1 = "";
                        double setPoint1 = 0.0;

                        // Get the set point text.
                        setPointText1 = setPointText.getText().trim();

                        // Try to parse the set point into a number.
                        try {
                            setPoint1 = TrackerPad.form.parse(setPointText1).doubleValue();
                        } catch (java.text.ParseException pe) {
                            // There was an error entering numbers. Complain.
                            JOptionPane.showMessageDialog(
                                    this,
                                    TrackerPad.res.getString("Enter_Number"),
                                    TrackerPad.res.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        workingData[a] = new HighAlarm(setPoint1);
                    }
                    // Uses the same parsing and early return as the High branch, but creates a
                    // LowAlarm.
                    if (alarmLow.isSelected()) {
                        String setPointText1 = "";
                        double setPoint1 = 0.0;

                        // Get the set point text.
                        setPointText1 = setPointText.getText().trim();

                        // Try to parse the set point into a number.
                        try {
                            setPoint1 = TrackerPad.form.parse(setPointText1).doubleValue();
                        } catch (java.text.ParseException pe) {
                            // There was an error entering numbers. Complain.
                            JOptionPane.showMessageDialog(
                                    this,
                                    TrackerPad.res.getString("Enter_Number"),
                                    TrackerPad.res.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        workingData[a] = new LowAlarm(setPoint1);
                    }
                }
            }
        }
    }

    /** This enables the set point and deviation fields according to
     * which button is selected.
     */
    void alarmDisable_actionPerformed(ActionEvent e) {
        // Saves first and then updates the fields. The fields are not read again until the next
        // radio click or OK.
        updateData();
        enableAlarmEntryFromButtons();
    }

    /** This enables the set point and deviation fields according to
     * which button is selected.
     */
    void alarmDeviation_actionPerformed(ActionEvent e) {
        // The store runs before the fields are re-enabled, so it parses the field text as it stood
        // before this click, even if the field was disabled.
        updateData();
        enableAlarmEntryFromButtons();
    }

    /** This enables the set point and deviation fields according to
     * which button is selected.
     */
    void alarmHigh_actionPerformed(ActionEvent e) {
        updateData();
        enableAlarmEntryFromButtons();
    }

    /** This enables the set point and deviation fields according to
     * which button is selected.
     */
    void alarmLow_actionPerformed(ActionEvent e) {
        updateData();
        enableAlarmEntryFromButtons();
    }

    /** Stores the selected sensor type for the selected channels.
     */
    void sensorNoneRadio_actionPerformed(ActionEvent e) {
        // updateData also rewrites the alarm of each selected channel unless the alarm group shows
        // the mixed state.
        updateData();
    }

    /** Stores the selected sensor type for the selected channels.
     */
    void sensorAirRadio_actionPerformed(ActionEvent e) {
        updateData();
    }

    /** Stores the selected sensor type for the selected channels.
     */
    void sensorMaterialRadio_actionPerformed(ActionEvent e) {
        updateData();
    }

    /** This button is pressed when the user wants to cancel the editing. The
     * dialog forgets its data, so getData() returns null afterwards.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        // Only this dialog's reference is dropped; entries already written by radio clicks remain
        // in the array the caller passed in.
        workingData = null;
        dispose();
    }

    /** This is called when the ok button is pressed. It stores the current field
     * values for the selected channels and closes the dialog, and the workingData object has changed associated
     * with it. To keep the changes the caller must call getData() and create a frame
     * or somehow pass it on.
     */
    void okButton_actionPerformed(ActionEvent e) {
        // Radio clicks already wrote their changes, but edits typed into the fields since then
        // are stored here.
        updateData();
        // The dialog closes after the error message is dismissed even if updateData stopped at a
        // parse error.
        dispose();
    }

    /** Get the modified data after the TempCfg has been closed.
     */
    public Object[] getData() {
        // Returns the same array that was passed to the constructor, or null once Cancel has been
        // pressed.
        return workingData;
    }
}
