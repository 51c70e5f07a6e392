/*
 * Drives a modal three-stage calibration wizard whose position lives only in the selected state of
 * the three step toggle buttons, where the one button left unselected marks the current stage, so
 * every show method and event handler reads or sets those flags. A shared CalibrationValues model
 * carries the logger's stored gain and offset, the proposed new pair and the readings taken in
 * each stage. takeReadingActionPerformed fills the model from the reloaded logger status plus the
 * pressure and elevation entries, and the finish panel displays it. The constructor must build the
 * layout before wiring verifiers and formats, then load the logger calibration, show step 1 and
 * freeze the panel sizes. Calibration reaches the device only through sendCalibrationToLogger,
 * which then reloads the model from the logger.
 */
package Milebex.labcalibration;

import Milebex.MilebexFrame;
import Milebex.FieldVerifier;
import Milebex.FieldVerifierMessage;
import Milebex.FieldVerifierNotify;
import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.OTitledPanel;

import Graphing.ULGHelp;

import RalreVan.OChannel;
import RalreVan.OLogger;
import RalreVan.OLoggerUF297;
import RalreVan.OMDissolvedOxygen_Concentration;
import RalreVan.OMTemp_U26;
import RalreVan.OParameters;
import RalreVan.OnsetSystem;

import com.jgoodies.forms.factories.DefaultComponentFactory;

import beltarix.hobonodemanager.buttons.plaf.GradientButtonUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 * Wizard dialog for the two point laboratory calibration of a UF297 dissolved
 * oxygen logger. Step 1 takes a reading in 100% saturated water and calculates
 * a new gain from the barometric pressure, the optional elevation and the
 * temperature. Step 2 takes a reading at 0% saturation and calculates the new
 * gain and offset. The finish step shows the results, lets the user adjust the
 * gain and offset and write them to the logger, or reset the logger to its
 * factory calibration.
 */
public class LabCalibrationDialog extends ODialog implements FieldVerifierNotify {
    // Resource bundles for labels and UI messages
    static ResourceBundle labelBundle = ResourceBundle.getBundle("Milebex/LabCalibration");
    /**
     * Supplies the shared wording for field warnings, such as the blank, unreadable and
     * out-of-range texts and the min and max words, and for the device-failure message.
     */
    static ResourceBundle uiMessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

    static Logger LOG = Logger.getLogger(LabCalibrationDialog.class);

    //The object in the system that communicates with the device
    OLogger logger;
    /**
     * Created once at the end of the constructor; each reading reloads it and reads its
     * parameters. If creation fails, it stays null.
     */
    OLogger.OLoggerCurrentStatus loggerStatus;

    /** Holds the calibration values shown in the view. */
    CalibrationValues model;

    // Java preferences, general settings
    Preferences preferences;

    // For tracking the validation message to display to the user
    String validationMessage;

    /**
     * Built once in the constructor. The baro field switches between them by pressure unit,
     * elevation uses two decimals, and both finish fields use three.
     */
    private DefaultFormatterFactory formatNoDecimals;
    private DefaultFormatterFactory formatOneDecimal;
    private DefaultFormatterFactory formatTwoDecimals;
    private DefaultFormatterFactory formatThreeDecimals;
    private DefaultFormatterFactory formatFourDecimals;

    /** Default barometric pressure entry (760 mmHg). */
    public static final double DEFAULT_BARO_VALUE = 760;
    /** Preferred barometric pressure units - mmHg */
    public static final int DEFAULT_BARO_UNITS_INDEX = 0;
    /** Default elevation entry (0 m). */
    public static final double DEFAULT_ELEVATION_VALUE = 0.0;
    /** Preferred elevation units - m */
    public static final int DEFAULT_ELEVATION_UNITS_INDEX = 0;

    /**
     * Index order matters: the selected index is saved in preferences and restored with
     * setSelectedIndex, and the same localized strings are compared in getBaroPressureInAtm and
     * updateBaroFormat and passed to the OLoggerUF297 range lookups.
     */
    private String[] pressureUnitNames = new String[] {
        labelBundle.getString("mm.hg"),
        labelBundle.getString("inches.mercury.short"),
        labelBundle.getString("mbar"),
        labelBundle.getString("kpa"),
        labelBundle.getString("pa"),
        labelBundle.getString("pounds.per.square.inch.short") };
    /**
     * The "ft" entry is matched by string in getElevationMeters to convert to metres; any other
     * selection is taken as metres.
     */
    private String[] elevationUnitNames = new String[] { labelBundle.getString("m"), labelBundle.getString("ft") };

    /**
     * Construction order matters: buildLayout creates every component used below, the logger
     * calibration is loaded before step 1 is shown so the step can display it, and the status
     * object is created last.
     */
    public LabCalibrationDialog(MilebexFrame parent, OLogger nodeReference) {
	// Modal dialog
	super(parent, "", true);
	// The reading, sending and loading paths cast this to OLoggerUF297, so they act on that logger
	// type.
	logger = nodeReference;

	// These fallback patterns and precision remain in effect when the channel lookups below throw.
	String oxygenFormat = "##0.0#;-##0.0#";
	String saturationFormat = "###0.0##;-###0.0##";
	double oxygenPrecision = 0.01d;

	{
	    // Channel 0 supplies the saturation pattern and the decimal places, and channel 1 the
	    // oxygen pattern. If a later lookup throws, the values already assigned are kept and the
	    // rest stay at their defaults.
	    try {
		saturationFormat = logger.getChannels().get(0).getValuePattern();
		oxygenPrecision = logger.getChannels().get(0).getMeasurementObj().getNumDecPlaces();
		oxygenFormat = logger.getChannels().get(1).getValuePattern();
	    } catch (Exception e) {
		LOG.error("Exception trying to get DO value pattern", e);
	    }

	}

	// Holds all calibration values fetched from the device, settable
	model = new CalibrationValues(this, saturationFormat, oxygenPrecision, oxygenFormat);

	// Load user preferences
	preferences = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

	// Preparing for formatter of value fields

	final DecimalFormat integerFormatter = new DecimalFormat("#,##0;-#,##0");
	// Each factory hands the same formatter to the default, display and edit slots, so a value
	// looks the same while editing as at rest. For example, 101325 shows as "101,325" with no
	// decimals and 760 as "760.00" with two.
	NumberFormatter formatterZeroDecimals = new NumberFormatter(integerFormatter);
	formatNoDecimals =
		new DefaultFormatterFactory(formatterZeroDecimals, formatterZeroDecimals, formatterZeroDecimals);
	DecimalFormat oneDecimalFormatter = new DecimalFormat("#,##0.0;-#,##0.0");
	NumberFormatter formatterOneDecimal = new NumberFormatter(oneDecimalFormatter);
	formatOneDecimal =
		new DefaultFormatterFactory(formatterOneDecimal, formatterOneDecimal, formatterOneDecimal);
	DecimalFormat twoDecimalFormatter = new DecimalFormat("#,##0.00;-#,##0.00");
	NumberFormatter formatterTwoDecimals = new NumberFormatter(twoDecimalFormatter);
	formatTwoDecimals =
		new DefaultFormatterFactory(formatterTwoDecimals, formatterTwoDecimals, formatterTwoDecimals);
	DecimalFormat threeDecimalFormatter = new DecimalFormat("#,##0.000;-#,##0.000");
	NumberFormatter formatterThreeDecimals = new NumberFormatter(threeDecimalFormatter);
	formatThreeDecimals =
		new DefaultFormatterFactory(formatterThreeDecimals, formatterThreeDecimals, formatterThreeDecimals);
	DecimalFormat fourDecimalFormatter = new DecimalFormat("#,##0.0000;-#,##0.0000");
	NumberFormatter formatterFourDecimals = new NumberFormatter(fourDecimalFormatter);
	formatFourDecimals =
		new DefaultFormatterFactory(formatterFourDecimals, formatterFourDecimals, formatterFourDecimals);

	// Must run first, since every field, combo and panel touched below is created there.
	buildLayout();

	// The verifier receives this dialog as its notifier; the label becomes the field name in
	// warning texts built by warningMessage.
	FieldVerifier fieldVerifier = new FieldVerifier(this);
	fieldVerifier.setLabel(labelBundle.getString("barometric.pressure"));
	baroField.setInputVerifier(fieldVerifier);
	// Restores the last saved pressure, falling back to the default kept in the preferences
	// dialog. The verifier is set before the value, and the four-decimal formatter is provisional
	// because updateBaroFormat below replaces it to suit the units.
	baroField.setValue(preferences.getDouble(PreferencesDialog.DO_LAB_CAL_DIALOG_BARO_VALUE,
		PreferencesDialog.dLabCalBarometricValue));
	baroField.setFormatterFactory(formatFourDecimals);

	// The elevation verifier sets its definitions when units are changed
	FieldVerifier elevationVerifier = new FieldVerifier(this);
	elevationVerifier.setLabel(labelBundle.getString("elevation"));
	// The combo model must be filled before setSelectedIndex and updateBaroFormat, which read the
	// selected unit string. A saved index outside the six entries makes JComboBox throw
	// IllegalArgumentException.
	baroUnits.setModel(new DefaultComboBoxModel<String>(pressureUnitNames));
	baroUnits.setSelectedIndex(preferences.getInt(PreferencesDialog.DO_LAB_CAL_DIALOG_BARO_UNITS_INDEX,
		PreferencesDialog.iLabCalBarometricUnitsIndex));
	// Applies the range, tooltip and decimal count for the restored unit.
	updateBaroFormat();
	// The elevation verifier gets its bounds only through updateElevationFormat, once the units
	// are known.
	elevationField.setInputVerifier(elevationVerifier);
	elevationField.setValue(preferences.getDouble(PreferencesDialog.DO_LAB_CAL_DIALOG_ELEV_VALUE,
		PreferencesDialog.dLabCalElevationValue));
	elevationField.setFormatterFactory(formatTwoDecimals);
	// Same ordering as the pressure combo: the model is filled before the saved index is restored
	// and the range is applied.
	elevationUnits.setModel(new DefaultComboBoxModel<String>(elevationUnitNames));
	elevationUnits.setSelectedIndex(preferences.getInt(PreferencesDialog.DO_LAB_CAL_DIALOG_ELEV_UNITS_INDEX,
		PreferencesDialog.iLabCalElevationUnitsIndex));
	updateElevationFormat();
	// setSelected fires no ActionEvent, so the checkbox listener does not run here and
	// updateElevationEnabled is called by hand to enable or disable the field and units.
	elevationCheckbox.setSelected(preferences.getBoolean(PreferencesDialog.DO_LAB_CAL_DIALOG_USE_ELEVATION,
		PreferencesDialog.bLabCalUseElevation));

	updateElevationEnabled();

	// Gain and offset fields of the finish step
	fieldVerifier = new FieldVerifier(this);
	// These bounds match those in validateGain (0.5 to 1.5), so an edited finish gain is held to
	// the same range as a calculated one.
	fieldVerifier.setMaximum(1.5d); // Default min/max values
	fieldVerifier.setMinimum(0.5d);
	fieldVerifier.setLabel(labelBundle.getString("gain.adjustment"));
	newGainAtFinishField.setInputVerifier(fieldVerifier);
	// Temporary value; loadLoggerCalibration overwrites it with the logger's stored gain when the
	// device is an OLoggerUF297.
	newGainAtFinishField.setValue(1.0d);
	newGainAtFinishField.setFormatterFactory(formatThreeDecimals);

	fieldVerifier = new FieldVerifier(this);
	// Bounds match validateOffset (-1.0 to 1.0); the initial 0.0 is likewise replaced by the
	// stored offset.
	fieldVerifier.setMaximum(1.0d); // Default min/max values
	fieldVerifier.setMinimum(-1.0d);
	fieldVerifier.setLabel(labelBundle.getString("offset.adjustment"));
	newOffsetAtFinishField.setInputVerifier(fieldVerifier);
	newOffsetAtFinishField.setValue(0.0d);
	newOffsetAtFinishField.setFormatterFactory(formatThreeDecimals);

	// Uses the same 0.5 and 1.5 bounds as the gain verifier above.
	newGainAtFinishField.setToolTipText(MessageFormat.format(labelBundle.getString(
		"gain.adjustment.value.must.be.between.0.and.1"), 0.5d, 1.5d));

	newOffsetAtFinishField.setToolTipText(MessageFormat.format(labelBundle
		.getString("offset.adjustment.value.must.be.between"), -1.0, 1.0));

	// Preparing for new custom button UI
	step1Button.setOpaque(false);
	// Convention used throughout: the single unselected step button marks the current stage, so
	// step 1 is current here while steps 2 and 3 are selected.
	step1Button.setSelected(false);
	step1Button.setContentAreaFilled(false);
	// These client properties group the three buttons as the first, middle and last segments of
	// one horizontal strip for look-and-feels that read them.
	step1Button.putClientProperty("JButton.segmentHorizontalPosition", "first");
	step1Button.putClientProperty("JButton.segmentVerticalPosition", "only");
	step1Button.setUI(new GradientButtonUI());

	step2Button.setOpaque(false);
	step2Button.setSelected(true);
	step2Button.setContentAreaFilled(true);
	step2Button.putClientProperty("JButton.segmentHorizontalPosition", "middle");
	step2Button.putClientProperty("JButton.segmentVerticalPosition", "only");
	step2Button.setUI(new GradientButtonUI());

	step3Button.setOpaque(false);
	step3Button.setSelected(true);
	step3Button.setContentAreaFilled(true);
	step3Button.putClientProperty("JButton.segmentHorizontalPosition", "last");
	step3Button.putClientProperty("JButton.segmentVerticalPosition", "only");
	step3Button.setUI(new GradientButtonUI());

	doFromLoggerValue.setForeground(Color.BLUE.darker());

	// Back and Skip are hidden in step 1 and shown by showStep2.
	backButton.setVisible(false);
	skipStepButton.setVisible(false);

	// Pressing Enter triggers Close, which still asks for confirmation through confirmPendingClose
	// when results are pending.
	getRootPane().setDefaultButton(closeButton);
	// Help button icon change for OSX users
	if (OnsetSystem.isMacintosh()) {
	    helpButton.setText("");
	    helpButton.addMouseListener(new HoverMouseAdapter());
	    helpButton.setIcon(new ImageIcon(getToolkit().getImage(
		    ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));

	    helpButton.setBorderPainted(false);
	} else {
	    helpButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
	}
	// Layer the panels for the different UI steps
	stepBorderPanel.add(finishPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(8, 8, 0, 8), 0, 0));
	// finishPanel occupies the same grid cell of stepBorderPanel as stepContentPanel, so the show
	// methods keep exactly one of the two visible.
	finishPanel.setVisible(false);

	// The window close control does nothing by itself; closing relies on the window listener added
	// in buildLayout.
	this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	// This first pack gives components real sizes before calibration values and step 1 texts are
	// applied.
	pack();

	// Runs before showStep1 because step 1 and the finish fields display the model values it
	// loads.
	loadLoggerCalibration();

	// Start in step 1
	showStep1();

	// Keep the step and finish panels the same size
	stepContentPanel.setPreferredSize(stepContentPanel.getPreferredSize());
	// Freezes the step content size after step 1 is laid out and gives the finish panel the same
	// size, so switching stages does not resize the dialog.
	stepContentPanel.setMinimumSize(stepContentPanel.getPreferredSize());
	finishPanel.setPreferredSize(stepContentPanel.getPreferredSize());
	finishPanel.setMinimumSize(stepContentPanel.getPreferredSize());

	pack();

	// Set status on open
	try {

	    try {
		// The us_units flag, true by default, is the same preference that
		// takeReadingActionPerformed uses to decide whether the temperature it reads is in
		// Fahrenheit.
		loggerStatus = logger.createOLoggerCurrentStatus(
				preferences.getBoolean("us_units", true), 1.0, false);
	    } catch (Exception ex) {
		LOG.error("Exception thrown by OLogger.createOLoggerCurrentStatus", ex);
		throw ex;
	    }
	} catch (Exception e) {
	    // The inner catch logs the cause and rethrows; this outer catch shows a fixed error
	    // message, and loggerStatus then stays null.
	    LOG.error("Exception from initLoggerCommunications");
	    JOptionPane
		    .showMessageDialog(
			    this,
			    "Communication with your device has failed. Please check your device and try this step again.",
			    "No Device Attached", JOptionPane.ERROR_MESSAGE);
	}

    }

    // ---------------------- Verify Notifications ----------------------

    @Override
    public void warningMessage(FieldVerifierMessage message) {
	// Only builds and stores the text. Callers show validationMessage after a verifier's verify
	// call returns false.
	StringBuilder warningBuffer = new StringBuilder("");
	DecimalFormat format = new DecimalFormat();
	switch (message.getWarningReason()) {
	// Reason 1, blank field: e.g. label "Elevation" gives the "the 0" text with "elevation", then
	// the blank-field text and a request for a value.
	case 1:
	    warningBuffer.append(MessageFormat.format(labelBundle.getString("the.0"), message.getLabel()
		    .toLowerCase()));
	    warningBuffer.append(" " + uiMessageBundle.getString("field.is.blank").toLowerCase() + ".\n");
	    warningBuffer.append(labelBundle.getString("please.enter.a.value"));
	    break;
	// Reason 2: the text could not be read as a number.
	case 2:
	    warningBuffer.append(MessageFormat.format(labelBundle.getString("the.0.is.in.error"), message
		    .getLabel().toLowerCase()));
	    warningBuffer.append(uiMessageBundle.getString("cannot.read.number") + ".\n\n");
	    warningBuffer.append(labelBundle.getString("please.check.your.value"));
	    break;
	case 3:
	    warningBuffer.append(MessageFormat.format(labelBundle.getString("the.0.is"), message.getLabel()
		    .toLowerCase()));
	    warningBuffer.append(" " + uiMessageBundle.getString("out.of.range").toLowerCase() + ". ");
	    // Append range if included
	    if (message.getRangeMinimum() != -1 * Double.MIN_VALUE || message.getRangeMaximum() != Double.MAX_VALUE) {
		warningBuffer.append(labelBundle.getString("enter.a.value.in.the.allowed.range"));
	    }
	    if (message.getRangeMinimum() != -1 * Double.MIN_VALUE) {
		warningBuffer.append(uiMessageBundle.getString("min"));
		warningBuffer.append(" ");
		warningBuffer.append(format.format(message.getRangeMinimum()));
		warningBuffer.append("\n");
	    }
	    if (message.getRangeMaximum() != Double.MAX_VALUE) {
		warningBuffer.append(uiMessageBundle.getString("max"));
		warningBuffer.append(" ");
		warningBuffer.append(format.format(message.getRangeMaximum()));
	    }
	    break;
	// Any other reason code is shown as a number inside the generic error text.
	default:
	    warningBuffer.append(MessageFormat.format(labelBundle.getString("the.0"), message.getLabel()
		    .toLowerCase()));
	    warningBuffer.append(MessageFormat.format(" " + labelBundle.getString("is.in.error.code.0"), message
		    .getWarningReason()));
	}
	LOG.debug("Constructed validation warning message " + warningBuffer.toString());
	// Overwritten on every warning, so it always holds the text of the latest failed check.
	validationMessage = warningBuffer.toString();
    }

    // ---------------------- Methods to support basic notification actions -------------------

    public String getHelpWebPage() {
	// The three path parts are joined with the platform separator, a backslash on Windows and a
	// slash elsewhere.
	String separator = System.getProperty("file.separator");
	return "HOBOware" + separator + "CSH" + separator + "csh-lab-cal.htm";
    }

    /**
     * Passed to showWebHelp together with the page path by helpButtonActionPerformed.
     */
    public String getCshIdentifier() {
	return "Lab_Cal";
    }

    /**
     * The title is set for any logger, but values are read only from an OLoggerUF297. The
     * threshold and reference pair keeps the stored gain and offset as the base for recalibrating
     * readings. The calibrated and raw pair is the proposed new gain and offset, seeded with the
     * stored ones so that accepting without changes writes the same pair back.
     */
    private void loadLoggerCalibration() {
	// Title shows the device and its serial number
	loggerTitlePanel.setTitleText(logger.getDevice().getDescription() + ", "
		+ labelBundle.getString("s.n") + " " + logger.getSerialNumber());
	// Load the current calibration from the logger
	if (logger instanceof OLoggerUF297) {
	    // Get Gain from logger
	    double gainLogger = ((OLoggerUF297) logger).readCalibrationGainFromLogger();
	    // Get Offset from logger
	    double offsetLogger = ((OLoggerUF297) logger).readCalibrationOffsetFromLogger();
	    model.setThresholdValue(Double.valueOf(gainLogger));
	    model.setReferenceValue(Double.valueOf(offsetLogger));
	    model.setCalibratedValue(gainLogger); // Gain is calibrated value
	    model.setRawValue(offsetLogger); // Offset is raw value
	    LOG.info("Updated lab calibration model with values from logger, gain: " + model.getThresholdValue()
		    + " offset: " + model.getReferenceValue());
	    // Update UI:
	    loggerGainValue.setText(model.formatThresholdValue());
	    // The stored pair is shown in the header, while the finish fields below start from the
	    // proposed pair, which equals it right after loading.
	    loggerOffsetValue.setText(model.formatReferenceValue());

	    // Set the new value fields furthermore
	    newGainAtFinishField.setValue(model.getCalibratedValue());
	    newOffsetAtFinishField.setValue(model.getRawValue());

	    // The logger may have no lab calibration date
	    final Calendar calCal = ((OLoggerUF297) logger).readCalibrationDateFromLogger();
	    // A logger with no calibration date returns null and shows the "never" text; otherwise the
	    // date is formatted in the local default style.
	    if (calCal != null) {
		calDateValue.setText(OSwingUtilities.getDateFormat(DateFormat.DEFAULT).format(calCal.getTime()));
	    } else {
		calDateValue.setText(labelBundle.getString("never"));
	    }
	}

    }

    /**
     * Centralized for the calling by all the listeners that need to set range
     * value.
     */
    private static void setFieldRange(final JFormattedTextField field, final double min, final double max) {
	// Only a FieldVerifier verifier is changed; a field with any other verifier keeps its previous
	// limits without notice.
	if (field.getInputVerifier() instanceof FieldVerifier) {
	    ((FieldVerifier) field.getInputVerifier()).setMinimum(min);
	    ((FieldVerifier) field.getInputVerifier()).setMaximum(max);
	}
    }

    private static void setRangeTooltip(final JComponent field, final String name, final String units,
	    final double minimum, final double maximum) {
	// The message arguments are, in order, the field name, minimum, units, maximum and units
	// again.
	field.setToolTipText(MessageFormat.format(
		labelBundle.getString("0.value.must.be.between.1.2.and.3.4"), name, minimum,
		units, maximum, units));
    }

    private boolean validateGain(Double newGain) {
	// The range is inclusive: 1.5 passes, while 1.52 shows an error dialog with the formatted gain
	// and returns false, and the caller then stops.
	if (newGain < 0.5d || newGain > 1.5d) {
	    JOptionPane.showMessageDialog(
		    this,
		    OSwingUtilities.reformatUIString(MessageFormat.format(labelBundle.getString("the.new.gain.adjustment.value.0.is.outside.the.allowed.range"),
			    model.formatValue(newGain), 0.5D, 1.5D), 80),
		    labelBundle.getString("invalid.gain.adjustment"), JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	return true;
    }

    final boolean validateOffset(Double newOffset) {
	// Inclusive range from -1.0 to 1.0: -1.0 passes, while -1.2 shows the error dialog and returns
	// false.
	if (newOffset < -1.0D || newOffset > 1.0D) {
	    JOptionPane.showMessageDialog(
		    this,
		    OSwingUtilities.reformatUIString(MessageFormat.format(labelBundle.getString("the.new.offset.adjustment.value.0.is.outside.the.allowed.range"),
			    model.formatValue(newOffset), -1.0D, 1.0D), 80),
		    labelBundle.getString("invalid.offset.adjustment"), JOptionPane.ERROR_MESSAGE);

	    return false;
	}
	return true;
    }

    void handleWindowClosing(WindowEvent event) {
	// A null event marks a call from the Close button, which has already run confirmPendingClose,
	// so the dialog closes without asking twice.
	if (event == null) { // Called from the close button, which has already
			     // asked the user
	    dispose();
	    return;
	}
	// A window-close request asks first; when the user keeps the dialog open, nothing is disposed.
	if (confirmPendingClose()) {
	    return;
	}
	dispose();
    }

    /**
     * Confirm if closing laboratory calibration with a prompt if laboratory
     * calibration results are pending.
     *
     * @return true if dialog must remain open, i.e. if pending results and user
     * cancels prompt.
     */
    final boolean confirmPendingClose() {
	if (hasCalibrationResults()) {
	    // The custom "close" option is at index 0, which equals YES_OPTION. Choosing Cancel (index
	    // 1) or dismissing the prompt (CLOSED_OPTION, -1) keeps the dialog open.
	    if (JOptionPane.showOptionDialog(
		    this,
		    OSwingUtilities.reformatUIString(labelBundle.getString("pending.lab.calibration.results"), 60),
		    labelBundle.getString("lab.calibration.results.pending.warning"),

		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.WARNING_MESSAGE,
		    null,
		    new String[] { labelBundle.getString("close.lab.calibration"),
					    labelBundle.getString("cancel") },
		    labelBundle.getString("cancel")) != JOptionPane.YES_OPTION) {
		return true;
	    }
	}

	return false;
    }

    /* View manipulation */
    // Method shows the results/end screen
    final void showFinishStep() {
	// Preparing for new custom button UI
	step1Button.setSelected(true);
	// Finish stage: steps 1 and 2 are selected and step 3 is left unselected, which
	// backAtFinishActionPerformed checks.
	step1Button.setContentAreaFilled(true);

	step2Button.setSelected(true);
	step2Button.setContentAreaFilled(true);

	step3Button.setSelected(false);
	step3Button.setContentAreaFilled(false);

	// Hides the step content and the skip-to-finish header, since both belong to the reading
	// stages.
	stepContentPanel.setVisible(false);
	skipPanel.setVisible(false);

	// gainValue is the 100% reading from the logger, offsetValue is the DO calculated for 100%
	// saturation, and linearValue is the 0% reading; whatever the model holds is shown, including
	// after a skip.
	doFromLogger100Value.setText(model.formatGainValue());
	doCalc100Value.setText(model.formatOffsetValue());
	doFromLogger0Value.setText(model.formatLinearValue());

	finishPanel.setVisible(true);

	// Focus goes to Accept, the main action of this stage.
	acceptButton.requestFocus();
    }

    /**
     * Step 2 stage: step 2 is left unselected, which takeReadingActionPerformed and
     * backButtonActionPerformed test for.
     */
    final void showStep2() {
	// Preparing for new custom button UI
	step1Button.setSelected(true);
	step1Button.setContentAreaFilled(true);

	step2Button.setSelected(false);
	step2Button.setContentAreaFilled(false);

	step3Button.setSelected(true);
	step3Button.setContentAreaFilled(true);

	skipPanel.setVisible(true);
	// Pressure and elevation only feed the 100% saturation calculation, so both rows are hidden
	// here.
	baroPanel.setVisible(false);

	elevationPanel.setVisible(false); // Elevation For 100% cal only

	// Set UI elements for state 2
	instructionsLabel.setText(labelBundle.getString("place.logger.in.0.saturated"));
	// Retitle the separator label for the 0% saturation results
	try {
	    // The separator from DefaultComponentFactory is searched for its JLabel children to change
	    // the title. If the search throws, the separator is hidden rather than left showing the
	    // step 1 title.
	    if (stepSeparator instanceof JPanel) {
		for (Component c : ((JPanel) stepSeparator).getComponents()) {
		    if (c instanceof JLabel) {
			((JLabel) c).setText(labelBundle.getString("zero.saturation.results"));
		    }
		}
	    }
	} catch (Exception e) {
	    LOG.error("Exception trying to update the titled separator for Step 2, hiding it", e);
	    stepSeparator.setVisible(false);
	}
	// Focus goes to the reading button, since step 2 needs no typed input.
	takeReadingButton.requestFocus();
	doFromLoggerLabel.setText(labelBundle.getString("do.conc.from.logger.at.0.saturation"));

	// Hide items not necessary in state 2
	doCalculatedLabel.setVisible(false); // "Do Adjusted" reading above
						     // percentage
	doCalculatedValue.setVisible(false);
	// The calculated-DO row and the new gain row belong to step 1 results and are hidden.
	doCalculatedUnits.setVisible(false);
	newGainLabel.setVisible(false); // "New Gain" value below percentage
	newGainValue.setVisible(false);

	// Show items necessary in state 2
	newOffsetLabel.setVisible(true); // "New Offset" value below
						     // percentage
	newOffsetValue.setVisible(true);

	// Reset takeReadingButton
	takeReadingButton.setEnabled(true);
	// Always enabled in step 2, because no pressure entry is needed; the step 1 tooltip is
	// cleared.
	takeReadingButton.setToolTipText("");

	backButton.setEnabled(true);
	// Back and Skip become usable here, and Next is enabled only after a 0% reading has been
	// stored as linearValue.
	skipStepButton.setEnabled(true);
	// Set Next button to active if we've already done the above reading
	nextButton.setEnabled(model.getLinearValue() != null);

	backButton.setVisible(true);
	skipStepButton.setVisible(true);

	// Repetition, but needed in case navigate away and back
	doFromLoggerValue.setText(model.formatLinearValue());
	// Until a 0% reading exists, the placeholder text is shown instead of a stale offset.
	newOffsetValue.setText(model.getLinearValue() == null ? model.placeholderText : model.formatRawValue());

	// The step content is shown and the finish panel hidden, because both share one grid cell.
	stepContentPanel.setVisible(true);

	// Hide Finish screen, unnecessary in state 2
	finishPanel.setVisible(false);
    }

    /**
     * Step 1 stage: step 1 is left unselected. This method also runs from the constructor and from
     * the back paths, so it resets every visibility it relies on.
     */
    final void showStep1() {
	// Preparing for new custom button UI
	step1Button.setSelected(false);
	step1Button.setContentAreaFilled(false);

	step2Button.setSelected(true);
	step2Button.setContentAreaFilled(true);

	step3Button.setSelected(true);
	step3Button.setContentAreaFilled(true);

	skipPanel.setVisible(true);
	// Pressure and elevation are needed only for the 100% calculation done in this step.
	baroPanel.setVisible(true);

	elevationPanel.setVisible(true); // Elevation For 100% cal only

	// Set UI elements for step 1
	instructionsLabel.setText(labelBundle.getString("place.logger.in.100.saturated"));
	// Retitle the separator label for the 100% saturation results
	try {
	    // Restores the step 1 separator title that showStep2 may have replaced; on failure it
	    // hides the separator, as in step 2.
	    if (stepSeparator instanceof JPanel) {
		for (Component c : ((JPanel) stepSeparator).getComponents()) {
		    if (c instanceof JLabel) {
			((JLabel) c).setText(labelBundle.getString("separator1.text"));
		    }
		}
	    }
	} catch (Exception e) {
	    LOG.error("Exception trying to update the titled separator for Step 1, hiding it", e);
	    stepSeparator.setVisible(false);
	}

	// The logger-reading label is retitled for 100% saturation, and the calculated-DO row and new
	// gain row are shown again.
	doFromLoggerLabel.setText(labelBundle.getString("do.conc.from.logger.at.100.saturation"));

	doCalculatedLabel.setText(labelBundle.getString("do.conc.calculated.at.100.saturation"));
	doCalculatedLabel.setVisible(true); // "Do Adjusted" reading above
						    // percentage
	doCalculatedValue.setVisible(true);
	doCalculatedUnits.setVisible(true);
	newGainLabel.setVisible(true); // "New Gain" value below percentage
	newGainValue.setVisible(true);

	newOffsetLabel.setVisible(false); // "New Offset" value below
						  // percentage
	newOffsetValue.setVisible(false);

	// Set takeReadingButton active if barometric value(s) already in place
	takeReadingButton.setEnabled(baroField.getValue() != null);
	// The button is enabled only when the pressure field holds a value, and a hint explains why it
	// is disabled. baroFieldKeyTyped enables it on the first keystroke.
	takeReadingButton.setToolTipText(takeReadingButton.isEnabled() ? ""
		: labelBundle.getString("enter.a.value.for.barometric.pressure"));
	// Set Next button to active if we've already done the above reading
	nextButton.setEnabled(hasCalibrationResults());

	// Next is enabled once any reading exists. Back and Skip have no role in step 1 and are
	// hidden.
	backButton.setVisible(false);
	skipStepButton.setVisible(false);

	// Repetition, in case navigate away while things are in place
	doFromLoggerValue.setText(model.formatGainValue());
	doCalculatedValue.setText(model.formatOffsetValue());
	// The new gain stays a placeholder until a 100% reading (gainValue) has been stored.
	newGainValue.setText(model.getGainValue() == null ? model.placeholderText : model.formatCalibratedValue());

	// The step content is shown, the finish panel hidden, and focus moves to the pressure field so
	// a value can be typed at once.
	stepContentPanel.setVisible(true);

	// Hide Finish screen, unnecessary in state 1
	finishPanel.setVisible(false);

	// Give focus to pressure field on reset
	baroField.requestFocus();
    }

    /**
     * Shared write path for Accept and factory reset. It checks the device, validates the proposed
     * pair, writes it with a timestamp, then reloads the display from the logger and shows the
     * finish stage.
     */
    final void sendCalibrationToLogger() {
	// A device that is no longer current gets only an error dialog, and nothing is written.
	if (!logger.isODeviceCurrent()) {
	    LOG.error("Logger is no longer there, warn user");
	    JOptionPane.showMessageDialog(this,
		    labelBundle.getString("communication.with.your.device.has.failed"),
		    labelBundle.getString("no.device.attached"), JOptionPane.ERROR_MESSAGE);
	} else {
	    try {
		// Argument verification, display to user if needed
		if (model.getCalibratedValue() == null || model.getRawValue() == null) {
		    throw new NullPointerException("Gain or offset is null in model");
		} else if (model.getCalibratedValue() == 0) {
		    // Only a zero gain is rejected here; the dialog shows it against the 0.5 to 1.5 range
		    // text, and the method returns without writing.
		    LOG.error("The gain being sent to the logger is ZERO!");
		    JOptionPane.showMessageDialog(
			    this,
			    OSwingUtilities.reformatUIString(MessageFormat.format(labelBundle
				    .getString("the.new.gain.adjustment.value.0.is.outside.the.allowed.range.zero"),
				    model.formatValue(model.getCalibratedValue()), 0.5D, 1.5D), 80),
			    labelBundle.getString("invalid.gain.adjustment.value"), JOptionPane.ERROR_MESSAGE);

		    return;
		}
		// The calibration date is written to the logger in UTC
		Calendar calCurrentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT0"));
		SimpleDateFormat gmtDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
		gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT0"));
		LOG.debug("The UTC time right now is: " + gmtDateFormat.format(calCurrentTime.getTime()));
		LOG.debug("The local time right now is: "
			+ OSwingUtilities.getDateFormat(DateFormat.DEFAULT).format(calCurrentTime.getTime()));

		// Gain and offset are narrowed to float for the write, so only about seven significant
		// digits survive; for example, 1.02345678 is sent as roughly 1.0234568.
		LOG.debug("Sending gain to logger: " + model.getCalibratedValue().floatValue());
		LOG.debug("Sending offset to logger: " + model.getRawValue().floatValue());
		// Send gain and offset
		((OLoggerUF297) logger).writeLabCalToLogger(calCurrentTime, model.getCalibratedValue().floatValue(), model.getRawValue().floatValue());
		// After a successful write the model is cleared, then loadLoggerCalibration reseeds the
		// stored and proposed pairs from the logger, and showFinishStep displays the result.
		model.clear();
		LOG.info("Lab calibration model cleared");
		// Show the user the new calibration settings:
		loadLoggerCalibration();
		// At the end of calibration, show the results/finish
		// screen
		showFinishStep();
	    } catch (Exception ex) {
		// Any failure while writing or reloading is logged and shown with its message, and the
		// dialog stays on its current stage.
		LOG.error(ex.getMessage(), ex);

		JOptionPane.showMessageDialog(
			this,
			OSwingUtilities.reformatUIString(labelBundle
				.getString("an.error.has.occurred.please.try.again.details")
				+ " " + ex.getMessage(), 80),
			labelBundle.getString("error"),
			JOptionPane.ERROR_MESSAGE);
	    }
	}
    }

    /**
     * Returns metres only while the checkbox is both selected and enabled; in every other case the
     * elevation counts as 0.
     */
    final double getElevationMeters() {
	if (elevationCheckbox.isSelected() && elevationCheckbox.isEnabled()) {
	    Double elevValue = 0.0d;
	    try {
		// A Long field value, such as a whole number entry, fails the Double cast and is widened
		// instead. Any other type is logged, and the result stays 0.0.
		elevValue = (Double) elevationField.getValue();
	    } catch (ClassCastException e) {
		if (elevationField.getValue() instanceof Long) {
		    elevValue = ((Long) elevationField.getValue()).doubleValue();
		} else {
		    LOG.error("Casting issue with baro elevation value: " + elevationField.getValue(), e);
		}
	    }
	    // Casting a null value succeeds, so an empty field arrives here and counts as 0 m.
	    if (elevValue == null) {
		return 0.0d;
	    }
	    // Feet are converted by matching the localized "ft" label: 500 ft gives 500 × 0.3048 =
	    // 152.4 m.
	    if (((String) elevationUnits.getSelectedItem()).equals(labelBundle.getString("ft"))) {
		return feetToMeters(elevValue);
	    } else {
		return elevValue;
	    }
	}
	return 0.0d;
    }

    /**
     * True when either the 100% reading (gainValue) or the 0% reading (linearValue) exists. This
     * controls step 1's Next button and the close prompt.
     */
    private boolean hasCalibrationResults() {
	return !(model.getGainValue() == null && model.getLinearValue() == null);
    }

    public static double getBaroPressureInAtm(Double value, String units) {
	// The unit is matched against the same localized strings held by the combo model, so the
	// caller passes the selected item text unchanged.
	if (units.equals(labelBundle.getString("mm.hg"))) {
	    // milliMeters of mercury to standard atmosphere
	    return OMDissolvedOxygen_Concentration.mmHgToAtm(value);
	} else if (units.equals(labelBundle.getString("inches.mercury.short"))) {
	    // Inches of mercury to standard atmosphere
	    return OMDissolvedOxygen_Concentration.inHgToAtm(value);
	} else if (units.equals(labelBundle.getString("mbar"))) {
	    // Millibar to standard atmosphere
	    return OMDissolvedOxygen_Concentration.mbarToAtm(value);
	} else if (units.equals(labelBundle.getString("kpa"))) {
	    // KiloPascal to standard atmosphere
	    return OMDissolvedOxygen_Concentration.kPaToAtm(value);
	} else if (units.equals(labelBundle.getString("pa"))) {
	    // Pascal to standard atmosphere
	    return OMDissolvedOxygen_Concentration.paToAtm(value);
	} else if (units.equals(labelBundle.getString("pounds.per.square.inch.short"))) {
	    // Pounds per square inch to standard atmosphere
	    return OMDissolvedOxygen_Concentration.psiToAtm(value);
	} else {
	    // A unit string matching none of the six names returns the value unchanged, so it is
	    // treated as already in atmospheres.
	    return value;
	}
    }

    /**
     * @param ft feet
     * @return meters
     */
    public static double feetToMeters(double ft) {
	// Exact factor; for example, 1000 ft gives 304.8 m.
	return ft * 0.3048;
    }

    private static void toggleSelected(JToggleButton toggle) {
	// Flips the toggle back after a click, so clicking a step button never changes which stage is
	// marked.
	toggle.setSelected(!toggle.isSelected());
    }

    final void updateElevationEnabled() {
	// Both the field and the units follow the checkbox. takeReadingActionPerformed verifies the
	// elevation only while the field is enabled.
	elevationField.setEnabled(elevationCheckbox.isSelected());
	elevationUnits.setEnabled(elevationCheckbox.isSelected());
    }

    final void updateBaroFormat() {
	// The unit string from the combo picks the pressure range that OLoggerUF297 defines for it;
	// the verifier and the tooltip are both given that range.
	final String units = baroUnits.getSelectedItem().toString();
	// Pressure range depends on the chosen units
	final double min = OLoggerUF297.getPressureMinimumFor(units);
	final double max = OLoggerUF297.getPressureMaximumFor(units);
	setFieldRange(baroField, min, max);
	setRangeTooltip(baroField, labelBundle
		.getString("barometric.pressure"), units, min, max);

	// Decimal places per unit: mmHg 2 (760.00), inHg 4, mbar 1, kPa 3, Pa 0 (101,325), psi 4. Any
	// other unit keeps four decimals.
	JFormattedTextField field = baroField;
	String selectedItem = (String) baroUnits.getSelectedItem();
	// Four decimals unless the units call for another format
	DefaultFormatterFactory dff = formatFourDecimals;
	if (selectedItem.equals(labelBundle.getString("mm.hg"))) {
	    dff = formatTwoDecimals;
	} else if (selectedItem.equals(labelBundle.getString("inches.mercury.short"))) {
	    dff = formatFourDecimals;
	} else if (selectedItem.equals(labelBundle.getString("mbar"))) {
	    dff = formatOneDecimal;
	} else if (selectedItem.equals(labelBundle.getString("kpa"))) {
	    dff = formatThreeDecimals;
	} else if (selectedItem.equals(labelBundle.getString("pa"))) {
	    dff = formatNoDecimals;
	} else if (selectedItem.equals(labelBundle.getString("pounds.per.square.inch.short"))) {
	    dff = formatFourDecimals;
	}
	field.setFormatterFactory(dff);

	// The current value is re-checked under the new range, but only a log line results. The value
	// is not changed, and the verifier's warning text replaces validationMessage.
	if (!baroField.getInputVerifier().verify(baroField)) {
	    LOG.info("Baro value is invalid with current units choice");
	}
    }

    final void updateElevationFormat() {
	// The elevation range follows the units, while the formatter stays at two decimals for both
	// metres and feet.
	final String units = elevationUnits.getSelectedItem().toString();
	// Elevation range depends on the chosen units
	final double min = OLoggerUF297.getElevationMinimumFor(units);
	final double max = OLoggerUF297.getElevationMaximumFor(units);
	setRangeTooltip(elevationField, labelBundle
		.getString("elevation"), units, min, max);
	setFieldRange(elevationField, min, max);

	// As for pressure, a value now out of range is only logged, and the user sees a warning at the
	// next reading.
	if (!elevationField.getInputVerifier().verify(elevationField)) {
	    LOG.info("Elevation value is invalid with current units choice");
	}
    }

    // ---------------------- Event handlers ----------------------

    void skipToFinishActionPerformed(ActionEvent e) {
	// Jumps to the finish stage from any stage, with or without readings; the finish panel then
	// shows whatever the model holds.
	showFinishStep();
    }

    /**
     * The step buttons only indicate the stage and never navigate; each handler undoes the
     * selection change the click made.
     */
    void step1ButtonActionPerformed(ActionEvent e) {
	// Undo the toggle, the buttons only show the current step
	toggleSelected((JToggleButton) e.getSource());
    }

    void step2ButtonActionPerformed(ActionEvent e) {
	toggleSelected((JToggleButton) e.getSource());
    }

    void step3ButtonActionPerformed(ActionEvent e) {
	toggleSelected((JToggleButton) e.getSource());
    }

    void baroFieldKeyTyped(KeyEvent e) {
	// Any keystroke enables the button, even one that empties the field. The value is checked by
	// the verifier only when the reading is taken.
	takeReadingButton.setEnabled(true);
	takeReadingButton.setToolTipText("");
    }

    void baroFieldFocusGained(FocusEvent e) {
	// Selects the whole entry on focus so typing replaces it; an empty field is left alone.
	if (baroField.getText() != null && !baroField.getText().isEmpty()) {
	    baroField.setSelectionStart(0);
	    baroField.setSelectionEnd(baroField.getText().length());
	}
    }

    void baroUnitsItemStateChanged(ItemEvent e) {
	// A JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new one,
	// so filtering on SELECTED runs the update once per change.
	if (e.getStateChange() == ItemEvent.SELECTED) {
	    updateBaroFormat();
	}
    }

    void elevationCheckboxActionPerformed(ActionEvent e) {
	updateElevationEnabled();
    }

    void elevationUnitsItemStateChanged(ItemEvent e) {
	// Same SELECTED filter as the pressure units; the elevation range and tooltip follow the new
	// unit.
	if (e.getStateChange() == ItemEvent.SELECTED) {
	    updateElevationFormat();
	}
    }

    /**
     * A reading from the live logger. Step 1 derives a new gain and offset from the 100% reading,
     * the temperature and the pressure; step 2 derives them from the stored 100% results and a 0%
     * reading. The catches at the end turn parse, argument and other failures into dialogs.
     */
    void takeReadingActionPerformed(ActionEvent e) {
	try {
	    // A device that is no longer current shows a dialog and stops the reading before anything
	    // else happens.
	    if (!logger.isODeviceCurrent()) {
		LOG.error("Logger is no longer there, inform user");
		JOptionPane.showMessageDialog(this,
			OSwingUtilities.reformatUIString(uiMessageBundle.getString("communication.with.your.device.has.failed.re.open"),
				80), labelBundle.getString("no.device.attached"), JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    // If the sensor cap check declines, the reading is dropped and the model is unchanged.
	    if (!MilebexFrame.checkSensorCapForLabCalibration(logger, this)) {
		LOG.info("Sensor cap check returned false, take reading aborted");
		return;
	    }
	    LOG.info("Sensor cap is in a state such that we can proceed...");
	    // Step 1 is current when its button is left unselected.
	    if (!step1Button.isSelected()) {
		// Step 1: reading at 100% saturation gives the new gain
		if (!baroField.getInputVerifier().verify(baroField)) {
		    // validationMessage was filled while verify ran, so the dialog shows the specific
		    // blank, unreadable or out-of-range text.
		    JOptionPane.showMessageDialog(this, validationMessage,
			    labelBundle.getString("invalid.barometric.pressure.value"), JOptionPane.WARNING_MESSAGE);
		    return;
		}
		// Elevation is checked only while its field is enabled, matching getElevationMeters, which
		// ignores it otherwise.
		if (elevationField.isEnabled() && !elevationField.getInputVerifier().verify(elevationField)) {
		    JOptionPane.showMessageDialog(this, validationMessage,
			    labelBundle.getString("invalid.barometric.elevation.value"), JOptionPane.WARNING_MESSAGE);
		    return;
		}
		LOG.info("Reloading the logger current status object...");
		// The status is reloaded so the parameters below reflect the logger now, not when the
		// dialog opened.
		loggerStatus.reload();
		OParameters parameters = loggerStatus.getParameters();
		// Declared outside the try so the ClassCastException handler can still see the parsed
		// number. The assignment inside the cast runs before the cast, so a whole reading like "8"
		// arrives as a Long and becomes 8.0.
		Number doNumber = null;
		double doCalibrated;
		try {
		    doCalibrated = (Double) (doNumber = model.getDOFormat().parse(parameters.getParamMember(0, 2)));
		} catch (ClassCastException ex) {
		    if (!(doNumber instanceof Long)) {
			throw ex;
		    }
		    doCalibrated = ((Long) doNumber).doubleValue();
		} catch (ParseException ex) {
		    LOG.error("Exception trying to parse DOFWCAL value from logger", ex);
		    // Rethrown with a user-facing message, which the outer ParseException catch shows in a
		    // dialog.
		    throw new ParseException("Could not parse DO value. Please try again.", ex.getErrorOffset());
		}
		LOG.info("DO FW CAL value is: " + doCalibrated);
		// Removes the gain and offset the logger object currently reports to get the raw sensor
		// value. The next line reapplies the stored threshold and reference pair, giving the
		// reading under the stored calibration for display.
		double doUncalibrated = LabCalibrationCalculator.uncalibrateValue(doCalibrated,
			((OLoggerUF297) logger).getCalibrationGain(),
			((OLoggerUF297) logger).getCalibrationOffset());
		LOG.info("DO FW UNCALIBRATED value is: " + doUncalibrated);
		double doRecalibrated = LabCalibrationCalculator.calibrateValue(doUncalibrated, model.getThresholdValue(),
			model.getReferenceValue());
		LOG.info("DO FW RECALIBRATED from EEPROM value is: " + doRecalibrated);
		double temperatureC;
		// Parameter row 1 holds temperature and is parsed with the model's temperature format,
		// using the same Long fallback as the DO value.
		try {
		    Number temperatureNumber = model.getTemperatureFormat().parse(parameters.getParamMember(1, 2));
		    try {
			temperatureC = (Double) temperatureNumber;
		    } catch (ClassCastException ex) {
			if (!(temperatureNumber instanceof Long)) {
			    throw ex;
			}
			temperatureC = ((Long) temperatureNumber).doubleValue();
		    }
		    // Same us_units flag (default true) as when the status was created; when it is set the
		    // value is taken as Fahrenheit, e.g. 77 °F becomes 25 °C.
		    if (preferences.getBoolean("us_units", true)) {
			temperatureC = OMTemp_U26.FtoC(temperatureC);
		    }
		    LOG.info("TEMP C value is: " + temperatureC);
		} catch (ParseException ex) {
		    LOG.error("Exception trying to parse Temp value from logger", ex);
		    throw new ParseException("Could not parse Temperature value. Please try again.",
			    ex.getErrorOffset());
		}
		// A whole number typed as pressure may be held as a Long, so it is widened like the other
		// values.
		Number baroNumber = (Number) baroField.getValue();
		double baroValue;
		try {
		    baroValue = (Double) baroNumber;
		} catch (ClassCastException ex) {
		    if (!(baroNumber instanceof Long)) {
			throw ex;
		    }
		    baroValue = ((Long) baroNumber).doubleValue();
		}
		// The unit is passed as the selected item text because getBaroPressureInAtm matches the
		// localized names.
		double baroPressureInAtm = getBaroPressureInAtm(baroValue, baroUnits.getSelectedItem().toString());
		double elevationMeters = getElevationMeters();
		LOG.info("Baro Elevation (m) is: " + elevationMeters);
		// The height adjustment for the elevation in metres is subtracted from the pressure in
		// atm, and an elevation of 0 leaves it as entered.
		double baroPressureAdjusted = baroPressureInAtm
			- OMDissolvedOxygen_Concentration.calculateBarometricHeightAdjustment(elevationMeters);
		LOG.info("Baro Pressure (atm) is: " + baroPressureAdjusted);
		// Expected DO at full saturation for this temperature and pressure; it becomes the target
		// the new gain must map the reading onto.
		double do100PercentSaturation = OMDissolvedOxygen_Concentration.calculateDO100PercentSaturation(temperatureC,
			baroPressureAdjusted, 1.0);
		LOG.info("DO 100 SAT: " + do100PercentSaturation);
		// Gain inputs: the 100% target, the raw 100% reading, the raw 0% reading recovered from
		// linearValue through the stored pair, and the stored offset.
		Double newGain = LabCalibrationCalculator.calculateGain(do100PercentSaturation, doUncalibrated,
			LabCalibrationCalculator.uncalibrateValue(model.getLinearValue(), model.getThresholdValue(), model.getReferenceValue()),
			model.getReferenceValue());
		// An out-of-range gain shows its dialog and ends the step with nothing displayed and Next
		// left as it was.
		if (!validateGain(newGain)) {
		    LOG.debug("Gain validation failed, gain value: " + newGain + "...returning");
		    return;
		}
		// Stored before the offset is checked, so a rejected offset leaves this new gain in the
		// model next to the previous offset.
		model.setCalibratedValue(newGain.doubleValue());
		LOG.info("GAIN: " + newGain);
		// The offset uses the raw 0% reading, the new gain, and the current proposed offset or,
		// when there is none, the stored one.
		Double newOffset = LabCalibrationCalculator.calculateOffset(LabCalibrationCalculator.uncalibrateValue(model.getLinearValue(),
			model.getThresholdValue(), model.getReferenceValue()), newGain,
			model.getRawValue() == null ? model.getReferenceValue() : model.getRawValue());
		if (!validateOffset(newOffset)) {
		    LOG.debug("Offset validation failed, offset value: " + newOffset + "...returning");
		    return;
		}
		model.setRawValue(newOffset.doubleValue());
		LOG.info("OFFSET: " + model.getRawValue());
		// The finish fields are pre-filled, so Accept sends these values unless the user edits
		// them.
		newGainAtFinishField.setValue(model.getCalibratedValue());
		newOffsetAtFinishField.setValue(model.getRawValue());
		// The display rounds to the model's decimal places, while gainValue keeps the unrounded
		// recalibrated value for later calculations.
		doFromLoggerValue.setText(model.getDOFormat().format(ULGHelp.roundTo(doRecalibrated, model.getDecimalPlaces())));
		model.setGainValue(doRecalibrated);
		doCalculatedValue.setText(model.getDOFormat().format(do100PercentSaturation));
		// offsetValue holds the calculated 100% DO, which step 2 uses as its gain target and the
		// finish panel shows.
		model.setOffsetValue(do100PercentSaturation);
		newGainValue.setText(model.formatCalibratedValue());
		nextButton.setEnabled(true);
	    } else {
		// In this branch step 1 is selected; if step 2 is selected as well, the finish stage is
		// current and the reading is ignored.
		if (step2Button.isSelected()) {
		    return;
		}
		// Step 2: reading at 0% saturation gives the new gain and offset
		LOG.info("Reloading the logger current status object...");
		// Step 2 repeats the reload, parse and uncalibrate sequence of step 1 on the 0% saturation
		// reading.
		loggerStatus.reload();
		OParameters parameters = loggerStatus.getParameters();
		Number doNumber = null;
		double doCalibrated;
		try {
		    doCalibrated = (Double) (doNumber = model.getDOFormat().parse(parameters.getParamMember(0, 2)));
		} catch (ClassCastException ex) {
		    if (!(doNumber instanceof Long)) {
			throw ex;
		    }
		    doCalibrated = ((Long) doNumber).doubleValue();
		} catch (ParseException ex) {
		    LOG.error("Exception trying to parse DOFWCAL value from logger", ex);
		    throw new ParseException("Could not parse DO value. Please try again.", ex.getErrorOffset());
		}
		LOG.info("DO FW CAL value is: " + doCalibrated);
		double doUncalibrated = LabCalibrationCalculator.uncalibrateValue(doCalibrated,
			((OLoggerUF297) logger).getCalibrationGain(),
			((OLoggerUF297) logger).getCalibrationOffset());
		LOG.info("DO FW UNCALIBRATED value is: " + doUncalibrated);
		double doRecalibrated = LabCalibrationCalculator.calibrateValue(doUncalibrated, model.getThresholdValue(),
			model.getReferenceValue());
		LOG.info("DO FW RECALIBRATED from EEPROM value is: " + doRecalibrated);
		// Both checks run before anything is stored, so the user sees each range dialog and the
		// model changes only if both pass.
		boolean gainInvalid = false;
		boolean offsetInvalid = false;
		// Gain inputs here: the step 1 target (offsetValue), the raw step 1 reading recovered from
		// gainValue through the stored pair, this raw 0% reading, and the stored offset.
		Double newGain = LabCalibrationCalculator.calculateGain(model.getOffsetValue(),
			LabCalibrationCalculator.uncalibrateValue(model.getGainValue(), model.getThresholdValue(), model.getReferenceValue()),
			doUncalibrated, model.getReferenceValue());
		if (!validateGain(newGain)) {
		    LOG.debug("Gain validation failed, gain value: " + newGain);
		    gainInvalid = true;
		}
		// Uses this raw 0% reading with the new gain, and falls back to the stored offset when no
		// proposed offset exists yet.
		Double newOffset = LabCalibrationCalculator.calculateOffset(doUncalibrated,
			newGain,
			model.getRawValue() == null ? model.getReferenceValue() : model.getRawValue());
		if (!validateOffset(newOffset)) {
		    LOG.debug("Offset validation failed, offset value: " + newOffset);
		    offsetInvalid = true;
		}
		// Only a valid pair is stored and shown. linearValue becomes the recalibrated 0% reading,
		// which enables Next in step 2.
		if (!gainInvalid && !offsetInvalid) {
		    model.setCalibratedValue(newGain.doubleValue());
		    LOG.info("GAIN is: " + model.getCalibratedValue());
		    model.setRawValue(newOffset.doubleValue());
		    LOG.info("OFFSET is: " + model.getRawValue());
		    newGainAtFinishField.setValue(model.getCalibratedValue());
		    newOffsetAtFinishField.setValue(model.getRawValue());
		    doFromLoggerValue.setText(model.getDOFormat().format(ULGHelp.roundTo(doRecalibrated, model.getDecimalPlaces())));
		    model.setLinearValue(doRecalibrated);
		    newOffsetValue.setText(model.formatRawValue());
		    nextButton.setEnabled(true);
		    return;
		}
		// At least one range dialog has been shown; the model and display keep their previous
		// values.
		LOG.debug("The gain and/or offset was invalid...returning");
	    }
	} catch (ParseException ex) {
	    // Shows the message of the ParseException rethrown above, which tells the user to try
	    // again.
	    LOG.error(ex.getMessage(), ex);
	    JOptionPane.showMessageDialog(this, ex.getMessage(), labelBundle.getString("parsing.values.error"),
		    JOptionPane.ERROR_MESSAGE);
	} catch (IllegalArgumentException ex) {
	    // Any IllegalArgumentException reaching here, NumberFormatException included, shows the
	    // same-values warning instead of the generic error.
	    JOptionPane.showMessageDialog(this,
		    OSwingUtilities.reformatUIString(labelBundle.getString("the.do.conc.from.logger.at.100.saturation.is.the.same"),
			    80), labelBundle.getString("invalid.same.values"), JOptionPane.WARNING_MESSAGE);
	} catch (Exception ex) {
	    // Every other failure is logged and shown with its message appended to the generic error
	    // text.
	    LOG.error(ex.getMessage(), ex);
	    JOptionPane.showMessageDialog(this,
		    OSwingUtilities.reformatUIString(labelBundle.getString("an.error.has.occurred.please.try.again.details") + " "
			    + ex.getMessage(), 80), labelBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
	}
    }

    void backButtonActionPerformed(ActionEvent e) {
	// Back is visible only in step 2, and it acts only while step 2 is current.
	if (!step2Button.isSelected()) {
	    showStep1();
	}
    }

    void nextButtonActionPerformed(ActionEvent e) {
	// From step 1, Next moves to step 2; from any later stage it moves to the finish stage.
	if (!step1Button.isSelected()) {
	    showStep2();
	    return;
	}
	showFinishStep();
    }

    void skipStepButtonActionPerformed(ActionEvent e) {
	// Leaves step 2 without a 0% reading, so the proposed pair keeps its step 1 values.
	showFinishStep();
    }

    void helpButtonActionPerformed(ActionEvent e) {
	MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
    }

    void closeButtonActionPerformed(ActionEvent e) {
	// When the user confirms, or nothing is pending, closing passes a null event so
	// handleWindowClosing does not prompt again.
	if (!confirmPendingClose()) {
	    handleWindowClosing(null);
	}
    }

    /**
     * Writes the factory pair of gain 1.0 and offset 0.0 after the device check, the sensor cap
     * check and a confirmation.
     */
    void factoryResetActionPerformed(ActionEvent e) {
	try {
	    if (!logger.isODeviceCurrent()) {
		LOG.error("Logger is no longer there, inform user");
		JOptionPane.showMessageDialog(this,
			OSwingUtilities.reformatUIString(uiMessageBundle.getString("communication.with.your.device.has.failed.re.open"),
				80), labelBundle.getString("no.device.attached"), JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    if (!MilebexFrame.checkSensorCapForLabCalibration(logger, this)) {
		LOG.info("Sensor cap check returned false, reset to defaults aborted");
		return;
	    }
	    LOG.info("Sensor cap is in a state such that we can proceed...");
	    // The factory gain and offset are inserted into the prompt. The reset button is at index
	    // 0, which equals YES_OPTION, so cancelling or dismissing the prompt writes nothing.
	    if (JOptionPane.showOptionDialog(this,
		    MessageFormat.format(labelBundle.getString("html.this.will.reset.your.logger."), 1.0, 0.0),
		    labelBundle.getString("reset.factory.defaults"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
		    new String[] { labelBundle.getString("yes.reset.to.factory.defaults"), labelBundle.getString("cancel") },
		    labelBundle.getString("yes.reset.to.factory.defaults")) != JOptionPane.YES_OPTION) {
		LOG.info("User cancelled Reset to Factory defaults");
		return;
	    }
	    // The proposed pair is overwritten with the factory values; sendCalibrationToLogger then
	    // writes them and reloads the display from the logger.
	    model.setCalibratedValue(1.0);
	    model.setRawValue(0.0);
	    LOG.info("Setting the logger's gain to " + model.getCalibratedValue() + " and offset to "
		    + model.getRawValue());
	    sendCalibrationToLogger();
	} catch (Exception ex) {
	    // Failures here are only logged, although sendCalibrationToLogger shows its own dialogs
	    // for the errors it catches.
	    LOG.error("Exception during factory reset calibration - " + ex.getMessage(), ex);
	}
    }

    void backAtFinishActionPerformed(ActionEvent e) {
	// Acts only in the finish stage. It returns to step 2 when a 100% reading exists and to step 1
	// otherwise.
	if (!step3Button.isSelected()) {
	    if (model.getGainValue() != null) {
		LOG.info("Back to Step 2...");
		showStep2();
		return;
	    }
	    LOG.info("Back to Step 1...");
	    showStep1();
	}
    }

    /**
     * Sends the proposed pair, or the finish-field entries when they differ from it, and then
     * saves the pressure and elevation entries to preferences.
     */
    void acceptActionPerformed(ActionEvent e) {
	try {
	    // The device and sensor cap checks match those of takeReadingActionPerformed; an early
	    // return here also skips saving the preferences below.
	    if (!logger.isODeviceCurrent()) {
		LOG.error("Logger is no longer there, inform user");
		JOptionPane.showMessageDialog(this,
			OSwingUtilities.reformatUIString(uiMessageBundle.getString("communication.with.your.device.has.failed.re.open"),
				80), labelBundle.getString("no.device.attached"), JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    if (!MilebexFrame.checkSensorCapForLabCalibration(logger, this)) {
		LOG.info("Sensor cap check returned false, take reading aborted");
		return;
	    }
	    LOG.info("Sensor cap is in a state such that we can proceed...");
	    // Double.equals is true only for an equal Double, so a field value held as a Long counts
	    // as edited and is re-read even when it is numerically equal.
	    if (!model.getCalibratedValue().equals(newGainAtFinishField.getValue())
		    || !model.getRawValue().equals(newOffsetAtFinishField.getValue())) {
		LOG.info("The user has entered either a gain or offset");
		// Verifiers run only for edited values, using the finish bounds set in the constructor,
		// and the dialog shows the warning text they produced.
		if (!newGainAtFinishField.getInputVerifier().verify(newGainAtFinishField)) {
		    JOptionPane.showMessageDialog(this, validationMessage,
			    labelBundle.getString("invalid.gain.adjustment.value"), JOptionPane.WARNING_MESSAGE);
		    return;
		}
		if (!newOffsetAtFinishField.getInputVerifier().verify(newOffsetAtFinishField)) {
		    JOptionPane.showMessageDialog(this, validationMessage,
			    labelBundle.getString("invalid.offset.adjustment.value"), JOptionPane.WARNING_MESSAGE);
		    return;
		}
		// Field values arrive as Double or Long, and Long is widened; any other Number type throws
		// to the outer catch and is logged.
		Number gainNumber = (Number) newGainAtFinishField.getValue();
		try {
		    model.setCalibratedValue(((Double) gainNumber).doubleValue());
		} catch (ClassCastException ex) {
		    if (!(gainNumber instanceof Long)) {
			throw ex;
		    }
		    model.setCalibratedValue(((Long) gainNumber).doubleValue());
		}
		Number offsetNumber = (Number) newOffsetAtFinishField.getValue();
		try {
		    model.setRawValue(((Double) offsetNumber).doubleValue());
		} catch (ClassCastException ex) {
		    if (!(offsetNumber instanceof Long)) {
			throw ex;
		    }
		    model.setRawValue(((Long) offsetNumber).doubleValue());
		}
	    }
	    // Both the calculated and the edited values go through the same write, which reloads the
	    // display from the logger on success.
	    sendCalibrationToLogger();
	} catch (Exception ex) {
	    // Only logged; any user-facing dialog comes from sendCalibrationToLogger itself.
	    LOG.error("Exception during accept calibration - " + ex.getMessage(), ex);
	}
	// Remember the barometric pressure and elevation entries
	try {
	    // Saved whether or not the write succeeded. The unit index is stored only together with a
	    // value, so the restored value and unit stay paired.
	    Number baroNumber = (Number) baroField.getValue();
	    if (baroNumber != null) {
		preferences.putDouble(PreferencesDialog.DO_LAB_CAL_DIALOG_BARO_VALUE, baroNumber.doubleValue());
		preferences.putInt(PreferencesDialog.DO_LAB_CAL_DIALOG_BARO_UNITS_INDEX, baroUnits.getSelectedIndex());
	    }
	} catch (ClassCastException ex) {
	    // Not a number, keep the saved value
	}
	try {
	    // Same rule for elevation: an empty field keeps the previously saved value and units.
	    Number elevationNumber = (Number) elevationField.getValue();
	    if (elevationNumber != null) {
		preferences.putDouble(PreferencesDialog.DO_LAB_CAL_DIALOG_ELEV_VALUE, elevationNumber.doubleValue());
		preferences.putInt(PreferencesDialog.DO_LAB_CAL_DIALOG_ELEV_UNITS_INDEX, elevationUnits.getSelectedIndex());
	    }
	} catch (ClassCastException ex) {
	    // Not a number, keep the saved value
	}
	// The checkbox state is always saved, even when the field values are not.
	preferences.putBoolean(PreferencesDialog.DO_LAB_CAL_DIALOG_USE_ELEVATION, elevationCheckbox.isSelected());
    }

    /**
     * Creates every component, lays them out with GridBagLayout and attaches the listeners. It
     * does not add finishPanel to the dialog; the constructor places it in stepBorderPanel.
     */
    private void buildLayout() {
	ResourceBundle bundle = ResourceBundle.getBundle("Milebex.LabCalibration");
	DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
	contentPanel = new JPanel();
	scrollPane = new JScrollPane();
	formPanel = new JPanel();
	loggerTitlePanel = new OTitledPanel();
	loggerInfoPanel = new JPanel();
	gainLabel = new JLabel();
	loggerGainValue = new JLabel();
	offsetLabel = new JLabel();
	loggerOffsetValue = new JLabel();
	calDateLabel = new JLabel();
	calDateValue = new JLabel();
	skipPanel = new JPanel();
	skipLabel = new JLabel();
	skipButton = new JButton();
	stepButtonsPanel = new JPanel();
	step1Button = new JToggleButton();
	step2Button = new JToggleButton();
	step3Button = new JToggleButton();
	stepBorderPanel = new JPanel();
	stepContentPanel = new JPanel();
	baroPanel = new JPanel();
	baroLabel = new JLabel();
	baroField = new JFormattedTextField();
	baroUnits = new JComboBox();
	elevationPanel = new JPanel();
	elevationCheckbox = new JCheckBox();
	elevationField = new JFormattedTextField();
	elevationUnits = new JComboBox();
	takeReadingPanel = new JPanel();
	instructionsLabel = new JLabel();
	takeReadingButton = new JButton();
	// Created with the step 1 title; showStep1 and showStep2 retitle its label when the stage
	// changes.
	stepSeparator = compFactory.createSeparator(bundle.getString("separator1.text"));
	resultsPanel = new JPanel();
	doFromLoggerLabel = new JLabel();
	doFromLoggerValue = new JLabel();
	doFromLoggerUnits = new JLabel();
	doCalculatedLabel = new JLabel();
	doCalculatedValue = new JLabel();
	doCalculatedUnits = new JLabel();
	newGainLabel = new JLabel();
	newGainValue = new JTextField();
	newOffsetLabel = new JLabel();
	newOffsetValue = new JTextField();
	navPanel = new JPanel();
	backButton = new JButton();
	nextButton = new JButton();
	skipStepButton = new JButton();
	bottomPanel = new JPanel();
	helpButton = new JButton();
	closeButton = new JButton();
	finishPanel = new JPanel();
	finishResultsPanel = new JPanel();
	doCalc100Label = new JLabel();
	doCalc100Value = new JLabel();
	doCalc100Units = new JLabel();
	doFromLogger100Label = new JLabel();
	finishSeparator100 = compFactory.createSeparator(bundle.getString("separator1.text"));
	doFromLogger100Value = new JLabel();
	doFromLogger100Units = new JLabel();
	separatorZero = compFactory.createSeparator(bundle.getString("separator.0.percent"));
	doFromLogger0Label = new JLabel();
	doFromLogger0Value = new JLabel();
	doFromLogger0Units = new JLabel();
	finishSeparatorResults = compFactory.createSeparator(bundle.getString("separator.results"));
	newGainAtFinishLabel = new JLabel();
	newGainAtFinishField = new JFormattedTextField();
	newOffsetAtFinishLabel = new JLabel();
	newOffsetAtFinishField = new JFormattedTextField();
	finishButtonPanel = new JPanel();
	factoryResetButton = new JButton();
	backAtFinishButton = new JButton();
	acceptButton = new JButton();
	setTitle(bundle.getString("Laboratory Calibration"));
	setMinimumSize(null);
	// The only route for window-close requests, since the default close operation is set to do
	// nothing.
	addWindowListener(new DialogWindowClosingForwarder(this));
	Container contentPane = getContentPane();
	// Each layout array holds one entry more than the used columns or rows. The last entry has a
	// near-zero weight, so almost all extra space goes to the entries weighted 1.0.
	contentPane.setLayout(new GridBagLayout());
	((GridBagLayout) contentPane.getLayout()).columnWidths = new int[] { 0, 0 };
	((GridBagLayout) contentPane.getLayout()).rowHeights = new int[] { 0, 0 };
	((GridBagLayout) contentPane.getLayout()).columnWeights = new double[] { 1.0d, 1.0E-4d };
	((GridBagLayout) contentPane.getLayout()).rowWeights = new double[] { 1.0d, 1.0E-4d };
	contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
	contentPanel.setLayout(new GridBagLayout());
	((GridBagLayout) contentPanel.getLayout()).columnWidths = new int[] { 0, 0 };
	((GridBagLayout) contentPanel.getLayout()).rowHeights = new int[] { 0, 0, 0 };
	((GridBagLayout) contentPanel.getLayout()).columnWeights = new double[] { 1.0d, 1.0E-4d };
	((GridBagLayout) contentPanel.getLayout()).rowWeights = new double[] { 1.0d, 0.0d, 1.0E-4d };
	// Vertical scrolling only; the form must fit the dialog width.
	scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	formPanel.setBackground(Color.white);
	formPanel.setLayout(new GridBagLayout());
	((GridBagLayout) formPanel.getLayout()).columnWidths = new int[] { 0, 0 };
	((GridBagLayout) formPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0 };
	((GridBagLayout) formPanel.getLayout()).columnWeights = new double[] { 1.0d, 1.0E-4d };
	((GridBagLayout) formPanel.getLayout()).rowWeights = new double[] { 0.0d, 0.0d, 0.0d, 0.0d, 1.0E-4d };
	Container loggerPanelContent = loggerTitlePanel.getContentPane();
	loggerPanelContent.setLayout(new GridBagLayout());
	((GridBagLayout) loggerPanelContent.getLayout()).columnWidths = new int[] { 0, 0, 0 };
	((GridBagLayout) loggerPanelContent.getLayout()).rowHeights = new int[] { 0, 0 };
	((GridBagLayout) loggerPanelContent.getLayout()).columnWeights = new double[] { 0.0d, 0.0d, 1.0E-4d };
	((GridBagLayout) loggerPanelContent.getLayout()).rowWeights = new double[] { 0.0d, 1.0E-4d };
	loggerInfoPanel.setLayout(new GridBagLayout());
	((GridBagLayout) loggerInfoPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
	((GridBagLayout) loggerInfoPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0 };
	((GridBagLayout) loggerInfoPanel.getLayout()).columnWeights = new double[] { 0.0d, 1.0d, 1.0E-4d };
	((GridBagLayout) loggerInfoPanel.getLayout()).rowWeights = new double[] { 0.0d, 0.0d, 0.0d, 1.0E-4d };
	gainLabel.setText(bundle.getString("labelLoggerGain.text"));
	loggerInfoPanel.add(gainLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(3, 3, 5, 5), 0, 0));
	// Placeholder texts such as these are replaced by loadLoggerCalibration for an OLoggerUF297
	// logger.
	loggerGainValue.setText("1.0");
	loggerGainValue.setBackground(null);
	loggerInfoPanel.add(loggerGainValue, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(3, 3, 8, 3), 0, 0));
	offsetLabel.setText(bundle.getString("labelLoggerOffset.text"));
	loggerInfoPanel.add(offsetLabel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(0, 3, 8, 5), 0, 0));
	loggerOffsetValue.setText("0.0");
	loggerOffsetValue.setBackground(null);
	loggerInfoPanel.add(loggerOffsetValue, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 8, 3), 0, 0));
	calDateLabel.setText(bundle.getString("labelLoggerLabCalDate.text"));
	loggerInfoPanel.add(calDateLabel, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(0, 3, 3, 5), 0, 0));
	calDateValue.setText("<none>");
	loggerInfoPanel.add(calDateValue, new GridBagConstraints(1, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 3, 3, 3), 0, 0));
	loggerPanelContent.add(loggerInfoPanel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 13), 0, 0));
	skipPanel.setLayout(new GridBagLayout());
	((GridBagLayout) skipPanel.getLayout()).columnWidths = new int[] { 0, 0 };
	((GridBagLayout) skipPanel.getLayout()).rowHeights = new int[] { 0, 0, 0 };
	((GridBagLayout) skipPanel.getLayout()).columnWeights = new double[] { 0.0d, 1.0E-4d };
	((GridBagLayout) skipPanel.getLayout()).rowWeights = new double[] { 0.0d, 0.0d, 1.0E-4d };
	skipLabel.setText(bundle.getString("labelSkipToFinish.text"));
	// The skip prompt uses a smaller 11-point plain font.
	skipLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
	skipPanel.add(skipLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(3, 0, 5, 3), 0, 0));
	skipButton.setText(bundle.getString("buttonSkipToFinish.text"));
	skipButton.addActionListener(new DialogToggleActionForwarder(this));
	skipPanel.add(skipButton, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(0, 0, 3, 3), 0, 0));
	loggerPanelContent.add(skipPanel, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(8, 0, 8, 8), 0, 0));
	formPanel.add(loggerTitlePanel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(14, 14, 14, 14), 0, 0));
	stepButtonsPanel.setOpaque(false);
	stepButtonsPanel.setLayout(new GridBagLayout());
	((GridBagLayout) stepButtonsPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
	((GridBagLayout) stepButtonsPanel.getLayout()).rowHeights = new int[] { 0, 0 };
	((GridBagLayout) stepButtonsPanel.getLayout()).columnWeights = new double[] { 0.0d, 0.0d, 0.0d, 1.0E-4d };
	((GridBagLayout) stepButtonsPanel.getLayout()).rowWeights = new double[] { 0.0d, 1.0E-4d };
	step1Button.setText(bundle.getString("step1Button.text"));
	// The step buttons cannot take focus, so keyboard navigation skips them, matching their
	// indicator-only role.
	step1Button.setFocusable(false);
	step1Button.addActionListener(new DialogRefreshActionForwarder(this));
	stepButtonsPanel.add(step1Button, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	step2Button.setText(bundle.getString("step2Button.text"));
	// The initial selection matches the step 1 state the constructor applies again before showing
	// the dialog.
	step2Button.setSelected(true);
	step2Button.setFocusable(false);
	step2Button.addActionListener(new DialogResetActionForwarder(this));
	stepButtonsPanel.add(step2Button, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	step3Button.setText(bundle.getString("step3Button.text"));
	step3Button.setSelected(true);
	step3Button.setFocusable(false);
	step3Button.addActionListener(new DialogFieldActionForwarder(this));
	stepButtonsPanel.add(step3Button, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	formPanel.add(stepButtonsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 11, 0, 14), 0, 0));
	stepBorderPanel.setBorder(new LineBorder(Color.lightGray));
	stepBorderPanel.setMinimumSize(null);
	stepBorderPanel.setLayout(new GridBagLayout());
	((GridBagLayout) stepBorderPanel.getLayout()).columnWidths = new int[] { 0, 0 };
	((GridBagLayout) stepBorderPanel.getLayout()).rowHeights = new int[] { 0, 0 };
	((GridBagLayout) stepBorderPanel.getLayout()).columnWeights = new double[] { 1.0d, 1.0E-4d };
	((GridBagLayout) stepBorderPanel.getLayout()).rowWeights = new double[] { 1.0d, 1.0E-4d };
	stepContentPanel.setOpaque(false);
	stepContentPanel.setLayout(new GridBagLayout());
	((GridBagLayout) stepContentPanel.getLayout()).columnWidths = new int[] { 0, 0 };
	((GridBagLayout) stepContentPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
	((GridBagLayout) stepContentPanel.getLayout()).columnWeights = new double[] { 1.0d, 1.0E-4d };
	((GridBagLayout) stepContentPanel.getLayout()).rowWeights = new double[] { 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 1.0d,
		1.0E-4d };
	baroPanel.setLayout(new GridBagLayout());
	((GridBagLayout) baroPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
	((GridBagLayout) baroPanel.getLayout()).rowHeights = new int[] { 0, 0 };
	((GridBagLayout) baroPanel.getLayout()).columnWeights = new double[] { 0.0d, 0.0d, 0.0d, 1.0E-4d };
	((GridBagLayout) baroPanel.getLayout()).rowWeights = new double[] { 0.0d, 1.0E-4d };
	baroLabel.setText(bundle.getString("labelBaroValue.text"));
	baroPanel.add(baroLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	baroField.setColumns(8);
	baroField.addKeyListener(new DialogKeyTypedForwarder(this));
	baroField.addFocusListener(new DialogFocusGainedForwarder(this));
	baroPanel.add(baroField, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));
	baroUnits.addItemListener(new DialogSelectionChangeForwarder(this));
	baroPanel.add(baroUnits, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	stepContentPanel.add(baroPanel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
	elevationPanel.setLayout(new GridBagLayout());
	((GridBagLayout) elevationPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
	((GridBagLayout) elevationPanel.getLayout()).rowHeights = new int[] { 0, 0 };
	((GridBagLayout) elevationPanel.getLayout()).columnWeights = new double[] { 0.0d, 0.0d, 0.0d, 1.0E-4d };
	((GridBagLayout) elevationPanel.getLayout()).rowWeights = new double[] { 0.0d, 1.0E-4d };
	elevationCheckbox.setText(bundle.getString("checkboxBaroElevation.text"));
	elevationCheckbox.addActionListener(new DialogSaveActionForwarder(this));
	elevationPanel.add(elevationCheckbox, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	elevationField.setColumns(6);
	// Disabled at creation; the constructor then applies the saved checkbox state through
	// updateElevationEnabled.
	elevationField.setEnabled(false);
	elevationPanel.add(elevationField, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 3), 0, 0));
	elevationUnits.setEnabled(false);
	elevationUnits.addItemListener(new DialogItemChangeForwarder(this));
	elevationPanel.add(elevationUnits, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	stepContentPanel.add(elevationPanel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
	takeReadingPanel.setLayout(new GridBagLayout());
	((GridBagLayout) takeReadingPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
	((GridBagLayout) takeReadingPanel.getLayout()).rowHeights = new int[] { 0, 0 };
	((GridBagLayout) takeReadingPanel.getLayout()).columnWeights = new double[] { 0.0d, 0.0d, 1.0E-4d };
	((GridBagLayout) takeReadingPanel.getLayout()).rowWeights = new double[] { 0.0d, 1.0E-4d };
	instructionsLabel.setText(bundle.getString("labelInstructions.text"));
	takeReadingPanel.add(instructionsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(6, 0, 4, 0), 0, 0));
	takeReadingButton.setText(bundle.getString("buttonTakeReading.text"));
	// Starts disabled; showStep1 enables it once the pressure field holds a value.
	takeReadingButton.setEnabled(false);
	takeReadingButton.addActionListener(new DialogButtonActionForwarder(this));
	takeReadingPanel.add(takeReadingButton, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
	stepContentPanel.add(takeReadingPanel, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	stepContentPanel.add(stepSeparator, new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(8, 0, 8, 0), 0, 0));
	resultsPanel.setLayout(new GridBagLayout());
	((GridBagLayout) resultsPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
	((GridBagLayout) resultsPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0 };
	((GridBagLayout) resultsPanel.getLayout()).columnWeights = new double[] { 0.0d, 0.0d, 0.0d, 1.0E-4d };
	((GridBagLayout) resultsPanel.getLayout()).rowWeights = new double[] { 0.0d, 0.0d, 0.0d, 0.0d, 1.0E-4d };
	doFromLoggerLabel.setText(bundle.getString("labelDOFromLogger.text"));
	resultsPanel.add(doFromLoggerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(4, 0, 0, 4), 0, 0));
	// Placeholder, overwritten by the show methods and by readings.
	doFromLoggerValue.setText("###");
	resultsPanel.add(doFromLoggerValue, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(4, 3, 0, 4), 0, 0));
	doFromLoggerUnits.setText(bundle.getString("labelDOFromLoggerUnits.text"));
	resultsPanel.add(doFromLoggerUnits, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
	doCalculatedLabel.setText(bundle.getString("labelDOCalculated.text"));
	resultsPanel.add(doCalculatedLabel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(4, 0, 0, 4), 0, 0));
	doCalculatedValue.setText("###");
	resultsPanel.add(doCalculatedValue, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(4, 3, 0, 4), 0, 0));
	doCalculatedUnits.setText(bundle.getString("labelDOCalculatedUnits.text"));
	resultsPanel.add(doCalculatedUnits, new GridBagConstraints(2, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
	newGainLabel.setText(bundle.getString("labelNewGain.text"));
	resultsPanel.add(newGainLabel, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 4), 0, 0));
	newGainValue.setText("###");
	// Read-only text fields with no background, so the results look like labels but can still be
	// selected.
	newGainValue.setEditable(false);
	newGainValue.setBackground(null);
	newGainValue.setColumns(4);
	resultsPanel.add(newGainValue, new GridBagConstraints(1, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 4), 0, 0));
	newOffsetLabel.setText(bundle.getString("labelNewOffset.text"));
	// The offset row starts hidden to match step 1; showStep2 reveals it.
	newOffsetLabel.setVisible(false);
	resultsPanel.add(newOffsetLabel, new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 4), 0, 0));
	newOffsetValue.setText("###");
	newOffsetValue.setEditable(false);
	newOffsetValue.setBackground(null);
	newOffsetValue.setColumns(4);
	newOffsetValue.setVisible(false);
	resultsPanel.add(newOffsetValue, new GridBagConstraints(1, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 4), 0, 0));
	stepContentPanel.add(resultsPanel, new GridBagConstraints(0, 4, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	navPanel.setLayout(new GridBagLayout());
	((GridBagLayout) navPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
	((GridBagLayout) navPanel.getLayout()).rowHeights = new int[] { 0, 0 };
	((GridBagLayout) navPanel.getLayout()).columnWeights = new double[] { 0.0d, 0.0d, 0.0d, 1.0E-4d };
	((GridBagLayout) navPanel.getLayout()).rowWeights = new double[] { 1.0d, 1.0E-4d };
	backButton.setText(bundle.getString("buttonBack.text"));
	backButton.addActionListener(new DialogCancelActionForwarder(this));
	navPanel.add(backButton, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.SOUTH,
		GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	nextButton.setText(bundle.getString("buttonNext.text"));
	// Stays disabled until a reading exists; the show methods and takeReadingActionPerformed
	// change it.
	nextButton.setEnabled(false);
	nextButton.addActionListener(new DialogApplyActionForwarder(this));
	navPanel.add(nextButton, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.SOUTH,
		GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	skipStepButton.setText(bundle.getString("buttonSkip.text"));
	skipStepButton.addActionListener(new DialogCalibrateActionForwarder(this));
	navPanel.add(skipStepButton, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	stepContentPanel.add(navPanel, new GridBagConstraints(0, 5, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
		GridBagConstraints.VERTICAL, new Insets(4, 0, 8, 0), 0, 0));
	stepBorderPanel.add(stepContentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(8, 8, 0, 8), 0, 0));
	// The negative top inset moves the bordered panel 3 pixels up, onto the bottom of the step
	// button row.
	formPanel.add(stepBorderPanel, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(-3, 14, 14, 14), 0, 0));
	scrollPane.setViewportView(formPanel);
	contentPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	bottomPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
	bottomPanel.setMinimumSize(null);
	bottomPanel.setPreferredSize(null);
	// Help sits in column 0, column 1 takes all spare width, and Close sits in column 2, which is
	// at least 80 pixels wide, so Close stays at the right edge.
	bottomPanel.setLayout(new GridBagLayout());
	((GridBagLayout) bottomPanel.getLayout()).columnWidths = new int[] { 0, 80, 80 };
	((GridBagLayout) bottomPanel.getLayout()).columnWeights = new double[] { 0.0d, 1.0d, 0.0d };
	helpButton.setText(bundle.getString("helpButton.text"));
	helpButton.addActionListener(new DialogClearActionForwarder(this));
	bottomPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	closeButton.setText(bundle.getString("Close"));
	closeButton.addActionListener(new DialogUnitActionForwarder(this));
	bottomPanel.add(closeButton, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	contentPanel.add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	contentPane.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	// Centres the dialog over its owner; the constructor packs again afterwards.
	setLocationRelativeTo(getOwner());
	finishPanel.setLayout(new GridBagLayout());
	((GridBagLayout) finishPanel.getLayout()).columnWidths = new int[] { 0, 0 };
	((GridBagLayout) finishPanel.getLayout()).rowHeights = new int[] { 0, 0, 0 };
	((GridBagLayout) finishPanel.getLayout()).columnWeights = new double[] { 1.0d, 1.0E-4d };
	((GridBagLayout) finishPanel.getLayout()).rowWeights = new double[] { 0.0d, 0.0d, 1.0E-4d };
	finishResultsPanel.setLayout(new GridBagLayout());
	((GridBagLayout) finishResultsPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
	((GridBagLayout) finishResultsPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	((GridBagLayout) finishResultsPanel.getLayout()).columnWeights = new double[] { 1.0d, 0.0d, 0.0d, 1.0E-4d };
	((GridBagLayout) finishResultsPanel.getLayout()).rowWeights = new double[] { 0.0d, 0.0d, 0.0d, 0.0d, 0.0d,
		0.0d, 0.0d, 0.0d, 1.0E-4d };
	// Rows come from the constraints, not from the order of the add calls: 100% separator at row
	// 0, logger 100% reading at row 1, calculated 100% DO at row 2, 0% separator at row 3, 0%
	// reading at row 4, results separator at row 5, and gain and offset at rows 6 and 7.
	doCalc100Label.setText(bundle.getString("labelDOCalc100Percent.text"));
	finishResultsPanel.add(doCalc100Label, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(4, 0, 0, 4), 0, 0));
	// Placeholder, overwritten by showFinishStep.
	doCalc100Value.setText("777.0");
	finishResultsPanel.add(doCalc100Value, new GridBagConstraints(1, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(4, 0, 0, 4), 0, 0));
	doCalc100Units.setText(bundle.getString("labelDOCalc100PercentUnits.text"));
	finishResultsPanel.add(doCalc100Units, new GridBagConstraints(2, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	doFromLogger100Label.setText(bundle.getString("labelDOFromLogger100Percent.text"));
	finishResultsPanel.add(doFromLogger100Label, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(4, 0, 0, 4), 0, 0));
	finishResultsPanel.add(finishSeparator100, new GridBagConstraints(0, 0, 3, 1, 0.0d, 0.0d,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 0, 8, 0), 0, 0));
	doFromLogger100Value.setText("777.0");
	finishResultsPanel.add(doFromLogger100Value, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 0, 0, 4), 0, 0));
	doFromLogger100Units.setText(bundle.getString("labelDOFromLogger100PerecentUnits.text"));
	finishResultsPanel.add(doFromLogger100Units, new GridBagConstraints(2, 1, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	finishResultsPanel.add(separatorZero, new GridBagConstraints(0, 3, 3, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(8, 0, 8, 0), 0, 0));
	doFromLogger0Label.setText(bundle.getString("labelDOFromLogger0Percent.text"));
	finishResultsPanel.add(doFromLogger0Label, new GridBagConstraints(0, 4, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(4, 0, 0, 4), 0, 0));
	doFromLogger0Value.setText("777.0");
	finishResultsPanel.add(doFromLogger0Value, new GridBagConstraints(1, 4, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(4, 0, 0, 4), 0, 0));
	doFromLogger0Units.setText(bundle.getString("labelDOFromLogger0PercentUnits.text"));
	finishResultsPanel.add(doFromLogger0Units, new GridBagConstraints(2, 4, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	finishResultsPanel.add(finishSeparatorResults, new GridBagConstraints(0, 5, 3, 1, 0.0d, 0.0d,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 0, 8, 0), 0, 0));
	newGainAtFinishLabel.setText(bundle.getString("labelNewGainAtFinish.text"));
	finishResultsPanel.add(newGainAtFinishLabel, new GridBagConstraints(0, 6, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 4), 0, 0));
	newGainAtFinishField.setColumns(6);
	// Both editable finish fields span the value and units columns, since they have no units
	// label.
	finishResultsPanel.add(newGainAtFinishField, new GridBagConstraints(1, 6, 2, 1, 0.0d, 0.0d,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 4), 0, 0));
	newOffsetAtFinishLabel.setText(bundle.getString("labelNewOffsetAtFinish.text"));
	finishResultsPanel.add(newOffsetAtFinishLabel, new GridBagConstraints(0, 7, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 4), 0, 0));
	newOffsetAtFinishField.setColumns(6);
	finishResultsPanel.add(newOffsetAtFinishField, new GridBagConstraints(1, 7, 2, 1, 0.0d, 0.0d,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 4), 0, 0));
	finishPanel.add(finishResultsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	finishButtonPanel.setLayout(new GridBagLayout());
	((GridBagLayout) finishButtonPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
	((GridBagLayout) finishButtonPanel.getLayout()).rowHeights = new int[] { 0, 0 };
	((GridBagLayout) finishButtonPanel.getLayout()).columnWeights = new double[] { 1.0d, 0.0d, 0.0d, 1.0E-4d };
	((GridBagLayout) finishButtonPanel.getLayout()).rowWeights = new double[] { 0.0d, 1.0E-4d };
	// Column 0 has weight 1.0, so the reset button stays left while Back and Accept sit together
	// at the right.
	factoryResetButton.setText(bundle.getString("buttonFactoryReset.text"));
	factoryResetButton.addActionListener(new DialogExportActionForwarder(this));
	finishButtonPanel.add(factoryResetButton, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	backAtFinishButton.setText(bundle.getString("buttonBackAtFinish.text"));
	backAtFinishButton.addActionListener(new DialogImportActionForwarder(this));
	finishButtonPanel.add(backAtFinishButton, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	acceptButton.setText(bundle.getString("buttonAccept.text"));
	acceptButton.addActionListener(new DialogHelpActionForwarder(this));
	finishButtonPanel.add(acceptButton, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	finishPanel.add(finishButtonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(4, 0, 8, 0), 0, 0));
    }

    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private JPanel formPanel;
    private OTitledPanel loggerTitlePanel;
    private JPanel loggerInfoPanel;
    private JLabel gainLabel;
    private JLabel offsetLabel;
    private JLabel loggerGainValue;
    private JLabel loggerOffsetValue;
    private JLabel calDateLabel;
    private JLabel calDateValue;
    private JPanel skipPanel;
    private JLabel skipLabel;
    private JButton skipButton;
    private JPanel stepButtonsPanel;
    /**
     * Package-visible step indicators; the single unselected button marks the current stage, which
     * the handlers read to choose their actions.
     */
    JToggleButton step1Button;
    JToggleButton step2Button;
    JToggleButton step3Button;
    private JPanel stepBorderPanel;
    private JPanel stepContentPanel;
    private JPanel baroPanel;
    private JLabel baroLabel;
    /**
     * Package-visible so that code in this package can reach the inputs and results; the
     * constructor and handlers above manage their values, formats and ranges.
     */
    JFormattedTextField baroField;
    JComboBox baroUnits;
    private JPanel elevationPanel;
    JCheckBox elevationCheckbox;
    JFormattedTextField elevationField;
    JComboBox elevationUnits;
    private JPanel takeReadingPanel;
    private JLabel instructionsLabel;
    JButton takeReadingButton;
    private JComponent stepSeparator;
    private JPanel resultsPanel;
    private JLabel doFromLoggerLabel;
    JLabel doFromLoggerValue;
    private JLabel doFromLoggerUnits;
    private JLabel doCalculatedLabel;
    JLabel doCalculatedValue;
    private JLabel doCalculatedUnits;
    private JLabel newGainLabel;
    JTextField newGainValue;
    private JLabel newOffsetLabel;
    JTextField newOffsetValue;
    private JPanel navPanel;
    private JButton backButton;
    JButton nextButton;
    private JButton skipStepButton;
    private JPanel bottomPanel;
    private JButton helpButton;
    private JButton closeButton;
    private JPanel finishPanel;
    private JPanel finishResultsPanel;
    private JLabel doCalc100Label;
    private JLabel doCalc100Value;
    private JLabel doCalc100Units;
    private JLabel doFromLogger100Label;
    private JComponent finishSeparator100;
    private JLabel doFromLogger100Value;
    private JLabel doFromLogger100Units;
    private JComponent separatorZero;
    private JLabel doFromLogger0Label;
    private JLabel doFromLogger0Value;
    private JLabel doFromLogger0Units;
    private JComponent finishSeparatorResults;
    private JLabel newGainAtFinishLabel;
    JFormattedTextField newGainAtFinishField;
    private JLabel newOffsetAtFinishLabel;
    JFormattedTextField newOffsetAtFinishField;
    private JPanel finishButtonPanel;
    private JButton factoryResetButton;
    private JButton backAtFinishButton;
    private JButton acceptButton;
}
