/*
 * Edits a battery-level alarm condition: one combo picks the low limit from a fixed list of
 * percentage thresholds, and a second chooses whether the alarm covers nodes only or nodes and
 * routers. The constructor stores the alarm and builds the layout in initComponents. initGUI then
 * fills the combos through setupControls and loads the alarm's current values through
 * updateFromAlarm, so the alarm passed in must be non-null. formToData writes the selections back
 * into the alarm's condition. Combo indexes map directly onto THRESHOLDS and NODES_ONLY_INDEX, and
 * the requires-notify flag is false after setup and true once data has been copied.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.onset.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.alarms.renderers.NodeTypeListCellRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AlarmConditionPanelBattery extends AlarmConditionPanel {
	
	/**
	 * Supplies the runtime strings for the node-type items and the router note, and the string
	 * that nodeTypeComboItemStateChanged compares the selected item against.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	
	private Alarms tokenAlarm;
	
	/**
	 * A threshold's index here equals its index in thresholdCombo. The first and last entries also
	 * label the two ends of the range.
	 */
	public static int [] THRESHOLDS = {10, 20, 30, 40, 50};
	
	/**
	 * Index 1, which is 20%, is selected whenever the alarm's low limit matches no entry in
	 * THRESHOLDS.
	 */
	public static int DEFAULT_THRESHOLD_INDEX = 1;
	
	/**
	 * Index 0 of nodeTypeCombo means nodes only, and index 1 means nodes and routers.
	 */
	public static int NODES_ONLY_INDEX = 0;
	
	// begin generated code
	
	private JPanel levelPanel;
	private JLabel levelLabel;
	private JLabel lowerLabel;
	private JLabel rangeLabel;
	private JLabel higherLabel;
	private JLabel thresholdLabel;
	private JComboBox thresholdCombo;
	private JLabel nodeTypeLabel;
	private JComboBox nodeTypeCombo;
	private JPanel spacerPanel;
	
	JLabel routerNoteLabel;
	
	//end generated code
	

	public AlarmConditionPanelBattery(Alarms alarm) {
		super();
		tokenAlarm = alarm;
		initComponents();
		initGUI();
	}
	
	public Alarms getTokenAlarm() {
		return tokenAlarm;
	}

	public void setTokenAlarm(Alarms tokenAlarm) {
		this.tokenAlarm = tokenAlarm;
	}

	/*
	 * Shows the router note only while "node or router" is selected
	 */
	void nodeTypeComboItemStateChanged(ItemEvent e) {
		// Only SELECTED is handled, because a selection change also fires DESELECTED for the old
		// item. The match works only while setupControls builds the combo from the same bundle
		// key. A single space rather than empty text keeps the label's row height, so the layout
		// does not jump.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			routerNoteLabel.setText(e.getItem().toString().equals(resourceBundle.getString("node.or.router"))
					? resourceBundle.getString("labelRouterNote.text") : " ");
		}
	}

	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
		levelPanel = new JPanel();
		levelLabel = new JLabel();
		lowerLabel = new JLabel();
		rangeLabel = new JLabel();
		higherLabel = new JLabel();
		thresholdLabel = new JLabel();
		thresholdCombo = new JComboBox();
		nodeTypeLabel = new JLabel();
		nodeTypeCombo = new JComboBox();
		spacerPanel = new JPanel(null);
		routerNoteLabel = new JLabel();

		// Column 4 holds the spacer and has weight 1.0, so extra width goes there and the controls
		// stay packed at the left.
		setLayout(new GridBagLayout());
		((GridBagLayout) getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
		((GridBagLayout) getLayout()).rowHeights = new int[] {0, 0, 0, 0};
		((GridBagLayout) getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};
		((GridBagLayout) getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

		levelPanel.setLayout(new GridBagLayout());
		((GridBagLayout) levelPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
		((GridBagLayout) levelPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout) levelPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout) levelPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

		levelLabel.setText(bundle.getString("select.battery.level"));
		levelLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		levelLabel.setForeground(Color.darkGray);
		levelPanel.add(levelLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

		lowerLabel.setText(bundle.getString("lower.battery"));
		lowerLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		lowerLabel.setForeground(Color.darkGray);
		levelPanel.add(lowerLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

		rangeLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelRange.text"));
		rangeLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		rangeLabel.setForeground(Color.darkGray);
		levelPanel.add(rangeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

		higherLabel.setText(bundle.getString("higher.battery.alarm"));
		higherLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		higherLabel.setForeground(Color.darkGray);
		levelPanel.add(higherLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// levelPanel spans columns 0 to 3 of row 0, above the threshold and node-type controls.
		add(levelPanel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		thresholdLabel.setText(bundle.getString("AlarmsPanel.label12.text"));
		add(thresholdLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		add(thresholdCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		nodeTypeLabel.setText(bundle.getString("AlarmsPanel.label14.text"));
		add(nodeTypeLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		// setupControls later replaces this model with localized strings. The listener is added
		// here so that the selection made in updateFromAlarm already reaches
		// nodeTypeComboItemStateChanged.
		nodeTypeCombo.setModel(new DefaultComboBoxModel<String>(new String[] {"nodes only", "nodes and routers"}));
		nodeTypeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				nodeTypeComboItemStateChanged(e);
			}
		});
		add(nodeTypeCombo, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		add(spacerPanel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		// setupControls blanks this to a single space before updateFromAlarm runs, so the note
		// appears only if index 1 ends up selected.
		routerNoteLabel.setText(bundle.getString("labelRouterNote.text"));
		routerNoteLabel.setForeground(Color.darkGray);
		routerNoteLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		add(routerNoteLabel, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
	}

	/*
	 * initGUI is called from the constructor, after the component's GUI initializations are complete
	 */
	private void initGUI() {
		setupControls();
		updateFromAlarm();
	}
	
	/*
	 * setupControls fills the threshold labels and the combo boxes
	 */
	private void setupControls() {
		// The two range ends come from THRESHOLDS, giving "10%" and "50%" with the current values.
		lowerLabel.setText( "" + THRESHOLDS[0] + "%" );
		higherLabel.setText("" + THRESHOLDS[THRESHOLDS.length - 1] + "%");
		String [] strThresholds = new String[THRESHOLDS.length];
		int i = 0;
		for (int th : THRESHOLDS) {
			// Labels are built in THRESHOLDS order, so combo index i always means THRESHOLDS[i].
			strThresholds[i++] = "" + th + "%";
		}
		thresholdCombo.setModel(new DefaultComboBoxModel<String>(strThresholds));
		thresholdCombo.setSelectedIndex(DEFAULT_THRESHOLD_INDEX);
		
		String [] nodeTypes = new String [] {resourceBundle.getString( "node1" ),
				resourceBundle.getString( "node.or.router" )};
		nodeTypeCombo.setModel(new DefaultComboBoxModel<String>(nodeTypes));
		nodeTypeCombo.setSelectedIndex(0);
		int w1 = nodeTypeCombo.getFontMetrics(nodeTypeCombo.getFont()).stringWidth(nodeTypes[0]);
		int w2 = nodeTypeCombo.getFontMetrics(nodeTypeCombo.getFont()).stringWidth(nodeTypes[1]);
		// The minimum width is reserved only when the second item is the wider one. For example,
		// widths of 60 and 110 pixels give a minimum width of 220.
		if (w2 > w1) {
			nodeTypeCombo.setMinimumSize(new Dimension(w2 * 2, nodeTypeCombo.getPreferredSize().height));
		}
		nodeTypeCombo.setRenderer(new NodeTypeListCellRenderer());
		
		routerNoteLabel.setText(" ");
		
		setRequiresNotify(false);
	}
	
	public void updateFromAlarm() {
		
		// The low limit must be non-null, and it is truncated to an int before the exact
		// comparison below.
		int threshold = tokenAlarm.getAlarmCondition().getLowLimit().intValue();
		int ix = 0;
		// After this linear search, ix is either the matching index or THRESHOLDS.length when
		// nothing matched.
		for (int t : THRESHOLDS) {
			if (t == threshold )
				break;
			ix++;
		}
		// For example, a stored 40 gives index 3, while a stored 35 leaves ix at 5 and falls back
		// to index 1 (20%).
		if (ix == THRESHOLDS.length) ix = DEFAULT_THRESHOLD_INDEX;
		
		thresholdCombo.setSelectedIndex(ix);
		
		// Selecting index 1 fires a SELECTED event, which shows the router note.
		nodeTypeCombo.setSelectedIndex(tokenAlarm.getAlarmCondition().isBatteryAlarmNodesOnly() ? 0 : 1);
		
	}
	
	public void formToData() {
		int ix = thresholdCombo.getSelectedIndex();
		// This reverses the index mapping. For example, index 3 gives 40, which is stored as
		// 40.0f.
		int tt = THRESHOLDS[ix];
		tokenAlarm.getAlarmCondition().setLowLimit(Integer.valueOf(tt).floatValue());
		tokenAlarm.getAlarmCondition().setBatteryAlarmNodesOnly(nodeTypeCombo.getSelectedIndex() == NODES_ONLY_INDEX);
		
		List<AlarmConditionModifiers> modifiers = AlarmsPanel.getAlarmConditionModifiers();
		// The first modifier whose isBelow is true is used. If none is, the condition keeps its
		// previous modifier.
		for (AlarmConditionModifiers acm : modifiers) {
			if (acm.isBelow()) {
				tokenAlarm.getAlarmCondition().setAlarmConditionModifierId(acm);
				break;
			}
		}
		
		// Copies the alarm's own active flag onto its condition so the two agree.
		tokenAlarm.getAlarmCondition().setIsActive(tokenAlarm.getIsActive());
		
		setRequiresNotify(true);
	}
	
}
