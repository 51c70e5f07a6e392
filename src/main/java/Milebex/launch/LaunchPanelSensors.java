/*
 * Builds and runs the sensors page of a logger launch dialog: one SensorPanel row per displayed
 * channel, a column of action buttons, and an LCD units strip. dataToForm calls updateControls,
 * which either starts background enumeration for OLoggerOSER loggers or builds rows from the
 * launch parameters' channel views through buildSensorPanels; validateForm and formToData then
 * check the row settings and copy them back into the OChannel objects and launch parameters. Three
 * observers registered in the constructor keep button states, burst and alarm icons, dependencies
 * and the memory template in step with sensor, logging-mode and status-window events, and
 * panelClosing must run to unregister them. Channel state is snapshotted at construction so
 * rollbackStateOfChannels can undo edits when the launch is cancelled.
 */
package Milebex.launch;

import Milebex.AlarmsDialog;
import Milebex.AlarmsU30Dialog;
import Milebex.MilebexFrame;
import Milebex.DisplaySeriesPanel;
import Milebex.HOBOware;
import Milebex.HWSConfiguratorDialog;
import Milebex.LoggerUtilities;
import Milebex.OPsdaDialog2;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;

import RalreVan.AlarmItem;
import RalreVan.ChannelGroup;
import RalreVan.ChannelGroup.RELATIONSHIP;
import RalreVan.ILaunchSensorView;
import RalreVan.OChannel;
import RalreVan.OChannel.STATE_CALIBRATION;
import RalreVan.OChannelView;
import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor.CHANNEL_MODE;
import RalreVan.OExternalSensor.SENSOR_TYPE;
import RalreVan.OLDataAssistantParamsX;
import RalreVan.OLFilterParamsX;
import RalreVan.OLaunchParameters;
import RalreVan.OLogger;
import RalreVan.OLoggerOSER;
import RalreVan.OLoggerSF22;
import RalreVan.OLoggerUF769;
import RalreVan.OLoggerUSBPhoenix;
import RalreVan.OMTemp_Thermocouple;
import RalreVan.OMeasurement;
import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OSelectableRange;
import RalreVan.OSensorChannel;
import RalreVan.OSensorChoices.SENSOR_CHOICE_OPTIONS;
import RalreVan.OnsetSystem;

import interfaces.ApplicationInterface;
import interfaces.SensorListInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import java.util.Observable;
import java.util.Observer;
import RalreVan.OException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Sensors page of the launch dialog. Rows live in sensorPanels in display order, and display
 * indexes start at 1, which the lockout conflict check in validateForm and the sample template
 * keys both depend on. The has* predicates read the current row state each time they are called
 * and cache nothing, so they can be re-run after any checkbox, mode or sensor change.
 */
public class LaunchPanelSensors extends LaunchPanel {
    /**
     * Rows currently shown, in display order. refreshSensors replaces it with a new list and
     * buildSensorPanels fills it again. isPowerMeterMode and modeComboBoxActionPerformed index it
     * by position, comparing row i with entry i of the static power meter arrays.
     */
    ArrayList sensorPanels = new ArrayList();
    ArrayList spareSensors;
    private boolean statusWindowOpen;
    /**
     * Holds one ButtonGroup per EXCLUSIVE channel group built in buildSensorPanels; each group
     * makes its member rows' logging radio buttons mutually exclusive.
     */
    private ArrayList exclusiveGroups = new ArrayList();
    private LaunchPanelSensors.SensorChangeObserver sensorObserver;
    private LaunchPanelSensors.LoggingIntervalChangeObserver loggingIntervalObserver;
    /**
     * Current logging mode text as delivered by MODE_CHANGED events, starting as the bundle's none
     * text. It is compared with the bundle's burst text to decide burst and alarm support, so it
     * holds localized display strings rather than keys.
     */
    String loggingMode;
    private LaunchPanelSensors.StatusActionObserver statusObserver;
    /**
     * Set by panelClosing; ReadingsUpdate checks it on each pass of its loop and stops once it is
     * true.
     */
    boolean panelClosed;
    /**
     * Memory model shared with the rest of the launch dialog. Its sample template holds one member
     * per enabled row keyed by display index, and formToData reads each channel's bit width back
     * from that member.
     */
    final LoggerMemoryModel memoryModel;
    /**
     * When rows are built from channel views, receives one AlarmAndBurstSensorDetails entry, or
     * null for a non-logging row, for each row whose sensor supports event burst logging.
     */
    private BurstLoggingWindowModel burstModel;
    /**
     * Cap for LCD unit text. setLCDPulseUnits truncates to the same three characters and the units
     * fields' document filter uses a limit of 3.
     */
    public static final int LCD_UNITS_MAX_CHARS = 3;
    public static final String LCD_UNITS_EVENT_DEFAULT = "UTS";
    public static final String LCD_UNITS_PULSE_DEFAULT = "CTS";
    public static final String LCD_UNITS_KWH_DEFAULT = "KWH";
    /**
     * True when any event sensor or -88 sensor has lockout enabled; set while building rows and
     * recomputed after the Advanced dialog is saved. When true, event rows with lockout use the
     * launch parameters' shared lockout milliseconds instead of their own lockout time in
     * validateForm, and formToData leaves the shared value as it is for them.
     */
    boolean lockoutEnabled;
    /**
     * General preference node. Keys read on this page are show_batt_chan, batt_chan_last,
     * status_interval, us_units and derived_below_source.
     */
    static final Preferences preferences = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    static ResourceBundle messageBundle;
    static ResourceBundle launchBundle;
    /**
     * Base captions of the four counted buttons; updateDynamicButton appends the count, so a
     * caption with count 2 becomes the caption plus " (2) ...".
     */
    private String kwhText;
    private String scalingText;
    private String filtersText;
    private String alarmsText;
    /**
     * Power meter template filled in the static block: logging state for the first four rows, and
     * mode, sensor identifier and range selection for the first three. isPowerMeterMode compares
     * rows against it and modeComboBoxActionPerformed applies it.
     */
    static final boolean[] defaultChannelLogging;
    static final SENSOR_TYPE[] channelModes;
    public static final byte[] sensorIds;
    public static final byte[] sensorRanges;
    /**
     * Parallel lists written by saveChannelState with one entry per launch channel at the same
     * position: the channel object, its enabled flag, sensor device id, channel type id and
     * measurement object. rollbackStateOfChannels walks them by a shared index, so they must stay
     * the same length and order.
     */
    private ArrayList channelSnapshot = new ArrayList();
    private ArrayList enabledSnapshot = new ArrayList();
    private ArrayList sensorIdSnapshot = new ArrayList();
    private ArrayList typeSnapshot = new ArrayList();
    private ArrayList measurementSnapshot = new ArrayList();
    private ArrayList extraSnapshot = new ArrayList();
    private JPanel selectionPanel;
    private JLabel sensorsLabel;
    /**
     * Choice between manual sensor setup at index 0 and the power meter preset at index 1;
     * buildSensorPanels hides it for every model except UX120.
     */
    JComboBox modeComboBox;
    private JScrollPane sensorScrollPane;
    private JPanel sensorsListPanel;
    private JPanel attachingPanel;
    private JLabel attachingLabel;
    private JProgressBar progressBar;
    private JPanel buttonPanel;
    JButton refreshButton;
    JButton alarmsButton;
    JButton dataAssistButton;
    JButton scalingButton;
    JButton filtersButton;
    JButton advancedButton;
    private JPanel lcdPanel;
    private JLabel lcdLabel;
    private JPanel runtimeModePanel;
    private JLabel runtimeModeLabel;
    private JComboBox runtimeModeCombo;
    private JPanel eventPanel;
    private JLabel eventLabel;
    /**
     * LCD units for event rows, filtered to uppercase; formToData copies its text into the
     * channel's LCD units.
     */
    JTextField eventUnitsField;
    private JPanel pulsePanel;
    private JLabel pulsePrefixLabel;
    private JComboBox pulseScaleCombo;
    private JLabel pulseSuffixLabel;
    /**
     * LCD units for pulse and analog rows, filled by setLCDPulseUnits from the chosen data
     * assistant series or the sensor's measurement unit.
     */
    private JTextField pulseUnitsField;

    /**
     * Builds the widgets, subscribes three observers to their process-wide observables, and
     * snapshots the channel state. The observers keep a reference to this panel, so panelClosing
     * has to remove them. The resource bundles used on the first lines come from the static block,
     * which runs at class initialization before any instance is made.
     */
    public LaunchPanelSensors(JDialog dialog, OLogger logger, LoggerMemoryModel memoryModel, BurstLoggingWindowModel burstModel) {
        super(dialog, logger);
        this.loggingMode = launchBundle.getString("none");
        this.panelClosed = false;
        this.lockoutEnabled = false;
        this.kwhText = messageBundle.getString("kwh");
        this.scalingText = messageBundle.getString("scaling2");
        this.filtersText = messageBundle.getString("filters");
        this.alarmsText = launchBundle.getString("buttonAlarms.text");
        this.memoryModel = memoryModel;
        this.burstModel = burstModel;
        // Widgets must exist before the progress strip is hidden and before the icons, combo
        // models and document filters below are attached.
        this.initComponents2();
        // The progress strip starts hidden; updateControls shows it again for OLoggerOSER loggers
        // while the background enumeration runs.
        this.showSensorProgressBar(false, "");
        this.sensorObserver = new LaunchPanelSensors.SensorChangeObserver(this);
        // The observer references stay in fields so panelClosing can delete exactly these
        // instances from the shared observables.
        SensorChangeObservable.getInstance().addObserver(this.sensorObserver);
        this.loggingIntervalObserver = new LaunchPanelSensors.LoggingIntervalChangeObserver(this);
        LoggingIntervalChangeObservable.getInstance().addObserver(this.loggingIntervalObserver);
        this.statusObserver = new LaunchPanelSensors.StatusActionObserver(this);
        StatusActionObservable.getInstance().addObserver(this.statusObserver);
        // Index 0 is manual setup and index 1 the power meter preset; modeComboBoxActionPerformed
        // and buildSensorPanels both rely on this order.
        this.modeComboBox.setModel(new DefaultComboBoxModel(new String[]{launchBundle.getString("manually"), launchBundle.getString("for.onset.power.meter")}));
        this.refreshButton.setIcon(new ImageIcon(this.getToolkit().getImage(this.getClass().getResource("/beltarix/hobonodemanager/icons/Refresh.gif")).getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        this.alarmsButton.setIcon(new ImageIcon(this.getToolkit().getImage(this.getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped-square.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        this.filtersButton.setIcon(new ImageIcon(this.getToolkit().getImage(this.getClass().getResource("/Milebex/Images/newschenkcons/filter.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        this.dataAssistButton.setIcon(new ImageIcon(this.getToolkit().getImage(this.getClass().getResource("/Processors/images/Power4.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        this.scalingButton.setIcon(new ImageIcon(this.getToolkit().getImage(this.getClass().getResource("/Processors/images/LinScaleCommon.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        // A blank icon 1 pixel wide and 16 high gives the Advanced button the same icon height as
        // the other buttons without showing an image.
        this.advancedButton.setIcon(new ImageIcon(this.getToolkit().getImage(this.getClass().getResource("/Processors/images/empty.png")).getScaledInstance(1, 16, Image.SCALE_SMOOTH)));
        // Runs before updateControls hides any buttons, so every button is still visible and
        // counted when the widest one is measured.
        this.equalizeButtonSizes();
        this.lcdLabel.setIcon(new ImageIcon(this.getToolkit().getImage(this.getClass().getResource("/Milebex/Images/newschenkcons/lcd.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
        // Event and pulse panels share grid cell (1,0) with runtimeModePanel; updateLcdControls
        // makes only one of the three visible at a time.
        this.lcdPanel.add(this.eventPanel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.lcdPanel.add(this.pulsePanel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        AbstractDocument eventDocument = (AbstractDocument) this.eventUnitsField.getDocument();
        AbstractDocument pulseDocument = (AbstractDocument) this.pulseUnitsField.getDocument();
        // One filter instance serves both units fields; it uppercases input and holds typed text
        // to three characters.
        LaunchPanelSensors.UppercaseDocumentFilter filter = new LaunchPanelSensors.UppercaseDocumentFilter(this, 3);
        eventDocument.setDocumentFilter(filter);
        pulseDocument.setDocumentFilter(filter);
        // NoBlankTextFocusAdapter is given each field's default text, UTS for event units and CTS
        // for pulse units.
        this.eventUnitsField.addFocusListener(new NoBlankTextFocusAdapter("UTS"));
        this.pulseUnitsField.addFocusListener(new NoBlankTextFocusAdapter("CTS"));
        this.eventUnitsField.setText("UTS");
        this.pulseUnitsField.setText("CTS");
        // Taken before any edits on this page, so rollbackStateOfChannels can put the channels
        // back if the launch dialog is cancelled.
        this.saveChannelState();
    }

    /**
     * Nothing on this page requests default focus.
     */
    @Override
    public void setDefaultFocus() {
    }

    /**
     * Creates and lays out every widget with GridBagLayout: the selection row on top, the
     * scrolling sensor list beside the button column, and the LCD strip spanning both columns
     * below. Only listeners and fixed texts are set here; visibility, models and counts are set
     * later by the constructor and updateControls.
     */
    private void initComponents2() {
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");
        this.selectionPanel = new JPanel();
        this.sensorsLabel = new JLabel();
        this.modeComboBox = new JComboBox();
        this.sensorScrollPane = new JScrollPane();
        this.sensorsListPanel = new JPanel();
        this.attachingPanel = new JPanel();
        this.attachingLabel = new JLabel();
        this.progressBar = new JProgressBar();
        this.buttonPanel = new JPanel();
        this.refreshButton = new JButton();
        this.alarmsButton = new JButton();
        this.dataAssistButton = new JButton();
        this.scalingButton = new JButton();
        this.filtersButton = new JButton();
        this.advancedButton = new JButton();
        this.lcdPanel = new JPanel();
        this.lcdLabel = new JLabel();
        this.runtimeModePanel = new JPanel();
        this.runtimeModeLabel = new JLabel();
        this.runtimeModeCombo = new JComboBox();
        this.eventPanel = new JPanel();
        this.eventLabel = new JLabel();
        this.eventUnitsField = new JTextField();
        this.pulsePanel = new JPanel();
        this.pulsePrefixLabel = new JLabel();
        this.pulseScaleCombo = new JComboBox();
        this.pulseSuffixLabel = new JLabel();
        this.pulseUnitsField = new JTextField();
        // Each layout has one extra zero-size column and row with weight 1.0E-4, the usual
        // GridBagLayout pattern that takes up leftover space at the far edges.
        this.setLayout(new GridBagLayout());
        ((GridBagLayout) this.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) this.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
        ((GridBagLayout) this.getLayout()).columnWeights = new double[]{1.0D, 0.0D, 1.0E-4D};
        ((GridBagLayout) this.getLayout()).rowWeights = new double[]{0.0D, 0.0D, 0.0D, 1.0E-4D};
        this.selectionPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.selectionPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) this.selectionPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) this.selectionPanel.getLayout()).columnWeights = new double[]{0.0D, 0.0D, 1.0E-4D};
        ((GridBagLayout) this.selectionPanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
        this.sensorsLabel.setText(bundle.getString("labelSensors.text"));
        this.sensorsLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        this.selectionPanel.add(this.sensorsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 3, 7), 0, 0));
        this.modeComboBox.setBackground((Color) null);
        // Programmatic setSelectedIndex calls on this combo, such as those at the end of
        // buildSensorPanels, also fire ActionEvents to this listener.
        this.modeComboBox.addActionListener(new LaunchPanelSensorsActionListener(this));
        this.selectionPanel.add(this.modeComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 2, 3, 8), 0, 0));
        this.add(this.selectionPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.sensorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.sensorScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.sensorsListPanel.setBackground(Color.white);
        this.sensorsListPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.sensorsListPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) this.sensorsListPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) this.sensorsListPanel.getLayout()).columnWeights = new double[]{1.0D, 1.0E-4D};
        ((GridBagLayout) this.sensorsListPanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
        this.attachingPanel.setBackground(Color.white);
        this.attachingPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.attachingPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) this.attachingPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) this.attachingPanel.getLayout()).columnWeights = new double[]{1.0D, 1.0E-4D};
        ((GridBagLayout) this.attachingPanel.getLayout()).rowWeights = new double[]{0.0D, 0.0D, 1.0E-4D};
        this.attachingLabel.setText(bundle.getString("finding.attached.ext.chans"));
        this.attachingLabel.setHorizontalAlignment(JLabel.CENTER);
        this.attachingPanel.add(this.attachingLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.5D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.progressBar.setIndeterminate(true);
        this.attachingPanel.add(this.progressBar, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.5D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The progress strip sits in list row 0, and sensor rows are placed at row displayIndex -
        // 1, so the strip and the first sensor row share row 0; showSensorProgressBar keeps only
        // one of them visible.
        this.sensorsListPanel.add(this.attachingPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
        this.sensorScrollPane.setViewportView(this.sensorsListPanel);
        this.add(this.sensorScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 5), 0, 0));
        this.buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.buttonPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) this.buttonPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
        ((GridBagLayout) this.buttonPanel.getLayout()).columnWeights = new double[]{0.0D, 1.0E-4D};
        ((GridBagLayout) this.buttonPanel.getLayout()).rowWeights = new double[]{0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0E-4D};
        this.refreshButton.setText(bundle.getString("buttonRefresh.text"));
        this.refreshButton.setMargin(new Insets(2, 2, 2, 2));
        this.refreshButton.addActionListener(new SensorsRefreshListener(this));
        this.buttonPanel.add(this.refreshButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.alarmsButton.setText(bundle.getString("buttonAlarms.text"));
        this.alarmsButton.setMargin(new Insets(2, 2, 2, 2));
        this.alarmsButton.addActionListener(new SensorsAlarmsListener(this));
        this.buttonPanel.add(this.alarmsButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.dataAssistButton.setText(bundle.getString("buttonDataAssist.text"));
        this.dataAssistButton.setMargin(new Insets(2, 2, 2, 2));
        this.dataAssistButton.addActionListener(new SensorsDataAssistListener(this));
        this.buttonPanel.add(this.dataAssistButton, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.scalingButton.setText(bundle.getString("buttonScaling.text"));
        this.scalingButton.setMargin(new Insets(2, 2, 2, 2));
        this.scalingButton.addActionListener(new SensorsScalingListener(this));
        this.buttonPanel.add(this.scalingButton, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.filtersButton.setText(bundle.getString("buttonFilters.text"));
        this.filtersButton.setMargin(new Insets(2, 2, 2, 2));
        this.filtersButton.addActionListener(new SensorsFiltersListener(this));
        this.buttonPanel.add(this.filtersButton, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.advancedButton.setText(bundle.getString("buttonAdvanced.text"));
        this.advancedButton.addActionListener(new SensorsAdvancedListener(this));
        this.buttonPanel.add(this.advancedButton, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 8), 0, 0));
        this.lcdPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.lcdPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) this.lcdPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) this.lcdPanel.getLayout()).columnWeights = new double[]{0.0D, 1.0D, 1.0E-4D};
        ((GridBagLayout) this.lcdPanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
        this.lcdLabel.setText(bundle.getString("labelLCD.text"));
        this.lcdPanel.add(this.lcdLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.runtimeModePanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.runtimeModePanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) this.runtimeModePanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) this.runtimeModePanel.getLayout()).columnWeights = new double[]{0.0D, 0.0D, 1.0E-4D};
        ((GridBagLayout) this.runtimeModePanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
        this.runtimeModeLabel.setText(bundle.getString("labelRuntimeLCDMode1.text_2"));
        this.runtimeModePanel.add(this.runtimeModeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        this.runtimeModePanel.add(this.runtimeModeCombo, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
        this.lcdPanel.add(this.runtimeModePanel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The LCD strip spans both columns in row 2; updateControls hides it unless some row
        // offers an LCD-capable sensor type.
        this.add(this.lcdPanel, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));
        this.eventPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.eventPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) this.eventPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) this.eventPanel.getLayout()).columnWeights = new double[]{0.0D, 0.0D, 1.0E-4D};
        ((GridBagLayout) this.eventPanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
        this.eventLabel.setText(bundle.getString("labelLCDEvent.text"));
        this.eventPanel.add(this.eventLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 3), 0, 0));
        this.eventUnitsField.setColumns(5);
        this.eventUnitsField.setToolTipText(bundle.getString("lcd.units.tooltip"));
        this.eventPanel.add(this.eventUnitsField, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.pulsePanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.pulsePanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout) this.pulsePanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) this.pulsePanel.getLayout()).columnWeights = new double[]{0.0D, 0.0D, 0.0D, 0.0D, 1.0E-4D};
        ((GridBagLayout) this.pulsePanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
        this.pulsePrefixLabel.setText(bundle.getString("labelLCDPulsePrefix.text"));
        this.pulsePanel.add(this.pulsePrefixLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 3), 0, 0));
        this.pulseScaleCombo.addItemListener(new SensorsItemListener(this));
        this.pulsePanel.add(this.pulseScaleCombo, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
        this.pulseSuffixLabel.setText(bundle.getString("labelLCDPulseSuffix.text"));
        this.pulsePanel.add(this.pulseSuffixLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));
        this.pulseUnitsField.setColumns(5);
        this.pulseUnitsField.setToolTipText(bundle.getString("lcd.units.tooltip"));
        this.pulsePanel.add(this.pulseUnitsField, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 3), 0, 0));
    }

    /**
     * Swaps between the progress strip and the sensor rows: true shows the strip with the given
     * text and hides every row, false does the reverse. Before any rows exist it only changes the
     * strip.
     */
    public void showSensorProgressBar(boolean visible, String text) {
        this.attachingLabel.setText(text);
        this.attachingPanel.setVisible(visible);
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            panel.setVisible(!visible);
        }
    }

    /**
     * Validates each logging row's own settings panel first, then checks that every positive
     * lockout time agrees and, for thermocouple rows, that existing alarm limits fall inside the
     * sensor's working range. Failures here raise IllegalStateException with a localized message;
     * exceptions from a row's own validateForm pass through unchanged.
     */
    @Override
    public void validateForm() {
        // First lockout seen and the first different one, each with its display index. Zero means
        // none yet, which works because lockouts of 0 or less are skipped and display indexes
        // start at 1.
        int firstLockout = 0;
        int firstIndex = 0;
        int conflictLockout = 0;
        int conflictIndex = 0;
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            SensorSettingsPanel settingsPanel = panel.getSettingsPanel();
            if (panel.getLoggingEnabled()) {
                settingsPanel.validateForm();
            }
            if (!panel.getLoggingEnabled()) {
                continue;
            }
            int lockout = 0;
            OExternalSensor selectedSensor = panel.getSettingsPanel().getSelectedSensor();
            if (settingsPanel instanceof ExternalSensorPanel) {
                // External sensors other than -88 use their own fixed lockout time; a -88 sensor
                // uses the shared launch lockout, and only when its advanced details enable
                // lockout.
                if (selectedSensor != null && selectedSensor.getIdentifier() != -88 && selectedSensor.getLockoutTime() > 0) {
                    lockout = selectedSensor.getLockoutTime();
                }
                if (selectedSensor != null && selectedSensor.getIdentifier() == -88 && settingsPanel.getSensorDetails().isLockoutEnabled()) {
                    lockout = launchParams.getLockoutMilliseconds();
                }
                // Skipped when event burst logging is selected. Each channel in the launch alarm
                // list, not only this row's channel, has its low and high limits compared with
                // workingRange[0] and workingRange[1] for the row's thermocouple type; one limit
                // outside that range aborts validation.
                if (selectedSensor != null && selectedSensor.getChannelType() == SENSOR_TYPE.THERMOCOUPLE_TYPE && !launchParams.isEventBurstLoggingSelected()) {
                    double[] workingRange = OMTemp_Thermocouple.getSensorWorkingRange(selectedSensor.getSETSENSType());
                    for (OChannel channel : launchParams.getAlarmChannelList()) {
                        if (channel.getAlarmLow() < workingRange[0] && channel.getAlarmLow() != Double.NaN
                                || channel.getAlarmLow() > workingRange[1] && channel.getAlarmLow() != Double.NaN
                                || channel.getAlarmHigh() < workingRange[0] && channel.getAlarmHigh() != Double.NaN
                                || channel.getAlarmHigh() > workingRange[1] && channel.getAlarmHigh() != Double.NaN) {
                            String message = MessageFormat.format(messageBundle.getString("alarms.sensor.changed.warning"), new Object[0]);
                            throw new IllegalStateException(message);
                        }
                    }
                }
            } else if (settingsPanel instanceof EventSensorPanel && selectedSensor != null && selectedSensor.getIdentifier() == -81 && settingsPanel.getSensorDetails().isLockoutEnabled()) {
                // Event rows with a -81 sensor and lockout enabled take the shared launch lockout
                // when lockoutEnabled is set, otherwise the sensor's own lockout time.
                lockout = this.lockoutEnabled ? launchParams.getLockoutMilliseconds() : selectedSensor.getLockoutTime();
            }
            if (lockout <= 0) {
                continue;
            }
            // Example: rows 1 and 3 with lockouts 500 and 1000 set firstLockout 500 at index 1,
            // then row 3 differs, so the message receives (1, 500, 3, 1000). Equal values keep
            // scanning, and the loop stops at the first mismatch.
            if (firstLockout == 0) {
                firstLockout = lockout;
                firstIndex = panel.getDisplayIndex();
                continue;
            }
            if (lockout != firstLockout) {
                conflictLockout = lockout;
                conflictIndex = panel.getDisplayIndex();
                break;
            }
        }

        if (conflictIndex > 0) {
            String message = MessageFormat.format(messageBundle.getString("lockout.conflict.4"), firstIndex, firstLockout, conflictIndex, conflictLockout);
            throw new IllegalStateException(message);
        }
    }

    /**
     * Passes a zero delay to updateControls; refreshes after a device toggle pass 200 instead.
     */
    @Override
    public void dataToForm() {
        this.updateControls(0);
    }

    /**
     * Sets button visibility and counts, then fills the rows: for OLoggerOSER loggers by
     * re-reading the device in a background SensorEnumerationTask after confirming that the same
     * serial number is attached, otherwise at once from the launch parameters' channel views. It
     * then decides the scaling and data assistant buttons and the LCD strip. refreshDelay is
     * handed only to the enumeration task.
     */
    private void updateControls(int refreshDelay) {
        // Refresh is offered only on HWS loggers and Alarms only when the logger supports alarms.
        // sensorPanels is empty at this point, so the per-row part of the alarm count is zero and
        // only logger-level alarms are counted.
        this.refreshButton.setVisible(this.logger.isHWS());
        this.alarmsButton.setVisible(this.logger.isAlarmSupported());
        this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.KWH, this.countKwhSeries());
        this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.SCALING, this.countPulseSeries());
        this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.FILTERS, this.countFilters());
        this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.ALARMS, this.countAlarms());
        this.filtersButton.setVisible(true);
        // Advanced appears only for UX120 and UX90 models, found by a substring match on the model
        // name.
        this.advancedButton.setVisible(this.isUX120() || this.isUX90());
        // OLoggerOSER path: every action button is disabled until enumeration ends, and
        // enumeration is not started when the serial number read fails or differs from the
        // logger's.
        if (this.logger instanceof OLoggerOSER) {
            log.info("OSER logger - set up sensors list...");
            this.refreshButton.setEnabled(false);
            this.advancedButton.setEnabled(false);
            this.scalingButton.setEnabled(false);
            this.filtersButton.setEnabled(false);
            this.alarmsButton.setEnabled(false);
            this.dataAssistButton.setEnabled(false);
            OParameters parameters = ((OLoggerOSER) this.logger).readSerialNumber();
            // compareTo != 0 covers any serial mismatch; in that case the strip shows a reconnect
            // prompt naming the expected serial number and only Refresh is enabled again, which
            // re-runs this method.
            if (!parameters.m_bReturnValue || this.logger.getSerialNumber().compareTo(parameters.getLoggerSerialNumber()) != 0) {
                JOptionPane.showMessageDialog(this, UIMessageLibrary.getMessage(UIMessageLibrary.LAUNCH_LOGGER_NOT_ATTACHED, this.logger.getSerialNumber()));
                this.showSensorProgressBar(true, MessageFormat.format(launchBundle.getString("please.reconnect.logger.with.sn.0"), this.logger.getSerialNumber()));
                this.refreshButton.setEnabled(true);
                return;
            }
            this.showSensorProgressBar(true, this.logger.isAlarmSupported() ? launchBundle.getString("finding.attached.ext.chans.alarms") : launchBundle.getString("finding.attached.ext.chans"));
            // Observers receive BEFORE_REFRESH before the enumeration thread starts;
            // SensorChangeObserver in this class does not act on that event.
            SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_REFRESH, null));
            // Enumeration runs on a new thread, so the lines after this branch still run now,
            // before any OLoggerOSER rows exist.
            Thread thread = new Thread(new SensorEnumerationTask(this, refreshDelay));
            thread.start();
        } else {
            ArrayList channelViews = this.logger.getLaunchParameters().getChannelViewCollection();
            // Sorts the channel views into the default logger order, with the battery channel last
            // when batt_chan_last is true, its default.
            LoggerUtilities.orderChannelViews(channelViews, DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal(), null, false, preferences.getBoolean("batt_chan_last", true));
            ArrayList views = new ArrayList();
            for (OChannelView view : (ArrayList<OChannelView>) channelViews) {
                views.add(view.getChanOrSensor());
            }

            this.buildSensorPanels(views);
            // For each burst-capable row one entry is appended to the burst model: details built
            // from the selected sensor's SETSENS type when the row logs, or null when it does not,
            // so the list keeps a slot for every burst-capable row.
            if (this.logger.isEventBurstLoggingSupported()) {
                for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                    if (panel.getSourceSensor().isEventBurstLoggingSupported()) {
                        this.burstModel.getBurstLoggingSensors().add(panel.getLoggingEnabled() ? new AlarmAndBurstSensorDetails(panel.getSettingsPanel().getSelectedSensor().getSETSENSType(), (OChannel) panel.getSourceSensor()) : null);
                    }
                }
            }
        }

        // Scaling needs external sensors and is hidden on thermocouple models. The data assistant
        // button shows for HWS and UX120 loggers, and for UX90 only when it has external sensors.
        this.scalingButton.setVisible(this.hasExternalSensors() && !this.isThermocoupleModel());
        if (!this.logger.isHWS() && !this.isUX120() && (!this.isUX90() || !this.hasExternalSensors())) {
            this.dataAssistButton.setVisible(false);
        } else {
            this.dataAssistButton.setVisible(true);
        }

        // Lite builds hide both data assistant buttons whatever the checks above decided.
        if (HOBOware.isLiteVersion()) {
            this.dataAssistButton.setVisible(false);
            this.scalingButton.setVisible(false);
        }

        // The LCD strip appears when the logger has an LCD and any row's source sensor lists
        // runtime, state, event or pulse among its channel sensor types. The break leaves only the
        // inner loop; later rows are still scanned, but the flag cannot return to false.
        boolean hasLcdSensor = false;
        if (this.logger.hasLCD()) {
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                SENSOR_TYPE[] channelSensorTypes = panel.getSourceSensor().getChannelSensorTypes();
                for (int index = 0; index < channelSensorTypes.length; ++index) {
                    SENSOR_TYPE type = channelSensorTypes[index];
                    if (type == SENSOR_TYPE.RUNTIME_TYPE || type == SENSOR_TYPE.STATE_TYPE || type == SENSOR_TYPE.EVENT_TYPE || type == SENSOR_TYPE.PULSE_TYPE) {
                        hasLcdSensor = true;
                        break;
                    }
                }
            }
        }

        this.lcdPanel.setVisible(hasLcdSensor);
        if (hasLcdSensor) {
            try {
                // With the LCD strip below them, the bottom insets of the list and the button
                // column shrink from 8 to 4. getConstraints returns copies, so the changed copies
                // have to be set back; any failure is only logged.
                GridBagConstraints scrollConstraints = ((GridBagLayout) this.getLayout()).getConstraints(this.sensorScrollPane);
                GridBagConstraints buttonConstraints = ((GridBagLayout) this.getLayout()).getConstraints(this.buttonPanel);
                scrollConstraints.insets.bottom = 4;
                buttonConstraints.insets.bottom = 4;
                ((GridBagLayout) this.getLayout()).setConstraints(this.sensorScrollPane, scrollConstraints);
                ((GridBagLayout) this.getLayout()).setConstraints(this.buttonPanel, buttonConstraints);
                log.debug("Modified bottom padding for sensors and buttons since we have an LCD panel visible");
            } catch (Exception e) {
                log.debug("Exception while modifying bottom padding, continue...", e);
            }

            // Runtime and state combo: index 0 is the time-on text and index 1 the percent-on
            // text; formToData writes LCD time-of-use byte 1 only for the percent-on choice.
            String[] timeOfUseChoices = new String[]{launchBundle.getString("time.on"), launchBundle.getString("percent.on")};
            DefaultComboBoxModel model = new DefaultComboBoxModel(timeOfUseChoices);
            this.runtimeModeCombo.setModel(model);
            // Only the first logging row drives the LCD controls, here and when sensors change.
            SensorPanel firstEnabled = null;
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                if (panel.getLoggingEnabled()) {
                    firstEnabled = panel;
                    break;
                }
            }

            // firstEnabled stays null when no panel is logging. updateLcdControls accepts null,
            // and the LCD units are restored only when a logging panel exists.
            this.updateLcdControls(firstEnabled);
            if (firstEnabled == null) {
                return;
            }
            // Event and pulse rows restore the saved LCD units and scale from their source sensor;
            // the empty description and index -1 leave scale as the only key that can pick a pulse
            // combo item.
            if (firstEnabled.getSelectedMode() != SENSOR_TYPE.RUNTIME_TYPE && firstEnabled.getSelectedMode() != SENSOR_TYPE.STATE_TYPE) {
                this.restoreLcdUnits(firstEnabled, firstEnabled.getSourceSensor().getLCDUnits(), Float.valueOf(firstEnabled.getSourceSensor().getLCDScale()), "", -1);
                return;
            }
            // Runtime and state rows restore the combo: a saved LCD time-of-use mode of 1 selects
            // index 1, and any other value selects index 0.
            this.restoreLcdUnits(firstEnabled, Integer.valueOf(firstEnabled.getSourceSensor().getLCDTimeOfUseMode() == 1 ? 1 : 0), null, "", -1);
        }
    }

    /**
     * Gives all six action buttons one preferred and minimum size, so the column lines up whatever
     * captions and counts they show. Height comes from the filters button's preferred height.
     */
    private void equalizeButtonSizes() {
        int maxWidth = 0;
        ArrayList buttons = new ArrayList();
        buttons.add(this.alarmsButton);
        buttons.add(this.dataAssistButton);
        buttons.add(this.filtersButton);
        buttons.add(this.advancedButton);
        buttons.add(this.scalingButton);
        buttons.add(this.refreshButton);
        for (JButton button : (ArrayList<JButton>) buttons) {
            if (button.isVisible() && button.getPreferredSize().width > maxWidth) {
                maxWidth = button.getPreferredSize().width;
            }
        }

        // Width is the widest visible button plus the width of "1000" in the filters button font,
        // leaving room for a four-digit count; e.g. a widest button of 90 px and "1000" at 24 px
        // give 114 px for every button.
        int width = maxWidth + this.filtersButton.getFontMetrics(this.filtersButton.getFont()).stringWidth("1000");
        int height = this.filtersButton.getPreferredSize().height;
        Dimension size = new Dimension(width, height);
        for (JButton button : (ArrayList<JButton>) buttons) {
            button.setPreferredSize(size);
            button.setMinimumSize(size);
        }
    }

    /**
     * Creates one SensorPanel per displayed view, picks its settings panels from the view's sensor
     * types, restores any previously assigned sensor, and registers a sample template member per
     * enabled view. It then wires exclusive and dependent channel groups, aligns serial sub-sensor
     * columns, colors rows and sets button states. A view whose row cannot be built is logged and
     * skipped, yet its template slot and display index are still used.
     */
    void buildSensorPanels(ArrayList views) {
        // displayIndex counts shown rows from 1 and keys both the list grid row and the sample
        // template; channelIndex counts every view, hidden ones included, and appears only in
        // error logs.
        int displayIndex = 1;
        int channelIndex = 0;
        LoggerSampleTemplate sampleTemplate = this.memoryModel.getSampleTemplate();
        boolean invalidFound = false;
        boolean showBattery = preferences.getBoolean("show_batt_chan", true);
        for (ILaunchSensorView view : (ArrayList<ILaunchSensorView>) views) {
            // Channel type 5 rows are hidden when show_batt_chan is false: the view is disabled
            // and, on configurable HWS loggers, battery logging is switched off in the launch
            // parameters.
            if (view.getChannelTypeIdentifier() == 5 && !showBattery) {
                log.info("User has hidden the battery channel");
                view.setEnabled(false);
                if (this.logger.isHWS() && this.logger.isConfigurable()) {
                    this.logger.getLaunchParameters().setLogBattery(false);
                }
                ++channelIndex;
                continue;
            }
            // Views not marked as displayed get no row and no template slot.
            if (!view.isDisplayed()) {
                ++channelIndex;
                continue;
            }

            try {
                SensorPanel panel = new SensorPanel(view, displayIndex);
                panel.setLoggingEnabled(view.isEnabled());
                int pid = this.logger.getDevice().getPID();
                String prefix = null;
                // Product IDs 4359, 4391, 4361 and 4393 prefix physical channels 0 and 1 with the
                // internal and external texts; 4099 and 4131 use the light and occupancy texts;
                // every other product or channel gets no prefix.
                if (pid != 4359 && pid != 4391 && pid != 4361 && pid != 4393) {
                    if (pid == 4099 || pid == 4131) {
                        if (view.getPhysicalChannelNumber() == 0) {
                            prefix = launchBundle.getString("light") + " ";
                        } else if (view.getPhysicalChannelNumber() == 1) {
                            prefix = launchBundle.getString("occupancy") + " ";
                        }
                    }
                } else if (view.getPhysicalChannelNumber() == 0) {
                    prefix = launchBundle.getString("internal") + " ";
                } else if (view.getPhysicalChannelNumber() == 1) {
                    prefix = launchBundle.getString("external") + " ";
                }

                panel.setCustomPrefix(prefix);
                // A null alarm-support flag on the view counts as unsupported.
                panel.setAlarmsSupported(view.isAlarmSupported() != null ? view.isAlarmSupported().booleanValue() : false);
                panel.setBurstSupported(view.isEventBurstLoggingSupported());
                log.info(new StringBuilder("Adding sensor ").append(view.getSensorDescription()).append(" to list, display index: ").append(displayIndex).toString());
                // Views that list channel sensor types get typed settings panels; the rest get a
                // static panel, or a serial panel when the view is a parent or child in a sensor
                // hierarchy.
                if (view.getChannelSensorTypes() != null) {
                    log.info("This sensor has additional sensor info...");
                    // Multi-mode channels get one settings panel per mode, each built with the
                    // first sensor listed for that type, and the modes combo starts on the first
                    // mode. The panels are therefore in the same order as the combo items, which
                    // the sensor restore below relies on.
                    if (LoggerUtilities.hasMultipleSensorModes(view.getChannelSensorTypes())) {
                        DefaultComboBoxModel model = new DefaultComboBoxModel();
                        SENSOR_TYPE[] channelSensorTypes = view.getChannelSensorTypes();
                        for (int index = 0; index < channelSensorTypes.length; ++index) {
                            SENSOR_TYPE type = channelSensorTypes[index];
                            model.addElement(type);
                            log.debug(new StringBuilder("Added mode ").append(type.toString()).toString());
                            this.createSettingsPanel(panel, view.getChannelMode(), type, SensorListInterface.useInstance().getSensorList(type)[0]);
                        }

                        panel.getModesComboBox().setModel(model);
                        panel.getModesComboBox().setSelectedIndex(0);
                        panel.setSettingsPanel((SensorSettingsPanel) panel.getSettingsPanels().get(0));
                        panel.getModesComboBox().setVisible(true);
                    } else {
                        panel.getModesComboBox().setVisible(false);
                        // Single-mode channels build their one panel with the first of the view's
                        // possible sensors.
                        this.createSettingsPanel(panel, view.getChannelMode(), view.getChannelSensorTypes()[0], (OExternalSensor) view.getSensorList(SENSOR_CHOICE_OPTIONS.SENSOR_POSSIBILITIES).get(0));
                    }
                } else {
                    panel.getModesComboBox().setVisible(false);
                    if (!view.isChild() && !view.isParent()) {
                        panel.addSettingsPanel(new StaticSensorPanel());
                    } else {
                        panel.addSettingsPanel(new SerialSensorPanel());
                    }
                }

                // Serial rows: every one shows the view's description; child rows also show the
                // view's label with a LabelFocusListener on the field, and editable views get a
                // visible edit button with its listener.
                if (panel.getSettingsPanels().size() == 1 && panel.getSettingsPanels().get(0) instanceof SerialSensorPanel) {
                    SerialSensorPanel serialPanel = (SerialSensorPanel) panel.getSettingsPanels().get(0);
                    serialPanel.setDescription(view.getSensorDescription());
                    if (view.isChild()) {
                        serialPanel.setLabel(view.getLabel());
                        serialPanel.getLabelTextField().addFocusListener(new LabelFocusListener(this));
                    }

                    serialPanel.getEditButton().setVisible(view.isEditable());
                    if (view.isEditable()) {
                        serialPanel.getEditButton().addActionListener(new SensorButtonActionListener(this));
                    }

                    serialPanel.setParent(view.isParent());
                    serialPanel.setChild(view.isChild());
                    panel.setParent(view.isParent());
                    panel.setChild(view.isChild());
                    // The enable control shows only on child rows, the logging checkbox is usable
                    // only for editable views, and serial rows hide the row index.
                    panel.setEnabledVisible(view.isChild());
                    panel.getLoggingCheckbox().setEnabled(view.isEditable());
                    panel.getLoggingCheckbox().setToolTipText(view.isEditable() ? launchBundle.getString("enable.disable.logging.for.this.sensor") : launchBundle.getString("logging.cannot.be.disabled.on.this.sensor"));
                    panel.setLoggingActionListener(new SensorLoggingActionListener(this));
                    panel.setIndexVisible(false);
                    panel.setSettingsPanel(serialPanel);
                } else if (panel.getSettingsPanels().size() == 1 && panel.getSettingsPanels().get(0) instanceof StaticSensorPanel) {
                    StaticSensorPanel staticPanel = (StaticSensorPanel) panel.getSettingsPanels().get(0);
                    staticPanel.setDescription(view.getSensorDescription());
                    // Configurable loggers hide the index on the channel type 5 row.
                    if (this.logger.isConfigurable() && view.getChannelTypeIdentifier() == 5) {
                        panel.setIndexVisible(false);
                    }

                    panel.setSettingsPanel(staticPanel);
                } else {
                    // A channel with no possible sensors still gets a row, after an error dialog
                    // naming the channel mode and channel number.
                    if (view.getSensorList(SENSOR_CHOICE_OPTIONS.SENSOR_POSSIBILITIES).isEmpty()) {
                        JOptionPane.showMessageDialog(this, "This logger has an " + view.getChannelMode().toString() + " channel at index: " + view.getChannelNumber() + ", with no associated sensors!", "Under Development", JOptionPane.ERROR_MESSAGE);
                    }

                    // Restores the previously assigned sensor: the modes combo moves to its
                    // channel type, the matching settings panel becomes current, and type-specific
                    // fields are filled from the view.
                    if (view.getSensorList(SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).size() > 0) {
                        OExternalSensor sensor = (OExternalSensor) view.getSensorList(SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).get(0);
                        log.info("Found a previously selected OExternalSensor! " + sensor.getNameFromBundle());
                        // Sensors with a selectable range are replaced by their clone() before the
                        // saved range selection is applied below.
                        if (sensor.getSelectableRange() != null) {
                            sensor = (OExternalSensor) sensor.clone();
                        }

                        // Depends on the settings panels having the same order as the modes combo
                        // items, as built above.
                        if (panel.getModesComboBox().isVisible()) {
                            panel.getModesComboBox().setSelectedItem(sensor.getChannelType());
                            panel.setSettingsPanel((SensorSettingsPanel) panel.getSettingsPanels().get(panel.getModesComboBox().getSelectedIndex()));
                        } else {
                            panel.setSettingsPanel((SensorSettingsPanel) panel.getSettingsPanels().get(0));
                        }

                        // State and runtime rows take the view's description as the name and
                        // "low/high" as their descriptions; event rows also take step value, units
                        // and lockout, and any enabled event lockout sets lockoutEnabled for the
                        // page.
                        switch (sensor.getChannelType()) {
                            case STATE_TYPE: {
                                StateSensorPanel statePanel = (StateSensorPanel) panel.getSettingsPanel();
                                statePanel.setStateName(view.getSensorDescription());
                                statePanel.setOpenAndClosedDescription(view.getChannelLowDescription() + "/" + view.getChannelHighDescription());
                                break;
                            }
                            case RUNTIME_TYPE: {
                                StateSensorPanel statePanel = (StateSensorPanel) panel.getSettingsPanel();
                                statePanel.setStateName(view.getSensorDescription());
                                statePanel.setOpenAndClosedDescription(view.getChannelLowDescription() + "/" + view.getChannelHighDescription());
                                break;
                            }
                            case EVENT_TYPE: {
                                EventSensorPanel eventSensorPanel = (EventSensorPanel) panel.getSettingsPanel();
                                eventSensorPanel.setEventName(view.getSensorDescription());
                                eventSensorPanel.setIncrement(view.getEventStepValue());
                                eventSensorPanel.setUnit(view.getEventUnits());
                                eventSensorPanel.getSensorDetails().setLockoutEnabled(view.isLockoutEnabled());
                                if (view.isLockoutEnabled()) {
                                    this.lockoutEnabled = true;
                                }
                                break;
                            }
                            case PULSE_TYPE:
                            case ANALOG_TYPE:
                            case THERMOCOUPLE_TYPE: {
                                ExternalSensorPanel externalPanel = (ExternalSensorPanel) panel.getSettingsPanel();
                                log.debug("The range selection index is: " + view.getRangeSelection());
                                // A saved range selection of 0 or more is applied to both the
                                // selectable and display ranges; a negative value keeps the
                                // sensor's defaults.
                                if (view.getRangeSelection() >= 0 && sensor.getSelectableRange() != null) {
                                    sensor.getSelectableRange().setRangeSelection(view.getRangeSelection());
                                    if (sensor.getDisplayRange() != null) {
                                        sensor.getDisplayRange().setRangeSelection(view.getRangeSelection());
                                    }
                                    log.debug("The range selection index in the OExternalSensor is: " + sensor.getSelectableRange().getRangeSelection());
                                }

                                externalPanel.setSelectedSensor(sensor);
                                // For -88 sensors the logger is cast to OLoggerUSBPhoenix for its
                                // pulse frequency limits. The saved frequency is kept when it does
                                // not exceed the logger maximum and is not 51.0; otherwise the
                                // logger default is used when positive, else the maximum. Example:
                                // maximum 100 and saved 20 keep 20, while saved 150 falls back to
                                // the default, or to 100 when the default is 0 or less.
                                if (sensor.getIdentifier() == -88) {
                                    AdvancedSensorDetails sensorDetails = externalPanel.getSensorDetails();
                                    if (!((double) view.getMaxPulseFrequency() > ((OLoggerUSBPhoenix) this.logger).getMaxPulseFrequency()) && view.getMaxPulseFrequency() != 51.0F) {
                                        sensorDetails.setMaxPulseFrequency(view.getMaxPulseFrequency());
                                    } else if (((OLoggerUSBPhoenix) this.logger).getDefaultPulseFrequency() > 0) {
                                        sensorDetails.setMaxPulseFrequency(((OLoggerUSBPhoenix) this.logger).getDefaultPulseFrequency());
                                    } else {
                                        sensorDetails.setMaxPulseFrequency(((OLoggerUSBPhoenix) this.logger).getMaxPulseFrequency());
                                    }

                                    sensorDetails.setLockoutEnabled(view.isLockoutEnabled());
                                    if (view.isLockoutEnabled()) {
                                        this.lockoutEnabled = true;
                                    }
                                }
                                break;
                            }
                            default:
                                log.debug("Found a sensor whose case is not handled! Sensor has source: " + sensor.getChannelType());
                                break;
                        }
                    }
                }

                panel.setSensorEnabled(view.isEnabled());
                panel.getModesComboBox().setMinimumSize(panel.getModesComboBox().getPreferredSize());
                // Settings width and row height are the largest over all of the row's settings
                // panels, so switching modes does not change the row size; state panels report
                // their potential size rather than the current preferred size.
                int width = 0;
                int height = (int) panel.getPreferredSize().getHeight();
                for (SensorSettingsPanel settingsPanel : (ArrayList<SensorSettingsPanel>) panel.getSettingsPanels()) {
                    JPanel candidate = settingsPanel;
                    if (candidate instanceof StateSensorPanel) {
                        width = Math.max(width, ((StateSensorPanel) candidate).getPotentialWidth());
                        height = Math.max(height, ((StateSensorPanel) candidate).getPotentialHeight());
                        continue;
                    }
                    height = (int) Math.max((double) height, candidate.getPreferredSize().getHeight());
                    width = (int) Math.max((double) width, candidate.getPreferredSize().getWidth());
                }

                log.debug("Setting sensor settings panel at row: " + displayIndex + " to w: " + width + " h: " + height);
                panel.getSettingsPanel().setPreferredSize(new Dimension(width, height));
                panel.setPreferredSize(new Dimension((int) panel.getPreferredSize().getWidth(), height));
                this.sensorPanels.add(panel);
                // Row goes at grid row displayIndex - 1 with an ipady of 4, the same extra 4
                // pixels per row that the viewport sizing below adds.
                this.sensorsListPanel.add(panel, new GridBagConstraints(0, displayIndex - 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 4));
            } catch (Exception e) {
                log.error(new StringBuilder("Exception trying to add ").append(view.getSensorDescription()).append(" sensor at channel index: ").append(channelIndex).append(", continuing").toString(), e);
            }

            // Validity and the template slot are handled even when building the row threw.
            if (!view.isValid()) {
                invalidFound = true;
            }

            // Enabled views get a member from the memory model at their display index; disabled
            // views set that slot to null.
            if (view.isEnabled()) {
                sampleTemplate.setMember(displayIndex, this.memoryModel.createMember(this.logger, view));
            } else {
                sampleTemplate.setMember(displayIndex, null);
            }

            ++displayIndex;
            ++channelIndex;
        }

        // One warning dialog covers every invalid view found.
        if (invalidFound) {
            JOptionPane.showMessageDialog(this, messageBundle.getString("select.config.errors.found"), messageBundle.getString("invalid.configurations.found"), JOptionPane.WARNING_MESSAGE);
        }

        if (this.logger.getChannelGroup() != null && !this.logger.getChannelGroup().isEmpty()) {
            for (ChannelGroup group : (ArrayList<ChannelGroup>) this.logger.getChannelGroup()) {
                // EXCLUSIVE groups put their rows' logging radio buttons in one ButtonGroup, so
                // selecting one deselects the others, and each row is marked exclusive.
                if (group.getRelationship().equals(RELATIONSHIP.EXCLUSIVE)) {
                    ButtonGroup buttonGroup = new ButtonGroup();
                    this.exclusiveGroups.add(buttonGroup);
                    log.debug("Setting up exclusive sensor group...");
                    Iterator channels = group.getChannelList().iterator();
                    while (channels.hasNext()) {
                        ILaunchSensorView channel = (OChannel) channels.next();
                        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                            if (panel.getSourceSensor().equals(channel)) {
                                log.debug("Setting " + channel.getSensorDescription() + " as exclusive");
                                buttonGroup.add(panel.getLoggingRadioButton());
                                panel.setExclusive(true);
                            }
                        }
                    }
                    continue;
                }
                // DEPENDENT groups with a primary channel link each listed channel's row and the
                // primary's row in both directions and set the dependent's tooltip; groups without
                // a primary are only logged.
                if (group.getRelationship().equals(RELATIONSHIP.DEPENDENT)) {
                    if (group.getPrimaryChannel() != null) {
                        log.debug("WE HAVE A DEPENDENT RELATIONSHIP with a PRIMARY!");
                        SensorPanel primaryPanel = this.findPanel(group.getPrimaryChannel());
                        Iterator channels = group.getChannelList().iterator();
                        while (channels.hasNext()) {
                            ILaunchSensorView channel = (OChannel) channels.next();
                            SensorPanel dependentPanel = this.findPanel(channel);
                            primaryPanel.getTheseSensorsDependOnMe().add(dependentPanel);
                            log.debug("Setting " + channel.getSensorDescription() + " as dependent on " + group.getPrimaryChannel().getSensorDescription());
                            dependentPanel.getDependsOnTheseSensors().add(primaryPanel);
                            dependentPanel.getLoggingCheckbox().setToolTipText(MessageFormat.format(launchBundle.getString("to.log.data.for.this.sensor"), primaryPanel.getSourceSensor().getSensorDescription()));
                        }

                        // Runs after each dependent group is linked, so checkbox locks match the
                        // links made so far.
                        this.updateDependencies();
                        continue;
                    }
                    log.debug("WE HAVE A MUTUALLY DEPENDENT RELATIONSHIP, unsupported");
                }
            }

            log.debug("There were " + this.exclusiveGroups + " exclusive sensor groups created");
        }

        // Publishes whether any logging row counts as synchronous and whether any non-battery row
        // logs, so listeners get values for the freshly built rows.
        SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS, this.hasSynchronousSensor()));
        SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_NONBATTERY, this.hasNonBatterySensor()));
        // Child serial rows are aligned: description labels widen to the widest one and label
        // fields narrow to the narrowest one. Example: descriptions of 80 and 120 px with fields
        // of 60 and 70 px give 120 and 60 on every child row. With no child rows neither width is
        // applied.
        int descriptionWidth = 0;
        int labelWidth = Integer.MAX_VALUE;
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            if (panel.getSettingsPanel() instanceof SerialSensorPanel && panel.getSourceSensor().isChild()) {
                descriptionWidth = Math.max(descriptionWidth, (int) ((SerialSensorPanel) panel.getSettingsPanel()).getDescriptionValueLabel().getPreferredSize().getWidth());
                labelWidth = Math.min(labelWidth, (int) ((SerialSensorPanel) panel.getSettingsPanel()).getLabelTextField().getPreferredSize().getWidth());
            }
        }

        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            if (panel.getSettingsPanel() instanceof SerialSensorPanel && panel.getSourceSensor().isChild()) {
                JLabel descriptionLabel = ((SerialSensorPanel) panel.getSettingsPanel()).getDescriptionValueLabel();
                descriptionLabel.setMinimumSize(new Dimension(descriptionWidth, (int) descriptionLabel.getPreferredSize().getHeight()));
                descriptionLabel.setPreferredSize(new Dimension(descriptionWidth, (int) descriptionLabel.getPreferredSize().getHeight()));
                log.debug("Setting sensor description to " + descriptionWidth + " width");
                JTextField labelField = ((SerialSensorPanel) panel.getSettingsPanel()).getLabelTextField();
                labelField.setMinimumSize(new Dimension(labelWidth, (int) labelField.getPreferredSize().getHeight()));
                labelField.setPreferredSize(new Dimension(labelWidth, (int) labelField.getPreferredSize().getHeight()));
                labelField.setMaximumSize(new Dimension(labelWidth, (int) labelField.getPreferredSize().getHeight()));
                log.debug("Setting sensor label to " + labelWidth + " width");
            }
        }

        this.updatePanelColors();
        // Filler label that takes the remaining space below the sensor rows
        JLabel spacer = new JLabel();
        // The filler takes the background of the last component in the list, the last row or the
        // progress strip when there are none, and all leftover vertical weight, which keeps rows
        // packed at the top. refreshSensors later removes it as a JLabel.
        spacer.setBackground(this.sensorsListPanel.getComponent(this.sensorsListPanel.getComponentCount() - 1).getBackground());
        spacer.setOpaque(true);
        this.sensorsListPanel.add(spacer, new GridBagConstraints(0, this.sensorsListPanel.getComponentCount() - 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The mode combo is shown only for UX120, starting at index 1 when rows already match the
        // power meter template and index 0 otherwise; modeComboBoxActionPerformed returns at once
        // in both cases.
        if (!this.isUX120()) {
            this.modeComboBox.setVisible(false);
        } else if (this.isPowerMeterMode()) {
            this.modeComboBox.setSelectedIndex(1);
        } else {
            this.modeComboBox.setSelectedIndex(0);
        }

        // The same enablement sequence SensorChangeObserver runs after enable, mode and type
        // changes.
        this.setAdvancedEnabled(this.hasAdvancedSensorSettings());
        this.setScalingEnabled(this.hasPulseMeter(), this.hasAnalogCable());
        this.setKwhEnabled(this.hasUcaSensor());
        this.setFiltersEnabled(this.hasLoggingSensor());
        this.setAlarmsEnabled(this.hasSelectedAlarmSensor());
        this.updateBurstState();
        // Refresh is enabled exactly when it is visible, that is on HWS loggers.
        this.refreshButton.setEnabled(this.refreshButton.isVisible());
        // HWS viewport height is capped at 32% of the screen and at the screen height minus the
        // rest of the dialog; rows are added at their height plus 4 while the next row still fits.
        // Example: a cap of 320 and rows of 40 px stop after seven rows at 308.
        if (this.logger.isHWS()) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            double preferredHeight = screenSize.getHeight() * 0.32D;
            double otherHeight = this.getParentWindow().getPreferredSize().getHeight() - this.getPreferredSize().getHeight();
            double maxHeight = Math.min(preferredHeight, screenSize.getHeight() - otherHeight);
            int viewportHeight = 0;
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                if (viewportHeight + panel.getPreferredSize().getHeight() > maxHeight) {
                    break;
                }
                viewportHeight = (int) (viewportHeight + (panel.getPreferredSize().getHeight() + 4.0D));
            }

            log.debug("Setting sensors list viewport height to: " + viewportHeight);
            this.sensorScrollPane.getViewport().setPreferredSize(new Dimension((int) this.sensorsListPanel.getPreferredSize().getWidth(), viewportHeight));
        }
    }

    /**
     * Returns the row whose source sensor equals the view, or null when none does.
     */
    private SensorPanel findPanel(ILaunchSensorView view) {
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            if (panel.getSourceSensor().equals(view)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * True when the first four rows' logging states, the first three rows' modes, and the first
     * three rows' selected sensor identifiers and range selections all match the static template.
     * A null sensor or range, or a settings panel that is not an ExternalSensorPanel (caught as
     * ClassCastException), gives false.
     */
    final boolean isPowerMeterMode() {
        try {
            for (int index = 0; index < defaultChannelLogging.length; ++index) {
                boolean loggingEnabled = ((SensorPanel) this.sensorPanels.get(index)).getLoggingEnabled();
                if (defaultChannelLogging[index] != loggingEnabled) {
                    log.debug("Logging state mismatch on channel " + index + ", returning false.");
                    return false;
                }
            }

            for (int index = 0; index < channelModes.length; ++index) {
                SENSOR_TYPE selectedMode = (SENSOR_TYPE) ((SensorPanel) this.sensorPanels.get(index)).getModesComboBox().getSelectedItem();
                if (channelModes[index] != selectedMode) {
                    log.debug("Channel mode mismatch on channel " + index + ", returning false.");
                    return false;
                }
            }

            for (int index = 0; index < sensorIds.length; ++index) {
                OExternalSensor selectedSensor = ((ExternalSensorPanel) ((SensorPanel) this.sensorPanels.get(index)).getSettingsPanel()).getSelectedSensor();
                if (selectedSensor == null) {
                    log.debug("Null sensor on channel " + index + ", returning false.");
                    return false;
                }

                if (selectedSensor.getSelectableRange() == null) {
                    log.debug("Null selectable range object on channel " + index + ", returning false.");
                    return false;
                }

                if (sensorIds[index] != selectedSensor.getIdentifier() || sensorRanges[index] != selectedSensor.getSelectableRange().getRangeSelection()) {
                    log.debug("SID or Range mismatch on channel " + index + ", returning false.");
                    return false;
                }
            }

            return true;
        } catch (ClassCastException e) {
            log.error(e);
            return false;
        }
    }

    /**
     * Copies the row settings into the logger's channels and launch parameters. OLoggerOSER
     * loggers only receive battery logging and sub-sensor labels; other loggers get the shared
     * lockout, each row's enable flag, type ids, state and event names, ranges, lockout, pulse
     * frequency, LCD settings and bit widths, followed by object id patches for filters and data
     * assistants and removal of logged-statistics channels.
     */
    @Override
    public void formToData() {
        if (this.logger instanceof OLoggerOSER) {
            if (this.logger.isConfigurable()) {
                for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                    if (panel.getSourceSensor().getChannelTypeIdentifier() == 5) {
                        this.logger.getLaunchParameters().setLogBattery(panel.getLoggingEnabled());
                        log.debug("Set the internal battery logging to " + (panel.getLoggingEnabled() ? "enabled" : "disabled"));
                    }
                }
            }

            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                if (panel.getSourceSensor() instanceof OSensorChannel) {
                    OSensorChannel sourceSensor = (OSensorChannel) panel.getSourceSensor();
                    ((OLoggerOSER) this.logger).updateLocations(panel.getLabel(), sourceSensor.getSerialNumber(), sourceSensor.getSubsensorNumber());
                    sourceSensor.setLabel(panel.getLabel());
                }
            }
            return;
        }

        // Shared lockout: event rows with lockout set it from the sensor's lockout time only while
        // lockoutEnabled is false; the first external row with a non -88 sensor and a positive
        // lockout time sets it and ends the scan, so rows after it are not reached.
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            if (!panel.getLoggingEnabled()) {
                continue;
            }
            SensorSettingsPanel settingsPanel = panel.getSettingsPanel();
            OExternalSensor selectedSensor = settingsPanel.getSelectedSensor();
            if (!(settingsPanel instanceof ExternalSensorPanel)) {
                if (settingsPanel instanceof EventSensorPanel && selectedSensor != null && settingsPanel.getSensorDetails().isLockoutEnabled() && !this.lockoutEnabled) {
                    this.logger.getLaunchParameters().setLockoutMilliseconds(selectedSensor.getLockoutTime());
                }
                continue;
            }
            if (selectedSensor != null && selectedSensor.getIdentifier() != -88 && selectedSensor.getLockoutTime() > 0) {
                this.logger.getLaunchParameters().setLockoutMilliseconds(selectedSensor.getLockoutTime());
                break;
            }
        }

        // stateIndex numbers non-runtime state rows from 1 in row order to choose their
        // event-channel slot.
        int stateIndex = 1;
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            OChannel sourceSensor = (OChannel) panel.getSourceSensor();
            OLaunchParameters.OEventChannels eventChannels = this.logger.getLaunchParameters().getEventChannels();
            // Every row's enabled flag is written, disabled rows included; the remaining fields
            // are written only for logging rows.
            sourceSensor.setEnabled(panel.getLoggingEnabled());
            log.debug("Channel " + sourceSensor.getSensorDescription() + " has logging: " + (panel.getLoggingEnabled() ? "enabled" : "disabled"));
            if (sourceSensor.isEnabled()) {
                SensorSettingsPanel settingsPanel = panel.getSettingsPanel();
                if (settingsPanel instanceof StateSensorPanel) {
                    StateSensorPanel statePanel = (StateSensorPanel) panel.getSettingsPanel();
                    sourceSensor.setEventOrStateName(statePanel.getStateName());
                    sourceSensor.setChannelLowDescription(statePanel.getOpenDescription());
                    sourceSensor.setChannelHighDescription(statePanel.getClosedDescription());
                    sourceSensor.setChannelTypeIdentifier(statePanel.getSelectedSensor().getOChannelType());
                    sourceSensor.setSensorDeviceID(statePanel.getSelectedSensor().getIdentifier());
                    sourceSensor.setLockoutEnabled(false);
                    if (this.lcdPanel.isVisible()) {
                        if (this.runtimeModeCombo.getSelectedIndex() == 0) {
                            sourceSensor.setLCDTimeOfUseMode((byte) 0);
                        } else {
                            sourceSensor.setLCDTimeOfUseMode((byte) 1);
                        }
                    }

                    // Product 280 maps the first three non-runtime state rows to slots 1, 2 and 3
                    // and ignores any more; other products write every such row to slot 1, so the
                    // last one wins.
                    if (!statePanel.isRuntime()) {
                        int pid = this.logger.getDevice().getPID();
                        int index = stateIndex++;
                        if (pid == 280) {
                            switch (index) {
                                case 1:
                                    eventChannels.setState1Name(statePanel.getStateName());
                                    eventChannels.setLine1Close(statePanel.getClosedDescription());
                                    eventChannels.setLine1Open(statePanel.getOpenDescription());
                                    break;
                                case 2:
                                    eventChannels.setState2Name(statePanel.getStateName());
                                    eventChannels.setLine2Close(statePanel.getClosedDescription());
                                    eventChannels.setLine2Open(statePanel.getOpenDescription());
                                    break;
                                case 3:
                                    eventChannels.setState3Name(statePanel.getStateName());
                                    eventChannels.setLine3Close(statePanel.getClosedDescription());
                                    eventChannels.setLine3Open(statePanel.getOpenDescription());
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            eventChannels.setState1Name(statePanel.getStateName());
                            eventChannels.setLine1Open(statePanel.getOpenDescription());
                            eventChannels.setLine1Close(statePanel.getClosedDescription());
                        }
                    }

                    AdvancedSensorDetails sensorDetails = statePanel.getSensorDetails();
                    // The calibration mode from the advanced details is copied for every state and
                    // runtime row, whatever its state type.
                    sourceSensor.setStateCalibration(sensorDetails.getCalibrationMode());
                    log.debug("Setting calibrate mode to: " + (sensorDetails.getCalibrationMode() == STATE_CALIBRATION.MANUAL_HIGH ? "high threshold" : "low threshold"));
                    if (statePanel.isCustom()) {
                        statePanel.addRecentCustomDescriptions();
                    }

                    sourceSensor.setLCDScale(1.0F);
                    // The time-of-use byte is 1 only when the runtime combo is visible with the
                    // percent-on item selected, and 0 in every other case; this call comes after
                    // the one above, so its value is the one kept.
                    sourceSensor.setLCDTimeOfUseMode(this.runtimeModeCombo.isVisible() && this.runtimeModeCombo.getSelectedIndex() != -1
                            && !((String) this.runtimeModeCombo.getSelectedItem()).equals(launchBundle.getString("time.on"))
                            ? ((String) this.runtimeModeCombo.getSelectedItem()).equals(launchBundle.getString("percent.on")) ? (byte) 1 : (byte) 0
                            : (byte) 0);
                } else if (settingsPanel instanceof EventSensorPanel) {
                    EventSensorPanel eventSensorPanel = (EventSensorPanel) panel.getSettingsPanel();
                    sourceSensor.setEventOrStateName(eventSensorPanel.getEventName());
                    sourceSensor.setEventStepValue(eventSensorPanel.getIncrement().doubleValue());
                    sourceSensor.setEventUnits(eventSensorPanel.getUnit());
                    // Event values and units are added to the shared event channels once per event
                    // row, while the event name is set each time, so the last event row's name is
                    // the one left.
                    eventChannels.setEventName(eventSensorPanel.getEventName());
                    eventChannels.addEventValue(eventSensorPanel.getIncrement().doubleValue());
                    eventChannels.addEventUnits(eventSensorPanel.getUnit());
                    sourceSensor.setChannelTypeIdentifier(eventSensorPanel.getSelectedSensor().getOChannelType());
                    sourceSensor.setSensorDeviceID(eventSensorPanel.getSelectedSensor().getIdentifier());
                    AdvancedSensorDetails sensorDetails = eventSensorPanel.getSensorDetails();
                    sourceSensor.setLockoutEnabled(sensorDetails.isLockoutEnabled());
                    // Per-channel lockout milliseconds take the shared launch value when lockout
                    // is enabled, and 0 otherwise.
                    sourceSensor.setLockoutMilliseconds(sensorDetails.isLockoutEnabled() ? this.logger.getLaunchParameters().getLockoutMilliseconds() : 0);
                    // An event row's LCD scale is its increment, e.g. an increment of 0.5 gives
                    // scale 0.5, with units from the event units field.
                    sourceSensor.setLCDUnits(this.eventUnitsField.getText());
                    sourceSensor.setLCDScale((float) eventSensorPanel.getIncrement().doubleValue());
                    sourceSensor.setLCDTimeOfUseMode((byte) 0);
                } else if (settingsPanel instanceof ExternalSensorPanel) {
                    OExternalSensor selectedSensor = ((ExternalSensorPanel) settingsPanel).getSelectedSensor();
                    sourceSensor.setChannelTypeIdentifier(selectedSensor.getOChannelType());
                    sourceSensor.setSensorDeviceID(selectedSensor.getIdentifier());
                    if (selectedSensor.getSelectableRange() != null) {
                        sourceSensor.setRangeSelection(selectedSensor.getSelectableRange().getRangeSelection());
                        log.debug("Setting the range selection to index: " + sourceSensor.getRangeSelection());
                    }

                    // -88 sensors take lockout from their advanced details and use the same
                    // frequency fallback as buildSensorPanels; other external sensors get lockout
                    // when their lockout time is positive, and their own frequency.
                    if (selectedSensor.getIdentifier() == -88) {
                        AdvancedSensorDetails sensorDetails = ((ExternalSensorPanel) settingsPanel).getSensorDetails();
                        sourceSensor.setLockoutEnabled(sensorDetails.isLockoutEnabled());
                        sourceSensor.setLockoutMilliseconds(sensorDetails.isLockoutEnabled() ? this.logger.getLaunchParameters().getLockoutMilliseconds() : 0);
                        if (!((float) sensorDetails.getMaxPulseFrequency() > ((OLoggerUSBPhoenix) this.logger).getMaxPulseFrequency()) && sensorDetails.getMaxPulseFrequency() != 51.0D) {
                            sourceSensor.setMaxPulseFrequency((float) sensorDetails.getMaxPulseFrequency());
                        } else if (((OLoggerUSBPhoenix) this.logger).getDefaultPulseFrequency() > 0) {
                            sourceSensor.setMaxPulseFrequency(((OLoggerUSBPhoenix) this.logger).getDefaultPulseFrequency());
                        } else {
                            sourceSensor.setMaxPulseFrequency(((OLoggerUSBPhoenix) this.logger).getMaxPulseFrequency());
                        }
                    } else {
                        boolean hasLockout = selectedSensor.getLockoutTime() > 0;
                        sourceSensor.setLockoutEnabled(hasLockout);
                        sourceSensor.setLockoutMilliseconds(hasLockout ? this.logger.getLaunchParameters().getLockoutMilliseconds() : 0);
                        sourceSensor.setMaxPulseFrequency((float) selectedSensor.getFrequency());
                    }

                    // Pulse and analog rows share the pulse units field text, and their scale
                    // comes from getLcdScale.
                    sourceSensor.setLCDUnits(this.pulseUnitsField.getText());
                    sourceSensor.setLCDScale(this.getLcdScale(selectedSensor));
                    sourceSensor.setLCDTimeOfUseMode((byte) 0);
                } else if (settingsPanel instanceof StaticSensorPanel) {
                    sourceSensor.setLockoutEnabled(false);
                }

                // Bit size comes from the template member at this row's display index, evaluated
                // for usage segment 0; that member is set for rows that were enabled when the
                // template was built or last rebuilt on LOGGED_STATISTICS_CONFIG.
                sourceSensor.setBitSize(this.memoryModel.getSampleTemplate().getMember(panel.getDisplayIndex()).getBitWidth(this.memoryModel.getUsageSegment(0)));
                log.debug("Set bitwidth to " + sourceSensor.getBitSize() + " for display index " + panel.getDisplayIndex() + ", channel # " + sourceSensor.getChannelNumber() + ", channel object Id " + sourceSensor.getObjectId());
            }
        }

        // Runs after the channel loop; both object id patches find rows by physical channel
        // number, and the launch channel list is then replaced by one without logged-statistics
        // channels.
        this.updateFilterObjectIds(this.launchParams.getFilter_Params());
        this.updateDataAssistantObjectIds(this.launchParams.getDA_Params());
        this.launchParams.setChannels(removeLoggedStatisticsChannels(this.launchParams.getChannels()));
    }

    /**
     * On non-HWS loggers, each filter without an object id takes the id of the first row whose
     * physical channel number equals the filter's sub-serial number. Filters that already have an
     * id, and every filter on HWS loggers, are left alone.
     */
    private void updateFilterObjectIds(ArrayList filterParams) {
        for (OLFilterParamsX filter : (ArrayList<OLFilterParamsX>) filterParams) {
            if (!this.logger.isHWS() && filter.getObjectId() == null) {
                log.debug("We need to update the ObjectId for pre-filter " + filter.getResultantSeries());
                for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                    if (panel.getSourceSensor().getPhysicalChannelNumber() == filter.getSubSerialNumber()) {
                        filter.setObjectId(panel.getSourceSensor().getObjectId());
                        log.debug("Updated pre-filter to ObjectId for " + panel.getSourceSensor().getSensorDescription());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same matching as updateFilterObjectIds, applied to data assistant entries that have no
     * object id.
     */
    private void updateDataAssistantObjectIds(ArrayList dataAssistantParams) {
        for (OLDataAssistantParamsX params : (ArrayList<OLDataAssistantParamsX>) dataAssistantParams) {
            if (!this.logger.isHWS() && params.getObjectId() == null) {
                log.debug("We need to update the ObjectId for PSDA " + params.getGeneratedSeriesName());
                for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                    if (panel.getSourceSensor().getPhysicalChannelNumber() == Integer.valueOf(params.getSubSerialNumber()).intValue()) {
                        params.setObjectId(panel.getSourceSensor().getObjectId());
                        log.debug("Updated PSDA to ObjectId for " + panel.getSourceSensor().getSensorDescription());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns a new list of the channels whose isChannelLoggerFiltered is false; the input list is
     * not changed.
     */
    public static ArrayList removeLoggedStatisticsChannels(ArrayList channels) {
        ArrayList result = new ArrayList();
        for (OChannel channel : (ArrayList<OChannel>) channels) {
            if (!channel.isChannelLoggerFiltered()) {
                result.add(channel);
            }
        }

        log.debug("Channel collection has " + result.size() + " entries that are not logged filter");
        return result;
    }

    /**
     * Chooses the LCD scale for a pulse or analog row: the selected entry of the sensor's range
     * table when there is one; else the pulse scale combo's item when the combo is visible with a
     * selection; else, for channel type 15 with exactly one series, the scale of the first data
     * assistant entry that is an energy kWh series or not kWh; otherwise 1.0.
     */
    private float getLcdScale(OExternalSensor sensor) {
        OSelectableRange selectableRange = sensor.getSelectableRange();
        sensor.getChannelType();
        sensor.getSETSENSType();
        sensor.getIdentifier();
        if (selectableRange != null && selectableRange.getRange() != null) {
            // Example: a range table of 1, 10 and 100 with selection 2 returns 100.
            return (float) selectableRange.getRange()[selectableRange.getRangeSelection()];
        }
        if (this.pulseScaleCombo.isVisible() && this.pulseScaleCombo.getSelectedIndex() != -1) {
            // A visible combo with one series or none returns 1.0 rather than an item's scale.
            if (this.getNumKWHSeriesWithEnergy() + this.countPulseSeries() > 1) {
                LaunchPanelSensors.DataAssistantComboBoxItem selectedItem = (LaunchPanelSensors.DataAssistantComboBoxItem) this.pulseScaleCombo.getSelectedItem();
                return selectedItem.getScaleValue();
            }
            return 1.0F;
        }
        if (sensor.getOChannelType() == 15 && this.getNumKWHSeriesWithEnergy() + this.countPulseSeries() == 1) {
            OLDataAssistantParamsX match = null;
            // The first entry that is either an energy kWh series or any non-kWh assistant wins;
            // kWh entries without energy are passed over.
            for (OLDataAssistantParamsX params : (ArrayList<OLDataAssistantParamsX>) this.logger.getLaunchParameters().getDA_Params()) {
                if (this.kWhWithEnergy(params)) {
                    match = params;
                    break;
                }
                if (!params.getDA_ID().equals("kwh")) {
                    match = params;
                    break;
                }
            }

            if (match != null) {
                return (float) LoggerUtilities.getScaleFromDAParams(match.getDA_Params().get(0), match.getDA_ID());
            }
            return 1.0F;
        }
        return 1.0F;
    }

    /**
     * Alternates row backgrounds: light blue (237,243,254) for even numbers, white for odd.
     * Non-parent rows on non-configurable loggers use their display index, while parent rows and
     * every row on configurable loggers use a running counter. Child rows keep the previous color,
     * so a parent's children share its shade. Example: display indexes 1, 2 and 3 give white,
     * blue, white.
     */
    private void updatePanelColors() {
        int rowIndex = 1;
        Color background = Color.white;
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            // Child rows keep the background of their parent row
            if (!panel.isChild()) {
                int displayIndex;
                if (!panel.isParent() && !this.logger.isConfigurable()) {
                    displayIndex = panel.getDisplayIndex();
                } else {
                    displayIndex = rowIndex;
                    rowIndex++;
                }
                background = displayIndex % 2 == 0 ? new Color(237, 243, 254) : Color.WHITE;
            }
            panel.setBackground(background);
            panel.getSettingsPanel().setBackground(background);
            panel.getPanelIndicators().setBackground(background);
            for (SensorSettingsPanel settingsPanel : (ArrayList<SensorSettingsPanel>) panel.getSettingsPanels()) {
                settingsPanel.setBackground(background);
            }
        }
    }

    /**
     * Shows the LCD sub-panel that matches the given row's mode. A null or non-logging row, or a
     * mode without LCD support, leaves the runtime panel showing but disabled. For a pulse row
     * with a -88 sensor, units come from data assistant series: two or more fill the scale combo,
     * one picks a single matching series, and none falls back to the sensor's measurement unit.
     */
    private void updateLcdControls(SensorPanel panel) {
        boolean lcdSupported = false;
        if (panel != null && panel.getLoggingEnabled()) {
            SENSOR_TYPE selectedMode = panel.getSelectedMode();
            lcdSupported = selectedMode == SENSOR_TYPE.RUNTIME_TYPE || selectedMode == SENSOR_TYPE.STATE_TYPE || selectedMode == SENSOR_TYPE.EVENT_TYPE || selectedMode == SENSOR_TYPE.PULSE_TYPE;
        }

        this.runtimeModeLabel.setEnabled(lcdSupported);
        this.runtimeModeCombo.setEnabled(lcdSupported);
        if (!lcdSupported) {
            this.runtimeModePanel.setVisible(true);
            this.eventPanel.setVisible(false);
            this.pulsePanel.setVisible(false);
            log.debug("There is not an enabled sensor that supports the LCD, set to State/Runtime settings and disable");
            return;
        }

        this.runtimeModePanel.setVisible(panel.getSelectedMode() == SENSOR_TYPE.RUNTIME_TYPE || panel.getSelectedMode() == SENSOR_TYPE.STATE_TYPE);
        this.eventPanel.setVisible(panel.getSelectedMode() == SENSOR_TYPE.EVENT_TYPE);
        this.pulsePanel.setVisible(panel.getSelectedMode() == SENSOR_TYPE.PULSE_TYPE);
        switch (panel.getSelectedMode()) {
            case STATE_TYPE:
            case RUNTIME_TYPE:
                // Runtime and state reset the combo to time-on at index 0; restoreLcdUnits may
                // then select a saved choice.
                if (this.runtimeModeCombo.getItemCount() > 0) {
                    this.runtimeModeCombo.setSelectedIndex(0);
                    return;
                }
                break;
            case EVENT_TYPE:
                return;
            case PULSE_TYPE: {
                OExternalSensor selectedSensor = panel.getSettingsPanel().getSelectedSensor();
                if (selectedSensor == null) {
                    this.pulseScaleCombo.setVisible(false);
                    this.pulseSuffixLabel.setText(launchBundle.getString("units"));
                    this.pulseUnitsField.setEnabled(false);
                    return;
                }

                // seriesCount adds kWh series with energy to lsa and psa series; e.g. one energy
                // kWh plus one psa series gives 2, which shows the combo.
                int seriesCount = this.getNumKWHSeriesWithEnergy() + this.countPulseSeries();
                this.pulseScaleCombo.setVisible(selectedSensor.getIdentifier() == -88 && seriesCount > 1);
                this.pulseScaleCombo.setEnabled(selectedSensor.getIdentifier() == -88 && seriesCount > 1);
                this.pulseSuffixLabel.setText(selectedSensor.getIdentifier() == -88 && seriesCount > 1 ? launchBundle.getString("with.units") : launchBundle.getString("units"));
                this.pulseUnitsField.setEnabled(true);
                if (selectedSensor.getIdentifier() == -88 && seriesCount > 0) {
                    if (seriesCount > 1) {
                        DefaultComboBoxModel model = (DefaultComboBoxModel) this.pulseScaleCombo.getModel();
                        model.removeAllElements();
                        for (OLDataAssistantParamsX params : (ArrayList<OLDataAssistantParamsX>) this.logger.getLaunchParameters().getDA_Params()) {
                            // kWh entries without energy are skipped; the rest become combo items
                            // with their description, units (KWH for kWh) and scale, in
                            // getDA_Params order.
                            if ("kwh".equals(params.getDA_ID()) && !this.kWhWithEnergy(params)) {
                                continue;
                            }

                            String description = LoggerUtilities.getDescriptionforDA(params);
                            String units = "kwh".equals(params.getDA_ID()) ? "KWH" : LoggerUtilities.getUnitsFromDAParams(params.getDA_Params().get(0));
                            Float scale = Double.valueOf(LoggerUtilities.getScaleFromDAParams(params.getDA_Params().get(0), params.getDA_ID())).floatValue();
                            model.addElement(new LaunchPanelSensors.DataAssistantComboBoxItem(this, description, units, scale));
                        }

                        this.pulseScaleCombo.setSelectedIndex(0);
                        this.setLCDPulseUnits(((LaunchPanelSensors.DataAssistantComboBoxItem) this.pulseScaleCombo.getSelectedItem()).getUnits());
                        return;
                    }

                    // With exactly one series, the first energy kWh or non-kWh entry supplies the
                    // units; when none matches, units stay null and setLCDPulseUnits shows CTS.
                    OLDataAssistantParamsX match = null;
                    for (OLDataAssistantParamsX params : (ArrayList<OLDataAssistantParamsX>) this.logger.getLaunchParameters().getDA_Params()) {
                        if (this.kWhWithEnergy(params)) {
                            match = params;
                            break;
                        }
                        if (!params.getDA_ID().equals("kwh")) {
                            match = params;
                            break;
                        }
                    }

                    String units = null;
                    if (match != null) {
                        if ("kwh".equals(match.getDA_ID())) {
                            units = "KWH";
                        } else {
                            units = LoggerUtilities.getUnitsFromDAParams(match.getDA_Params().get(0));
                        }
                    }

                    this.setLCDPulseUnits(units);
                    return;
                }
                // A pulse sensor other than -88, or a -88 sensor with no series, shows its
                // measurement unit, cut to three characters.
                this.setLCDPulseUnits(selectedSensor.getOMeasurement().getCurrentUnit());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reapplies earlier LCD choices after updateLcdControls has rebuilt the controls. units is an
     * Integer combo index for state and runtime rows and text for the others. For pulse rows with
     * two or more series the combo item is found by equal scale first, then by description, then
     * by index; non-empty units are written both to that item and to the field.
     */
    private void restoreLcdUnits(SensorPanel panel, Object units, Float scale, String description, int index) {
        switch (panel.getSelectedMode()) {
            case STATE_TYPE:
            case RUNTIME_TYPE:
                log.debug("Updating the LCD units choice to " + units + " for State/Runtime panel");
                // Only an Integer selects an index; anything else leaves the combo unchanged.
                if (units != null && units instanceof Integer) {
                    this.runtimeModeCombo.setSelectedIndex((Integer) units);
                    return;
                }
                break;
            case EVENT_TYPE:
                log.debug("Updating the LCD units to " + units + "for Event panel");
                if (units != null) {
                    this.eventUnitsField.setText(units.toString());
                    return;
                }
                break;
            case PULSE_TYPE: {
                OExternalSensor selectedSensor = panel.getSettingsPanel().getSelectedSensor();
                if (selectedSensor != null) {
                    int seriesCount = this.getNumKWHSeriesWithEnergy() + this.countPulseSeries();
                    if (selectedSensor.getIdentifier() == -88 && seriesCount > 0) {
                        if (seriesCount > 1) {
                            boolean restored = false;
                            // Scale matching uses Float.equals, so only an exactly equal float
                            // matches, and the first matching item wins.
                            if (scale != null) {
                                for (int itemIndex = 0; itemIndex < this.pulseScaleCombo.getItemCount(); ++itemIndex) {
                                    LaunchPanelSensors.DataAssistantComboBoxItem item = (LaunchPanelSensors.DataAssistantComboBoxItem) this.pulseScaleCombo.getItemAt(itemIndex);
                                    if (Float.valueOf(item.getScaleValue()).equals(scale)) {
                                        this.pulseScaleCombo.setSelectedItem(item);
                                        if (units != null && !units.toString().isEmpty()) {
                                            item.setUnits(units.toString());
                                            this.setLCDPulseUnits(units.toString());
                                        }

                                        restored = true;
                                        log.debug("Restored previous DA match with matching scale " + item.getScaleValue());
                                        break;
                                    }
                                }
                            }

                            if (!restored && description != null && !description.isEmpty()) {
                                for (int itemIndex = 0; itemIndex < this.pulseScaleCombo.getItemCount(); ++itemIndex) {
                                    LaunchPanelSensors.DataAssistantComboBoxItem item = (LaunchPanelSensors.DataAssistantComboBoxItem) this.pulseScaleCombo.getItemAt(itemIndex);
                                    if (item.getDescription().equals(description)) {
                                        this.pulseScaleCombo.setSelectedItem(item);
                                        if (units != null && !units.toString().isEmpty()) {
                                            item.setUnits(units.toString());
                                            this.setLCDPulseUnits(units.toString());
                                        }

                                        restored = true;
                                        log.debug("Restored previous DA match with matching name " + item.getDescription());
                                        break;
                                    }
                                }
                            }

                            // The index fallback needs 0 <= index < item count; -1 from
                            // updateControls skips it, and units then go onto whichever item is
                            // already selected.
                            if (!restored) {
                                if (index >= 0 && index < this.pulseScaleCombo.getItemCount()) {
                                    this.pulseScaleCombo.setSelectedIndex(index);
                                    if (units != null && !units.toString().isEmpty()) {
                                        ((LaunchPanelSensors.DataAssistantComboBoxItem) this.pulseScaleCombo.getItemAt(index)).setUnits(units.toString());
                                        this.setLCDPulseUnits(units.toString());
                                    }

                                    log.debug("Restored previous DA match by index " + index);
                                    break;
                                }
                                if (units != null && !units.toString().isEmpty()) {
                                    ((LaunchPanelSensors.DataAssistantComboBoxItem) this.pulseScaleCombo.getSelectedItem()).setUnits(units.toString());
                                    this.setLCDPulseUnits(units.toString());
                                }
                            }
                            return;
                        }
                        // With one series, non-empty units replace those chosen by
                        // updateLcdControls.
                        if (units != null && !units.toString().isEmpty()) {
                            this.setLCDPulseUnits(units.toString());
                            return;
                        }
                        break;
                    }
                    // Non -88 pulse sensors take any non-empty saved units; empty or null units
                    // keep the measurement unit already shown.
                    if (units != null && !units.toString().isEmpty()) {
                        this.setLCDPulseUnits(units.toString());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets the field to CTS, then shows at most three characters of the given units: "KWHR"
     * becomes "KWH", while null or empty leaves CTS.
     */
    public void setLCDPulseUnits(String units) {
        this.pulseUnitsField.setText("CTS");
        if (units != null && !units.isEmpty()) {
            this.pulseUnitsField.setText(units.length() > 3 ? units.substring(0, 3) : units);
        }
    }

    /**
     * Detaches the three observers from their shared observables and sets panelClosed, which ends
     * any ReadingsUpdate loop at its next check.
     */
    @Override
    public void panelClosing() {
        SensorChangeObservable.getInstance().deleteObserver(this.sensorObserver);
        LoggingIntervalChangeObservable.getInstance().deleteObserver(this.loggingIntervalObserver);
        StatusActionObservable.getInstance().deleteObserver(this.statusObserver);
        this.panelClosed = true;
    }

    @Override
    public String getTitle() {
        return launchBundle.getString("sensors.panel.title");
    }

    /**
     * Returns the live list, not a copy; refreshSensors swaps in a new list, so a reference held
     * across a refresh keeps the old rows.
     */
    public ArrayList getSensorPanels() {
        return this.sensorPanels;
    }

    /**
     * Counts data assistant entries whose id is lsa or psa; this is the count shown on the Scaling
     * button.
     */
    public int countPulseSeries() {
        ArrayList dataAssistantParams = this.logger.getLaunchParameters().getDA_Params();
        int count = 0;
        for (OLDataAssistantParamsX params : (ArrayList<OLDataAssistantParamsX>) dataAssistantParams) {
            if (!"lsa".equals(params.getDA_ID()) && !"psa".equals(params.getDA_ID())) {
                continue;
            }
            ++count;
        }

        return count;
    }

    /**
     * Counts entries with id kwh, with or without energy.
     */
    public int countKwhSeries() {
        ArrayList dataAssistantParams = this.logger.getLaunchParameters().getDA_Params();
        int count = 0;
        for (OLDataAssistantParamsX params : (ArrayList<OLDataAssistantParamsX>) dataAssistantParams) {
            if ("kwh".equals(params.getDA_ID())) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Counts kwh entries for which kWhWithEnergy holds; the pulse LCD logic adds this to
     * countPulseSeries.
     */
    public int getNumKWHSeriesWithEnergy() {
        ArrayList dataAssistantParams = this.logger.getLaunchParameters().getDA_Params();
        int count = 0;
        for (OLDataAssistantParamsX params : (ArrayList<OLDataAssistantParamsX>) dataAssistantParams) {
            if (this.kWhWithEnergy(params)) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Any exception from the energy check is logged and treated as false.
     */
    public boolean kWhWithEnergy(OLDataAssistantParamsX params) {
        try {
            if ("kwh".equals(params.getDA_ID()) && LoggerUtilities.isEnergyEnabled(params)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            log.error("Exception checking DA params for Energy series, return false - " + e.getMessage());
            return false;
        }
    }

    public int countFilters() {
        return this.logger.getLaunchParameters().getFilter_Params().size();
    }

    /**
     * Counts one for each enabled high or low alarm on logging rows found by object id in the
     * alarm channel list, one for low battery alarms when the logger reports alarm types, and one
     * for each enabled UF769 alarm item that has a sensor. Example: one row with both alarms plus
     * low battery gives 3. An exception returns the count reached so far.
     */
    public int countAlarms() {
        int count = 0;

        try {
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                OChannel channel;
                if (panel.getLoggingEnabled() && (channel = OnsetSystem.findChannel(this.logger.getLaunchParameters().getAlarmChannelList(), panel.getSourceSensor().getObjectId())) != null) {
                    if (channel.isHighAlarmEnabled()) {
                        ++count;
                    }

                    if (channel.isLowAlarmEnabled()) {
                        ++count;
                    }
                }
            }

            if (this.logger.getAlarmTypesSupported() != null && this.logger.getLaunchParameters().getLowBatteryAlarms()) {
                ++count;
            }

            Vector alarmList;
            if (this.logger instanceof OLoggerUF769 && (alarmList = ((OLoggerUF769) this.logger).getAlarmList()) != null) {
                for (AlarmItem item : (Vector<AlarmItem>) alarmList) {
                    if (item.getAlarmEnabled() > 0 && item.getAlarmSensor() != null) {
                        ++count;
                    }
                }
            }
        } catch (Exception e) {
            log.error("Exception occurred when attempting to count alarms. Returning...", e);
        }

        return count;
    }

    /**
     * On loggers with event burst logging, a row is burst-enabled when it logs, burst logging is
     * selected in the launch parameters and its sensor has a high or low alarm; burst support
     * shows only when the sensor supports it and the current logging mode is the burst text. Other
     * loggers clear burst support on every row.
     */
    final void updateBurstState() {
        try {
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                ILaunchSensorView sourceSensor = panel.getSourceSensor();
                if (this.logger.isEventBurstLoggingSupported()) {
                    boolean alarmed = this.launchParams.isEventBurstLoggingSelected() && (sourceSensor.isHighAlarmEnabled() || sourceSensor.isLowAlarmEnabled());
                    panel.setBurstEnabled(panel.getLoggingEnabled() && alarmed);
                    panel.setBurstSupported(panel.getSourceSensor().isEventBurstLoggingSupported() && this.loggingMode.equals(launchBundle.getString("burst")));
                    continue;
                }
                panel.setBurstSupported(false);
            }
        } catch (Exception e) {
            log.error("Exception occurred when attempting to update sensor alarm icons. Returning...", e);
        }
    }

    /**
     * Applies dependency locks from one row to the rows it needs. When the row logs, each required
     * row is switched on, its checkbox locked, and a tooltip names this row. When the row stops
     * logging, a required row is unlocked only if no other dependent of it still logs; otherwise
     * it stays locked with that dependent named.
     */
    private static void updateDependentSensors(SensorPanel panel) {
        if (panel.getDependsOnTheseSensors() != null & !panel.getDependsOnTheseSensors().isEmpty()) {
            for (SensorPanel requiredPanel : (ArrayList<SensorPanel>) panel.getDependsOnTheseSensors()) {
                if (panel.getLoggingEnabled()) {
                    requiredPanel.setLoggingEnabled(true);
                    requiredPanel.getLoggingCheckbox().setEnabled(false);
                    requiredPanel.getLoggingCheckbox().setToolTipText(MessageFormat.format(launchBundle.getString("this.sensor.must.be.logged"), panel.getSourceSensor().getSensorDescription()));
                    SensorChangeObject.SensorState state = new SensorChangeObject.SensorState();
                    state.isEnabled = true;
                    state.sensorType = requiredPanel.getSelectedMode();
                    state.sensorPanel = requiredPanel;
                    // SensorChangeObserver handles ENABLE_CHANGED by calling this method for the
                    // event's panel, so the required row's own requirements are applied in turn.
                    SensorChangeObject changeObject = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED, state);
                    SensorChangeObservable.getInstance().sensorChanged(changeObject);
                } else if (!panel.getLoggingEnabled()) {
                    boolean otherDependentLogging = false;
                    String dependentDescription = null;
                    for (SensorPanel dependentPanel : (ArrayList<SensorPanel>) requiredPanel.getTheseSensorsDependOnMe()) {
                        if (!dependentPanel.equals(panel) && dependentPanel.getLoggingEnabled()) {
                            otherDependentLogging = true;
                            dependentDescription = dependentPanel.getSourceSensor().getSensorDescription();
                            break;
                        }
                    }

                    requiredPanel.getLoggingCheckbox().setEnabled(!otherDependentLogging);
                    requiredPanel.getLoggingCheckbox().setToolTipText(otherDependentLogging ? MessageFormat.format(launchBundle.getString("this.sensor.must.be.logged"), dependentDescription) : "");
                }

                log.debug("Updated " + requiredPanel.getSourceSensor().getSensorDescription() + " since it is REQUIRED by " + panel.getSourceSensor().getSensorDescription());
            }
        }
    }

    /**
     * Applies updateDependentSensors to every row in display order.
     */
    private void updateDependencies() {
        log.debug("Updating dependencies for all sensor panels...");
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            updateDependentSensors(panel);
        }
    }

    /**
     * True when any logging row counts as synchronous: a row whose mode is anything other than
     * state or event or, for rows with no mode, a child serial row or a static row of channel type
     * 5. Example: one logging event row gives false, and adding a logging runtime row makes it
     * true.
     */
    final boolean hasSynchronousSensor() {
        int count = 0;
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            if (panel.getLoggingEnabled()) {
                SENSOR_TYPE selectedMode = panel.getSelectedMode();
                if (selectedMode != null) {
                    if (!selectedMode.equals(SENSOR_TYPE.STATE_TYPE) && !selectedMode.equals(SENSOR_TYPE.EVENT_TYPE)) {
                        ++count;
                    }
                    continue;
                }
                if (panel.isChild() && panel.getSettingsPanel() instanceof SerialSensorPanel) {
                    ++count;
                    continue;
                }
                if (panel.getSettingsPanel() instanceof StaticSensorPanel && panel.getSourceSensor().getChannelTypeIdentifier() == 5) {
                    ++count;
                }
            }
        }

        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when some logging row has a channel type other than 5, the type whose rows drive
     * battery logging elsewhere on this page.
     */
    final boolean hasNonBatterySensor() {
        boolean found = false;
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            if (!panel.getLoggingEnabled()) {
                continue;
            }
            panel.getSelectedMode();
            if (panel.getSourceSensor().getChannelTypeIdentifier() != 5) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * On HWS loggers, any logging non-parent row counts when the logger supports alarms. On other
     * loggers, a logging row whose sensor supports alarms counts unless the logger has logging
     * modes and the current mode is burst. Exceptions are logged and the count reached so far
     * decides.
     */
    final boolean hasSelectedAlarmSensor() {
        int count = 0;

        try {
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                if (panel.getLoggingEnabled() && (this.logger.isHWS() && this.logger.isAlarmSupported() && !panel.isParent()
                        || !this.logger.isHWS() && panel.getSourceSensor().isAlarmSupported() != null && panel.getSourceSensor().isAlarmSupported()
                        && (!LaunchPanelLogging.hasLoggingModes(this.logger) || LaunchPanelLogging.hasLoggingModes(this.logger) && !this.loggingMode.equals(launchBundle.getString("burst"))))) {
                    ++count;
                }
            }
        } catch (Exception e) {
            log.error("Exception in hasSelectedAlarmSensor, message: " + e.getMessage());
            OSwingUtilities.printStackTrace(e, log);
        }

        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when a child serial row logs, or when a logging row has a selected sensor that is not
     * battery type on HWS loggers and has a mode chosen if its modes combo is visible. Parent
     * serial rows never count, and the first match returns.
     */
    final boolean hasLoggingSensor() {
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            SensorSettingsPanel settingsPanel = panel.getSettingsPanel();
            if (settingsPanel instanceof SerialSensorPanel) {
                ILaunchSensorView sourceSensor = panel.getSourceSensor();
                if (sourceSensor != null && sourceSensor.isChild() && panel.getLoggingEnabled()) {
                    return true;
                }
                continue;
            }
            if (panel.getSettingsPanel().getSelectedSensor() != null
                    && (!this.logger.isHWS() || !panel.getSettingsPanel().getSelectedSensor().getChannelType().equals(SENSOR_TYPE.BATTERY_TYPE))
                    && (panel.getLoggingEnabled() && (!panel.getModesComboBox().isVisible() || panel.getSelectedMode() != null))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Advanced is offered for a -88 pulse meter, a logging event row with a -81 sensor, a logging
     * state or runtime row of state type 3, or any logging row that supports manual calibration;
     * advancedButtonActionPerformed gathers details from the same kinds of rows.
     */
    final boolean hasAdvancedSensorSettings() {
        if (this.hasPulseMeter()) {
            return true;
        }

        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            EventSensorPanel eventSensorPanel;
            if (panel.getLoggingEnabled() && panel.getSelectedMode() != null && panel.getSelectedMode().equals(SENSOR_TYPE.EVENT_TYPE)
                    && panel.getSettingsPanel() instanceof EventSensorPanel
                    && (eventSensorPanel = (EventSensorPanel) panel.getSettingsPanel()).getSelectedSensor() != null
                    && eventSensorPanel.getSelectedSensor().getIdentifier() == -81) {
                return true;
            }
        }

        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            if (panel.getLoggingEnabled() && panel.getSelectedMode() != null
                    && (panel.getSelectedMode().equals(SENSOR_TYPE.RUNTIME_TYPE) || panel.getSelectedMode().equals(SENSOR_TYPE.STATE_TYPE))
                    && panel.getSourceSensor() != null && panel.getSourceSensor().getStateType() == 3) {
                return true;
            }
        }

        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            if (panel.getLoggingEnabled() && panel.getSourceSensor() != null && panel.getSourceSensor().supportsManualCalibration()) {
                return true;
            }
        }

        return false;
    }

    /**
     * On OLoggerOSER loggers: a logging child serial row whose part number maps to channel type
     * 15. On other loggers: a logging pulse-mode row with a -88 external sensor.
     */
    final boolean hasPulseMeter() {
        if (this.logger instanceof OLoggerOSER) {
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                if (panel.getSettingsPanel() instanceof SerialSensorPanel && ((SerialSensorPanel) panel.getSettingsPanel()).isChild()) {
                    String partNumber = panel.getSourceSensor().getPartNumber();
                    if (panel.getLoggingEnabled() && ((OLoggerOSER) this.logger).getChanType(partNumber, null) == 15) {
                        return true;
                    }
                }
            }
        } else {
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                ExternalSensorPanel externalPanel;
                if (panel.getLoggingEnabled() && panel.getSelectedMode() != null && panel.getSelectedMode().equals(SENSOR_TYPE.PULSE_TYPE)
                        && panel.getSettingsPanel() instanceof ExternalSensorPanel
                        && (externalPanel = (ExternalSensorPanel) panel.getSettingsPanel()).getSelectedSensor() != null
                        && externalPanel.getSelectedSensor().getIdentifier() == -88) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Other loggers reuse hasPulseMeter; OLoggerOSER loggers instead look for a child serial row
     * whose part number contains S-UCA or S-UCC, whether or not it logs.
     */
    final boolean hasUcaSensor() {
        boolean found = this.hasPulseMeter();
        if (this.logger instanceof OLoggerOSER) {
            found = false;
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                if (panel.getSettingsPanel() instanceof SerialSensorPanel && ((SerialSensorPanel) panel.getSettingsPanel()).isChild()) {
                    String partNumber = panel.getSourceSensor().getPartNumber();
                    if (partNumber.indexOf("S-UCA") != -1 || partNumber.indexOf("S-UCC") != -1) {
                        found = true;
                        break;
                    }
                }
            }
        }

        return found;
    }

    /**
     * On OLoggerOSER loggers: a logging child serial row whose part number maps to channel type
     * 23, 24, 21, 18 or 4. On other loggers: a logging analog row whose selected sensor name,
     * uppercased, contains one of the four cable names.
     */
    final boolean hasAnalogCable() {
        if (this.logger instanceof OLoggerOSER) {
            int[] analogChannelTypes = new int[]{23, 24, 21, 18, 4};
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                if (panel.getSettingsPanel() instanceof SerialSensorPanel && ((SerialSensorPanel) panel.getSettingsPanel()).isChild() && panel.getLoggingEnabled()) {
                    String partNumber = panel.getSourceSensor().getPartNumber();
                    int chanType = ((OLoggerOSER) this.logger).getChanType(partNumber, null);
                    for (int index = 0; index < analogChannelTypes.length; ++index) {
                        if (chanType == analogChannelTypes[index]) {
                            return true;
                        }
                    }
                }
            }
        } else {
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                ExternalSensorPanel externalPanel;
                if (panel.getLoggingEnabled() && panel.getSelectedMode() != null && panel.getSelectedMode().equals(SENSOR_TYPE.ANALOG_TYPE)
                        && panel.getSettingsPanel() instanceof ExternalSensorPanel
                        && (externalPanel = (ExternalSensorPanel) panel.getSettingsPanel()).getSelectedSensor() != null
                        && (externalPanel.getSelectedSensor().getNameFromBundle().toUpperCase().indexOf("CABLE-2.5-STEREO") != -1
                        || externalPanel.getSelectedSensor().getNameFromBundle().toUpperCase().indexOf("CABLE-ADAP5") != -1
                        || externalPanel.getSelectedSensor().getNameFromBundle().toUpperCase().indexOf("CABLE-ADAP10") != -1
                        || externalPanel.getSelectedSensor().getNameFromBundle().toUpperCase().indexOf("CABLE-4-20MA") != -1)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A disabled Advanced button gets an explanatory tooltip; enabling it clears the tooltip.
     */
    private void setAdvancedEnabled(boolean enabled) {
        this.advancedButton.setEnabled(enabled);
        this.advancedButton.setToolTipText(enabled ? null : messageBundle.getString("disabled.advanced.button"));
    }

    /**
     * Scaling is enabled for either a pulse meter or an analog cable, and a disabled button shows
     * no count.
     */
    private void setScalingEnabled(boolean pulseEnabled, boolean analogEnabled) {
        this.scalingButton.setEnabled(pulseEnabled || analogEnabled);
        this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.SCALING, this.scalingButton.isEnabled() ? this.countPulseSeries() : 0);
    }

    /**
     * The data assistant button follows the same pattern with the kWh series count.
     */
    private void setKwhEnabled(boolean enabled) {
        this.dataAssistButton.setEnabled(enabled);
        this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.KWH, this.dataAssistButton.isEnabled() ? this.countKwhSeries() : 0);
    }

    /**
     * The Filters button shows the filter count only while enabled.
     */
    private void setFiltersEnabled(boolean enabled) {
        this.filtersButton.setEnabled(enabled);
        this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.FILTERS, this.filtersButton.isEnabled() ? this.countFilters() : 0);
    }

    /**
     * Also refreshes each row's alarm icon from its alarm channel, on only when the row logs and
     * has a high or low alarm, and for loggers with logging modes turns alarm support off in burst
     * mode. Rows with no alarm channel keep their icon state.
     */
    final void setAlarmsEnabled(boolean enabled) {
        this.alarmsButton.setEnabled(enabled);
        this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.ALARMS, this.alarmsButton.isEnabled() ? this.countAlarms() : 0);

        try {
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                OChannel channel = OnsetSystem.findChannel(this.logger.getLaunchParameters().getAlarmChannelList(), panel.getSourceSensor().getObjectId());
                if (channel != null) {
                    boolean alarmed = channel.isHighAlarmEnabled() || channel.isLowAlarmEnabled();
                    panel.setAlarmsEnabled(panel.getLoggingEnabled() && alarmed);
                }

                if (LaunchPanelLogging.hasLoggingModes(this.logger) && panel.getSourceSensor().isAlarmSupported() != null && panel.getSourceSensor().isAlarmSupported()) {
                    panel.setAlarmsSupported(!this.loggingMode.equals(launchBundle.getString("burst")));
                }
            }
        } catch (Exception e) {
            log.error("Exception occurred when attempting to update sensor alarm icons. Returning...", e);
        }
    }

    /**
     * Sets the caption and tooltip of one counted button. The caption is the base text plus " (n)
     * ..." when n > 0, else the base text plus "...". The tooltip is the disabled reason when the
     * button is disabled, else n followed by the count text when n > 0, else none. Example:
     * enabled Filters with 2 gets the caption plus " (2) ..." and a tooltip starting "2 ".
     */
    private void updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS buttonType, int count) {
        JButton button;
        String text;
        switch (buttonType) {
            case SCALING:
                button = this.scalingButton;
                text = this.scalingText;
                break;
            case KWH:
                button = this.dataAssistButton;
                text = this.kwhText;
                break;
            case FILTERS:
                button = this.filtersButton;
                text = this.filtersText;
                break;
            case ALARMS:
                button = this.alarmsButton;
                text = this.alarmsText;
                break;
            default:
                return;
        }

        if (count > 0) {
            button.setText(text + " (" + count + ") ...");
        } else {
            button.setText(text + "...");
        }

        String countTip;
        String disabledTip;
        switch (buttonType) {
            case SCALING:
                button = this.scalingButton;
                countTip = messageBundle.getString("currently.configured.scaled.series");
                disabledTip = messageBundle.getString("disable.scaling.button");
                break;
            case KWH:
                button = this.dataAssistButton;
                countTip = messageBundle.getString("currently.configured.kwh.series");
                disabledTip = messageBundle.getString("kwh.assistant.available.when");
                break;
            case FILTERS:
                button = this.filtersButton;
                countTip = messageBundle.getString("currently.configured.filtered.series");
                disabledTip = messageBundle.getString("disable.filters.button");
                break;
            case ALARMS:
                button = this.alarmsButton;
                countTip = messageBundle.getString("currently.enabled.alarms");
                // The alarm disabled reason differs for loggers that have logging modes.
                disabledTip = LaunchPanelLogging.hasLoggingModes(this.logger) ? messageBundle.getString("disable.alarms.button.for.mode") : messageBundle.getString("disable.alarms.button");
                break;
            default:
                return;
        }

        // Relies on the button's enabled state already being set, as the set*Enabled methods do
        // before calling this.
        if (!button.isEnabled()) {
            button.setToolTipText(disabledTip);
            return;
        }
        if (count > 0) {
            button.setToolTipText(count + " " + countTip);
            return;
        }
        button.setToolTipText(null);
    }

    /**
     * UX120 and OLoggerOSER loggers count as having external sensors without a check; other
     * loggers need an ExternalSensorPanel among any row's settings panels, current or not.
     */
    private boolean hasExternalSensors() {
        if (!this.isUX120() && !(this.logger instanceof OLoggerOSER)) {
            for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                for (SensorSettingsPanel settingsPanel : (ArrayList<SensorSettingsPanel>) panel.getSettingsPanels()) {
                    if (settingsPanel instanceof ExternalSensorPanel) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Case-insensitive substring test on the model name; any exception, such as a null model,
     * gives false.
     */
    private boolean isUX120() {
        try {
            if (this.logger.getModel().toUpperCase().indexOf("UX120") != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            log.error(e);
            return false;
        }
    }

    /**
     * Same test as isUX120 for the UX90 model name.
     */
    private boolean isUX90() {
        try {
            if (this.logger.getModel().toUpperCase().indexOf("UX90") != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            log.error(e);
            return false;
        }
    }

    /**
     * Lowercase substring test for thermocouple in the model name, with the same false on
     * exception.
     */
    private boolean isThermocoupleModel() {
        try {
            if (this.logger.getModel().toLowerCase().indexOf("thermocouple") != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            log.error(e);
            return false;
        }
    }

    /**
     * Creates the settings panel for one mode, adds it to the row's list and returns it; unhandled
     * types return null and add nothing. Name and descriptions come from the source sensor when
     * they are user-configurable, else from bundle defaults formatted with the display index. Only
     * state and event modes change the logging checkbox, disabling it when the logger cannot
     * disable state and event channels.
     */
    private SensorSettingsPanel createSettingsPanel(SensorPanel panel, CHANNEL_MODE mode, SENSOR_TYPE type, OExternalSensor sensor) {
        String name = null;
        String lowDescription = null;
        String highDescription = null;
        if (panel.getSourceSensor() != null) {
            if (LoggerUtilities.hasUserConfigurableName(panel.getSourceSensor())) {
                name = panel.getSourceSensor().getSensorDescription();
            }

            if (LoggerUtilities.hasUserConfigurableDescriptions(panel.getSourceSensor())) {
                lowDescription = panel.getSourceSensor().getChannelLowDescription();
                highDescription = panel.getSourceSensor().getChannelHighDescription();
            }
        }

        switch (type) {
            case STATE_TYPE: {
                // Example: a state row at display index 2 with no configured name gets the state
                // default text formatted with 2.
                if (name == null || name.isEmpty()) {
                    name = MessageFormat.format(launchBundle.getString("state.name.default"), Integer.valueOf(panel.getDisplayIndex()));
                }

                if (lowDescription == null || lowDescription.isEmpty()) {
                    lowDescription = launchBundle.getString("state.open.default");
                }

                if (highDescription == null || highDescription.isEmpty()) {
                    highDescription = launchBundle.getString("state.closed.default");
                }

                StateSensorPanel statePanel = new StateSensorPanel(name, lowDescription, highDescription, false);
                log.debug("Set the state external sensor");
                panel.getLoggingCheckbox().setEnabled(this.logger.canDisableStateEventChannels());
                panel.getLoggingCheckbox().setToolTipText(this.logger.canDisableStateEventChannels() ? launchBundle.getString("enable.disable.logging.for.this.sensor") : launchBundle.getString("logging.cannot.be.disabled.on.this.sensor"));
                statePanel.setSelectedSensor(sensor);
                if (panel.getSourceSensor() != null) {
                    if (panel.getSourceSensor().supportsManualCalibration()) {
                        statePanel.getSensorDetails().setCalibrationMode(panel.getSourceSensor().getStateCalibration());
                    }

                    statePanel.getSensorDetails().setStateType(panel.getSourceSensor().getStateType());
                }

                panel.addSettingsPanel(statePanel);
                return statePanel;
            }
            case RUNTIME_TYPE: {
                if (name == null || name.isEmpty()) {
                    name = MessageFormat.format(launchBundle.getString("runtime.name.default"), Integer.valueOf(panel.getDisplayIndex()));
                }

                if (lowDescription == null || lowDescription.isEmpty()) {
                    lowDescription = launchBundle.getString("runtime.off.default");
                }

                if (highDescription == null || highDescription.isEmpty()) {
                    highDescription = launchBundle.getString("runtime.on.default");
                }

                StateSensorPanel runtimePanel = new StateSensorPanel(name, lowDescription, highDescription, true);
                log.debug("Set the runtime external sensor at position: " + 0);
                runtimePanel.setSelectedSensor(sensor);
                if (panel.getSourceSensor() != null) {
                    if (panel.getSourceSensor().supportsManualCalibration()) {
                        runtimePanel.getSensorDetails().setCalibrationMode(panel.getSourceSensor().getStateCalibration());
                    }

                    runtimePanel.getSensorDetails().setStateType(panel.getSourceSensor().getStateType());
                }

                panel.addSettingsPanel(runtimePanel);
                return runtimePanel;
            }
            case EVENT_TYPE: {
                if (name == null || name.isEmpty()) {
                    name = MessageFormat.format(launchBundle.getString("event.name.default"), Integer.valueOf(panel.getDisplayIndex()));
                }

                EventSensorPanel eventSensorPanel = new EventSensorPanel(name, launchBundle.getString("units.default"));
                panel.getLoggingCheckbox().setEnabled(this.logger.canDisableStateEventChannels());
                panel.getLoggingCheckbox().setToolTipText(this.logger.canDisableStateEventChannels() ? launchBundle.getString("enable.disable.logging.for.this.sensor") : launchBundle.getString("logging.cannot.be.disabled.on.this.sensor"));
                eventSensorPanel.setSelectedSensor(sensor);
                // On loggers with an LCD, every change to the event unit field's document goes to
                // an EventUnitLabelUpdater for this panel.
                if (this.logger.hasLCD()) {
                    eventSensorPanel.getUnitTextField().getDocument().addDocumentListener(new EventUnitLabelUpdater(this, eventSensorPanel));
                }

                panel.addSettingsPanel(eventSensorPanel);
                return eventSensorPanel;
            }
            case PULSE_TYPE: {
                ExternalSensorPanel pulsePanel = new ExternalSensorPanel(type);
                panel.addSettingsPanel(pulsePanel);
                return pulsePanel;
            }
            case ANALOG_TYPE: {
                SensorSettingsPanel analogPanel;
                // Internal analog channels get a static panel holding the sensor; external ones
                // get an ExternalSensorPanel with no sensor set.
                if (mode.equals(CHANNEL_MODE.INTERNAL_CHANNEL)) {
                    analogPanel = new StaticSensorPanel();
                    analogPanel.setSelectedSensor(sensor);
                    panel.addSettingsPanel(analogPanel);
                } else {
                    analogPanel = new ExternalSensorPanel(type);
                    panel.addSettingsPanel(analogPanel);
                }

                return analogPanel;
            }
            case THERMOCOUPLE_TYPE: {
                ExternalSensorPanel thermocouplePanel;
                // Thermocouple panels are limited to the logger's supported types when it reports
                // them.
                if (this.logger.getThermocoupleTypesSupported() != null) {
                    thermocouplePanel = new ExternalSensorPanel(type, true, this.logger.getThermocoupleTypesSupported());
                } else {
                    thermocouplePanel = new ExternalSensorPanel(type);
                }

                panel.addSettingsPanel(thermocouplePanel);
                return thermocouplePanel;
            }
            case BATTERY_TYPE: {
                StaticSensorPanel batteryPanel = new StaticSensorPanel();
                batteryPanel.setSelectedSensor(sensor);
                panel.addSettingsPanel(batteryPanel);
                return batteryPanel;
            }
            default:
                log.debug("Trying to create a sensor settings panel of unknown type: " + type);
                return null;
        }
    }

    /**
     * Opens the data assistant dialog in the given mode, then refreshes the Scaling and kWh counts
     * and, on loggers with an LCD, rebuilds the pulse LCD controls and restores the units, scale,
     * description and index chosen before. Exceptions are logged and not rethrown.
     */
    private void showDataAssistant(OPsdaDialog2.DIALOG_MODES dialogMode) {
        try {
            // Non-HWS loggers push the row choices into their channels before the dialog is built.
            if (!this.logger.isHWS()) {
                this.updateSensorDevices();
            }

            // The wait cursor covers only the dialog's construction, and the dialog is shown only
            // when it reports ready.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            OPsdaDialog2 dialog = new OPsdaDialog2(ApplicationInterface.useInstance().getMainApplication().getFrame(), this, messageBundle.getString("data.assistants"), true);
            dialog.initComponents();
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (dialog.isDialogReady()) {
                dialog.setDialogMode(dialogMode);
                dialog.showWindow(false);
            }

            this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.SCALING, this.countPulseSeries());
            this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.KWH, this.countKwhSeries());
            if (this.logger.hasLCD()) {
                // The current units, item and index are read before updateLcdControls clears and
                // refills the combo.
                String unitsText = this.pulseUnitsField.getText();
                LaunchPanelSensors.DataAssistantComboBoxItem selectedItem = (LaunchPanelSensors.DataAssistantComboBoxItem) this.pulseScaleCombo.getSelectedItem();
                int selectedIndex = this.pulseScaleCombo.getSelectedIndex();
                SensorPanel firstEnabled = null;
                for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                    if (panel.getLoggingEnabled()) {
                        firstEnabled = panel;
                        break;
                    }
                }

                this.updateLcdControls(firstEnabled);
                // CTS is passed as empty so the default placeholder is not restored as if it were
                // user units.
                this.restoreLcdUnits(firstEnabled, unitsText.equals("CTS") ? "" : unitsText, selectedItem != null ? Float.valueOf(selectedItem.getScaleValue()) : null, selectedItem != null ? selectedItem.getDescription() : "", selectedIndex);
            }
        } catch (Exception e) {
            log.error("Caught exception in data assistants button action: ", e);
        }
    }

    /**
     * Records each launch channel's enabled flag, sensor device id, channel type id and
     * measurement object, clearing earlier snapshots first. An exception is logged and can leave
     * the lists partly filled.
     */
    private void saveChannelState() {
        this.channelSnapshot.clear();
        this.enabledSnapshot.clear();
        this.sensorIdSnapshot.clear();
        this.typeSnapshot.clear();
        this.measurementSnapshot.clear();
        this.extraSnapshot.clear();

        try {
            ArrayList channels = this.logger.getLaunchParameters().getChannels();
            for (OChannel channel : (ArrayList<OChannel>) channels) {
                this.channelSnapshot.add(channel);
                this.enabledSnapshot.add(new Boolean(channel.isEnabled()));
                this.sensorIdSnapshot.add(new Byte(channel.getSensorDeviceID()));
                this.typeSnapshot.add(new Integer(channel.getChannelTypeIdentifier()));
                this.measurementSnapshot.add(channel.getMeasurementObj());
            }
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * Writes the snapshot values back to the same channel objects in their recorded order;
     * channels added after the snapshot are not touched.
     */
    public void rollbackStateOfChannels() {
        log.debug("Reverting state of the channel collection upon a launch dialog cancel");
        int index = 0;

        try {
            for (OChannel channel : (ArrayList<OChannel>) this.channelSnapshot) {
                channel.setEnabled((Boolean) this.enabledSnapshot.get(index));
                channel.setSensorDeviceID((Byte) this.sensorIdSnapshot.get(index));
                channel.setChannelTypeIdentifier((Integer) this.typeSnapshot.get(index));
                channel.setMeasurementObj((OMeasurement) this.measurementSnapshot.get(index));
                ++index;
            }
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * Copies each row's logging flag into its OChannel and, when a sensor is selected, that
     * sensor's identifier, measurement and channel type, so dialogs reading the channels see the
     * current choices.
     */
    public void updateSensorDevices() {
        for (int index = 0; index < this.sensorPanels.size(); ++index) {
            SensorPanel panel = (SensorPanel) this.sensorPanels.get(index);
            OChannel sourceSensor = (OChannel) panel.getSourceSensor();
            sourceSensor.setEnabled(panel.getLoggingEnabled());
            if (panel.getSettingsPanel() != null) {
                OExternalSensor selectedSensor = panel.getSettingsPanel().getSelectedSensor();
                if (selectedSensor != null) {
                    sourceSensor.setSensorDeviceID(selectedSensor.getIdentifier());
                    sourceSensor.setObjMeasurement(selectedSensor.getOMeasurement());
                    sourceSensor.setChannelTypeIdentifier(selectedSensor.getOChannelType());
                } else {
                    log.debug("Sensor is null at index " + index);
                }
            } else {
                log.debug("SensorPanel is null at index " + index);
            }
        }
    }

    /**
     * Rebuilds the page: disables every button, saves battery logging on configurable loggers,
     * removes every SensorPanel and JLabel from the list panel, starts a new row list, empties the
     * sample template, and runs updateControls with the given delay.
     */
    private void refreshSensors(int refreshDelay) {
        log.info("Refreshing sensors...");
        this.refreshButton.setEnabled(false);
        this.advancedButton.setEnabled(false);
        this.scalingButton.setEnabled(false);
        this.filtersButton.setEnabled(false);
        this.alarmsButton.setEnabled(false);
        this.dataAssistButton.setEnabled(false);
        if (this.logger.isConfigurable()) {
            try {
                for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
                    if (panel.getSourceSensor().getChannelTypeIdentifier() == 5) {
                        this.logger.getLaunchParameters().setLogBattery(panel.getLoggingEnabled());
                        log.debug("Set the internal battery logging to " + (panel.getLoggingEnabled() ? "enabled" : "disabled"));
                    }
                }
            } catch (Exception e) {
                log.error("Exception trying to persist battery channel state: ", e);
            }
        }

        int removed = 0;
        Component[] components = this.sensorsListPanel.getComponents();
        for (int index = 0; index < components.length; ++index) {
            Component component = components[index];
            // The JLabel removed here is the filler added by buildSensorPanels; the progress strip
            // is a JPanel and stays in place.
            if (component instanceof SensorPanel || component instanceof JLabel) {
                component.setVisible(false);
                this.sensorsListPanel.remove(component);
                ++removed;
            }
        }

        // The logged count subtracts one for the single filler label.
        log.info("Removed " + (removed - 1) + " SensorPanels (and 1 spacer) from the list");
        this.sensorPanels = new ArrayList();
        log.info("Reset the SensorPanels list");
        this.memoryModel.getSampleTemplate().removeAllMembers();
        log.info("Cleared memory model's sample template");
        this.updateControls(refreshDelay);
    }

    final void setStatusWindowOpen(boolean open) {
        this.statusWindowOpen = open;
    }

    /**
     * Saves a child serial row's label to the OLoggerOSER logger and to its channel, then
     * recomputes the metadata size of that row's template member from the updated channel. The
     * casts mean it must only run with an OLoggerOSER logger and an OSERLoggerMemoryModel.
     */
    void updateSerialSensorLabel(SensorPanel panel) {
        OSensorChannel sourceSensor = (OSensorChannel) panel.getSourceSensor();
        ((OLoggerOSER) this.logger).updateLocations(panel.getLabel(), sourceSensor.getSerialNumber(), sourceSensor.getSubsensorNumber());
        sourceSensor.setLabel(panel.getLabel());
        SampleTemplateMember member = this.memoryModel.getSampleTemplate().getMember(panel.getDisplayIndex());
        member.setMetadataSize(((OSERLoggerMemoryModel) this.memoryModel).calcMetadataSize(sourceSensor));
    }

    /**
     * Opens HWSConfiguratorDialog for a serial sub-sensor and rebuilds the page with no delay
     * unless the dialog reports cancellation.
     */
    void editSerialSensor(SensorPanel panel) {
        OSensorChannel sourceSensor = (OSensorChannel) panel.getSourceSensor();
        // Working on a clone keeps the parent sensor's own channel list intact; a channel number
        // with no match leaves the copy whole.
        ArrayList channels = (ArrayList) sourceSensor.getParentSensor().getChannels().clone();
        for (int index = 0; index < channels.size(); index++) {
            OSensorChannel channel = (OSensorChannel) channels.get(index);
            if (channel.getChannelNum() != sourceSensor.getChannelNum()) {
                continue;
            }
            // The matched channel and the ones before it leave this copy of the parent's channel
            // list, so the configurator goes on with the later channels only.
            channels.subList(0, index + 1).clear();
            break;
        }

        MilebexFrame frame = ApplicationInterface.useInstance().getMainApplication().getFrame();
        HWSConfiguratorDialog dialog = new HWSConfiguratorDialog(frame, this.getParentWindow(), true, sourceSensor, channels);
        if (!dialog.isCancelled()) {
            this.refreshSensors(0);
        }
    }

    /**
     * Toggles a serial sub-sensor on the device. Non-editable sensors only show an error. SF22 and
     * UF769 loggers apply the change; any other logger keeps the initial result 1058, which is
     * non-zero, and is handled as a failure. On failure the library message is shown and the
     * checkbox flipped back; on success the page is rebuilt with a delay of 200.
     */
    void toggleSerialSensorEnabled(SensorPanel panel) {
        OSensorChannel sourceSensor = (OSensorChannel) panel.getSourceSensor();
        if (!sourceSensor.isEditable()) {
            JOptionPane.showMessageDialog(this, UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_DISABLE_UNAVAILABLE), UIMessageLibrary.getMessage(UIMessageLibrary.SELECT_SELECTION_ERROR), JOptionPane.ERROR_MESSAGE);
            return;
        }

        int result = 1058;
        if (this.logger instanceof OLoggerSF22) {
            result = ((OLoggerSF22) this.logger).setSensorChannelEnabled(sourceSensor, !sourceSensor.isEnabled());
        } else if (this.logger instanceof OLoggerUF769) {
            result = ((OLoggerUF769) this.logger).setSensorChannelEnabled(sourceSensor, !sourceSensor.isEnabled());
        }

        if (result != 0) {
            JOptionPane.showMessageDialog(this, OMessageLibrary.getMessage(result), messageBundle.getString("enable.disable.error"), JOptionPane.ERROR_MESSAGE);
            log.error("Toggling enabled state failed, result: " + result + " . Roll back");
            panel.getLoggingCheckbox().setSelected(!panel.getLoggingCheckbox().isSelected());
            return;
        }
        this.refreshSensors(200);
    }

    /**
     * Index 1 applies the power meter preset unless the rows already match it; index 0 changes
     * nothing. Row i gets logging defaultChannelLogging[i] and, for i below 3, mode
     * channelModes[i] and the pulse sensor whose identifier equals sensorIds[i], set to range
     * sensorRanges[i].
     */
    void modeComboBoxActionPerformed(ActionEvent event) {
        if (this.modeComboBox.getSelectedIndex() == 1) {
            if (this.isPowerMeterMode()) {
                log.debug("The UI already is in Power Meter Mode, skipping");
                return;
            }
            log.debug("Setting state of UI to Power Meter Mode...");
            OExternalSensor[] sensorList = SensorListInterface.useInstance().getSensorList(SENSOR_TYPE.PULSE_TYPE);
            try {
                // BEFORE_CHANGING_ITEMS and AFTER_CHANGING_ITEMS bracket the batch, and the
                // finally block sends AFTER even when the loop throws.
                SensorChangeObject beforeChange = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_CHANGING_ITEMS, null);
                SensorChangeObservable.getInstance().sensorChanged(beforeChange);
                for (int index = 0; index < defaultChannelLogging.length; index++) {
                    log.debug("Looking for sensor panel " + index);
                    SensorPanel panel = (SensorPanel) this.sensorPanels.get(index);
                    log.debug("Found sensor panel");
                    OExternalSensor sensor = null;
                    if (index < sensorIds.length) {
                        for (int sensorIndex = 0; sensorIndex < sensorList.length; sensorIndex++) {
                            OExternalSensor candidate = sensorList[sensorIndex];
                            if (candidate.getSelectableRange() == null) {
                                log.debug("Null selectable range, continuing to next external sensor type.");
                            } else if (candidate.getIdentifier() == sensorIds[index]) {
                                // The range is set on the candidate from the pulse sensor list
                                // before that candidate is handed to the row.
                                candidate.getSelectableRange().setRangeSelection(sensorRanges[index]);
                                if (candidate.getDisplayRange() != null) {
                                    candidate.getDisplayRange().setRangeSelection(sensorRanges[index]);
                                }
                                sensor = candidate;
                                log.debug("Found sensor: " + candidate.getNameFromBundle());
                                break;
                            }
                        }
                        // When no sensor matches, that row is skipped and keeps its state.
                        if (sensor == null) {
                            log.error("External sensor not found; SID " + sensorIds[index]);
                            continue;
                        }
                    }
                    log.debug("Setting pulse selections for panel index " + index);
                    // The fourth row, index 3, gets logging false, no mode and no sensor.
                    panel.updateSensorState(defaultChannelLogging[index], index < channelModes.length ? channelModes[index] : null, sensor);
                }
            } catch (Exception e) {
                log.error("Exception while setting to Power Meter mode", e);
                return;
            } finally {
                SensorChangeObject afterChange = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_CHANGING_ITEMS, null);
                SensorChangeObservable.getInstance().sensorChanged(afterChange);
            }
        }
    }

    /**
     * A manual refresh rebuilds with no delay.
     */
    void refreshButtonActionPerformed(ActionEvent event) {
        this.refreshSensors(0);
    }

    /**
     * HWS loggers use AlarmsU30Dialog with usage segment 0's logging interval. Other loggers edit
     * clones of the logging rows' alarm channels; on OK each edited clone replaces the channel
     * with the same object id in the alarm channel list, and Cancel leaves the list as it was.
     * Alarm states are recomputed after either dialog.
     */
    void alarmsButtonActionPerformed(ActionEvent event) {
        if (this.logger.isHWS()) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            AlarmsU30Dialog dialog = new AlarmsU30Dialog(ApplicationInterface.useInstance().getMainApplication().getFrame(), this.memoryModel.getUsageSegment(0).getLoggingInterval());
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            dialog.setVisible(true);
            this.setAlarmsEnabled(this.hasSelectedAlarmSensor());
            return;
        }

        ArrayList alarmChannelList = this.logger.getLaunchParameters().getAlarmChannelList();
        ArrayList alarmDetails = new ArrayList();
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            OChannel channel;
            if (panel.getLoggingEnabled() && (channel = OnsetSystem.findChannel(alarmChannelList, panel.getSourceSensor().getObjectId())) != null) {
                byte setsensType = panel.getSettingsPanel().getSelectedSensor().getSETSENSType();
                // Each clone travels with the row's SETSENS type, so the dialog edits copies and
                // the originals change only on OK.
                alarmDetails.add(new AlarmAndBurstSensorDetails(setsensType, (OChannel) channel.clone()));
            }
        }

        AlarmsDialog dialog = new AlarmsDialog(ApplicationInterface.useInstance().getMainApplication().getFrame(), this.memoryModel, true, alarmDetails);
        dialog.showWindow(false);
        if (dialog.isOKClicked()) {
            try {
                for (AlarmAndBurstSensorDetails details : (ArrayList<AlarmAndBurstSensorDetails>) alarmDetails) {
                    OChannel alarmChannel = details.getAlarmChannel();
                    OChannel channel = OnsetSystem.findChannel(alarmChannelList, alarmChannel.getObjectId());
                    if (channel != null) {
                        alarmChannelList.set(alarmChannelList.indexOf(channel), alarmChannel);
                    }
                }
            } catch (Exception e) {
                log.error("An error occurred while updating the U-series alarms: " + e.getMessage(), e);
            }
            this.setAlarmsEnabled(this.hasSelectedAlarmSensor());
        }
    }

    void dataAssistButtonActionPerformed(ActionEvent event) {
        this.showDataAssistant(OPsdaDialog2.DIALOG_MODES.KWH);
    }

    void scalingButtonActionPerformed(ActionEvent event) {
        this.showDataAssistant(OPsdaDialog2.DIALOG_MODES.SCALING);
    }

    /**
     * Non-HWS loggers push the current row choices into their channels first. Whatever list the
     * dialog returns replaces the filter list, and the Filters count is refreshed.
     */
    void filtersButtonActionPerformed(ActionEvent event) {
        try {
            if (!this.logger.isHWS()) {
                this.updateSensorDevices();
            }
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            FiltersLaunchDialog dialog = new FiltersLaunchDialog(ApplicationInterface.useInstance().getMainApplication().getFrame(), messageBundle.getString("filter.series.title"), this.sensorPanels);
            dialog.setExistingFilters(this.logger.getLaunchParameters().getFilter_Params());
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            dialog.setVisible(true);
            this.logger.getLaunchParameters().setFilter_Params(dialog.getFilterParams());
            this.updateDynamicButton(LaunchPanelSensors.DYNAMIC_BUTTONS.FILTERS, this.countFilters());
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * Collects AdvancedSensorDetails keyed by display index, kept in index order by the TreeMap,
     * for logging rows that are pulse, event, state type 3 or manually calibratable and have a
     * selected sensor; pulse rows count only with a -88 sensor. After a save, lockoutEnabled
     * becomes true if any collected entry has lockout, else false. GENERIC_PULSE_CONFIG is
     * published whether or not the dialog was saved.
     */
    void advancedButtonActionPerformed(ActionEvent event) {
        TreeMap detailsByIndex = new TreeMap();
        for (SensorPanel panel : (ArrayList<SensorPanel>) this.sensorPanels) {
            boolean isPulse = panel.getSelectedMode() == SENSOR_TYPE.PULSE_TYPE;
            boolean isEvent = panel.getSelectedMode() == SENSOR_TYPE.EVENT_TYPE;
            boolean isStateType3 = panel.getLoggingEnabled() && panel.getSelectedMode() != null
                    && (panel.getSelectedMode().equals(SENSOR_TYPE.RUNTIME_TYPE) || panel.getSelectedMode().equals(SENSOR_TYPE.STATE_TYPE))
                    && panel.getSourceSensor() != null && panel.getSourceSensor().getStateType() == 3;
            boolean supportsManualCalibration = panel.getSourceSensor().supportsManualCalibration();
            SensorSettingsPanel settingsPanel;
            if (panel.getLoggingEnabled() && (isPulse || isEvent || isStateType3 || supportsManualCalibration)
                    && (settingsPanel = panel.getSettingsPanel()) != null && settingsPanel.getSelectedSensor() != null) {
                OExternalSensor selectedSensor = settingsPanel.getSelectedSensor();
                if (isPulse && selectedSensor.getIdentifier() != -88) {
                    continue;
                }
                detailsByIndex.put(panel.getDisplayIndex(), settingsPanel.getSensorDetails());
                log.debug("Added AdvancedSensorDetails to map " + settingsPanel.getSensorDetails());
            }
        }

        // Loggers other than OLoggerUSBPhoenix pass -1 for both frequencies.
        int maxPulseFrequency = -1;
        int defaultPulseFrequency = -1;
        if (this.logger instanceof OLoggerUSBPhoenix) {
            maxPulseFrequency = ((OLoggerUSBPhoenix) this.logger).getMaxPulseFrequency();
            defaultPulseFrequency = ((OLoggerUSBPhoenix) this.logger).getDefaultPulseFrequency();
        }

        try {
            AdvancedLaunchDialog dialog = new AdvancedLaunchDialog(this.parentWindow, this.logger.getLaunchParameters(), detailsByIndex, this.memoryModel, maxPulseFrequency, defaultPulseFrequency);
            dialog.showWindow(false);
            if (dialog.wasSaved()) {
                boolean anyLockout = false;
                for (AdvancedSensorDetails details : (Collection<AdvancedSensorDetails>) detailsByIndex.values()) {
                    if (details.isLockoutEnabled()) {
                        this.lockoutEnabled = true;
                        anyLockout = true;
                        break;
                    }
                }
                if (!anyLockout) {
                    this.lockoutEnabled = false;
                }
            }
            SensorChangeObject changeObject = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.GENERIC_PULSE_CONFIG, null);
            SensorChangeObservable.getInstance().sensorChanged(changeObject);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Units from the selected item pass through setLCDPulseUnits, so longer units are cut to three
     * characters.
     */
    void pulseScaleComboItemStateChanged(ItemEvent event) {
        // A deselection does not change the units.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            this.setLCDPulseUnits(((LaunchPanelSensors.DataAssistantComboBoxItem) event.getItem()).getUnits());
        }
    }

    static {
        // Bundles load at class initialization, before any constructor reads them. The arrays form
        // the power meter template: rows 0 to 2 log in pulse mode with identifiers -84, -85 and
        // -83 and range selections 0, 0 and 1, and row 3 does not log.
        messageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
        launchBundle = ResourceBundle.getBundle("Milebex.Launch");
        defaultChannelLogging = new boolean[]{true, true, true, false};
        channelModes = new SENSOR_TYPE[]{SENSOR_TYPE.PULSE_TYPE, SENSOR_TYPE.PULSE_TYPE, SENSOR_TYPE.PULSE_TYPE};
        sensorIds = new byte[]{-84, -85, -83};
        sensorRanges = new byte[]{0, 0, 1};
    }

	/**
	 * Picks which counted button updateDynamicButton updates.
	 */
	enum DYNAMIC_BUTTONS {
	    SCALING, KWH, FILTERS, ALARMS;

	    /**
	     * Returns a clone of values(), so callers can change the array without affecting anyone
	     * else.
	     */
	    public static DYNAMIC_BUTTONS[] copyValues() {
	        return values().clone();
	    }
	}

	/**
	 * Pulse scale combo entry built from one data assistant series: a description for display, LCD
	 * units that restoreLcdUnits may replace, and the scale getLcdScale returns for it.
	 */
	public static class DataAssistantComboBoxItem {

		private String units;
		private String description;
		private float scaleValue;

		public DataAssistantComboBoxItem(LaunchPanelSensors sensors, String description, String units, float scaleValue) {

			this.description = description;
			this.units = units;
			this.scaleValue = scaleValue;
			LaunchPanel.log.debug("Created a Data Assistant choice: " + description + ", " + scaleValue + " value, " + units);
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getUnits() {
			return units;
		}

		public void setUnits(String units) {
			this.units = units;
		}

		public float getScaleValue() {
			return scaleValue;
		}

		public void setScaleValue(float scaleValue) {
			this.scaleValue = scaleValue;
		}

		/**
		 * List display override.
		 */
		@Override
		public String toString() {
			return description;
		}
	}

	/** Logging Mode Change Observer */
	public static class LoggingIntervalChangeObserver implements Observer {

		private LaunchPanelSensors sensors;

		public LoggingIntervalChangeObserver(LaunchPanelSensors sensors) {
			this.sensors = sensors;
		}

		/**
		 * Acts only on MODE_CHANGED events that carry data, on loggers that have logging modes:
		 * stores the new mode text, warns when switching into burst while alarms are counted, then
		 * refreshes burst and alarm states. Other events are ignored.
		 */
		@Override
		public void update(Observable o, Object arg) {

			if(((LoggingIntervalChangeObject)arg).getEventType().equals(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.MODE_CHANGED)) {

				Object eventData;
				if ((eventData = ((LoggingIntervalChangeObject)arg).getEventData()) != null && LaunchPanelLogging.hasLoggingModes(sensors.logger)) {

					String oldLoggingMode = sensors.loggingMode;
					sensors.loggingMode = eventData.toString();

					LaunchPanel.log.info("Updating sensor panel for new logging mode: " + sensors.loggingMode);

					// Switched from normal or stats mode to burst
					if(!oldLoggingMode.equals(LaunchPanelSensors.launchBundle.getString("burst")) &&
							sensors.loggingMode.equals(LaunchPanelSensors.launchBundle.getString("burst"))) {
						LaunchPanel.log.info("Switched for Normal or Statistics logging mode to Burst mode - check for any enabled alarms");
						// Only a warning; alarms stay configured, and setAlarmsEnabled below turns
						// alarm support off for burst mode.
						if(sensors.countAlarms()>0) {
							String reformattedMsg = OSwingUtilities.reformatUIString(MessageFormat.format(LaunchPanelSensors.launchBundle.getString("changed.logging.mode.with.alarms"), 
									new Object[]{oldLoggingMode, sensors.loggingMode}), 80);
							JOptionPane.showMessageDialog(sensors.getParentWindow(), 
									reformattedMsg, LaunchPanelSensors.launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
						}
					}

					sensors.updateBurstState();

					sensors.setAlarmsEnabled(sensors.hasSelectedAlarmSensor());
				}
			}
		}
	}

	/**
	 * Polling task for current readings: prepares the logger's status session with the larger of
	 * the status_interval preference and the logger's minimum interval, then loops until the panel
	 * closes, a pass throws, or the panel is hidden after the first pass. Example: a preference of
	 * 1.0 with a minimum of 2.0 gives 2.0.
	 */
	public static class ReadingsUpdate implements Runnable {

		private double interval;
		private LaunchPanelSensors sensors;

		public ReadingsUpdate(LaunchPanelSensors sensors) {
			super();
			this.sensors = sensors;

			// Status interval, no shorter than the logger's minimum
			interval = Math.max(LaunchPanelSensors.preferences.getDouble("status_interval", PreferencesDialog.dSTATUS_INTERVAL), sensors.logger.getMinimumStatusInterval());
		}

		@Override
		public void run() {

			LaunchPanel.log.debug("ReadingsUpdate starting...");

			// Set up the logger's current status readings
			try {
				// keeps the OException handler reachable for the compiler
				if (false) {
					throw (OException) null;
				}
				// The us_units preference defaults to true and derived_below_source to false; an
				// OException here ends the task before the loop starts.
				sensors.logger.createOLoggerCurrentStatus(LaunchPanelSensors.preferences.getBoolean("us_units",true),
						interval,
						LaunchPanelSensors.preferences.getBoolean("derived_below_source",false));

			} catch (OException e) {
				LaunchPanel.log.error("Exception thrown by OLogger.createOLoggerCurrentStatus");
				OSwingUtilities.printStackTrace(e, LaunchPanel.log);
				return;
			}

			int iSeconds = 0;

			// Run until the panel is closed or hidden
			while(!sensors.panelClosed) {

				// The first pass runs even while the panel is hidden; later passes need it
				// visible.
				if(sensors.isVisible() || iSeconds == 0) {
					try {
						updateSensorReadings();
					} catch (Exception e) {
						LaunchPanel.log.error("Exception thrown by ReadingsUpdate.updateSensorReadings",e);
						break;
					}
				} else {
					LaunchPanel.log.debug("IsVisible test hit, killing ReadingsUpdate");
					break;
				}

				iSeconds++;
			}

			LaunchPanel.log.debug("ReadingsUpdate stopping...");
		}

		public void updateSensorReadings() {
		}
	}

	/** Sensor Change Observer */
	public static class SensorChangeObserver implements Observer {

		private LaunchPanelSensors sensors;

		public SensorChangeObserver(LaunchPanelSensors sensors) {
			this.sensors = sensors;
		}

		/**
		 * Handles sensor events in order: ENABLE_CHANGED republishes HAS_NONBATTERY and applies
		 * dependencies; enable or mode changes republish HAS_SYNCHRONOUS; enable, mode or type
		 * changes refresh the LCD controls from the first logging row and every button state;
		 * LOGGED_STATISTICS_CONFIG rebuilds template members and announces a duration change. The
		 * HAS_* events it publishes match none of these checks, so they do not loop back.
		 */
		@Override
		public void update(Observable o, Object arg) {

			SensorChangeObject changeObject = ((SensorChangeObject)arg);

			if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED)) {

				SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_NONBATTERY,
						sensors.hasNonBatterySensor()));

				// update the sensors that depend on this one
				SensorChangeObject.SensorState sensorState = (SensorChangeObject.SensorState)changeObject.getChangeData();
				SensorPanel sensorPanel = sensorState.sensorPanel;
				// ENABLE_CHANGED is expected to carry a SensorState with its panel set.
				sensors.updateDependentSensors(sensorPanel);

			}

			if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) || 
					changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.MODE_CHANGED)) {

				if (changeObject.getChangeData() != null) {
					SensorChangeObject.SensorState sensorState = (SensorChangeObject.SensorState)changeObject.getChangeData();
					LaunchPanel.log.debug("LaunchPanelSensors detected an enable/mode change on sensor " + sensorState.sensorPanel.getDisplayIndex());
				}
				SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS,
						sensors.hasSynchronousSensor()));
			}

			if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) || 
					changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.MODE_CHANGED) ||
					changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED)) {

				// Might need to update the LCD selection to match possible channels
				if (sensors.logger.hasLCD()) {
					SensorPanel lcdSensor = null;
					for (Iterator iterator = sensors.sensorPanels.iterator(); iterator.hasNext();) {
						SensorPanel sensor = ((SensorPanel) iterator.next());
						if (sensor.getLoggingEnabled()) {
							lcdSensor = sensor;
							break;
						}
					}
					sensors.updateLcdControls(lcdSensor);
				}

				sensors.setAdvancedEnabled(sensors.hasAdvancedSensorSettings());

				// Extra work toward enabling/disabling Scaling/KWH when any of those occur
				sensors.setScalingEnabled(sensors.hasPulseMeter(), sensors.hasAnalogCable());
				sensors.setKwhEnabled(sensors.hasUcaSensor());
				sensors.setFiltersEnabled(sensors.hasLoggingSensor());
				sensors.setAlarmsEnabled(sensors.hasSelectedAlarmSensor());
				sensors.updateBurstState();
			}

			if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG)) {

				// Need to update the data template with the new sensors that need to be sampled
				LoggerSampleTemplate template = sensors.memoryModel.getSampleTemplate();

				// Each logging row gets a fresh member and every other row's slot is cleared, so
				// the template matches the current checkboxes before DURATION_CHANGED is published
				// with the event's data.
				for(final SensorPanel sensor: (ArrayList<SensorPanel>) sensors.sensorPanels) {
					if(sensor.getLoggingEnabled()) {
						// Member based on sensor type for size calculations
						template.setMember(sensor.getDisplayIndex(), sensors.memoryModel.createMember(sensors.logger, sensor.getSourceSensor()));
					} else {
						template.setMember(sensor.getDisplayIndex(),null);
					}
				}

				// Update logging interval display with the new duration
				LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(
						LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.DURATION_CHANGED,changeObject.getChangeData()));

			}
		}
	}

	/** Status Action Observer to manage Status DialogBox open and close events */
	public static class StatusActionObserver implements Observer {

		final LaunchPanelSensors sensors;

		public StatusActionObserver(LaunchPanelSensors sensors) {
			this.sensors = sensors;
		}

		/**
		 * OPENING disables all six action buttons and records that the status window is open;
		 * CLOSING recomputes Advanced, Scaling, kWh and Filters. On non-HWS loggers Alarms and
		 * Refresh are restored here, while HWS loggers instead start HwsButtonStateTask on a new
		 * thread.
		 */
		@Override
		public void update(Observable o, Object arg) {
			if (((StatusActionObject)arg).getEventType().equals(StatusActionObject.STATUS_ACTION_EVENTS.OPENING)) {
				LaunchPanel.log.info("Status window is open -- disable buttons");
				// turn off all the dynamic buttons
				sensors.refreshButton.setEnabled(false);
				sensors.advancedButton.setEnabled(false);
				sensors.alarmsButton.setEnabled(false);
				sensors.dataAssistButton.setEnabled(false);
				sensors.filtersButton.setEnabled(false);
				sensors.scalingButton.setEnabled(false);
				sensors.setStatusWindowOpen(true);

			} else if (((StatusActionObject)arg).getEventType().equals(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING)) {
				LaunchPanel.log.info("Status window is closing -- re-enable buttons");
				sensors.setAdvancedEnabled(sensors.hasAdvancedSensorSettings());

				// Extra work toward enabling/disabling Scaling/KWH when any of those occur
				sensors.setScalingEnabled(sensors.hasPulseMeter(), sensors.hasAnalogCable());
				sensors.setKwhEnabled(sensors.hasUcaSensor());
				sensors.setFiltersEnabled(sensors.hasLoggingSensor());

				if (!sensors.logger.isHWS()) {
					sensors.setAlarmsEnabled(sensors.hasSelectedAlarmSensor());
					sensors.refreshButton.setEnabled(sensors.refreshButton.isVisible());

					return;
				}

				// HWS loggers restore their button states in the background
				(new Thread(new HwsButtonStateTask(this))).start();
			}
		}
	}

	/**
	 * Uppercases LCD units text: inserts are uppercased as they are, and replacements, which is
	 * how typed and pasted text reaches a text field's document, pass through the checks in
	 * replace.
	 */
	public static class UppercaseDocumentFilter extends DocumentFilter {

		private int limit = 0;
		private LaunchPanelSensors sensors;

		UppercaseDocumentFilter(LaunchPanelSensors sensors, int limit) {

			super();
			this.sensors = sensors;
			// The limit is fixed at 3, the same as LCD_UNITS_MAX_CHARS.
			this.limit = 3;
		}

		/**
		 * Direct inserts are uppercased without the character or length checks that replace
		 * applies.
		 */
		@Override
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
				throws BadLocationException {
			fb.insertString(offset, string.toUpperCase(), attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String string, AttributeSet attr)
				throws BadLocationException {

			 // The lowercase literal uni is blanked when there are no pulse series; an empty
			 // string fails the pattern below, so nothing is written.
			 if (string.equals("uni") && sensors.countPulseSeries() == 0) {
		        string = "";
			 }
			 String fullString = fb.getDocument().getText(0, fb.getDocument().getLength());
			 // Accepted characters are letters, digits and hyphens; text with any other character
			 // matches no branch and is dropped.
			 Pattern p = Pattern.compile("[a-zA-Z0-9\\-]+"); 
			 Matcher m = p.matcher(string);

			 // A run of two or more accepted characters other than UTS, CTS and UNI is uppercased
			 // in place. One accepted character typed while the whole field is a default replaces
			 // that default, e.g. k on UTS gives K. Otherwise text is taken only if the field's
			 // length plus the new text stays within 3, e.g. d typed after AB gives three letters,
			 // but after ABC it is dropped.
			 if (string.length() > 1 &&
					 !string.equals("UTS") &&
					 !string.equals("CTS") &&
					 !string.equals("UNI") &&
					 m.matches()) {
				 // only alphanums and hyphens > 1 characters, presumably from a paste
				 fb.replace(offset, length, string.toUpperCase(), attr);
			 } else if (string.length() == 1 && (
					 fullString.equals("UTS") ||
					 fullString.equals("CTS") ||
					 fullString.equals("UNI")) && m.matches())  {
				 // Allow a one character replace if overwriting one of the settingFields
				 fb.replace(0, limit, string.toUpperCase(), attr);
			 } else if (fullString.length() + string.length() <= limit && 
					 m.matches()) {
				 // only alphanums, hyphens, and the replacement would be <4 characters, presumably typed
				 fb.replace(offset, length, string.toUpperCase(), attr);
			 }
		}		
	}
}
