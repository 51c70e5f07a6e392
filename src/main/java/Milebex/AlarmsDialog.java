/*
 * Builds and runs a dialog that edits a logger's alarm settings. The constructor first picks a
 * logging interval from the logger or its memory model. It then lays out a settings panel and an
 * extra-alarms panel, whose sub-panels depend on the alarm types the logger reports, and seeds
 * those sub-panels from the logger's launch parameters. An AlarmsSettingsController drives the
 * settings panel. The radio button and check box fields here are swapped for the sub-panels' own
 * controls so that the OK listener can read them back. Listener classes in this package call back
 * into the package-private fields and methods, and the relay set/clear handler talks to the logger
 * directly.
 */
package Milebex;

import Milebex.alarms.AlarmsPanelBatteryAlarm;
import Milebex.alarms.AlarmsPanelMaintainAlarms;
import Milebex.alarms.AlarmsPanelMaintainAlarmsButtonOption;
import Milebex.alarms.AlarmsPanelRelayContacts;
import Milebex.alarms.AlarmsPanelSettings;
import Milebex.alarms.AlarmsSettingsController;
import Milebex.launch.LoggerMemoryModel;
import Milebex.launch.MemoryUsageSegment;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.OTitledPanel;

import RalreVan.OLogger;
import RalreVan.OLoggerUSB;
import RalreVan.OnsetSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * This Dialog allows the user to set the alarms for the logger including
 * relay (if present), battery alarm, low battery, maintain alarms, button
 * options and hysteresis.
 *
 */
public class AlarmsDialog extends ODialog {
    /** Internationalization Message Text */
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    protected static Logger log = Logger.getLogger(AlarmsDialog.class);
    MilebexFrame frame;
    /**
     * Set true only by the OK listener after the form validates, and reset to false by cancel;
     * callers read it through isOKClicked once the dialog has closed.
     */
    boolean okClicked = false;
    OLogger logger = null;
    final static String consecutiveLabel = uimessageBundle.getString("consecutive");
    final static String cumulativeLabel = uimessageBundle.getString("cumulative");
    /**
     * Tracks the relay set/clear toggle: it becomes true in the constructor only when a relay
     * panel exists and stays false otherwise, and that value is passed to updateHysteresisText.
     */
    boolean alarmSet;

    /**
     * These controls start as standalone instances and the constructor replaces them with the
     * matching controls of the alarm sub-panels that were created; for alarm types the logger
     * lacks they stay as these unattached defaults.
     */
    private JRadioButton normallyOpenButton = new JRadioButton();
    JRadioButton normallyClosedButton = new JRadioButton();
    JButton setClearAlarmButton = new JButton();
    JRadioButton hostRelaunchButton = new JRadioButton();
    JRadioButton sensorInLimitsButton = new JRadioButton();
    private JRadioButton buttonClearedButton = new JRadioButton();
    JCheckBox lowBatteryCheckBox = new JCheckBox();

    /**
     * Extra panels holding logger-specific alarm controls
     */
    private AlarmsPanelMaintainAlarms maintainAlarmsPanel;
    /**
     * Each sub-panel field stays null unless layoutAlarmPanels creates it for a supported alarm
     * type, and the constructor relies on that null to skip seeding the panel.
     */
    private AlarmsPanelBatteryAlarm batteryAlarmPanel;
    private AlarmsPanelRelayContacts relayContactsPanel;
    private AlarmsPanelMaintainAlarmsButtonOption maintainButtonOptionPanel;

    /**
     * Controls the alarm settings panel
     */
    AlarmsSettingsController alarmsController;
    /**
     * Icon shown on Alarms panel when an alarm is enabled
     */
    public static final ImageIcon alarmEnabledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-tripped-square.png"))
            .getScaledInstance(16,16,Image.SCALE_SMOOTH));
    /**
     * Icon shown on Alarms panel when an alarm is disabled
     */
    public static final ImageIcon alarmDisabledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-disabled.png"))
            .getScaledInstance(16,16,Image.SCALE_SMOOTH));

    private JPanel buttonPanel;
    private JButton helpButton;
    private JButton cancelButton;
    private JButton okButton;
    private JPanel contentPanel;
    private AlarmsPanelSettings settingsPanel;
    private OTitledPanel extraAlarmsPanel;

    /**
     * The order here matters: the UI shell is built and packed, then the controller is created on
     * settingsPanel, layoutAlarmPanels creates the sub-panels, those are seeded from launch
     * parameters, and only then are listeners attached; datachannels is handed to the controller
     * as given.
     */
    public AlarmsDialog(MilebexFrame frame, LoggerMemoryModel loggerMemoryModel, boolean modal, ArrayList datachannels) {

        super(frame, uimessageBundle.getString("configure.alarms.title"), modal);

        //Logging Interval
        double localDisplayInterval = 60;
        this.frame = frame;
        // The frame must already hold a logger, since the very next call and every later step
        // dereference it.
        logger = frame.getOLogger();
        // The interval starts at 60 and is replaced by the display interval when the logger has an
        // LCD; otherwise the loop keeps overwriting it, so the last non-null usage segment wins,
        // e.g. segments logging at 30 and 120 give 120, while an empty list leaves 60.
        if (logger.hasLCD()) {
            localDisplayInterval = logger.getDisplayInterval();
        } else {

            List usageSegments = loggerMemoryModel.getUsageSegments();
            for(Iterator it=usageSegments.iterator();it.hasNext();){
                MemoryUsageSegment useSegment=null;
                Object rawObject=it.next();
                // Every element is cast, so the list must hold only MemoryUsageSegment objects or
                // nulls; null entries are skipped.
                if((useSegment=(MemoryUsageSegment)rawObject)!=null){
                    localDisplayInterval=useSegment.getLoggingInterval();
                }
            }
        }
        log.info("Set logging interval to " + localDisplayInterval);

        //[BUILD UI]
        ResourceBundle UIMESSAGE = ResourceBundle.getBundle("Milebex.UIMessage");
        buttonPanel = new JPanel();
        helpButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();
        contentPanel = new JPanel();
        settingsPanel = new AlarmsPanelSettings();
        extraAlarmsPanel = new OTitledPanel();

        //======== this ========
        setResizable(false);
        Container alarmsPanelContentPane = getContentPane();
        alarmsPanelContentPane.setLayout(new BorderLayout());

        //======== buttonPanel ========
        buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        // Column 1 is an empty spacer of at least 235 pixels and the only column with weight, so
        // extra width goes there: help stays at the left while cancel and OK sit together at the
        // right.
        buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[] { 0, 235, 0, 0 };
        ((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0 };

        //---- helpButton ----
        helpButton.setText(UIMESSAGE.getString("HelpButton.text"));
        buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(6, 8, 8, 13), 0, 0));

        //---- cancelButton ----
        cancelButton.setText(UIMESSAGE.getString("cancel.button"));
        buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(6, 8, 8, 13), 0, 0));

        //---- okButton ----
        okButton.setText(UIMESSAGE.getString("ok"));
        buttonPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(6, 8, 8, 8), 0, 0));

        alarmsPanelContentPane.add(buttonPanel, BorderLayout.SOUTH);

        //======== contentPanel ========
        contentPanel.setBackground(Color.white);
        contentPanel.setBorder(LineBorder.createGrayLineBorder());
        // Rows 0 and 1 hold the settings and extra-alarms panels; the empty row 2 carries the only
        // nonzero weight, so spare height collects below them.
        contentPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) contentPanel.getLayout()).rowHeights = new int[] { 0, 0, 0 };
        ((GridBagLayout) contentPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0, 1.0E-4 };

        //======== settingsPanel ========
        settingsPanel.setBackground(Color.white);
        settingsPanel.setShowHysteresisPanel(true);
        settingsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) settingsPanel.getLayout()).columnWidths = new int[] { 0, 0 };
        ((GridBagLayout) settingsPanel.getLayout()).rowHeights = new int[] { 0, 0 };
        ((GridBagLayout) settingsPanel.getLayout()).columnWeights = new double[] { 1.0, 1.0E-4 };
        ((GridBagLayout) settingsPanel.getLayout()).rowWeights = new double[] { 0.0, 1.0E-4 };

        contentPanel.add(settingsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(14, 14, 14, 14), 0, 0));

        //======== extraAlarmsPanel ========
        extraAlarmsPanel.setTitleText(UIMESSAGE.getString("oTitledPanelExtraAlarms.titleText"));
        Container extraAlarmsPanelContentPane = extraAlarmsPanel.getContentPane();
        // Row 0 gets a minimum height of 156 pixels, reserved for the sub-panel grid that
        // layoutAlarmPanels adds later.
        extraAlarmsPanelContentPane.setLayout(new GridBagLayout());
        ((GridBagLayout) extraAlarmsPanelContentPane.getLayout()).rowHeights = new int[] { 156 };

        contentPanel.add(extraAlarmsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 14, 14, 14), 0, 0));

        alarmsPanelContentPane.add(contentPanel, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
        //[/BUILD UI]

        //Setup panel display controller
        alarmsController = new AlarmsSettingsController(logger, datachannels, loggerMemoryModel, localDisplayInterval, settingsPanel);
        alarmsController.setEnabledIcon(alarmEnabledIcon);
        alarmsController.setDisabledIcon(alarmDisabledIcon);

        //Load panels with additional logger-specific content
        layoutAlarmPanels();

        //Set certain panel contents and logger-specific display elements
        //Set defaults

        try {
            // If no battery panel was created, batteryAlarmPanel is null, the getter call throws
            // NullPointerException and the catch only logs at debug level, leaving
            // lowBatteryCheckBox as its unattached default; each block below uses the same
            // pattern.
            lowBatteryCheckBox = batteryAlarmPanel.getJcbSetAlarmLowBattery();
            if (logger.getLaunchParameters().getLowBatteryAlarms()) {
                lowBatteryCheckBox.setSelected(true);
            } else {
                lowBatteryCheckBox.setSelected(false);
            }
        } catch (NullPointerException npe) {
            log.debug("AlarmsPanelBatteryAlarm not initialized");
        }

        try {
            hostRelaunchButton = maintainAlarmsPanel.getJrbHostRelaunchLogger();
            sensorInLimitsButton = maintainAlarmsPanel.getJrbSensorInLimits();
            // True selects host relaunch and false selects sensor-in-limits; the OK listener's
            // MAINTAIN branch writes this back from hostRelaunchButton.
            if (logger.getLaunchParameters().getAlarmUntilHostContact()) {
                hostRelaunchButton.setSelected(true);
            } else {
                sensorInLimitsButton.setSelected(true);
            }
        } catch (NullPointerException npe) {
            log.debug("AlarmsPanelMaintainAlarms not initialized");
        }

        try {
            // When this panel exists it reassigns hostRelaunchButton and sensorInLimitsButton to
            // its own buttons, and those are what the OK listener's MAINTAIN_W_BUTTON branch
            // reads.
            hostRelaunchButton = maintainButtonOptionPanel.getJrbHostRelaunchLogger();
            sensorInLimitsButton = maintainButtonOptionPanel.getJrbSensorInLimits();
            buttonClearedButton = maintainButtonOptionPanel.getJrbButtonCleared();
            // Mode 0 selects sensor-in-limits, 1 button-cleared and 2 host relaunch; any other
            // value selects nothing, and the OK listener writes the same codes back.
            switch (logger.getLaunchParameters().getMaintainAlarmMode()) {
                case 0:
                    sensorInLimitsButton.setSelected(true);
                    break;
                case 1:
                    buttonClearedButton.setSelected(true);
                    break;
                case 2:
                    hostRelaunchButton.setSelected(true);
                    break;
                default:
                    break;
            }
        } catch (NullPointerException npe) {
            log.debug("AlarmsPanelMaintainAlarmsButtonOption not initialized");
        }

        try {
            normallyOpenButton = relayContactsPanel.getJrbNormallyOpen();
            normallyClosedButton = relayContactsPanel.getJrbNormallyClosed();
            setClearAlarmButton = relayContactsPanel.getjButtonSetClearAlarm();
            // The toggle starts true with the button labelled for setting an alarm;
            // setClearAlarmButtonActionPerformed flips both together.
            alarmSet = true;

            //Set the ignore flag for a relay alarm panel connect
            ((OLoggerUSB) logger).loggerIgnoreAlarmState(true);
            // The ignore flag set just above is turned off again by the OK listener's RELAY
            // branch.
            setClearAlarmButton.setText(uimessageBundle.getString("alarm.set.alarm"));
            if (logger.getLaunchParameters().getContactsNormallyClosed()) {
                normallyClosedButton.setSelected(true);
            } else {
                normallyOpenButton.setSelected(true);
            }
        } catch (NullPointerException npe) {
            log.debug("AlarmsPanelRelayContacts not initialized");
        }

        // alarmSet is true here when a relay panel exists and false otherwise.
        alarmsController.updateHysteresisText(alarmSet);
        alarmsController.updateCumulativeText();
        alarmsController.addSensors();
        helpButton.setVisible(true);

        // On Macintosh the help button becomes an icon-only, borderless button with a hover
        // adapter; elsewhere it keeps its text label.
        if (OnsetSystem.isMacintosh()) {
            helpButton.setText("");
            helpButton.addMouseListener(new HoverMouseAdapter());
            helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setBorderPainted(false);
        }

        // Listeners are attached only after the defaults above are selected, so those setSelected
        // calls run before any listener added here exists; with no relay panel,
        // setClearAlarmButton is still the field's own unattached JButton.
        alarmsController.addListeners();
        helpButton.addActionListener(new AlarmsDialogHelpListener(this));
        okButton.addActionListener(new AlarmsDialogOkListener(this));
        cancelButton.addActionListener(new AlarmsDialogActionListener(this));
        setClearAlarmButton.addActionListener(new AlarmsActionListener(this));
        addWindowListener(new AlarmsDialogWindowListener(this));
    } //End of Constructor

    /**
     * Assembles Relay, Maintain, Button Options, Battery, Maintenance panels
     */
    private void layoutAlarmPanels() {
        // addButton is the grid that holds the sub-panels; additionalPanel becomes its second
        // column only when a relay is supported.
        JPanel addButton = new JPanel(new GridBagLayout());
        JPanel additionalPanel = new JPanel(new GridBagLayout());

        //Put battery and maintain panels in a separate column when a relay is present
        boolean splitBatteryAndMaintain = false;
        // With a relay, the relay contacts take column 0 and a nested column 1 stacks maintain
        // (row 0) over battery (row 1); without a relay, every sub-panel goes straight into
        // addButton.
        if (logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.RELAY)) {
            splitBatteryAndMaintain = true;
        }

        //Lay out a panel for each supported alarm type
        for (OLogger.ALARM_TYPE type : logger.getAlarmTypesSupported()) {
            switch (type) {
                case RELAY:
                    relayContactsPanel = new AlarmsPanelRelayContacts();
                    addButton.add(relayContactsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 5), 0, 0));
                    break;
                case BATTERY:
                    batteryAlarmPanel = new AlarmsPanelBatteryAlarm();
                    if (splitBatteryAndMaintain) {
                        additionalPanel.add(batteryAlarmPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
                    } else {
                        // Added with default GridBagConstraints, so it is placed relative to the
                        // previously added component with no fill.
                        addButton.add(batteryAlarmPanel);
                    }
                    break;
                case MAINTAIN:
                    maintainAlarmsPanel = new AlarmsPanelMaintainAlarms();
                    if (splitBatteryAndMaintain) {
                        additionalPanel.add(maintainAlarmsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 8, 0), 0, 0));
                    } else {
                        addButton.add(maintainAlarmsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
                    }
                    break;
                case MAINTAIN_W_BUTTON:
                    maintainButtonOptionPanel = new AlarmsPanelMaintainAlarmsButtonOption();
                    // Always goes to column 0, row 1 of addButton, below the relay panel when one
                    // exists.
                    addButton.add(maintainButtonOptionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
                    break;
                // A HYSTERESIS entry hides the whole extra-alarms panel, including any sub-panels
                // added for other types.
                case HYSTERESIS:
                    //Hide the extra alarms panel
                    extraAlarmsPanel.setVisible(false);
                    break;
                default:
                    break;
            }
        }

        // lay out our collection of widgets
        if (splitBatteryAndMaintain) {
            addButton.add(additionalPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
        // The assembled grid fills row 0 of the extra-alarms content pane, whose layout the
        // constructor sets up before calling this method.
        extraAlarmsPanel.getContentPane().add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(8, 8, 8, 8), 0, 0));
    }

    /**
     * False after cancel; true only when the OK listener validated the form and applied the
     * settings.
     */
    public boolean isOKClicked() {
        return okClicked;
    }

    //************ BEGIN CONTEXT SENSITIVE HELP METHODS **********
    public String getHelpWebPage() {
        // The three segments are joined with the platform separator, so the path uses slashes on
        // Unix-like systems and backslashes on Windows, ending in csh-alarms.htm.
        String fileSeparator = System.getProperty("file.separator");
        return "HOBOware" + fileSeparator + "CSH" + fileSeparator + "csh-alarms.htm";
    }

    /**
     * The help listener passes this identifier to showWebHelp together with getHelpWebPage.
     */
    public String getCshIdentifier() {
        return "Alarms_TA";
    }

    /**
     * The window-event form delegates to the no-argument close, so every path logs and disposes
     * the same way.
     */
    @Override
    public void thisWindowClosing(WindowEvent e) {
        thisWindowClosing();
    }

    /** Gets rid of the alarms dialog */
    public void thisWindowClosing() {
        log.info("Alarms Dialog closing");
        dispose ();
    }

    /** Closes the dialog without applying changes */
    void cancelButtonActionPerformed(ActionEvent e) {
        // Cleared before closing so that isOKClicked reports false; no launch parameter or
        // controller change is applied.
        okClicked = false;
        thisWindowClosing();
    }

    /** Toggles the relay alarm state on the logger */
    void setClearAlarmButtonActionPerformed(ActionEvent e) {
        // Acts only when getU14ExtraInfo is true and still sleeps otherwise. It compares the
        // selected contact mode with the logger's current one, sending alarmSet if they match and
        // its inverse if not; e.g. with alarmSet true and normally closed selected on a logger
        // already normally closed it sends setAlarm(true), then alarmSet becomes false and the
        // label switches to clear.
        if (((OLoggerUSB) logger).getU14ExtraInfo()) {
            boolean contactsNormallyClosed = ((OLoggerUSB) logger).getContactsNormallyClosed();
            if (normallyClosedButton.isSelected() == contactsNormallyClosed) {
                ((OLoggerUSB) logger).setAlarm(alarmSet);
            } else {
                ((OLoggerUSB) logger).setAlarm(!alarmSet);
            }
            alarmSet = !alarmSet;
            if (alarmSet) {
                setClearAlarmButton.setText(uimessageBundle.getString("alarm.set.alarm"));
            } else {
                setClearAlarmButton.setText(uimessageBundle.getString("alarm.clear.alarm"));
            }
        }
        try {
            // Every click blocks the calling thread for 500 ms, whether or not the logger was
            // contacted; an interruption is only logged.
            Thread.sleep(500L);
        } catch (InterruptedException ie) {
            log.error("Thread's sleep interrupted");
        }
    }
} //End of Class
