/*
 * Collects logger, channel and deployment settings in a modal Swing dialog and turns them into a
 * synthetic binary datafile: a tagged header followed by bit-packed sample and event records. The
 * constructor lays out the form and then calls initializeSettings, which installs the combo models
 * and reloads the last saved settings from an XML file. The sensors array is the shared state:
 * updateSelectedLogger sizes it, the channel handlers replace its entries, and updateTotalBitWidth
 * sums the enabled widths into sensorBitTotal, which the memory estimate and both data builders
 * read. On create, buildHeader runs first and its bytes feed buildDatafile or
 * buildWrappedDatafile, which pack values through writeBits with a GeneratorDefaults object
 * carrying the partly filled byte between calls. The bytes are written to a chosen path, and the
 * settings are saved and the dialog disposed whether or not a file was chosen.
 */
package Milebex.datafilegenerator;

import Milebex.MilebexFrame;
import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.HoboFilenameFilter;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.launch.LoggingIntervalChangeObservable;
import Milebex.utilities.LoggingIntervalPanel;
import Milebex.utilities.TimePicker;

import RalreVan.OnsetSystem;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Holds all form controls plus the generation state as fields; the static handler methods near the
 * end take the dialog as their first argument and reach these fields directly, so fields read by
 * them are left package-private.
 */
public class LargeDatafileGenerator extends ODialog 
{

	/**
	 * Built once by buildTimeZoneOptions with one entry per distinct display name; used as the
	 * model of timeZoneCombo and searched by ID when settings are restored.
	 */
	private TimeZoneOption[] timeZoneOptions;
	private JPanel mainPanel;
	private JPanel loggerSettingsPanel;
	private JLabel loggerTypeLabel;
	JComboBox loggerTypeCombo;
	private JLabel pidLabel;
	private JLabel pidValueLabel;
	private JLabel memorySizeLabel;
	private JLabel memorySizeValueLabel;
	private JLabel creationDateLabel;
	TimePicker creationDatePicker;
	private JLabel serialNumberLabel;
	JTextField serialNumberField;
	private JLabel deploymentNumberLabel;
	JTextField deploymentNumberField;
	private JLabel batteryVoltageLabel;
	JTextField batteryVoltageField;
	private JLabel batteryUnitsLabel;
	private JPanel sensorSettingsPanel;
	private JLabel selectChannelLabel;
	private JLabel channelModeLabel;
	private JLabel sensorParametersLabel;
	JCheckBox channel1CheckBox;
	JComboBox channel1TypeCombo;
	JButton   channel1EditButton;
	JTextField channel1SettingsField;
	JCheckBox channel2CheckBox;
	JComboBox channel2TypeCombo;
	JButton   channel2EditButton;
	JTextField channel2SettingsField;
	JCheckBox channel3CheckBox;
	JComboBox channel3TypeCombo;
	JButton   channel3EditButton;
	JTextField channel3SettingsField;
	JCheckBox channel4CheckBox;
	JComboBox channel4TypeCombo;
	JButton   channel4EditButton;
	JTextField channel4SettingsField;
	JCheckBox logBatteryCheckBox;
	private JLabel batteryChannelLabel;
	private JPanel deploymentSettingsPanel;
	private JLabel launchTimeLabel;
	TimePicker launchTimePicker;
	private JLabel loggingIntervalLabel;
	private JLabel totalBitWidthLabel;
	private JLabel totalBitWidthValueLabel;
	private JLabel startLoggingLabel;
	JComboBox startModeCombo;
	TimePicker startTimePicker;
	private JLabel delayLabel;
	JLabel delayValueLabel;
	private JLabel stopLoggingLabel;
	JComboBox stopModeCombo;
	TimePicker stopTimePicker;
	private JLabel memoryRemainingLabel;
	private JLabel memoryRemainingValueLabel;
	JCheckBox wrapModeCheckBox;
	JLabel wrapCountLabel;
	JSpinner wrapCountSpinner;
	private JLabel timeZoneLabel;
	JComboBox timeZoneCombo;
	JCheckBox daylightSavingCheckBox;
	JCheckBox stealthModeCheckBox;
	private JPanel buttonPanel;
	private JButton cancelButton;
	private JButton createFileButton;
	/**
	 * Set only by updateSelectedLogger. Its width gives the channel count and the index of the
	 * battery slot in sensors, its minimum is shown as the PID and written into the header, and
	 * its maximum is the memory size in bytes that bounds the data builders and the memory
	 * estimate.
	 */
	DataRangeOption selectedLogger;
	LoggingIntervalPanel loggingIntervalPanel;
	/**
	 * Length is the logger width plus one (5 or 2), with the battery sensor in the last slot, or
	 * null for a width-0 logger. Channel slots may hold null, which the bit-width sum skips and
	 * the header writes as a disabled channel.
	 */
	Sensor [] sensors;
	/**
	 * Filled by createFilePressed from buildHeader; null there means the header failed and nothing
	 * further is built.
	 */
	byte [] headerBytes;
	/**
	 * Header plus data as returned by the chosen builder; null when building failed, in which case
	 * no file is written and the dialog stays open.
	 */
	byte [] datafileBytes;
	/**
	 * Sum of the bit widths of all enabled non-null sensors, recomputed by updateTotalBitWidth.
	 * The sample loops stop once fewer free bits remain than one full sample row plus the end
	 * marker, and estimateSampleCount divides by it.
	 */
	private int sensorBitTotal;
	/**
	 * Bytes still free below the logger's memory size while buildDatafile runs; recomputed from
	 * the stream size after each value, so up to seven bits held in the pending byte are not
	 * counted.
	 */
	private long remainingBytes;
	/**
	 * Kept as decimal text and shared by all pulse channels; starts at "8", is replaced from each
	 * pulse dialog, and the header converts it with Short.parseShort, so a value outside the short
	 * range ends buildHeader through its NumberFormatException handler.
	 */
	String debounceLockout;
	/**
	 * One-shot flag: createFilePressed raises it for a Trigger start, and writeTriggerEvent clears
	 * it after emitting one event record, so only the first stream or block written after that
	 * carries the trigger event.
	 */
	boolean triggerPending;
	/**
	 * Registered with the shared LoggingIntervalChangeObservable in initializeSettings; both
	 * cancelPressed and createFilePressed remove it before the dialog goes away.
	 */
	LoggingIntervalChangeObserver loggingIntervalObserver;
	private Random random;
	/**
	 * Mirrors wrapModeCheckBox and is changed only by wrapModeChanged; it selects the block
	 * builder in createFilePressed, the header flag byte, the header pad size and the block size
	 * used by the memory estimate.
	 */
	boolean wrapMode;
	/**
	 * True only while enforceTimeOrder pushes the stop picker forward, so timePickerChanged skips
	 * the memory refresh for that programmatic change.
	 */
	boolean adjustingStopTime;
	/**
	 * True only while restoreSavedSettings selects a saved channel type; channelTypeChanged
	 * returns at once while it is set, so no sensor dialog opens during restore.
	 */
	boolean updatingChannelCombo;
	/**
	 * Twelve-hour pattern with an AM/PM marker, applied to the editor format of all four date
	 * pickers.
	 */
	private String datePattern;

	/**
	 * Builds the three stacked titled panels and the button row, packs and centres on the owner,
	 * then hands off to initializeSettings for models and values, which needs every component to
	 * exist first.
	 */
	public LargeDatafileGenerator(MilebexFrame frame) 
	{
		super(frame, "Large Datafile Generator", true);
		ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex.datafilegenerator.LargeDatafileGenerator");
		// Replaces the literal title passed to the superclass with the localized title from the
		// same bundle that supplies every label below.
		setTitle(resourceBundle.getString("LargeDatafileGenerator.title"));
		mainPanel = new JPanel();
		loggerSettingsPanel = new JPanel();
		loggerTypeLabel = new JLabel();
		loggerTypeCombo = new JComboBox();
		pidLabel = new JLabel();
		pidValueLabel = new JLabel();
		memorySizeLabel = new JLabel();
		memorySizeValueLabel = new JLabel();
		creationDateLabel = new JLabel();
		creationDatePicker = new TimePicker();
		serialNumberLabel = new JLabel();
		serialNumberField = new JTextField();
		deploymentNumberLabel = new JLabel();
		deploymentNumberField = new JTextField();
		batteryVoltageLabel = new JLabel();
		batteryVoltageField = new JTextField();
		batteryUnitsLabel = new JLabel();
		sensorSettingsPanel = new JPanel();
		selectChannelLabel = new JLabel();
		channelModeLabel = new JLabel();
		sensorParametersLabel = new JLabel();
		channel1CheckBox = new JCheckBox();
		channel1TypeCombo = new JComboBox();
		channel1EditButton = new JButton();
		channel1SettingsField = new JTextField();
		channel2CheckBox = new JCheckBox();
		channel2TypeCombo = new JComboBox();
		channel2EditButton = new JButton();
		channel2SettingsField = new JTextField();
		channel3CheckBox = new JCheckBox();
		channel3TypeCombo = new JComboBox();
		channel3EditButton = new JButton();
		channel3SettingsField = new JTextField();
		channel4CheckBox = new JCheckBox();
		channel4TypeCombo = new JComboBox();
		channel4EditButton = new JButton();
		channel4SettingsField = new JTextField();
		logBatteryCheckBox = new JCheckBox();
		batteryChannelLabel = new JLabel();
		deploymentSettingsPanel = new JPanel();
		launchTimeLabel = new JLabel();
		launchTimePicker = new TimePicker();
		loggingIntervalLabel = new JLabel();
		totalBitWidthLabel = new JLabel();
		totalBitWidthValueLabel = new JLabel();
		startLoggingLabel = new JLabel();
		startModeCombo = new JComboBox();
		startTimePicker = new TimePicker();
		delayLabel = new JLabel();
		delayValueLabel = new JLabel();
		stopLoggingLabel = new JLabel();
		stopModeCombo = new JComboBox();
		stopTimePicker = new TimePicker();
		memoryRemainingLabel = new JLabel();
		memoryRemainingValueLabel = new JLabel();
		wrapModeCheckBox = new JCheckBox();
		wrapCountLabel = new JLabel();
		wrapCountSpinner = new JSpinner();
		timeZoneLabel = new JLabel();
		timeZoneCombo = new JComboBox();
		daylightSavingCheckBox = new JCheckBox();
		stealthModeCheckBox = new JCheckBox();
		buttonPanel = new JPanel();
		cancelButton = new JButton();
		createFileButton = new JButton();
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {665, 28, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {1.0, 0.0, 1.0E-4};
		
		//======== mainPanel ========
		{
			mainPanel.setLayout(new GridBagLayout());
			((GridBagLayout)mainPanel.getLayout()).columnWidths = new int[] {0, 0};
			((GridBagLayout)mainPanel.getLayout()).rowHeights = new int[] {210, 199, 181, 0};
			((GridBagLayout)mainPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
			((GridBagLayout)mainPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
			
			//======== loggerSettingsPanel ========
			{
				loggerSettingsPanel.setBorder(new TitledBorder(new EtchedBorder(), resourceBundle.getString("panelLoggerSettings.border"), TitledBorder.LEADING, TitledBorder.TOP, new Font("sansserif", Font.BOLD, 12)));
				loggerSettingsPanel.setLayout(new GridBagLayout());
				((GridBagLayout)loggerSettingsPanel.getLayout()).columnWidths = new int[] {122, 82, 467, 0};
				((GridBagLayout)loggerSettingsPanel.getLayout()).rowHeights = new int[] {23, 0, 0, 0, 0, 0, 24, 0};
				((GridBagLayout)loggerSettingsPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};
				((GridBagLayout)loggerSettingsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
				
				//---- loggerTypeLabel ----
				loggerTypeLabel.setText(resourceBundle.getString("labelLoggerType.text"));
				loggerSettingsPanel.add(loggerTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- loggerTypeCombo ----
				loggerTypeCombo.setSelectedIndex(-1);
				// The combo is still empty here; its model of logger entries is installed later in
				// initializeSettings.
				loggerTypeCombo.addActionListener(new ModeActionListener(this));
				loggerSettingsPanel.add(loggerTypeCombo, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- pidLabel ----
				pidLabel.setText(resourceBundle.getString("label.PID"));
				loggerSettingsPanel.add(pidLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				loggerSettingsPanel.add(pidValueLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- memorySizeLabel ----
				memorySizeLabel.setText(resourceBundle.getString("label.memory.size"));
				loggerSettingsPanel.add(memorySizeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				loggerSettingsPanel.add(memorySizeValueLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- creationDateLabel ----
				creationDateLabel.setText(resourceBundle.getString("label.creation.date"));
				loggerSettingsPanel.add(creationDateLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- creationDatePicker ----
				creationDatePicker.addChangeListener(new GeneratorChangeListener(this));
				loggerSettingsPanel.add(creationDatePicker, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 0), 0, 0));
				
				//---- serialNumberLabel ----
				serialNumberLabel.setText(resourceBundle.getString("label.serial.number"));
				loggerSettingsPanel.add(serialNumberLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				loggerSettingsPanel.add(serialNumberField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- deploymentNumberLabel ----
				deploymentNumberLabel.setText(resourceBundle.getString("labelDeploymentNumber.text"));
				loggerSettingsPanel.add(deploymentNumberLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				loggerSettingsPanel.add(deploymentNumberField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- batteryVoltageLabel ----
				batteryVoltageLabel.setText(resourceBundle.getString("labelStartingBatteryLevel.text"));
				loggerSettingsPanel.add(batteryVoltageLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 0, 5), 0, 0));
				loggerSettingsPanel.add(batteryVoltageField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 5), 0, 0));
				
				//---- batteryUnitsLabel ----
				batteryUnitsLabel.setText(resourceBundle.getString("labelStartingBatteryLevelUnits.text"));
				loggerSettingsPanel.add(batteryUnitsLabel, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			}
			mainPanel.add(loggerSettingsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 10, 5), 0, 0));
			
			//======== sensorSettingsPanel ========
			{
				sensorSettingsPanel.setBorder(new TitledBorder(new EtchedBorder(), resourceBundle.getString("panelSensorSettings.border"), TitledBorder.LEADING, TitledBorder.TOP, new Font("sansserif", Font.BOLD, 12)));
				sensorSettingsPanel.setLayout(new GridBagLayout());
				((GridBagLayout)sensorSettingsPanel.getLayout()).columnWidths = new int[] {40, 75, 43, 492, 0};
				((GridBagLayout)sensorSettingsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
				((GridBagLayout)sensorSettingsPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0, 1.0E-4};
				((GridBagLayout)sensorSettingsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
				
				//---- selectChannelLabel ----
				selectChannelLabel.setText(resourceBundle.getString("labelSelectChannel.select"));
				sensorSettingsPanel.add(selectChannelLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channelModeLabel ----
				channelModeLabel.setText(resourceBundle.getString("labelChannelMode.mode"));
				sensorSettingsPanel.add(channelModeLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- sensorParametersLabel ----
				sensorParametersLabel.setText(resourceBundle.getString("labelSensorParameters.string"));
				sensorSettingsPanel.add(sensorParametersLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 0), 0, 0));
				
				//---- channel1CheckBox ----
				channel1CheckBox.addActionListener(new GeneratorRunListener(this));
				sensorSettingsPanel.add(channel1CheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel1TypeCombo ----
				channel1TypeCombo.setSelectedIndex(-1);
				// Same as the other channel rows: the model is filled in initializeSettings, and
				// the combo's name set there is what the channel handlers use to pick the sensors
				// slot.
				channel1TypeCombo.addActionListener(new GenerateActionListener(this));
				sensorSettingsPanel.add(channel1TypeCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel1EditButton ----
				channel1EditButton.setText(resourceBundle.getString("buttonEditChannel1.text"));
				channel1EditButton.setFocusPainted(false);
				channel1EditButton.setMargin(new Insets(2, 2, 2, 2));
				channel1EditButton.setMinimumSize(new Dimension(28, 22));
				channel1EditButton.setPreferredSize(new Dimension(28, 22));
				// Stays disabled until a sensor is configured for the channel, either by a dialog
				// accepted in channelTypeChanged or by restoreSavedSettings.
				channel1EditButton.setEnabled(false);
				// editChannelPressed identifies the pressed button by comparing its name with
				// "buttonEditChannel1", so the bundle value must equal that text or the button
				// does nothing.
				channel1EditButton.setName(resourceBundle.getString("buttonEditChannel1.name"));
				channel1EditButton.addActionListener(new ExportActionListener(this));
				sensorSettingsPanel.add(channel1EditButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel1SettingsField ----
				sensorSettingsPanel.add(channel1SettingsField, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel2CheckBox ----
				channel2CheckBox.addActionListener(new ClearActionListener(this));
				sensorSettingsPanel.add(channel2CheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel2TypeCombo ----
				channel2TypeCombo.setSelectedIndex(-1);
				channel2TypeCombo.addActionListener(new RefreshActionListener(this));
				sensorSettingsPanel.add(channel2TypeCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel2EditButton ----
				channel2EditButton.setText(resourceBundle.getString("buttonEditChannel2.text"));
				channel2EditButton.setMinimumSize(new Dimension(28, 22));
				channel2EditButton.setPreferredSize(new Dimension(28, 22));
				channel2EditButton.setMaximumSize(new Dimension(28, 22));
				channel2EditButton.setMargin(new Insets(2, 2, 2, 2));
				channel2EditButton.setInheritsPopupMenu(true);
				channel2EditButton.setEnabled(false);
				// Must resolve to "buttonEditChannel2" for editChannelPressed to recognise the
				// button.
				channel2EditButton.setName(resourceBundle.getString("buttonEditChannel2.name"));
				channel2EditButton.addActionListener(new LargeGeneratorAction300Listener(this));
				sensorSettingsPanel.add(channel2EditButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel2SettingsField ----
				sensorSettingsPanel.add(channel2SettingsField, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel3CheckBox ----
				channel3CheckBox.addActionListener(new LargeGeneratorAction600Listener(this));
				sensorSettingsPanel.add(channel3CheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel3TypeCombo ----
				channel3TypeCombo.setModel(new DefaultComboBoxModel(new String[] {
					"None",
					"Pulse",
					"State",
					"Event",
					"Runtime"
				}));
				// This plain string model is replaced by a model of SelectableItem entries in
				// initializeSettings, like the other three channel combos.
				channel3TypeCombo.setSelectedIndex(-1);
				channel3TypeCombo.addActionListener(new LargeGeneratorAction400Listener(this));
				sensorSettingsPanel.add(channel3TypeCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel3EditButton ----
				channel3EditButton.setText(resourceBundle.getString("buttonEditChannel3.text"));
				channel3EditButton.setMargin(new Insets(2, 2, 2, 2));
				channel3EditButton.setMaximumSize(new Dimension(28, 22));
				channel3EditButton.setMinimumSize(new Dimension(28, 22));
				channel3EditButton.setPreferredSize(new Dimension(28, 22));
				channel3EditButton.setEnabled(false);
				// Must resolve to "buttonEditChannel3" for editChannelPressed to recognise the
				// button.
				channel3EditButton.setName(resourceBundle.getString("buttonEditChannel3.name"));
				channel3EditButton.addActionListener(new LargeGeneratorAction300ListenerB(this));
				sensorSettingsPanel.add(channel3EditButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel3SettingsField ----
				sensorSettingsPanel.add(channel3SettingsField, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel4CheckBox ----
				channel4CheckBox.addActionListener(new LargeGeneratorAction700Listener(this));
				sensorSettingsPanel.add(channel4CheckBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel4TypeCombo ----
				channel4TypeCombo.setSelectedIndex(-1);
				channel4TypeCombo.addActionListener(new LargeGeneratorAction400ListenerB(this));
				sensorSettingsPanel.add(channel4TypeCombo, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel4EditButton ----
				channel4EditButton.setText(resourceBundle.getString("buttonEditChannel4.text"));
				channel4EditButton.setMargin(new Insets(2, 2, 2, 2));
				channel4EditButton.setMaximumSize(new Dimension(28, 22));
				channel4EditButton.setMinimumSize(new Dimension(28, 22));
				channel4EditButton.setPreferredSize(new Dimension(28, 22));
				channel4EditButton.setEnabled(false);
				// Must resolve to "buttonEditChannel4"; for this button editChannelPressed checks
				// the name and the Pulse selection in a single condition.
				channel4EditButton.setName(resourceBundle.getString("buttonEditChannel4.name"));
				channel4EditButton.addActionListener(new GeneratorCommandRelay(this));
				sensorSettingsPanel.add(channel4EditButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- channel4SettingsField ----
				sensorSettingsPanel.add(channel4SettingsField, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- logBatteryCheckBox ----
				logBatteryCheckBox.addActionListener(new GeneratorActionRelay(this));
				sensorSettingsPanel.add(logBatteryCheckBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 0, 5), 0, 0));
				
				//---- batteryChannelLabel ----
				batteryChannelLabel.setText(resourceBundle.getString("labelBatteryChannel.text"));
				sensorSettingsPanel.add(batteryChannelLabel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 5), 0, 0));
			}
			mainPanel.add(sensorSettingsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 10, 5), 0, 0));
			
			//======== deploymentSettingsPanel ========
			{
				deploymentSettingsPanel.setBorder(new TitledBorder(new EtchedBorder(), resourceBundle.getString("panelDeploymentSettings.border"), TitledBorder.LEADING, TitledBorder.TOP, new Font("sansserif", Font.BOLD, 12)));
				deploymentSettingsPanel.setLayout(new GridBagLayout());
				((GridBagLayout)deploymentSettingsPanel.getLayout()).columnWidths = new int[] {120, 92, 58, 137, 246, 0};
				((GridBagLayout)deploymentSettingsPanel.getLayout()).rowHeights = new int[] {26, 26, 0, 0, 0, 0, 0, 0, 0};
				((GridBagLayout)deploymentSettingsPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};
				((GridBagLayout)deploymentSettingsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
				
				//---- launchTimeLabel ----
				launchTimeLabel.setText(resourceBundle.getString("labelLaunchTime.text"));
				deploymentSettingsPanel.add(launchTimeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- launchTimePicker ----
				launchTimePicker.addChangeListener(new GeneratorChangeRelay(this));
				deploymentSettingsPanel.add(launchTimePicker, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- loggingIntervalLabel ----
				loggingIntervalLabel.setText(resourceBundle.getString("labelLoggingInterval.text"));
				deploymentSettingsPanel.add(loggingIntervalLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- totalBitWidthLabel ----
				totalBitWidthLabel.setText(resourceBundle.getString("labelTotalBitWidth.text"));
				deploymentSettingsPanel.add(totalBitWidthLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- totalBitWidthValueLabel ----
				totalBitWidthValueLabel.setText(resourceBundle.getString("labelTotalBitWidthValue.text"));
				deploymentSettingsPanel.add(totalBitWidthValueLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- startLoggingLabel ----
				startLoggingLabel.setText(resourceBundle.getString("labelStartLogging.text"));
				deploymentSettingsPanel.add(startLoggingLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- startModeCombo ----
				startModeCombo.setModel(new DefaultComboBoxModel(new String[] {
					"On",
					"At Interval",
					"Trigger"
				}));
				// The three mode strings are compared literally by startModeChanged,
				// timePickerChanged, buildHeader and createFilePressed, so renaming an entry
				// breaks those checks.
				startModeCombo.addItemListener(new GeneratorSelectRelay(this));
				deploymentSettingsPanel.add(startModeCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- startTimePicker ----
				startTimePicker.setModel(new SpinnerDateModel());
				startTimePicker.addChangeListener(new GeneratorStateRelay(this));
				deploymentSettingsPanel.add(startTimePicker, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- delayLabel ----
				delayLabel.setText(resourceBundle.getString("labelDelay.text"));
				deploymentSettingsPanel.add(delayLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- delayValueLabel ----
				delayValueLabel.setText(resourceBundle.getString("labelDelayValue.text"));
				deploymentSettingsPanel.add(delayValueLabel, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 0), 0, 0));
				
				//---- stopLoggingLabel ----
				stopLoggingLabel.setText(resourceBundle.getString("labelStopLogging.text"));
				deploymentSettingsPanel.add(stopLoggingLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- stopModeCombo ----
				stopModeCombo.setModel(new DefaultComboBoxModel(new String[] {
					"On",
					"Memory Full",
					"Trigger"
				}));
				// Selects "Memory Full" as the default before any listener is attached, which is
				// why the stop picker below starts disabled; the stop strings are compared
				// literally in several methods.
				stopModeCombo.setSelectedIndex(1);
				stopModeCombo.addItemListener(new GeneratorItemRelay(this));
				deploymentSettingsPanel.add(stopModeCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- stopTimePicker ----
				stopTimePicker.setEnabled(false);
				// Starts disabled to match the Memory Full default; updateStopModeState turns it
				// on when another stop mode is chosen.
				stopTimePicker.addChangeListener(new GeneratorSliderRelay(this));
				deploymentSettingsPanel.add(stopTimePicker, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- memoryRemainingLabel ----
				memoryRemainingLabel.setText(resourceBundle.getString("labelMemoryRemaining.text"));
				deploymentSettingsPanel.add(memoryRemainingLabel, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- memoryRemainingValueLabel ----
				memoryRemainingValueLabel.setText(resourceBundle.getString("labelMemoryRemainingValue.text"));
				deploymentSettingsPanel.add(memoryRemainingValueLabel, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 0), 0, 0));
				
				//---- wrapModeCheckBox ----
				wrapModeCheckBox.setText(resourceBundle.getString("checkBoxWrapMode.text"));
				wrapModeCheckBox.addActionListener(new GeneratorActionListener(this));
				deploymentSettingsPanel.add(wrapModeCheckBox, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- wrapCountLabel ----
				wrapCountLabel.setText(resourceBundle.getString("labelNumberOfWraps.text"));
				deploymentSettingsPanel.add(wrapCountLabel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- wrapCountSpinner ----
				wrapCountSpinner.setModel(new SpinnerNumberModel(0, 0, 999, 1));
				// The model allows 0 to 999 in steps of 1; updateMemoryRemaining writes its
				// estimated wrap count into this spinner.
				deploymentSettingsPanel.add(wrapCountSpinner, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 0), 0, 0));
				
				//---- timeZoneLabel ----
				timeZoneLabel.setText(resourceBundle.getString("labelTimeZone.string"));
				deploymentSettingsPanel.add(timeZoneLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 5, 5), 0, 0));
				// Spans four columns because the long display names built by buildTimeZoneOptions
				// need the width; its model is set in initializeSettings.
				deploymentSettingsPanel.add(timeZoneCombo, new GridBagConstraints(1, 5, 4, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 0), 0, 0));
				
				//---- daylightSavingCheckBox ----
				daylightSavingCheckBox.setText(resourceBundle.getString("checkBoxDaylightSavingTime.text"));
				deploymentSettingsPanel.add(daylightSavingCheckBox, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 5), 0, 0));
				
				//---- stealthModeCheckBox ----
				stealthModeCheckBox.setText(resourceBundle.getString("checkBoxStealthMode.text"));
				deploymentSettingsPanel.add(stealthModeCheckBox, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(0, 0, 0, 5), 0, 0));
			}
			mainPanel.add(deploymentSettingsPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		}
		contentPane.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(14, 14, 10, 14), 0, 0));
		
		//======== buttonPanel ========
		{
			buttonPanel.setLayout(new GridBagLayout());
			((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 77, 0};
			((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {6, 0};
			((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
			((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
			
			//---- cancelButton ----
			cancelButton.setText(resourceBundle.getString("button.cancel"));
			cancelButton.addActionListener(new GeneratorButtonRelay(this));
			buttonPanel.add(cancelButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 10), 0, 0));
			
			//---- createFileButton ----
			createFileButton.setText(resourceBundle.getString("button.create.file"));
			createFileButton.addActionListener(new GeneratorSubmitRelay(this));
			buttonPanel.add(createFileButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 5), 0, 0));
		}
		contentPane.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 14, 14, 14), 0, 0));
		pack();
		setLocationRelativeTo(getOwner());
		
		// Runs after pack because it adds the logging interval panel into an existing layout and
		// looks up editors of the created pickers; it packs again at its end.
		initializeSettings();
	}
	
	/**
	 * Sets defaults, installs every combo model, picks a time zone, and only then restores saved
	 * settings, since restoreSavedSettings selects items from the models built here.
	 */
	private void initializeSettings()
	{
		triggerPending = false;
		// The pattern is applied in place to each editor's existing date format, so the pickers
		// must already exist.
		datePattern = "MM/dd/yy hh:mm:ss a";
		((JSpinner.DateEditor)creationDatePicker.getEditor()).getFormat().applyLocalizedPattern(datePattern);
		((JSpinner.DateEditor)launchTimePicker.getEditor()).getFormat().applyLocalizedPattern(datePattern);
		((JSpinner.DateEditor)startTimePicker.getEditor()).getFormat().applyLocalizedPattern(datePattern);
		((JSpinner.DateEditor)stopTimePicker.getEditor()).getFormat().applyLocalizedPattern(datePattern);
		adjustingStopTime = false;
		updatingChannelCombo = false;
		wrapMode = false;
		sensorBitTotal = 0;
		totalBitWidthValueLabel.setText(Integer.toString(sensorBitTotal));
		// Default shared debounce value, overwritten by restore or by any accepted pulse dialog.
		debounceLockout = new String("8");
		loggingIntervalPanel = new LoggingIntervalPanel();
		// Starts the interval at 60 with 1.0 and 65535.0 as the other two arguments, the same two
		// that restoreSavedSettings passes.
		loggingIntervalPanel.setValue(60.0d, 1.0d, 65535.0d);
		// Fills columns 1 and 2 of row 1 in the deployment panel, the cell beside the logging
		// interval label that the constructor left empty.
		deploymentSettingsPanel.add(loggingIntervalPanel, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 5, 5), 0, 0));
		loggingIntervalObserver = new LoggingIntervalChangeObserver(this);
		// The observable is a shared singleton, so the observer stays registered until one of the
		// two buttons removes it.
		LoggingIntervalChangeObservable.getInstance().addObserver(loggingIntervalObserver);
		serialNumberField.setText("1");
		deploymentNumberField.setText("1");
		batteryVoltageField.setText("3.02");
		timeZoneOptions = buildTimeZoneOptions();
		DefaultComboBoxModel timeZoneComboModel = new DefaultComboBoxModel(timeZoneOptions);
		timeZoneCombo.setModel(timeZoneComboModel);
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		// Selects the first option whose raw offset equals the default zone's raw offset; daylight
		// saving is not compared, so any zone with the same standard offset can win, e.g. the
		// first entry at minus five hours when the machine is at minus five.
		for (TimeZoneOption timeZoneOption2 : timeZoneOptions) 
		{		
			TimeZoneOption timeZoneOption = timeZoneOption2;
			TimeZoneOption choice = timeZoneOption2;
			if (TimeZone.getTimeZone(timeZoneOption.timeZoneID).getRawOffset() == tz.getRawOffset())
			{
				int timeZoneIndex = ((DefaultComboBoxModel)timeZoneCombo.getModel()).getIndexOf(choice);
				timeZoneCombo.setSelectedIndex(timeZoneIndex);
				break;
			}
		}
		DefaultComboBoxModel loggerComboModel = new DefaultComboBoxModel();
		// updateSelectedLogger reads each entry's minimum as the PID, maximum as the memory size
		// in bytes and width as the channel count; the first entry has width 0, which makes
		// sensors null and hides every channel row.
		loggerComboModel.addElement(new SelectableItem(this, new DataRangeOption(this, "No Selection", 0, 0, 0)));
		loggerComboModel.addElement(new SelectableItem(this, new DataRangeOption(this, "HOBO UX120-017 4 channel PSER", 4097, 524288, 4)));
		loggerComboModel.addElement(new SelectableItem(this, new DataRangeOption(this,"HOBO UX120-017M 4 channel PSER (4MB)", 4098, 4128768, 4)));
		loggerComboModel.addElement(new SelectableItem(this, new DataRangeOption(this,"HOBO UX90-005 Occupancy", 4099, 65536, 1), false));
		loggerComboModel.addElement(new SelectableItem(this,new DataRangeOption(this,"HOBO UX90-002 Light On/Off", 4360, 65536, 1), false));
		loggerComboModel.addElement(new SelectableItem(this,new DataRangeOption(this,"HOBO UX90-004 Motor On/Off", 4361, 65536, 1), false));
		loggerTypeCombo.setModel(loggerComboModel);
		// Index 0 is the no-selection entry, so a fresh dialog shows no logger until restore or
		// the user picks one.
		loggerTypeCombo.setSelectedIndex(0);
		loggerTypeCombo.setRenderer(new ComboRenderer(this));
		loggerTypeCombo.addActionListener(new SelectionGuard(this, loggerTypeCombo));
		DefaultComboBoxModel sensorModel1 = new DefaultComboBoxModel();
		// Each channel gets its own model with separate entries. The dialogs stored in the Pulse
		// and Runtime entries are not the ones shown: channelTypeChanged and editChannelPressed
		// construct fresh dialogs.
		sensorModel1.addElement(new SelectableItem(this, new SensorTypeClass(this, "None", null)));
		sensorModel1.addElement(new SelectableItem(this,new SensorTypeClass(this, "Pulse", new LDGPulseSensorDialog())));
		sensorModel1.addElement(new SelectableItem(this, new SensorTypeClass(this, "State", null), false));
		sensorModel1.addElement(new SelectableItem(this, new SensorTypeClass(this, "Event", null), false));
		sensorModel1.addElement(new SelectableItem(this,new SensorTypeClass(this, "Runtime", new LDGRuntimeSensorDialog()), false));
		channel1TypeCombo.setRenderer(new ComboRenderer(this));
		channel1TypeCombo.setModel(sensorModel1);
		channel1TypeCombo.setSelectedIndex(0);
		// channelTypeChanged routes its result to sensors slot 0 by matching this name; slots 1 to
		// 3 follow the same rule for the other three combos.
		channel1TypeCombo.setName("comboBoxChannelType1");
		DefaultComboBoxModel sensorModel2 = new DefaultComboBoxModel();
		sensorModel2.addElement(new SelectableItem(this, new SensorTypeClass(this, "None", null)));
		sensorModel2.addElement(new SelectableItem(this,new SensorTypeClass(this, "Pulse", new LDGPulseSensorDialog())));
		sensorModel2.addElement(new SelectableItem(this, new SensorTypeClass(this, "State", null), false));
		sensorModel2.addElement(new SelectableItem(this, new SensorTypeClass(this, "Event", null), false));
		sensorModel2.addElement(new SelectableItem(this,new SensorTypeClass(this, "Runtime", new LDGRuntimeSensorDialog()), false));
		channel2TypeCombo.setRenderer(new ComboRenderer(this));
		channel2TypeCombo.setModel(sensorModel2);
		channel2TypeCombo.setSelectedIndex(0);
		channel2TypeCombo.setName("comboBoxChannelType2");
		DefaultComboBoxModel sensorModel3 = new DefaultComboBoxModel();
		sensorModel3.addElement(new SelectableItem(this, new SensorTypeClass(this, "None", null)));
		sensorModel3.addElement(new SelectableItem(this,new SensorTypeClass(this, "Pulse", new LDGPulseSensorDialog())));
		sensorModel3.addElement(new SelectableItem(this, new SensorTypeClass(this, "State", null), false));
		sensorModel3.addElement(new SelectableItem(this, new SensorTypeClass(this, "Event", null), false));
		sensorModel3.addElement(new SelectableItem(this,new SensorTypeClass(this, "Runtime", new LDGRuntimeSensorDialog()), false));
		channel3TypeCombo.setRenderer(new ComboRenderer(this));
		channel3TypeCombo.setModel(sensorModel3);
		channel3TypeCombo.setSelectedIndex(0);
		channel3TypeCombo.setName("comboBoxChannelType3");
		DefaultComboBoxModel sensorModel4 = new DefaultComboBoxModel();
		sensorModel4.addElement(new SelectableItem(this, new SensorTypeClass(this, "None", null)));
		sensorModel4.addElement(new SelectableItem(this,new SensorTypeClass(this, "Pulse", new LDGPulseSensorDialog())));
		sensorModel4.addElement(new SelectableItem(this, new SensorTypeClass(this, "State", null), false));
		sensorModel4.addElement(new SelectableItem(this, new SensorTypeClass(this, "Event", null), false));
		sensorModel4.addElement(new SelectableItem(this,new SensorTypeClass(this, "Runtime", new LDGRuntimeSensorDialog()), false));
		channel4TypeCombo.setRenderer(new ComboRenderer(this));
		channel4TypeCombo.setModel(sensorModel4);
		channel4TypeCombo.setSelectedIndex(0);
		channel4TypeCombo.setName("comboBoxChannelType4");
		// Source of values for channels in Random data mode; it is created without a seed, so each
		// file differs.
		random = new Random();
		memoryRemainingValueLabel.setText("0 bytes");
		// Applies the Memory Full default to the stop-related controls before saved settings may
		// change the stop mode.
		updateStopModeState();
		// Loads the previous session's choices over the defaults set above; on a bad file it
		// deletes it and leaves these defaults.
		restoreSavedSettings();
		pack();
	}
	
	/**
	 * Joins user.home, the documents folder name, a fixed subfolder and the settings file name
	 * with the platform separator; e.g. with home /home/u and docs folder Documents it yields
	 * /home/u/Documents/<subfolder>/LargeDatafileGeneratorSettings.xml.
	 */
	static String getSettingsFilePath()
	{
		String savedSettingsFilePath = new String();
		String hobowareDocDirName = OSwingUtilities.getDocsDirectoryName();
		String fileSeparator = System.getProperty("file.separator");
		savedSettingsFilePath = System.getProperty("user.home") + fileSeparator + hobowareDocDirName + fileSeparator;
		// The variable is reused to hold the fixed subfolder name appended below the documents
		// folder.
		hobowareDocDirName = "HOBOware";
		savedSettingsFilePath +=  hobowareDocDirName + fileSeparator;
		savedSettingsFilePath +=  "LargeDatafileGeneratorSettings.xml";
		return savedSettingsFilePath;
	}

	/**
	 * Does nothing when the file is absent. Otherwise it decodes one SaveLDGState and pushes its
	 * values into the controls; a FileNotFoundException only shows a message, while any other
	 * exception, such as a bad cast or an unparsable number, reaches the outer handler, which
	 * deletes the file so the next open starts from defaults.
	 */
	private void restoreSavedSettings() 
	{
		String savedSettingsFilePath = getSettingsFilePath();   
		XMLDecoder inStream = null;
		File settingsFile = new File(savedSettingsFilePath);   
		if (settingsFile.exists()) 
		{
			try
			{
				restore:
				try 
				{        
					inStream = new XMLDecoder(new BufferedInputStream(new FileInputStream(savedSettingsFilePath)));
					// A file holding any other object type fails this cast with
					// ClassCastException, which the outer handler treats as a corrupt file.
					SaveLDGState savedState = (SaveLDGState) inStream.readObject();			
					inStream.close();
					// Falls back to the first entry so a saved logger name that no longer exists
					// leaves the no-selection logger in place.
					loggerTypeCombo.setSelectedItem((SelectableItem) loggerTypeCombo.getItemAt(0));
					for (int i = 0; i < loggerTypeCombo.getItemCount(); i++)
					{
						SelectableItem choice = (SelectableItem) loggerTypeCombo.getItemAt(i);
						DataRangeOption logger = (DataRangeOption) choice.value;
						// Loggers are matched by their display label, so renaming an entry in
						// initializeSettings orphans previously saved files.
						if (logger.label.equals(savedState.getLoggerName()))
						{
							loggerTypeCombo.getModel().setSelectedItem((SelectableItem) loggerTypeCombo.getItemAt(i));
							// Rebuilds sensors sized for the matched logger before the saved
							// channel sensors are placed into its slots below.
							updateSelectedLogger();
							break;
						}
					}
					((SpinnerDateModel)creationDatePicker.getModel()).setValue(new Date(savedState.getCreationDate()));
					((SpinnerDateModel)launchTimePicker.getModel()).setValue(new Date(savedState.getLaunchDate()));
					((SpinnerDateModel)startTimePicker.getModel()).setValue(new Date(savedState.getStartDate()));
					((SpinnerDateModel)stopTimePicker.getModel()).setValue(new Date(savedState.getStopDate()));
					serialNumberField.setText(savedState.getSerialNumber());
					deploymentNumberField.setText(savedState.getDeploymentNumber());
					batteryVoltageField.setText(savedState.getBatteryVoltage());
					// Restored as text without checking; buildHeader parses it later with
					// Short.parseShort.
					debounceLockout = savedState.getDebounceLockout();
					loggingIntervalPanel.setValue(savedState.getLoggingInterval(), 1.0d, 65535.0d);
					startModeCombo.setSelectedItem(savedState.getStartMode());
					stopModeCombo.setSelectedItem(savedState.getStopMode());
					// Falls back to the first option when the saved zone ID is absent from the
					// current list.
					timeZoneCombo.setSelectedItem((TimeZoneOption) timeZoneCombo.getItemAt(0));
					for (int i = 0; i < timeZoneCombo.getItemCount(); i++)
					{
						TimeZoneOption choice = (TimeZoneOption) timeZoneCombo.getItemAt(i);
						// Zones are matched by ID, not display name, since display names depend on
						// locale and the current daylight setting.
						if (choice.timeZoneID.equals(savedState.getTimeZoneID()))
						{
							timeZoneCombo.getModel().setSelectedItem(timeZoneCombo.getItemAt(i));
							break;
						}
					}
					wrapModeCheckBox.setSelected(savedState.getWrapMode());
					daylightSavingCheckBox.setSelected(savedState.getUseDST());
					stealthModeCheckBox.setSelected(savedState.getUseStealthMode());
					for (int i = 0; i < channel1TypeCombo.getComponentCount(); i++)
					{
						SelectableItem choice = (SelectableItem) channel1TypeCombo.getItemAt(i);
						SensorTypeClass sensor = (SensorTypeClass) choice.value;
						if  (sensor.getSensorName().equals(savedState.getChannel1Type()))
						{
							// Raising the flag around setSelectedIndex makes channelTypeChanged
							// ignore the resulting event, so restore opens no sensor dialog.
							updatingChannelCombo = true;
							channel1TypeCombo.setSelectedIndex(i);
							updatingChannelCombo = false;
							break;
						}
					}
					// Any saved sensor value other than "None" or "" is rebuilt as a PulseSensor. Its
					// number fields must parse, or the outer catch deletes the file.
					if(!savedState.getChannel1Sensor().equals("None") && !savedState.getChannel1Sensor().isEmpty())
					{
						channel1CheckBox.setSelected(savedState.getChannel1Enabled());
						channel1EditButton.setEnabled(true);
						sensors[0] = new PulseSensor(this, savedState.getChannel1Sensor(), savedState.getChannel1SensorSelector(), savedState.getChannel1DataMode(), Long.parseLong(savedState.getChannel1MaxValue()), Long.parseLong(savedState.getChannel1MinValue()), Integer.parseInt(savedState.getChannel1MaxFrequency()), savedState.getChannel1BitWidth());
						sensors[0].setEnabled(savedState.getChannel1Enabled());
						// The settings text is rebuilt from the restored sensor instead of being
						// saved, and has a different layout from the text the pulse dialog
						// produces.
						String channelSettingsString = "Name: " + sensors[0].getSensorName();
						channelSettingsString += ", Data mode: " + sensors[0].getDataMode();
						channelSettingsString += ", Max Freq: " + Integer.toString(((PulseSensor)sensors[0]).getMaximumFrequency());
						channelSettingsString += ", Bit Width: " + Integer.toString(sensors[0].getBitWidth());
						channel1SettingsField.setText(channelSettingsString);
					}
					for (int i = 0; i < channel2TypeCombo.getComponentCount(); i++)
					{
						SelectableItem choice = (SelectableItem) channel2TypeCombo.getItemAt(i);
						SensorTypeClass sensor = (SensorTypeClass) choice.value;
						if  (sensor.getSensorName().equals(savedState.getChannel2Type()))
						{
							updatingChannelCombo = true;
							channel2TypeCombo.setSelectedIndex(i);
							updatingChannelCombo = false;
							break;
						}
					}
					if(!savedState.getChannel2Sensor().equals("None") && !savedState.getChannel2Sensor().isEmpty())
					{
						channel2CheckBox.setSelected(savedState.getChannel2Enabled());
						channel2EditButton.setEnabled(true);
						sensors[1] = new PulseSensor(this, savedState.getChannel2Sensor(), savedState.getChannel2SensorSelector(), savedState.getChannel2DataMode(), Long.parseLong(savedState.getChannel2MaxValue()), Long.parseLong(savedState.getChannel2MinValue()), Integer.parseInt(savedState.getChannel2MaxFrequency()), savedState.getChannel2BitWidth());
						sensors[1].setEnabled(savedState.getChannel2Enabled());
						String channelSettingsString = "Name: " + sensors[1].getSensorName();
						channelSettingsString += ", Data mode: " + sensors[1].getDataMode();
						channelSettingsString += ", Max Freq: " + Integer.toString(((PulseSensor)sensors[1]).getMaximumFrequency());
						channelSettingsString += ", Bit Width: " + Integer.toString(sensors[1].getBitWidth());
						channel2SettingsField.setText(channelSettingsString);
					}
					for (int i = 0; i < channel3TypeCombo.getComponentCount(); i++)
					{
						SelectableItem choice = (SelectableItem) channel3TypeCombo.getItemAt(i);
						SensorTypeClass sensor = (SensorTypeClass) choice.value;
						if  (sensor.getSensorName().equals(savedState.getChannel3Type()))
						{
							updatingChannelCombo = true;
							channel3TypeCombo.setSelectedIndex(i);
							updatingChannelCombo = false;
							break;
						}
					}
					if(!savedState.getChannel3Sensor().equals("None") && !savedState.getChannel3Sensor().isEmpty())
					{
						channel3CheckBox.setSelected(savedState.getChannel3Enabled());
						channel3EditButton.setEnabled(true);
						sensors[2] = new PulseSensor(this, savedState.getChannel3Sensor(), savedState.getChannel3SensorSelector(), savedState.getChannel3DataMode(), Long.parseLong(savedState.getChannel3MaxValue()), Long.parseLong(savedState.getChannel3MinValue()), Integer.parseInt(savedState.getChannel3MaxFrequency()), savedState.getChannel3BitWidth());
						sensors[2].setEnabled(savedState.getChannel3Enabled());
						String channelSettingsString = "Name: " + sensors[2].getSensorName();
						channelSettingsString += ", Data mode: " + sensors[2].getDataMode();
						channelSettingsString += ", Max Freq: " + Integer.toString(((PulseSensor)sensors[2]).getMaximumFrequency());
						channelSettingsString += ", Bit Width: " + Integer.toString(sensors[2].getBitWidth());
						channel3SettingsField.setText(channelSettingsString);
					}
					for (int i = 0; i < channel4TypeCombo.getComponentCount(); i++)
					{
						SelectableItem choice = (SelectableItem) channel4TypeCombo.getItemAt(i);
						SensorTypeClass sensor = (SensorTypeClass) choice.value;
						if  (sensor.getSensorName().equals(savedState.getChannel4Type()))
						{
							updatingChannelCombo = true;
							channel4TypeCombo.setSelectedIndex(i);
							updatingChannelCombo = false;
							break;
						}
					}
					if(!savedState.getChannel4Sensor().equals("None") && !savedState.getChannel4Sensor().isEmpty())
					{
						channel4CheckBox.setSelected(savedState.getChannel4Enabled());
						channel4EditButton.setEnabled(true);
						sensors[3] = new PulseSensor(this, savedState.getChannel4Sensor(), savedState.getChannel4SensorSelector(), savedState.getChannel4DataMode(), Long.parseLong(savedState.getChannel4MaxValue()), Long.parseLong(savedState.getChannel4MinValue()), Integer.parseInt(savedState.getChannel4MaxFrequency()), savedState.getChannel4BitWidth());
						sensors[3].setEnabled(savedState.getChannel4Enabled());
						String channelSettingsString = "Name: " + sensors[3].getSensorName();
						channelSettingsString += ", Data mode: " + sensors[3].getDataMode();
						channelSettingsString += ", Max Freq: " + Integer.toString(((PulseSensor)sensors[3]).getMaximumFrequency());
						channelSettingsString += ", Bit Width: " + Integer.toString(sensors[3].getBitWidth());
						channel4SettingsField.setText(channelSettingsString);
					}
					// The checkbox is set directly, so logBatteryChanged does not run; the battery
					// sensor's enabled state is set explicitly two lines below instead.
					logBatteryCheckBox.setSelected(savedState.getLogBattery());
					DataRangeOption logger = selectedLogger;
					// Replaces the battery slot at index width with a fresh sensor built from the
					// same arguments updateSelectedLogger uses, so restore does not depend on
					// whether that method ran.
					sensors[logger.width] = new Sensor(this, "Battery", "Battery", (byte) 0x00, "Constant", 117L, 0L, 8);
					logger = selectedLogger;
					sensors[logger.width].setEnabled(savedState.getLogBattery());
					// Recomputes sensorBitTotal from the restored enabled flags; it also refreshes
					// the memory label, so the next call repeats that work.
					updateTotalBitWidth();
					updateMemoryRemaining();
					break restore;
				}
				catch (FileNotFoundException e1) 
				{
					// Reached when the file disappears or cannot be opened after the exists check;
					// unlike the outer handler, this path keeps the file.
					JOptionPane.showMessageDialog(this, "Error restoring state of this dialog");
				} 
				finally 
				{
					if (inStream != null) 
					{
						inStream.close();
						inStream = null;
					}
				}		

			}
			catch (Exception e1)
			{
				JOptionPane.showMessageDialog(this, "Error in saved settings file.\r\nDeleting the file.", "Error", JOptionPane.ERROR_MESSAGE);
				// The file is removed so the next dialog does not fail the same way again.
				settingsFile.delete();
			}
		}
	}

	/**
	 * Chooses the value for one sensor in one sample row from the sensor's data mode string;
	 * sampleIndex counts rows, not individual values. Any mode not listed, including "None",
	 * yields 1.
	 */
	private long computeSensorValue(Sensor sensor, long sampleIndex) 
	{
		String dataMode = sensor.getDataMode();
		if (dataMode.equals("Constant"))
		{
			return sensor.getDataValue();
		}
		else if (dataMode.equals("Random"))
		{
			long maxValue = sensor.getDataValue();
			long minValue = sensor.getMinimumDataValue();
			// Uniform in [min, max): nextDouble is below 1, so with min 10 and max 20 the
			// truncated result runs from 10 to 19.
			return (long) (random.nextDouble() * (maxValue - minValue)) + minValue;
		}
		else if (dataMode.equals("Ramp"))
		{
			long maxValue = sensor.getDataValue();
			long minValue = sensor.getMinimumDataValue();
			// Saw-tooth that never reaches max: min 0 and max 4 give 0, 1, 2, 3, 0, ... Needs max
			// greater than min, since equal values make the modulo throw ArithmeticException.
			return minValue + (sampleIndex % (maxValue - minValue));
		}
		else if (dataMode.equals("Sine"))
		{
			long maxValue = sensor.getDataValue();
			long minValue = sensor.getMinimumDataValue();
			// Centres the wave between min and max; with min 0 and max 100 the offset and
			// amplitude are both 50.
			double sineOffset = (maxValue + minValue)/2.0d;
			double sineAmplitude = (maxValue - minValue)/2.0d;
			int index = (int) (sampleIndex % 360);
			// Treats the row index modulo 360 as degrees and converts it to radians, so one period
			// takes 360 rows; with the example above row 90 gives 100 and row 270 gives 0,
			// truncated toward zero by the cast.
			double degreesMapped = (index / 180.0d) * 3.1415926535d;
			return (long) (sineOffset + Math.sin(degreesMapped) * sineAmplitude);
		}
		// Fallback for unknown modes, so such a channel still writes a value of its full bit
		// width.
		return 1L;
	}

	/**
	 * Recomputes sensorBitTotal from scratch, skipping null slots and disabled sensors (enabled
	 * widths 16, 16 and 8 give 40), shows it, and refreshes the memory estimate; callers rely on
	 * it after any change to a sensor or its enabled state.
	 */
	final void updateTotalBitWidth() 
	{
		sensorBitTotal = 0;
		Sensor[] arrayOfSensor;
		if (sensors != null)
		{
			int i = (arrayOfSensor = sensors).length;
			for (int j = 0; j < i; j++) 
			{
				
				Sensor thisSensor = arrayOfSensor[j];
				if (thisSensor != null)
				{
					if (thisSensor.getEnabled())
					{
						sensorBitTotal += thisSensor.getBitWidth();
					}
				}
			}
		}
		// The memory estimate reads the new total, so it is refreshed only after the label is
		// updated.
		totalBitWidthValueLabel.setText(Integer.toString(sensorBitTotal));
		updateMemoryRemaining();
	}

	/**
	 * Reads the selected entry, stores it in selectedLogger, shows its PID and memory size, then
	 * shows the channel rows and builds a fresh sensors array for width 4, 1 or 0; any other width
	 * leaves both untouched.
	 */
	final void updateSelectedLogger() 
	{
		SelectableItem selection = (SelectableItem) loggerTypeCombo.getSelectedItem();
		DataRangeOption logger = (DataRangeOption) selection.value;
		selectedLogger = logger;
		pidValueLabel.setText(Integer.toString(logger.minimum));
		memorySizeValueLabel.setText(Integer.toString(logger.maximum) + " bytes");
		// A new array starts with empty channel slots, so previously configured channel sensors
		// are dropped whenever the logger changes.
		if (logger.width == 4)
		{
			channel1CheckBox.setVisible(true);
			channel1TypeCombo.setVisible(true);
			channel1SettingsField.setVisible(true);
			channel1EditButton.setVisible(true);
			channel2CheckBox.setVisible(true);
			channel2TypeCombo.setVisible(true);
			channel2SettingsField.setVisible(true);
			channel2EditButton.setVisible(true);
			channel3CheckBox.setVisible(true);
			channel3TypeCombo.setVisible(true);
			channel3SettingsField.setVisible(true);
			channel3EditButton.setVisible(true);
			channel4CheckBox.setVisible(true);
			channel4TypeCombo.setVisible(true);
			channel4SettingsField.setVisible(true);
			channel4EditButton.setVisible(true);
			// Four channel slots plus the battery in slot 4, the index logBatteryChanged derives
			// from the logger width.
			sensors = new Sensor[5];
			sensors[4] = new Sensor(this, "Battery", "Battery", (byte) 0x00, "Constant", 117L, 0L, 8);
			sensors[4].setEnabled(false);
		}
		else if (logger.width == 1)
		{
			// Only channel 1 stays visible; the array has one channel slot and the battery in slot
			// 1.
			channel1CheckBox.setVisible(true);
			channel1TypeCombo.setVisible(true);
			channel1SettingsField.setVisible(true);
			channel1EditButton.setVisible(true);
			channel2CheckBox.setVisible(false);
			channel2TypeCombo.setVisible(false);
			channel2SettingsField.setVisible(false);
			channel2EditButton.setVisible(false);
			channel3CheckBox.setVisible(false);
			channel3TypeCombo.setVisible(false);
			channel3SettingsField.setVisible(false);
			channel3EditButton.setVisible(false);
			channel4CheckBox.setVisible(false);
			channel4TypeCombo.setVisible(false);
			channel4SettingsField.setVisible(false);
			channel4EditButton.setVisible(false);
			sensors = new Sensor[2];
			sensors[1] = new Sensor(this, "Battery", "Battery", (byte) 0x00, "Constant", 117L, 0L, 8);
			sensors[1].setEnabled(false);
		}
		else if (logger.width == 0)
		{
			// With no logger, every channel row is hidden and sensors becomes null, which the
			// header, data builders and handlers check for.
			channel1CheckBox.setVisible(false);
			channel1TypeCombo.setVisible(false);
			channel1SettingsField.setVisible(false);
			channel1EditButton.setVisible(false);
			channel2CheckBox.setVisible(false);
			channel2TypeCombo.setVisible(false);
			channel2SettingsField.setVisible(false);
			channel2EditButton.setVisible(false);
			channel3CheckBox.setVisible(false);
			channel3TypeCombo.setVisible(false);
			channel3SettingsField.setVisible(false);
			channel3EditButton.setVisible(false);
			channel4CheckBox.setVisible(false);
			channel4TypeCombo.setVisible(false);
			channel4SettingsField.setVisible(false);
			channel4EditButton.setVisible(false);
			sensors = null;
		}
	}

	/**
	 * Walks every available zone ID, labels each with its long display name plus a signed offset,
	 * keeps only the first ID per distinct label and drops labels starting with GMT, then copies
	 * the kept entries into an exactly sized array.
	 */
	private TimeZoneOption[] buildTimeZoneOptions() 
	{
		// Oversized to one slot per available ID; numberOfUniques counts the filled prefix.
		TimeZoneOption [] rawTimeZones = new TimeZoneOption[TimeZone.getAvailableIDs().length];
		int numberOfUniques = 0;
		Date date = new Date();
		String [] timeZoneIDs = TimeZone.getAvailableIDs();
		for (int i = 0; i < timeZoneIDs.length; i++) 
		{
			TimeZone tz = TimeZone.getTimeZone(timeZoneIDs[i]);
			// The daylight variant of the name is chosen when the zone is in daylight time right
			// now, so labels can differ between seasons.
			String tzName = tz.getDisplayName(tz.inDaylightTime(date), TimeZone.LONG);
			int rawOffset = tz.getRawOffset();
			int hours = rawOffset / (60 * 60 * 1000);
			int minutes = Math.abs(rawOffset / (60 * 1000)) % 60;
			// Integer division truncates toward zero and minutes use the absolute value: an offset
			// of -12600000 ms gives hours -3 and minutes 30, shown as "-3:30"; 19800000 ms gives
			// "+5:30".
			String offsetString = String.format("%+02d", hours) + ":" + String.format("%02d", minutes);
			tzName = tzName + " " + offsetString;
			boolean isUnique = true;
			// Linear search over the entries kept so far makes the whole build quadratic in the
			// number of zone IDs.
			for (int j = 0; j < numberOfUniques; j++)
			{
				TimeZoneOption tzo = rawTimeZones[j];
				if(tzName.equals(tzo.displayName))
				{
					isUnique = false;
					break;
				}
			}
			// Names beginning with GMT are left out entirely, along with any label already kept.
			if (isUnique && !tzName.startsWith("GMT"))
			{
				rawTimeZones[numberOfUniques] = new TimeZoneOption(this, tzName, timeZoneIDs[i]);
				numberOfUniques++;
			}
		}
		TimeZoneOption [] uniqueTimeZones = new TimeZoneOption[numberOfUniques];
		for (int i = 0; i < numberOfUniques; i++)
		{
			uniqueTimeZones[i] = rawTimeZones[i];
		}
		return uniqueTimeZones;
	}
	
	/**
	 * Ignores a combo with no selection. Memory Full disables the stop picker, the memory readout
	 * and the wrap controls; any other mode enables them, clamps the stop time and recomputes the
	 * estimate.
	 */
	final void updateStopModeState()
	{
		if(stopModeCombo.getSelectedIndex() >= 0)
		{
			// Disabling the wrap checkbox does not clear its selection or wrapMode, so a wrap
			// choice made earlier still routes createFilePressed to the block builder.
			if(((String) stopModeCombo.getSelectedItem()).equals("Memory Full"))
			{
				stopTimePicker.setEnabled(false);
				stopTimePicker.setEnabled(false);
				memoryRemainingLabel.setEnabled(false);
				memoryRemainingValueLabel.setText("0 bytes");
				memoryRemainingValueLabel.setEnabled(false);
				wrapModeCheckBox.setEnabled(false);
				wrapCountLabel.setEnabled(false);
				wrapCountSpinner.setEnabled(false);
			}
			else
			{
				stopTimePicker.setEnabled(true);
				stopTimePicker.setEnabled(true);
				memoryRemainingLabel.setEnabled(true);
				memoryRemainingValueLabel.setEnabled(true);
				wrapModeCheckBox.setEnabled(true);
				wrapCountLabel.setEnabled(true);
				wrapCountSpinner.setEnabled(true);
				// Clamping runs before the estimate so the estimate sees a stop time no earlier
				// than the start time.
				enforceTimeOrder(stopTimePicker);
				updateMemoryRemaining();
			}
		}
	}

	/**
	 * Determines the number of bits required to represent the value provided
	 * Used to encode values as bit widths in multiples of 4.
	 * @param value
	 * @return An integer corresponding to the bit width required to encode the value
	 */
	private static int bitWidthFor(long value) 
	{
		if (value < 0L)
		{
			return 0;
		}
		// Returns the smallest multiple of four whose range holds the value: 0 and 15 give 4, 16
		// and 255 give 8, 256 gives 12; values of 2^32 or more still return 32.
		for (int sensorWidth = 4; sensorWidth <= 32; sensorWidth += 4) 
		{
			long limit = 1L;
			// Builds limit = 2^sensorWidth by repeated doubling.
			for (int j = 0; j < sensorWidth; j++) 
			{
				limit <<= 1;
			}
			if (value < limit) 
			{
				return sensorWidth;
			}
		}
		return 32;
	}

	/**
	 * Writes big-endian fields, almost all as a 2-byte tag, a 1-byte length and the value, reading
	 * the current form state. Three size fields start as placeholders and are patched once the
	 * length is known. Returns null after showing a message when the start time is out of range or
	 * a numeric field does not parse.
	 */
	final byte[] buildHeader()
	{
		// Four fixed leading bytes written verbatim before the first tag.
		byte[] head = {72, 79, 66, 79};
		// Fixed blocks copied as they are; their lengths, 29 and 42, match the length bytes
		// written before them.
		byte[] guts1 = {1, 0, 0, 3, 20, 103, 84, 121, 0, 0, 1, 0, 1, 1, -76, -1, -1, -57, -64, 1, 0, 63, 0, 0, 2, 16, 72, 64, 1};

		byte[] guts2 = {1, 5, 3, 1, 0, 31, 0, 0, 0, 0, 7, 4, 4, 4, 4, 0, 0, 0, 5, 10, 16, 16, 16, 16, 8, 0, 3, 9, 1, 0, 0, 0, 0, 0, 3, 8, 1, 0, 0, 0, 0, 0};
		// DataOutputStream writes multi-byte values big-endian, and size() gives the byte offsets
		// recorded below for later patching.
		ByteArrayOutputStream dataOutBytes = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(dataOutBytes);
		// The chosen zone supplies the offset and ID fields; the date fields below are split using
		// the JVM default zone instead.
		TimeZoneOption tzo = (TimeZoneOption) timeZoneCombo.getSelectedItem();
		TimeZone tz = TimeZone.getTimeZone(tzo.timeZoneID);
		try 
		{
			dataOut.write(head, 0, 4);
			dataOut.writeShort(34829);
			dataOut.writeByte(4);
			// Offset of a 4-byte zero placeholder later overwritten with the padded header length.
			int headerLength2Index = dataOut.size();
			dataOut.writeInt(0);
			dataOut.writeShort(34845);
			dataOut.writeByte(4);
			// Offset of a placeholder later overwritten with the unpadded header length.
			int dataSizeIndex = dataOut.size();
			dataOut.writeInt(0);
			dataOut.writeShort(34850);
			dataOut.writeByte(29);
			// Start of the first fixed block; two of its bytes, at offsets 13 and 14, are later
			// overwritten with the low 16 bits of the padded length.
			int taggedSizeIndex = dataOut.size();
			dataOut.write(guts1, 0, 29);
			dataOut.writeShort(34869);
			dataOut.writeByte(42);
			dataOut.write(guts2, 0, 42);
			dataOut.writeShort(34915);
			dataOut.writeByte(1);
			// Flag byte taken from wrapMode, not from the checkbox state.
			dataOut.writeByte(wrapMode ? 1 : 0);
			dataOut.writeShort(34843);
			dataOut.writeByte(2);
			dataOut.writeShort(2002);
			dataOut.writeShort(34844);
			dataOut.writeByte(2);
			dataOut.writeShort(1);
			dataOut.writeShort(34817);
			dataOut.writeByte(2);
			dataOut.writeShort(3867);
			// writeShort keeps only the low 16 bits of its int argument, so the value written here
			// is that low half.
			dataOut.writeShort(8947714);
			dataOut.writeByte(2);
			DataRangeOption serialNumber = selectedLogger;
			// The logger's minimum (the value shown as PID) goes out as two bytes; writeShort
			// drops higher bits.
			dataOut.writeShort(serialNumber.minimum);
			dataOut.writeShort(34819);
			dataOut.writeByte(2);
			dataOut.writeShort(1);
			String companyName = new String("Example Instruments Ltd.");
			dataOut.writeShort(34820);
			// writeByte keeps the low 8 bits and writeBytes writes one byte per char, so the
			// length byte matches the text only while it stays under 256 characters.
			dataOut.writeByte(companyName.length());
			dataOut.writeBytes(companyName);
			String loggerType = loggerTypeCombo.getSelectedItem().toString();
			dataOut.writeShort(34821);
			dataOut.writeByte(loggerType.length());
			dataOut.writeBytes(loggerType);
			String serialNumber2 = serialNumberField.getText();
			dataOut.writeShort(34822);
			dataOut.writeByte(serialNumber2.length());
			dataOut.writeBytes(serialNumber2);
			// The launch date is split into eight bytes using a Calendar in the JVM default zone.
			Date tempDate = ((SpinnerDateModel)launchTimePicker.getModel()).getDate();
			Calendar tempCal = Calendar.getInstance();
			tempCal.setTimeInMillis(tempDate.getTime());
			dataOut.writeShort(34823);
			dataOut.writeByte(8);
			byte[] bDate = new byte[8];
			// The year is stored as year / 100 and year % 100. Calendar numbers MONTH from 0, hence
			// the + 1. The eighth byte is always 0.
			byte hi = (byte)(tempCal.get(Calendar.YEAR) / 100);
			bDate[0] = hi;
			byte lo = (byte)(tempCal.get(Calendar.YEAR) % 100);
			bDate[1] = lo;
			bDate[2] = (byte) (tempCal.get(Calendar.MONTH) + 1);
			bDate[3] = (byte) tempCal.get(Calendar.DAY_OF_MONTH);
			bDate[4] = (byte) tempCal.get(Calendar.HOUR_OF_DAY);
			bDate[5] = (byte) tempCal.get(Calendar.MINUTE);
			bDate[6] = (byte) tempCal.get(Calendar.SECOND);
			bDate[7] = 0;
			dataOut.write(bDate, 0, 8);
			tempDate = ((SpinnerDateModel)startTimePicker.getModel()).getDate();
			// Seconds from launch to start; the int cast truncates the millisecond difference
			// toward zero.
			int longDelay = (int) ((tempDate.getTime() - ((SpinnerDateModel)launchTimePicker.getModel()).getDate().getTime()) / 1000);
			// A start before launch aborts the header, and createFilePressed then stops without
			// writing anything.
			if (longDelay < 0)
			{
				JOptionPane.showMessageDialog(this, "The Start Logging time cannot be before the Current Time", "Time Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			// 16777215 is the largest value 24 bits can hold; a delay above it also aborts the
			// header.
			if (((tempDate.getTime() - ((SpinnerDateModel)launchTimePicker.getModel()).getDate().getTime()) / 1000) > 16777215)
			{
				JOptionPane.showMessageDialog(this, "The Start Logging time cannot be more than 16,777,215 seconds after the Current Time", "Time Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			dataOut.writeShort(34825);
			dataOut.writeByte(4);
			// Trigger writes 0, On with zero delay writes 1, and anything else writes the delay
			// itself; e.g. At Interval with the start 90 s after launch writes 90. The contains
			// tests work because "On" does not occur in "At Interval".
			if (((String)startModeCombo.getSelectedItem()).contains("Trigger"))
			{
				dataOut.writeInt(0);
			}
			else if (((String)startModeCombo.getSelectedItem()).contains("On") && longDelay == 0)
			{
				dataOut.writeInt(1);
			}
			else
			{
				dataOut.writeInt(longDelay);
			}
			String creatorString = new String("File created by HOBOware Datafile Generator");
			dataOut.writeShort(34826);
			dataOut.writeByte(creatorString.length());
			dataOut.writeBytes(creatorString);		
			String platformName = "Unknown";
			// Unrecognised platform codes keep "Unknown"; case 2 is last, so it needs no break.
			switch (OnsetSystem.getPlatform()) 
			{
				case 3: 
					platformName = "Windows";
					break;
				case 1: 
					platformName = "Mac";
					break;
				case 2: 
					platformName = "Linux";
			}
			// Second creator text: application name, modifier, a dash, version with build number
			// appended, an underscore and the platform name, all from static application methods.
			creatorString = Milebex.getApplicationName() + " " + HOBOware.getApplicationModifier() + "-" + Milebex.getApplicationVersion() + Milebex.getBuildNumber() + "_" + platformName;
			dataOut.writeShort(34868);
			dataOut.writeByte((byte) creatorString.length());
			dataOut.writeBytes(creatorString);
			dataOut.writeShort(34824);
			dataOut.writeByte(4);
			// The interval is cast to long and then to short before being widened to int, so
			// values above 32767 come out negative; e.g. 40000 is written as -25536.
			dataOut.writeInt((short)(long)loggingIntervalPanel.getValue());
			dataOut.writeShort(34830);
			dataOut.writeByte(4);
			// Throws NumberFormatException when the deployment number field is not an integer.
			// That exception is not an IOException, so a separate catch below handles it.
			dataOut.writeInt(new Integer(deploymentNumberField.getText()));
			// The creation date reuses bDate with the same eight-byte layout as the launch date
			// above.
			tempDate = ((SpinnerDateModel)creationDatePicker.getModel()).getDate();
			tempCal = Calendar.getInstance();
			tempCal.setTimeInMillis(tempDate.getTime());
			dataOut.writeShort(34831);
			dataOut.writeByte(8);
			bDate[0] = (byte) (tempCal.get(Calendar.YEAR) / 100);
			bDate[1] = (byte) (tempCal.get(Calendar.YEAR) % 100);
			bDate[2] = (byte) (tempCal.get(Calendar.MONTH) + 1);
			bDate[3] = (byte) tempCal.get(Calendar.DAY_OF_MONTH);
			bDate[4] = (byte) tempCal.get(Calendar.HOUR_OF_DAY);
			bDate[5] = (byte) tempCal.get(Calendar.MINUTE);
			bDate[6] = (byte) tempCal.get(Calendar.SECOND);
			bDate[7] = 0;
			dataOut.write(bDate, 0, 8);
			dataOut.writeShort(34834);
			dataOut.writeByte(4);
			// Offset of the chosen zone at the launch instant, in seconds; it includes daylight
			// saving when in effect, e.g. -14400 for a minus-five zone during its daylight period.
			dataOut.writeInt(tz.getOffset(((SpinnerDateModel)launchTimePicker.getModel()).getDate().getTime()) / 1000);
			dataOut.writeShort(34835);
			dataOut.writeByte(1);
			// The daylight checkbox is written as its own flag, independent of the offset above.
			dataOut.writeByte(daylightSavingCheckBox.isSelected() ? 1 : 0);
			String tzID = tz.getID();
			dataOut.writeShort(34836);
			dataOut.writeByte(tzID.length());
			dataOut.writeBytes(tzID);
			dataOut.writeShort(34846);
			dataOut.writeByte(4);
			// A battery text that is not a number throws NumberFormatException, which the second
			// handler below turns into an error dialog.
			dataOut.writeFloat(new Float(batteryVoltageField.getText()));
			dataOut.writeShort(34847);
			dataOut.writeByte(4);
			serialNumber = selectedLogger;
			dataOut.writeInt(serialNumber.maximum);
			// Writes one channel section for each index from 0 to width inclusive, so the battery
			// slot gets a section too; with no sensors array nothing is written.
			if (selectedLogger != null)
			{
				for (int i = 0; i <= selectedLogger.width; i++)
				{
					if(sensors != null)
					{
						if (sensors[i] != null)
						{
							dataOut.writeShort(34838);
							dataOut.writeByte(0);
							dataOut.writeShort(34952);
							dataOut.writeByte(0);
							dataOut.writeShort(34827);
							dataOut.writeByte(1);
							dataOut.writeByte(sensors[i].getEnabled() ? 1 : 0);
							dataOut.writeShort(34828);
							dataOut.writeByte(1);
							dataOut.writeByte(sensors[i].getSelectedSensorByte());
							// Only sensors whose type byte is 4 get the pulse fields, and they are
							// cast to PulseSensor, so any other class reporting 4 would fail the
							// cast.
							if (sensors[i].getSensorTypeByte() == 4)
							{
								dataOut.writeShort(34971);
								dataOut.writeByte(1);
								dataOut.writeByte(sensors[i].getSensorTypeByte());
								dataOut.writeShort(34960);
								dataOut.writeByte(1);
								dataOut.writeByte(((PulseSensor) sensors[i]).getBitWidth());
								dataOut.writeShort(34964);
								dataOut.writeByte(2);
								// The shared debounce text is parsed per pulse channel and again
								// after the channel loop.
								dataOut.writeShort(Short.parseShort(debounceLockout));
								dataOut.writeShort(34975);
								dataOut.writeByte(4);
								dataOut.writeFloat(((PulseSensor)sensors[i]).getMaximumFrequency());
								dataOut.writeShort(34972);
								dataOut.writeByte(1);
								dataOut.writeByte(0);
							}
							dataOut.writeShort(34833);
							dataOut.writeByte(0);
						}
						else
						{
							// An empty slot still gets a section, with enabled and selector bytes
							// of 0, so the section count always matches the logger width plus one.
							dataOut.writeShort(34838);
							dataOut.writeByte(0);
							dataOut.writeShort(34952);
							dataOut.writeByte(0);
							dataOut.writeShort(34827);
							dataOut.writeByte(1);
							dataOut.writeByte(0);
							dataOut.writeShort(34828);
							dataOut.writeByte(1);
							dataOut.writeByte(0);
							dataOut.writeShort(34833);
							dataOut.writeByte(0);
						}
					}
				}
			}
			// Stop-by-trigger flag: 1 only when the stop mode text contains "Trigger".
			String triggerMode = (String)stopModeCombo.getSelectedItem();
			dataOut.writeShort(34962);
			dataOut.writeByte(1);
			if (triggerMode.contains("Trigger"))
			{
				dataOut.writeByte(1);
			}
			else
			{
				dataOut.writeByte(0);
			}
			dataOut.writeShort(34963);
			dataOut.writeByte(1);
			dataOut.writeByte(stealthModeCheckBox.isSelected() ? 1 : 0);
			dataOut.writeShort(34973);
			dataOut.writeByte(2);
			dataOut.writeShort(Short.parseShort(debounceLockout));
			dataOut.writeShort(34974);
			dataOut.writeByte(2);
			dataOut.writeShort(0);
			dataOut.writeShort(65535);
			// Length of the tagged data before padding; written into the dataSizeIndex
			// placeholder.
			int headerLength = dataOut.size();
			DataRangeOption logger = selectedLogger;
			// For the family named in this check the header is padded with 0xFF bytes to 2048
			// bytes, or 4096 in wrap mode; a header already longer is left unpadded.
			if (logger.familyName.equals("Phoenix")) 
			{
				int minSize = 2048;
				if (wrapMode)
				{
					minSize = 4096;
				}
				while (dataOut.size() < minSize)
				{
					dataOut.writeByte(255);
				}
			}
			else
			{
				// Pads with 0xFF up to a multiple of four: a size of 1203 leaves 3 as remainder
				// and gets one byte; 1204 gives padAmount 4, which the test rejects, so no bytes
				// are added.
				int padAmount = 4 - dataOut.size() % 4;
				if ((padAmount < 4) && (padAmount > 0))
				{
					for (int i = 0; i < padAmount; i++)
					{
						dataOut.writeByte(255);
					}
				}
			}
			// Length after padding, written into the headerLength2Index placeholder and, as its
			// low 16 bits, into the fixed block.
			int headerLength2 = dataOut.size();
			byte[] returnBytes = dataOutBytes.toByteArray();
			// Patches the placeholders big-endian in the finished array; the stream itself cannot
			// seek back, so patching happens after toByteArray.
			returnBytes[dataSizeIndex] = ((byte)(headerLength >>> 24));
			returnBytes[dataSizeIndex + 1] = ((byte)(headerLength >> 16));
			returnBytes[dataSizeIndex + 2] = ((byte)(headerLength >> 8));
			returnBytes[(dataSizeIndex + 3)] = ((byte)headerLength);
			returnBytes[headerLength2Index] = ((byte)(headerLength2 >>> 24));
			returnBytes[(headerLength2Index + 1)] = ((byte)(headerLength2 >> 16));
			returnBytes[(headerLength2Index + 2)] = ((byte)(headerLength2 >> 8));
			returnBytes[(headerLength2Index + 3)] = ((byte)headerLength2);
			// Only the low two bytes fit here; a padded length of 2048 (0x0800) stores 0x08 then
			// 0x00.
			returnBytes[(taggedSizeIndex + 11 + 2)] = ((byte)(headerLength2 >> 8));
			returnBytes[(taggedSizeIndex + 11 + 3)] = ((byte)headerLength2);
			return returnBytes;
		}
		catch (IOException e1) 
		{
			// Uses no parent component, unlike the other error dialogs, so it is not centred on
			// this dialog.
			JOptionPane.showMessageDialog(null, "Error creating byte array for header");
		}
		catch (NumberFormatException e1)
		{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("Milebex.datafilegenerator.LargeDatafileGenerator").getString("message.invalid.number") + " " + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		// Reached only after one of the handlers has shown its message.
		return null;
	}

	/**
	 * Copies the header, writes an optional trigger event, then writes rows of enabled sensor
	 * values in slot order until memory or the stop time runs out, and ends with the bit-count
	 * marker. Returns null after showing a message on an IOException.
	 */
	private byte[] buildDatafile(byte[] headerBytes) 
	{
		long sensorValue = 0L;
		ByteArrayOutputStream dataOutBytes = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(dataOutBytes);
		GeneratorDefaults genDefaults = new GeneratorDefaults(this);
	    // Width of the first enabled sensor, used both in the stopping test and as the width of
	    // the end marker.
	    int sampleBitWidth = getFirstEnabledBitWidth();
		try 
		{
			dataOut.write(headerBytes);
			// currentSeconds holds the launch picker time and launchTimeSeconds the start picker
			// time; their difference is the delay carried by the trigger event, and
			// launchTimeSeconds then advances as the sample clock.
			long currentSeconds =  ((SpinnerDateModel)launchTimePicker.getModel()).getDate().getTime() / 1000;
			long launchTimeSeconds = ((SpinnerDateModel)startTimePicker.getModel()).getDate().getTime() / 1000;
			DataRangeOption logger = selectedLogger;
			// The header counts against the logger's memory, so data may use only what the header
			// leaves.
			remainingBytes = logger.maximum - dataOut.size();
			// Refreshes sensorBitTotal before it is read in the loop test below.
			updateTotalBitWidth();
			// Writes the event only when a Trigger start raised triggerPending; otherwise nothing
			// is written here.
			writeTriggerEvent(dataOut, launchTimeSeconds - currentSeconds, genDefaults);
			// With no enabled sensor nothing but the header, any trigger event and the end marker
			// is written.
			if (sensorBitTotal != 0)
			{
				long loggingIntervalSeconds = (long)loggingIntervalPanel.getValue();
				long timeLimit = 0L;
				long sampleIndex = 0L;
				if (sensors != null)
				{
					// For any stop mode other than Memory Full the stop picker bounds the sample
					// clock; for Memory Full timeLimit stays 0 and only memory ends the loop.
					if (!((String)stopModeCombo.getSelectedItem()).equals("Memory Full"))
					{
						timeLimit = ((SpinnerDateModel)stopTimePicker.getModel()).getDate().getTime() / 1000L;
					}
					// Continues while the free bits exceed a full row plus the end marker; with 10
					// bytes left (80 bits), a 40-bit row and a 16-bit first sensor the test is 80
					// > 60, so one more row is written.
					while ((int)(remainingBytes << 3) > (sensorBitTotal + sampleBitWidth + 4)) 
					{
						for (Sensor sensor : sensors) 
						{
							if (sensor != null)
							{
								if (sensor.getEnabled())
								{
									// writeBits takes its bit count from firstValue, so it is set
									// before every value.
									genDefaults.firstValue = ((short)sensor.getBitWidth());
									sensorValue = computeSensorValue(sensor, sampleIndex);
									writeBits(dataOut, sensorValue, genDefaults);
									logger = selectedLogger;
									// Recomputed after each value so the loop test uses the
									// current stream size.
									remainingBytes = logger.maximum - dataOut.size();
								}
								
							}
						}
						sampleIndex += 1L;
						// The clock moves one interval per row; the loop ends after the row whose
						// next time would pass the stop time.
						if (!((String)stopModeCombo.getSelectedItem()).equals("Memory Full"))
						{
							launchTimeSeconds += loggingIntervalSeconds;
							if (launchTimeSeconds > timeLimit)
							{
								break;
							}
						}
					}
					// True only when memory ran out first in a stop-by-time mode; with Memory Full
					// timeLimit is 0 and the message cannot appear.
					if (launchTimeSeconds < timeLimit)
					{
						JOptionPane.showMessageDialog(this, "There wasn't enough memory to hold data until the selected Stop Logging time", "Not enough memory", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else
				{
					JOptionPane.showMessageDialog(this, "No channels were selected.\r\nOnly a Header and End of File were written to the datafile.", "Warning", JOptionPane.WARNING_MESSAGE);
				}
			}
			// The marker is written whether or not rows were written, and it leaves the stream
			// ending on a byte boundary.
			writeBitCountField(dataOut, genDefaults, sampleBitWidth);
		}
		catch (IOException e) 
		{
			JOptionPane.showMessageDialog(this, "Error writing data to the datafile: " + e.getMessage(), "Error creating data", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// The header is part of the returned array, so the caller writes this array alone.
		byte[] returnBytes = dataOutBytes.toByteArray();
		return returnBytes;
	}

	/**
	 * Splits memory into 4096-byte blocks prefilled with 0xFF. Each block starts with five event
	 * records and any trigger event, takes rows until full or past the stop time, gets the end
	 * marker and 0xFF padding, and goes into slot (blockIndex - 1) mod the block count, so later
	 * blocks overwrite the oldest ones in a ring. All slots are then appended after the header.
	 */
	final byte[] buildWrappedDatafile(byte[] headerBytes) 
	{
		long sensorValue = 0L;
		ByteArrayOutputStream dataOutBytes = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(dataOutBytes);
		try 
		{
			dataOut.write(headerBytes);
		}
		catch (IOException e) 
		{
			JOptionPane.showMessageDialog(this, "Error writing data to the datafile: " + e.getMessage(), "Error creating data", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// Here the names are swapped relative to buildDatafile: currentSeconds holds the start
		// time and acts as the sample clock, launchTimeSeconds holds the launch time.
		long currentSeconds = ((SpinnerDateModel)startTimePicker.getModel()).getDate().getTime() / 1000;
		long launchTimeSeconds = ((SpinnerDateModel)launchTimePicker.getModel()).getDate().getTime() / 1000;
		updateTotalBitWidth();
		long loggingIntervalSeconds = (long)loggingIntervalPanel.getValue();
		long timeLimit = ((SpinnerDateModel)stopTimePicker.getModel()).getDate().getTime() / 1000;
		// Width of the first enabled sensor, used for the marker widths and the per-block fit
		// test.
		int blockBitWidth = getFirstEnabledBitWidth();
		int blockSize = 4096;
		DataRangeOption logger = selectedLogger;
		// One block fewer than the memory holds; e.g. 524288 bytes gives 128 - 1 = 127 slots.
		// Memory under 8192 bytes gives no slots, and the modulo below then divides by zero.
		int numberOfBlocks = logger.maximum / blockSize - 1;
		logger = selectedLogger;
		// Every slot starts as 0xFF so slots never reached by the loop are written as erased
		// space.
		byte[][] dataBlocks = new byte[(logger.maximum / blockSize) - 1][blockSize];
		for (int i = 0; i < (logger.maximum / blockSize) - 1; i++) 
		{
			for (int j = 0; j < blockSize; j++)
			{
				dataBlocks[i][j] = -1;
			}
		}
		// Block numbers start at 1; the first event record of each block carries this number.
		int blockIndex = 1;
		long sampleIndex = 0;
		if(sensors != null)
		{
			// One block per pass until the sample clock passes the stop time; the stop picker is
			// read here even when the stop mode is Memory Full.
			while (currentSeconds <= timeLimit)
			{
				// Ring position: with 127 slots, block 128 lands in slot 0, replacing block 1.
				int blockNumber = (blockIndex - 1) % numberOfBlocks;
				ByteArrayOutputStream blockBytes = new ByteArrayOutputStream();
				DataOutputStream block = new DataOutputStream(blockBytes);
				GeneratorDefaults genDefaults = new GeneratorDefaults(this);
				// Each block gets a fresh GeneratorDefaults, so bit packing restarts at a byte
				// boundary; the first record carries the seconds since launch and the second the
				// block number.
				writeEventRecord(block, genDefaults, (byte) 14, (byte) 1, currentSeconds - launchTimeSeconds, -1L);
				writeEventRecord(block, genDefaults, (byte) 14, (byte) 17, -1L, blockIndex);
				writeEventRecord(block, genDefaults, (byte) 14, (byte) 6, -1L, -1L);
				writeEventRecord(block, genDefaults, (byte) 14, (byte) 3, -1L, -1L);
				writeEventRecord(block, genDefaults, (byte) 14, (byte) 19, -1L, -1L);
				// Only the first block written after createFilePressed can carry the trigger
				// event, since writeTriggerEvent clears the flag.
				writeTriggerEvent(block, currentSeconds - launchTimeSeconds, genDefaults);
				// Same fit test as the unwrapped builder, but measured against the free bytes of
				// this block.
				while (((blockSize - block.size()) << 3) > (sensorBitTotal + blockBitWidth + 4)) 
				{
					// Stops a block partway once the clock passes the stop time, so the last block
					// can be short before padding.
					if (currentSeconds > timeLimit)
					{
						break;
					}
					for (Sensor sensor : sensors) 
					{
						if (sensor != null)
						{
							if (sensor.getEnabled())
							{
								genDefaults.firstValue = ((short)sensor.getBitWidth());
								
								sensorValue = computeSensorValue(sensor, sampleIndex);
								writeBits(block, sensorValue, genDefaults);
							}
						}	
					}
					sampleIndex += 1L;
					currentSeconds += loggingIntervalSeconds;
				}
				// The marker ends the block's records on a byte boundary, so the padding loop
				// below writes whole bytes.
				writeBitCountField(block, genDefaults, blockBitWidth);
				// Each pass writes eight one bits, one 0xFF byte, until the block reaches 4096
				// bytes.
				while (block.size() < blockSize) 
				{
					genDefaults.firstValue = 8;
					writeBits(block, -1L, genDefaults);
				}
				// Replaces the slot array outright rather than copying into the prefilled one.
				dataBlocks[blockNumber] = blockBytes.toByteArray();
				blockIndex++;
			}
		}
		// All slots are written, including those still holding 0xFF, so the data part is always
		// the slot count times 4096 bytes.
		for (blockIndex = 0; blockIndex < numberOfBlocks; blockIndex++) 
		{
			try 
			{
				dataOut.write(dataBlocks[blockIndex]);
			}
			catch (IOException e) 
			{
			    JOptionPane.showMessageDialog(this, "Error writing data to the datafile: " + e.getMessage(), "Error creating data", JOptionPane.ERROR_MESSAGE);
			    return null;
			}
		}
		byte[] returnBytes = dataOutBytes.toByteArray();
		return returnBytes;
	}

	/**
	 * One-shot: emits a single event record with the given time and clears triggerPending, so
	 * later calls write nothing until createFilePressed sets it again.
	 */
	private void writeTriggerEvent(DataOutputStream dataOut, long eventTimeStamp, GeneratorDefaults genDefaults)
	{
		if (triggerPending)
		{
			triggerPending = false;
			writeEventRecord(dataOut, genDefaults, (byte) 14, (byte) 1, eventTimeStamp, -1L);
		}
	}

	/**
	 * Packs the low firstValue bits of the value most significant first. GeneratorDefaults carries
	 * the state between calls: firstValue is the count to write (0 on return), initialValue the
	 * free bits left in the pending byte (8 when empty), secondValue the pending byte. Writing 4
	 * bits of 0xA then 8 bits of 0x5C from empty emits 0xA5 and leaves 0xC0 pending with 4 bits
	 * free.
	 */
	private static void writeBits(DataOutputStream dataOut, long sensorValue, GeneratorDefaults genDefaults)
	{
		// Works on local copies and stores all three back at the end, so callers must go through
		// genDefaults for the next call.
		short bitsToWrite = genDefaults.firstValue;
		short bitsRemaining = genDefaults.initialValue;
		short oldBits = genDefaults.secondValue;
		while (bitsToWrite > 0) 
		{
			// Value fits in the free bits: shift it into place in the pending byte and emit
			// nothing yet.
			if (bitsRemaining > bitsToWrite) 
			{
				short temp = (short) (sensorValue << bitsRemaining - bitsToWrite);
				bitsRemaining = (short) (bitsRemaining - bitsToWrite);
				bitsToWrite = 0;
				oldBits = (short) (oldBits | temp);
			}
			else if (bitsRemaining < bitsToWrite) 
			{
				// Value needs more bits than are free: its top part completes the pending byte,
				// which is emitted, and the loop continues with the remaining low bits in an empty
				// byte.
				short temp = (short) (sensorValue >>> bitsToWrite - bitsRemaining);
				bitsToWrite = (short) (bitsToWrite - bitsRemaining);
				bitsRemaining = 8;
				temp = (short) (oldBits | temp);
				try 
				{
					dataOut.writeByte((byte) temp);
				} catch (IOException e1) {}
				oldBits = 0;
			}
			else 
			{
				// Value exactly fills the free bits: emit the byte and start empty. Only the low 8
				// bits survive the byte cast, which is why writing -1 with 8 bits yields 0xFF.
				bitsToWrite = 0;
				bitsRemaining = 8;
				short temp = (short) (oldBits | sensorValue);
				try 
				{
					dataOut.writeByte((byte) temp);
				} catch (IOException e1) {}
				oldBits = 0;
			}
		}
		// Saves the state; the next call continues packing into the same pending byte.
		genDefaults.firstValue = bitsToWrite;
		genDefaults.initialValue = bitsRemaining;
		genDefaults.secondValue = oldBits;
	}

	/**
	 * Returns the bit width of the first enabled sensor in array order, or 0 if none is enabled.
	 * It also returns 0 when sensors is null.
	 */
	private int getFirstEnabledBitWidth() 
	{
		int bitWidth = 0;
		if (sensors == null)
		{
			return bitWidth;
		}
		Sensor[] arrayOfSensor;
		// Slot order is channels first and battery last, so the battery width is used only when no
		// channel is enabled.
		int j = (arrayOfSensor = sensors).length;
		for (int i = 0; i < j; i++) 
		{
			Sensor singleSensor = arrayOfSensor[i];
			if (singleSensor != null)
			{
				if (singleSensor.getEnabled())
				{
					bitWidth = singleSensor.getBitWidth();
					break;
				}
			}
		}
		return bitWidth;
	}

	/**
	 * Writes sampleBitWidth + 4 one bits as the end marker, then fills any free bits of the
	 * pending byte with ones so the stream ends on a byte boundary.
	 */
	private void writeBitCountField(DataOutputStream dataOut, GeneratorDefaults genDefaults, int sampleBitWidth) 
	{
		// 68719476735 is 2^36 - 1; shifting right by 36 - w - 4 leaves exactly w + 4 one bits,
		// e.g. a 16-bit first sensor gives 20 ones.
		long temp = 68719476735L >>> 36 - sampleBitWidth - 4;
		genDefaults.firstValue = ((short)(sampleBitWidth + 4));
		writeBits(dataOut, temp, genDefaults);
		// initialValue is 8 only when no partial byte is pending; otherwise the rest of that byte
		// is filled with ones.
		if (genDefaults.initialValue != 8) 
		{
			genDefaults.firstValue = genDefaults.initialValue;
			writeBits(dataOut, 255L, genDefaults);
		}
	}

	/**
	 * Record layout: a run of one bits as wide as the first enabled sensor, the 4-bit value 14,
	 * the 8-bit minor code, then for each optional value a 4-bit nibble count and the value
	 * itself, or a nibble count of 0 when the value is negative.
	 */
	private void writeEventRecord(DataOutputStream dataOut, GeneratorDefaults genDefaults, byte majorCode, byte minorCode, long optional1, long optional2) 
	{
		int sampleBitWidth = getFirstEnabledBitWidth();
		// 2^32 - 1 shifted right by 32 - w leaves w one bits; with no enabled sensor the width is
		// 0 and nothing is written for this part.
		long temp = 4294967295L >>> 32 - sampleBitWidth;
		genDefaults.firstValue = ((short)sampleBitWidth);
		writeBits(dataOut, temp, genDefaults);
		genDefaults.firstValue = 4;
		// The 4-bit value written here is always 14; the majorCode argument is not written.
		writeBits(dataOut, 14L, genDefaults);
		genDefaults.firstValue = 8;
		writeBits(dataOut, minorCode, genDefaults);
		genDefaults.firstValue = 4;
		// A value of 90 needs 8 bits, so the nibble count 2 is written before the 8-bit value; -1
		// writes only a zero nibble count.
		if (optional1 >= 0L)
		{
			writeBits(dataOut, bitWidthFor(optional1) / 4, genDefaults);
			genDefaults.firstValue = ((short)bitWidthFor(optional1));
			writeBits(dataOut, optional1, genDefaults);
		}
		else 
		{
			writeBits(dataOut, 0L, genDefaults);
		}
		genDefaults.firstValue = 4;
		// firstValue must be reset to 4 here because the branch above left it at 0.
		if (optional2 >= 0L)
		{
			writeBits(dataOut, bitWidthFor(optional2) / 4, genDefaults);
			genDefaults.firstValue = ((short)bitWidthFor(optional2));
			writeBits(dataOut, optional2, genDefaults);
		}
		else 
		{
			writeBits(dataOut, 0L, genDefaults);
		}
	}

	/**
	 * Writes the whole array in one call and returns true on success; on failure it shows a
	 * parentless message and returns false.
	 */
	private static boolean writeFile(String filePath, byte [] fileBytes)
	{
		try 
		{
			FileOutputStream outStream = new FileOutputStream(filePath);
			try 
			{
				outStream.write(fileBytes);
				outStream.flush();
				outStream.close();
				// Reached only after write, flush and close all succeeded.
				return true;
			}
			catch (IOException e1) 
			{
				JOptionPane.showMessageDialog(null, "Error writing to file");
			}
		} 
		catch (FileNotFoundException e1) 
		{
			JOptionPane.showMessageDialog(null, "File not found");
		}
		// Reached after either error message; createFilePressed does not check this result.
		return false;
	}

	/**
	 * Only runs for stop-by-time modes, leaving the label as updateStopModeState set it for Memory
	 * Full. Samples are counted from the start to the stop time, and their bits are subtracted
	 * from a capacity that depends on wrap mode.
	 */
	final void updateMemoryRemaining() 
	{
		String stopMode = (String)stopModeCombo.getSelectedItem();
		if (!stopMode.equals("Memory Full"))
		{
			long start = ((SpinnerDateModel)launchTimePicker.getModel()).getDate().getTime() / 1000L;
			long firstTimeStamp = ((SpinnerDateModel)startTimePicker.getModel()).getDate().getTime() / 1000L;
			long stop = ((SpinnerDateModel)stopTimePicker.getModel()).getDate().getTime() / 1000L;
			// Bytes set aside for the header when not wrapping, or taken as the block size when
			// wrapping.
			int bytesPerBlock = wrapMode ? 4096 : 2048;
			// Rows from start to stop inclusive: a one-hour span at a 60-second interval gives
			// 3600 / 60 + 1 = 61; the interval is truncated to int first.
			long sampleCount = (stop - firstTimeStamp) / (int)loggingIntervalPanel.getValue() + 1L;
			long bitsRequired = 0L;
			bitsRequired = sampleCount * sensorBitTotal;
			if (!wrapMode)
			{
				DataRangeOption logger = selectedLogger;
				// Capacity less 2048 bytes of header, less one end marker, less the rows: 524288
				// bytes, a 16-bit first sensor and 61 rows of 40 bits give 4177920 - 20 - 2440 =
				// 4175460 bits, shown as 521932 bytes.
				long bitsRemaining = ((logger.maximum - bytesPerBlock) << 3) - (getFirstEnabledBitWidth() + 4) - bitsRequired;
				if (bitsRemaining <= 0L)
				{
					memoryRemainingValueLabel.setText("0 bytes");
				}
				else
				{
					memoryRemainingValueLabel.setText(Long.toString(bitsRemaining / 8L) + " bytes");
				}
			}
			else if (sensorBitTotal > 0)
			{
				// The guard on sensorBitTotal keeps estimateSampleCount from dividing by zero;
				// with no enabled sensor the wrap estimate is skipped entirely.
				long totalBits = 0L;
				long dateStamp = firstTimeStamp - start;
				DataRangeOption logger = selectedLogger;
				// Same slot count as buildWrappedDatafile: memory divided by 4096, minus one.
				int blockCount = logger.maximum / (2048*2) - 1;
				for (int i = 1; i <= blockCount; i++) 
				{
					// Both calls pass the same arguments, so the two counts are equal; the loop
					// adds each block's capacity in bits and advances the elapsed seconds by that
					// block's span.
					int firstSampleSize = estimateSampleCount(i, dateStamp);
					int secondSampleSize = estimateSampleCount(i, dateStamp);
					dateStamp += firstSampleSize * (int)loggingIntervalPanel.getValue();
					totalBits += secondSampleSize * sensorBitTotal;
				}
				long bitsRemaining = totalBits - bitsRequired;
				if (bitsRemaining > 0L)
				{
					memoryRemainingValueLabel.setText(Long.toString(bitsRemaining / 8L) + " bytes");
				}
				else
				{
					memoryRemainingValueLabel.setText("0 bytes");
				}
				// Simulates filling blocks until all rows are placed, counting blocks in tStamp;
				// the count divided by the slot count plus one becomes the wrap count, e.g. 300
				// blocks with 127 slots gives 300 / 128 = 2.
				long estimatedSeconds = firstTimeStamp - start;
				int tStamp = 0;
				for (int sampleSize = 1; sampleCount > 0L; sampleSize++) 
				{
					int currentSampleCount = estimateSampleCount(sampleSize, estimatedSeconds);
					sampleCount -= currentSampleCount;
					estimatedSeconds += currentSampleCount * (int)loggingIntervalPanel.getValue();
					tStamp++;
				}
				// Integer division, so a run that fits without completing a full ring shows 0
				// wraps.
				wrapCountSpinner.setValue(tStamp / (blockCount + 1));
			}
		}
	}
	
	
	/**
	 * Rows that fit in one 4096-byte block (32768 bits) after its records: the first record's two
	 * variable fields, sized from the block index in the first parameter and elapsed seconds in
	 * the second, and a fixed cost for five records plus the end marker. Needs sensorBitTotal to
	 * be nonzero.
	 */
	private int estimateSampleCount(int sampleCount, long days)
	{
		int maxBits = 32768;
		// Block 1 needs 4 bits and 3600 seconds needs 12, so this is 16 in that case.
		int firstEventSize = bitWidthFor(sampleCount) + bitWidthFor(days);
		// Each of the five records costs the marker width plus 4 and 16 more bits, and the end
		// marker costs the marker width plus 4; a 16-bit first sensor gives 5 * 36 + 20 = 200.
		int overhead = 5 * (getFirstEnabledBitWidth() + 4 + 16) + (getFirstEnabledBitWidth() + 4);
		// Continuing the example with 40-bit rows: (32768 - 216) / 40 = 813 rows, truncated.
		return (maxBits - (firstEventSize + overhead)) / sensorBitTotal;
	}
	
	/**
	 * Clamps only the picker that changed, keeping creation no later than start, launch between
	 * creation and start, start between launch and an enabled stop, and stop no earlier than
	 * start.
	 */
	private void enforceTimeOrder(TimePicker source) 
	{
		Date creationTime = ((SpinnerDateModel)creationDatePicker.getModel()).getDate();
		Date launchTime = ((SpinnerDateModel)launchTimePicker.getModel()).getDate();
		Date startTime = ((SpinnerDateModel)startTimePicker.getModel()).getDate();
		Date stopTime = ((SpinnerDateModel)stopTimePicker.getModel()).getDate();
		if (source == creationDatePicker)
		{
			// Creation is checked against start, not launch; a launch before creation is clamped
			// when the launch picker changes.
			if (creationTime.after(startTime))
			{
				((SpinnerDateModel)creationDatePicker.getModel()).setValue(startTime);
			}
		}
		else if (source == launchTimePicker)
		{
			if (launchTime.before(creationTime))
			{
				((SpinnerDateModel)launchTimePicker.getModel()).setValue(creationTime);
				// Updates the local copy so the start check below uses the clamped launch time.
				launchTime = creationTime;
			}
			if (launchTime.after(startTime))
			{
				((SpinnerDateModel)launchTimePicker.getModel()).setValue(startTime);
			}
		}
		else if (source == startTimePicker)
		{
			if (startTime.before(launchTime))
			{
				((SpinnerDateModel)startTimePicker.getModel()).setValue(launchTime);
			}
			// The stop bound applies only when the stop picker is enabled, that is, in a
			// stop-by-time mode.
			if (stopTimePicker.isEnabled() && startTime.after(stopTime))
			{
				((SpinnerDateModel)startTimePicker.getModel()).setValue(stopTime);
			}
		}
		else if (stopTimePicker.isEnabled() && source == stopTimePicker)
		{
			if (stopTime.before(startTime))
			{
				// Flag raised so timePickerChanged does not recompute the estimate in the middle
				// of this programmatic change.
				adjustingStopTime = true;
				((SpinnerDateModel)stopTimePicker.getModel()).setValue(startTime);
				adjustingStopTime = false;
			}
		}
	}

	/**
	 * Thin wrapper that lets the static handlers request a memory refresh.
	 */
	final void refreshMemoryRemaining() 
	{
		updateMemoryRemaining();
	}

	// Handles a new selection in the logger type combo box.
	static void loggerTypeChanged(LargeDatafileGenerator generator, ActionEvent event)
	{
		// Rebuilds sensors for the new logger, which drops any channel sensors configured before.
		generator.updateSelectedLogger();
	}

	// Handles a change of one of the date pickers.
	static void timePickerChanged(LargeDatafileGenerator generator, ChangeEvent event)
	{
		// The event source tells enforceTimeOrder which picker moved, so only that one is clamped.
		TimePicker source = (TimePicker) event.getSource();
		generator.enforceTimeOrder(source);
		// The delay readout is updated only in On mode; startModeChanged sets it for Trigger.
		if (generator.startModeCombo.getSelectedItem().equals("On"))
		{
			Date launchTime = ((SpinnerDateModel)generator.launchTimePicker.getModel()).getDate();
			Date startTime = ((SpinnerDateModel)generator.startTimePicker.getModel()).getDate();
			int delaySeconds = (int) ((startTime.getTime() - launchTime.getTime()) / 1000L);
			// A zero delay is shown as 1, matching buildHeader, which writes 1 for On with no
			// delay.
			if (delaySeconds == 0)
			{
				delaySeconds = 1;
			}
			// A delay above 16777215 seconds moves the start picker to launch plus 16777215000 ms,
			// the furthest allowed; the label keeps its old value until that change is handled.
			if (delaySeconds > 16777215)
			{
				long latestStart = ((SpinnerDateModel)generator.launchTimePicker.getModel()).getDate().getTime() + 16777215000L;
				((SpinnerDateModel)generator.startTimePicker.getModel()).setValue(new Date(latestStart));
			}
			else
			{
				generator.delayValueLabel.setText(Integer.toString(delaySeconds));
			}
		}
		// Only start and stop changes affect the row count, and the flag skips the refresh while
		// enforceTimeOrder itself moves the stop picker.
		if ((source == generator.startTimePicker || source == generator.stopTimePicker) && !generator.adjustingStopTime)
		{
			generator.refreshMemoryRemaining();
		}
	}

	/**
	 * Applies the checkbox to slot 0's enabled flag when that slot holds a sensor whose type is
	 * not "None", then refreshes the totals; in every other case it unticks the box, so an
	 * unconfigured channel cannot be ticked.
	 */
	static void channel1EnableChanged(LargeDatafileGenerator generator, ActionEvent event)
	{
		if (generator.sensors != null)
		{
			if (generator.sensors[0] != null)
			{
				// A "None" sensor is the placeholder channelTypeChanged stores, and it stays
				// disabled.
				if (!generator.sensors[0].getSensorType().equals("None"))
				{
					generator.sensors[0].setEnabled(((JCheckBox) event.getSource()).isSelected());
					generator.updateTotalBitWidth();
					return;
				}
				((JCheckBox) event.getSource()).setSelected(false);
				// A null slot, as left by State or Event, also rejects the tick.
				return;
			}
			((JCheckBox) event.getSource()).setSelected(false);
			return;
		}
		((JCheckBox) event.getSource()).setSelected(false);
	}

	// Handles a new selection in one of the channel type combo boxes.
	static void channelTypeChanged(LargeDatafileGenerator generator, ActionEvent event)
	{
		// Does nothing while restoreSavedSettings selects types, so restore opens no dialog.
		if (!generator.updatingChannelCombo)
		{
			JComboBox source = (JComboBox) event.getSource();
			String channelType;
			if (source != null && (channelType = source.getSelectedItem().toString()) != null)
			{
				// Pulse opens a dialog seeded with the current interval; on OK the sensor for the
				// slot named by the combo is replaced, its box ticked, its edit button enabled and
				// the shared debounce taken from the dialog. On cancel nothing is changed.
				if (channelType.equals("Pulse"))
				{
					// The interval is truncated to int for the dialog.
					LDGPulseSensorDialog dialog = new LDGPulseSensorDialog((int) generator.loggingIntervalPanel.getValue());
					dialog.setVisible(true);
					if (dialog.getOKSelected())
					{
						if (source.getName().equals("comboBoxChannelType1"))
						{
							generator.channel1SettingsField.setText(dialog.getSensorSettings());
							generator.channel1CheckBox.setSelected(true);
							generator.channel1EditButton.setEnabled(true);
							generator.sensors[0] = new PulseSensor(generator, dialog.getSelectedSensor(), dialog.getSelectedSensorID(), dialog.getDataMode(), dialog.getDataValue(), dialog.getMinimumDataValue(), dialog.getMaximumFrequency(), dialog.getBitWidth());
							generator.sensors[0].setEnabled(true);
							// The debounce value is shared, so configuring any channel changes it
							// for every pulse channel.
							generator.debounceLockout = Integer.toString(dialog.getDebounceLockout());
						}
						else if (source.getName().equals("comboBoxChannelType2"))
						{
							generator.channel2SettingsField.setText(dialog.getSensorSettings());
							generator.channel2CheckBox.setSelected(true);
							generator.channel2EditButton.setEnabled(true);
							generator.sensors[1] = new PulseSensor(generator, dialog.getSelectedSensor(), dialog.getSelectedSensorID(), dialog.getDataMode(), dialog.getDataValue(), dialog.getMinimumDataValue(), dialog.getMaximumFrequency(), dialog.getBitWidth());
							generator.sensors[1].setEnabled(true);
							generator.debounceLockout = Integer.toString(dialog.getDebounceLockout());
						}
						else if (source.getName().equals("comboBoxChannelType3"))
						{
							generator.channel3SettingsField.setText(dialog.getSensorSettings());
							generator.channel3CheckBox.setSelected(true);
							generator.channel3EditButton.setEnabled(true);
							generator.sensors[2] = new PulseSensor(generator, dialog.getSelectedSensor(), dialog.getSelectedSensorID(), dialog.getDataMode(), dialog.getDataValue(), dialog.getMinimumDataValue(), dialog.getMaximumFrequency(), dialog.getBitWidth());
							generator.sensors[2].setEnabled(true);
							generator.debounceLockout = Integer.toString(dialog.getDebounceLockout());
						}
						else if (source.getName().equals("comboBoxChannelType4"))
						{
							generator.channel4SettingsField.setText(dialog.getSensorSettings());
							generator.channel4CheckBox.setSelected(true);
							generator.channel4EditButton.setEnabled(true);
							generator.sensors[3] = new PulseSensor(generator, dialog.getSelectedSensor(), dialog.getSelectedSensorID(), dialog.getDataMode(), dialog.getDataValue(), dialog.getMinimumDataValue(), dialog.getMaximumFrequency(), dialog.getBitWidth());
							generator.sensors[3].setEnabled(true);
							generator.debounceLockout = Integer.toString(dialog.getDebounceLockout());
						}
					}
				}
				else if (channelType.equals("State"))
				{
					// State and Event tick the box but clear the slot to null, so the channel adds
					// no bits and the header writes it as a disabled channel.
					if (source.getName().equals("comboBoxChannelType1"))
					{
						generator.channel1CheckBox.setSelected(true);
						generator.sensors[0] = null;
					}
					else if (source.getName().equals("comboBoxChannelType2"))
					{
						generator.channel2CheckBox.setSelected(true);
						generator.sensors[1] = null;
					}
					else if (source.getName().equals("comboBoxChannelType3"))
					{
						generator.channel3CheckBox.setSelected(true);
						generator.sensors[2] = null;
					}
					else if (source.getName().equals("comboBoxChannelType4"))
					{
						generator.channel4CheckBox.setSelected(true);
						generator.sensors[3] = null;
					}
				}
				else if (channelType.equals("Event"))
				{
					if (source.getName().equals("comboBoxChannelType1"))
					{
						generator.channel1CheckBox.setSelected(true);
						generator.sensors[0] = null;
					}
					else if (source.getName().equals("comboBoxChannelType2"))
					{
						generator.channel2CheckBox.setSelected(true);
						generator.sensors[1] = null;
					}
					else if (source.getName().equals("comboBoxChannelType3"))
					{
						generator.channel3CheckBox.setSelected(true);
						generator.sensors[2] = null;
					}
					else if (source.getName().equals("comboBoxChannelType4"))
					{
						generator.channel4CheckBox.setSelected(true);
						generator.sensors[3] = null;
					}
				}
				else if (channelType.equals("Runtime"))
				{
					// Uses a fixed 60 instead of the current interval, unlike the pulse dialog.
					LDGRuntimeSensorDialog dialog = new LDGRuntimeSensorDialog(60L);
					dialog.setVisible(true);
					if (dialog.getOKSelected())
					{
						if (source.getName().equals("comboBoxChannelType1"))
						{
							generator.channel1CheckBox.setSelected(true);
							generator.channel1EditButton.setEnabled(true);
							generator.sensors[0] = new RuntimeSensor(generator, dialog.getSelectedSensor(), dialog.getSensorTypeByte(), dialog.getDataMode(), dialog.getDataValue(), dialog.getMinimumDataValue(), dialog.getBitWidth());
						}
						else if (source.getName().equals("comboBoxChannelType2"))
						{
							generator.channel2CheckBox.setSelected(true);
							generator.channel2EditButton.setEnabled(true);
						}
						else if (source.getName().equals("comboBoxChannelType3"))
						{
							generator.channel3CheckBox.setSelected(true);
							generator.channel3EditButton.setEnabled(true);
						}
						else if (source.getName().equals("comboBoxChannelType4"))
						{
							generator.channel4CheckBox.setSelected(true);
							generator.channel4EditButton.setEnabled(true);
						}
					}
				}
				else if (channelType.equals("None") && source.getName() != null)
				{
					if (source.getName().equals("comboBoxChannelType1"))
					{
						generator.channel1CheckBox.setSelected(false);
						generator.channel1SettingsField.setText("");
						generator.channel1EditButton.setEnabled(false);
						// Choosing None stores a disabled placeholder sensor of width 0 rather
						// than null, which the enable handler recognises by its "None" type.
						generator.sensors[0] = new Sensor(generator, "None", "None", (byte) 0x00, "None", 0L, 0L, 0);
						generator.sensors[0].setEnabled(false);
					}
					else if (source.getName().equals("comboBoxChannelType2"))
					{
						generator.channel2CheckBox.setSelected(false);
						generator.channel2SettingsField.setText("");
						generator.channel2EditButton.setEnabled(false);
						generator.sensors[1] = new Sensor(generator, "None", "None", (byte) 0x00, "None", 0L, 0L, 0);
						generator.sensors[1].setEnabled(false);
					}
					else if (source.getName().equals("comboBoxChannelType3"))
					{
						generator.channel3CheckBox.setSelected(false);
						generator.channel3SettingsField.setText("");
						generator.channel3EditButton.setEnabled(false);
						generator.sensors[2] = new Sensor(generator, "None", "None", (byte) 0x00, "None", 0L, 0L, 0);
						generator.sensors[2].setEnabled(false);
					}
					else if (source.getName().equals("comboBoxChannelType4"))
					{
						generator.channel4CheckBox.setSelected(false);
						generator.channel4SettingsField.setText("");
						generator.channel4EditButton.setEnabled(false);
						generator.sensors[3] = new Sensor(generator, "None", "None", (byte) 0x00, "None", 0L, 0L, 0);
						generator.sensors[3].setEnabled(false);
					}
				}
			}
			// Runs after every handled type change, including cancelled dialogs, keeping the
			// totals in step with the sensors array.
			generator.updateTotalBitWidth();
		}
	}

	// Handles a press of one of the channel edit buttons.
	static void editChannelPressed(LargeDatafileGenerator generator, ActionEvent event)
	{
		// Dispatches by the button's name; a button only acts when its channel combo shows Pulse,
		// and the slot must then hold a PulseSensor for the casts below.
		JButton source = (JButton) event.getSource();
		if (source != null)
		{
			if (source.getName().equals("buttonEditChannel1"))
			{
				// The dialog is seeded from the current sensor and the shared debounce; on OK the
				// sensor is replaced but keeps the enabled state captured before the dialog
				// opened.
				if (generator.channel1TypeCombo.getSelectedItem().toString().equals("Pulse"))
				{
					long loggingInterval = (long) generator.loggingIntervalPanel.getValue();
					String sensorName = generator.sensors[0].getSensorName();
					String dataMode = generator.sensors[0].getDataMode();
					long dataValue = generator.sensors[0].getDataValue();
					long minimumDataValue = generator.sensors[0].getMinimumDataValue();
					int lockout = Integer.parseInt(generator.debounceLockout);
					int maximumFrequency = ((PulseSensor) generator.sensors[0]).getMaximumFrequency();
					boolean enabled = generator.sensors[0].getEnabled();
					LDGPulseSensorDialog dialog = new LDGPulseSensorDialog(loggingInterval, sensorName, dataMode, dataValue, minimumDataValue, lockout, maximumFrequency);
					dialog.setVisible(true);
					if (dialog.getOKSelected())
					{
						generator.channel1SettingsField.setText(dialog.getSensorSettings());
						generator.sensors[0] = new PulseSensor(generator, dialog.getSelectedSensor(), dialog.getSelectedSensorID(), dialog.getDataMode(), dialog.getDataValue(), dialog.getMinimumDataValue(), dialog.getMaximumFrequency(), dialog.getBitWidth());
						// Preserves the old enabled flag, so editing an unticked channel does not
						// enable it.
						generator.sensors[0].setEnabled(enabled);
						generator.debounceLockout = Integer.toString(dialog.getDebounceLockout());
					}
				}
			}
			else if (source.getName().equals("buttonEditChannel2"))
			{
				if (generator.channel2TypeCombo.getSelectedItem().toString().equals("Pulse"))
				{
					long loggingInterval = (long) generator.loggingIntervalPanel.getValue();
					String sensorName = generator.sensors[1].getSensorName();
					String dataMode = generator.sensors[1].getDataMode();
					long dataValue = generator.sensors[1].getDataValue();
					long minimumDataValue = generator.sensors[1].getMinimumDataValue();
					int lockout = Integer.parseInt(generator.debounceLockout);
					int maximumFrequency = ((PulseSensor) generator.sensors[1]).getMaximumFrequency();
					boolean enabled = generator.sensors[1].getEnabled();
					LDGPulseSensorDialog dialog = new LDGPulseSensorDialog(loggingInterval, sensorName, dataMode, dataValue, minimumDataValue, lockout, maximumFrequency);
					dialog.setVisible(true);
					if (dialog.getOKSelected())
					{
						generator.channel2SettingsField.setText(dialog.getSensorSettings());
						generator.sensors[1] = new PulseSensor(generator, dialog.getSelectedSensor(), dialog.getSelectedSensorID(), dialog.getDataMode(), dialog.getDataValue(), dialog.getMinimumDataValue(), dialog.getMaximumFrequency(), dialog.getBitWidth());
						generator.sensors[1].setEnabled(enabled);
						generator.debounceLockout = Integer.toString(dialog.getDebounceLockout());
					}
				}
			}
			else if (source.getName().equals("buttonEditChannel3"))
			{
				if (generator.channel3TypeCombo.getSelectedItem().toString().equals("Pulse"))
				{
					long loggingInterval = (long) generator.loggingIntervalPanel.getValue();
					String sensorName = generator.sensors[2].getSensorName();
					String dataMode = generator.sensors[2].getDataMode();
					long dataValue = generator.sensors[2].getDataValue();
					long minimumDataValue = generator.sensors[2].getMinimumDataValue();
					int lockout = Integer.parseInt(generator.debounceLockout);
					int maximumFrequency = ((PulseSensor) generator.sensors[2]).getMaximumFrequency();
					boolean enabled = generator.sensors[2].getEnabled();
					LDGPulseSensorDialog dialog = new LDGPulseSensorDialog(loggingInterval, sensorName, dataMode, dataValue, minimumDataValue, lockout, maximumFrequency);
					dialog.setVisible(true);
					if (dialog.getOKSelected())
					{
						generator.channel3SettingsField.setText(dialog.getSensorSettings());
						generator.sensors[2] = new PulseSensor(generator, dialog.getSelectedSensor(), dialog.getSelectedSensorID(), dialog.getDataMode(), dialog.getDataValue(), dialog.getMinimumDataValue(), dialog.getMaximumFrequency(), dialog.getBitWidth());
						generator.sensors[2].setEnabled(enabled);
						generator.debounceLockout = Integer.toString(dialog.getDebounceLockout());
					}
				}
			}
			else if (source.getName().equals("buttonEditChannel4") && generator.channel4TypeCombo.getSelectedItem().toString().equals("Pulse"))
			{
				long loggingInterval = (long) generator.loggingIntervalPanel.getValue();
				String sensorName = generator.sensors[3].getSensorName();
				String dataMode = generator.sensors[3].getDataMode();
				long dataValue = generator.sensors[3].getDataValue();
				long minimumDataValue = generator.sensors[3].getMinimumDataValue();
				int lockout = Integer.parseInt(generator.debounceLockout);
				int maximumFrequency = ((PulseSensor) generator.sensors[3]).getMaximumFrequency();
				boolean enabled = generator.sensors[3].getEnabled();
				LDGPulseSensorDialog dialog = new LDGPulseSensorDialog(loggingInterval, sensorName, dataMode, dataValue, minimumDataValue, lockout, maximumFrequency);
				dialog.setVisible(true);
				if (dialog.getOKSelected())
				{
					generator.channel4SettingsField.setText(dialog.getSensorSettings());
					generator.sensors[3] = new PulseSensor(generator, dialog.getSelectedSensor(), dialog.getSelectedSensorID(), dialog.getDataMode(), dialog.getDataValue(), dialog.getMinimumDataValue(), dialog.getMaximumFrequency(), dialog.getBitWidth());
					generator.sensors[3].setEnabled(enabled);
					generator.debounceLockout = Integer.toString(dialog.getDebounceLockout());
				}
			}
		}
		// Runs even when no button matched or the dialog was cancelled.
		generator.updateTotalBitWidth();
	}

	/**
	 * Same rule as channel1EnableChanged, applied to slot 1.
	 */
	static void channel2EnableChanged(LargeDatafileGenerator generator, ActionEvent event)
	{
		if (generator.sensors != null)
		{
			if (generator.sensors[1] != null)
			{
				if (!generator.sensors[1].getSensorType().equals("None"))
				{
					generator.sensors[1].setEnabled(((JCheckBox) event.getSource()).isSelected());
					generator.updateTotalBitWidth();
					return;
				}
				((JCheckBox) event.getSource()).setSelected(false);
				return;
			}
			((JCheckBox) event.getSource()).setSelected(false);
			return;
		}
		((JCheckBox) event.getSource()).setSelected(false);
	}

	/**
	 * Same rule as channel1EnableChanged, applied to slot 2.
	 */
	static void channel3EnableChanged(LargeDatafileGenerator generator, ActionEvent event)
	{
		if (generator.sensors != null)
		{
			if (generator.sensors[2] != null)
			{
				if (!generator.sensors[2].getSensorType().equals("None"))
				{
					generator.sensors[2].setEnabled(((JCheckBox) event.getSource()).isSelected());
					generator.updateTotalBitWidth();
					return;
				}
				((JCheckBox) event.getSource()).setSelected(false);
				return;
			}
			((JCheckBox) event.getSource()).setSelected(false);
			return;
		}
		((JCheckBox) event.getSource()).setSelected(false);
	}

	/**
	 * Same rule as channel1EnableChanged, applied to slot 3.
	 */
	static void channel4EnableChanged(LargeDatafileGenerator generator, ActionEvent event)
	{
		if (generator.sensors != null)
		{
			if (generator.sensors[3] != null)
			{
				if (!generator.sensors[3].getSensorType().equals("None"))
				{
					generator.sensors[3].setEnabled(((JCheckBox) event.getSource()).isSelected());
					generator.updateTotalBitWidth();
					return;
				}
				((JCheckBox) event.getSource()).setSelected(false);
				return;
			}
			((JCheckBox) event.getSource()).setSelected(false);
			return;
		}
		((JCheckBox) event.getSource()).setSelected(false);
	}

	// The battery sensor sits right after the logger's channels.
	static void logBatteryChanged(LargeDatafileGenerator generator, ActionEvent event)
	{
		// With no sensors array the box is unticked; with one, the box's state goes straight to
		// the battery slot.
		if (generator.sensors != null)
		{
			DataRangeOption logger = generator.selectedLogger;
			// Width 4 gives slot 4 and width 1 gives slot 1, matching the arrays built by
			// updateSelectedLogger.
			int batteryIndex = logger.width;
			if (generator.sensors[batteryIndex] != null)
			{
				generator.sensors[batteryIndex].setEnabled(((JCheckBox) event.getSource()).isSelected());
				generator.updateTotalBitWidth();
			}
			return;
		}
		((JCheckBox) event.getSource()).setSelected(false);
	}

	/**
	 * Ignores a combo with no selection. On enables the start picker, corrects the launch time
	 * when the start is earlier or too far ahead, and shows the delay; At Interval only enables
	 * the picker; Trigger shows a delay of 0.
	 */
	static void startModeChanged(LargeDatafileGenerator generator, ItemEvent event)
	{
		if (generator.startModeCombo.getSelectedIndex() >= 0)
		{
			String startMode = (String) generator.startModeCombo.getSelectedItem();
			Date startTime = ((SpinnerDateModel)generator.startTimePicker.getModel()).getDate();
			Date launchTime = ((SpinnerDateModel)generator.launchTimePicker.getModel()).getDate();
			// Mode names are compared as exact strings, so they must match the combo model.
			if (startMode.equals("On"))
			{
				generator.startTimePicker.setEnabled(true);
				long delaySeconds = (startTime.getTime() - launchTime.getTime()) / 1000L;
				// Both corrections move the launch time to the start time rather than moving the
				// start.
				if (startTime.before(launchTime))
				{
					JOptionPane.showMessageDialog(generator, "Start Time cannot be before the Current Time", "Time Correction", JOptionPane.WARNING_MESSAGE);
					((SpinnerDateModel)generator.launchTimePicker.getModel()).setValue(startTime);
				}
				else if (delaySeconds > 16777215L)
				{
					JOptionPane.showMessageDialog(generator, "Difference between Start Time and Launch Time cannot be > 16,777,215 seconds", "Time Correction", JOptionPane.WARNING_MESSAGE);
					((SpinnerDateModel)generator.launchTimePicker.getModel()).setValue(startTime);
				}
				// A zero delay is shown as 1 for the same reason as in timePickerChanged.
				if (delaySeconds == 0L)
				{
					generator.delayValueLabel.setText("1");
					return;
				}
				generator.delayValueLabel.setText(Long.toString(delaySeconds));
				return;
			}
			if (startMode.equals("At Interval"))
			{
				generator.startTimePicker.setEnabled(true);
				return;
			}
			if (startMode.equals("Trigger"))
			{
				// The start picker keeps its current enabled state; buildHeader writes 0 for a
				// Trigger start regardless of the picked time.
				generator.delayValueLabel.setText("0");
			}
		}
	}

	/**
	 * Delegates to updateStopModeState, which enables or disables the stop controls and recomputes
	 * the estimate.
	 */
	static void stopModeChanged(LargeDatafileGenerator generator, ItemEvent event)
	{
		generator.updateStopModeState();
	}

	/**
	 * Copies the checkbox into wrapMode, enables the wrap count controls to match, and recomputes
	 * the estimate with the new block size.
	 */
	static void wrapModeChanged(LargeDatafileGenerator generator, ActionEvent event)
	{
		generator.wrapMode = generator.wrapModeCheckBox.isSelected();
		generator.wrapCountSpinner.setEnabled(generator.wrapMode);
		generator.wrapCountLabel.setEnabled(generator.wrapMode);
		generator.wrapCountSpinner.setEnabled(generator.wrapMode);
		generator.wrapCountLabel.setEnabled(generator.wrapMode);
		// The estimate uses 4096-byte blocks when wrapping and 2048 otherwise, so it must be
		// recomputed after the flag changes.
		generator.updateMemoryRemaining();
	}

	/**
	 * Unregisters the interval observer and closes the dialog without building a file or saving
	 * settings.
	 */
	static void cancelPressed(LargeDatafileGenerator generator, ActionEvent event)
	{
		// Must run before dispose, since the observable outlives this dialog.
		LoggingIntervalChangeObservable.getInstance().deleteObserver(generator.loggingIntervalObserver);
		generator.dispose();
	}

	// Builds the datafile, asks where to write it and saves the dialog settings.
	static void createFilePressed(LargeDatafileGenerator generator, ActionEvent event)
	{
		// The observer is removed first, before any building.
		LoggingIntervalChangeObservable.getInstance().deleteObserver(generator.loggingIntervalObserver);
		if (((String) generator.startModeCombo.getSelectedItem()).contains("Trigger"))
		{
			// Raised only here, so the trigger event appears only in files made for a Trigger
			// start.
			generator.triggerPending = true;
		}
		generator.headerBytes = generator.buildHeader();
		// A null header means an error was already shown; the dialog stays open for correction.
		if (generator.headerBytes != null)
		{
			// Reads wrapMode rather than the checkbox, so the choice is the one last handled by
			// wrapModeChanged.
			if (generator.wrapMode)
			{
				generator.datafileBytes = generator.buildWrappedDatafile(generator.headerBytes);
			}
			else
			{
				generator.datafileBytes = generator.buildDatafile(generator.headerBytes);
			}
			if (generator.datafileBytes != null)
			{
				byte[] fileBytes = generator.datafileBytes;
				chooseFile:
				{
					String filePath;
					File file;
					// A native file dialog on the Mac, a Swing chooser elsewhere; both append the
					// expected extension when the name has none or a different one, so "data.txt"
					// becomes "data.txt" plus that extension.
					if (OnsetSystem.isMacintosh())
					{
						FileDialog dialog = new FileDialog(generator, "HOBO files", FileDialog.SAVE);
						dialog.setFilenameFilter(new HoboFilenameFilter(new String[] {"hobo"}));
						dialog.setVisible(true);
						if (dialog.getFile() == null)
						{
							break chooseFile;
						}
						filePath = dialog.getDirectory() + dialog.getFile();
						// Only the text after the last dot is compared, case-insensitively.
						int extensionIndex = filePath.lastIndexOf(".");
						if (extensionIndex == -1)
						{
							filePath = filePath + ".hobo";
						}
						else if (filePath.substring(extensionIndex).compareToIgnoreCase(".hobo") != 0)
						{
							filePath = filePath + ".hobo";
						}
						file = new File(filePath);
					}
					else
					{
						JFileChooser chooser = new JFileChooser();
						chooser.setFileFilter(new FileNameExtensionFilter("HOBO files", "hobo"));
						// Only an explicit cancel skips writing; leaving the chooser breaks out of
						// the labelled block, and the settings are still saved.
						if (chooser.showOpenDialog(generator) == JFileChooser.CANCEL_OPTION)
						{
							break chooseFile;
						}
						// On this path, file starts as the chooser's selection and is rebuilt once
						// ".hobo" is appended, so the exists check below looks at the file that
						// will actually be written.
						file = chooser.getSelectedFile();
						filePath = file.getAbsolutePath();
						int extensionIndex = filePath.lastIndexOf(".");
						if (extensionIndex == -1)
						{
							filePath = filePath + ".hobo";
						}
						else if (filePath.substring(extensionIndex).compareToIgnoreCase(".hobo") != 0)
						{
							filePath = filePath + ".hobo";
						}
						file = new File(filePath);
					}
					// Any answer other than No overwrites the existing file, including closing the
					// confirmation box.
					if (file != null && filePath != null && (!file.exists() || JOptionPane.showConfirmDialog(generator, "Are you sure you want to overwrite this file?", "File exists", JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION))
					{
						writeFile(filePath, fileBytes);
					}
				}
				// Settings are saved whether or not a file was chosen or written.
				String savedSettingsFilePath = getSettingsFilePath();
				try
				{
					// The whole state object is serialized through the JavaBeans XML encoder, so
					// SaveLDGState needs matching getters and setters for restore to read it back.
					XMLEncoder outStream = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(savedSettingsFilePath)));
					SaveLDGState state = new SaveLDGState();
					SelectableItem selection = (SelectableItem) generator.loggerTypeCombo.getSelectedItem();
					DataRangeOption logger = (DataRangeOption) selection.value;
					state.setLoggerName(logger.label);
					state.setSerialNumber(generator.serialNumberField.getText());
					state.setDeploymentNumber(generator.deploymentNumberField.getText());
					state.setBatteryVoltage(generator.batteryVoltageField.getText());
					state.setDebounceLockout(generator.debounceLockout);
					state.setCreationDate(((SpinnerDateModel)generator.creationDatePicker.getModel()).getDate().getTime());
					state.setLaunchDate(((SpinnerDateModel)generator.launchTimePicker.getModel()).getDate().getTime());
					state.setStartDate(((SpinnerDateModel)generator.startTimePicker.getModel()).getDate().getTime());
					state.setStopDate(((SpinnerDateModel)generator.stopTimePicker.getModel()).getDate().getTime());
					state.setLoggingInterval((long) generator.loggingIntervalPanel.getValue());
					state.setStartMode((String) generator.startModeCombo.getSelectedItem());
					state.setStopMode((String) generator.stopModeCombo.getSelectedItem());
					TimeZoneOption tzo = (TimeZoneOption) generator.timeZoneCombo.getSelectedItem();
					state.setTimeZoneID(tzo.timeZoneID);
					state.setWrapMode(generator.wrapModeCheckBox.isSelected());
					state.setUseDST(generator.daylightSavingCheckBox.isSelected());
					state.setUseStealthMode(generator.stealthModeCheckBox.isSelected());
					state.setLogBattery(generator.logBatteryCheckBox.isSelected());
					Sensor[] sensors = generator.sensors;
					if (sensors != null)
					{
						// A configured channel stores its type, mode, max value and width; the min
						// value is stored only for non-Constant modes. Pulse sensors also store
						// name, selector byte and frequency, while any other type is reset to
						// "None" with blank values, so restore rebuilds only pulse channels.
						if (sensors[0] != null && !sensors[0].getSensorType().equals("None"))
						{
							state.setChannel1Type(sensors[0].getSensorType());
							state.setChannel1DataMode(sensors[0].getDataMode());
							state.setChannel1MaxValue(Long.toString(sensors[0].getDataValue()));
							state.setChannel1BitWidth(sensors[0].getBitWidth());
							// Constant mode stores "0" as the minimum.
							if (!sensors[0].getDataMode().equals("Constant"))
							{
								state.setChannel1MinValue(Long.toString(sensors[0].getMinimumDataValue()));
							}
							else
							{
								state.setChannel1MinValue("0");
							}
							if (sensors[0].getSensorType().equals("Pulse"))
							{
								state.setChannel1Sensor(sensors[0].getSensorName());
								state.setChannel1SensorSelector(sensors[0].getSelectedSensorByte());
								state.setChannel1MaxFrequency(Integer.toString(((PulseSensor) sensors[0]).getMaximumFrequency()));
							}
							else
							{
								// An empty sensor name makes restoreSavedSettings skip rebuilding
								// this channel.
								state.setChannel1Sensor("");
								state.setChannel1MaxFrequency("0");
								state.setChannel1Type("None");
								state.setChannel1DataMode("");
								state.setChannel1MaxValue("0");
								state.setChannel1MinValue("0");
								state.setChannel1BitWidth(0);
							}
							state.setChannel1Enabled(sensors[0].getEnabled());
						}
						else
						{
							// The first setChannel1Sensor("None") is immediately replaced with "".
							// restoreSavedSettings treats neither value as a pulse sensor to
							// rebuild.
							state.setChannel1Sensor("None");
							state.setChannel1Enabled(false);
							state.setChannel1Sensor("");
							state.setChannel1SensorSelector((byte) 0);
							state.setChannel1MaxFrequency("0");
							state.setChannel1Type("");
							state.setChannel1DataMode("");
							state.setChannel1MaxValue("0");
							state.setChannel1MinValue("0");
							state.setChannel1BitWidth(0);
						}
						if (sensors[1] != null && !sensors[1].getSensorType().equals("None"))
						{
							state.setChannel2Type(sensors[1].getSensorType());
							state.setChannel2DataMode(sensors[1].getDataMode());
							state.setChannel2MaxValue(Long.toString(sensors[1].getDataValue()));
							state.setChannel2BitWidth(sensors[1].getBitWidth());
							if (!sensors[1].getDataMode().equals("Constant"))
							{
								state.setChannel2MinValue(Long.toString(sensors[1].getMinimumDataValue()));
							}
							else
							{
								state.setChannel2MinValue("0");
							}
							if (sensors[1].getSensorType().equals("Pulse"))
							{
								state.setChannel2Sensor(sensors[1].getSensorName());
								state.setChannel2SensorSelector(sensors[1].getSelectedSensorByte());
								state.setChannel2MaxFrequency(Integer.toString(((PulseSensor) sensors[1]).getMaximumFrequency()));
							}
							else
							{
								state.setChannel2Sensor("");
								state.setChannel2MaxFrequency("0");
								state.setChannel2Type("None");
								state.setChannel2DataMode("");
								state.setChannel2MaxValue("0");
								state.setChannel2MinValue("0");
								state.setChannel2BitWidth(0);
							}
							state.setChannel2Enabled(sensors[1].getEnabled());
						}
						else
						{
							state.setChannel2Sensor("None");
							state.setChannel2Enabled(false);
							state.setChannel2Sensor("");
							state.setChannel2SensorSelector((byte) 0);
							state.setChannel2MaxFrequency("0");
							state.setChannel2Type("None");
							state.setChannel2DataMode("");
							state.setChannel2MaxValue("0");
							state.setChannel2MinValue("0");
							state.setChannel2BitWidth(0);
						}
						if (sensors[2] != null && !sensors[2].getSensorType().equals("None"))
						{
							state.setChannel3Type(sensors[2].getSensorType());
							state.setChannel3DataMode(sensors[2].getDataMode());
							state.setChannel3MaxValue(Long.toString(sensors[2].getDataValue()));
							state.setChannel3BitWidth(sensors[2].getBitWidth());
							if (!sensors[2].getDataMode().equals("Constant"))
							{
								state.setChannel3MinValue(Long.toString(sensors[2].getMinimumDataValue()));
							}
							else
							{
								state.setChannel3MinValue("0");
							}
							if (sensors[2].getSensorType().equals("Pulse"))
							{
								state.setChannel3Sensor(sensors[2].getSensorName());
								state.setChannel3SensorSelector(sensors[2].getSelectedSensorByte());
								state.setChannel3MaxFrequency(Integer.toString(((PulseSensor) sensors[2]).getMaximumFrequency()));
							}
							else
							{
								state.setChannel3Sensor("");
								state.setChannel3MaxFrequency("0");
								state.setChannel3Type("None");
								state.setChannel3DataMode("");
								state.setChannel3MaxValue("0");
								state.setChannel3MinValue("0");
								state.setChannel3BitWidth(0);
							}
							state.setChannel3Enabled(sensors[2].getEnabled());
						}
						else
						{
							state.setChannel3Sensor("None");
							state.setChannel3Enabled(false);
							state.setChannel3Sensor("");
							state.setChannel3SensorSelector((byte) 0);
							state.setChannel3MaxFrequency("0");
							state.setChannel3Type("None");
							state.setChannel3DataMode("");
							state.setChannel3MaxValue("0");
							state.setChannel3MinValue("0");
							state.setChannel3BitWidth(0);
						}
						if (sensors[3] != null && !sensors[3].getSensorType().equals("None"))
						{
							state.setChannel4Type(sensors[3].getSensorType());
							state.setChannel4DataMode(sensors[3].getDataMode());
							state.setChannel4MaxValue(Long.toString(sensors[3].getDataValue()));
							state.setChannel4BitWidth(sensors[3].getBitWidth());
							if (!sensors[3].getDataMode().equals("Constant"))
							{
								state.setChannel4MinValue(Long.toString(sensors[3].getMinimumDataValue()));
							}
							else
							{
								state.setChannel4MinValue("0");
							}
							if (sensors[3].getSensorType().equals("Pulse"))
							{
								state.setChannel4Sensor(sensors[3].getSensorName());
								state.setChannel4SensorSelector(sensors[3].getSelectedSensorByte());
								state.setChannel4MaxFrequency(Integer.toString(((PulseSensor) sensors[3]).getMaximumFrequency()));
							}
							else
							{
								state.setChannel4Sensor("");
								state.setChannel4MaxFrequency("0");
								state.setChannel4Type("None");
								state.setChannel4DataMode("");
								state.setChannel4MaxValue("0");
								state.setChannel4MinValue("0");
								state.setChannel4BitWidth(0);
							}
							state.setChannel4Enabled(sensors[3].getEnabled());
						}
						else
						{
							state.setChannel4Sensor("None");
							state.setChannel4Enabled(false);
							state.setChannel4Sensor("");
							state.setChannel4SensorSelector((byte) 0);
							state.setChannel4MaxFrequency("0");
							state.setChannel4Type("None");
							state.setChannel4DataMode("");
							state.setChannel4MaxValue("0");
							state.setChannel4MinValue("0");
							state.setChannel4BitWidth(0);
						}
					}
					else
					{
						// With no sensors array only the sensor names and enabled flags are set;
						// the other channel fields keep whatever values SaveLDGState starts with.
						state.setChannel1Sensor("None");
						state.setChannel1Enabled(false);
						state.setChannel2Sensor("None");
						state.setChannel2Enabled(false);
						state.setChannel3Sensor("None");
						state.setChannel3Enabled(false);
						state.setChannel4Sensor("None");
						state.setChannel4Enabled(false);
					}
					// The encoder writes and closes here; an exception before close leaves the
					// stream open and shows only a generic message.
					outStream.writeObject(state);
					outStream.close();
				}
				catch (Exception e1)
				{
					JOptionPane.showMessageDialog(generator, "Error saving state of this dialog");
				}
				// Closes the dialog even when saving failed; the failure was already reported.
				generator.dispose();
			}
		}
	}

	/**
	 * Multiplies in int before widening, so large products wrap: 65536 * 65536 gives 0 and thus 4,
	 * and a product that wraps negative gives 0.
	 */
	static int bitWidthForProduct(LargeDatafileGenerator generator, int first, int second)
	{
		return bitWidthFor(first * second);
	}

}
