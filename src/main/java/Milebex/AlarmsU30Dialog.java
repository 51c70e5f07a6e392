/*
 * Shows a modal dialog for a U30 logger that reads its channels and alarm settings, lets the user
 * add, edit and remove alarms per sensor, and writes them back to the device. The constructor
 * builds the Swing layout, then reads channels and alarm configurations from the logger, turns
 * them into a Vector of SensorItem, fills the sensor list, shows the first sensor's alarms and
 * loads the default relay state and pulse width. Button listeners are each built with this dialog,
 * and the package-private methods below act on the selection. Every alarm change is applied to
 * both the selected sensor's own alarm Vector and the logger's alarm list, so the two stay in
 * step. Nothing is written to the device until applyAndClose, which clears the stored definitions
 * and then sends each alarm, the relay contact state and the pulse width, in that order.
 */
package Milebex;

import Milebex.utilities.OTitledPanel;

import RalreVan.AlarmItem;
import RalreVan.OException;
import RalreVan.OLogger;
import RalreVan.OLoggerUF769;
import RalreVan.OMeasurementH21;
import RalreVan.OnsetSystem;
import RalreVan.SensorItem;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/* Sends the alarm definition list to a U30 logger.
 Multiple alarms for one sensor are supported.*/
public class AlarmsU30Dialog extends ODialog implements PropertyChangeListener, ChangeListener {

    /**
     * Supplies every title, label, tooltip and message. toggleRelay also compares the relay
     * button's current text against a value from this bundle, so those keys must keep distinct
     * texts.
     */
    protected static ResourceBundle alarmsu30dialogBundle = ResourceBundle.getBundle("Milebex.AlarmsU30Dialog");
    /**
     * Owner frame; the source of the logger, the units preference, the logging-message sink and
     * the web help used by showHelp.
     */
    private MilebexFrame frame;
    /**
     * Assigned only when the frame's logger model name starts with "U30"; every device read and
     * write in this dialog goes through it.
     */
    private OLoggerUF769 logger = null;
    /**
     * Vector of SensorItem converted from the logger's channels. sensorList is built directly over
     * this Vector, so a list row index is also a valid index into it.
     */
    private Vector sensors = null;
    /**
     * Units preference read once in the constructor; showAlarmsFor uses it to pick each alarm
     * measurement's US or SI unit index.
     */
    private boolean useUSUnits;
    /**
     * Starts as the logger's own interval and is overwritten by the two-argument constructor;
     * passed to every edit dialog opened by addAlarm and editAlarm.
     */
    private double loggingInterval;
    private JPanel mainPanel;
    private OTitledPanel sensorsPanel;
    private JScrollPane sensorsScrollPane;
    /**
     * Replaced after the sensors are read; the first instance only fills the scroll pane while the
     * layout is built and packed.
     */
    private JList sensorList;
    private JButton addButton;
    private OTitledPanel alarmsPanel;
    private JScrollPane alarmsScrollPane;
    /**
     * Replaced by a new JList whenever the shown alarms are rebuilt, so code must read this field
     * again after showAlarmsFor or addAlarm rather than keep an old reference.
     */
    private JList alarmList;
    private JPanel alarmButtonsPanel;
    private JButton editButton;
    private JButton removeButton;
    private OTitledPanel relayPanel;
    private JPanel relayContactsPanel;
    private JPanel relayRadioPanel;
    private JRadioButton normallyOpenButton;
    private JRadioButton normallyClosedButton;
    /**
     * Its text is the only record of the relay test state; toggleRelay decides which command to
     * send by reading it.
     */
    private JButton closeRelayButton;
    private JPanel pulseWidthPanel;
    private JLabel pulseWidthLabel;
    /**
     * Text is parsed as a Long in applyAndClose; it is filled from the logger only when the
     * default relay state read succeeds.
     */
    private JTextField pulseWidthField;
    private JLabel alarmActionNoteLabel;
    private JPanel bottomPanel;
    private JButton helpButton;
    private JButton cancelButton;
    private JButton okButton;

    /**
     * Builds the whole dialog and talks to the device while doing so: it reads the channels, their
     * alarm configurations and the default relay settings before the constructor returns. Only a
     * U30 logger is kept; the cast inside the try is the one the ClassCastException handler
     * covers.
     */
    public AlarmsU30Dialog(MilebexFrame frame) {
        super(frame, alarmsu30dialogBundle.getString("AlarmsU30Dialog.Title"), true);
        try {
            this.frame = frame;
            OLogger l = frame.getOLogger();

            // Any model not starting with "U30" leaves logger null; the logger calls below all go
            // through this field.
            if (l.getModel().startsWith("U30")) {
                logger = (OLoggerUF769) l;
            } else {
                logger = null;
            }

        } catch (ClassCastException ccEx) {
            frame.getOnsetSystem().writeLoggingMessage("Exception in AlarmsDialog constructor - unexpected parent");
        }
        // Read only after the logger field has been set.
        loggingInterval = logger.getLoggingInterval();
        useUSUnits = this.frame.getUnitsPreference();

        // Every component is created before the layout code, so later steps can place them in any
        // order.
        mainPanel = new JPanel();
        sensorsPanel = new OTitledPanel();
        sensorsScrollPane = new JScrollPane();
        sensorList = new JList();
        addButton = new JButton();
        alarmsPanel = new OTitledPanel();
        alarmsScrollPane = new JScrollPane();
        alarmList = new JList();
        alarmButtonsPanel = new JPanel();
        editButton = new JButton();
        removeButton = new JButton();
        relayPanel = new OTitledPanel();
        relayContactsPanel = new JPanel();
        relayRadioPanel = new JPanel();
        normallyOpenButton = new JRadioButton();
        normallyClosedButton = new JRadioButton();
        closeRelayButton = new JButton();
        pulseWidthPanel = new JPanel();
        pulseWidthLabel = new JLabel();
        pulseWidthField = new JTextField();
        alarmActionNoteLabel = new JLabel();
        bottomPanel = new JPanel();
        helpButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        setModal(true);
        setResizable(false);

        // The content pane has two rows: the main panel (241 pixels high) and the bottom button
        // row (35 pixels).
        GridBagLayout mainPanelLayout = new GridBagLayout();
        mainPanelLayout.columnWidths = new int[] {295};
        mainPanelLayout.rowHeights = new int[] {241, 35};
        mainPanelLayout.columnWeights = new double[] {1.0D};
        GridBagLayout panelLayout;

        getContentPane().setLayout(mainPanelLayout);


        //======== mainPanel ========

        mainPanel.setBackground(Color.white);
        mainPanel.setBorder(new LineBorder(Color.darkGray));
        panelLayout = new GridBagLayout();
        panelLayout.columnWidths = new int[] {295};
        // Three rows for sensors, alarms and relay settings; only the middle row has weight 1.0,
        // so extra height goes to the alarms panel.
        panelLayout.rowHeights = new int[] {150, 0, 0};
        panelLayout.columnWeights = new double[] {1.0D};
        panelLayout.rowWeights = new double[] {0.0D, 1.0D, 0.0D};
        mainPanel.setLayout(panelLayout);

        //======== sensorsPanel ========
        sensorsPanel.setBorder(null);

        GridBagLayout sensorsPanelLayout = new GridBagLayout();
        // A list column with weight 1.0 next to a fixed 75-pixel button column, followed by a
        // near-zero trailing weight.
        sensorsPanelLayout.columnWidths = new int[] {347, 75, 0};
        sensorsPanelLayout.rowHeights = new int[] {150, 0};
        sensorsPanelLayout.columnWeights = new double[] {1.0D, 0.0D, 1.0E-4D};
        sensorsPanelLayout.rowWeights = new double[] {0.0D, 1.0E-4D};
        sensorsPanel.getContentPane().setLayout(sensorsPanelLayout);

        //---- sensorList ----
        sensorList.setSelectedIndex(0);
        sensorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sensorList.setVisibleRowCount(6);
        sensorsScrollPane.setViewportView(sensorList);

        // The list's scroll pane fills cell (0,0); the Add button sits in column 1, anchored NORTH
        // so it stays level with the top of the list.
        sensorsPanel.getContentPane().add(sensorsScrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                                    new Insets(8, 8, 8, 8), 0, 0));

        //---- addButton ----
        addButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Add"));
        addButton.setToolTipText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.jButtonAdd.toolTipText"));
        sensorsPanel.getContentPane().add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D,
                                                                            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                                                            new Insets(8, 3, 8, 8), 0, 0));
        mainPanel.add(sensorsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                           new Insets(14, 14, 14, 14), 0, 0));

        //======== alarmsPanel ========

        GridBagLayout alarmsPanelLayout = new GridBagLayout();
        // Same two-column shape as the sensors panel, but with a 50-pixel first row for the
        // shorter alarm list.
        alarmsPanelLayout.columnWidths = new int[] {347, 75, 0};
        alarmsPanelLayout.rowHeights = new int[] {50, 0};
        alarmsPanelLayout.columnWeights = new double[] {1.0D, 0.0D, 1.0E-4D};
        alarmsPanelLayout.rowWeights = new double[] {0.0D, 1.0E-4D};
        alarmsPanel.getContentPane().setLayout(alarmsPanelLayout);

        //---- alarmList ----

        alarmList.setSelectedIndex(0);
        alarmList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        alarmList.setVisibleRowCount(4);
        alarmsScrollPane.setViewportView(alarmList);

        alarmsPanel.getContentPane().add(alarmsScrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                                                  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                                  new Insets(8, 8, 8, 8), 0, 0));

        //======== alarmButtonsPanel ========

        alarmButtonsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) alarmButtonsPanel.getLayout()).columnWidths = new int[] {85, 0};
        ((GridBagLayout) alarmButtonsPanel.getLayout()).rowHeights = new int[] {40, 0, 0};
        ((GridBagLayout) alarmButtonsPanel.getLayout()).columnWeights = new double[] {0.0D, 1.0E-4D};
        ((GridBagLayout) alarmButtonsPanel.getLayout()).rowWeights = new double[] {0.0D, 0.0D, 1.0E-4D};

        //---- editButton ----
        editButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Edit"));
        editButton.setToolTipText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.jButtonEdit.toolTipText"));
        // Edit and Remove share one column; Edit is anchored NORTH in the 40-pixel first row and
        // Remove SOUTH in the row below.
        alarmButtonsPanel.add(editButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                                 GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                                                 new Insets(0, 0, 5, 0), 0, 0));

        //---- removeButton ----
        removeButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Remove"));
        removeButton.setToolTipText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.jButtonRemove.toolTipText"));
        alarmButtonsPanel.add(removeButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
                                                                   GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                                                                   new Insets(0, 0, 0, 0), 0, 0));

        alarmsPanel.getContentPane().add(alarmButtonsPanel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D,
                                                                                   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                                   new Insets(8, 3, 8, 8), 0, 0));
        mainPanel.add(alarmsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
                                                          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                          new Insets(0, 14, 0, 14), 0, 0));


        //======== relayPanel ========
        relayPanel.setBorder(null);

        GridBagLayout relayPanelLayout = new GridBagLayout();
        // Two weighted columns: relay contacts on the left (213 wide) and pulse width on the right
        // (284 wide).
        relayPanelLayout.columnWidths = new int[] {213, 284, 0};
        relayPanelLayout.rowHeights = new int[] {137, 0};
        relayPanelLayout.columnWeights = new double[] {1.0D, 1.0D, 1.0E-4D};
        relayPanelLayout.rowWeights = new double[] {0.0D, 1.0E-4D};
        relayPanel.getContentPane().setLayout(relayPanelLayout);

        //======== relayContactsPanel ========
        relayContactsPanel.setBorder(new TitledBorder(new EtchedBorder(),
                                                      alarmsu30dialogBundle.getString("AlarmsU30Dialog.Relay.Contacts"), TitledBorder.LEADING, TitledBorder.TOP));
        relayContactsPanel.setLayout(new FlowLayout());

        //======== relayRadioPanel ========
        relayRadioPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) relayRadioPanel.getLayout()).rowHeights = new int[] {26, 22, 0};

        //---- normallyOpenButton ----
        normallyOpenButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Normally.Open"));
        // Normally open is the starting choice; it stays selected unless the logger's default
        // relay state is read successfully below.
        normallyOpenButton.setSelected(true);
        relayRadioPanel.add(normallyOpenButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                       new Insets(0, 0, 5, 0), 0, 0));

        //---- normallyClosedButton ----
        normallyClosedButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Normally.Closed"));
        relayRadioPanel.add(normallyClosedButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
                                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                         new Insets(0, 0, 5, 0), 0, 0));

        //---- closeRelayButton ----
        closeRelayButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Close.Relay"));
        closeRelayButton.setToolTipText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.jButtonTestSetAlarm.toolTipText"));
        // Third row under the two radio buttons, with 3 pixels of internal padding each way.
        relayRadioPanel.add(closeRelayButton, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
                                                                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                                     new Insets(0, 0, 0, 0), 3, 3));

        relayContactsPanel.add(relayRadioPanel);

        relayPanel.getContentPane().add(relayContactsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                                                   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                                   new Insets(8, 8, 8, 8), 0, 0));

        //======== pulseWidthPanel ========
        pulseWidthPanel.setBorder(new TitledBorder(new EtchedBorder(),
                                                   alarmsu30dialogBundle.getString("AlarmsU30Dialog.Relay.Pulse.Width"), TitledBorder.LEADING, TitledBorder.TOP));
        pulseWidthPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) pulseWidthPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
        ((GridBagLayout) pulseWidthPanel.getLayout()).rowHeights = new int[] {58, 27, 0};
        ((GridBagLayout) pulseWidthPanel.getLayout()).columnWeights = new double[] {1.0D, 1.0D, 1.0E-4D};
        ((GridBagLayout) pulseWidthPanel.getLayout()).rowWeights = new double[] {0.0D, 0.0D, 1.0E-4D};

        //---- pulseWidthLabel ----
        pulseWidthLabel.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Pulse.Width.in.Counts"));
        pulseWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pulseWidthLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        // Label in column 0 anchored EAST and the field in column 1, so the label text sits right
        // up against the field.
        pulseWidthPanel.add(pulseWidthLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                                    new Insets(0, 3, 5, 5), 0, 0));

        //---- pulseWidthField ----
        pulseWidthField.setColumns(7);
        pulseWidthField.setHorizontalAlignment(SwingConstants.RIGHT);
        pulseWidthPanel.add(pulseWidthField, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D,
                                                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                    new Insets(0, 0, 5, 0), 0, 0));

        //---- alarmActionNoteLabel ----
        alarmActionNoteLabel.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.For.alarm.action.only"));
        // gridwidth 2 lets the note span both the label and field columns in row 1.
        pulseWidthPanel.add(alarmActionNoteLabel, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D,
                                                                         GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                                         new Insets(0, 6, 0, 6), 0, 0));

        relayPanel.getContentPane().add(pulseWidthPanel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D,
                                                                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                                new Insets(8, 3, 8, 8), 0, 0));

        mainPanel.add(relayPanel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
                                                         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                         new Insets(14, 14, 14, 14), 0, 0));

        // The main panel takes row 0 of the content pane; the bottom panel is added to row 1
        // further down.
        getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                               GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                               new Insets(0, 0, 0, 0), 0, 0));

        //======== bottomPanel ========

        bottomPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) bottomPanel.getLayout()).columnWidths = new int[] {29, 275, 35, 54, 0};
        ((GridBagLayout) bottomPanel.getLayout()).rowHeights = new int[] {34, 0};
        ((GridBagLayout) bottomPanel.getLayout()).columnWeights = new double[] {0.0D, 1.0D, 0.0D, 0.0D, 1.0E-4D};
        ((GridBagLayout) bottomPanel.getLayout()).rowWeights = new double[] {0.0D, 1.0E-4D};

        //---- helpButton ----
        helpButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Help"));
        bottomPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                           new Insets(0, 5, 0, 5), 0, 0));

        //---- cancelButton ----
        cancelButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Cancel"));
        cancelButton.setToolTipText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.jButtonCancel.toolTipText"));
        bottomPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D,
                                                             GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                             new Insets(0, 0, 0, 5), 0, 0));

        //---- okButton ----
        okButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.OK"));
        okButton.setToolTipText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.jButtonOK.toolTipText"));
        okButton.setSelectedIcon(null);

        bottomPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D,
                                                         GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
                                                                 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                 new Insets(6, 8, 8, 8), 0, 0));

        // Sizes the dialog from the layouts while the lists are still the empty placeholders, then
        // centres it on the owner.
        pack();
        setLocationRelativeTo(getOwner());

        //---- alarmsButtonGroup ----
        ButtonGroup alarmsButtonGroup = new ButtonGroup();
        // The group makes the two radio buttons exclusive, so selecting one in the relay-state
        // block below clears the other.
        alarmsButtonGroup.add(normallyOpenButton);
        alarmsButtonGroup.add(normallyClosedButton);

        // read the channels and their alarm configurations from the logger
        ArrayList channels = null;
        try{
            // The same channel list is read for alarm configurations. If either call throws
            // OException, the user sees the offline message and construction continues with
            // whatever channels holds.
            channels = logger.getChannelsFromLogger();
            logger.readAlarmConfigurations(channels);
        } catch (OException e) {
             JOptionPane.showMessageDialog(this, alarmsu30dialogBundle.getString("AlarmsU30Dialog.channels.off.line"));
        }

        // This Vector is the data both for sensorList and for the write loop in applyAndClose.
        sensors = logger.convertOChannelList(channels);
        //get the resources
        sensorsPanel.setTitleText( alarmsu30dialogBundle.getString("sensors"));
        alarmsPanel.setTitleText(alarmsu30dialogBundle.getString("alarms.title"));
        relayPanel.setTitleText(alarmsu30dialogBundle.getString("relay.settings"));
        // listen for button presses
        helpButton.addActionListener(new AlarmsU30DialogHelpListener(this));
        // Each listener is constructed with this dialog and registered on its own button.
        cancelButton.addActionListener(new AlarmsU30DialogDismissListener(this));
        okButton.addActionListener(new AlarmsU30DialogSaveListener(this));
        addButton.addActionListener(new AlarmsU30DialogAddListener(this));
        editButton.addActionListener(new AlarmsU30DialogEditListener(this));
        removeButton.addActionListener(new AlarmsU30DialogRemoveListener(this));
        closeRelayButton.addActionListener(new AlarmsU30ActionListener(this));
        // update the Dialog
        sensorList = new JList(sensors);
        sensorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sensorList.setVisibleRowCount(6);
        sensorList.addListSelectionListener(new AlarmsU30SelectionListener(this));
        sensorsScrollPane.setViewportView(sensorList);
        // With at least one sensor, the first is selected and its alarms are shown. With none, the
        // alarm list stays empty and updateButtons disables Add, Edit and Remove.
        if (sensorList.getModel().getSize() > 0) {
            sensorList.setSelectedIndex(0);
            showAlarmsFor((SensorItem)sensors.get(sensorList.getSelectedIndex()));
        }
        updateButtons();
        // On Macintosh, the help button shows icons instead of text, with separate rollover and
        // pressed images loaded as system resources, and no border.
        if (OnsetSystem.isMacintosh()) {
            helpButton.setText("");
            helpButton.setIcon(new ImageIcon(this.getToolkit().getImage(
                    ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setRolloverIcon(new ImageIcon(this.getToolkit().getImage(
                    ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton.setPressedIcon(new ImageIcon(this.getToolkit().getImage(
                    ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton.setBorderPainted(false);
        }
        // set up contact position and pulse width
        if (logger.writeGetDefaultRelayStateCommand()) {
            if (logger.isDefaultRelayNormallyOpen()) {
                normallyOpenButton.setSelected(true);
            } else {
                normallyClosedButton.setSelected(true);
            }

            pulseWidthField.setText(String.valueOf(logger.getPulseWidth()));
        }
    }

    /**
     * Runs the full constructor, including the device reads, and then overwrites loggingInterval,
     * so the edit dialogs get the caller's value instead of the logger's.
     */
    public AlarmsU30Dialog (MilebexFrame frame, double loggingInterval){
        this(frame);
        this.loggingInterval = loggingInterval;
    }


    /**
     * Both listener methods have empty bodies, so any event delivered to them changes nothing.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    @Override
    public void stateChanged(ChangeEvent evt) {
    }

    /**
     * Sends the help page path and the context identifier defined below to the frame's web help.
     */
    final void showHelp(){
        frame.showWebHelp(this.getHelpWebPage(), this.getCshIdentifier());
    }
    /**
     * Closes the dialog without writing anything; alarms added, edited or removed stay only in the
     * in-memory lists.
     */
    final void cancel(){
        dispose();
    }
    /**
     * The dialog is disposed first and the writes follow, so any error message uses the disposed
     * dialog as its parent. Steps run in a fixed order: clear the definitions, send each sensor's
     * alarms, then the relay state, then the pulse width. A failure at any step shows a message
     * and the later steps still run.
     */
    final void applyAndClose(){
        //if OK
        this.dispose();      // close the dialog
        // clear the current Alarm configurations on the U30
        if (logger.deleteAlarmDefinitions()) {
            // The boolean returned by deleteAlarmDefinitions decides whether this clearing message
            // is shown.
            JOptionPane.showMessageDialog(this, alarmsu30dialogBundle.getString("AlarmsU30Dialog.error.clearing.alarm.configurations.on.u30"));
        }
        // write the alarm configurations to the U30
        Vector sensors = this.sensors;
        // Each sensor is visited, and each non-null alarm gets one setAlarmDefinition call. For
        // example, sensors holding 2, 0 and 1 alarms produce three writes, while null or empty
        // alarm Vectors produce none.
        for (Iterator iter = sensors.iterator(); iter.hasNext();) {
            SensorItem currentSensor = (SensorItem) iter.next();
            // Only sensors which have alarms defined should attempt to send to the U30
            Vector alarmList = currentSensor.getAlarmsForThisSensor();
            if (alarmList != null && alarmList.size()> 0){
                for (Iterator iter1 = currentSensor.getAlarmsForThisSensor().iterator(); iter1.hasNext();) {
                     AlarmItem currentAlarm = (AlarmItem) iter1.next();
                     if (currentAlarm != null) {
                         // The byte payload for one alarm comes from the AlarmItem itself, and
                         // each setAlarmDefinition call carries one such array.
                         byte[] value = currentAlarm.getLoggerAlarmsArray();
                         if (logger.setAlarmDefinition(value)) {
                              JOptionPane.showMessageDialog(this, alarmsu30dialogBundle.getString("AlarmsU30Dialog.error.sending.alarm.configuration.to.u30"));
                         }
                     }
                }
            }
         }
        // Sends true when Normally Open is selected and false for Normally Closed; a false return
        // shows the relay-state error.
        if (!logger.writeSetDefaultRelayStateCommand(normallyOpenButton.isSelected())) {
            JOptionPane.showMessageDialog(this, alarmsu30dialogBundle.getString("AlarmsU30Dialog.error.sending.default.relay.state.to.u30"));
        }

        // The field text is parsed as a Long. An empty or non-numeric value shows the pulse width
        // error message here, after the alarm definitions and relay state have already been sent.
        try {
            // For example, the text "50" is sent as 50L.
            if (!logger.writeSetRelayPulseWidthCommand(Long.valueOf(pulseWidthField.getText()))) {
                JOptionPane.showMessageDialog(this, alarmsu30dialogBundle.getString("AlarmsU30Dialog.error.sending.relay.pulse.width.to.u30"));
            }
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, alarmsu30dialogBundle.getString("AlarmsU30Dialog.error.sending.relay.pulse.width.to.u30"));
        }
    }

    /**
     * Precondition: a sensor is selected, since updateButtons enables Add only then. The new alarm
     * is kept only if the edit dialog reports confirmed. It is then appended to the sensor's
     * Vector and to the logger's alarm list, and the shown list is rebuilt with the new alarm
     * selected.
     */
    final void addAlarm(){
       //if addbutton
       // create new alarm item; its slot number follows the alarms already listed
        SensorItem alarmSensor = (SensorItem)sensorList.getSelectedValue();
        // The slot number is one more than the number of alarms shown; with two alarms listed, the
        // new item gets slot 3.
        int slot = alarmList.getModel().getSize();
        AlarmItem item = new AlarmItem(null,alarmSensor, slot + 1);
        // set up the edit dialog and show it
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        AlarmsU30EditDialog alarmsDialog = new AlarmsU30EditDialog(frame, this, true, item ,alarmSensor, loggingInterval);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        alarmsDialog.setVisible(true);

        if (alarmsDialog.confirmed) {
        // add the current alarm to the global alarmList for this channel
        //get the sensor at the selected index
            SensorItem sensor = (SensorItem)this.sensorList.getModel().getElementAt(sensorList.getSelectedIndex());
            Vector sensorAlarms = sensor.getAlarmsForThisSensor();
            // A sensor with no alarm Vector yet gets a new one, and setAlarmsForThisSensor stores
            // it back so that showAlarmsFor and applyAndClose see the new alarm.
            if (sensorAlarms == null) {
                sensorAlarms = new Vector();
            }
            sensorAlarms.add(item);
            sensor.setAlarmsForThisSensor(sensorAlarms);
            // The same item also goes into the logger's alarm list, keeping that list in step with
            // the per-sensor Vectors.
            Vector l = logger.getAlarmList();
            l.add(item);
            //update the model
            DefaultListModel alarmModel = new DefaultListModel();
            // set up and display list of alarms for the selected channel
            for (Iterator iter = sensorAlarms.iterator(); iter.hasNext();) {
                AlarmItem element = (AlarmItem)iter.next();
                alarmModel.addElement(element);
            }
            alarmList = new JList(alarmModel);
            alarmsScrollPane.setViewportView(alarmList);
            //update the selection index
            int elementSelected = alarmList.getModel().getSize() -1;
            alarmList.setSelectedIndex(elementSelected);

            repaint();
        }
        updateButtons();
    }

    /**
     * Precondition: an alarm is selected, since Edit is enabled only when the alarm list index is
     * at least 0. The selected AlarmItem object itself is passed to the edit dialog. On confirm,
     * its match in the sensor Vector and in the logger list is moved to the end, and the shown row
     * is moved to the end and selected.
     */
    final void editAlarm(){
        SensorItem alarmSensor = (SensorItem)sensorList.getSelectedValue();
        AlarmItem selectedAlarm  = (AlarmItem)alarmList.getModel().getElementAt(alarmList.getSelectedIndex());
        // set up the edit dialog and show it
        this.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
        AlarmsU30EditDialog alarmsDialog = new AlarmsU30EditDialog(frame, this, true, selectedAlarm ,alarmSensor, loggingInterval);

        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        alarmsDialog.setVisible(true);
        // read the data back out of the dialog
        if (alarmsDialog.confirmed) {
          // get the sensor at the selected index
          SensorItem sensor = (SensorItem)this.sensorList.getModel().getElementAt(sensorList.getSelectedIndex());
          AlarmItem selectedModifiedAlarm = (AlarmItem)alarmList.getModel().getElementAt(alarmList.getSelectedIndex());
          // need to edit the alarm in internal list
          Vector sensorAlarms = sensor.getAlarmsForThisSensor();
          for (Iterator iter=sensorAlarms.iterator(); iter.hasNext();){
                AlarmItem element = (AlarmItem)iter.next();
                // An element matches only when both its serial number and its slot number equal
                // those of the selected alarm; the first match ends the search.
                if (element.getSerialNumber()== selectedModifiedAlarm.getSerialNumber()
                                         && element.getSlotNumber() == selectedModifiedAlarm.getSlotNumber())
                    {
                        //replace the element
                        sensorAlarms.removeElement(element);
                        // Removing and re-adding the element moves it to the end of the Vector,
                        // the same order change made in the shown list below. The break right
                        // after stops the loop before the iterator is used again on the changed
                        // Vector, which would otherwise throw ConcurrentModificationException.
                        sensorAlarms.addElement(element);
                        break;
                }
          }
          // also need to update logger alarm list
          Vector l = logger.getAlarmList();
          for(Iterator iter = l.iterator(); iter.hasNext();){
              AlarmItem element = (AlarmItem)iter.next();
              if (element.getSerialNumber()== selectedModifiedAlarm.getSerialNumber()
                                       && element.getSlotNumber() == selectedModifiedAlarm.getSlotNumber()){
                  // Same move-to-end step for the logger's list, with the same break before the
                  // iterator advances.
                  l.removeElement(element);
                  l.addElement(element);
                  break;
              }
          }
          //update the model
          DefaultListModel model = (DefaultListModel)alarmList.getModel();
          model.removeElement((AlarmItem)alarmList.getModel().getElementAt(alarmList.getSelectedIndex()));
          // add the edited alarm to the end of the list
          model.addElement(selectedAlarm);
          // set the selection
          alarmList.setSelectedIndex(alarmList.getModel().getSize()-1);
          repaint();
          alarmsScrollPane.setViewportView(alarmList);
       }
       updateButtons();
    }

     /**
      * Runs only when a sensor and an alarm are both selected. The first element equal to the
      * selected alarm is removed from the sensor's Vector and from the logger's list, then the
      * list is rebuilt by showAlarmsFor and its last row is selected.
      */
     final void removeAlarm(){
            //if remove
            if (sensorList.getSelectedIndex() != -1 && alarmList.getSelectedIndex() != -1){
                // get the selected channel
                SensorItem sensor = (SensorItem)this.sensorList.getModel().getElementAt(sensorList.getSelectedIndex());
                AlarmItem selectedAlarm = (AlarmItem)alarmList.getModel().getElementAt(alarmList.getSelectedIndex());
                // remove the alarm from the internal Alarm list
                Vector sensorAlarms = sensor.getAlarmsForThisSensor();
                for (Iterator iter = sensorAlarms.iterator(); iter.hasNext();) {
                    AlarmItem element = (AlarmItem) iter.next();
                    if (element.equals(selectedAlarm)){
                        // break straight after removeElement keeps the iterator from advancing
                        // over the changed Vector, where it would throw
                        // ConcurrentModificationException.
                        sensorAlarms.removeElement(element);
                        break;
                    }
                }
                // also need to update logger alarm list
                Vector l = logger.getAlarmList();

                for (Iterator iter = l.iterator(); iter.hasNext();) {
                    AlarmItem element = (AlarmItem) iter.next();

                    if (element.equals(selectedAlarm)) {
                        l.removeElement(element);
                        break;
                    }
                }

                //dismiss the model; create a new model and pass it to the alarmList
                showAlarmsFor(sensor);
                //update the list selection
                int elementSelected =  alarmList.getModel().getSize()-1;
                // After removing a sensor's only alarm the size is 0 and the index is -1, so
                // nothing is selected and updateButtons turns Edit and Remove off.
                if ( elementSelected >=0)
                    alarmList.setSelectedIndex(elementSelected);
            }
            // These run even when the guard above skipped the removal, so the view and the button
            // states are always refreshed.
            repaint();
            alarmsScrollPane.setViewportView(alarmList);
            updateButtons();
    }

     /**
      * The button's text holds the state. From its initial label, a press sends false and switches
      * the text to the open-relay label; the next press sends true and restores the close label.
      * The comparison needs the text to equal the bundle string exactly.
      */
     final void toggleRelay() {
            //if close relay
            if (closeRelayButton.getText().equals(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Close.Relay"))) {
               logger.writePerformRelayActionCommand(false);
                //switch the button name
                closeRelayButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.open.relay"));
            } else {// button text is open-relay
                logger.writePerformRelayActionCommand(true);
                //switch back the button name
                closeRelayButton.setText(alarmsu30dialogBundle.getString("AlarmsU30Dialog.Close.Relay"));
            }
    }

    /**
     * The list's selected index is used directly as an index into sensors, which holds because
     * sensorList was built over that same Vector.
     */
    final void sensorSelectionChanged(){
            // get the sensor at the selected index
         showAlarmsFor((SensorItem)sensors.get(sensorList.getSelectedIndex()));
     // update add,edit,remove button status
         updateButtons();
    }

    /**
     * Three outcomes: a null alarm Vector or an empty one gives a new empty JList. Otherwise a
     * DefaultListModel gets every alarm in order, after each alarm's measurement is set to the
     * preferred unit. The first row is selected, three rows show, and a selection listener is
     * added to sensorList.
     */
    private void showAlarmsFor(SensorItem sensor){
        if (sensor.getAlarmsForThisSensor() != null){
        if ( sensor.getAlarmsForThisSensor().size() > 0) {
            DefaultListModel alarmsModel = new DefaultListModel();
               for (Iterator iter = sensor.getAlarmsForThisSensor().iterator(); iter.hasNext(); ) {
                   AlarmItem element = (AlarmItem)iter.next();
                   // need to make sure the preferred units are appropriately set
                    SensorItem s = element.getAlarmSensor();
                   //set the units index according to the preferred units
                   OMeasurementH21 m = s.getMeasurementObject();
                   int usIndex = m.getPrefUSUnitIndex();
                   int siIndex = m.getPrefSIUnitIndex();
                   // When useUSUnits is true the measurement's preferred US unit index is used;
                   // otherwise its preferred SI index.
                   int unitIndex = useUSUnits ? usIndex : siIndex;
                   m.setUnitIndex(unitIndex);
                   // Set before the element is added, so the list shows each alarm in the chosen
                   // unit system.
                   element.setUseUSUnits(useUSUnits);//set this for display purpose
                   // add current element
                   alarmsModel.addElement(element);

                  }
                    alarmList = new JList(alarmsModel);
                    // Selecting the first alarm means updateButtons, which runs next in every
                    // caller, enables Edit and Remove.
                    alarmList.setSelectedIndex(0);
                    alarmList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    alarmList.setVisibleRowCount(3);
                    sensorList.addListSelectionListener(new AlarmsU30DialogSelectionListener(this));
                    alarmsScrollPane.setViewportView(alarmList);
         } else {
                   //else display empty list (which is the default list anyway)
                   alarmList = new JList();
         }
          alarmsScrollPane.setViewportView(alarmList);
        } else {
         alarmList = new JList();
         alarmsScrollPane.setViewportView(alarmList);
        }
    }

    /**
     * Static method with an empty body; calling it changes no state.
     */
    static void resetSelection(){
        // Nothing to reset
    }

    /**
     * The path's three segments are joined with the platform's file separator, so the result uses
     * '/' or '\' depending on the system.
     */
    public String getHelpWebPage() {
         String slash = System.getProperty("file.separator");
        return "HOBOware"+ slash + "CSH"+slash+ "csh-alarms-pointer.htm";
    }

    /**
     * Fixed context-sensitive help identifier; showHelp passes it along with the page path.
     */
    public String getCshIdentifier(){
        return "Alarms_Generic";
    }
    // Need to enable/disable the buttons based onthe status of the
    // corresponding lists
    private void updateButtons(){
        // With sensors present and one selected, Add is on, and Edit and Remove follow whether an
        // alarm is selected. If no sensor is selected (index -1), the three buttons keep their
        // previous state. With no sensors at all, all three are disabled.
        if (sensors.size()>0){
            int selectedSensor =  sensorList.getSelectedIndex();
            if (selectedSensor >= 0){
                addButton.setEnabled(true);
                int selectedAlarm = alarmList.getSelectedIndex();
                if (selectedAlarm >= 0) {
                    editButton.setEnabled(true);
                    removeButton.setEnabled(true);
                } else {
                  //selected alarm = -1
                  editButton.setEnabled(false);
                  removeButton.setEnabled(false);
                }
             }
        } else {
            //disable all buttons
            addButton.setEnabled(false);
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

}
