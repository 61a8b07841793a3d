/*
 * Lets a user edit the world of a simulated tracker and sends each edit to the simulator through
 * TrackerSimInterface. The constructor first reads the scene file "temp.dat" into local lists of
 * Trackers, Nest and Target and into the material temperature, noise and coordinate fields. jbInit
 * then builds the rows of controls from that state. A single listener sends every button, radio,
 * combo and checkbox event to action_performed, which updates the local copy and then calls the
 * matching sim setter. The combos are filled in list order, so a combo index is also the index
 * into its list.
 */
package smx.tracker.AppsKeystoneSim.SimulatorAPI;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import smx.tracker.Tracker;
import smx.tracker.TrackerApp;
import smx.tracker.TrackerException;

/**
 * Screen that changes the world of a simulated tracker through its TrackerSimInterface. The
 * interface has no getters, so the screen keeps its own copy of the scene, read from the scene
 * file the simulator reads.
 */
public class SimulatorAPI extends TrackerApp {

	private TrackerSimInterface sim;

	/**
	 * Trackers, Nest and Target objects in the order read; these list objects themselves, not
	 * copies, are handed to the sim list setters.
	 */
	private LinkedList trackers = new LinkedList();

	private LinkedList nests = new LinkedList();

	private LinkedList targets = new LinkedList();

	private MaterialTemp materialTemp = new MaterialTemp();

	private Noise noise = new Noise();

	/**
	 * 0 means Cartesian and 1 spherical; loadScene turns any other number into 0.
	 */
	private int coordinateSystemType = 0;

	JRadioButton cartesianRadio = new JRadioButton("Cartesian");
	JRadioButton sphericalRadio = new JRadioButton("Spherical");
	JComboBox trackerCombo = new JComboBox();
	JButton trackersButton = new JButton("Apply trackers");
	JTextField[] positionFields = new JTextField[3];
	JTextField[] rotationFields = new JTextField[3];
	JButton poseButton = new JButton("Set pose");
	JComboBox targetCombo = new JComboBox();
	JComboBox nestCombo = new JComboBox();
	JButton moveButton = new JButton("Move target");
	JButton updateButton = new JButton("Re-acquire");
	JCheckBox blockedCheck = new JCheckBox("Blocked");
	JButton currentButton = new JButton("Make current");
	JButton deleteButton = new JButton("Delete target");
	JButton nestsButton = new JButton("Apply nests");
	JButton targetsButton = new JButton("Apply targets");
	JTextField temperatureField = new JTextField(6);
	JTextField statusField = new JTextField(4);
	JButton temperatureButton = new JButton("Apply");
	JTextField[] noiseFields = new JTextField[4];
	JButton noiseButton = new JButton("Apply");
	JButton closeButton = new JButton("Close");
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	public SimulatorAPI(String params, Tracker trk, JFrame frame, TrackerSimInterface sim) {
		super(params, trk, frame);
		this.sim = sim;
		// Must run before jbInit, which fills the combos and fields from the loaded state; a
		// missing file leaves the defaults and empty lists.
		loadScene("temp.dat");
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the scene file in the simulator's line format. Like the simulator, each tracker gets
	 * a home nest "TMR_" + name and, if it has a classmate, a target seated there. Reading stops at
	 * the first bad line.
	 */
	private void loadScene(String pFileName) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(pFileName));
			String line;
			while ((line = br.readLine()) != null) {
				// A semicolon starts a comment, so the rest of the line is dropped before parsing.
				if (line.indexOf(';') != -1)
					line = line.substring(0, line.indexOf(';'));
				String[] quoted = { "", "" };
				for (int i = 0; i < 2; i++) {
					int start = line.indexOf('"');
					int end = line.indexOf('"', start + 1);
					if (start == -1 || end == -1)
						break;
					quoted[i] = line.substring(start + 1, end);
					// The quoted text is cut out so that names may contain spaces without
					// splitting into tokens.
					line = line.substring(0, start) + line.substring(end + 1);
				}
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens())
					continue;
				String kind = st.nextToken();
				if (kind.equals("TRACKER")) {
					Trackers tracker = new Trackers();
					tracker.setName(quoted[0]);
					tracker.setIPAddress(st.nextToken());
					tracker.setClassmate(quoted[1]);
					// Reads three position numbers, then three rotation numbers; fewer tokens
					// throw NoSuchElementException, which ends the whole read.
					tracker.setAbsPosition(readNumbers(st, 3), readNumbers(st, 3));
					trackers.add(tracker);
				} else if (kind.equals("NEST")) {
					Nest nest = new Nest();
					nest.setNestName(quoted[0]);
					nest.setClassmateName(quoted[1]);
					nest.setAbsPosition(readNumbers(st, 3));
					nests.add(nest);
				} else if (kind.equals("TARGET")) {
					Target target = new Target();
					target.setTargetName(quoted[0]);
					target.setClassmate(quoted[1]);
					// Only the token "YES" marks the target as blocked.
					target.setTargetStatus(st.nextToken().equals("YES") ? "Blocked" : "");
					targets.add(target);
				} else if (kind.equals("MATERIAL_TEMP")) {
					materialTemp.setTemperature(Double.parseDouble(st.nextToken()));
					materialTemp.setStatus(Integer.parseInt(st.nextToken()));
				} else if (kind.equals("NOISE")) {
					// Each group of four numbers replaces the previous one, so with eight numbers
					// only the second four are kept; a trailing partial group ends the read.
					while (st.hasMoreTokens())
						noise.setNoise(readNumbers(st, 4));
				} else if (kind.equals("COORDINATE_SYSTEM_TYPE") && st.hasMoreTokens()) {
					// A COORDINATE_SYSTEM_TYPE line without a value is ignored.
					coordinateSystemType = Integer.parseInt(st.nextToken()) == 1 ? 1 : 0;
				}
			}
			// Any read, missing-token or number error ends parsing, and the entries read before it
			// are kept.
			br.close();
		} catch (IOException e) {
		} catch (NoSuchElementException e) {
		} catch (NumberFormatException e) {
		}
		// Home nests are added after the nests from the file, so they appear last in nestCombo.
		// Their position stays at zeros. A tracker whose classmate is "" gets an empty home nest
		// and no target.
		for (int i = 0; i < trackers.size(); i++) {
			Trackers tracker = (Trackers) trackers.get(i);
			Nest nest = new Nest();
			nest.setNestName("TMR_" + tracker.getName());
			nest.setClassmateName(tracker.getClassmate());
			nests.add(nest);
			if (!tracker.getClassmate().equals("")) {
				Target target = new Target();
				target.setTargetName(tracker.getClassmate());
				target.setClassmate(nest.getNestName());
				targets.add(target);
			}
		}
	}

	/**
	 * Throws on missing or non-numeric tokens; loadScene catches both.
	 */
	private double[] readNumbers(StringTokenizer pTokens, int pCount) {
		double[] values = new double[pCount];
		for (int i = 0; i < pCount; i++)
			values[i] = Double.parseDouble(pTokens.nextToken());
		return values;
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		ButtonGroup coordinateGroup = new ButtonGroup();
		coordinateGroup.add(cartesianRadio);
		coordinateGroup.add(sphericalRadio);
		// The radio selection reflects the coordinate system that was loaded.
		cartesianRadio.setSelected(coordinateSystemType == 0);
		sphericalRadio.setSelected(coordinateSystemType == 1);
		for (int i = 0; i < 3; i++) {
			positionFields[i] = new JTextField(6);
			rotationFields[i] = new JTextField(6);
		}
		for (int i = 0; i < 4; i++)
			noiseFields[i] = new JTextField(6);
		// Adding the first item to an empty JComboBox selects it, so the showTracker and
		// showTarget calls below display the first entries.
		for (int i = 0; i < trackers.size(); i++)
			trackerCombo.addItem(((Trackers) trackers.get(i)).getName());
		for (int i = 0; i < nests.size(); i++)
			nestCombo.addItem(((Nest) nests.get(i)).getNestName());
		fillTargetCombo();
		temperatureField.setText(String.valueOf(materialTemp.getTemperature()));
		statusField.setText(String.valueOf(materialTemp.getStatus()));
		for (int i = 0; i < 4; i++)
			noiseFields[i].setText(String.valueOf(noise.getNoise()[i]));
		showTracker();
		showTarget();

		// Listeners are attached only after the combos are filled, so filling them does not
		// trigger action_performed.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				action_performed(e);
			}
		};
		JButton[] buttons = { trackersButton, poseButton, moveButton, updateButton, currentButton,
				deleteButton, nestsButton, targetsButton, temperatureButton, noiseButton, closeButton };
		for (int i = 0; i < buttons.length; i++)
			buttons[i].addActionListener(listener);
		cartesianRadio.addActionListener(listener);
		sphericalRadio.addActionListener(listener);
		trackerCombo.addActionListener(listener);
		targetCombo.addActionListener(listener);
		blockedCheck.addActionListener(listener);

		addRow(0, new Object[] { "Coordinates", cartesianRadio, sphericalRadio });
		addRow(1, new Object[] { "Tracker", trackerCombo, trackersButton });
		addRow(2, new Object[] { "Position x y z", positionFields[0], positionFields[1],
				positionFields[2] });
		addRow(3, new Object[] { "Rotation rx ry rz", rotationFields[0], rotationFields[1],
				rotationFields[2], poseButton });
		addRow(4, new Object[] { "Target", targetCombo, "to nest", nestCombo, moveButton,
				updateButton });
		addRow(5, new Object[] { blockedCheck, currentButton, deleteButton, nestsButton,
				targetsButton });
		addRow(6, new Object[] { "Material temperature", temperatureField, "status", statusField,
				temperatureButton });
		addRow(7, new Object[] { "Noise", noiseFields[0], noiseFields[1], noiseFields[2],
				noiseFields[3], noiseButton });
		addRow(8, new Object[] { closeButton });
	}

	/**
	 * One line of the panel: strings become labels, everything else is added as it is.
	 */
	private void addRow(int pRow, Object[] pItems) {
		// Each row is a left-aligned flow panel placed in column 0 of the grid bag and stretched
		// horizontally. A non-String item that is not a Component throws ClassCastException.
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (int i = 0; i < pItems.length; i++) {
			if (pItems[i] instanceof String)
				row.add(new JLabel((String) pItems[i]));
			else
				row.add((Component) pItems[i]);
		}
		this.add(row, new GridBagConstraints(0, pRow, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
	}

	private void fillTargetCombo() {
		targetCombo.removeAllItems();
		for (int i = 0; i < targets.size(); i++)
			targetCombo.addItem(((Target) targets.get(i)).getTargetName());
	}

	private void showTracker() {
		// The index is -1 when no tracker was loaded, and the fields are then left empty.
		if (trackerCombo.getSelectedIndex() == -1)
			return;
		Trackers tracker = (Trackers) trackers.get(trackerCombo.getSelectedIndex());
		for (int i = 0; i < 3; i++) {
			positionFields[i].setText(String.valueOf(tracker.getPosition()[i]));
			rotationFields[i].setText(String.valueOf(tracker.getRotation()[i]));
		}
	}

	private void showTarget() {
		if (targetCombo.getSelectedIndex() != -1)
			blockedCheck.setSelected(selectedTarget().getTargetStatus().equals("Blocked"));
	}

	private Target selectedTarget() {
		// Callers must check that the selected index is not -1 first, because get(-1) throws.
		return (Target) targets.get(targetCombo.getSelectedIndex());
	}

	/**
	 * Reads the fields as numbers. If one does not parse, a message is shown and null returned.
	 */
	private double[] readFields(JTextField[] pFields) {
		// Parsing stops at the first field that is not a number; callers return when they get
		// null, so no partial values are used.
		double[] values = new double[pFields.length];
		try {
			for (int i = 0; i < pFields.length; i++)
				values[i] = Double.parseDouble(pFields[i].getText().trim());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Please enter a number", "Error",
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return values;
	}

	void action_performed(ActionEvent e) {
		Object source = e.getSource();
		if (source == cartesianRadio || source == sphericalRadio) {
			// The button group has already updated the selection, so only the state of
			// sphericalRadio decides the type.
			coordinateSystemType = sphericalRadio.isSelected() ? 1 : 0;
			sim.setSimCoordinate(coordinateSystemType);
		} else if (source == trackerCombo) {
			showTracker();
		} else if (source == targetCombo) {
			showTarget();
		} else if (source == trackersButton) {
			sim.setSimTrackerList(trackers);
		} else if (source == poseButton) {
			double[] position = readFields(positionFields);
			double[] rotation = null;
			// Rotation is parsed only if position parsed, so a bad entry shows a single error
			// dialog.
			if (position == null || (rotation = readFields(rotationFields)) == null
					|| trackerCombo.getSelectedIndex() == -1)
				return;
			Trackers tracker = (Trackers) trackers.get(trackerCombo.getSelectedIndex());
			tracker.setAbsPosition(position, rotation);
			// The local tracker keeps the parsed arrays while the sim receives clones, so the two
			// never share an array.
			sim.setSimTrkPosition(position.clone(), rotation.clone());
		} else if (source == moveButton) {
			if (targetCombo.getSelectedIndex() == -1 || nestCombo.getSelectedIndex() == -1)
				return;
			Target target = selectedTarget();
			Nest nest = (Nest) nests.get(nestCombo.getSelectedIndex());
			// Any nest that already holds this target is cleared first, so the target sits in at
			// most one nest.
			for (int i = 0; i < nests.size(); i++)
				if (((Nest) nests.get(i)).getClassmateName().equals(target.getTargetName()))
					((Nest) nests.get(i)).setClassmateName("");
			nest.setClassmateName(target.getTargetName());
			target.setClassmate(nest.getNestName());
			sim.setSimNestList(nests);
			sim.setSimTargetList(targets);
			// setSimPosition moves the target named by the nest's classmate, so the classmate must
			// be set before the clone is taken.
			sim.setSimPosition(trackerCombo.getSelectedIndex(), (Nest) nest.clone());
		} else if (source == updateButton) {
			sim.updateSimPosition();
		} else if (source == blockedCheck) {
			if (targetCombo.getSelectedIndex() == -1)
				return;
			// The local status is set before the sim is told, so it is already "Blocked" or ""
			// when the clone is sent.
			selectedTarget().setTargetStatus(blockedCheck.isSelected() ? "Blocked" : "");
			sim.setSimTargetBlocked(blockedCheck.isSelected(), (Target) selectedTarget().clone());
		} else if (source == currentButton) {
			if (targetCombo.getSelectedIndex() != -1)
				sim.setSimCurrentTarget(targetCombo.getSelectedIndex());
		} else if (source == deleteButton) {
			if (targetCombo.getSelectedIndex() == -1)
				return;
			Target target = selectedTarget();
			// The clone is sent before the local removal. Target does not override equals, so
			// remove deletes this exact object.
			sim.deleteSimTarget((Target) target.clone());
			targets.remove(target);
			for (int i = 0; i < nests.size(); i++)
				if (((Nest) nests.get(i)).getClassmateName().equals(target.getTargetName()))
					((Nest) nests.get(i)).setClassmateName("");
			sim.setSimTargetList(targets);
			sim.setSimNestList(nests);
			// The combo is refilled so its indexes match the shortened list again.
			fillTargetCombo();
		} else if (source == nestsButton) {
			sim.setSimNestList(nests);
		} else if (source == targetsButton) {
			sim.setSimTargetList(targets);
		} else if (source == temperatureButton) {
			double[] temperature = readFields(new JTextField[] { temperatureField });
			if (temperature == null)
				return;
			int status;
			try {
				// The status must be a whole number such as 64. Both values are parsed before
				// either is stored, so bad input changes nothing.
				status = Integer.parseInt(statusField.getText().trim());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this, "Please enter a number", "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			materialTemp.setTemperature(temperature[0]);
			materialTemp.setStatus(status);
			// The same materialTemp object is passed each time, unlike the clones sent for targets
			// and nests; noise below is passed the same way.
			sim.setSimMaterialTempData(materialTemp);
		} else if (source == noiseButton) {
			double[] values = readFields(noiseFields);
			if (values == null)
				return;
			noise.setNoise(values);
			sim.setSimNoiseData(noise);
		} else if (source == closeButton) {
			try {
				// Closing stops the application registered as "SimulatorAPI"; a failure is ignored
				// and the panel stays open.
				trk.stopApplication("SimulatorAPI");
			} catch (TrackerException ex) {
			}
		}
	}
}
