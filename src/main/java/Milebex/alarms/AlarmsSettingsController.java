package Milebex.alarms;

import Milebex.HOBOware;
import Milebex.OSlider;
import Milebex.PreferencesDialog;
import Milebex.launch.AlarmAndBurstSensorDetails;
import Milebex.launch.LaunchInputVerifier;
import Milebex.launch.LoggerMemoryModel;

import RalreVan.ILaunchSensorView;
import RalreVan.OChannel;
import RalreVan.OLogger;
import RalreVan.OLoggerUF309;
import RalreVan.OMTemp_Thermocouple;
import RalreVan.OMeasurement;
import RalreVan.ObjectId;
import RalreVan.OnsetSystem;

import interfaces.ThresholdMeasurement;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 *<p>
 *Title: AlarmsSettingsController
 *</p>
 *<p>
 *Description: The AlarmsSettingsController holds all logic involved with controlling the alarm settings panel and the event handlers on the alarm settings panel components.
 *Index 0 of the alarm slider always refers to the high alarm value and index 1 to the low alarm value.
 *</p>
 */
public class AlarmsSettingsController implements PropertyChangeListener, ChangeListener {
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    protected static Logger logWriter = Logger.getLogger(AlarmsSettingsController.class);
    // logger for details for these alarm channels
    private OLogger logger;
    // ArrayList of Alarm sensor details
    private ArrayList sensorDetails = new ArrayList();
    // references to panel components
    private AlarmsPanelSettings panelSettings;
    // references to gui components
    // This label has no border and is used to display the currently selected item when only 1 alarm is present
    private JLabel channelLabel = new JLabel();
    // scrollable list used for alarm channel selection
    JList channelList = new JList();
    // scroll pane that houses the channel list
    private JScrollPane channelScrollPane = new JScrollPane(channelList);
    // checkbox that when selected will enable the high edit box and high burst spinner
    JCheckBox highCheckBox = new JCheckBox();
    // checkbox that when selected will enable the low edit box and low burst spinner
    JCheckBox lowCheckBox = new JCheckBox();
    // edit box that is enabled when highCheckBox is selected
    private JFormattedTextField highField = new JFormattedTextField(new NumberFormatter());
    // edit box that is enabled when lowCheckBox is selected
    private JFormattedTextField lowField = new JFormattedTextField(new NumberFormatter());
    // Format that is used to format edit box values
    DecimalFormat decimalFormat = new DecimalFormat();
    // The slider is set with 2 slider indicies
    // The high value is 0 index
    // The low value is 1 index
    OSlider slider = new OSlider(1);
    // Upper alarm slider range
    private JLabel sliderMaxLabel = new JLabel();
    // Lower alarm slider range
    private JLabel sliderMinLabel = new JLabel();
    // Spinner description label (text about bursts to the left of the spinner)
    private JLabel sampleNumDescLabel = new JLabel();
    // High spinner that will hold the high burst sample value
    JSpinner highSampleSpinner = new JSpinner();
    // Low spinner that will hold the low burst sample value
    JSpinner lowSampleSpinner = new JSpinner();
    // Label beneath the high sample spinner
    JLabel highDurationLabel = new JLabel();
    // Label beneath the low sample spinner
    JLabel lowDurationLabel = new JLabel();
    // Label describing the spinners (on the right side of the spinners)
    private JLabel durationDescLabel = new JLabel();
    // Checkbox that will set the channel into cumulative mode
    private JRadioButton cumulativeButton = new JRadioButton();
    // Checkbox that will only set the channel into consecutive mode if the hysteresis bit is set in the current channel
    private JRadioButton consecutiveButton = new JRadioButton();
    // Each channel will write to the screen the current user or logger units for the channel
    private boolean usUnits;
    // Measurement reference for the units
    private ThresholdMeasurement measurement;
    // Whether this logger supports the out of range mode where the low value and duration spinners are not used
    boolean outOfRangeSupported;
    // Last value shown in the high field
    double highValue;
    // Last value shown in the low field
    double lowValue;
    // # of high burst samples before an alarm is triggered
    int highSampleCount;
    // # of low burst samples before an alarm is triggered
    int lowSampleCount;
    // logging interval
    double sampleInterval;
    // Used to store the current workgin memory storage capacity
    private LoggerMemoryModel memoryModel;
    // Used to store the users preferred launch enabled and disabled icons for a channel
    private ImageIcon enabledIcon;
    private ImageIcon disabledIcon;
    // Scroll pane index of the previous selection
    int previousSelection;

    private ValueDocumentListener highSpinnerDocListener;
    private ValueDocumentListener lowSpinnerDocListener;


    /**
     * Constructor
     * @param logger - The logger whose alarm channels are edited.
     * @param sensorDetails - The detrails associated wiht the alarm channels supported by this logger.
     * @param memoryModel - The current analyzed memory storage capacity
     * @param sampleInterval - The current analyzed sample interval for the logger
     * @param panelSettings - The object containing the gui components of the alarm panel
     */
    public AlarmsSettingsController(OLogger logger, ArrayList sensorDetails, LoggerMemoryModel memoryModel, double sampleInterval, AlarmsPanelSettings panelSettings) {
        this.logger = logger;
        this.sensorDetails = sensorDetails;
        this.memoryModel = memoryModel;
        this.panelSettings = panelSettings;
        // The unit preference is read once here, so a preference change takes effect only in a new
        // controller.
        usUnits = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean("us_units", true);
        this.sampleInterval = sampleInterval;

        // This flag must be set before initialize, which hides the low spinner and label based on
        // it.
        this.outOfRangeSupported = logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING);

        initialize(panelSettings);
    }

    /**
     * Set the label that displays the alarm channel name when only 1 alarm channel is present
     * @param channelLabel
     */
    public void setLabelChannel(JLabel channelLabel) {
        this.channelLabel = channelLabel;
    }

    /**
     * Set the scrollable list channel label
     * @param channelList
     */
    public void setListChannels(JList channelList) {
        this.channelList = channelList;
    }

    /**
     * Set the scroll pane that houses the scrollable channel list
     * @param channelScrollPane
     */
    public void setScrollPaneChannels(JScrollPane channelScrollPane) {
        this.channelScrollPane = channelScrollPane;
    }

    /**
     * Set the checkbox that will enable the high and high burst components when selected
     * @param highCheckBox
     */
    public void setCheckBoxHigh(JCheckBox highCheckBox) {
        this.highCheckBox = highCheckBox;
    }

    /**
     * Set the checkbox that will enable the low and low burst components when selected
     * @param lowCheckBox
     */
    public void setCheckBoxLow(JCheckBox lowCheckBox) {
        this.lowCheckBox = lowCheckBox;
    }

    /**
     * Set the high edit box
     * @param highField
     */
    public void setFormattedTextFieldHigh(JFormattedTextField highField) {
        this.highField = highField;
        this.highField.setName("High");
    }

    /**
     * Set the low edit box
     * @param lowField
     */
    public void setFormattedTextFieldLow(JFormattedTextField lowField) {
        this.lowField = lowField;
        this.lowField.setName("Low");
    }

    /**
     * Set the slider component that will be used to drag high and low slider icons
     * @param slider
     */
    public void setoSlider(OSlider slider) {
        this.slider = slider;
    }

    /**
     * Set the upper slider range label
     * @param sliderMaxLabel
     */
    public void setLabelSliderMax(JLabel sliderMaxLabel) {
        this.sliderMaxLabel = sliderMaxLabel;
    }

    /**
     * Set the lower slider range label
     * @param sliderMinLabel
     */
    public void setLabelSliderMin(JLabel sliderMinLabel) {
        this.sliderMinLabel = sliderMinLabel;
    }

    /**
     * Set the spinner description label (numb of out of range values).
     * ie: this label would contain the text 52 measurements
     * @param sampleNumDescLabel
     */
    public void setLabelSampleNumDesc(JLabel sampleNumDescLabel) {
        this.sampleNumDescLabel = sampleNumDescLabel;
    }

    /**
     * Set the high burst spinner
     * @param highSampleSpinner
     */
    public void setSpinnerSampleHigh(JSpinner highSampleSpinner) {
        this.highSampleSpinner = highSampleSpinner;
        this.highSampleSpinner.setName("HighSpinner");
    }

    /**
     * Set the low burst spinner
     * @param lowSampleSpinner
     */
    public void setSpinnerSampleLow(JSpinner lowSampleSpinner) {
        this.lowSampleSpinner = lowSampleSpinner;
        this.lowSampleSpinner.setName("LowSpinner");
    }


    /**
     * Set the high burst spinner duration label.
     * ie: Duration: 20 min 24 sec
     * @param highDurationLabel
     */
    public void setLabelDurationHigh(JLabel highDurationLabel) {
        this.highDurationLabel = highDurationLabel;
    }

    /**
     * Set the low burst spinner duration label.
     * ie: Duration: 10 min 30 sec
     * @param lowDurationLabel
     */
    public void setLabelDurationLow(JLabel lowDurationLabel) {
        this.lowDurationLabel = lowDurationLabel;
    }


    /**
     * Set the duration description label
     * @param durationDescLabel
     */
    public void setLabelDurationDescription(JLabel durationDescLabel) {
        this.durationDescLabel = durationDescLabel;
    }


    /**
     * Set teh cumulative mode chackbox
     * @param cumulativeButton
     */
    public void setRadioButtonCumulative(JRadioButton cumulativeButton) {
        this.cumulativeButton = cumulativeButton;
    }

    /**
     * Set the consecutive mode radio button
     * @param consecutiveButton
     */
    public void setRadioButtonConsecutive(JRadioButton consecutiveButton) {
        this.consecutiveButton = consecutiveButton;
    }

    /**
     * Launch Enabled icon that is to be displayed on the selected channel
     * @return enabledIcon
     */
    public ImageIcon getEnabledIcon() {
        return enabledIcon;
    }

    /**
     * Set the current launch launch enabled icon
     * @param enabledIcon
     */
    public void setEnabledIcon(ImageIcon enabledIcon) {
        this.enabledIcon = enabledIcon;
    }

    /**
     * Launch Disabled icon that is to be displayed on the selected channel
     * @return disabledIcon
     */
    public ImageIcon getDisabledIcon() {
        return disabledIcon;
    }

    /**
     * Set the current launch launch disabled icon
     * @param disabledIcon
     */
    public void setDisabledIcon(ImageIcon disabledIcon) {
        this.disabledIcon = disabledIcon;
    }



    /**
     * Called by the controller during construction.
     * Sets all references to the panel components and sets some gui defaults.
     * @param panelSettings - The object containing the panel components
     */
    public void initialize(AlarmsPanelSettings panelSettings) {
        this.setListChannels(panelSettings.getjListChannels());
        this.setScrollPaneChannels(panelSettings.getjScrollPaneChannels());
        this.setCheckBoxHigh(panelSettings.getjCheckBoxHigh());
        this.setCheckBoxLow(panelSettings.getjCheckBoxLow());
        this.setFormattedTextFieldHigh(panelSettings.getJftfHigh());
        this.setFormattedTextFieldLow(panelSettings.getJftfLow());
        this.setLabelSliderMax(panelSettings.getjLabelSliderMax());
        this.setLabelSliderMin(panelSettings.getjLabelSliderMin());
        this.setSpinnerSampleHigh(panelSettings.getjSpinnerSampleHigh());
        this.setSpinnerSampleLow(panelSettings.getjSpinnerSampleLow());
        this.setLabelDurationHigh(panelSettings.getjLabelDurationHigh());
        this.setLabelDurationLow(panelSettings.getjLabelDurationLow());
        this.setLabelSampleNumDesc(panelSettings.getjLabelSampleNumDesc());
        this.setLabelDurationDescription(panelSettings.getjLabelDurationDescription());
        this.setRadioButtonConsecutive(panelSettings.getJrbConsec());
        this.setRadioButtonCumulative(panelSettings.getJrbCumul());
        this.setoSlider(panelSettings.getOSlider());
        // Set up other gui changes
        // Hide lows spinner and duration label when this plugin supports the out of range alarm mode
        // AKA lows and high settings are entered by the user and burst set to high setting value
        this.lowSampleSpinner.setVisible(!outOfRangeSupported);
        this.lowDurationLabel.setVisible(!outOfRangeSupported);
    }


    /**
     * This method will assign event handlers for all of the alarm setting panel components
     */
    public void addListeners() {
        highField.getDocument().addDocumentListener(new ValueDocumentListener(this, highField));
        lowField.getDocument().addDocumentListener(new ValueDocumentListener(this, lowField));
        highField.addPropertyChangeListener(this);
        lowField.addPropertyChangeListener(this);
        slider.addChangeListener(this);
        highCheckBox.addActionListener(new ControllerActionListener(this));
        // The low check box uses a different listener class from the high one, which may route it
        // to the shared-spinner handler.
        lowCheckBox.addActionListener(new ControllerAltActionListener(this));
        highSampleSpinner.addChangeListener(new ControllerValueChangeListener(this));
        lowSampleSpinner.addChangeListener(new ControllerSliderChangeListener(this));
        channelList.addListSelectionListener(new ControllerSelectionListener(this));
    }


    /**
     * Update the text for single and burst alarms
     * @param radioButtonHystFixedClicked - if the hystresis radio button is clicked
     */
    public void updateHysteresisText(boolean radioButtonHystFixedClicked) {
        // A logger with HYSTERESIS support only gets the label text; the description label is
        // hidden only when HYSTERESIS is missing and either fixed hysteresis is supported or the
        // caller passes true.
        if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS)) {
            sampleNumDescLabel.setText(uimessageBundle.getString("alarm.num.out.of.range"));
        }else if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS_FIXED) || radioButtonHystFixedClicked) {
            // when the hyst fixed radio buttons are clicked
            durationDescLabel.setVisible(false);
        }

    }


    /**
     * Update the text for the cumulative button
     */
    public void updateCumulativeText() {
        if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING)) {
            cumulativeButton.setText(uimessageBundle.getString("cumulative.trip.until.clear"));
        }
    }



    /**
     * Add the alarm channels supported by this logger to the scroll list and inialize alarm channel selectable pane.
     */
    public void addSensors() {
        Vector sensors = new Vector();
        // For each alarm channel on the logger
        for (Iterator i = sensorDetails.iterator(); i.hasNext(); ) {
            AlarmAndBurstSensorDetails details = (AlarmAndBurstSensorDetails) i.next();
            if (details != null) {
                ILaunchSensorView sensor = details.getAlarmChannel();
                // Store the AlarmSensorListItem and its corresponding sensor ID. There can be more than one Thermocouple in the scroll pane. Therefore There could
                // be 4 type K Thermocouples and 4 type T Thermocouples.
                sensors.add(new AlarmSensorListItem(sensor, getChanText(sensor.getObjectId(), details.getSensorID()), details.getSensorID()));
            }
        }


        // Add the sensors to the channel list.
        channelList.setListData(sensors);
        // The first channel is selected before any value is read, since floatFormatToInt and
        // dataToFormChannel read the selected item.
        channelList.setSelectedIndex(0);

        // If only one alarm channel is associated with the current logger.
        if (sensors.size() == 1) {
            // the scroll pane holding the channel list should not be shown since only 1 channel is available
            // only the channel label should be shown
            OChannel currentChan = (OChannel)( (AlarmSensorListItem) sensors.get(0) ).getSensor();
            panelSettings.addChannelLabel();
            channelLabel = panelSettings.getjLabelChannel();
            channelLabel.setVisible( true );
            channelLabel.setText(getChanText(currentChan.getObjectId(), ( (AlarmSensorListItem) sensors.get(0) ).getSensorID()));
            if( !currentChan.isHighAlarmEnabled() && !currentChan.isLowAlarmEnabled() ) {
                channelLabel.setIcon(disabledIcon);
            } else {
                channelLabel.setIcon(enabledIcon);
            }

            channelScrollPane.setVisible( false );
            previousSelection = 0;
        } else { // more than 1
            // do not display the channel label since we show the scroll pane
            channelLabel.setVisible( false );
            channelScrollPane.setVisible( true );

            // set the JList cell renderer to display a GUI component for each channel
            channelList.setCellRenderer( new AlarmsListCellRenderer(panelSettings.getjCheckBoxHigh(), panelSettings.getjCheckBoxLow(), enabledIcon, disabledIcon) );

            // Visible rows are the channel count, limited to between 3 and 8.
            if (sensors.size() < 8) {
                if (sensors.size() > 3) {
                    channelList.setVisibleRowCount(sensors.size());
                } else {
                    channelList.setVisibleRowCount(3);
                }
            } else {
                channelList.setVisibleRowCount(8);
            }

            // allow only a single contiguous range of channels to be selected
            channelList.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
            channelList.setSelectedIndex(previousSelection);

            // add width for the icon
            Dimension curDimension = channelList.getPreferredSize();
            // The list is widened by the enabled icon's width, so enabledIcon must be set before
            // addSensors runs when there are several channels.
            channelList.setPreferredSize(new Dimension(curDimension.width + enabledIcon.getIconWidth(),
                                        curDimension.height));
        }

        //Update the form to show the channels of the currently selected sensor (in this case always first alarm are set up)
        dataToFormChannel( ((AlarmSensorListItem) channelList.getSelectedValue()).getSensor(), ((AlarmSensorListItem) channelList.getSelectedValue()).getSensorID());

    } //end addSensors()


    /**
     * This method is responsible for  reading from the channel object and updating the display
     * @param currentChan The current selected sensor
     * @param sensorID The thermocouple type
     */
    private void dataToFormChannel(ILaunchSensorView currentChan, int sensorID) {

        // validate/initialize currentChan
        if (currentChan==null) {
            currentChan = ( (AlarmSensorListItem)channelList.getSelectedValue() ).getSensor();
        }

        // Retrieve sensor's working range.
        double wrLow=0, wrHigh=0, origWrLow=0, origWrHigh=0;
        double[] currentWorkingRange;

        // Thermocouple channels take their working range from the thermocouple type
        ObjectId chanTypeId;
        // Channel type 25 gets its working range from the thermocouple type in sensorID rather
        // than from the logger's channel list, because one list can hold several thermocouple
        // types.
        if( currentChan.getChannelTypeIdentifier() == 25 ) {
            currentWorkingRange = OMTemp_Thermocouple.getSensorWorkingRange(sensorID);
        } else {
            chanTypeId = currentChan.getObjectId();
            OChannel matchingChan;
            if( (matchingChan = OnsetSystem.findChannel( logger.getLaunchParameters().getChannels(),chanTypeId)) == null) {
                logWriter.info("getChanWorkingRange could not find channel for alamr channel with id: " + chanTypeId);
                currentWorkingRange = null;
            } else {
                currentWorkingRange = matchingChan.getChannelWorkingRange();
            }
        }
        // If no matching channel was found above, currentWorkingRange is null here and this line
        // throws.
        wrLow = origWrLow = currentWorkingRange[0];
        wrHigh = origWrHigh = currentWorkingRange[1];

        double high = currentChan.getAlarmHigh();
        double low = currentChan.getAlarmLow();
        boolean highSet = currentChan.isHighAlarmEnabled();
        boolean lowSet = currentChan.isLowAlarmEnabled();

        // Set low equal to the min range value if there is no low setting
        if (Double.isNaN(low)) {
            low = wrLow;
        }
        // Set high equal to the max range value if there is no high setting
        if (Double.isNaN(high)) {
            high = wrHigh;
        }

        // Do a little validity checking just in case the slider is set differently
        // than the high and low values
        if (high > currentWorkingRange[1] || high < currentWorkingRange[0]) {
            high = currentWorkingRange[1];
        }
        if (low < currentWorkingRange[0] || low > currentWorkingRange[1]) {
            low = currentWorkingRange[0];
        }

        // The this.getChannelMeasurement() associated with this alarm channel and set associated GUI elements
        measurement = getChanMeasurement(currentChan.getObjectId(), currentChan.getUnitIndex());
        // Without a measurement no unit conversion is possible, so the form is left partly filled:
        // slider range, fields and spinners keep the previous channel's state.
        if (measurement == null) {
            logWriter.error("The selectedMeasurement for " + currentChan.getSensorDescription() + " is null! Exit dataToFormChannel");
            return;
        }

        // Convert the working range to US units if preferred
        if (usUnits) {
            wrHigh = measurement.convertTo(origWrHigh, measurement.getPrefUSUnitIndex());
            wrLow = measurement.convertTo(origWrLow, measurement.getPrefUSUnitIndex());
        }
        // set the slider maximum value to - it will always be the high range value
        slider.setMaximum(floatFormatToInt(wrHigh));
        // set the slider minimum value - it will always be the low range value
        slider.setMinimum(floatFormatToInt(wrLow));

        // Set the values for the slider tick marks for the slider
        // the large tick area will be 1/5 of the slider and the small area will be 1/10 of the slider
        int totalSliderIntervals = (int)Math.ceil(slider.getMaximum() - slider.getMinimum());
        int smallSliderIntervals = totalSliderIntervals - (totalSliderIntervals % 10);
        // smallSliderIntervals / 5 is integer division before the ceil, so the ceil has no effect.
        int lgSliderIntervals = (int)Math.ceil(smallSliderIntervals/5);
        int smSliderIntervals = smallSliderIntervals/10;
        slider.setMajorTickSpacing(lgSliderIntervals);
        slider.setMinorTickSpacing(smSliderIntervals);

        // use the values converted to US units instead of the given USER units
        // since the slider will always represent US units instead of user units
        if (usUnits) {
            low = measurement.convertTo(low, measurement.getPrefUSUnitIndex());
            high = measurement.convertTo(high, measurement.getPrefUSUnitIndex());
        }

        // set the values that the slider is currently set to
        slider.setValue(0, floatFormatToInt(high));
        slider.setValue(1, floatFormatToInt(low));

        String valuePattern = getChanValuePattern(currentChan.getObjectId());
        decimalFormat = new DecimalFormat(valuePattern);

        // Format then parse rounds each value to the channel pattern's precision, so the fields
        // and highValue and lowValue hold exactly what is shown. If parsing fails, the values stay
        // unrounded.
        try {
            wrLow = decimalFormat.parse(decimalFormat.format(wrLow)).doubleValue();
            wrHigh = decimalFormat.parse(decimalFormat.format(wrHigh)).doubleValue();
            high = decimalFormat.parse(decimalFormat.format(high)).doubleValue();
            low = decimalFormat.parse(decimalFormat.format(low)).doubleValue();
        }catch( ParseException ex ) {
            logWriter.error( "Parse Exception" );
        }

        // high value edit box
        NumberFormatter nf = (NumberFormatter)highField.getFormatter();
        nf.setFormat( decimalFormat );
        nf.setMinimum( new Double( wrLow ));
        nf.setMaximum( new Double( wrHigh ));
        // set the currently alarm values
        highField.setValue( new Double(high) );
        highValue = high;

        // low value edit box
        nf = (NumberFormatter)lowField.getFormatter();
        nf.setFormat( decimalFormat );
        nf.setMinimum( new Double( wrLow ));
        nf.setMaximum( new Double( wrHigh ));
        // set the currently alarm values
        lowField.setValue( new Double(low) );
        lowValue = low;

        // set text for the high and low labels
        // max value for the current channel
        sliderMaxLabel.setText(
            MessageFormat.format(uimessageBundle.getString("max.0.1"),
            (Object[]) new String[] {decimalFormat.format(wrHigh), getChanUnits(currentChan.getObjectId())}));

        // min value for the current channel
        sliderMinLabel.setText(
            MessageFormat.format(uimessageBundle.getString("min.0.1"),
            (Object[]) new String[] {decimalFormat.format(wrLow), getChanUnits(currentChan.getObjectId())}));


        // if null, memory model will not be valid and we cannot set the max value
        if (memoryModel != null) {
            // One sample is removed from the memory capacity. Below it is raised to at least 2, so
            // the spinner maximum is never under its minimum of 1.
            int totalNumSamples = (int)memoryModel.getMaxSamples() - 1;
            // the first sample returned here is the sample that trips the alarm
            // we need a sample that goes over that value too. therefore no -1 is necessary
            // instead the minimum number required for the high and low spinners is 2
            int highSamples = currentChan.getNumSamplesHighAlarm();
            int lowSamples = currentChan.getNumSamplesLowAlarm();

            // For the out of range alarms we will be checking the min and max samples
            // The out of range min sample value is stored in the numSamplesLowAlarm value
            // Check if the outOfRange alarm has been enabled, if so check and see if
            // either the out of range single min or out of range max burst value is invalid
            boolean outOfRangeSet = logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING);
            // In out-of-range mode the single high spinner stands for both burst counts, so an
            // unset (negative) or zero high count takes the stored low count when the low count is
            // positive.
            if (outOfRangeSet) {
                // set invalid out of range setting values to the previous valid set values
                // check out of range min sample value
                if (highSamples < 0) {
                    highSamples = lowSamples;
                }else if (highSamples == 0) {
                    // check out of range max sample value
                    if ( lowSamples > 0) {
                        highSamples = lowSamples;
                    }
                }
            }

            // numSamplesHighAlarm: short, should be at least 1
            if (highSamples <= 0) {
                highSamples = 1;
            }

            // numSamplesLowAlarm: short, should be at least 1
            if (lowSamples <= 0) {
                lowSamples = 1;
            }


            // set the maximum sample value (used from both high and low alarm spinners)
            if(totalNumSamples <= 1) {
                totalNumSamples = 2;
            }

            // local variable to hold the spinner number model
            SpinnerNumberModel snm = null;

            // SpinnerNumberModel throws IllegalArgumentException if the stored count is above
            // totalNumSamples; the spinner then falls back to 1 with no upper limit.
            try {
                // high alarm spinner model
                snm = new SpinnerNumberModel(highSamples, 1, totalNumSamples, 1);
                this.highSampleCount = highSamples;
            } catch (IllegalArgumentException e) {
                logWriter.error("High samples spinner reverting to defaults.");
                snm = new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1);
                highSampleCount = 1;
            }
            highSampleSpinner.setModel(snm);

            try {
                // low alarm spinner model
                snm = new SpinnerNumberModel(lowSamples, 1, totalNumSamples, 1);
                this.lowSampleCount = lowSamples;
            } catch (IllegalArgumentException e) {
                logWriter.error("Low samples spinner reverting to defaults.");
                snm = new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1);
                lowSampleCount = 1;
            }
            lowSampleSpinner.setModel(snm);

            // Add an instance of ValueDocumentListeners for the high and low spinner text editor fields
            highSpinnerDocListener = new ValueDocumentListener(this, highSampleSpinner);
            lowSpinnerDocListener = new ValueDocumentListener(this, lowSampleSpinner);
            ((JSpinner.DefaultEditor)highSampleSpinner.getEditor()).getTextField().getDocument().addDocumentListener(highSpinnerDocListener);
            ((JSpinner.DefaultEditor)lowSampleSpinner.getEditor()).getTextField().getDocument().addDocumentListener(lowSpinnerDocListener);

            // Display the total durations inside the duration labels.
            highDurationLabel.setText(AlarmsSettingsController.formatSampleDuration(sampleInterval, highSamples));
            lowDurationLabel.setText(AlarmsSettingsController.formatSampleDuration(sampleInterval, lowSamples));
        }

        // now that the high and low threshold values are set see if we should enable them
        if ( !highSet && !lowSet ) {
            slider.setEnabled( false );
        } else {
            slider.setEnabled( true );
        }

        // HighCheckBox
        highCheckBox.setSelected(highSet);

        // enable high edit and spinner only if high alarm is supported on this channel
        highField.setEnabled(highSet);

        // The slider's enabled state will be set to true if any one of the check boxes is selected, and the
        // state will be disabled only if both are not selected. Therefore we must update the start of the
        // high status accordingly.
        slider.setEnabled(0, highSet);

        // if alarm unselected, do not show any value in the boxes
        if (!highSet) {
            highField.setText("");
        }

        // Only set the duration label color to black if the high alarm is set
        highDurationLabel.setEnabled(highSet);

        // LowCheckBox
        lowCheckBox.setSelected(lowSet);

        // enable low edit and spinner only if low alarm is supported on this channel
        lowField.setEnabled(lowSet);

        // This state will be set to true if any one of the check boxes is selected, and the
        // state will be disabled only if both are not selected. Therefore we must update the end of the
        // high status accordingly.
        slider.setEnabled(1, lowSet);

        // if alarm unselected, do not show any value in the boxes
        if  (!lowSet) {
            lowField.setText("");
        }

        // Only set the duration label color to black if the low alarm is set
        lowDurationLabel.setEnabled(lowSet);


        // grab off current alarm state
        boolean highEnabled = highSet;
        boolean lowEnabled = lowSet;

        // If this logger supports out of range mode ask whether the high or low checkbox is set to enable the high burst spinner when selected
        // low checkbox should remain disabled
        if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING)) {
            if (highEnabled && lowEnabled) {
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);
            } else if (highEnabled && !lowEnabled ) {
                // if we have high bursts set we don't need low bursts
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);
            } else if (lowEnabled && !highEnabled ) {
                // if we have low bursts set we don't need high bursts
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);
            } else {
                highSampleSpinner.setEnabled(false);
                highDurationLabel.setEnabled(false);
                lowSampleSpinner.setEnabled(false);
                lowDurationLabel.setEnabled(false);
            }
        } else {
            // other loggers, through previous else if not supporting out of range mode
            if (highEnabled && lowEnabled) {
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);
                lowSampleSpinner.setEnabled(true);
                lowDurationLabel.setEnabled(true);
            } else if (highEnabled && !lowEnabled ) {
                // if we have high bursts set we don't need low bursts
                highSampleSpinner.setEnabled(true);
                highDurationLabel.setEnabled(true);
                lowSampleSpinner.setEnabled(false);
                lowDurationLabel.setEnabled(false);
            } else if (lowEnabled && !highEnabled ) {
                // if we have low bursts set we don't need high bursts
                highSampleSpinner.setEnabled(false);
                highDurationLabel.setEnabled(false);
                lowSampleSpinner.setEnabled(true);
                lowDurationLabel.setEnabled(true);
            } else {
                highSampleSpinner.setEnabled(false);
                highDurationLabel.setEnabled(false);
                lowSampleSpinner.setEnabled(false);
                lowDurationLabel.setEnabled(false);
            }
        }

        // The stored mode is 1 for consecutive and anything else for cumulative. Without
        // hysteresis support the mode panel is hidden.
        if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS)
            || logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS_FIXED)) {
            // select the mode stored in the channel (1 = consecutive)
            if (currentChan.getAlarmMode() == 1) {
                consecutiveButton.setSelected(true);
            } else {
                cumulativeButton.setSelected(true);
            }
        } else {
            panelSettings.setShowModePanel(false);
        }

        // enable or disable the mode panel depending on whether either one
        // of the burst checkboxes are selected or not
        this.setModePanelEnabled(highCheckBox.isSelected() || lowCheckBox.isSelected());

    } // end dataToFormChannel( ILaunchSensorView currentChan )



    /**
     * Called with the sensor view of the current alarm being manipulated.
     * This method will set the various threshold values into the channel object. Only values that
     * were enabled will be set.
     * @param currentChan The sensor view being manipulated
     */
    public void formToDataChannel( ILaunchSensorView currentChan ) {

        // validate/initialize currentChan
        if (currentChan==null) {
            currentChan = ( (AlarmSensorListItem)channelList.getSelectedValue() ).getSensor();
        }

        // save the alarm set state for this channel
        boolean highEnabled = highCheckBox.isSelected();
        currentChan.setHighAlarmEnabled( highEnabled );

        // save the alarm levels for this channel
        if ( highEnabled ) {
            // convert high value to right units
            double newHigh = ((Double) highField.getValue()).doubleValue();


            // Test to make sure the values are consistent. If not adjust them to be consistent.
            if (newHigh != highValue) {
                if(isRangeInverted()) {
                    logWriter.debug ("Values don't match setting dblHigh to jftHighValue");
                    newHigh = highValue;
                }

            }
            if (usUnits) {
                // NOTE: This is not rounded. It should have been properly rounded on the way in.
                newHigh = measurement.convertFromWithoutRound(newHigh, measurement.getPrefUSUnitIndex());
            }

            currentChan.setAlarmHigh(newHigh);

            // A spinner value not yet seen by the change handler is dropped in favor of the last
            // count that handler recorded. A hidden spinner always stores 1.
            if (((Integer) highSampleSpinner.getValue()).shortValue() != highSampleCount) {
                logWriter.debug ("Values don't match setting jSpinnerSampleHigh to spinnerHighValue");
                if (highSampleSpinner.isVisible()) {
                    currentChan.setNumSamplesHighAlarm(
                    (short) Integer.valueOf(highSampleCount).intValue());
                } else {
                    currentChan.setNumSamplesHighAlarm( (short) 1);
}
            } else {
                currentChan.setNumSamplesHighAlarm(highSampleSpinner.isVisible() ?
                    ( (Integer) highSampleSpinner.getValue()).shortValue() : (short) 1);
            }
        } else {
            currentChan.setAlarmHigh(Double.NaN);
            // if alarm not enabled don't worry about the # of burst samples
            currentChan.setNumSamplesHighAlarm((short) -1);
        }

        // Low alarm
        boolean lowEnabled = lowCheckBox.isSelected();
        currentChan.setLowAlarmEnabled(lowEnabled);

        if (lowEnabled) {
            double newLow = ((Double) lowField.getValue()).doubleValue();

            // Test to make sure the values are consistent. If not adjust them to be consistent.
            if (newLow != lowValue) {
                if(isRangeInverted()) {
                    logWriter.debug ("Values don't match setting dblLow to jftLowValue");
                    newLow = lowValue;
                }

            }
            if (usUnits) {
                // NOTE: This is not rounded. It should have been properly rounded on the way in.
                newLow = measurement.convertFromWithoutRound(newLow, measurement.getPrefUSUnitIndex());
            }
            currentChan.setAlarmLow( newLow );

            // In out-of-range mode the low burst count is taken from the high spinner, since the
            // low spinner is hidden.
            if (outOfRangeSupported) {
                if (((Integer) highSampleSpinner.getValue()).shortValue() != highSampleCount) {
                    logWriter.debug("Values don't match setting jSpinnerSampleHigh to spinnerHighValue");
                    if (highSampleSpinner.isVisible()) {
                        currentChan.setNumSamplesHighAlarm(
                            (short) Integer.valueOf(highSampleCount).intValue());
                    } else {
                        currentChan.setNumSamplesHighAlarm( (short) 1);
                    }
                } else {
                    currentChan.setNumSamplesLowAlarm(highSampleSpinner.isVisible() ?
                        ( (Integer) highSampleSpinner.getValue()).shortValue() :
                        (short) 1);
                }
            } else {
                if (((Integer) lowSampleSpinner.getValue()).shortValue() != lowSampleCount) {
                    logWriter.debug("Values don't match setting jSpinnerSampleLow to spinnerLowValue");
                    if (lowSampleSpinner.isVisible()) {
                        currentChan.setNumSamplesLowAlarm(
                            (short) Integer.valueOf(lowSampleCount).intValue());
                    } else {
                        currentChan.setNumSamplesLowAlarm( (short) 1);
                    }
                } else {
                    currentChan.setNumSamplesLowAlarm(lowSampleSpinner.isVisible() ?
                        ( (Integer) lowSampleSpinner.getValue()).shortValue() :
                        (short) 1);
                }
            }
        } else {
            currentChan.setAlarmLow(Double.NaN);
            // if alarm not enabled don't worry about the # of burst samples
            currentChan.setNumSamplesLowAlarm((short) -1);
        }

        // save the mode setting for this channel if it supports the hysteresis bit
        // (0 = cumulative, 1 = consecutive)
        if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS)
            || logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS_FIXED)) {
            if (cumulativeButton.isSelected()) {
                currentChan.setAlarmMode((byte) 0);
            } else {
                currentChan.setAlarmMode((byte) 1);
            }
        }

        // Remove the document listeners from the JSpinner text fields.
        (( JSpinner.DefaultEditor ) highSampleSpinner.getEditor()).getTextField().getDocument().removeDocumentListener(highSpinnerDocListener);
        (( JSpinner.DefaultEditor ) lowSampleSpinner.getEditor()).getTextField().getDocument().removeDocumentListener(lowSpinnerDocListener);

    } // end formToDataChannel( ILaunchSensorView currentChan )


    /**
     * This utility method changes a floating point number into an integer. The
     * user sytem may use an alternate unit from US ie: kPa instead of psi
     * therefore the alarm value must be in KPa instead of psi. When the
     * slider is used it will only handle integer values. Therefore the value be
     * shifted by the number of values that follow the decimal place
     * @param flt The floating point number to be converted to an integer
     * @return The input floating point cast to an integer
     */
    private int floatFormatToInt(double flt) {
        // Get the decimal format for the current channel so we know how many
        // fraction digits to shift by.
        AlarmSensorListItem alarmSensor = (AlarmSensorListItem) channelList.getSelectedValue();
        String valuePattern = getChanValuePattern(alarmSensor.getSensor().getObjectId());
        DecimalFormat dFormat = new DecimalFormat(valuePattern);
        // The slider holds only ints, so the value is scaled by 10 to the number of fraction
        // digits in the channel pattern: with pattern "0.0", 23.47 becomes 235 (rounded to the
        // nearest step). intFormatToFloat must use the same pattern to undo this.
        flt *= Math.pow(10, (double) dFormat.getMaximumFractionDigits());
        return (int) Math.round(flt);
    }


    /**
     * This utility method will take an integer number representation
     * and convert it back to a floating point number value.
     * @param i The integer to be converted into a floating point number
     * @return The floating point number value of the input int
     */
    private double intFormatToFloat(int i) {
        double val = i;

        // get the DecimalFormat for the channel so we know what value pattern to set
        // Get the decimal format for the current channel so we can set the
        // pattern in the form.
        AlarmSensorListItem alarmSensor = (AlarmSensorListItem) channelList.getSelectedValue();
        String valuePattern = getChanValuePattern(alarmSensor.getSensor().getObjectId());
        DecimalFormat dFormat = new DecimalFormat(valuePattern);

        // This divides by the same power of ten that floatFormatToInt multiplied by, so with "0.0"
        // slider value 234 becomes 23.4. If the selected channel changes between the two calls,
        // the scales differ.
        val /= Math.pow(10, (double) dFormat.getMaximumFractionDigits());
        return val;
    }



    /**
     * Put the initial description into the alarm burst text.
     * @param interval - The logging interval.
     * @param sampleNum - The number of high or lo burst values.
     * @return String - The duration
     *
     * Two cases are treated separately: durations with days use the day
     * patterns from the bundle, durations without days show only hours,
     * minutes and seconds.
     */
    private static String formatSampleDuration(double interval, int sampleNum) {
        // the first sample returned here is the sample that trips the alarm
        // we need a sample that goes over that value too. therefore a sampleNum-1 is necessary
        DecimalFormat df = new DecimalFormat("00");

        // The duration counts the gaps between samples, so it is sampleNum - 1 intervals; with a
        // 60 s interval and 5 samples it is 4 * 60 = 240 s, shown as "00 hr 04 min 00 sec". A
        // count of 1 gives zero, and 0 gives a negative time.
        interval = interval * (sampleNum - 1);
        double d = interval;

        // Days, hours and minutes are split off by truncating division on seconds, leaving
        // fractional seconds in sec; 90061 s gives 1 day, 1 hour, 1 minute and 1 second.
        long days = (long) (d / 86400);
        d -= (days * 86400);
        long hours = (long) (d / 3600);
        d -= (hours * 3600);
        long min = (long) (d / 60);
        d -= (min * 60);
        double sec = d;

        // Exactly one day uses the singular bundle pattern, more than one day the plural pattern,
        // and under a day a fixed pattern with hours, minutes and seconds only.
        if (days == 1) {
            return MessageFormat.format(uimessageBundle.getString("0.day.1.2.3.4.5.6"),
                new Object[] {
                new Long(days), df.format(hours), uimessageBundle.getString("hr.uc"),
                df.format(min), uimessageBundle.getString("min.uc"),
                df.format( (int) Math.floor(sec)), uimessageBundle.getString("sec.uc")
            });
        } else if (days > 1) {
            return MessageFormat.format(uimessageBundle.getString("0.days.1.2.3.4.5.6"),
                new Object[] {
                new Long(days), df.format(hours), uimessageBundle.getString("hr.uc"),
                df.format(min), uimessageBundle.getString("min.uc"),
                df.format( (int) Math.floor(sec)), uimessageBundle.getString("sec.uc")
            });
        } else {
            return MessageFormat.format(
                "{0} {1} {2} {3} {4} {5}",
                (Object[]) new String[] {
                df.format(hours), uimessageBundle.getString("hr.uc"),
                df.format(min), uimessageBundle.getString("min.uc"),
                df.format( (int) Math.floor(sec)), uimessageBundle.getString("sec.uc")
            });
        }
    }


    /**
     * Return true if spinner values contain valid values
     * @return boolean
     */
    public boolean validateForm() {
        // Make sure the spinner values are valid integers and then exit switching to advanced view if user presses OK
        if ( ( (LaunchInputVerifier) lowSampleSpinner.getInputVerifier()).isBadValue()
             || ( (LaunchInputVerifier) highSampleSpinner.getInputVerifier()).isBadValue()) {
            logWriter.error("Bad Spinner value, not closing");
            return false;
        }
        return true;
    }


    /**
     * This returns true when high is at or above low, which is the normal order, and false only
     * when high is below low.
     */
    private boolean isRangeInverted() {
        if (highValue < lowValue) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * propertyChange
     *
     * @param pEvt PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent pEvt) {
        // Property change event called when Edit Box value changes.
        if ("value".equals(pEvt.getPropertyName())) {
            try {
                // A source other than a JFormattedTextField, or a value that is not a Number, is
                // logged and ignored. A null value leaves the slider unchanged.
                JFormattedTextField set = (JFormattedTextField)pEvt.getSource();
                Number numVal = (Number)pEvt.getNewValue();
                if(numVal != null) {
                    double num = numVal.doubleValue();
                    if (slider != null) {
                        // If there is a slider let's set it according to the edit box value.
                        if (set == highField) {
                            // This is the high value field use value 0 index in the slider
                            slider.setValue(0, floatFormatToInt( num ));
                        }else if (set == lowField) {
                            // This is the low value field use value 1 index in the slider
                            slider.setValue(1, floatFormatToInt( num ));
                        }
                    }
                }
            } catch (ClassCastException ex) {
                logWriter.error("Class Cast Exception");
            }
        }
    }


    /**
     * Listen for changes in the slider position. Then update the high and low text values.
     * stateChanged
     *
     * @param evt ChangeEvent
     */
    @Override
    public void stateChanged(ChangeEvent evt) {
        // Slider ints are turned back to display values and rounded to the pattern; only enabled
        // fields are updated, so a disabled alarm's field keeps its empty text.
        OSlider sl = (OSlider)(evt.getSource());
        double low = intFormatToFloat(sl.getValue(1));
        double high = intFormatToFloat(sl.getValue(0));
        try {
            low = decimalFormat.parse(decimalFormat.format(low)).doubleValue();
            high = decimalFormat.parse(decimalFormat.format(high)).doubleValue();
        } catch (ParseException ex) {
            logWriter.error( "Parse Exception" );
        }
        // Let's update the field with the slider values.
        if (lowField.isEnabled()) {
            lowField.setValue(new Double(low));
            lowValue = low;
        }
        if (highField.isEnabled()) {
            highField.setValue(new Double(high));
            highValue = high;
        }
    } // end stateChanged





    /**
     * Each channel in the channel list includes a checkbox
     * Each checkbox should be selected if either a high or low threshold is set
     * An icon will also be displayed if either a high or low threshold is set
     * Call this method every time a threshold is changed
     */
    final void updateChannelIcon() {
        // With one channel the label icon is updated directly; otherwise the list is repainted so
        // its renderer reads each sensor's flags.
        if (channelLabel.isVisible()) {
            if (highCheckBox.isSelected() || lowCheckBox.isSelected()) {
                channelLabel.setIcon(enabledIcon);
            } else {
                channelLabel.setIcon(disabledIcon);
            }
        }
        else {
            channelList.repaint();
        }
    }




    /**
     * Set the state of the burst mode panel in the gui depending on whether
     * either one of the low or high checkboxes are selected.
     * @param enable boolean The enabled state of the burst mode panel
     */
    private void setModePanelEnabled(boolean enable) {
        consecutiveButton.setEnabled(enable);
        cumulativeButton.setEnabled(enable);
    }



    /**
     * Updates the low alarm components after the low alarm check box changed. If it is selected,
     * the low text box and the given duration spinner and label are enabled.
     */
    private void updateLowAlarmState(JSpinner durationSpinner, JLabel durationLabel) {
        if (lowCheckBox.isSelected() == true) {
            lowField.setEnabled(true);
            // Let's update the field with the slider values.
            double high = intFormatToFloat(slider.getValue(1));
            try {
                high = decimalFormat.parse(decimalFormat.format(high)).doubleValue();
            } catch( ParseException ex ) {
                logWriter.error( "Parse Exception" );
            }
            lowField.setValue(new Double(high));
            durationSpinner.setEnabled(true);
            durationLabel.setEnabled(true);
            // If we have at least one alarm set, then enable the slider.
            slider.setEnabled(1, true);
            // Update currently selected list item in alarm scroll pane to display true low alarm enabled state.
            AlarmSensorListItem alarmSensor = (AlarmSensorListItem) channelList.getModel().getElementAt(channelList.getSelectedIndex());
            alarmSensor.getSensor().setLowAlarmEnabled(true);
            // Check to see if the slider is enabled. If not, enable it.
            if (!slider.isEnabled(0)) {
                slider.setEnabled(true);
            }
        } else {
            lowField.setEnabled(false);
            durationSpinner.setEnabled(false);
            durationLabel.setEnabled(false);
            // We are getting rid of a low alarm so set the internal enabled state
            slider.setEnabled(1, false);
            // Update currently selected list item in alarm scroll pane to display true low alarm disabled state.
            AlarmSensorListItem alarmSensor = (AlarmSensorListItem)channelList.getModel().getElementAt(channelList.getSelectedIndex());
            alarmSensor.getSensor().setLowAlarmEnabled(false);
        }
    } // end updateLowAlarmState(...)



    /**
     * Updates the high alarm components after a check box changed. If the high alarm check box is
     * selected, the high text box and the high duration spinner and label are enabled.
     */
    private void updateHighAlarmState(boolean low) {
        if (highCheckBox.isSelected() == true) {
            highField.setEnabled( true );
            double high = intFormatToFloat(slider.getValue(0));
            try {
                high = decimalFormat.parse(decimalFormat.format(high)).doubleValue();
            } catch( ParseException ex ) {
                logWriter.error( "Parse Exception" );
            }
            highField.setValue(new Double(high));
            highSampleSpinner.setEnabled(true);
            highDurationLabel.setEnabled( true );
            // Since we are getting a High alarm set internal enabled state
            slider.setEnabled(0, true);
            AlarmSensorListItem alarmSensor = (AlarmSensorListItem) channelList.getModel().getElementAt(channelList.getSelectedIndex());
            alarmSensor.getSensor().setHighAlarmEnabled(true);
            // Check to see if the slider is enabled. If not, enable it.
            if (!slider.isEnabled(1)) {
                slider.setEnabled(true);
            }
        } else {
            // When called from the shared-spinner low handler with low selected, the high spinner
            // and label stay enabled because the low alarm uses them. The sensor's high flag is
            // not cleared on this path.
            if (low && lowCheckBox.isSelected()) {
                highField.setEnabled(false);
                slider.setEnabled(0, false);
                if (!slider.isEnabled(1)) {
                    slider.setEnabled(false);
                }
            } else {
                highField.setEnabled(false);
                highSampleSpinner.setEnabled(false);
                highDurationLabel.setEnabled(false);
                // We are getting rid of a high alarm so set the internal enabled state
                slider.setEnabled(0, false);
                AlarmSensorListItem aSensor = (AlarmSensorListItem) channelList.getModel().getElementAt(channelList.getSelectedIndex());
                aSensor.getSensor().setHighAlarmEnabled(false);
                // Check to see if the slider should be enabled. We don't want to disable the slider if
                // there are low alarm settings.
                if (!slider.isEnabled(1)) {
                    slider.setEnabled(false);
                }
            }
        }
    } // end updateHighAlarmState(...)

// Private utility methods

/**
 * getChanText
 *
 * @param chanTypeId ObjectId
 * @param thermocoupleType int
 * @return String
 */
private String getChanText(ObjectId chanTypeId, int thermocoupleType) {
    OChannel foundChan;
    if( (foundChan = OnsetSystem.findChannel( logger.getLaunchParameters().getChannels(), chanTypeId)) == null) {
        logWriter.info("getChanText could not find channel for alamr channel with id: " + chanTypeId);
        return null;
    }
    String result;
    // For thermocouple channels the name comes from the thermocouple type, so channels of the same
    // kind can be told apart.
    if(foundChan.getChannelTypeIdentifier() == 25) {
        result = OMTemp_Thermocouple.getLongTypeName(thermocoupleType);
    } else {
        result = foundChan.getSensorDescription();
    }

    // Type 2 always uses the relative humidity text from the bundle, overriding the description.
    if( foundChan.getChannelTypeIdentifier() == 2) {
        result = uimessageBundle.getString("relative.humidity");
    }

    String units;
    if (usUnits) {
        // The unit shown is the preferred US or SI option from the general preference read in the
        // constructor.
        units = foundChan.getUnitOptions()[foundChan.getPrefUSUnitIndex()];
    } else {
        units = foundChan.getUnitOptions()[foundChan.getPrefSIUnitIndex()];
    }

    // append units to the channel description
    result += " (" + units + ")";

    return result;
}


/**
 * getChanMeasurement
 *
 * @param chanTypeId ObjectId
 * @param chanUnitIndex int
 * @return ThresholdMeasurement
 */
private ThresholdMeasurement getChanMeasurement(ObjectId chanTypeId, int chanUnitIndex) {
    OChannel foundChan;
    if( (foundChan = OnsetSystem.findChannel( logger.getLaunchParameters().getChannels(), chanTypeId)) == null) {
        logWriter.info("getChanMeasurement could not find channel for alamr channel with id: " + chanTypeId);
        return null;
    }

    try {
        OMeasurement om = logger.getOnsetSystem().createMeasurementInstance(
                foundChan.getMeasurementClassname(),
                foundChan.getLongDescription(),
                foundChan.getShortDescription(),
                foundChan.getCurrentUnit(),
                foundChan.getValuePattern(),
                chanUnitIndex);

        ThresholdMeasurement m = (ThresholdMeasurement)om;

        return m;
    } catch (ClassCastException t) {
        logWriter.error("Problem with cast to ThresholdMeasurement!", t);
        // A measurement that is not a ThresholdMeasurement is rethrown; other failures return
        // null, which dataToFormChannel treats as a missing measurement.
        throw t;
    } catch (Exception ex) {
        logWriter.error("Exception getting OChannel measurement", ex);
        return null;
    }
}



/**
 * getChanValuePattern
 *
 * @param chanTypeId ObjectId
 * @return String
 */
private String getChanValuePattern(ObjectId chanTypeId) {
    OChannel foundChan;
    if( (foundChan = OnsetSystem.findChannel( logger.getLaunchParameters().getChannels(), chanTypeId)) == null) {
        logWriter.info("getChanValuePattern could not find channel for alarm channel with id: " + chanTypeId);
        return null;
    }

    // Workaround: RH on the UF309 is shown without decimal places.
    // This only effects UF309 RHMULTI and RH readings.
    if (foundChan.getChannelTypeIdentifier() == 2 && (logger instanceof OLoggerUF309) ) {
        return "#,##0;-#,##0";
    } else {
        return foundChan.getValuePattern();
    }
}



/**
 * getChanUnits
 *
 * @param chanTypeId ObjectId
 * @return String
 */
private String getChanUnits(ObjectId chanTypeId) {
    OChannel foundChan;
    if( (foundChan = OnsetSystem.findChannel( logger.getLaunchParameters().getChannels(), chanTypeId)) == null) {
        logWriter.info("getChanUnits could not find channel for alamr channel with id: " + chanTypeId);
        return null;
    }

    String units;
    if (usUnits) {
        units = foundChan.getUnitOptions()[foundChan.getPrefUSUnitIndex()];
    } else {
        units = foundChan.getUnitOptions()[foundChan.getPrefSIUnitIndex()];
    }
    return units;
}


// Event handlers called from the listener classes

/**
 * Low alarm check box handler that uses the high duration spinner for the low alarm.
 */
void lowCheckBoxWithHighSpinnerActionPerformed(ActionEvent event) {
    updateLowAlarmState(highSampleSpinner, highDurationLabel);
    updateHighAlarmState(true);
    slider.repaint();
    updateChannelIcon();
    setModePanelEnabled(highCheckBox.isSelected() || lowCheckBox.isSelected());
}

/**
 * High alarm check box handler.
 */
void highCheckBoxActionPerformed(ActionEvent event) {
    updateHighAlarmState(false);
    slider.repaint();
    updateChannelIcon();
    setModePanelEnabled(highCheckBox.isSelected() || lowCheckBox.isSelected());
}

/**
 * Low alarm check box handler that uses the low duration spinner.
 */
void lowCheckBoxActionPerformed(ActionEvent event) {
    updateLowAlarmState(lowSampleSpinner, lowDurationLabel);
    slider.repaint();
    updateChannelIcon();
    setModePanelEnabled(highCheckBox.isSelected() || lowCheckBox.isSelected());
}

/**
 * Updates the high duration label and sample count when the high spinner changes.
 */
void highSpinnerStateChanged(ChangeEvent event) {
    // Without a positive interval the label and stored count are not updated, so formToDataChannel
    // falls back to the count loaded earlier.
    if (sampleInterval > 0.0) {
        highDurationLabel.setText(formatSampleDuration(sampleInterval, ((Integer) highSampleSpinner.getValue()).intValue()));
        highSampleCount = (Integer) highSampleSpinner.getValue();
    }
}

/**
 * Updates the low duration label and sample count when the low spinner changes.
 */
void lowSpinnerStateChanged(ChangeEvent event) {
    if (sampleInterval > 0.0) {
        lowDurationLabel.setText(formatSampleDuration(sampleInterval, ((Integer) lowSampleSpinner.getValue()).intValue()));
        lowSampleCount = (Integer) lowSampleSpinner.getValue();
    }
}

/**
 * Saves the form into the previously selected channel and loads the newly selected one.
 */
void channelListValueChanged(ListSelectionEvent event) {
    // Reselecting the same index does nothing. Otherwise the form is saved into the previous
    // channel before previousSelection changes, and only then is the new channel loaded; changing
    // this order would write one channel's values into another.
    if (channelList.getSelectedIndex() >= 0 && channelList.getSelectedIndex() != previousSelection) {
        formToDataChannel(((AlarmSensorListItem) channelList.getModel().getElementAt(previousSelection)).getSensor());
        previousSelection = channelList.getSelectedIndex();
        dataToFormChannel(((AlarmSensorListItem) channelList.getSelectedValue()).getSensor(),
                ((AlarmSensorListItem) channelList.getSelectedValue()).getSensorID());
    }
}


}
