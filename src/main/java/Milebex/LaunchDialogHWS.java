/*
 * Builds the launch dialog for loggers handled as OLoggerOSER: a tree of the sensors the logger
 * reports, with a column of tool buttons beside it, placed above the start, options and status
 * panels that addSections lays out. The constructor wires every listener and calls refreshSensors,
 * which greys out the panels and most tools, puts an indeterminate progress bar where the tree
 * goes and starts an HwsTreeRefreshTask on a new thread. rebuildTree checks that the attached
 * logger's serial number matches, enumerates sensors into the sensors list and swaps a freshly
 * built JTree into the scroll pane. Tree selection drives updateToolsPanel. Configure and
 * enable/disable act on the selected channel and rescan through refreshSensors when they succeed.
 */
package Milebex;

import RalreVan.OLoggerOSER;
import RalreVan.OLoggerSF22;
import RalreVan.OLoggerUF769;
import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OSensor;
import RalreVan.OSensorChannel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Launch dialog of the weather-station (HWS) loggers: the tree of the sensors attached, with tools
 * to refresh it, enable or disable, configure and label a channel, set alarms, data assistants and
 * deployment notes; the start options, the logging options and the status line (current time,
 * duration) beneath.
 */
public class LaunchDialogHWS extends LaunchDialog
{
	/**
	 * Static so the nested static dialogs can read their titles from it without an owner instance.
	 */
	static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

	MilebexFrame parentFrame;
	/**
	 * Null until the first rebuildTree; each scan passes the previous list back to
	 * enumerateAvailableSensors, and checkImmediateStart treats null as having no channels.
	 */
	private ArrayList sensors;
	/**
	 * Only a placeholder with an empty root: rebuildTree replaces the whole JTree each time, and
	 * only the new tree gets the selection and expand listeners.
	 */
	JTree tree = new JTree(new DefaultMutableTreeNode());
	private JScrollPane treeScrollPane = new JScrollPane();
	JPanel treePanel = new JPanel(new BorderLayout(gap, gap));
	JPanel startPanel;
	JPanel optionsPanel;
	JPanel statusPanel;
	private JButton refreshButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_REFRESH_BUTTON));
	private JButton enableButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_DISABLE_BUTTON));
	private JButton configureButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DIALOG_CONFIGURE_BUTTON));
	private JButton setLabelButton = new JButton(uimessageBundle.getString("set.label"));
	private JButton alarmsButton = new JButton(launchBundle.getString("buttonAlarms.text"));
	private JButton dataAssistantsButton = new JButton(uimessageBundle.getString("data.assistants"));
	private JButton deployNotesButton = new JButton(launchBundle.getString("buttonUserNotes.text"));

	public LaunchDialogHWS(MilebexFrame frame, Boolean modal)
	{
		super(frame, modal);
		parentFrame = frame;

		JPanel toolsPanel = new JPanel(new GridLayout(0, 1, gap, gap));
		// The array order is the top-to-bottom order of the buttons in the single-column grid.
		JButton[] tools = { refreshButton, enableButton, configureButton, setLabelButton, alarmsButton, dataAssistantsButton, deployNotesButton };
		for (int i = 0; i < tools.length; i++) {
			toolsPanel.add(tools[i]);
		}
		// Fixes the size of the tree area, so pack gives the same size whether the progress panel
		// or the tree is showing.
		treeScrollPane.setPreferredSize(new Dimension(320, 200));
		treePanel.add(treeScrollPane, BorderLayout.CENTER);
		treePanel.add(toolsPanel, BorderLayout.EAST);
		treePanel.setBorder(BorderFactory.createTitledBorder(launchBundle.getString("labelSensors.text")));
		// addSections returns the container of the sections; the casts below depend on the start,
		// options and status panels being its components 1, 2 and 3, in that order.
		JPanel sections = addSections(treePanel);
		startPanel = (JPanel) sections.getComponent(1);
		optionsPanel = (JPanel) sections.getComponent(2);
		statusPanel = (JPanel) sections.getComponent(3);

		refreshButton.addActionListener(new SensorRefreshListener(this));
		enableButton.addActionListener(new EnableDisableSensorListener(this));
		configureButton.addActionListener(new ConfigureSensorsListener(this));
		setLabelButton.addActionListener(new SetLabelListener(this));
		alarmsButton.addActionListener(new AlarmConfigActionListener(this));
		dataAssistantsButton.addActionListener(new DataAssistantsListener(this));
		deployNotesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new DeployNotesDialog(LaunchDialogHWS.this).setVisible(true);
			}
		});
		// These radio buttons, the channel check box and samplingPanel come from LaunchDialog; the
		// listeners each get this dialog.
		jRadioButtonStartNow.addActionListener(new ImmediateStartListener(this));
		jRadioButtonStartInterval.addActionListener(new LaunchHwsStartIntervalListener(this));
		jRadioButtonStartDelay.addActionListener(new LaunchHwsStartDelayListener(this));
		jRadioButtonStartButton.addActionListener(new LaunchHwsStartListener(this));
		jCheckBoxChannel.addActionListener(new LaunchHwsImmediateStartListener(this));
		samplingPanel.samplingEnabledCheckBox.addActionListener(new LaunchDurationListener(this));

		// The scan runs on its own thread, so pack sizes the dialog while the progress panel is
		// still in the scroll pane.
		refreshSensors();
		pack();
	}

	@Override
	protected boolean usesLaunchPanels()
	{
		return false;
	}

	/** Shows a progress bar in place of the tree and rebuilds the tree on a background thread. */
	public void refreshSensors()
	{
		// The alarms, data assistants and notes buttons are left as they are; rebuildTree
		// re-enables only refresh, and enable, configure and set-label come back through
		// updateToolsPanel when something is selected.
		treePanel.setEnabled(false);
		startPanel.setEnabled(false);
		optionsPanel.setEnabled(false);
		statusPanel.setEnabled(false);
		refreshButton.setEnabled(false);
		enableButton.setEnabled(false);
		configureButton.setEnabled(false);
		setLabelButton.setEnabled(false);

		JPanel scanningPanel = new JPanel(new GridBagLayout());
		scanningPanel.setBackground(Color.white);
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
		scanningPanel.add(new JLabel(launchBundle.getString("finding.attached.sensors")), makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, gap, 0, gap), 0, 0));
		scanningPanel.add(progressBar, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(gap, gap, 0, gap), 0, 0));
		// The tree is put back by rebuildTree, or stays hidden if the serial-number check there
		// fails.
		treeScrollPane.setViewportView(scanningPanel);
		new Thread(new HwsTreeRefreshTask(this)).start();
	}

	/** Reads the attached sensors from the logger into the tree: each configurable sensor with its channels. */
	void rebuildTree()
	{
		// Refresh is re-enabled before the serial check, so a failed check still leaves a way to
		// scan again.
		refreshButton.setEnabled(true);
		// Precondition: the logger must be an OLoggerOSER, or this cast throws ClassCastException.
		OLoggerOSER oser = (OLoggerOSER) logger;
		OParameters params = oser.readSerialNumber();
		// Stops when the read reports failure or the serial number read differs from the logger's
		// own (compareTo is nonzero for any difference); the progress panel then stays in place.
		if (!params.m_bReturnValue || logger.getSerialNumber().compareTo(params.m_strLoggerSerialNumber) != 0) {
			JOptionPane.showMessageDialog(this, UIMessageLibrary.getMessage(UIMessageLibrary.LAUNCH_LOGGER_NOT_ATTACHED, logger.getSerialNumber()));
			return;
		}
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_TREE_ROOT));
		sensors = oser.enumerateAvailableSensors(sensors);
		// Every sensor returned becomes a node holding the OSensor, with one child per channel
		// holding the channel object; selectedObject and updateToolsPanel depend on these user
		// objects.
		for (int i = 0; i < sensors.size(); i++) {
			OSensor sensor = (OSensor) sensors.get(i);
			DefaultMutableTreeNode sensorNode = new DefaultMutableTreeNode(sensor);
			ArrayList channels = sensor.getChannels();
			for (int j = 0; j < channels.size(); j++) {
				sensorNode.add(new DefaultMutableTreeNode(channels.get(j)));
			}
			root.add(sensorNode);
		}
		tree = new JTree(root);
		// Single selection makes getLastSelectedPathComponent the one selected node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new HWSTreeRenderer(new ImageIcon(getToolkit().getImage(
				ClassLoader.getSystemResource("Milebex/Images/newschenkcons/channel.png")))));
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.addTreeSelectionListener(new LaunchDialogTreeSelectionListener(this));
		tree.addTreeWillExpandListener(new LaunchDialogHWSTreeExpandListener(this));
		treeScrollPane.setViewportView(tree);
		treeScrollPane.getViewport().setBackground(Color.white);
		// Runs updateStoppingConditions now that the channel set is known.
		updateDuration();
	}

	/** Enable, configure and set-label apply to a channel; set-label also to a sensor. */
	void updateToolsPanel(Object obj)
	{
		// Enable and configure need a configurable channel; set-label accepts any channel or
		// sensor. With nothing selected (null), all three are off.
		boolean channel = obj instanceof OSensorChannel && ((OSensorChannel) obj).isConfigurable();
		enableButton.setEnabled(channel);
		configureButton.setEnabled(channel);
		setLabelButton.setEnabled(obj instanceof OSensorChannel || obj instanceof OSensor);
		if (channel) {
			// The button text is picked by the channel's current enabled state.
			enableButton.setText(UIMessageLibrary.getMessage(((OSensorChannel) obj).isEnabled() ? 1040 : 1041));
		}
	}

	private Object selectedObject()
	{
		// Null when nothing is selected or the node is gone.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		return node == null ? null : node.getUserObject();
	}

	/** Opens the configurator for the channel selected, with the sensor's later channels queued after it. */
	void configureSensors()
	{
		if (!(selectedObject() instanceof OSensorChannel)) {
			JOptionPane.showMessageDialog(frame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_NO_CHANNEL_SELECTED), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		}
		OSensorChannel sc = (OSensorChannel) selectedObject();
		// Works on a copy of the sensor's channel list and drops the selected channel and
		// everything before it. Example: channels [a, b, c, d] with b selected: indexOf is 1,
		// subList(0, 2) is cleared and the queue is [c, d].
		ArrayList queue = new ArrayList(sc.getParentSensor().getChannels());
		queue.subList(0, queue.indexOf(sc) + 1).clear();
		HWSConfiguratorDialog configDialog = new HWSConfiguratorDialog(frame, this, true, sc, queue);
		// cancelled is read right after construction; only a completed configuration triggers a
		// rescan.
		if (!configDialog.cancelled) {
			refreshSensors();
		}
	}

	/** Turns the channel selected on or off; a sensor keeps at least one channel on. */
	void enableDisableSensor()
	{
		if (!(selectedObject() instanceof OSensorChannel)) {
			JOptionPane.showMessageDialog(frame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_NO_CHANNEL_SELECTED), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		}
		OSensorChannel channel = (OSensorChannel) selectedObject();
		// Counts the enabled channels on the selected channel's sensor.
		int enabled = 0;
		ArrayList channels = channel.getParentSensor().getChannels();
		for (int i = 0; i < channels.size(); i++) {
			if (((OSensorChannel) channels.get(i)).isEnabled()) {
				enabled++;
			}
		}
		// Refuses to turn off the last enabled channel. Example: with two enabled, either one can
		// be turned off; with one enabled and selected, the error is shown. A disabled channel can
		// always be turned on.
		if (enabled < 2 && channel.isEnabled()) {
			JOptionPane.showMessageDialog(frame, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_CANNOT_DISABLE_ALL), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Preset to a nonzero status, so loggers that are neither OLoggerSF22 nor OLoggerUF769 go
		// to the error dialog with that message.
		int status = 1058;
		if (logger instanceof OLoggerSF22) {
			status = ((OLoggerSF22) logger).setSensorChannelEnabled(channel, !channel.isEnabled());
		} else if (logger instanceof OLoggerUF769) {
			status = ((OLoggerUF769) logger).setSensorChannelEnabled(channel, !channel.isEnabled());
		}
		// Zero is success; any other status is shown through OMessageLibrary and nothing is
		// rescanned.
		if (status != 0) {
			JOptionPane.showMessageDialog(frame, OMessageLibrary.getMessage(status), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_ENABLE_ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A rescan is needed because the tree shows the channel states read during the last scan.
		refreshSensors();
	}

	/** A launch needs at least one logged channel among the sensors found. */
	void checkImmediateStart()
	{
		boolean anyEnabled = false;
		// The null check covers a call made before the first scan has finished; anyEnabled turns
		// true on the first enabled channel of any sensor.
		for (int i = 0; sensors != null && i < sensors.size(); i++) {
			ArrayList channels = ((OSensor) sensors.get(i)).getChannels();
			for (int j = 0; j < channels.size(); j++) {
				anyEnabled |= ((OSensorChannel) channels.get(j)).isEnabled();
			}
		}
		startButton.setEnabled(anyEnabled);
		jLaunchRadioButtonChangeActionPerformed();
	}

	void checkAlarmSensorsAvailable()
	{
		alarmsButton.setEnabled(logger.hasAlarmChannels());
	}

	void configureAlarms()
	{
		showAlarmsDialog();
	}

	void updateDuration()
	{
		updateStoppingConditions();
	}

	void jButtonSetLabelActionPerformed()
	{
		// The dialog is modal, so setVisible blocks until it closes; the repaint then shows the
		// new label in the tree.
		new SetLabelDialog(this, selectedObject()).setVisible(true);
		tree.repaint();
	}

	/** Edits the label of the sensor or channel selected in the tree; Enter is OK. */
	static class SetLabelDialog extends JDialog
	{
		/**
		 * Treated as an OSensor if it is one, and otherwise as an OSensorChannel.
		 */
		private Object target;
		private JTextField labelField = new JTextField(24);

		SetLabelDialog(LaunchDialogHWS owner, Object target)
		{
			super(owner, uimessageBundle.getString("set.label"), true);
			this.target = target;
			labelField.setText(target instanceof OSensor ? ((OSensor) target).getLabel() : ((OSensorChannel) target).getLabel());
			labelField.addKeyListener(new LaunchSetLabelKeyListener(this));
			JButton okButton = new JButton(launchBundle.getString("ok"));
			JButton cancelButton = new JButton(launchBundle.getString("cancel"));
			okButton.addActionListener(new SetLabelOKListener(this));
			cancelButton.addActionListener(new SetLabelCancelListener(this));
			JPanel buttons = new JPanel();
			buttons.add(cancelButton);
			buttons.add(okButton);
			getContentPane().add(new JLabel(launchBundle.getString("enter.label.here")), BorderLayout.NORTH);
			getContentPane().add(labelField, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(owner);
		}

		void jButtonOKActionPerformed()
		{
			// Writes straight to the sensor or channel object held by the tree node; Cancel leaves
			// it as it was.
			if (target instanceof OSensor) {
				((OSensor) target).setLabel(labelField.getText());
			} else {
				((OSensorChannel) target).setLabel(labelField.getText());
			}
			dispose();
		}

		void jButtonCancelActionPerformed(ActionEvent event)
		{
			dispose();
		}
	}

	/** Edits the deployment notes of the launch, showing the notes' size as they are typed. */
	static class DeployNotesDialog extends JDialog
	{
		private LaunchDialogHWS owner;
		JTextArea notesTextArea = new JTextArea(10, 30);
		JLabel sizeLabel = new JLabel();

		DeployNotesDialog(LaunchDialogHWS owner)
		{
			super(owner, uimessageBundle.getString("user.notes"), true);
			this.owner = owner;
			notesTextArea.setLineWrap(true);
			notesTextArea.setWrapStyleWord(true);
			// Starts from the launch parameters' notes; they are changed only on OK.
			notesTextArea.setText(owner.logger.getLaunchParameters().getDeployNotes());
			notesTextArea.addKeyListener(new DeployNotesCharCountListener(this));
			// Shows the length at opening; DeployNotesCharCountListener gets this dialog for later
			// keystrokes.
			sizeLabel.setText(MessageFormat.format(launchBundle.getString("current.size.0.characters"),
					new Integer(notesTextArea.getText().length())));
			JButton okButton = new JButton(launchBundle.getString("ok"));
			JButton cancelButton = new JButton(launchBundle.getString("cancel"));
			okButton.addActionListener(new DeployNotesOKListener(this));
			cancelButton.addActionListener(new DeployNotesCancelListener(this));
			JPanel bottom = new JPanel(new BorderLayout());
			JPanel buttons = new JPanel();
			buttons.add(cancelButton);
			buttons.add(okButton);
			bottom.add(sizeLabel, BorderLayout.WEST);
			bottom.add(buttons, BorderLayout.EAST);
			getContentPane().add(new JScrollPane(notesTextArea), BorderLayout.CENTER);
			getContentPane().add(bottom, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(owner);
		}

		void jButtonOKActionPerformed(ActionEvent e)
		{
			// Replaces the launch parameters' notes with the text as typed.
			owner.logger.getLaunchParameters().setDeployNotes(notesTextArea.getText());
			dispose();
		}

		void jButtonCancelActionPeformed(ActionEvent e)
		{
			dispose();
		}
	}
}
