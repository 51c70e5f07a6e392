/*
 * Edits the advanced sensor settings of each launch channel through one shared form. A channel
 * combo box chooses which SensorChannelSettings entry the form shows, and showChannel fills the
 * controls from it while currentSettings is null. Handlers write the user's changes into
 * currentSettings as they happen, while keepFrequency keeps the typed frequency on a channel
 * switch and on Save. The lockout interval is one value for the whole launch: it is tracked in
 * lockoutSeconds and read back from the presets panel on Save. Save applies only the changed
 * channels and sets saved; Cancel and closing the window leave it false, as wasSaved reports.
 */
package Milebex.launch;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.UIMessageLibrary;

import RalreVan.OChannel;
import RalreVan.OLaunchParameters;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.PresetsCustomPanel.PresetEntry;
import beltarix.hobonodemanager.TimeSpinnerPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import Milebex.Milebex;
import java.awt.Color;
import java.text.DecimalFormat;
import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Advanced sensor settings of a launch, one channel at a time: the lockout of pulse and event
 * channels and the lockout interval they share, the maximum pulse frequency of a variable-rate
 * pulse sensor, and the calibration mode of state sensors. Changes reach the sensors only on Save.
 */
public class AdvancedLaunchDialog extends ODialog
{
	static ResourceBundle launchStrings = ResourceBundle.getBundle("Milebex/Launch");

	static Logger logger = Logger.getLogger(LaunchPanel.class);

	/**
	 * Divisor that turns the launch's lockout milliseconds into seconds; it is a double so
	 * fractions are kept.
	 */
	final double millisPerSecond = 1000d;

	/**
	 * The launch parameters whose lockout interval Save overwrites.
	 */
	OLaunchParameters lockoutSettings;
	double lockoutSeconds;
	double maxPulseFrequencyLimit;
	/** Upper bound the frequency field's verifier accepts. */
	double maxDoubleValue;

	PresetsCustomPanel lockoutPresetsPanel = new PresetsCustomPanel();
	TimeSpinnerPanel lockoutCustomPanel = new TimeSpinnerPanel();
	/**
	 * The seconds spinner of lockoutCustomPanel, assigned in the constructor; its editor's text
	 * field gets a SpinnerValueListener.
	 */
	JSpinner valueSpinner;
	JCheckBox autoCalibrationCheckBox = new JCheckBox();
	JComboBox calibrationModeComboBox = new JComboBox(OChannel.STATE_CALIBRATION.values());

	private JComboBox channelComboBox = new JComboBox();
	private JCheckBox lockoutCheckBox = new JCheckBox();
	private JFormattedTextField frequencyField = new JFormattedTextField(Double.valueOf(0d));
	private JButton helpButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton saveButton = new JButton();
	/**
	 * The channel the form currently edits. It is null while showChannel fills the form and when
	 * there are no channels, so the handlers then write nothing.
	 */
	private SensorChannelSettings currentSettings;
	/**
	 * Set only by Save and read through wasSaved.
	 */
	private boolean saved = false;

	public AdvancedLaunchDialog(JDialog parent, OLaunchParameters params, TreeMap detailsByIndex, LoggerMemoryModel memoryModel, int maxPulseFrequency, int defaultPulseFrequency)
	{
		super(parent, launchStrings.getString("advanced.title"), true);
		this.lockoutSettings = params;
		// For example, 90000 ms gives 90.0 seconds.
		this.lockoutSeconds = params.getLockoutMilliseconds() / millisPerSecond;
		// A positive device limit wins; otherwise the default applies, so a limit of 0 with a
		// default of 120 gives 120.
		this.maxPulseFrequencyLimit = maxPulseFrequency > 0 ? maxPulseFrequency : defaultPulseFrequency;
		// When both values are non-positive, the verifier has no practical upper bound.
		this.maxDoubleValue = maxPulseFrequencyLimit > 0 ? maxPulseFrequencyLimit : Double.MAX_VALUE;

		DefaultComboBoxModel channels = new DefaultComboBoxModel();
		// The TreeMap order lists the channels by ascending index. Each entry pairs its details
		// with the sample template member of the same index.
		for (Iterator i = detailsByIndex.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			int index = ((Integer) entry.getKey()).intValue();
			channels.addElement(new SensorChannelSettings(this, index, (AdvancedSensorDetails) entry.getValue(), memoryModel.getSampleTemplate().getMember(index)));
		}
		channelComboBox.setModel(channels);

		// Lockout interval: presets in milliseconds, or a custom time.
		PresetEntry[] presets = new PresetEntry[] {
				lockoutPresetsPanel.new PresetEntry(launchStrings.getString("1.second"), Long.valueOf(1000L)),
				lockoutPresetsPanel.new PresetEntry(launchStrings.getString("5.seconds"), Long.valueOf(5000L)),
				lockoutPresetsPanel.new PresetEntry(launchStrings.getString("10.seconds"), Long.valueOf(10000L)),
				lockoutPresetsPanel.new PresetEntry(launchStrings.getString("30.seconds"), Long.valueOf(30000L)),
				lockoutPresetsPanel.getCustomPresetEntry() };
		lockoutPresetsPanel.setPresets(new DefaultComboBoxModel(presets));
		lockoutCustomPanel.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
		lockoutCustomPanel.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, false);
		lockoutPresetsPanel.setPanelCustom(lockoutCustomPanel);
		valueSpinner = (JSpinner) lockoutCustomPanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS);
		long lockoutMillis = params.getLockoutMilliseconds();
		// The mode starts false and turns true only when the stored interval equals a fixed
		// preset; for example, 5000 ms selects index 1.
		lockoutPresetsPanel.setMode(false);
		// The last entry is the custom one and has no fixed value, so it is left out of the match.
		for (int i = 0; i < presets.length - 1; i++) {
			if (presets[i].getValue().longValue() == lockoutMillis) {
				lockoutPresetsPanel.getComboBoxPresets().setSelectedIndex(i);
				lockoutPresetsPanel.setMode(true);
			}
		}
		((JSpinner) lockoutCustomPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setValue(Integer.valueOf((int) (lockoutSeconds / 60)));
		// With the minutes set just above, 90.0 s splits into 1 minute and 30 seconds, while a
		// fractional 1.5 s shows 0 minutes and 1 second.
		valueSpinner.setValue(Integer.valueOf((int) (lockoutSeconds % 60)));

		frequencyField.setColumns(6);
		// The frequency must parse to at least 1 and at most maxDoubleValue.
		frequencyField.setInputVerifier(new FieldVerifier(this, 1d));

		//======== layout ========
		JPanel formPanel = new JPanel(new GridBagLayout());
		formPanel.setBorder(new EmptyBorder(dialogPadding, dialogPadding, 0, dialogPadding));
		addRow(formPanel, 0, launchStrings.getString("advanced.channel"), channelComboBox);
		lockoutCheckBox.setText(launchStrings.getString("advanced.lockout"));
		addRow(formPanel, 1, "", lockoutCheckBox);
		addRow(formPanel, 2, launchStrings.getString("advanced.lockout.interval"), lockoutPresetsPanel);
		addRow(formPanel, 3, launchStrings.getString("advanced.max.pulse.frequency"), frequencyField);
		autoCalibrationCheckBox.setText(launchStrings.getString("advanced.auto.calibration"));
		addRow(formPanel, 4, "", autoCalibrationCheckBox);
		addRow(formPanel, 5, launchStrings.getString("advanced.calibration.mode"), calibrationModeComboBox);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(new EmptyBorder(buttonPadding, dialogPadding, dialogPadding, dialogPadding));
		((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 1.0, 0.0, 0.0 };
		// The first column takes all the spare width, so Help stays on the left and Cancel and
		// Save keep to the right.
		helpButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
		buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, gap), 0, 0));
		cancelButton.setText(launchStrings.getString("cancel"));
		buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, gap), 0, 0));
		saveButton.setText(launchStrings.getString("advanced.save"));
		buttonPanel.add(saveButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(formPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// With no channels, nothing is shown and currentSettings stays null.
		if (channels.getSize() > 0) {
			showChannel((SensorChannelSettings) channels.getElementAt(0));
		}

		// The listeners are attached after the first channel is shown, so filling the form here
		// triggers none of them.
		channelComboBox.addItemListener(new AdvancedLaunchItemListener(this));
		lockoutCheckBox.addItemListener(new AdvancedLaunchDialogItemListener(this));
		lockoutPresetsPanel.getComboBoxPresets().addItemListener(new AdvancedDialogLockoutIntervalListener(this));
		((JSpinner.DefaultEditor) valueSpinner.getEditor()).getTextField().addPropertyChangeListener(new SpinnerValueListener(this));
		autoCalibrationCheckBox.addItemListener(new AdvancedDialogAutoCalibrationListener(this));
		calibrationModeComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// While showChannel fills the form no channel is current, and its own enabling stays.
				if (e.getStateChange() == ItemEvent.SELECTED && currentSettings != null) {
					pnpSensorCheckboxItemStateChanged(e);
				}
			}
		});
		helpButton.addActionListener(new AdvancedDialogHelpListener(this));
		cancelButton.addActionListener(new AdvancedDialogCancelListener(this));
		saveButton.addActionListener(new AdvancedDialogSaveListener(this));
		addWindowListener(new AdvancedDialogWindowAdapter(this));
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Each row puts a right-aligned label in column 0 and the control in column 1, which takes the
	 * spare width. An empty label leaves column 0 blank for the check boxes.
	 */
	private void addRow(JPanel panel, int row, String label, java.awt.Component component)
	{
		panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, gap, gap), 0, 0));
		panel.add(component, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, gap, 0), 0, 0));
	}

	// Shows the settings of a channel; the controls a sensor does not have are disabled.
	private void showChannel(SensorChannelSettings settings)
	{
		// Clearing currentSettings first means any handler that checks it ignores the events
		// raised while the form is being filled below.
		currentSettings = null;
		lockoutCheckBox.setEnabled(settings.hasLockout());
		lockoutCheckBox.setSelected(settings.isLockoutEnabled());
		// The interval presets are usable only when the sensor has lockout and lockout is on.
		lockoutPresetsPanel.setEnabled(settings.hasLockout() && settings.isLockoutEnabled());
		frequencyField.setEnabled(settings.hasVariableMaxPulseFrequency());
		frequencyField.setValue(Double.valueOf(settings.getMaxPulseFrequency()));
		autoCalibrationCheckBox.setEnabled(settings.hasCalibrationMode());
		autoCalibrationCheckBox.setSelected(settings.getCalibrationMode() == OChannel.STATE_CALIBRATION.AUTO);
		calibrationModeComboBox.setEnabled(settings.hasCalibrationMode() && !autoCalibrationCheckBox.isSelected());
		// A channel without a mode leaves the combo box on the previous channel's choice.
		if (settings.getCalibrationMode() != null) {
			calibrationModeComboBox.setSelectedItem(settings.getCalibrationMode());
		}
		currentSettings = settings;
	}

	// The frequency typed for the shown channel is kept when it passes the verifier.
	private void keepFrequency()
	{
		// Only a channel with a variable maximum, and a value that passes the verifier, is
		// updated; verify also colours the field's background.
		if (currentSettings != null && currentSettings.hasVariableMaxPulseFrequency() && frequencyField.getInputVerifier().verify(frequencyField)) {
			double frequency = ((Number) frequencyField.getValue()).doubleValue();
			// An unchanged value causes no setter call.
			if (frequency != currentSettings.getMaxPulseFrequency()) {
				currentSettings.setMaxPulseFrequency(frequency);
			}
		}
	}

	/** Called when a channel's maximum pulse rate changes the memory it needs. */
	final void refresh()
	{
		repaint();
	}

	public boolean wasSaved()
	{
		return saved;
	}

	public String getHelpWebPage()
	{
		String fs = System.getProperty("file.separator");
		// A relative help path built with the platform's file separator.
		return "HOBOware" + fs + "CSH" + fs + "csh-advanced-launch.htm";
	}

	public String getCshIdentifier()
	{
		return "Advanced_Launch";
	}

	void channelComboBoxItemStateChanged(ItemEvent e)
	{
		// A selection change also fires a DESELECTED event for the old item, so only SELECTED is
		// handled. The frequency is kept first, which saves what was typed for the old channel
		// before showChannel overwrites the field and replaces currentSettings.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			keepFrequency();
			showChannel((SensorChannelSettings) e.getItem());
		}
	}

	// Lockout check box of the shown channel.
	void itemStateChanged(ItemEvent e)
	{
		if (currentSettings != null) {
			// Writes to the shown channel only; the interval panel follows the check box.
			currentSettings.setLockoutEnabled(lockoutCheckBox.isSelected());
			lockoutPresetsPanel.setEnabled(lockoutCheckBox.isSelected());
		}
	}

	// A new lockout interval applies to every channel with lockout.
	void lockoutIntervalItemStateChanged(ItemEvent e)
	{
		// For example, the 10-second preset of 10000 ms gives 10.0.
		lockoutSeconds = lockoutPresetsPanel.getSelectedInterval() / millisPerSecond;
	}

	// Automatic calibration leaves no mode to choose.
	void pnpSensorCheckboxItemStateChanged(ItemEvent e)
	{
		// Enabled only for a channel that has a calibration mode, and only while automatic
		// calibration is off.
		calibrationModeComboBox.setEnabled(currentSettings != null && currentSettings.hasCalibrationMode() && !autoCalibrationCheckBox.isSelected());
		if (currentSettings != null && currentSettings.hasCalibrationMode()) {
			// The mode written is AUTO when the box is checked, otherwise the combo box's choice.
			currentSettings.setCalibrationMode(autoCalibrationCheckBox.isSelected() ? OChannel.STATE_CALIBRATION.AUTO : (OChannel.STATE_CALIBRATION) calibrationModeComboBox.getSelectedItem());
		}
	}

	/** Keeps the spinner's whole-number value between the given bounds. */
	void jSpinnerValueChanged(PropertyChangeEvent evt, int minimum, int maximum, JSpinner spinner)
	{
		// Values out of range are set back to the nearest bound: with bounds 0 and 59, 75 becomes
		// 59 and -3 becomes 0.
		int value = ((Number) spinner.getValue()).intValue();
		if (value < minimum) {
			spinner.setValue(Integer.valueOf(minimum));
		} else if (value > maximum) {
			spinner.setValue(Integer.valueOf(maximum));
		}
		// Read after the clamping, so lockoutSeconds reflects the corrected value.
		lockoutSeconds = lockoutCustomPanel.getValueInSeconds();
	}

	void helpButtonActionPerformed(ActionEvent e)
	{
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

	void cancelButtonActionPerformed(ActionEvent e)
	{
		// The channel settings may already hold edits, but applyChanges is never called here, so
		// no sensor changes.
		saved = false;
		dispose();
	}

	// Writes the changed channels' settings to their sensors and the lockout interval to the launch.
	void saveButtonActionPerformed(ActionEvent e)
	{
		// The shown channel's frequency is otherwise kept only on a channel switch, so it is taken
		// here before the changes are applied.
		keepFrequency();
		DefaultComboBoxModel channels = (DefaultComboBoxModel) channelComboBox.getModel();
		for (int i = 0; i < channels.getSize(); i++) {
			SensorChannelSettings settings = (SensorChannelSettings) channels.getElementAt(i);
			// Channels left untouched are skipped.
			if (settings.isChanged()) {
				settings.applyChanges();
			}
		}
		// The lockout interval comes from the presets panel and is narrowed to int milliseconds;
		// it is one value for the whole launch.
		lockoutSettings.setLockoutMilliseconds((int) (lockoutPresetsPanel.getSelectedInterval()));
		// saved is set before dispose, so wasSaved reports true afterwards.
		saved = true;
		dispose();
	}

	void thisWindowClosing(WindowEvent e)
	{
		saved = false;
		dispose();
	}

	/**
	 * Checks the text of a JFormattedTextField against an inclusive range, integer or decimal
	 * depending on the constructor used. It colours the field's background with the error colour
	 * when the text is invalid and white when it is valid. The decimal upper bound is read from
	 * the dialog's maxDoubleValue at each check.
	 */
	public static class FieldVerifier extends InputVerifier {

		// INTEGER	
		private int minInt = 0;
		private int maxInt = 0;

		// DOUBLE
		private double minDouble = 0;

		// TYPE
		private String valueType = "";

		private AdvancedLaunchDialog dialog;

		/**
		 * Integer check, with the minimum and maximum both inclusive.
		 */
		public FieldVerifier(AdvancedLaunchDialog dialog, int min, int max) {
			this.dialog = dialog;
			minInt = min;
			maxInt = max;
			valueType = "int";
		}

		public FieldVerifier(AdvancedLaunchDialog dialog, double min) {
			this.dialog = dialog;
			minDouble = min;
			valueType = "dbl";
		}

		@Override
		public boolean verify(JComponent input) {
			// Only formatted text fields can be checked; the cast assumes one.
			JFormattedTextField fld = (JFormattedTextField) input;
			boolean valid = false;

			if (valueType.equals("int")) {
				valid = isValidInt(fld.getText());
			} else if (valueType.equals("dbl")) {
				valid = isValidDouble(fld.getText());
			}

			//Change the background color to warning color in case of invalid value
			if (!valid) {
				fld.setBackground(Milebex.getErrorColor());
			} else {
				fld.setBackground(Color.white);
			}

			return valid;
		}

		private boolean isValidInt(String strValue) {
			boolean valid;
			try {
				// The text is parsed in the default locale's number format, and a value such as
				// 3.7 compares as 3. Any parse failure counts as invalid.
				Number valueNumber = DecimalFormat.getInstance().parse( strValue );
				valid = valueNumber.intValue() >= minInt && valueNumber.intValue() <= maxInt;
			} catch (Exception e) {
				valid = false;
			}

			return valid;
		}

		private boolean isValidDouble(String strValue) {
			boolean valid;
			try {
				Number valueNumber = DecimalFormat.getInstance().parse( strValue );
				// With a minimum of 1, the text 0.5 is rejected and 1 is accepted.
				valid = valueNumber.doubleValue() >= minDouble && valueNumber.doubleValue() <= dialog.maxDoubleValue;
			} catch (Exception e) {
				valid = false;
			}

			return valid;
		}
	}
}
