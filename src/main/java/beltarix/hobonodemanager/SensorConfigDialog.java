/*
 * A modal Swing dialog for editing one deployment element: a sensor, a node device or a USB
 * receiver. The constructor works on a DeepCopy of the element and keeps shallow-copy baselines.
 * It then builds every control in initComponents and fills them in dataToForm, which also hides
 * whatever does not apply to the device family, the element kind or the status. OK runs
 * formToData, which validates the form, writes edits into the working element and, only when
 * changesMade ends up true, starts an AlarmConditionPersistThread with flags for product, label
 * and interval changes. persistChanges writes the deployment, retrying on stale-object conflicts.
 * Listener and worker classes reach back through package-visible methods and the shared fields
 * element, originalElement, originalSensor, changesMade and scalingChanged.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;

import BrinoRia.OCEFWUpdateTarget;
import BrinoRia.OnsetCEMBServer;
import BrinoRia.ReceiverFirmwareUpdateDialog;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.DeviceFamily;
import com.onset.cosmos.persistence.pojos.DeviceType;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.SensorFamily;
import com.onset.cosmos.persistence.pojos.SensorType;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.DeepCopy;

import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.hobonodemanager.exceptions.ValidationException;
import beltarix.hobonodemanager.renderers.SensorTypeComboBoxRenderer;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import interfaces.ApplicationInterface;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class SensorConfigDialog extends ODialog
{
	static Logger				logger				= Logger.getLogger(SensorConfigDialog.class);
	/**
	 * Baseline taken with shallowCopy in the constructor and taken again after a stale-object
	 * retry. formToData compares product codes against it, and applyProductChange reads its
	 * product.
	 */
	Element						originalElement;
	/**
	 * Working element that the form writes into. It starts as the DeepCopy of the constructor
	 * argument and is replaced by formToData after a product change and by persistChanges with the
	 * instance found in the stored deployment.
	 */
	Element						element				= null;
	/**
	 * Snapshot of the sensor record, or null when the element is not a sensor. applyProductChange
	 * reads the original scaled series from it.
	 */
	DeploymentDeviceSensors		originalSensor;
	/**
	 * For a sensor this is the parent device's status, otherwise the element's own. MISSING
	 * disables interval editing for non-receivers and skips channel retrieval for receivers.
	 */
	private Status.STATUS		status;
	/**
	 * Decides in formToData whether anything is persisted (thread started) or the dialog simply
	 * disposes.
	 */
	private boolean				changesMade			= false;
	/**
	 * Set by the scaling buttons, not by formToData. It counts as a change and adds
	 * SENSOR_TYPE_CHANGED to the persisted events.
	 */
	boolean						scalingChanged		= false;
	/**
	 * Set only when the user confirms in removeDeviceButtonActionPerformed, just before dispose.
	 */
	private boolean				deviceRemoved		= false;
	/**
	 * Raw list whose items are cast to Products when the external-sensor product combo box is
	 * filled.
	 */
	private List products;

	/**
	 * Preset combo plus custom spinner panel for the logging interval. It is added to row 14 of
	 * the content pane by setupIntervalControls.
	 */
	private PresetsCustomPanel	loggingPresets		= new PresetsCustomPanel();
	TimeSpinnerPanel			loggingTimeSpinner;
	/**
	 * Same pair for the connection interval, placed on row 15.
	 */
	private PresetsCustomPanel	connectionPresets	= new PresetsCustomPanel();
	TimeSpinnerPanel			connectionTimeSpinner;
	/**
	 * Stays null unless dataToForm handles an external sensor of the SMOKE_SIGNALS family, so
	 * every reader must check for null first.
	 */
	JComboBox					productComboBox;

	private Preferences			preferences;
	private JFrame				parentFrame;
	AlarmConditionPersistThread	persistThread;

	/**
	 * Shared bundle for the strings set after layout (titles, messages, preset names).
	 * initComponents loads its own bundle for the initial texts.
	 */
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	private JLabel					labelName;
	private JTextField				labelField;
	private JLabel					labelPortType1;
	private JLabel					portTypeValue;
	private JLabel					labelSerialNumber1;
	private JLabel					serialNumberValue;
	private JLabel					labelFirmware1;
	private JLabel					firmwareValue;
	private JButton					receiverUpdateButton;
	private JLabel					labelDeviceType1;
	private JLabel					deviceTypeValue;
	private JLabel					labelChannel1;
	private JPanel					channelPanel;
	JLabel							channelValue;
	private JButton					resetChannelButton;
	private JLabel					labelSensorType1;
	private JLabel					sensorTypeValue;
	private JLabel					labelScalingStatic;
	private JPanel					scalingPanel;
	private JButton					scalingButton;
	private JButton					removeScalingButton;
	private JLabel					scalingStatusLabel;
	private JLabel					groupsLabel;
	private JSeparator				separator;
	private JLabel					presetsLabel;
	private JLabel					customLabel;
	private JLabel					loggingIntervalLabel;
	private JLabel					connectionIntervalLabel;
	private JLabel					intervalNoteLabel;
	private JPanel					intervalPrefPanel;
	private JLabel					intervalPrefLabel;
	private JButton					prefsButton;
	private JPanel					buttonPanel;
	private JButton					removeDeviceButton;
	private JButton					cancelButton;
	private JButton					okButton;

	public Element getCurrentElement()
	{
		return element;
	}

	/**
	 * Order matters here: the element is copied and the baselines taken before any UI exists,
	 * initComponents creates the widgets, and only then can dataToForm write into them.
	 */
	public SensorConfigDialog(JFrame parent, Preferences prefs, Element element, List products)
	{
		super(parent, "", true);
		this.parentFrame = parent;
		// Every later edit goes to this copy. originalElement and originalSensor keep the starting
		// values that formToData and applyProductChange compare against.
		this.element = (Element) DeepCopy.copy(element);
		this.originalElement = this.element.shallowCopy();
		// A sensor carries no status of its own here, so the parent device's status drives the
		// MISSING handling.
		if (this.element.isSensor())
		{
			this.status = this.element.getParentDevice().getStatusId().getStatus();
			this.originalSensor = this.element.getSensor().shallowCopy();
		}
		else
		{
			this.status = this.element.getStatusId().getStatus();
			this.originalSensor = null;
		}
		this.preferences = prefs;
		this.products = products;
		initComponents();
		// Pressing Enter in the dialog fires OK, which runs validation through formToData.
		getRootPane().setDefaultButton(this.okButton);
		dataToForm();
	}

	/**
	 * Builds every widget on a three-column GridBagLayout with rows 0 to 19. Rows 14 and 15 stay
	 * empty until setupIntervalControls adds the preset panels, and row 6 may later receive the
	 * product combo box. The texts set here are defaults; dataToForm overwrites or hides many of
	 * them. Each button is wired to a small listener class that calls back into a package method
	 * of this dialog.
	 */
	private void initComponents()
	{
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
		this.labelName = new JLabel();
		this.labelField = new JTextField();
		this.labelPortType1 = new JLabel();
		this.portTypeValue = new JLabel();
		this.labelSerialNumber1 = new JLabel();
		this.serialNumberValue = new JLabel();
		this.labelFirmware1 = new JLabel();
		this.firmwareValue = new JLabel();
		this.receiverUpdateButton = new JButton();
		this.labelDeviceType1 = new JLabel();
		this.deviceTypeValue = new JLabel();
		this.labelChannel1 = new JLabel();
		this.channelPanel = new JPanel();
		this.channelValue = new JLabel();
		this.resetChannelButton = new JButton();
		this.labelSensorType1 = new JLabel();
		this.sensorTypeValue = new JLabel();
		this.labelScalingStatic = new JLabel();
		this.scalingPanel = new JPanel();
		this.scalingButton = new JButton();
		this.removeScalingButton = new JButton();
		this.scalingStatusLabel = new JLabel();
		this.groupsLabel = new JLabel();
		this.separator = new JSeparator();
		this.presetsLabel = new JLabel();
		this.customLabel = new JLabel();
		this.loggingIntervalLabel = new JLabel();
		this.connectionIntervalLabel = new JLabel();
		this.intervalNoteLabel = new JLabel();
		this.intervalPrefPanel = new JPanel();
		this.intervalPrefLabel = new JLabel();
		this.prefsButton = new JButton();
		this.buttonPanel = new JPanel();
		this.removeDeviceButton = new JButton();
		this.cancelButton = new JButton();
		this.okButton = new JButton();

		// Placeholder title; dataToForm replaces it with the configure sensor, receiver or device
		// title.
		setTitle(bundle.getString("NodeConfigDialog.this.title"));
		// Closing the window runs through SensorConfigWindowCloseListener; thisWindowClosing only
		// disposes, so closing never saves.
		addWindowListener(new SensorConfigWindowCloseListener(this));
		Container contentPane = getContentPane();
		// The tiny 1.0E-4 weight on the trailing column and row takes up extra space, so the real
		// rows and columns keep their preferred sizes.
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout) contentPane.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
		((GridBagLayout) contentPane.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		((GridBagLayout) contentPane.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 0.0D, 1.0E-4D };
		((GridBagLayout) contentPane.getLayout()).rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0E-4D };

		this.labelName.setText(bundle.getString("NodeConfigDialog.labelLabel1.text"));
		contentPane.add(this.labelName, new GridBagConstraints(0, 10, 1, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// Thirty columns matches the label length limit enforced by dataToForm and
		// labelFieldKeyReleased.
		this.labelField.setColumns(30);
		// Key releases in the label field reach labelFieldKeyReleased through this listener, which
		// trims overlong input.
		this.labelField.addKeyListener(new SensorConfigKeyListener(this));
		contentPane.add(this.labelField, new GridBagConstraints(1, 10, 2, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 8), 0, 0));

		this.labelPortType1.setText(bundle.getString("NodeConfigDialog.labelPortType1.text"));
		contentPane.add(this.labelPortType1, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(8, 8, 5, 5), 0, 0));

		this.portTypeValue.setText(bundle.getString("NodeConfigDialog.labelPortType.text"));
		contentPane.add(this.portTypeValue, new GridBagConstraints(1, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 5, 8), 0, 0));

		this.labelSerialNumber1.setText(bundle.getString("NodeConfigDialog.labelSerialNumber1.text"));
		contentPane.add(this.labelSerialNumber1, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

		this.serialNumberValue.setText(bundle.getString("NodeConfigDialog.labelSerialNumber.text"));
		contentPane.add(this.serialNumberValue, new GridBagConstraints(1, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		this.labelFirmware1.setText(bundle.getString("NodeConfigDialog.labelFW1.text"));
		contentPane.add(this.labelFirmware1, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

		this.firmwareValue.setText(bundle.getString("NodeConfigDialog.labelFW.text"));
		contentPane.add(this.firmwareValue, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		this.receiverUpdateButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/upload-16.png")));
		this.receiverUpdateButton.setDefaultCapable(false);
		this.receiverUpdateButton.setToolTipText(bundle.getString("update.receiver.firmware"));
		this.receiverUpdateButton.setText(bundle.getString("update.receiver.firmware"));
		this.receiverUpdateButton.setMargin(new Insets(2, 2, 2, 2));
		// The firmware update button starts hidden and disabled. dataToForm reveals it only for a
		// non-sensor element with an available update, and enables it only when the data packets
		// manager is not catching up.
		this.receiverUpdateButton.setEnabled(false);
		this.receiverUpdateButton.setVisible(false);
		contentPane.add(this.receiverUpdateButton, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));

		this.labelDeviceType1.setText(bundle.getString("NodeConfigDialog.labelDeviceType1.text"));
		contentPane.add(this.labelDeviceType1, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

		this.deviceTypeValue.setText(bundle.getString("NodeConfigDialog.labelDeviceType.text"));
		contentPane.add(this.deviceTypeValue, new GridBagConstraints(1, 3, 2, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		this.labelChannel1.setText(bundle.getString("NodeConfigDialog.labelChannel1.text"));
		contentPane.add(this.labelChannel1, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));

		// Nested panel that keeps the channel value and the reset button on one row of the main
		// grid.
		this.channelPanel.setLayout(new GridBagLayout());
		((GridBagLayout) this.channelPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
		((GridBagLayout) this.channelPanel.getLayout()).rowHeights = new int[] { 0, 0 };
		((GridBagLayout) this.channelPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 0.0D, 1.0E-4D };
		((GridBagLayout) this.channelPanel.getLayout()).rowWeights = new double[] { 0.0D, 1.0E-4D };

		this.channelValue.setText(bundle.getString("NodeConfigDialog.labelChannel.text"));
		this.channelPanel.add(this.channelValue, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		this.resetChannelButton.setText(bundle.getString("NodeConfigDialog.buttonReset.text"));
		// Reset asks for confirmation in resetChannelButtonActionPerformed before starting
		// ReceiverResetTask.
		this.resetChannelButton.addActionListener(new SensorConfigResetChannelListener(this));
		this.channelPanel.add(this.resetChannelButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		contentPane.add(this.channelPanel, new GridBagConstraints(1, 4, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.labelSensorType1.setText(bundle.getString("NodeConfigDialog.labelSensorType1.text"));
		contentPane.add(this.labelSensorType1, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

		this.sensorTypeValue.setText(bundle.getString("NodeConfigDialog.labelSensorType.text"));
		contentPane.add(this.sensorTypeValue, new GridBagConstraints(1, 6, 2, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE_LEADING, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.labelScalingStatic.setText(bundle.getString("NodeConfigDialog.labelScalingStatic.text"));
		contentPane.add(this.labelScalingStatic, new GridBagConstraints(0, 8, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 8, 5, 5), 0, 0));

		// Nested panel holding the scaling button, the remove button and the status text.
		// refreshScalingControls shows or hides all of them together with labelScalingStatic.
		this.scalingPanel.setLayout(new GridBagLayout());
		((GridBagLayout) this.scalingPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
		((GridBagLayout) this.scalingPanel.getLayout()).rowHeights = new int[] { 0, 0 };
		((GridBagLayout) this.scalingPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 0.0D, 1.0E-4D };
		((GridBagLayout) this.scalingPanel.getLayout()).rowWeights = new double[] { 0.0D, 1.0E-4D };

		this.scalingButton.setText(bundle.getString("NodeConfigDialog.buttonScaling.text"));
		this.scalingButton.addActionListener(new SensorConfigScalingListener(this));
		this.scalingPanel.add(this.scalingButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		this.removeScalingButton.setText(bundle.getString("NodeConfigDialog.buttonRemoveScaling.text"));
		this.removeScalingButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/delete-medium.png")));
		this.removeScalingButton.setMargin(new Insets(2, 2, 2, 2));
		// The remove button only clears the scaled series on the working element; nothing is
		// stored until OK.
		this.removeScalingButton.addActionListener(new SensorConfigListener(this));
		this.scalingPanel.add(this.removeScalingButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		this.scalingStatusLabel.setText(bundle.getString("NodeConfigDialog.labelScaling.text"));
		// Style bit 2 is Font.ITALIC, so the status text is drawn in italic, two points smaller
		// than the default.
		this.scalingStatusLabel.setFont(this.scalingStatusLabel.getFont().deriveFont(this.scalingStatusLabel.getFont().getStyle() | 2, this.scalingStatusLabel.getFont().getSize() - 2.0F));
		this.scalingPanel.add(this.scalingStatusLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		contentPane.add(this.scalingPanel, new GridBagConstraints(1, 8, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));

		this.groupsLabel.setText(bundle.getString("NodeConfigDialog.labelGroups.text"));
		this.groupsLabel.setFont(this.groupsLabel.getFont().deriveFont(this.groupsLabel.getFont().getSize() - 2.0F));
		contentPane.add(this.groupsLabel, new GridBagConstraints(1, 11, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 8), 0, 0));

		// The separator spans all three columns between the label area and the interval section.
		contentPane.add(this.separator, new GridBagConstraints(0, 12, 3, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 8, 5, 8), 0, 0));

		this.presetsLabel.setText(bundle.getString("NodeConfigDialog.labelPresets.text"));
		this.presetsLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		// The 0.25 and 0.75 x weights split extra width between the Presets and Custom column
		// headings in a 1:3 ratio.
		contentPane.add(this.presetsLabel, new GridBagConstraints(1, 13, 1, 1, 0.25D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));

		this.customLabel.setText(bundle.getString("NodeConfigDialog.labelCustom.text"));
		this.customLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		contentPane.add(this.customLabel, new GridBagConstraints(2, 13, 1, 1, 0.75D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));

		this.loggingIntervalLabel.setText(bundle.getString("NodeConfigDialog.labelLoggingInt.text"));
		contentPane.add(this.loggingIntervalLabel, new GridBagConstraints(0, 14, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));

		this.connectionIntervalLabel.setText(bundle.getString("NodeConfigDialog.labelConnInt.text"));
		contentPane.add(this.connectionIntervalLabel, new GridBagConstraints(0, 15, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));

		this.intervalNoteLabel.setFont(this.intervalNoteLabel.getFont().deriveFont(this.intervalNoteLabel.getFont().getSize() - 2.0F));
		this.intervalNoteLabel.setText(bundle.getString("NodeConfigDialog.labelIntervalNote.text"));
		// Row 17 holds the interval note. dataToForm hides it for non-sensors and reuses it as a
		// red warning when the status is MISSING.
		contentPane.add(this.intervalNoteLabel, new GridBagConstraints(1, 17, 2, 1, 0.0D, 0.0D, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 8), 0, 0));

		this.intervalPrefPanel.setLayout(new GridBagLayout());
		((GridBagLayout) this.intervalPrefPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
		((GridBagLayout) this.intervalPrefPanel.getLayout()).rowHeights = new int[] { 0, 0 };
		((GridBagLayout) this.intervalPrefPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 1.0E-4D };
		((GridBagLayout) this.intervalPrefPanel.getLayout()).rowWeights = new double[] { 0.0D, 1.0E-4D };

		this.intervalPrefLabel.setText(bundle.getString("NodeConfigDialog.labelIntervalPref.text"));
		this.intervalPrefLabel.setFont(this.intervalPrefLabel.getFont().deriveFont(this.intervalPrefLabel.getFont().getSize() - 2.0F));
		this.intervalPrefPanel.add(this.intervalPrefLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 5, 2), 0, 0));

		this.prefsButton.setText(bundle.getString("NodeConfigDialog.buttonPrefs.text"));
		// The preferences button opens the Beltarix general preferences pane through
		// prefsButtonActionPerformed.
		this.prefsButton.addActionListener(new SensorConfigPrefsForwarder(this));
		this.intervalPrefPanel.add(this.prefsButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 8), 0, 0));

		contentPane.add(this.intervalPrefPanel, new GridBagConstraints(1, 18, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		// Button row: Remove sits in column 0, while Cancel's x weight of 1.0 pushes Cancel and OK
		// to the right edge.
		this.buttonPanel.setLayout(new GridBagLayout());
		((GridBagLayout) this.buttonPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0, 0 };
		((GridBagLayout) this.buttonPanel.getLayout()).rowHeights = new int[] { 0, 0 };
		((GridBagLayout) this.buttonPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 1.0E-4D };
		((GridBagLayout) this.buttonPanel.getLayout()).rowWeights = new double[] { 0.0D, 1.0E-4D };

		this.removeDeviceButton.setText(bundle.getString("NodeConfigDialog.buttonRemoveDevice.text"));
		// Remove asks for confirmation and only sets deviceRemoved; it does not touch the database
		// itself.
		this.removeDeviceButton.addActionListener(new SensorConfigRemoveDeviceForwarder(this));
		this.buttonPanel.add(this.removeDeviceButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 8, 8, 5), 0, 0));

		this.cancelButton.setText(bundle.getString("NodeConfigDialog.buttonCancel.text"));
		this.cancelButton.addActionListener(new SensorConfigCancelForwarder(this));
		this.buttonPanel.add(this.cancelButton, new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(8, 5, 8, 5), 0, 0));

		this.okButton.setText(bundle.getString("NodeConfigDialog.buttonOk.text"));
		// OK is also the root pane default button; it runs formToData and keeps the dialog open if
		// validation fails.
		this.okButton.addActionListener(new SensorConfigOkForwarder(this));
		this.buttonPanel.add(this.okButton, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(8, 5, 8, 8), 0, 0));

		contentPane.add(this.buttonPanel, new GridBagConstraints(0, 19, 3, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// First pack and placement over the owner. dataToForm packs again after it changes
		// visibility.
		pack();
		setLocationRelativeTo(getOwner());
	}

	public JFrame getParentFrame()
	{
		return parentFrame;
	}

	/**
	 * Shows the scaling row only for a sensor whose product has a non-null, non-zero isScalable
	 * flag. A NullPointerException anywhere in that chain also hides it. When shown, the texts,
	 * icon and remove-button state follow whether a scaled series is set.
	 */
	final void refreshScalingControls(Element e)
	{
		System.out.println("Sensor is scalable: " + e.getProductId().getIsScalable());
		boolean disableAll;
		try
		{
			// Example: a sensor whose product has isScalable equal to 1 gives disableAll false. A
			// non-sensor, a null flag or a flag of 0 all give true.
			disableAll = !e.isSensor() || e.getProductId().getIsScalable() == null || e.getProductId().getIsScalable().intValue() == 0;
		}
		catch (NullPointerException ex)
		{
			disableAll = true;
		}
		this.labelScalingStatic.setVisible(!disableAll);
		this.scalingButton.setVisible(!disableAll);
		this.removeScalingButton.setVisible(!disableAll);
		this.scalingStatusLabel.setVisible(!disableAll);
		// With the row hidden there is no label text or icon to update, so the method stops here.
		if (disableAll)
		{
			return;
		}
		// The check reads this.element rather than the parameter; every caller in this class
		// passes this.element, so the two agree. A null scaled series means no scaling: the main
		// button reads as configure and remove is disabled.
		if (this.element.getSensor().getScaledSeriesId() == null)
		{
			this.scalingStatusLabel.setText(hobonodedialogBundle.getString("scaling.is.not.configured"));
			this.scalingButton.setText(hobonodedialogBundle.getString("NodeConfigDialog.buttonScaling.text"));
			this.removeScalingButton.setEnabled(false);
			this.scalingButton.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/Schenkons/Scale-Disabled.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		}
		else
		{
			// With scaling present the main button becomes Edit and removal is allowed.
			this.scalingStatusLabel.setText(hobonodedialogBundle.getString("scaling.is.configured"));
			this.scalingButton.setText(hobonodedialogBundle.getString("edit"));
			this.removeScalingButton.setEnabled(true);
			this.scalingButton.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/Schenkons/Scale-Enabled.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		}
	}

	/**
	 * The radio channel is read on a separate RadioChannelRetriever thread. dataToForm starts the
	 * progress panel just before calling this.
	 */
	final void retrieveRadioChannel()
	{
		RadioChannelRetriever rt = new RadioChannelRetriever(this);
		rt.start();
	}

	/**
	 * Fills the logging and connection preset/custom panels from the element's millisecond
	 * intervals and places them on rows 14 and 15. Each value is split into hours, minutes and
	 * seconds for the spinners. The value is matched exactly against the preset list to choose
	 * preset or custom mode. It also attaches the hour-field listeners that enforce the spinner
	 * limits.
	 */
	private void setupIntervalControls(Element e)
	{
		int logIntVal;
		try
		{
			// A missing interval (for example a null Integer, which fails on intValue) falls
			// through to the preference value or its default constant.
			logIntVal = e.getLoggingInterval().intValue();
		}
		catch (Exception ex)
		{
			logIntVal = (int) this.preferences.getLong("beltarix_log_int", PreferencesDialog.lngBELTARIX_LOG_INT);
		}
		int connIntVal;
		try
		{
			connIntVal = e.getConnectionInterval().intValue();
		}
		catch (Exception ex)
		{
			connIntVal = (int) this.preferences.getLong("beltarix_conn_int", PreferencesDialog.lngBELTARIX_CONN_INT);
		}
		this.loggingTimeSpinner = new TimeSpinnerPanel();
		this.loggingPresets.getComboBoxPresets().removeAllItems();
		// Preset values are milliseconds: 60000 is 1 minute and 900000 is 15 minutes.
		PresetsCustomPanel.PresetEntry[] logPresets = { this.loggingPresets.new PresetEntry(hobonodedialogBundle.getString("1.minute"), 60000L), this.loggingPresets.new PresetEntry(hobonodedialogBundle.getString("2.minutes"), 120000L), this.loggingPresets.new PresetEntry(hobonodedialogBundle.getString("3.minutes"), 180000L), this.loggingPresets.new PresetEntry(hobonodedialogBundle.getString("4.minutes"), 240000L), this.loggingPresets.new PresetEntry(hobonodedialogBundle.getString("5.minutes"), 300000L), this.loggingPresets.new PresetEntry(hobonodedialogBundle.getString("10.minutes"), 600000L), this.loggingPresets.new PresetEntry(hobonodedialogBundle.getString("15.minutes1"), 900000L) };
		this.loggingPresets.setPresets(new DefaultComboBoxModel(logPresets));
		this.loggingTimeSpinner = new TimeSpinnerPanel();
		this.loggingTimeSpinner.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
		this.loggingTimeSpinner.setLabelsMode(true);
		this.loggingPresets.setPanelCustom(this.loggingTimeSpinner);
		// Worked split: 5430000 ms gives hours = 1, mins = 1830000 / 60000 = 30, secs = (1830000 -
		// 1800000) / 1000 = 30, that is 1:30:30. Leftover milliseconds below one second are
		// dropped.
		int hours = logIntVal / 3600000;
		int mins = (logIntVal - hours * 3600000) / 60000;
		int secs = (logIntVal - hours * 3600000 - mins * 60000) / 1000;
		boolean isPreset = false;
		// Selecting the first preset first ensures the combo always has a selection, even when the
		// value turns out to be custom.
		this.loggingPresets.getComboBoxPresets().setSelectedIndex(0);
		// SpinnerNumberModel throws IllegalArgumentException when the value lies outside min..max.
		// A logging interval of 8 hours (above the 6-hour cap) or a negative value therefore lands
		// in the catch, which resets the spinners to 0:01:00 with a 12-hour cap.
		try
		{
			((JSpinner) this.loggingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).setModel(new SpinnerNumberModel(hours, 0, 6, 1));
			((JSpinner) this.loggingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(mins, 0, 59, 1));
			((JSpinner) this.loggingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setModel(new SpinnerNumberModel(secs, 0, 59, 1));
		}
		catch (IllegalArgumentException ex)
		{
			logger.debug("Invalid value for log interval. Resetting.");
			((JSpinner) this.loggingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).setModel(new SpinnerNumberModel(0, 0, 12, 1));
			((JSpinner) this.loggingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(1, 0, 59, 1));
			((JSpinner) this.loggingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setModel(new SpinnerNumberModel(0, 0, 59, 1));
		}
		// Only an exact millisecond match selects a preset. Example: 300000 picks the 5-minute
		// entry, while 330000 leaves custom mode showing 0:05:30.
		for (PresetsCustomPanel.PresetEntry entry : logPresets) {
			if (entry.getValue().longValue() == logIntVal)
			{
				this.loggingPresets.getComboBoxPresets().setSelectedItem(entry);
				isPreset = true;
				break;
			}
		}
		this.loggingPresets.setMode(isPreset);
		getContentPane().add(this.loggingPresets, makeGridBagConstraints(1, 14, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 8), 0, 0));

		this.connectionTimeSpinner = new TimeSpinnerPanel();
		this.connectionPresets.getComboBoxPresets().removeAllItems();
		// The connection presets start at 2 minutes, and the connection hours spinner allows up to
		// 12.
		PresetsCustomPanel.PresetEntry[] connPresets = { this.connectionPresets.new PresetEntry(hobonodedialogBundle.getString("2.minutes"), 120000L), this.connectionPresets.new PresetEntry(hobonodedialogBundle.getString("3.minutes"), 180000L), this.connectionPresets.new PresetEntry(hobonodedialogBundle.getString("4.minutes"), 240000L), this.connectionPresets.new PresetEntry(hobonodedialogBundle.getString("5.minutes"), 300000L), this.connectionPresets.new PresetEntry(hobonodedialogBundle.getString("10.minutes"), 600000L), this.connectionPresets.new PresetEntry(hobonodedialogBundle.getString("15.minutes1"), 900000L) };
		this.connectionPresets.setPresets(new DefaultComboBoxModel(connPresets));
		this.connectionTimeSpinner = new TimeSpinnerPanel();
		this.connectionTimeSpinner.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
		this.connectionTimeSpinner.setLabelsMode(true);
		this.connectionPresets.setPanelCustom(this.connectionTimeSpinner);
		hours = connIntVal / 3600000;
		mins = (connIntVal - hours * 3600000) / 60000;
		secs = (connIntVal - hours * 3600000 - mins * 60000) / 1000;
		isPreset = false;
		this.connectionPresets.getComboBoxPresets().setSelectedIndex(0);
		try
		{
			((JSpinner) this.connectionTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).setModel(new SpinnerNumberModel(hours, 0, 12, 1));
			((JSpinner) this.connectionTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(mins, 0, 59, 1));
			((JSpinner) this.connectionTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setModel(new SpinnerNumberModel(secs, 0, 59, 1));
		}
		catch (IllegalArgumentException ex)
		{
			logger.debug("Invalid value for conn interval. Resetting.");
			((JSpinner) this.connectionTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).setModel(new SpinnerNumberModel(0, 0, 12, 1));
			((JSpinner) this.connectionTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(1, 0, 59, 1));
			((JSpinner) this.connectionTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setModel(new SpinnerNumberModel(0, 0, 59, 1));
		}
		// Property changes on the hour spinners' text fields go to these listeners, so hour edits
		// can tighten or relax the minute and second limits through jSpinnerValueChanged.
		JSpinner.DefaultEditor connHourSpinnerEditor = (JSpinner.DefaultEditor)((JSpinner)this.connectionTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getEditor();
		JFormattedTextField connHourField = connHourSpinnerEditor.getTextField();
		connHourField.addPropertyChangeListener(new ConnectionTimeSpinnerListener(this));
		JSpinner.DefaultEditor logHourSpinnerEditor = (JSpinner.DefaultEditor)((JSpinner)this.loggingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getEditor();
		JFormattedTextField logHourField = logHourSpinnerEditor.getTextField();
		logHourField.addPropertyChangeListener(new LoggingTimeSpinnerListener(this));
		// Same exact-match rule as for logging. Example: 600000 selects the 10-minute entry.
		int arrLength = connPresets.length;
		for (int i = 0; i < arrLength; i++)
		{
			PresetsCustomPanel.PresetEntry entry = connPresets[i];
			if (entry.getValue().longValue() == connIntVal)
			{
				this.connectionPresets.getComboBoxPresets().setSelectedItem(entry);
				isPreset = true;
				break;
			}
		}
		this.connectionPresets.setMode(isPreset);
		getContentPane().add(this.connectionPresets, makeGridBagConstraints(1, 15, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 8), 0, 0));

		((JSpinner) this.loggingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).setPreferredSize(((JSpinner) this.connectionTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getPreferredSize());
	}

	/**
	 * Caps a time spinner panel. At or above maxHours, the minute and second maxima drop to 0 and
	 * both values are forced to 0, so the total cannot exceed maxHours:00:00. Below that, both
	 * maxima go back to 59. Separately, when hours and minutes (as read at entry) are both 0,
	 * seconds must be at least 1, so the total is never zero.
	 */
	public void jSpinnerValueChanged(PropertyChangeEvent evt, int maxHours, int maxMinutes, int maxSeconds, TimeSpinnerPanel panel)
	{
		int hours = ((Integer) ((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getValue()).intValue();
		int minutes = ((Integer) ((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getValue()).intValue();
		int seconds = ((Integer) ((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getValue()).intValue();
		SpinnerNumberModel minutesModel = (SpinnerNumberModel) ((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getModel();
		SpinnerNumberModel secondsModel = (SpinnerNumberModel) ((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getModel();
		// Example with maxHours 12: hours 12 and minutes 30 leads to minutes and seconds set to 0,
		// giving 12:00:00. Lowering hours to 11 restores the 59 maxima but not the cleared values.
		if (hours >= maxHours)
		{
			minutesModel.setMaximum(new Integer(0));
			secondsModel.setMaximum(new Integer(0));
			((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setValue(new Integer(0));
			((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(new Integer(0));
			if (minutes >= maxMinutes)
			{
				((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setValue(new Integer(0));
				secondsModel.setMaximum(new Integer(0));
				if (seconds >= maxSeconds)
				{
					((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(new Integer(0));
				}
			}
		}
		else
		{
			minutesModel.setMaximum(new Integer(59));
			secondsModel.setMaximum(new Integer(59));
		}
		// Example: 0:00:00 becomes 0:00:01. At 0:05:00 the seconds minimum returns to 0.
		if ((hours == 0) && (minutes == 0))
		{
			secondsModel.setMinimum(new Integer(1));
			if (seconds == 0)
			{
				((JSpinner) panel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(new Integer(1));
			}
		}
		else
		{
			secondsModel.setMinimum(new Integer(0));
		}
	}

	/**
	 * Turns the form into edits on the working element in this order: product change, trimmed
	 * label, then (for non-receivers) interval validation and update. On any rule violation it
	 * shows a warning and throws ValidationException. Edits already written above the failing
	 * check stay on element, and changesMade stays set. With changes it starts the persist thread
	 * behind a progress panel; otherwise it disposes.
	 */
	protected void formToData() throws ValidationException
	{
		boolean productChanged = false;
		// A product change is only possible for an external sensor, the only case where dataToForm
		// creates productComboBox; the combo box is checked for null before it is read, since it
		// exists only for one device family.
		if ((!this.element.isReceiver()) &&
				(this.element.isSensor()) &&
				(this.element.getProductId().getSensorFamilyId().getSensorFamily() == SensorFamily.SENSOR_FAMILY.EXTERNAL) &&
				(this.productComboBox != null) &&
				(this.productComboBox.getSelectedIndex() != -1))
		{
			// The element already carries the newly chosen product, because
			// productComboBoxActionPerformed sets it on selection. Comparing codes with the
			// baseline therefore detects the change, for example an original code that differs
			// from the selected one.
			String newProdCode = this.element.getProductId().getProductCode();
			String oldProdCode = this.originalElement.getProductId().getProductCode();
			if (!newProdCode.equals(oldProdCode))
			{
				setChangesMade(true);
				productChanged = true;
				logger.debug("Implementing product change from " + oldProdCode + " to " + newProdCode);
				// applyProductChange may return a different element, built from a copy of the
				// sensor, so the field is reassigned.
				this.element = applyProductChange(this.element);
			}
		}
		boolean labelChanged = false;
		String origLabel = this.element.getLabel();
		// A null label counts as empty and both sides are trimmed. Example: original null and
		// field "  " both become "", so no change is recorded.
		origLabel = origLabel == null ? "" : origLabel.trim();
		String newLabel = this.labelField.getText().trim();
		if (!origLabel.equals(newLabel))
		{
			setChangesMade(true);
			this.element.setLabel(newLabel);
			labelChanged = true;
		}
		boolean intervalsChanged = false;
		// Receivers have no intervals in this dialog, so validation and interval updates are
		// skipped for them.
		if (!this.element.isReceiver())
		{
			// Preset mode uses the entry's milliseconds; custom mode converts the spinner seconds.
			// Example: custom 0:02:30 gives 150 seconds, that is 150000 ms.
			long logInt = this.loggingPresets.isPreset() ? ((PresetsCustomPanel.PresetEntry) this.loggingPresets.getComboBoxPresets().getSelectedItem()).getValue().longValue() : (long) (this.loggingTimeSpinner.getValueInSeconds() * 1000.0D);
			long connInt = this.connectionPresets.isPreset() ? ((PresetsCustomPanel.PresetEntry) this.connectionPresets.getComboBoxPresets().getSelectedItem()).getValue().longValue() : (long) (this.connectionTimeSpinner.getValueInSeconds() * 1000.0D);
			long logIntMin = 60000L;
			// The normal minimums are 60000 ms for logging and 12000 ms for connection. Setting
			// the system property hoboware.show.beltarix.debug to "true" lowers them to 1000 and
			// 2000 ms.
			long connIntMin = logIntMin / 5L;
			if ("true".equals(System.getProperty("hoboware.show.beltarix.debug")))
			{
				logIntMin = 1000L;
				connIntMin = 2000L;
			}
			String msg;
			// The checks run in a fixed order and the first failure stops with a single warning,
			// so the user sees one problem at a time.
			if (logInt < logIntMin)
			{
				msg = hobonodedialogBundle.getString("logging.interval.1.minute.or.higher");
				JOptionPane.showMessageDialog(this, msg, hobonodedialogBundle.getString("beltarix.error"), JOptionPane.WARNING_MESSAGE);
				throw new ValidationException(0, 0, "Logging interval too small");
			}
			if (connInt < connIntMin)
			{
				msg = hobonodedialogBundle.getString("connection.interval.2.minutes.or.higher");
				JOptionPane.showMessageDialog(this, msg, hobonodedialogBundle.getString("beltarix.error"), JOptionPane.WARNING_MESSAGE);
				throw new ValidationException(0, 0, "Connection interval too small");
			}
			// 43200000 ms is 12 hours, the upper bound for both intervals.
			if (logInt > 43200000L)
			{
				msg = hobonodedialogBundle.getString("logging.interval.12.hours.or.less");
				JOptionPane.showMessageDialog(this, msg, hobonodedialogBundle.getString("beltarix.error"), JOptionPane.WARNING_MESSAGE);
				throw new ValidationException(0, 0, "Logging interval too great");
			}
			if (connInt > 43200000L)
			{
				msg = hobonodedialogBundle.getString("connection.interval.12.hours.or.less");
				JOptionPane.showMessageDialog(this, msg, hobonodedialogBundle.getString("beltarix.error"), JOptionPane.WARNING_MESSAGE);
				throw new ValidationException(0, 0, "Connection interval too great");
			}
			// The connection interval must be at least twice the logging interval. Example:
			// logging 300000 (5 min) needs connection of at least 600000; a 5-minute connection is
			// rejected. In normal mode this rule already forces connection of at least 120000.
			if (connInt < logInt * 2L)
			{
				msg = hobonodedialogBundle.getString("connection.interval.twice.as.long.as.logging.interval");
				JOptionPane.showMessageDialog(this, msg, hobonodedialogBundle.getString("beltarix.error"), JOptionPane.WARNING_MESSAGE);
				throw new ValidationException(0, 0, "Connection interval not twice logging interval");
			}
			// Missing stored intervals count as a change, so a first save always records both
			// values. The int casts are exact, since the validated values stay at or below
			// 43200000.
			if ((this.element.getLoggingInterval() == null) ||
					(this.element.getConnectionInterval() == null) ||
					((int) logInt != this.element.getLoggingInterval().intValue()) ||
					((int) connInt != this.element.getConnectionInterval().intValue()))
			{
				setChangesMade(true);
				this.element.setLoggingInterval((int) logInt);
				this.element.setConnectionInterval((int) connInt);
				intervalsChanged = true;
			}
			if (this.scalingChanged)
			{
				logger.debug("Scaling changed, setting general changes made flag");
				setChangesMade(true);
			}
		}
		// When the product or the scaling changed on a sensor whose product has a sensor type
		// selected, and the last entry of its active deployment device sensors has alarm
		// conditions, a warning is shown before saving. Saving still proceeds.
		if ((this.element.isSensor()) &&
				((productChanged) || (this.scalingChanged)) &&
				(this.element.getProductId().isSensorTypeSelected()) &&
				(!this.element.getActiveDeploymentDeviceSensors().get(this.element.getActiveDeploymentDeviceSensors().size() - 1).getAlarmConditions().isEmpty()))
		{
			// The message names the cause: the to.scaling text when scaling changed, otherwise the
			// in.sensor.type text.
			String msg = MessageFormat.format(hobonodedialogBundle.getString("alarms.on.scaling.sensor.change"), new Object[] { this.scalingChanged ? hobonodedialogBundle.getString("to.scaling") : hobonodedialogBundle.getString("in.sensor.type") });
			JOptionPane.showMessageDialog(this, msg, hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
		}
		if (wereChangesMade())
		{
			ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
			// The owner must be a BeltarixManagerDialog, because its alarms panel controller is
			// handed to the persist thread.
			AlarmsController alarmsController = ((BeltarixManagerDialog) getOwner()).getAlarmsPanel1().getController();
			// The dialog is not disposed here; the thread is started with the three change flags,
			// and scalingChanged is read from this dialog's field.
			AlarmConditionPersistThread t = new AlarmConditionPersistThread(this, productChanged, labelChanged, intervalsChanged, alarmsController);
			t.start();
		}
		else
		{
			dispose();
		}
	}

	/**
	 * Used when the original product has a sensor type selected. It creates the replacement sensor
	 * element with BeltarixUtilities.copySensorForProductChange while the passed element still
	 * holds the new product. Only afterwards does it put the original scaled series and product
	 * back on the old sensor and element. Swapping these steps would copy the old settings.
	 * Otherwise it returns the element unchanged, keeping the new product in place.
	 */
	final Element applyProductChange(Element element)
	{
		Element newElement = element;
		if (!this.originalElement.getProductId().isSensorTypeSelected())
		{
			return newElement;
		}
		logger.debug("Creating new deployment device sensor and element for product change");
		DeploymentDeviceSensors oldDDS = element.getSensor();
		Deployments deployment = element.getDeployment();
		newElement = BeltarixUtilities.copySensorForProductChange(element, deployment);
		
		oldDDS.setScaledSeriesId(this.originalSensor.getScaledSeriesId());
		element.setProductId(this.originalElement.getProductId());
		return newElement;
	}

	/**
	 * Fills the form from the element and tailors visibility. The title and device family come
	 * from the sensor's parent or from the element itself. SMOKE_SIGNALS elements get the full
	 * treatment: port and sensor type, serial, device type, channel or intervals, and firmware
	 * update. Other families only hide the interval section when they are SIMPLENET. Scaling, the
	 * MISSING warning, label and firmware version are then handled for every family.
	 */
	protected void dataToForm()
	{
		DeviceFamily.FAMILY family;
		if (this.element.isSensor())
		{
			family = this.element.getParentDevice().getProductId().getDeviceFamilyId().getFamily();
			setTitle(hobonodedialogBundle.getString("configure.sensor"));
		}
		else
		{
			family = this.element.getProductId().getDeviceFamilyId().getFamily();
			if (this.element.isReceiver())
			{
				setTitle(hobonodedialogBundle.getString("configure.receiver"));
			}
			else
			{
				setTitle(hobonodedialogBundle.getString("configure.device"));
			}
			// Non-sensors never show the groups hint.
			this.groupsLabel.setVisible(false);
		}
		if (family == DeviceFamily.FAMILY.SMOKE_SIGNALS)
		{
			if (this.element.isSensor())
			{
				// Internal sensors have no port, so the port row is hidden and the product code is
				// shown as the sensor type.
				if (this.element.getProductId().getSensorFamilyId().getSensorFamily() == SensorFamily.SENSOR_FAMILY.INTERNAL)
				{
					this.portTypeValue.setVisible(false);
					this.labelPortType1.setVisible(false);
					this.sensorTypeValue.setText(this.element.getProductId().getProductCode());
				}
				else if (this.element.getProductId().getSensorFamilyId().getSensorFamily() == SensorFamily.SENSOR_FAMILY.EXTERNAL)
				{
					// External sensors replace the sensor type text with an editable product combo
					// box on the same row 6, column 1. The port type shows pulse or analog.
					this.sensorTypeValue.setVisible(false);
					if (this.element.getProductId().getSensorTypeId().getSensorType() == SensorType.SENSOR_TYPE.PULSE)
					{
						this.portTypeValue.setText(hobonodedialogBundle.getString("ScalingDialog.radioButtonPulse.text"));
					}
					else if (this.element.getProductId().getSensorTypeId().getSensorType() == SensorType.SENSOR_TYPE.ANALOG)
					{
						this.portTypeValue.setText(hobonodedialogBundle.getString("analog"));
					}
					logger.debug("Filling combo box");
					this.productComboBox = new JComboBox();
					int comboBoxIndex = -1;
					int i = 0;
					// The selected index is the last product whose code equals the element's. When
					// none matches it stays -1, which formToData treats as no product change.
					for (Products product : (List<Products>) this.products)
					{
						this.productComboBox.addItem(product);
						if (product.getProductCode().equals(this.element.getProductId().getProductCode()))
						{
							comboBoxIndex = i;
						}
						i++;
					}
					// The selection is made before the listener is attached, so filling the combo
					// does not trigger productComboBoxActionPerformed.
					this.productComboBox.setSelectedIndex(comboBoxIndex);
					this.productComboBox.addActionListener(new SensorConfigActionListener(this));
					SensorTypeComboBoxRenderer renderer = new SensorTypeComboBoxRenderer();
					renderer.setComboBox(this.productComboBox);
					this.productComboBox.setRenderer(renderer);
					// A gridwidth of 0 is GridBagConstraints.RELATIVE.
					getContentPane().add(this.productComboBox, new GridBagConstraints(1, 6, 0, 1, 0.0D, 0.0D, GridBagConstraints.BASELINE_LEADING, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
					// When a jack name is known it is appended in parentheses, for example the
					// analog text followed by " (" + name + ")".
					String portName = BeltarixUtilities.getSensorJackName(this.element);
					if (portName != null)
					{
						this.portTypeValue.setText(this.portTypeValue.getText() + " (" + portName + ")");
					}
				}
				// Sensors show a composed serial built from the device serial and the sub-serial.
				this.serialNumberValue.setText(BeltarixUtilities.formatSensorSN(this.element.getSerialNumber(), this.element.getSubSerialNumber()));
			}
			else
			{
				// Devices and receivers have no port, sensor type or scaling button; only the
				// plain serial is shown.
				this.portTypeValue.setVisible(false);
				this.labelPortType1.setVisible(false);
				this.sensorTypeValue.setVisible(false);
				this.labelSensorType1.setVisible(false);
				this.scalingButton.setVisible(false);
				
				this.serialNumberValue.setText(this.element.getSerialNumber());
			}
			// Remove is offered only for plain devices; receivers and sensors hide it.
			if ((this.element.isReceiver()) || (this.element.isSensor()))
			{
				this.removeDeviceButton.setVisible(false);
			}
			Products deviceProduct;
			if (this.element.isSensor())
			{
				deviceProduct = this.element.getParentDevice().getProductId();
			}
			else
			{
				deviceProduct = this.element.getProductId();
			}
			String typeText = deviceProduct.getProductCode() + " ";
			// Device types other than the three listed leave just the product code and a trailing
			// space.
			switch (deviceProduct.getDeviceTypeId().getDeviceType())
			{
			case ENDPOINT: 
				typeText = typeText + hobonodedialogBundle.getString("node");
				break;
			case REPEATER: 
				typeText = typeText + hobonodedialogBundle.getString("node.router");
				break;
			case RECEIVER: 
				typeText = typeText + hobonodedialogBundle.getString("usb.receiver");
			}
			this.deviceTypeValue.setText(typeText);
			// Receivers have no intervals, so the whole interval section and the preferences link
			// are hidden, and the channel row is used instead.
			if (this.element.isReceiver())
			{
				this.intervalNoteLabel.setVisible(false);
				this.loggingIntervalLabel.setVisible(false);
				this.connectionIntervalLabel.setVisible(false);
				this.loggingPresets.setVisible(false);
				this.connectionPresets.setVisible(false);
				this.presetsLabel.setVisible(false);
				this.customLabel.setVisible(false);
				this.separator.setVisible(false);
				this.intervalPrefLabel.setVisible(false);
				this.prefsButton.setVisible(false);
				// A MISSING receiver cannot be queried, so the placeholder channel text stays and
				// reset is disabled. Otherwise the channel is fetched in the background behind a
				// progress panel.
				if (this.status == Status.STATUS.MISSING)
				{
					this.channelValue.setText(hobonodedialogBundle.getString("NodeConfigDialog.labelChannel.text"));
					this.resetChannelButton.setEnabled(false);
				}
				else
				{
					ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("retrieving.radio.channel"));
					retrieveRadioChannel();
				}
			}
			else
			{
				// Non-receivers hide the channel row and get the interval controls. The
				// preferences button becomes icon-only at 20 by 20.
				this.channelValue.setVisible(false);
				this.labelChannel1.setVisible(false);
				this.resetChannelButton.setVisible(false);
				if (!this.element.isSensor())
				{
					this.intervalNoteLabel.setVisible(false);
				}
				setupIntervalControls(this.element);
				this.prefsButton.setText("");
				this.prefsButton.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/pref-general.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
			}
			// The firmware update button is considered only for non-sensor elements. It is shown
			// when the server reports an update and isDeviceAvailable is true. It is enabled only
			// when the data packets manager is not catching up; a failure while checking is logged
			// and leaves the button disabled.
			if (!this.element.isSensor())
			{
				OnsetCEMBServer server = (OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject();
				if (server.getCEServer().isFWUpdateAvailable(this.element.getSerialNumber()))
				{
					if (isDeviceAvailable(this.element))
					{
						logger.info("Showing Firmware Update button for " + this.element.getSerialNumber());
						
						this.receiverUpdateButton.setVisible(true);
						this.receiverUpdateButton.setToolTipText(hobonodedialogBundle.getString("click.to.update.firmware"));
						
						this.receiverUpdateButton.addActionListener(new FirmwareUpdateListener(this));
						try
						{
							if (!((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer().getDataPacketsManager().isPlayingCatchup())
							{
								logger.info("Enabling Firmware Update button for " + this.element.getSerialNumber());
								this.receiverUpdateButton.setEnabled(true);
							}
							else
							{
								logger.info("The DataPacketsManager is running in catch-up mode, so the Update button is disabled");
							}
						}
						catch (Exception e)
						{
							logger.error("Exception caught when accessing the data packets manager object");
						}
					}
					else
					{
						logger.info("isDeviceAvailable reported false");
					}
				}
			}
		}
		else
		{
			if (this.element.getProductId().getDeviceFamilyId().getFamily() == DeviceFamily.FAMILY.SIMPLENET)
			{
				this.intervalNoteLabel.setVisible(false);
				this.loggingIntervalLabel.setVisible(false);
				this.connectionIntervalLabel.setVisible(false);
				this.loggingPresets.setVisible(false);
				this.connectionPresets.setVisible(false);
				this.separator.setVisible(false);
			}
		}
		// Runs after the family-specific visibility changes, so the scaling row's final state
		// comes from the product's scalability.
		refreshScalingControls(this.element);
		// For a MISSING non-receiver the interval note turns into a red warning and both preset
		// panels are disabled, while the label stays editable.
		if ((!this.element.isReceiver()) && (this.status == Status.STATUS.MISSING))
		{
			logger.debug("Status is MISSING, disabling sensor type, conn, & log fields");
			this.intervalNoteLabel.setVisible(true);
			this.intervalNoteLabel.setText(hobonodedialogBundle.getString("missing.node.note3"));
			this.intervalNoteLabel.setForeground(Color.red.darker());
			this.loggingPresets.disableAll();
			this.connectionPresets.disableAll();
		}
		String elementLabel = this.element.getLabel();
		// Labels of 30 or more characters are shown cut to their first 30. Typing is later trimmed
		// to 29 by labelFieldKeyReleased.
		if ((elementLabel != null) && (elementLabel.length() >= 30))
		{
			elementLabel = elementLabel.substring(0, 30);
		}
		this.labelField.setText(elementLabel);
		
		String fwVersion;
		// A sensor shows its parent device's firmware. A null or empty version is shown as the
		// unknown text.
		if (this.element.isSensor())
		{
			fwVersion = this.element.getParentDevice().getFirmwareVersion();
		}
		else
		{
			fwVersion = this.element.getFirmwareVersion();
		}
		logger.debug("FW Version: " + fwVersion);
		if ((fwVersion == null) || ("".equals(fwVersion)))
		{
			fwVersion = hobonodedialogBundle.getString("unknown");
		}
		this.firmwareValue.setText(fwVersion);
		
		// Final pack so the window fits after all the show and hide changes.
		pack();
	}
	
	/**
	 * Sensors are never treated as available. Otherwise the element must be ACTIVE. A receiver
	 * needs nothing more, while a node also needs the receiver connection to be open. Any
	 * exception while asking the server gives false.
	 */
	private static boolean isDeviceAvailable(Element element)
	{
		if (element.isSensor())
		{
			return false;
		}
		boolean isDevActive = element.getStatusId().getStatus() == Status.STATUS.ACTIVE;
		logger.debug("SensorConfigDialog.isDeviceAvailable: Device SN = " + element.getSerialNumber() + (isDevActive ? " is" : " is not") + " available");
		if ((element.isReceiver()) || (!isDevActive))
		{
			return isDevActive;
		}
		try
		{
			OnsetCEMBServer server = (OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject();
			if (server.getCEServer().getOCEReceiver().isConnectionOpen())
			{
				logger.debug("SensorConfigDialog.isDeviceAvailable: Both device SN = " + element.getSerialNumber() + " and the Receiver are active");
				return true;
			}
			logger.debug("SensorConfigDialog.isDeviceAvailable: Device SN = " + element.getSerialNumber() + " is active but the Receiver is not");
			return false;
		}
		catch (Exception ex)
		{
			logger.debug("SensorConfigDialog.isDeviceAvailable: Exception caught, ex = " + ex.getLocalizedMessage() + ", returning false");
		}
		return false;
	}
	
	public boolean wereChangesMade()
	{
		return this.changesMade;
	}

	public void setChangesMade(boolean changesMade)
	{
		this.changesMade = changesMade;
	}

	public boolean wasScalingChanged()
	{
		return this.scalingChanged;
	}

	public void setScalingChanged(boolean scalingChanged)
	{
		this.scalingChanged = scalingChanged;
	}

	public Element getElement()
	{
		return this.element;
	}

	public void setElement(Element element)
	{
		this.element = element;
	}

	public boolean isDeviceRemoved()
	{
		return this.deviceRemoved;
	}

	public void setDeviceRemoved(boolean deviceRemoved)
	{
		this.deviceRemoved = deviceRemoved;
	}

	public SensorConfigDialog getThis()
	{
		return this;
	}

	public JButton getButtonReceiverUpdate()
	{
		return this.receiverUpdateButton;
	}

	public void setButtonReceiverUpdate(JButton buttonReceiverUpdate)
	{
		this.receiverUpdateButton = buttonReceiverUpdate;
	}

	public JLabel getLabelFW()
	{
		return this.firmwareValue;
	}

	public void setLabelFW(JLabel labelFW)
	{
		this.firmwareValue = labelFW;
	}

	// Saves the deployment, reapplying the edits to a refreshed copy and retrying whenever the stored object is stale.
	void persistChanges(boolean productChanged, boolean labelChanged, boolean intervalsChanged)
	{
		// Sensors are identified by their full sensor serial and devices by their device serial.
		// The set is passed to persistDeploymentToDB together with the change events.
		Deployments deployment = this.element.getDeployment();
		HashSet serialNumbers = new HashSet();
		if (this.element.isSensor())
		{
			serialNumbers.add(this.element.getFullSensorSerialNumber());
		}
		else
		{
			serialNumbers.add(this.element.getSerialNumber());
		}
		// The loop has no retry limit. It ends only when persistDeploymentToDB returns, or when it
		// throws something other than HOBOStaleObjectStateException.
		while (true)
		{
			Deployments persistedDeployment;
			try
			{
				// The event list is rebuilt on each attempt from the same flags. A product or
				// scaling change maps to SENSOR_TYPE_CHANGED.
				ArrayList changeEvents = new ArrayList();
				if (productChanged || this.scalingChanged)
				{
					changeEvents.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED);
				}
				if (labelChanged)
				{
					changeEvents.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED);
				}
				if (intervalsChanged)
				{
					changeEvents.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED);
				}
				persistedDeployment = DatabaseUtilities.persistDeploymentToDB(deployment, changeEvents, serialNumbers, logger);
			}
			catch (HOBOStaleObjectStateException ex)
			{
				logger.debug("Stale object exception, retrying");
				// On a stale conflict the refreshed deployment from the exception replaces the
				// local one. The element is found again in it, the baselines are reset, and only
				// the flagged edits are copied over from the element that was being saved.
				deployment = (Deployments) ex.getRefreshedObject();
				try
				{
					Element editedElement = this.element;
					if (this.element.isSensor())
					{
						this.element = BeltarixUtilities.getActiveSensorFromDep(this.element.getSerialNumber(), this.element.getFullSensorSerialNumber(), deployment).getSensorId();
					}
					else
					{
						this.element = BeltarixUtilities.getDeviceFromDep(this.element.getSerialNumber(), deployment).getDeviceId();
					}
					this.originalElement = this.element.shallowCopy();
					this.originalSensor = this.element.isSensor() ? this.element.getSensor().shallowCopy() : null;
					// The product is reapplied the same way as in formToData: the chosen product
					// is set, then applyProductChange runs against the refreshed baseline.
					if (productChanged)
					{
						logger.debug("Changing product on new element from: " + this.originalElement.getProductId().getProductCode() + " to " + editedElement.getProductId().getProductCode());
						this.element.setProductId(editedElement.getProductId());
						this.element = applyProductChange(this.element);
					}
					if (labelChanged)
					{
						logger.debug("Label being reapplied after stale object exception");
						this.element.setLabel(editedElement.getLabel());
					}
					if (intervalsChanged)
					{
						logger.debug("Intervals being reapplied after stale object exception");
						this.element.setLoggingInterval(editedElement.getLoggingInterval());
						this.element.setConnectionInterval(editedElement.getConnectionInterval());
					}
					if (this.scalingChanged)
					{
						logger.debug("Scaling being reapplied after stale object exception");
						this.element.getSensor().setScaledSeriesId(editedElement.getSensor().getScaledSeriesId());
					}
				}
				catch (Exception refreshEx)
				{
					logger.debug("Exception from persist loop: " + refreshEx.toString());
					OSwingUtilities.printStackTrace(refreshEx, logger);
				}
				continue;
			}
			// After a successful write the working element is replaced by the stored instance,
			// located by serial, so getElement returns the persisted version.
			if (this.element.isSensor())
			{
				this.element = BeltarixUtilities.getActiveSensorFromDep(this.element.getSerialNumber(), this.element.getFullSensorSerialNumber(), persistedDeployment).getSensorId();
				return;
			}
			this.element = BeltarixUtilities.getDeviceFromDep(this.element.getSerialNumber(), persistedDeployment).getDeviceId();
			return;
		}
	}

	/**
	 * Closing the window discards the dialog without calling formToData, so nothing is saved.
	 */
	void thisWindowClosing(WindowEvent e)
	{
		dispose();
	}

	/**
	 * Reacts to a product selection by setting it on the working element immediately. formToData
	 * later compares it with the baseline. A cleared selection (-1) is reset to the element's
	 * current product.
	 */
	void productComboBoxActionPerformed()
	{
		try
		{
			int selectedIndex = this.productComboBox.getSelectedIndex();
			System.out.println("Selected index: " + selectedIndex);
			if (selectedIndex == -1)
			{
				this.productComboBox.setSelectedItem(this.element.getProductId());
				return;
			}
			Products selectedProduct = (Products) this.productComboBox.getSelectedItem();
			// The scaling row appears or disappears with isScalable, so the dialog is repacked
			// only when that flag flips. Example: changing from a product with isScalable 1 to one
			// with 0 hides the row and repacks.
			boolean wasScalable = this.element.getProductId().getIsScalable() != null && this.element.getProductId().getIsScalable().intValue() == 1;
			this.element.setProductId(selectedProduct);
			boolean isScalable = this.element.getProductId().getIsScalable() != null && this.element.getProductId().getIsScalable().intValue() == 1;
			refreshScalingControls(this.element);
			if (wasScalable != isScalable)
			{
				pack();
			}
		}
		catch (Exception ex)
		{
			OSwingUtilities.printStackTrace(ex, logger);
		}
	}

	/**
	 * Opens the firmware update dialog for the given element and target, owned by this dialog.
	 */
	void showFirmwareUpdateDialog(Element element, OCEFWUpdateTarget target)
	{
		logger.info("Creating instance of ReceiverFirmwareUpdateDialog and setting it visible");
		ReceiverFirmwareUpdateDialog updateDialog = new ReceiverFirmwareUpdateDialog(this, element, target);
		updateDialog.setVisible(true);
		logger.info("Returned from setting ReceiverFirmwareUpdateDialog visible");
	}

	/**
	 * Example: when the field reaches 30 characters it is cut back to its first 29, so at most 29
	 * stay after a key release.
	 */
	void labelFieldKeyReleased(KeyEvent e)
	{
		JTextField source = (JTextField) e.getSource();
		String text = source.getText();
		if (text.length() >= 30)
		{
			source.setText(text.substring(0, 29));
		}
	}

	void resetChannelButtonActionPerformed(ActionEvent e)
	{
		// The warning is wrapped at 60 characters before the confirmation question is appended.
		String warning = OSwingUtilities.reformatUIString(hobonodedialogBundle.getString("resetting.receiver.warning"), 60);
		if (JOptionPane.showConfirmDialog(this, warning + hobonodedialogBundle.getString("are.you.sure.you.want.to.reset.your.receiver"), hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
		{
			// On Yes, the reset runs on a ReceiverResetTask thread behind a progress panel.
			ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("resetting.receiver"));
			ReceiverResetTask resetThread = new ReceiverResetTask(this);
			resetThread.start();
		}
	}

	void scalingButtonActionPerformed(ActionEvent e)
	{
		// The scaling dialog works on the same working element. scalingChanged is set only when
		// the dialog reports changes after setVisible returns.
		ScalingDialog scalingDialog = new ScalingDialog(this.parentFrame, this, this.element);
		scalingDialog.setVisible(true);
		if (scalingDialog.wereChangesMade())
		{
			logger.debug("Changes made to scaling parameters.");
			this.scalingChanged = true;
			refreshScalingControls(this.element);
		}
	}

	/**
	 * On confirmation the scaled series is cleared on the working element only. scalingChanged
	 * makes the next OK count it as a change and persist it.
	 */
	void removeScalingButtonActionPerformed(ActionEvent e)
	{
		if (JOptionPane.showConfirmDialog(this, hobonodedialogBundle.getString("are.you.sure.you.want.to.remove.scaling"), hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			logger.debug("Canceled removing scaling");
			return;
		}
		this.element.getSensor().setScaledSeriesId(null);
		refreshScalingControls(this.element);
		this.scalingChanged = true;
		pack();
	}

	void prefsButtonActionPerformed(ActionEvent e)
	{
		try
		{
			// Opens the preferences dialog on the Beltarix general pane. These preferences supply
			// the interval defaults read in setupIntervalControls. Errors are only logged.
			PreferencesDialog prefsDialog = new PreferencesDialog(this, ApplicationInterface.useInstance().getMainApplication().getFrame());
			prefsDialog.initComponents(PreferencesDialog.BELTARIX_PANE_INDEX, PreferencesDialog.BELTARIX_PANE_GENERAL);
			prefsDialog.showWindow(false);
		}
		catch (Exception ex)
		{
			OSwingUtilities.printStackTrace(ex, logger);
		}
	}

	/**
	 * Builds an HTML confirmation: a base question, recovery note, router note for REPEATER
	 * devices, and alarms note when the stored device has any alarms. Each part is wrapped at 60
	 * characters. On Yes it marks the device removed, drops any pending firmware update entry for
	 * its serial and notifies observers, then disposes.
	 */
	void removeDeviceButtonActionPerformed(ActionEvent e)
	{
		String message = "<html>" + hobonodedialogBundle.getString("are.you.sure.you.want.to.remove.this.node.1");
		message = message + "<br><br>" + OSwingUtilities.reformatUIString(hobonodedialogBundle.getString("to.get.the.node.back"), 60, true);
		if (this.element.getProductId().getDeviceTypeId().getDeviceType() == DeviceType.DEVICE_TYPE.REPEATER)
		{
			message = message + "<br><br>" + OSwingUtilities.reformatUIString(hobonodedialogBundle.getString("this.node.is.also.acting.as.a.router"), 60, true);
		}
		// The alarm check reads the current device from the database, not the working copy.
		DeploymentDevices currentDevice = DatabaseUtilities.getCurrentDeviceFromDB(this.element.getSerialNumber(), null, logger);
		List alarms = currentDevice.getAlarms();
		if ((alarms != null) && (alarms.size() > 0))
		{
			message = message + "<br><br>" + OSwingUtilities.reformatUIString(hobonodedialogBundle.getString("node.has.alarms.configured"), 60, true);
		}
		if (JOptionPane.showConfirmDialog(this, message, hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			setDeviceRemoved(true);
			// A pending firmware update for this serial is removed and firmwareActionReady is
			// signalled, so observers learn that the update list changed.
			if (((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer().getOCEFirmwareUpdates().getFWUpdateList().containsKey(this.element.getSerialNumber()))
			{
				((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer().getOCEFirmwareUpdates().getFWUpdateList().remove(this.element.getSerialNumber());
				((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer().getServiceInterface().getCEObservable().firmwareActionReady();
			}
			dispose();
			return;
		}
		logger.debug("Canceled removing device");
	}

	/**
	 * Cancel disposes without calling formToData, so edits on the working copy are never persisted
	 * from here.
	 */
	void cancelButtonActionPerformed(ActionEvent e)
	{
		dispose();
	}

	/**
	 * A ValidationException means formToData already showed its warning. The dialog therefore
	 * stays open for correction, while a successful call either starts persisting or disposes.
	 */
	void okButtonActionPerformed(ActionEvent e)
	{
		try
		{
			formToData();
		}
		catch (ValidationException ex)
		{
			// the validation message has already been shown to the user
		}
	}
}
