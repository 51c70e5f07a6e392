package Milebex;

import Milebex.utilities.OTitledPanel;

import RalreVan.AlarmItem;
import RalreVan.OLoggerUF769;
import RalreVan.OMeasurementH21;
import RalreVan.OnsetSystem;
import RalreVan.SensorItem;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class AlarmsU30EditDialog
extends ODialog implements PropertyChangeListener, ChangeListener {

    /**
     * The localized strings for this dialog.
     */
    protected static ResourceBundle alarmsu30editdialogBundle = ResourceBundle.getBundle("Appleseed/AlarmsU30EditDialog");

    /**
     * Is the dialog 'confirmed', true if user pressed OK?
     */
    boolean confirmed = false;

    /**
     * A handle to the app's frame.
     */
    private MilebexFrame frame;

    /**
     * The current alarm object.
     */
    private AlarmItem alarm;

    /**
     * A handle to the logger object.
     */
    private OLoggerUF769 logger;

    /**
     * The current measurement.
     */
    private OMeasurementH21 measurement;

    /**
     * Is the measurement's transfer function positive?
     */
    private boolean xferPositive;

    /**
     * The user specified high alarm level.
     */
    private double highValue;

    /**
     * The user specified low alarm level.
     */
    private double lowValue;

    /**
     * The measurement's maximum working value.
     */
    private double maxValue;

    /**
     * The measurement's minimum working value.
     */
    private double minValue;

    /**
     * The measurement's max working raw.
     */
    private int rawMax;

    /**
     * The measurement's min working raw.
     */
    private int rawMin;

    /**
     * The current display format.
     */
    private DecimalFormat format;

    /**
     * Use the US measurement?
     */
    private boolean useUsUnits;
    /**
     * The US units preference unit index.
     */
    private int prefUsUnitIndex;
    /**
     * The SI units preference unit index.
     */
    private int prefSiUnitIndex;

    /**
     * Is the dialog fully initialised yet?
     */
    private boolean initialized;

    /**
     * The current sample interval.
     */
    private double sampleInterval;




     /** Creates new form AlarmsU30EditDialog
      * @param parent - The parent frame.
      * @param root - The owning dialog.
      * @param modal - Should I be modal?
      * @param alarm - The alarm I represent.
      * @param item - The measurement I reference.
      * @param sampleInterval - The logger's current sample interval.
      */
    public AlarmsU30EditDialog(MilebexFrame parent, JDialog root, boolean modal, AlarmItem alarm,
            SensorItem item, double sampleInterval) {
        super(parent, root, alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Title"),
                modal);
        // save our current parent
        this.frame = parent;
        // save our alarm
        this.alarm = alarm;
        this.logger = (OLoggerUF769)parent.getOLogger();
        // propertyChange and stateChanged do nothing until initComponents sets this flag, so the
        // setValue calls made while building the form do not feed back into the values.
        initialized = false;
        this.measurement = item.getMeasurementObject();
        this.sampleInterval = sampleInterval;
        initComponents();
        AlarmsU30EditDialog dialogSelf = this;
        this.alarmPanel.setTitleText(alarmsu30editdialogBundle.getString("SystemAlarmEditorDialog.jPanelAlarm.border"));
        dialogSelf.actionPanel.setTitleText(alarmsu30editdialogBundle.getString("alarm.action"));
    }

    public void initComponents() {
        // Called from the constructor to build and initialise the form.

        /** A resource bundle for localized text */
        ResourceBundle bundle =
                java.util.ResourceBundle.getBundle("Milebex.AlarmsU30EditDialog");
        contentPanel = new JPanel();
        alarmPanel = new OTitledPanel();
        maxLabel = new JLabel();
        currentLabel = new JLabel();
        highAlarmCheckBox = new JCheckBox();
        highValueField = new JFormattedTextField();
        samplesLabel = new JLabel();
        slider = new OSlider();
        samplesSpinner = new JSpinner();
        durationLabel = new JLabel();
        lowAlarmCheckBox = new JCheckBox();
        lowValueField = new JFormattedTextField();
        durationBeforeLabel = new JLabel();
        minLabel = new JLabel();
        actionPanel = new OTitledPanel();
        relayCombo = new JComboBox<>();
        deactivateCheckBox = new JCheckBox();
        buttonPanel = new JPanel();
        helpButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        //======== this ========
        setModal(true);
        setResizable(false);
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        ((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {467};
        ((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {222, 50, 0};
        ((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

        //======== contentPanel ========
        {
            contentPanel.setBackground(Color.white);
            contentPanel.setBorder(new LineBorder(Color.darkGray));
            contentPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)contentPanel.getLayout()).columnWidths = new int[] {612};
            ((GridBagLayout)contentPanel.getLayout()).rowHeights = new int[] {222, 0, 0, 0};
            ((GridBagLayout)contentPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

            //======== alarmPanel ========
            {
                alarmPanel.getContentPane().setLayout(new GridBagLayout());
                ((GridBagLayout)alarmPanel.getContentPane().getLayout()).columnWidths = new int[] {86, 89, 49, 80, 196, 0};
                ((GridBagLayout)alarmPanel.getContentPane().getLayout()).rowHeights = new int[] {0, 0, 36, 42, 44, 37};
                ((GridBagLayout)alarmPanel.getContentPane().getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};

                //---- maxLabel ----
                maxLabel.setText("Max: 158.02 F");
                maxLabel.setForeground(Color.red);
                alarmPanel.getContentPane().add(maxLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(8, 0, 5, 5), 0, 0));

                //---- currentLabel ----
                currentLabel.setText("Current reading: 72.06 F");
                alarmPanel.getContentPane().add(currentLabel, new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(8, 0, 5, 0), 0, 0));

                //---- highAlarmCheckBox ----
                highAlarmCheckBox.setText(bundle.getString("AlarmsU30EditDialog.High.Alarm"));
                alarmPanel.getContentPane().add(highAlarmCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 8, 5, 5), 0, 0));
                alarmPanel.getContentPane().add(highValueField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- samplesLabel ----
                samplesLabel.setText(bundle.getString("AlarmsU30EditDialog.Number.Of.Samples.Logged"));
                alarmPanel.getContentPane().add(samplesLabel, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 8), 0, 0));

                //---- slider ----
                slider.setOrientation(SwingConstants.VERTICAL);
                alarmPanel.getContentPane().add(slider, new GridBagConstraints(2, 0, 1, 6, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 0, 5), 0, 0));

                //---- samplesSpinner ----
                alarmPanel.getContentPane().add(samplesSpinner, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- durationLabel ----
                durationLabel.setText("00 Hr 00 Min 00 Sec");
                alarmPanel.getContentPane().add(durationLabel, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 8), 0, 0));

                //---- lowAlarmCheckBox ----
                lowAlarmCheckBox.setText(bundle.getString("AlarmsU30EditDialog.Low.Alarm"));
                alarmPanel.getContentPane().add(lowAlarmCheckBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 8, 5, 5), 0, 0));
                alarmPanel.getContentPane().add(lowValueField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- durationBeforeLabel ----
                durationBeforeLabel.setText(bundle.getString("AlarmsU30EditDialog.Duration.before.alarm"));
                alarmPanel.getContentPane().add(durationBeforeLabel, new GridBagConstraints(3, 4, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 8), 0, 0));

                //---- minLabel ----
                minLabel.setText("Min: -3.96 F");
                minLabel.setForeground(Color.blue);
                alarmPanel.getContentPane().add(minLabel, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 8, 5), 0, 0));
            }
            contentPanel.add(alarmPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(14, 14, 14, 14), 0, 0));

            //======== actionPanel ========
            {
                actionPanel.getContentPane().setLayout(new GridBagLayout());
                ((GridBagLayout)actionPanel.getContentPane().getLayout()).columnWidths = new int[] {163, 172, 0};
                ((GridBagLayout)actionPanel.getContentPane().getLayout()).rowHeights = new int[] {49};
                ((GridBagLayout)actionPanel.getContentPane().getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
                actionPanel.getContentPane().add(relayCombo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(8, 8, 8, 5), 0, 0));

                //---- deactivateCheckBox ----
                deactivateCheckBox.setText(bundle.getString("AlarmsU30EditDialog.Deactivate.on.Alarm.Clear"));
                actionPanel.getContentPane().add(deactivateCheckBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(8, 0, 8, 8), 0, 0));
            }
            contentPanel.add(actionPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 14, 14, 14), 0, 0));
        }
        contentPane.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        //======== buttonPanel ========
        {
            buttonPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {18, 268, 29, 3};
            ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0};

            //---- helpButton ----
            helpButton.setText(bundle.getString("AlarmsU30EditDialog.Help"));
            buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 5), 0, 0));

            //---- cancelButton ----
            cancelButton.setText(bundle.getString("AlarmsU30EditDialog.Cancel"));
            cancelButton.setSelectedIcon(null);
            cancelButton.setToolTipText(bundle.getString("AlarmsU30EditDialog.jButtonCancel.toolTipText"));
            buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 5), 0, 0));

            //---- okButton ----
            okButton.setText(bundle.getString("AlarmsU30EditDialog.OK"));
            okButton.setToolTipText(bundle.getString("AlarmsU30EditDialog.jButtonOK.toolTipText"));
            buttonPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        }
        contentPane.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
            new Insets(6, 8, 8, 8), 0, 0));
        pack();
        setLocationRelativeTo(getOwner());
        
        // one-time setups
        slider.setEnabled(true);
        slider.setVisible(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        //this call displays the slider as a single track, not two
        slider.putClientProperty("JSlider.isFilled", true);
        
        // Listeners are attached before the model values are set below; the initialized flag keeps
        // those early events from acting.
        slider.addChangeListener(this);
        highValueField.addPropertyChangeListener("value", this);
        lowValueField.addPropertyChangeListener("value", this);
        
        helpButton.addActionListener(new AlarmsU30EditDialogHelpListener(this));
        cancelButton.addActionListener(new AlarmsU30EditDialogCancelListener(this));
        okButton.addActionListener(new AlarmsU30EditDialogConfirmListener(this));
        highAlarmCheckBox.addActionListener(new AlarmsU30EditDialogHighAlarmListener(this));
        lowAlarmCheckBox.addActionListener(new AlarmsU30EditDialogLowAlarmListener(this));
        samplesSpinner.addChangeListener(new AlarmsU30EditDialogSpinnerListener(this));
        relayCombo.addActionListener(new AlarmsU30EditDialogResetListener(this));
        // initialise the 'set action' combo box with these items
        relayCombo.setModel(new DefaultComboBoxModel<>(new String[] { 
            alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Activate.relay"), 
            alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Deactivate.relay"), 
            alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Pulse.relay")}));
        if (OnsetSystem.isMacintosh()) {
            helpButton.setText("");
            helpButton.setIcon(new ImageIcon(getToolkit()
                    .getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setRolloverIcon(new ImageIcon(getToolkit()
                    .getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton.setPressedIcon(new ImageIcon(getToolkit()
                    .getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton.setBorderPainted(false);
        }

        // try to dynamically set up the slider's min/max
        if (alarm != null && measurement != null) {
            // save the units preference
            useUsUnits = frame.getUnitsPreference();
            // save the user US preference unit index
            prefUsUnitIndex = measurement.getPrefUSUnitIndex();
            // save the user SI preference unit index
            prefSiUnitIndex = measurement.getPrefSIUnitIndex();
            // set the measurement's unit index from the units preference
            if (useUsUnits) {
                // The measurement's unit index sets what getCurrentUnit and the conversions treat
                // as the current unit. The index is chosen before any labels or values are built.
                measurement.setUnitIndex(prefUsUnitIndex);
            }
            else {
                measurement.setUnitIndex(prefSiUnitIndex);
            }
            // save the measurement's xfer postive
            xferPositive = measurement.isXferPositive();
            // if this is a new alarm, give it some defaults
            if (!alarm.isValid()) {
		alarm.setSlotNumber(measurement.getSlotNumber());
		// Default slot and serial come from the measurement only for an alarm not yet marked
		// valid. Existing alarms keep the values they were saved with.
		alarm.setSerialNumber(Integer.valueOf(measurement.getSerialNumber()));
                alarm.setAlarmEnabled(1);
                alarm.setUseUSUnits(useUsUnits);
            }
            // get the measurement's working range
            double[] sensorWorkingRange = measurement.getSensorWorkingRange();
            // save the measurement's current display format
            String currentDisplayFormat = measurement.getCurrentDisplayFormat();    
            // make new local decimal format
            format = new DecimalFormat(currentDisplayFormat);
            // set up new formatter factory
            DefaultFormatterFactory factory =
                    new DefaultFormatterFactory(new NumberFormatter(format));
            // init text fields
            highValueField.setFormatterFactory(factory);
            lowValueField.setFormatterFactory(factory);
            // set display to current display format
            try {
                // save max value
                maxValue = (format.parse(format.format(sensorWorkingRange[1])).
                        doubleValue());
                minValue = (format.parse(format.format(sensorWorkingRange[0])).
                        doubleValue());
                double maxVal = maxValue;
                double minVal = minValue;
                // calculate max and min raw values
                if (useUsUnits) {
                    int unitIndex = measurement.getUnitIndex();
                    measurement.setUnitIndex(prefUsUnitIndex);
                    minVal = measurement.convertTo(minValue, measurement.getPrefSIUnitIndex());
                    maxVal = measurement.convertTo(maxValue, measurement.getPrefSIUnitIndex());
                    measurement.setUnitIndex(unitIndex);
                }
                rawMax = measurement.revXfer(maxVal);
                rawMin = measurement.revXfer(minVal);
            }
            // we couldn't convert ...
            catch (ParseException ex) {
                // do nothing
            }
            // update max label
            maxLabel.setText(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Max")+" "+format.format(maxValue)
                    +" "+measurement.getCurrentUnit());
            // update min label
            minLabel.setText(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Min")+" "+format.format(minValue)
                    +" "+measurement.getCurrentUnit());
            // set up 'current' value
            // get the current raw reading
            int[]  raw = new int[1];
            // The raw reading is wrapped in a one-element array because Xfer takes an int array.
            raw[0] = logger.getCurrentRawReading(alarm.getSlotNumber(),measurement.getSampleBits());
            double current = measurement.Xfer(raw);
            // Xfer produces SI, so in US mode the reading is converted for display, with the unit
            // index swapped to SI for the conversion and then restored.
            if (useUsUnits) {
                // get measurement's current unit index
                int unitIndex = measurement.getUnitIndex();
                // set measurement to SI unit
                measurement.setUnitIndex(prefSiUnitIndex);
                // convert current reading to user US prefs
                current = measurement.convertTo(current, prefUsUnitIndex);
                // restore measurement's unit index
                measurement.setUnitIndex(unitIndex);
            }
            currentLabel.setText(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Current.reading")+" "+format.format(current)
                    +" "+measurement.getCurrentUnit());
            // init high and low values from alarm values
            // get the alarm's check type (1 = high, 2 = low, 3 = high and low)
            int checkType = alarm.getCheckType();
            // get the alarm's high and low raw limits
            int highLimit = alarm.getHighLimit();
            int lowLimit = alarm.getLowLimit();
            // if the actual and xfer checktypes are not in sync, reverse the alarm settings
            if (checkType == 1 && !xferPositive) {
                checkType = 2;
                lowLimit = highLimit;
                highLimit = rawMin;
            }
            else if (checkType == 2 && !xferPositive) {
                // Mirror of the case above: a raw low-only check is a high alarm in engineering
                // units, and the unused low side is pinned to rawMax.
                checkType = 1;
                highLimit = lowLimit;
                lowLimit = rawMax;
            }
            else if (checkType == 3 && !xferPositive) {
                // swap high and low limits
                int swap = highLimit;
                highLimit = lowLimit;
                lowLimit = swap;
            }
            switch (checkType) {
                case 1:
                    // convert high limit to engineering units
                    raw[0] = highLimit;
                    highValue = measurement.Xfer(raw);
                    if (useUsUnits) {
                        highValue = convertSItoUS(highValue);
                    }
                    lowValue = minValue;
                    // set the text fields' enabled states
                    // if high alarm enabled, high field enabled, low field disabled
                    // and vice versa.
                    highValueField.setEnabled(true);
                    lowValueField.setEnabled(false);
                    // set the check boxes' selected states
                    highAlarmCheckBox.setSelected(true);
                    lowAlarmCheckBox.setSelected(false);
                    break;
                case 2:
                    // convert low limit to engineering units
                    raw[0] = lowLimit;
                    lowValue = measurement.Xfer(raw);
                    if (useUsUnits) {
                        lowValue = convertSItoUS(lowValue);
                    }
                    highValue = maxValue;
                    // set the text fields' enabled states
                    // if high alarm enabled, high field enabled, low field disabled
                    // and vice versa.
                    highValueField.setEnabled(false);
                    lowValueField.setEnabled(true);
                    // set the check boxes' selected states
                    lowAlarmCheckBox.setSelected(true);
                    highAlarmCheckBox.setSelected(false);
                    break;
                case 3:
                    // convert high limit to engineering units
                    raw[0] = highLimit;
                    highValue = measurement.Xfer(raw);
                    if (useUsUnits) {
                        highValue = convertSItoUS(highValue);
                    }
                    // convert low limit to engineering units
                    raw[0] = lowLimit;
                    lowValue = measurement.Xfer(raw);
                    if (useUsUnits) {
                        lowValue = convertSItoUS(lowValue);
                    }
                    // set the text fields' enabled states
                    // if high alarm enabled, high field enabled, low field disabled
                    // and vice versa.
                    highValueField.setEnabled(true);
                    lowValueField.setEnabled(true);
                    // set the check boxes' selected states
                    highAlarmCheckBox.setSelected(true);
                    lowAlarmCheckBox.setSelected(true);
                    break;
                default:
                    // no alarm set
                    highValue = maxValue;
                    lowValue = minValue;
                    // set the check boxes' selected states
                    highAlarmCheckBox.setSelected(false);
                    lowAlarmCheckBox.setSelected(false);
                    // set the text fields' enabled states
                    // if high alarm enabled, high field enabled, low field disabled
                    // and vice versa.
                    highValueField.setEnabled(false);
                    lowValueField.setEnabled(false);
                    break;
            }
            // set up the text fields' values
            highValueField.setValue(highValue);
            lowValueField.setValue(lowValue);
            // set up the number of samples below alarm level spinner
            Integer hysteresis = alarm.getHysteresisCount();
            // spinner limits
            Integer minimum = 1;
            Integer maximum = 255;
            Integer step = 1;

            // The spinner model would reject a starting value outside 1..255, so stored counts are
            // clamped into that range first.
            if (hysteresis <=0) {
                hysteresis = minimum;
            } else if (hysteresis > maximum) {
                hysteresis = maximum;
            }
            SpinnerNumberModel model = new SpinnerNumberModel(hysteresis, minimum,
                    maximum, step);
            samplesSpinner.setModel(model);
            // update displayed duration
            durationLabel.setText(getDuration(sampleInterval,hysteresis));
            // set slider max
            slider.setMaximum(sensorRawToSliderValue(rawMax));
            // set slider min
            slider.setMinimum(sensorRawToSliderValue(rawMin));
            // set tick size
            double maxTemp = sensorRawToSliderValue(rawMax) - sensorRawToSliderValue(rawMin);
            // The minor ticks split the slider span into about ten parts. With an integer division
            // by 10, a span under 10 gives a spacing of 0.
            slider.setMinorTickSpacing((int)(maxTemp/10.0));
            // set up relay combo box
            if ((alarm.getSetActionCode() & 0x100) != 0) {
                // Activate relay
                relayCombo.setSelectedItem(alarmsu30editdialogBundle.
                        getString("AlarmsU30EditDialog.Activate.relay"));
                deactivateCheckBox.setVisible(true);
                deactivateCheckBox.setEnabled(true);
                // check for off on clear
                if ((alarm.getClearActionCode() & 0x200) != 0) {
                    deactivateCheckBox.setSelected(true);
                }
                else {
                    deactivateCheckBox.setSelected(false);
                }
            }
            else if ((alarm.getSetActionCode() & 0x200) != 0) {
                // Deactivate relay
                relayCombo.setSelectedItem(alarmsu30editdialogBundle.
                        getString("AlarmsU30EditDialog.Deactivate.relay"));
                deactivateCheckBox.setVisible(false);
            }
            else if ((alarm.getSetActionCode() & 0x10) != 0) {
                // Pulse relay
                relayCombo.setSelectedItem(alarmsu30editdialogBundle.
                        getString("AlarmsU30EditDialog.Pulse.relay"));
                deactivateCheckBox.setVisible(false);
            }
            // turn slider markers on/off based on checkbox status
            if (highAlarmCheckBox.isSelected()) {
                // Slider thumb 0 tracks the high value and thumb 1 the low value. A disabled thumb
                // is parked at its end of the range so it does not limit the other.
                slider.setEnabled(0, true);     // turn on slider 0
                double highValueSI =
                        useUsUnits ? convertUStoSI(highValue) : highValue;
                // The stored value is converted to SI when in US mode, then to a raw, then to a
                // slider position, which is the reverse of the path in stateChanged.
                slider.setValue(0, sensorRawToSliderValue(measurement.
                        revXfer(highValueSI)));
            } else {
                slider.setEnabled(0, false);   // turn off slider 0
                slider.setValue(0, slider.getMaximum());
            }
            if (lowAlarmCheckBox.isSelected()) {
                slider.setEnabled(1, true);      // turn on slider 1
                double lowValueSI =
                        useUsUnits ? convertUStoSI(lowValue) : lowValue;
                slider.setValue(1, sensorRawToSliderValue(measurement.
                        revXfer(lowValueSI)));
            } else {
                slider.setEnabled(1, false);    // turn off slider 1
                slider.setValue(1, slider.getMinimum());
            }
            slider.repaint();
         }
        // shouldn't happen - tell the user
        else if (alarm.isValid()) {
            JOptionPane.showMessageDialog(this,
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.error.finding.channel.for.this.alarm"));
        }
        // set the initialized flag
        initialized = true;
    }

    private JPanel contentPanel;
    private OTitledPanel alarmPanel;
    private JLabel maxLabel;
    private JLabel currentLabel;
    private JCheckBox highAlarmCheckBox;
    private JFormattedTextField highValueField;
    private JLabel samplesLabel;
    private OSlider slider;
    private JSpinner samplesSpinner;
    private JLabel durationLabel;
    private JCheckBox lowAlarmCheckBox;
    private JFormattedTextField lowValueField;
    private JLabel durationBeforeLabel;
    private JLabel minLabel;
    private OTitledPanel actionPanel;
    private JComboBox relayCombo;
    private JCheckBox deactivateCheckBox;
    private JPanel buttonPanel;
    private JButton helpButton;
    private JButton cancelButton;
    private JButton okButton;

    /**
     * Convert a value in US units to SI units
     * @param value The value to convert.
     * @return The converted value.
     */
    protected double convertUStoSI(double value) {
        // get measurement's current unit index
        int unitIndex = measurement.getUnitIndex();
        // set measurement to US unit
        measurement.setUnitIndex(prefUsUnitIndex);
        // convert to SI units
        double result = measurement.convertTo(value, measurement.getPrefSIUnitIndex());
        // restore measurement's unit index
        measurement.setUnitIndex(unitIndex);
        // return result
        return result;
    }

    /**
     * Convert a value in SI units to US units
     * @param value The value to convert.
     * @return The converted value.
     */
    protected double convertSItoUS(double value) {
        // get measurement's current unit index
        int unitIndex = measurement.getUnitIndex();
        // set measurement to SI unit
        measurement.setUnitIndex(prefSiUnitIndex);
        // convert to user US prefs
        double result = measurement.convertTo(value, measurement.getPrefUSUnitIndex());
        // restore measurement's unit index
        measurement.setUnitIndex(unitIndex);
        // return result
        return result;
    }

    /**
     * Convert a sensor transfer function raw value to
     * a corresponding slider value.
     * @param raw The raw value to convert.
     * @return The slider value.
     */
    protected int sensorRawToSliderValue(int raw) {
        int result;

        if (xferPositive) {
            if (raw > rawMax) {
                result = rawMax;
            }
            else if (raw < rawMin) {
                result = rawMin;
            }
            else {
                result = raw;
            }
        }
        else {
            // Clamping here runs opposite to the positive case: raws below rawMax lie above the
            // working maximum and raws above rawMin lie below the minimum. The clamped results
            // stay in raw terms (rawMax, rawMin) and are not passed through rawMin - raw like
            // in-range values.
            if (raw < rawMax) {
                result = rawMax;
            }
            else if (raw > rawMin) {
                result = rawMin;
            }
            else {
                // On a negative transfer raw falls as the value rises, so rawMin is the largest
                // raw; subtracting from it turns raws into slider positions that grow with the
                // value, from 0 up to rawMin - rawMax. For example, with rawMin 4000 and rawMax
                // 1000, raw 3000 maps to slider 1000 on a 0..3000 scale.
                result = rawMin - raw;
            }
        }
        return result;
    }

    /**
     * Convert a slider value to a sensor transfer function
     * raw value.
     * @param sliderValue The slider value to convert.
     * @return The raw value.
     */
    protected int sliderValueToSensorRaw(int sliderValue) {
        int result;

        // xfer is positive
        if (xferPositive) {
            if (sliderValue > rawMax) {
                result = rawMax;
            }
            else if (sliderValue < rawMin) {
                result = rawMin;
            }
            else {
                result = sliderValue;
            }
        }
        // xfer is neggative
        else {
            // The slider range on a negative transfer is 0..rawMin - rawMax; positions past either
            // end clamp to the matching raw end of the working range.
            if (sliderValue > rawMin - rawMax) {
                result = rawMax;
            }
            else if (sliderValue < 0) {
                result = rawMin;
            }
            else {
                // Inverse of the mapping in sensorRawToSliderValue: slider 1000 with rawMin 4000
                // gives raw 3000 back, so the two methods round-trip for in-range values.
                result = rawMin - sliderValue;
            }
        }
        return result;
    }

    /**
     * Handle property changes in the high and low value fields.
     * @param event The property change event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        char[] separatorAry = new char[1];
        separatorAry[0] = format.getDecimalFormatSymbols().getGroupingSeparator();
        String separator = new String(separatorAry);
        // since we're implementing property change, we need to do the following:
        // 1) check for valid value
        // 2) update value and slider if necessary
        // only do stuff if the dialog has been set up first
        if (initialized) {
            // get the event's source
            Object source = event.getSource();
            if (source != null) {
                // if this is the High value text field, and the high alarm checkbox
                // is selected ...
                if (source == highValueField && highAlarmCheckBox.isSelected()) {
                    DecimalFormat.getNumberInstance();
                    new ParsePosition(0);
                    // set up a default highValue
                    double newHighValue;
                    // try to convert the text to a value
                    try {
                        // see if we got anything in the text field
                        if (highValueField.getText().length() == 0) {
                            newHighValue = maxValue;
                        }
                        // try to convert the value
                        else {
                            try {
                                // The formatter may return a Double or a Long depending on the
                                // text entered, so both types are accepted.
                                newHighValue = ((Double)highValueField.getValue()).doubleValue();
                            }
                            catch (ClassCastException cce) {
                                newHighValue = ((Long)highValueField.getValue()).longValue();
                            }
                        }
                        // save the new value
                        highValue = newHighValue;
                    // we couldn't get the number ...
                    } catch (NumberFormatException nfe) {
                        // tell the user
                        JOptionPane.showMessageDialog(this,
                                (new String(alarmsu30editdialogBundle.getString("error.converting.high.alarm.value"))),
                                (new String(alarmsu30editdialogBundle.getString("conversion.error"))),
                            JOptionPane.ERROR_MESSAGE);
                        highValueField.setValue(highValue);
                    }
                    // make sure the value is within range
                    // if it's greater than max, set it to max
                    if (highValue > maxValue) {
                        highValue = maxValue;
                    }
                    // if less than low, set it to low
                    else if (highValue < lowValue) {
                        highValue = lowValue;
                    }
                    // update the high value field
                    highValueField.setValue(highValue);
                    // update the high slider
                    if (useUsUnits) {
                        slider.setValue(0,sensorRawToSliderValue(measurement.revXfer(convertUStoSI(highValue))));
                    }
                    else {
                        slider.setValue(0,sensorRawToSliderValue(measurement.revXfer(highValue)));
                    }
                }
                // if this is the Low value text field and the low alarm checkbox
                // is selected
                else if (source == lowValueField && lowAlarmCheckBox.isSelected()) {
                    // set up a default lowValue
                    double newLowValue;
                    // try to convert the text to a value
                    try {
                        // see if we got anything in the text field
                        if (lowValueField.getText().length() == 0) {
                            newLowValue = minValue;
                        }
                        // try to convert the value
                        else {
                            try {
                                newLowValue = ((Double)lowValueField.getValue()).doubleValue();
                            }
                            catch (ClassCastException cce) {
                                newLowValue = ((Long)lowValueField.getValue()).longValue();
                            }
                        }
                        // save the new value
                        lowValue = newLowValue;
                    // we couldn't get the number ...
                    } catch (NumberFormatException nfe) {
                        // tell the user
                        JOptionPane.showMessageDialog(this,
                                (new String(alarmsu30editdialogBundle.getString("error.converting.low.alarm.value"))),
                                (new String(alarmsu30editdialogBundle.getString("conversion.error"))),
                            JOptionPane.ERROR_MESSAGE);
                        lowValueField.setValue(lowValue);
                    }
                    // make sure the value is within range
                    // if it's less than min, set it to min
                    if (lowValue < minValue) {
                        lowValue = minValue;
                    }
                    // if greater than high, reset it to high
                    else if (lowValue > highValue) {
                        lowValue = highValue;
                    }
                    // update the low value field
                    lowValueField.setValue(lowValue);
                    // update the low slider
                    if (useUsUnits) {
                      slider.setValue(1,sensorRawToSliderValue(measurement.revXfer(convertUStoSI(lowValue))));
                    }
                    else {
                      slider.setValue(1,sensorRawToSliderValue(measurement.revXfer(lowValue)));
                    }
                }
            }
        }
    }

    /**
     * Handle slider value changes
     *@param ce The change event.
     */
    @Override
    public void stateChanged(ChangeEvent ce) {
        // only do this stuff if we're initialised
        if (initialized) {
            // get the slider
            OSlider source = (OSlider) ce.getSource();
            // get the values
            // If the high alarm checkbox selected, then
            // calc high value, else set it to max
            double temp = (highAlarmCheckBox.isSelected()) ?
                measurement.Xfer(new int[] {sliderValueToSensorRaw(source.getValue(0))}) :
                maxValue;
            double temp2;
            // if the low alarm checkbox is selected
            // then calc the low value, else set
            // it to the min
            if (lowAlarmCheckBox.isSelected()) {
                // get raw reading
                temp2 = measurement.Xfer(new int[] {sliderValueToSensorRaw(source.
                        getValue(1))});
            } else {
                temp2 = minValue;
            }
            // format back to units digits
            if (useUsUnits) {
                // get measurement's current unit index
                int unitIndex = measurement.getUnitIndex();
                // set measurement to SI unit
                measurement.setUnitIndex(prefSiUnitIndex);
                // convert back limit to user US prefs
                temp2 = measurement.convertTo(temp2, measurement.getPrefUSUnitIndex());
                // convert temp back to user US preferences
                measurement.setUnitIndex(prefSiUnitIndex);
                temp = measurement.convertTo(temp, measurement.getPrefUSUnitIndex());
                // restore measurement's unit index
                measurement.setUnitIndex(unitIndex);
            }
            // set up strings with the proper format
            try {
                // Rounds to the displayed digits before the fields are set, so the value the user
                // sees matches the stored one.
                temp2 = format.parse(format.format(temp2)).doubleValue();
                temp = format.parse(format.format(temp)).doubleValue();
            } catch (ParseException ex) {
                // ignore this error
            }
            // update the value of the low alarm text field
            if (lowAlarmCheckBox.isSelected()) {
                // Setting the field fires propertyChange, which clamps the value and moves the
                // thumb back to where it now belongs.
                lowValueField.setValue(temp2);
            }
            // update the value of the high alarm text field
            if (highAlarmCheckBox.isSelected()) {
                highValueField.setValue(temp);
            }
        }
    }

    /**
     * Respond to high alarm checkbox actions
     * @param ae The action event.
     */
    public void jCheckBoxHighAlarmhActionPerformed(ActionEvent ae) {
        // turn slider on / off depending on check box status
        if (highAlarmCheckBox.isSelected() || lowAlarmCheckBox.isSelected()) {
            slider.setEnabled(true);
        }
        else {
            slider.setEnabled(false);
        }

        // turn slider marker on/off based on checkbox status
        if (highAlarmCheckBox.isSelected()) {
            highValueField.setEnabled(true);
            slider.setEnabled(0, true);
            // An empty field leaves the thumb where it is; the stored value is kept, but the thumb
            // is not moved.
            if (highValueField.getText().length() != 0) {
                if (useUsUnits) {
                  slider.setValue(0,sensorRawToSliderValue(measurement.revXfer(convertUStoSI(highValue))));
                }
                else {
                  slider.setValue(0,sensorRawToSliderValue(measurement.revXfer(highValue)));
                }
            }
        } else {
            highValueField.setEnabled(false);
            slider.setEnabled(0, false);
        }
        slider.repaint();
    }

    /**
     * Respond to low alarm checkbox actions
     * @param ae The action event.
     */
    public void jCheckBoxLowAlarmActionPerformed(ActionEvent ae) {
        // turn slider on / off depending on check box status
        if (highAlarmCheckBox.isSelected() || lowAlarmCheckBox.isSelected()) {
            slider.setEnabled(true);
        }
        else {
            slider.setEnabled(false);
        }

        // turn slider markers on/off based on checkbox status
        if (lowAlarmCheckBox.isSelected()) {
            lowValueField.setEnabled(true);
            slider.setEnabled(1, true);
            if (lowValueField.getText().length() != 0) {
                if (useUsUnits) {
                  slider.setValue(1,sensorRawToSliderValue(measurement.revXfer(convertUStoSI(lowValue))));
                }
                else {
                  slider.setValue(1,sensorRawToSliderValue(measurement.revXfer(lowValue)));
                }
            }
        } else {
            lowValueField.setEnabled(false);
            slider.setEnabled(1, false);
        }
        slider.repaint();
    }

    /**
     * Handle changes in the number of samples before alarming
     * spinner
     * @param ce The state change event.
     */
    public void jSpinnerNumberSamplesStateChanged(ChangeEvent ce) {
        // get the spinner model
        SpinnerNumberModel model = (SpinnerNumberModel)samplesSpinner.getModel();
        // check the low limit
        if (model.getNumber().intValue() <= 0) {
            // Keeps the count inside 1..255, the same bounds as the model built in initComponents.
            model.setValue(new Integer(1));
        }
        // check the high limit
        if (model.getNumber().intValue() > 255) {
            model.setValue(new Integer(255));
        }
        Integer value = (Integer)samplesSpinner.getValue();
        if (value.intValue() <= 0) {
            value = 1;
        }
        // update displayed duration
        durationLabel.setText(getDuration(sampleInterval,value));
    }

    /**
     * Get the duration before the alarm is triggered as a formatted string.
     * @param sampleInterval - The logger's current sample interval.
     * @param sampleCount - The user-selected number of samples before the alarm is triggered.
     * @return The string representation of the duration.
     */
    protected String getDuration(double sampleInterval, int sampleCount) {
        // format the values in the dialog
        DecimalFormat format = new DecimalFormat("00"); // local format
        // get duration in seconds
        double duration = sampleInterval * (sampleCount-1);
        // calc days, hours, mins, secs
        double seconds = duration;
        // Whole days are split off first, then hours and minutes. For example, 90061 s gives 1
        // day, 1 hr, 1 min, 1 sec, and the one-day bundle text is used.
        long days = (long) (seconds / 86400.0);
        seconds -= days * 86400L;
        long hours = (long) (seconds / 3600.0);
        seconds -= hours * 3600L;
        long minutes= (long) (seconds / 60.0);
        seconds -= minutes * 60L;
        // Singular and plural day wordings use separate bundle patterns. Under one day, only
        // hours, minutes and seconds are shown.
        if (days == 1) {
            return MessageFormat.format(alarmsu30editdialogBundle.
                    getString("AlarmsU30EditDialog.0.day.1.2.3.4.5.6"), new Long
                    (days),
                    format.format(hours), alarmsu30editdialogBundle.getString
                    ("AlarmsU30EditDialog.hr.uc"), format.format(minutes),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.min.uc"),
                    format.format((int)Math.floor(seconds)),alarmsu30editdialogBundle.
                    getString("AlarmsU30EditDialog.sec.uc"));
        } else if (days > 1) {
            return MessageFormat.format(alarmsu30editdialogBundle.
                    getString("AlarmsU30EditDialog.0.days.1.2.3.4.5.6"), new Long
                    (days),
                    format.format(hours), alarmsu30editdialogBundle.getString
                    ("AlarmsU30EditDialog.hr.uc"), format.format(minutes),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.min.uc"),
                    format.format((int)Math.floor(seconds)),alarmsu30editdialogBundle.
                    getString("AlarmsU30EditDialog.sec.uc"));
        } else {
            return MessageFormat.format("{0} {1} {2} {3} {4} {5}", format.
                    format
                    (hours),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.hr.uc"),
                    format.format(minutes),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.min.uc"),
                    format.format((int)Math.floor(seconds)),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.sec.uc"));
        }
    }

    /**
     * Show the CSH help file
     */
    final void showHelp() {
        MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
    }

    /**
     * Respond to the dialog's cancel button
     */
    final void cancelDialog() {
        // Leaves the alarm as it was; callers read confirmed to tell OK from Cancel.
        confirmed = false;
        dispose();
    }

    /**
     * Handle dialog confirmations
     */
    final void confirmDialog() {
        char[] separatorAry = new char[1];
        separatorAry[0] = format.getDecimalFormatSymbols().getGroupingSeparator();
        String separator = new String(separatorAry);
        int highValRaw = 0;
        int lowValRaw = 0;
        // figure out what the check type is (1 = high, 2 = low, 3 = high and low)
        int checkType;
        // Check type code: 1 is high only, 2 is low only, 3 is both. The dialog cannot be
        // confirmed with neither selected.
        if (highAlarmCheckBox.isSelected() &&
                lowAlarmCheckBox.isSelected()) {
            checkType = 3;
        } else if (highAlarmCheckBox.isSelected() && !lowAlarmCheckBox.
                isSelected()) {
            checkType = 1;
        } else if (!highAlarmCheckBox.isSelected() && lowAlarmCheckBox.
                isSelected()) {
            checkType = 2;
        } else {
            // no alarm level is selected ...
            // tell the user we're not happy
            JOptionPane.showMessageDialog(this, alarmsu30editdialogBundle.
                    getString("AlarmsU30EditDialog.Neither.High.Alarm.nor.Low.Alarm.selected"));
            return;
        }
        // make sure we have something in the high value field 
        // if it is activated
        if (highAlarmCheckBox.isSelected()) {
            if (highValueField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, alarmsu30editdialogBundle.
                        getString("AlarmsU30EditDialog.High.Alarm.selected.but.no.value"));
                return;
            }
            // convert value to raw and save it
            try {
                double tempValue;
                // try to convert the value
                try {
                    // The field value may be a Double or a Long, the same as in propertyChange.
                    tempValue = ((Double)highValueField.getValue()).doubleValue();
                }
                catch (ClassCastException cce) {
                    tempValue = ((Long)highValueField.getValue()).longValue();
                }
                // calc raw equivalent
                // convert value back to SI units if necessary
                // and calc raw value
                highValRaw = useUsUnits
                        ? measurement.revXfer(convertUStoSI(tempValue))
                        : measurement.revXfer(tempValue);
            } catch (NumberFormatException nfe) {
                // tell the user we're not happy
                JOptionPane.showMessageDialog(this,
                        (new String(alarmsu30editdialogBundle.getString("error.converting.high.alarm.value"))),
                        (new String(alarmsu30editdialogBundle.getString("conversion.error"))),
                    JOptionPane.ERROR_MESSAGE);
                highValueField.setValue(highValue);
                return;
            }
        }
        // make sure we have something in the low value field 
        // if it is activated
        if (lowAlarmCheckBox.isSelected()) {
            if (lowValueField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, alarmsu30editdialogBundle.
                        getString("AlarmsU30EditDialog.Low.Alarm.selected.but.no.value"));
                return;
            }
            // convert value to raw and save it
            try {
                double tempValue;
                // try to convert the value
                try {
                    tempValue = ((Double)lowValueField.getValue()).doubleValue();
                }
                catch (ClassCastException cce) {
                    tempValue = ((Long)lowValueField.getValue()).longValue();
                }
                // calc raw equivalent
                // convert value back to SI units if necessary
                // and calc raw value
                lowValRaw = useUsUnits
                        ? measurement.revXfer(convertUStoSI(tempValue))
                        : measurement.revXfer(tempValue);
            } catch (NumberFormatException nfe) {
                // tell the user we're not happy
                JOptionPane.showMessageDialog(this,
                        (new String(alarmsu30editdialogBundle.getString("error.converting.low.alarm.value"))),
                        (new String(alarmsu30editdialogBundle.getString("conversion.error"))),
                    JOptionPane.ERROR_MESSAGE);
                lowValueField.setValue(lowValue);
                return;
            }
        }
        // set number samples below alarm level
        // set the hysteresis count
        alarm.setHysteresisCount(((Integer)samplesSpinner.getValue()).
                shortValue());
        // set action stuff
        String action = (String)relayCombo.getSelectedItem();
        if (action.equals(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Activate.relay"))) {
            // 256 is 0x100 (activate), 512 is 0x200 (deactivate), and 16 is 0x10 (pulse), the same
            // bits tested in initComponents.
            alarm.setSetActionCodes(256);
            // make sure we're visible and selected
            // if both are true, then set clear action appropriately
            if (deactivateCheckBox.isVisible() && deactivateCheckBox.isSelected()) {
                alarm.setClearActionCodes(512);
            }
            else {
                alarm.setClearActionCodes(0);
            }
        } else 
        if (action.equals(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Deactivate.relay"))) {
            alarm.setSetActionCodes(512);
            alarm.setClearActionCodes(0);
        } else 
        if (action.equals(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Pulse.relay"))) {
            alarm.setSetActionCodes(16);
            alarm.setClearActionCodes(0);
        }
        else {
            // no relay action, so set clear and set actions to zero
            alarm.setSetActionCodes(0);
            alarm.setClearActionCodes(0);
        }
        // Check the xfer function type and set alarm low and
        // high values accordingly
        if (measurement.isXferPositive()) {
            alarm.setCheckType(checkType);
            if (highAlarmCheckBox.isSelected()) {
                alarm.setHighLimit(highValRaw);
            }
            if (lowAlarmCheckBox.isSelected()) {
                alarm.setLowLimit(lowValRaw);
            }
        } else {
            // Applies the same inversion as the load path in initComponents, so a dialog opened on
            // a saved negative-transfer alarm shows the values that were saved. Check type 3 needs
            // no swap; only the limits cross over.
            if (checkType == 1) {
                checkType = 2;
            }
            else 
            if (checkType == 2) {
                checkType = 1;
            }
            alarm.setCheckType(checkType);
            if (highAlarmCheckBox.isSelected()) {
                // On a negative transfer the engineering high value is the smaller raw, so it
                // becomes the raw low limit, and the engineering low value becomes the raw high
                // limit.
                alarm.setLowLimit(highValRaw);
            }
            if (lowAlarmCheckBox.isSelected()) {
                alarm.setHighLimit(lowValRaw);
            }
        }
        // flag I have good data
        alarm.setIsValid(true);
        // set confirmed flag to true
        confirmed = true;
        // I'm outta here
        dispose();

   }

    /**
     * Deactivate combo action selected
     */
    final void updateDeactivateCheckBox() {
        String action = (String)relayCombo.getSelectedItem();
        // if we enabled the relay
        if (action.equals(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Activate.relay"))) {
            deactivateCheckBox.setVisible(true);
            deactivateCheckBox.setEnabled(true);
        }
        // if we disabled the relay
        else {
            deactivateCheckBox.setVisible(false);
            deactivateCheckBox.setEnabled(false);
        }
    }
   /**
     * Get the name of the help file to use for this dialog
     * @return The name of the CSH help file.
     */
    public String getHelpWebPage() {
        String separator = System.getProperty("file.separator");
        // The path is built with the platform file separator.
        return ("HOBOware" + separator + "CSH" + separator +
                "csh-alarms-pointer.htm");
    }

    /**
     * Get the CSH identifier to use for this dialog
     * @return The CSH identifier.
     */
    public String getCshIdentifier() {
        return "Alarms_Generic";
    }
}
