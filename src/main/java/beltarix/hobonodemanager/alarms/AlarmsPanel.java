/*
 * Builds a two-tab Swing panel for the alarms of the current deployment. One tab is a filterable,
 * sortable sensor-alarm table and the other holds the missing-node, heartbeat and battery rows; a
 * collapsible alarm-log table sits below both. setController and setParentContainer must be called
 * before dataToForm, which loads the static lookup lists, the log rows, the sensor rows, the
 * filter combos and the system rows, in that order. Most sensor-table cells hold the Alarms object
 * itself, so renderers, comparators and the click handler read its fields. Edits pass through
 * AlarmEditorDialog and end with notifications to the management object and AlarmChangeObservable.
 * Slow work runs on helper threads behind ProgressPanel, and table changes are posted back with
 * SwingUtilities.invokeLater.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.utilities.HoverMouseAdapter;

import BrinoRia.OnsetCEMBServer;

import com.onset.cosmos.persistence.pojos.AlarmActionTypes;
import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Status.STATUS;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.DateTimeHelper;

import beltarix.hobonodemanager.AlarmChangeObject;
import beltarix.hobonodemanager.AlarmChangeObject.ALARM_CHANGE_EVENTS;
import beltarix.hobonodemanager.AlarmChangeObservable;
import beltarix.hobonodemanager.DeploymentChangeObject;
import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.hobonodemanager.BeltarixManagerDialog;
import beltarix.hobonodemanager.alarms.renderers.AlarmLogTimeRenderer;
import beltarix.hobonodemanager.alarms.renderers.AlarmStateFilterRenderer;
import beltarix.hobonodemanager.alarms.renderers.NodeTypeListCellRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmCheckRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmDeviceLabelRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmEditRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmLabelRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmLimitRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmMeasTypeRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmModifierRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmRemoveRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmStateRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmToggleRenderer;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * Alarms panel for both sensor and system alarms.
 */
public class AlarmsPanel extends javax.swing.JPanel {

    // Static stuff
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    /**
     * Preference node read for the log-panel visibility, the three default actions and recipients,
     * and the missing-node interval. It is also handed to the limit renderer. Because it is
     * static, every instance reads the same node.
     */
    protected static Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);


    /**
     * Shared by all instances. getLogger exposes it so that helper classes can log under this
     * class's name.
     */
    protected static Logger log = Logger.getLogger(AlarmsPanel.class);

    // The list of sound files shared with the sound panel.
    private static ArrayList soundFiles = null;


    // The number of pixels per row used for the alarm log table and its size calculation.
    private static int rowHeight = 25;

    // An array of column header strings for the sensor alarms table.
    private String[] columnHeaders;

    // The dialog which houses this panel.
    public JFrame parentContainer = null;

    // The alarm controller that provides access to the deployment manager.
    AlarmsController controller;

    // The heartbeat alarm for the deployment.
    Alarms heartbeatAlarm;
    // The missing node alarm for the deployment.
    Alarms missingAlarm;

    /**
     * The battery alarms of the deployment, edited together as one system alarm.
     */
    List batteryAlarms;

    // Observes changes to alarms in the current deployment.
    private AlarmTrippedObserver alarmsObserver;

    // Observes new devices being added to the current deployment.
    private DeploymentChangeObserverNewDevice newDeviceObserver;

    // A lock object shared with the alarm editor dialogs while saving.
    Object saveLock = new Object();

    /**
     * The list of alarm types retrieved from the database.
     */
    private static List alarmTypes = null;

    /**
     * The list of alarm action types retrieved from the database and used by the alarm editing UI.
     */
    private static List alarmActionTypes = null;

    /**
     * The list of alarm condition modifiers retrieved from the database.
     */
    private static List alarmConditionModifiers = null;

    /**
     * Tracks the row of the sensor alarm table cell the mouse hovers over.
     */
    public static int mouseInRow;
    /**
     * Tracks the column of the sensor alarm table cell the mouse hovers over.
     */
    public static int mouseInColumn;

    /**
     * We limit the number of alarm logs to display.
     */
    public static final int PER_ALARM_LOG_LIMIT = 50;

    /**
     * Icon cache indexed 0 for TRIPPED, 1 for UNTRIPPED and 2 for INACTIVE, the same mapping
     * getIcon uses. NOT_SUPPORTED has no slot. A slot stays null if createIcon fails to load its
     * image.
     */
    private static Icon[] stateIcons = new Icon[3];

    static {
        // Runs once at class load. createIcon returns null on a missing resource instead of
        // throwing, so class initialisation continues with an empty slot.
        stateIcons[0] = createIcon(ALARM_STATE.TRIPPED);
        stateIcons[1] = createIcon(ALARM_STATE.UNTRIPPED);
        stateIcons[2] = createIcon(ALARM_STATE.INACTIVE);

    }


    /**
     * Loaded from the same base name as resourceBundle. It supplies the on/off tooltips and the
     * remove-confirmation strings.
     */
    static protected ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");


    // System alarm identifiers
    public static final int HEARTBEAT = 0;
    public static final int MISSED_CONNECTION = 1;

    // Column identifiers for the sensor alarms table
    public static final int CHECK_COL = 0;
    /**
     * Model column indices of the sensor table. addSensorAlarmRow's switch, updateObjectsInTable
     * and the constructor's header array all assume this order, so adding or moving a column means
     * changing all of them together. The click handler converts view indices to these model
     * indices, so user column reordering does not break it.
     */
    public static final int STATUS_COL = 1;
    public static final int DEVICE_LABEL_COL = 2;
    public static final int LABEL_COL = 3;
    public static final int MEASUREMENT_COL = 4;
    public static final int MODIFIER_COL = 5;
    public static final int LIMITS_COL = 6;
    public static final int ON_OFF_COL = 7;
    public static final int EDIT_COL = 8;
    public static final int REMOVE_COL = 9;

    // Column identifiers for the sensor alarm logs table
    public static final int TIME_COL = 0;
    /**
     * These index the log table, not the sensor table. TIME_COL reuses the value 0 of CHECK_COL
     * for a different table.
     */
    public static final int REASON_COL = 1;
    public static final int DELETE_COL = 2;

    // Components
    private JTabbedPane tabbedPane;
    private JPanel sensorPanel;
    private JPanel addAlarmPanel;
    private JButton addAlarmButton;
    private JPanel filterPanel;
    private JLabel alarmStatesLabel;
    private JComboBox alarmStatesCombo;
    private JLabel measurementsLabel;
    private JComboBox measurementsCombo;
    private JLabel devicesLabel;
    private JComboBox devicesCombo;
    private JScrollPane sensorScrollPane;
    /**
     * Package-visible so that the listener, thread and runnable helpers built with this panel can
     * reach it.
     */
    JXTable sensorTable;
    private JPanel sensorButtonsPanel;
    private JPanel sensorActionsPanel;
    JButton selectAllButton;
    JButton selectNoneButton;
    private JSeparator actionSeparator;
    private JButton removeButton;
    JButton copyButton;
    JButton moreActionsButton;
    private JPanel spacerPanel;
    private JPanel systemPanel;
    private JPanel systemAlarmsPanel;
    private JPanel systemHeaderPanel;
    private JLabel systemHeaderLabel1;
    private JPanel headerSpacer;
    private JLabel headerLabel3;
    private JLabel headerLabel4;
    private JPanel trippedPanel;
    JLabel missingIcon;
    private JLabel missingTitleLabel;
    private JLabel missingDescLabel;
    private JLabel missingValueLabel;
    JCheckBox missingCheck;
    private JButton editMissingButton;
    private JPanel heartbeatPanel;
    JLabel heartbeatIcon;
    private JLabel heartbeatLabel;
    private JLabel heartbeatDescLabel;
    private JLabel heartbeatIntervalLabel;
    private JLabel heartbeatLabel3;
    private JLabel heartbeatStartLabel;
    JCheckBox heartbeatCheck;
    private JButton editHeartbeatButton;
    private JPanel batteryPanel;
    JLabel batteryIcon;
    private JLabel batteryLabel;
    private JLabel batteryDescLabel;
    private JLabel batteryThresholdLabel;
    private JLabel batteryLabel3;
    private JLabel nodeRouterLabel;
    JCheckBox batteryCheck;
    private JButton editBatteryButton;
    private JPanel bottomPanel;
    private JPanel logButtonsPanel;
    private JButton toggleLogButton;
    JButton clearLogButton;
    private JPanel logSpacer;
    private JPanel alarmLogPanel;
    private JScrollPane alarmLogScrollPane;
    /**
     * Its model holds a Calendar in TIME_COL, the reason in REASON_COL and the AlarmLogs object in
     * DELETE_COL. Deletion and per-alarm matching read that object back from DELETE_COL.
     */
    JXTable alarmLogTable;
    /**
     * Shown under moreActionsButton by buttonMoreActionsActionPerformed. It holds enable, disable
     * and apply-default-actions items, which act on the checked alarms.
     */
    JPopupMenu sensorPopupMenu;
    private JMenuItem enableMenuItem;
    private JMenuItem disableMenuItem;
    private JMenuItem applyDefaultsMenuItem;
    JPopupMenu copyPopupMenu;
    private JMenuItem copyToSelectedItem;
    private JMenuItem copyToTypeItem;
    private JMenuItem copyToTypeLabelItem;


    /**
     * Setup order matters. initComponents creates the components and models. The column
     * identifiers are then replaced before any renderer is installed, because replacing
     * identifiers on a DefaultTableModel fires a structure change that makes the table rebuild its
     * columns and drop renderers set earlier. Widths, sorters, listeners and the two observers
     * follow.
     */
    public AlarmsPanel() {
        initComponents();

        // Flat look for the action buttons and check boxes
        for (AbstractButton button : new AbstractButton[]{selectAllButton, selectNoneButton, removeButton, copyButton, moreActionsButton, toggleLogButton, editMissingButton, editHeartbeatButton, missingCheck, heartbeatCheck, batteryCheck, editBatteryButton}) {
            // Removes button chrome so the action buttons, edit buttons and check boxes draw as
            // flat icons with text on the panel background.
            button.setBorderPainted(false);
            button.setFocusPainted(false);
            button.setContentAreaFilled(false);
            button.setOpaque(false);
        }

        // Size the sensor actions panel to fit its buttons
        int actionsWidth = (selectAllButton.getPreferredSize().width + 8)
                + (selectNoneButton.getPreferredSize().width + 8)
                + (actionSeparator.getPreferredSize().width + 4)
                + (removeButton.getPreferredSize().width + 8)
                + (copyButton.getPreferredSize().width + 8)
                + (moreActionsButton.getPreferredSize().width + 8);
        // The width is each button's preferred width plus 8 px, plus the separator plus 4 px. For
        // example, five 60 px buttons and a 2 px separator give 5×68 + 6 = 346. Setting preferred,
        // current, minimum and maximum to the same size stops GridBagLayout from stretching or
        // squeezing the rounded action strip.
        sensorActionsPanel.setPreferredSize(new Dimension(actionsWidth, sensorActionsPanel.getPreferredSize().height));
        sensorActionsPanel.setSize(sensorActionsPanel.getPreferredSize());
        sensorActionsPanel.setMinimumSize(sensorActionsPanel.getPreferredSize());
        sensorActionsPanel.setMaximumSize(sensorActionsPanel.getPreferredSize());

        // Align the system alarm check boxes and edit buttons with their column headers
        double enableHeaderWidth = headerLabel3.getPreferredSize().getWidth();
        double checkWidth = missingCheck.getPreferredSize().getWidth();
        // The check-box column and its header get the wider of the two widths so the three system
        // rows line up under the header. For example, a 48 px header with a 35 px check box sets
        // 48 px on all three boxes and on the header.
        int enableWidth = (int) Math.max(enableHeaderWidth, checkWidth);
        missingCheck.setPreferredSize(new Dimension(enableWidth, (int) missingCheck.getPreferredSize().getHeight()));
        heartbeatCheck.setPreferredSize(new Dimension(enableWidth, (int) heartbeatCheck.getPreferredSize().getHeight()));
        batteryCheck.setPreferredSize(new Dimension(enableWidth, (int) batteryCheck.getPreferredSize().getHeight()));
        headerLabel3.setPreferredSize(new Dimension(enableWidth, (int) headerLabel3.getPreferredSize().getHeight()));
        double editHeaderWidth = headerLabel4.getPreferredSize().getWidth();
        double editButtonWidth = editMissingButton.getPreferredSize().getWidth();
        // The same alignment is applied to the edit-button column. The width is the larger of the
        // header label and the missing-node edit button, and it is applied to all three edit
        // buttons.
        int editWidth = (int) Math.max(editHeaderWidth, editButtonWidth);
        editMissingButton.setPreferredSize(new Dimension(editWidth, (int) editMissingButton.getPreferredSize().getHeight()));
        editHeartbeatButton.setPreferredSize(new Dimension(editWidth, (int) editHeartbeatButton.getPreferredSize().getHeight()));
        editBatteryButton.setPreferredSize(new Dimension(editWidth, (int) editBatteryButton.getPreferredSize().getHeight()));
        headerLabel4.setPreferredSize(new Dimension(editWidth, (int) headerLabel4.getPreferredSize().getHeight()));

        // Localised headers replace the placeholder names given in initComponents. This must
        // happen before the renderer and width setup below, because the structure change it fires
        // makes the table recreate its columns.
        columnHeaders = new String[]{resourceBundle.getString("select"), resourceBundle.getString("status"),
                resourceBundle.getString("label.device"), resourceBundle.getString("label.sensor"),
                resourceBundle.getString("meas.type"), resourceBundle.getString("direction"),
                resourceBundle.getString("limit.s"), resourceBundle.getString("AlarmsPanel.menuItemEnable.text"),
                resourceBundle.getString("AlarmsPanel.label4.text"),
                resourceBundle.getString("AlarmsPanel.buttonRemove.text")};
        ((DefaultTableModel) sensorTable.getModel()).setColumnIdentifiers(columnHeaders);
        String[] logHeaders = {resourceBundle.getString("time"), resourceBundle.getString("reason"),
                resourceBundle.getString("AlarmsPanel.buttonRemove.text")};
        ((DefaultTableModel) alarmLogTable.getModel()).setColumnIdentifiers(logHeaders);

        // Striped rows on both tables. Cell renderers installed below may paint over the striping.
        sensorTable.setHighlighters(new Highlighter[]{HighlighterFactory.createSimpleStriping()});
        alarmLogTable.setHighlighters(new Highlighter[]{HighlighterFactory.createSimpleStriping()});

        // Renderers and comparators of the sensor alarms table
        sensorTable.getColumnModel().getColumn(CHECK_COL).sizeWidthToFit();
        // The check, edit and remove columns are marked unsortable because their cells hold the
        // whole Alarms object, which has no meaningful order as a checkbox or button.
        sensorTable.getColumnExt(CHECK_COL).setSortable(false);
        sensorTable.getColumnModel().getColumn(CHECK_COL).setCellRenderer(new SensorAlarmCheckRenderer());
        SensorAlarmStateRenderer stateRenderer = new SensorAlarmStateRenderer();
        sensorTable.getColumnModel().getColumn(STATUS_COL).setCellRenderer(stateRenderer);
        sensorTable.getColumnModel().getColumn(DEVICE_LABEL_COL).setCellRenderer(new SensorAlarmDeviceLabelRenderer());
        SensorAlarmLabelRenderer labelRenderer = new SensorAlarmLabelRenderer();
        sensorTable.getColumnModel().getColumn(LABEL_COL).setCellRenderer(labelRenderer);
        sensorTable.getColumnModel().getColumn(MEASUREMENT_COL).setCellRenderer(new SensorAlarmMeasTypeRenderer());
        SensorAlarmModifierRenderer modifierRenderer = new SensorAlarmModifierRenderer();
        sensorTable.getColumnModel().getColumn(MODIFIER_COL).setCellRenderer(modifierRenderer);
        SensorAlarmLimitRenderer limitRenderer = new SensorAlarmLimitRenderer(prefs);
        sensorTable.getColumnModel().getColumn(LIMITS_COL).setCellRenderer(limitRenderer);
        SensorAlarmToggleRenderer toggleRenderer = new SensorAlarmToggleRenderer();
        sensorTable.getColumnModel().getColumn(ON_OFF_COL).sizeWidthToFit();
        sensorTable.getColumnModel().getColumn(ON_OFF_COL).setCellRenderer(toggleRenderer);
        sensorTable.getColumnExt(EDIT_COL).setSortable(false);
        sensorTable.getColumnModel().getColumn(EDIT_COL).setCellRenderer(new SensorAlarmEditRenderer());
        sensorTable.getColumnModel().getColumn(EDIT_COL).sizeWidthToFit();
        sensorTable.getColumnExt(REMOVE_COL).setSortable(false);
        sensorTable.getColumnModel().getColumn(REMOVE_COL).setCellRenderer(new SensorAlarmRemoveRenderer());
        sensorTable.getColumnModel().getColumn(REMOVE_COL).sizeWidthToFit();
        // Several renderers also act as comparators. Their columns store the Alarms object, so
        // sorting has to compare a value derived from it, such as the state or the limit, rather
        // than the object.
        sensorTable.getColumnExt(STATUS_COL).setComparator(stateRenderer);
        sensorTable.getColumnExt(LIMITS_COL).setComparator(limitRenderer);
        sensorTable.getColumnExt(MODIFIER_COL).setComparator(modifierRenderer);
        sensorTable.getColumnExt(ON_OFF_COL).setComparator(toggleRenderer);
        sensorTable.getColumnExt(LABEL_COL).setComparator(labelRenderer);

        // Renderers of the alarm logs table
        alarmLogTable.getColumnModel().getColumn(TIME_COL).setCellRenderer(new AlarmLogTimeRenderer());
        alarmLogTable.getColumnExt(DELETE_COL).setSortable(false);
        alarmLogTable.getColumnModel().getColumn(DELETE_COL).setCellRenderer(new SensorAlarmRemoveRenderer());

        // Fit the narrow columns to their header text
        TableColumnModel sensorColumns = sensorTable.getColumnModel();
        // Each narrow column gets the width of its header text plus 30 px of padding, and the
        // status column gets another 10 px. For example, a 35 px header gives a check column fixed
        // at 65 px. Setting the maximum as well as the preferred width keeps these columns from
        // growing when the table widens.
        int width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(CHECK_COL)) + 30;
        sensorColumns.getColumn(CHECK_COL).setPreferredWidth(width);
        sensorColumns.getColumn(CHECK_COL).setMaxWidth(width);
        width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(STATUS_COL)) + 30 + 10;
        sensorColumns.getColumn(STATUS_COL).setPreferredWidth(width);
        sensorColumns.getColumn(STATUS_COL).setMaxWidth(width);
        width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(ON_OFF_COL)) + 30;
        sensorColumns.getColumn(ON_OFF_COL).setPreferredWidth(width);
        sensorColumns.getColumn(ON_OFF_COL).setMaxWidth(width);
        width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(EDIT_COL)) + 30;
        sensorColumns.getColumn(EDIT_COL).setPreferredWidth(width);
        sensorColumns.getColumn(EDIT_COL).setMaxWidth(width);
        width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(REMOVE_COL)) + 30;
        sensorColumns.getColumn(REMOVE_COL).setPreferredWidth(width);
        sensorColumns.getColumn(REMOVE_COL).setMaxWidth(width);
        TableColumnModel logColumns = alarmLogTable.getColumnModel();
        width = alarmLogTable.getFontMetrics(alarmLogTable.getFont()).stringWidth(alarmLogTable.getModel().getColumnName(DELETE_COL)) + 30;
        logColumns.getColumn(DELETE_COL).setPreferredWidth(width);
        logColumns.getColumn(DELETE_COL).setMaxWidth(width);

        sensorTable.setGridColor(Color.white);
        // A TableRowSorter is installed explicitly because applyFilters casts getRowSorter to
        // TableRowSorter. The default key sorts rows by state, ascending.
        TableRowSorter sensorSorter = new TableRowSorter(sensorTable.getModel());
        List sensorSortKeys = new ArrayList();
        sensorSortKeys.add(new RowSorter.SortKey(STATUS_COL, SortOrder.ASCENDING));
        sensorSorter.setSortKeys(sensorSortKeys);
        sensorTable.setRowSorter(sensorSorter);

        alarmLogTable.setGridColor(Color.white);
        // rowHeight is also the per-row unit in resizeAlarmLogPanel, so the two stay consistent.
        alarmLogTable.setRowHeight(rowHeight);
        alarmLogTable.setFont(alarmLogTable.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
        TableRowSorter logSorter = new TableRowSorter(alarmLogTable.getModel());
        List logSortKeys = new ArrayList();
        // Logs are sorted newest first whatever order they were added in. alarmLogsToForm adds
        // them from the end of the list backwards.
        logSortKeys.add(new RowSorter.SortKey(TIME_COL, SortOrder.DESCENDING));
        logSorter.setSortKeys(logSortKeys);
        alarmLogTable.setRowSorter(logSorter);

        // The mouse listeners are built with this panel so they can reach its tables and handlers.
        // The motion listeners can update the static mouseInRow and mouseInColumn fields used for
        // hover feedback.
        sensorTable.addMouseListener(new AlarmsPanelSensorTableClickListener(this));
        sensorTable.addMouseMotionListener(new AlarmsPanelSensorTableMotionListener(this));
        alarmLogTable.addMouseListener(new AlarmsPanelAlarmLogTableClickListener(this));
        alarmLogTable.addMouseMotionListener(new AlarmsPanelAlarmLogTableMotionListener(this));

        // Both observers receive this panel. They are only created here and are handed out through
        // getAlarmsObserver and getNewDeviceObserver for registration elsewhere.
        alarmsObserver = new AlarmTrippedObserver(this, this);
        newDeviceObserver = new DeploymentChangeObserverNewDevice(this);
    }


    // Accessors
    public String[] getColHeaders() {
        return columnHeaders;
    }

    public JXTable getXTable1() {
        return sensorTable;
    }

    /**
     * The static list is shared by every panel instance. It stays null until setSoundFilesInstance
     * is called.
     */
    public static ArrayList getSoundFilesInstance() {
        return soundFiles;
    }

    public static void setSoundFilesInstance(ArrayList newValue) {
        soundFiles = newValue;
    }

    /**
     * Stored as a JFrame but cast back to the dialog type in dataToForm, refreshOnDeploymentChange
     * and the copy and add handlers. Those handlers therefore need it set to a real dialog first.
     */
    public void setParentContainer(BeltarixManagerDialog newDialog) {
        parentContainer = newDialog;
    }


    public static Logger getLogger() {
        return log;
    }

    public AlarmsController getController() {
        return controller;
    }

    /**
     * Required before dataToForm. Nearly every database read, write and deletion in this panel
     * goes through this controller.
     */
    public void setController(AlarmsController newValue) {
        controller = newValue;
    }

    public AlarmTrippedObserver getAlarmsObserver() {
        return alarmsObserver;
    }

    public DeploymentChangeObserverNewDevice getNewDeviceObserver() {
        return newDeviceObserver;
    }


    public JTabbedPane getTabbedPane1() {
        return tabbedPane;
    }


    public JButton getEditMissedConnectionButton() {
        return editMissingButton;
    }


    public JButton getEditHeartbeatButton() {
        return editHeartbeatButton;
    }

    public JComboBox getComboBoxAlarmStates() {
        return alarmStatesCombo;
    }


    public JComboBox getComboBoxMeasurements() {
        return measurementsCombo;
    }


    public JComboBox getComboBoxDevices() {
        return devicesCombo;
    }


    /**
     * The add alarm button is used from the sensor alarms tab. It needs to be disabled if
     * no sensors in the deployment have measurement types.
     */
    public JButton getButtonAddAlarm() {
        return addAlarmButton;
    }

    /**
     * Filled by dataToForm. validateDefaultActions and dataToAlarmAction iterate it, so they must
     * not run before the first dataToForm.
     */
    public static List getAlarmActionTypes() {
        return alarmActionTypes;
    }

    public static List getAlarmConditionModifiers() {
        return alarmConditionModifiers;
    }

    public static List getAlarmTypes() { return alarmTypes; }

    /**
     * Reflects only the panel's visibility. The table may still hold rows while it is hidden.
     */
    public boolean isAlarmLogVisible() {
        return alarmLogPanel.isVisible();
    }

    public JLabel getLabelMissingValue() {
        return missingValueLabel;
    }

    /**
     * The same object is passed to every AlarmEditorDialog opened from this panel, so concurrent
     * saves share one lock.
     */
    public Object getSaveLockObject() {
        return saveLock;
    }


    /**
     * Each call appends the four state entries to alarmStatesCombo's model, so it is built for a
     * single call per panel. The filter combos are rebuilt rather than appended to.
     */
    public void dataToForm() {

        // The static lookup lists are reloaded first because later steps and the editor dialogs
        // depend on the action types and modifiers.
        alarmTypes = DatabaseUtilities.getAlarmTypes();
        alarmActionTypes = DatabaseUtilities.getAlarmActionTypes();
        alarmConditionModifiers = DatabaseUtilities.getAlarmConditionModifiers();

        // Load up the alarm log table with all existing entries
        alarmLogsToForm(null);
        // Restore the visible state of the alarm log panel
        boolean bVisible = prefs.getBoolean("beltarix_alarm_log_state", PreferencesDialog.bBELTARIX_ALARM_LOG_STATE);
        // toggleAlarmLog flips the current visibility, so it is only called when the current state
        // differs from the saved one.
        if (alarmLogPanel.isVisible() != bVisible) {
            toggleAlarmLog();
        }


        // Load the sensor value alarms
        HashMap filter = new HashMap();
        filter.put("sensor", true);
        // Sensor alarms come from the controller with a "sensor" filter key. A null or empty
        // result adds no rows but still lets the filter and button setup run.
        List sensorAlarms = controller.index(filter);
        if (sensorAlarms != null && !sensorAlarms.isEmpty()) {
            for (Alarms alarm : (List<Alarms>) sensorAlarms) {
                addSensorAlarmRow(alarm);
            }
        }
        // The remove, copy and more-actions buttons depend on checked rows. Select all and select
        // none only need at least one row.
        updateSelectionButtons();
        selectAllButton.setEnabled(sensorTable.getRowCount() > 0);
        selectNoneButton.setEnabled(sensorTable.getRowCount() > 0);

        // Set the custom renderer for the combo box that is the alarm states (filter)
        this.alarmStatesCombo.setRenderer(new AlarmStateFilterRenderer());
        // The model mixes one String, the "all" entry, with three ALARM_STATE values. applyFilters
        // tells them apart by comparing with the "all" string and casting anything else to
        // ALARM_STATE.
        DefaultComboBoxModel model = (DefaultComboBoxModel) this.alarmStatesCombo.getModel();
        model.addElement(resourceBundle.getString("all"));
        model.addElement(ALARM_STATE.TRIPPED);
        model.addElement(ALARM_STATE.UNTRIPPED);
        model.addElement(ALARM_STATE.INACTIVE);
        // Selecting index 0 fires an item event that runs applyFilters. Any combo that is still
        // empty at that point yields null and adds no filter.
        alarmStatesCombo.setSelectedIndex(0);
        // Populate the filter combo boxes
        refreshFilters(sensorAlarms, null, null);

        filter.clear();
        filter.put("system", true);
        // System alarms are queried separately. The result is iterated without a null check, so
        // the controller has to return a list here.
        List alarms = controller.index(filter);

        // Battery alarms are maintained separately in a list
        List batteryAlarms = new ArrayList();
        for (Alarms alarm : (List<Alarms>) alarms) {
            // Any system alarm that is neither heartbeat nor missing counts as a battery alarm.
            if (alarm.getAlarmTypeId().isHeartbeat() || alarm.getAlarmTypeId().isMissing()) {
                refreshSystemAlarm(alarm);
            } else {
                batteryAlarms.add(alarm);
            }
        }
        // With no battery alarms the battery row is hidden. A later refreshBatteryAlarms call with
        // a non-empty list shows it again.
        if (batteryAlarms.size() > 0) {
            log.info("Found " + batteryAlarms.size() + " battery alarms");
            refreshBatteryAlarms(batteryAlarms);
        } else {
            batteryPanel.setVisible(false);
        }

        // Alarms can only be added when the parent dialog reports a sensor with a measurement.
        // refreshOnDeploymentChange re-evaluates this on certain events.
        addAlarmButton.setEnabled(((BeltarixManagerDialog)parentContainer).sensorWithMeasurementExists());
        log.debug("ADD SENSOR ALARM BUTTON enabled: " + addAlarmButton.isEnabled() + " from data to form");

        // Only the first default-action preference decides whether the apply-defaults menu item is
        // enabled. Slots 2 and 3 are checked later, by validateDefaultActions.
        String action1 = prefs.get("beltarix_default_action1", PreferencesDialog.strBELTARIX_DEFAULT_ACTION1);
        applyDefaultsMenuItem.setEnabled((action1 != null && !action1.isEmpty()));

    }


    /**
     * Adds a new sensor alarm through the alarm editor dialog.
     *
     * @param selectedSensor - the sensor to show in the dialog when it is initially shown (provides default).
     */
    public void addAlarm(DeploymentDeviceSensors selectedSensor) {

        // isBlocked is a shared busy flag. While it is set, adding is refused silently apart from
        // the log line.
        if (BeltarixUtilities.isBlocked()) {
            log.info("Blocked, returning from buttonAddAlarmActionPerformed.");
            return;
        }

        // The controller creates the new alarm. When a sensor is given, both the condition's
        // sensor and the alarm's device are preset so the editor opens on that sensor.
        Alarms newAlarm = controller.create();
        if (selectedSensor != null) {
            newAlarm.getAlarmCondition().setDeploymentDeviceSensorId(selectedSensor);
            newAlarm.setDeploymentDeviceId(selectedSensor.getDeploymentDeviceId());
            log.info("Add alarm for selected sensor: " + selectedSensor.getSensorId().getFullSensorSerialNumber());
        }

        // The outcome is read from the dialog right after setVisible returns. All later steps
        // depend on isCancelled at that point.
        final AlarmEditorDialog dialog = new AlarmEditorDialog(parentContainer, newAlarm, null, controller, resourceBundle.getString("AlarmsPanel.buttonAddAlarm.text"), saveLock);
        dialog.setLocationRelativeTo(parentContainer);
        dialog.setVisible(true);
        // Rows are added only on save. The edited object from the dialog is used, not newAlarm.
        if (!dialog.isCancelled()) {

            Alarms alarm = dialog.getAlarm();

            // Refresh the table and the filters
            List newAlarms = new ArrayList();
            newAlarms.add(alarm);
            addSensorAlarmRow(dialog.getAlarm());
            selectAllButton.setEnabled(sensorTable.getRowCount() > 0);
            selectNoneButton.setEnabled(sensorTable.getRowCount() > 0);
            // refreshFilters re-queries the database and then appends the new alarm. If the query
            // already returns it, it is listed twice, which is harmless because the device and
            // measurement entries are de-duplicated.
            refreshFilters(null, newAlarms, null);

            // Further refresh work for the new alarm runs on its own thread so the event thread is
            // not held up.
            Thread alarmsRefresh = new Thread(new AlarmsRefreshRunnable(this, alarm));
            alarmsRefresh.start();
        }

    }


    /**
     * Fills the alarm logs table, either with all logs (null alarm) or with the logs of the provided alarm.
     */
    public void alarmLogsToForm(Alarms currentAlarm) {

        log.debug("Refreshing the alarm logs table for alarm " + (currentAlarm != null ? currentAlarm.getId() : null));
        // A null alarm means rebuild the whole table from every log. A non-null alarm replaces
        // only that alarm's rows and leaves other alarms' rows in place.
        boolean doAllAlarmLogs = currentAlarm == null;
        List alarmLogs;
        if (doAllAlarmLogs) {
            log.debug("Getting all alarm logs from database");
            alarmLogs = controller.indexAlarmLogs();
            log.debug("Back from getting all alarm logs from database");
        } else {
            log.debug("Grab alarm logs from this alarm");
            // The alarm's own log list is sorted in place by creation time, so the newest entries
            // end up at the end that the fill loop reads first.
            alarmLogs = currentAlarm.getAlarmLogs();
            log.debug("Done grabbing alarm logs from this alarm");
            // Order the logs on creation time
            Collections.sort(alarmLogs, new AlarmLogCreatedAtComparator(this));
            log.debug("Done ordering alarm logs on createdAt");

        }

        // The row count before the rebuild is kept so that a net gain of rows can open a hidden
        // log panel further down.
        int oldRowCount = alarmLogTable.getRowCount();

        // With no logs at all, the panel visibility is flipped. dataToForm afterwards restores the
        // preferred visibility.
        if (doAllAlarmLogs && (alarmLogs == null || alarmLogs.isEmpty())) {
            toggleAlarmLog();
        }

        // Remove existing entries if we are repopulating the panel
        int rowCount = alarmLogTable.getRowCount();
        log.debug("Start removing alarm log table entries");
        if (doAllAlarmLogs) {
            // Removing row 0 rowCount times empties the model whatever its order.
            for (int i = 0; i < rowCount; i++) {
                ((DefaultTableModel) alarmLogTable.getModel()).removeRow(0);
            }
        } else {
            // i-- and rowCount-- re-check the row that shifted into the removed slot. For model
            // rows [A1, B1, A2] with alarm A, A1 is removed at i=0, B1 is kept at i=0, and A2 is
            // removed at i=1.
            for (int i = 0; i < rowCount; i++) {
                // This local variable shadows the static logger inside the loop body. The logger
                // is back in scope after the loop.
                AlarmLogs log = (AlarmLogs) ((DefaultTableModel) alarmLogTable.getModel()).getValueAt(i, DELETE_COL);
                if (log.getAlarmId().getId().intValue() == currentAlarm.getId().intValue()) {
                    ((DefaultTableModel) alarmLogTable.getModel()).removeRow(i--);
                    rowCount--;
                }
            }
        }
        log.debug("Done removing alarm log table entries");

        // Add the newest logs, up to the limit
        log.debug("Start repopulating alarm logs table");
        int addedToTable = 0;
        // The loop reads from the last element backwards and stops after at most
        // PER_ALARM_LOG_LIMIT entries. For example, with 120 logs it looks at indices 119 down to
        // 70. Inactive logs are skipped but still use up one of the 50 steps, so fewer than 50
        // rows can appear.
        int index = alarmLogs == null ? -1 : alarmLogs.size() - 1;
        int m = alarmLogs == null ? 0 : Math.min(alarmLogs.size(), PER_ALARM_LOG_LIMIT);
        if (alarmLogs != null && alarmLogs.size() > 0) {
            for (int i = 0; i < m; i++) {
                try {
                    AlarmLogs masterLog = (AlarmLogs) alarmLogs.get(index--);
                    if (masterLog.getIsActive().intValue() > 0) {
                        addAlarmLogRow(masterLog);
                        addedToTable++;
                    }
                } catch (Exception e) {
                    // A failing entry is logged and skipped, and the loop moves on to the next
                    // older log.
                    log.error("Exception adding alarm logs to table - " + e.getMessage());
                    OSwingUtilities.printStackTrace(e, log);
                }

            }

            log.debug(addedToTable + " logs displayed for this alarm");
        }

        log.debug("Done repopulating alarm logs table");
        // The panel is opened when rows were gained while it was hidden. Otherwise its height is
        // recalculated for the new row count.
        if (oldRowCount < alarmLogTable.getRowCount() && !alarmLogPanel.isVisible()) {
            toggleAlarmLog();
        } else {
            resizeAlarmLogPanel();
        }

        // Clearing is offered only when the table has rows. toggleAlarmLog also sets this flag
        // when the panel opens.
        clearLogButton.setEnabled(alarmLogTable.getRowCount() > 0);

        log.debug("Done with alarmLogsToForm method");
    }


    /**
     * Helper method to resize the alarm log panel.
     */
    final void resizeAlarmLogPanel() {

        // The height is (rows, but at least 1, plus 3) × rowHeight, capped at a quarter of this
        // panel's height. For example, 10 rows give 13 × 25 = 325 px, but an 800 px panel caps
        // that at 200 px, and an empty table gets 4 × 25 = 100 px.
        int rowCount = alarmLogTable.getRowCount();
        if (rowCount == 0) rowCount++;
        rowCount += 3;
        int realValue = rowCount * rowHeight;
        int permissibleValue = (int) (getSize().getHeight() * 0.25);

        realValue = Math.min(realValue, permissibleValue);

        // Minimum, maximum and preferred heights are set to the same value so GridBagLayout gives
        // the log panel exactly that height. A hidden panel gets 0 px.
        alarmLogPanel.setMinimumSize(new Dimension((int) alarmLogPanel.getPreferredSize().getWidth(), alarmLogPanel.isVisible() ? realValue : 0));
        alarmLogPanel.setMaximumSize(new Dimension((int) alarmLogPanel.getPreferredSize().getWidth(), alarmLogPanel.isVisible() ? realValue : 0));
        alarmLogPanel.setPreferredSize(new Dimension((int) alarmLogPanel.getPreferredSize().getWidth(), alarmLogPanel.isVisible() ? realValue : 0));

    }

    /**
     * Formats an interval in milliseconds as human friendly text. The booleans choose the units displayed.
     *
     * @param milliseconds
     * @param showHours
     * @param showMinutes
     * @param showSeconds
     * @param showMillis
     * @param hideZeroUnits
     * @return the formatted interval, or null on error
     */
    public static String formatInterval(float milliseconds, boolean showHours, boolean showMinutes, boolean showSeconds, boolean showMillis, boolean hideZeroUnits) {

        // parseMilliseconds is expected to return hours, minutes, seconds and millis as Long
        // values at indices 0 to 3. The float is truncated to a whole number of milliseconds
        // before parsing.
        List intervalList = BeltarixUtilities.parseMilliseconds((long) milliseconds);

        String ret = "";
        try {

            long hours = (Long) intervalList.get(0);
            long minutes = (Long) intervalList.get(1);
            long seconds = (Long) intervalList.get(2);
            long millis = (Long) intervalList.get(3);

            // Each enabled unit is appended as "n word " with a trailing space, and callers trim
            // the result. For example, 5,400,000 ms with hours and minutes shown and zero units
            // hidden gives 1 hour and 30 minutes. All units zero with hiding on gives an empty
            // string.
            if (showHours && (!hideZeroUnits || hours != 0)) {
                // The singular key is used only for exactly 1. Zero and every other count take the
                // plural key.
                if (hours == 1) {
                    ret += hours + " " + resourceBundle.getString("hour") + " ";
                } else {
                    ret += hours + " " + resourceBundle.getString("hours") + " ";
                }
            }
            if (showMinutes && (!hideZeroUnits || minutes != 0)) {
                if (minutes == 1) {
                    ret += minutes + " " + resourceBundle.getString("minute") + " ";
                } else {
                    ret += minutes + " " + resourceBundle.getString("minutes") + " ";
                }
            }
            if (showSeconds && (!hideZeroUnits || seconds != 0)) {
                if (seconds == 1) {
                    ret += seconds + " " + resourceBundle.getString("second") + " ";
                } else {
                    ret += seconds + " " + resourceBundle.getString("seconds") + " ";
                }
            }
            if (showMillis && (!hideZeroUnits || millis != 0)) {
                if (millis == 1) {
                    ret += millis + " " + resourceBundle.getString("millisecond");
                } else {
                    ret += millis + " " + resourceBundle.getString("milliseconds");
                }
            }


        } catch (Exception e) {
            log.error("Error formatting interval for: " + milliseconds);
            ret = null;
        }

        return ret;
    }


    /**
     * Rebuilds the measurement and device filters from the sensor alarms of the deployment.
     *
     * @param theRetrievedDeploymentAlarms The deployment alarms already retrieved from the datasource, or null to retrieve them.
     * @param addedAlarms                  List of alarms to add to the rebuild set of alarms for the deployment.
     * @param removedAlarms                List of alarms to remove from the rebuild set of alarms for the deployment.
     */
    final void refreshFilters(List theRetrievedDeploymentAlarms, List addedAlarms, List removedAlarms) {
        // Passing null re-queries the sensor alarms. If the query returns null, the method leaves
        // the combos untouched.
        List retrievedAlarms = theRetrievedDeploymentAlarms;
        if (retrievedAlarms == null) {
            HashMap filter = new HashMap();
            filter.put("sensor", true);
            retrievedAlarms = controller.index(filter);
            if (retrievedAlarms == null) return;
            log.debug("Retrieved " + retrievedAlarms.size() + " sensor alarms from the database");
        }

        // addAll changes the list passed in, so a caller-supplied list comes back with the added
        // alarms in it.
        if (addedAlarms != null) {
            retrievedAlarms.addAll((List<Alarms>) addedAlarms);
        }
        if (removedAlarms != null) {
            // Removal matches on the alarm id. The break after the first match also avoids
            // continuing a for-each over a list that was just modified, which would throw
            // ConcurrentModificationException.
            for (Alarms removedAlarm : (List<Alarms>) removedAlarms) {
                for (Alarms masterAlarm : (List<Alarms>) retrievedAlarms) {
                    if (masterAlarm.getId().intValue() == removedAlarm.getId().intValue()) {
                        retrievedAlarms.remove(masterAlarm);
                        break;
                    }
                }
            }
        }

        // Save current state of the drop downs
        String currentMeasurement = (String) measurementsCombo.getSelectedItem();
        DefaultComboBoxModel measurementsModel = (DefaultComboBoxModel) measurementsCombo.getModel();
        measurementsModel.removeAllElements();
        measurementsModel.addElement(resourceBundle.getString("all.measurement.types"));

        String currentDevice = (String) devicesCombo.getSelectedItem();
        DefaultComboBoxModel devicesModel = (DefaultComboBoxModel) devicesCombo.getModel();
        devicesModel.removeAllElements();
        devicesModel.addElement(resourceBundle.getString("all.my.nodes"));

        ArrayList devices = new ArrayList();
        ArrayList measurements = new ArrayList();

        // Devices are de-duplicated by id but shown by label. Measurements are de-duplicated by
        // their string, taken from the sensor of each alarm's first condition.
        for (Alarms alarm : (List<Alarms>) retrievedAlarms) {
            DeploymentDevices masterDevice = alarm.getDeploymentDeviceId();
            if (!devices.contains(masterDevice.getId())) {
                devices.add(masterDevice.getId());
                devicesModel.addElement(BeltarixUtilities.getLabelForDevice(masterDevice));
                log.debug("populateDynameFilters: Added device " + BeltarixUtilities.getLabelForDevice(masterDevice));
            }
            String measurement = BeltarixUtilities.getMeasurementTypeForSensor(alarm.getAlarmConditions().get(0).getDeploymentDeviceSensorId());
            if (!measurements.contains(measurement)) {
                measurements.add(measurement);
                measurementsModel.addElement(measurement);
                log.debug("populateDynameFilters: Added measurement " + measurement);
            }
        }

        // Reset drop downs
        if (currentMeasurement == null) {
            measurementsCombo.setSelectedIndex(0);
        } else {
            measurementsCombo.setSelectedItem(currentMeasurement);
        }

        if (currentDevice == null) {
            devicesCombo.setSelectedIndex(0);
        } else {
            devicesCombo.setSelectedItem(currentDevice);
        }

    }


    /**
     * Applies the state, measurement and device filters to the sensor alarms table.
     */
    final void applyFilters() {

        // All three filters are combined with AND. Each "all" entry becomes ".*" so it matches
        // every row, and a null selection adds no filter for that combo.
        Object state = alarmStatesCombo.getSelectedItem();
        String measurement = (String) measurementsCombo.getSelectedItem();
        String device = (String) devicesCombo.getSelectedItem();

        TableRowSorter rowSorter = (TableRowSorter) sensorTable.getRowSorter();

        List filters = new ArrayList(3);

        if (state != null) {
            // The regex is applied to the model index of the status column. Status cells hold
            // ALARM_STATE values, matched through their string form, so "^TRIPPED$" keeps only
            // tripped rows.
            int column = sensorTable.getColumn(STATUS_COL).getModelIndex();
            // Text match data so build regex prepended with begin and ended with end line markers
            RowFilter regFilter = RowFilter.regexFilter(state.equals(resourceBundle.getString("all")) ? ".*" : "^" + ((ALARM_STATE) state).toString() + "$", column);
            filters.add(regFilter);
        }

        if (measurement != null) {
            int column = sensorTable.getColumn(MEASUREMENT_COL).getModelIndex();
            // Quote the text so it is matched literally
            String quotedMeasurement = Pattern.quote(measurement);
            RowFilter regFilter = RowFilter.regexFilter(measurement.equals(resourceBundle.getString("all.measurement.types")) ? ".*" : "^" + quotedMeasurement + "$", column);
            filters.add(regFilter);
        }

        if (device != null) {
            int column = sensorTable.getColumn(DEVICE_LABEL_COL).getModelIndex();
            // Quote the text so it is matched literally
            String quotedDevice = Pattern.quote(device);
            RowFilter regFilter = RowFilter.regexFilter(device.equals(resourceBundle.getString("all.my.nodes")) ? ".*" : "^" + quotedDevice + "$", column);
            filters.add(regFilter);
        }

        // The sorter is set again after installing the combined filter, so the view reflects it
        // straight away.
        if (filters.size() > 0) {
            rowSorter.setRowFilter(RowFilter.andFilter(filters));
            sensorTable.setRowSorter(rowSorter);
        }
    }


    /**
     * Collects every sensor alarm touched by the changed serial numbers, updates or adds their
     * rows, then queues a general refresh. Serials containing '-' after the first character are
     * sensor serials; others are device serials.
     */
    public void refreshOnDeploymentChange(DeploymentChangeObject observed) {

        ArrayList alarms = new ArrayList();
        if (observed.contains(DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED)) {
            log.debug("INTERVALS CHANGED EVENT!");
        }
        for (String masterSN : observed.getChangedSerialNumbers()) {
            // For a sensor serial such as 1234-5, the text before the first dash, here 1234, is
            // passed as the device serial, along with the full sensor serial. A serial that starts
            // with '-' fails the > 0 test and is treated as a device.
            if (masterSN.indexOf('-') > 0) {
                DeploymentDeviceSensors matchedSensor = BeltarixUtilities.getActiveSensorFromDep(masterSN.substring(0, masterSN.indexOf('-')), masterSN, observed.getDeployment());
                if (matchedSensor != null) {
                    if (matchedSensor.getAlarmConditions() != null) {
                        for (AlarmConditions condition : (List<AlarmConditions>) (List) matchedSensor.getAlarmConditions()) {
                            alarms.add(condition.getAlarmId());
                        }
                    }
                } else {
                    log.error("Error, no matched active sensor found in deployment in DeploymentChangeObject for SN: " + masterSN);
                }
            } else {
                DeploymentDevices matchedDevice = BeltarixUtilities.getDeviceFromDep(masterSN, observed.getDeployment());
                // Receivers are skipped, and only alarm types with a sensor level above 0 are
                // taken from a device.
                if (matchedDevice.getAlarms() != null && !matchedDevice.getDeviceId().isReceiver()) {
                    for (Alarms alarm : (List<Alarms>) (List) matchedDevice.getAlarms()) {
                        // We don't want node alarms
                        if (alarm.getAlarmTypeId().getSensorLevel() > 0) {
                            alarms.add(alarm);
                        }
                    }
                }
            }
        }

        for (Alarms masterAlarm : (ArrayList<Alarms>) alarms) {
            log.debug("UPDATING ROW FOR ALARM " + masterAlarm.getId() + " " + masterAlarm.getDescription());
            try {
                int row = getRowNumberFromTableModel(masterAlarm);
                // The object from the deployment carries its own checked flag. The table's current
                // flag is copied onto it first so that the user's selection survives the row
                // update.
                masterAlarm.setChecked(((Alarms) sensorTable.getModel().getValueAt(row, CHECK_COL)).isChecked());
                SwingUtilities.invokeLater(new UpdateAlarmInTableRunnable(this, masterAlarm));
            } catch (IllegalArgumentException e) {
                log.error("Could not find Alarms object in table to update");
                // If the node in the current deployment is not removed, add it to the table
                if (masterAlarm.getDeploymentDeviceId().getDeviceId().getStatusId().getStatus() != STATUS.REMOVED) {
                    SwingUtilities.invokeLater(new AddAlarmToTableRunnable(this, masterAlarm));
                }
            } catch (Exception e) {
                log.error("Update failed! Exception updating table on refresh - " + e.getMessage());
            }
        }

        // invokeLater runs tasks in order, so this general refresh runs after all the row updates
        // and adds queued above.
        SwingUtilities.invokeLater(new AlarmsPanelRefreshRunnable(this));

        // Only sensor type changes, device removals and device status updates can change whether a
        // sensor with a measurement exists, so only these events re-evaluate the add button.
        if (observed.contains(DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED) || observed.contains(DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED) || observed.contains(DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED)) {
            addAlarmButton.setEnabled(((BeltarixManagerDialog)parentContainer).sensorWithMeasurementExists());
        }
        log.debug("ADD SENSOR ALARM BUTTON enabled: " + addAlarmButton.isEnabled() + " from deployment refresh");

    }

    /**
     * Notifies the sensor alarms table that its data changed, printing any failure.
     */
    final void fireSensorTableChanged() {
        // Needed after Alarms objects in the model change in place, for example the checked flag,
        // because the model is not told about such changes. Failures are printed and not thrown.
        try {
            ((DefaultTableModel) sensorTable.getModel()).fireTableDataChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The alarm-log counterpart of fireSensorTableChanged, with the same print-and-continue
     * handling of failures.
     */
    final void fireLogTableChanged() {
        try {
            ((DefaultTableModel) alarmLogTable.getModel()).fireTableDataChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes either the heartbeat or the missing node alarm depending on the
     * provided alarm.
     *
     * @param alarm The system alarm to use when updating the UI.
     */
    void refreshSystemAlarm(Alarms alarm) {

        // The heartbeat interval is the high limit, in milliseconds, of the first condition, shown
        // in hours and minutes with zero units hidden. For example, 5,400,000 becomes 1 hour 30
        // minutes, with the words taken from the bundle.
        if (alarm.getAlarmTypeId().isHeartbeat()) {
            heartbeatAlarm = alarm;
            // Format the heartbeat interval
            heartbeatIntervalLabel.setText(formatInterval(heartbeatAlarm.getAlarmConditions().get(0).getHighLimit(), true, true, false, false, true).trim());

            SimpleDateFormat formatter = OSwingUtilities.getDateFormat(105);

            // The low limit holds the start time as milliseconds since midnight. A null value
            // shows --:-- instead of a time.
            Float heartbeatAlarmStart = heartbeatAlarm.getAlarmCondition().getLowLimit();
            if (heartbeatAlarmStart == null) {
                heartbeatStartLabel.setText("--:--");
            } else {
                // The start time is stored as milliseconds since midnight
                long value = heartbeatAlarmStart.longValue();
                // For example, 30,600,000 ms gives 30,600,000 / 3,600,000 = 8 hours and
                // (30,600,000 − 28,800,000) / 60,000 = 30 minutes. Only the hour and minute of
                // today's Calendar are set before formatting, so the label shows 8:30 in the
                // formatter's pattern.
                long hours = value / (1000 * 60 * 60);
                long minutes = (value - hours * 60 * 60 * 1000L) / (1000 * 60);

                Calendar startTime = Calendar.getInstance();

                startTime.set(Calendar.HOUR_OF_DAY, (int) hours);
                startTime.set(Calendar.MINUTE, (int) minutes);
                heartbeatStartLabel.setText(formatter.format(startTime.getTime()));

            }

            // An isActive value above 0 means enabled. The tooltip shows the opposite key, the
            // "off" text while the alarm is on and the "on" text while it is off.
            heartbeatCheck.setSelected(alarm.getIsActive() > 0);
            heartbeatCheck.setToolTipText(alarm.getIsActive() > 0 ? hobonodedialogBundle.getString("AlarmsPanel.off.toolTipText") : hobonodedialogBundle.getString("AlarmsPanel.on.toolTipText"));
            heartbeatIcon.setIcon(getIcon(alarm.getAlarmState()));
            heartbeatIcon.setToolTipText(alarm.getAlarmState().toString());

        } else if (alarm.getAlarmTypeId().isMissing()) {

            missingAlarm = alarm;
            missingCheck.setSelected(alarm.getIsActive() > 0);
            missingCheck.setToolTipText(alarm.getIsActive() > 0 ? hobonodedialogBundle.getString("AlarmsPanel.off.toolTipText") : hobonodedialogBundle.getString("AlarmsPanel.on.toolTipText"));
            missingIcon.setIcon(getIcon(alarm.getAlarmState()));
            missingIcon.setToolTipText(alarm.getAlarmState().toString());

            // The displayed missing-node interval comes from the preferences, not from the alarm.
            // It is shown in hours, minutes and seconds with zero units hidden.
            long value = prefs.getLong("beltarix_missing_int", PreferencesDialog.lngBELTARIX_MISSING_INT);
            missingValueLabel.setText(formatInterval(value, true, true, true, false, true).trim());

        } else if (alarm.getAlarmTypeId().isBattery()) {
            // Battery alarms are shown through refreshBatteryAlarms. This branch only logs and
            // changes nothing on screen.
            log.error("refreshBatterySystemAlarm should be called for the battery alarm");

        }

    }

    /**
     * Updates the battery system alarm row from the list of battery alarms, which are
     * edited together.
     *
     * @param newAlarms The list of battery alarms to use when updating the UI.
     */
    void refreshBatteryAlarms(List newAlarms) {

        // The field takes the caller's list itself, not a copy. Later changes, for example in
        // deleteBatteryAlarm, act on that same list.
        batteryAlarms = newAlarms;

        if (batteryAlarms.size() > 0) {

            try {
                batteryPanel.setVisible(true);

                // The node type is taken from the first battery alarm
                boolean nodeOnly = ((Alarms) newAlarms.get(0)).getAlarmCondition().isBatteryAlarmNodesOnly();

                nodeRouterLabel.setIcon(getBatteryNodeTypeIcon(nodeOnly));
                nodeRouterLabel.setText(nodeOnly ? resourceBundle.getString("node1") : resourceBundle.getString("node.or.router"));

                // The "###" pattern prints the low limit with no decimals. For example, 20.0
                // becomes 20%, and rounding is half-even, so 12.5 becomes 12%.
                DecimalFormat format = new DecimalFormat("###");
                batteryThresholdLabel.setText(format.format(((Alarms) newAlarms.get(0)).getAlarmCondition().getLowLimit()) + "%");

                // The combined state counts as enabled when it is tripped or untripped
                ALARM_STATE combinedState = controller.getBatteryAlarmState(newAlarms);
                // INACTIVE and NOT_SUPPORTED both leave the box unchecked. getIcon returns null
                // for NOT_SUPPORTED, so no icon is drawn in that case.
                boolean combinedEnabled = (combinedState == ALARM_STATE.TRIPPED || combinedState == ALARM_STATE.UNTRIPPED);

                batteryCheck.setSelected(combinedEnabled);
                batteryCheck.setToolTipText(combinedEnabled ? hobonodedialogBundle.getString("AlarmsPanel.off.toolTipText") : hobonodedialogBundle.getString("AlarmsPanel.on.toolTipText"));
                batteryIcon.setIcon(getIcon(combinedState));
                batteryIcon.setToolTipText(combinedState.toString());

            } catch (Exception e) {
                // A failure partway through leaves the row visible with whatever labels were
                // already set.
                log.error("Exception while populating battery system alarm - " + e.getMessage());
                OSwingUtilities.printStackTrace(e, log);
            }

        } else {
            batteryPanel.setVisible(false);
        }

    }

    /**
     * Creates and adds a row to the sensor alarms table based on the provided alarm.
     *
     * @param alarm The alarm to use for the added row.
     */
    void addSensorAlarmRow(Alarms alarm) {

        // The row is sized from the model's column count. Status holds the ALARM_STATE, and the
        // device and measurement columns hold strings so the regex filters can match them. Every
        // other column holds the Alarms object for its renderer.
        Object[] rowData = new Object[sensorTable.getModel().getColumnCount()];

        for (int i = 0; i < rowData.length; i++) {

            switch (i) {

                case CHECK_COL:
                    // The checked state lives on the Alarms object, not in the model. Toggling it
                    // therefore means changing the object and then firing a table change.
                    rowData[i] = alarm;
                    break;
                case STATUS_COL:
                    rowData[i] = alarm.getAlarmState();
                    break;
                case DEVICE_LABEL_COL:
                    rowData[i] = BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId());
                    break;
                case LABEL_COL:
                    rowData[i] = alarm;
                    break;
                case MEASUREMENT_COL:
                    rowData[i] = BeltarixUtilities.getMeasurementTypeForSensor(alarm.getAlarmCondition().getDeploymentDeviceSensorId());
                    break;
                case MODIFIER_COL:
                    rowData[i] = alarm;
                    break;
                case LIMITS_COL:
                    rowData[i] = alarm;
                    break;
                case ON_OFF_COL:
                    rowData[i] = alarm;
                    break;
                case EDIT_COL:
                    rowData[i] = alarm;
                    break;
                case REMOVE_COL:
                    rowData[i] = alarm;
                    break;
            }

        }
        ((DefaultTableModel) sensorTable.getModel()).addRow(rowData);

        this.fireSensorTableChanged();
    }


    /**
     * Removes the provided alarm from the sensor alarms table.
     *
     * @param alarm The alarm to use when updating the UI.
     */
    public void removeAlarmFromTable(Alarms alarm) {
        // getRowNumberFromTableModel throws when the alarm has no row. That exception is caught
        // here and logged, so removing a missing alarm does nothing.
        try {
            ((DefaultTableModel) this.sensorTable.getModel()).removeRow(getRowNumberFromTableModel(alarm));
        } catch (Exception e) {
            log.error("Unable to remove alarm from table " + e.getMessage());
        }
    }

    /**
     * Updates the provided alarm in the sensor alarms table.
     *
     * @param alarm The alarm to use when updating the UI.
     */
    public void updateObjectsInTable(Alarms alarm) {

        // A missing row is logged and the method returns before touching the model.
        int updateRow = -1;
        try {
            updateRow = getRowNumberFromTableModel(alarm);
        } catch (IllegalArgumentException e) {
            log.error("Could not find Alarms object in table to update");
            return;
        }

        try {
            // Every Alarms-valued column gets the new object so its renderer reads the new values.
            // The new object's checked flag replaces the old one, which is why callers such as
            // refreshOnDeploymentChange and toggleAlarms copy the flag over first.
            sensorTable.getModel().setValueAt(alarm, updateRow, CHECK_COL);
            sensorTable.getModel().setValueAt(alarm, updateRow, LABEL_COL);
            sensorTable.getModel().setValueAt(alarm, updateRow, MODIFIER_COL);
            sensorTable.getModel().setValueAt(alarm, updateRow, LIMITS_COL);
            sensorTable.getModel().setValueAt(alarm, updateRow, ON_OFF_COL);
            sensorTable.getModel().setValueAt(alarm, updateRow, EDIT_COL);
            sensorTable.getModel().setValueAt(alarm, updateRow, REMOVE_COL);

            // The derived cells are recomputed from the new alarm because the filters and sorters
            // read these values, not the Alarms object.
            sensorTable.getModel().setValueAt(alarm.getAlarmState(), updateRow, STATUS_COL);
            sensorTable.getModel().setValueAt(BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()), updateRow, DEVICE_LABEL_COL);
            sensorTable.getModel().setValueAt(BeltarixUtilities.getMeasurementTypeForSensor(alarm.getAlarmCondition().getDeploymentDeviceSensorId()), updateRow, MEASUREMENT_COL);
        } catch (Exception e) {
            log.error("Exception while updating row " + updateRow + ", row count is " + sensorTable.getRowCount() + " - " + e.getMessage());
        }

    }


    /**
     * Finds the model row of the provided alarm, independent of sorting and filtering.
     *
     * @param alarm The Alarms object whose row is wanted.
     *
     * @return int An integer that is the row number within the table model.
     */
    public int getRowNumberFromTableModel(Alarms alarm) {

        // The model rows are searched by alarm id in EDIT_COL, which always holds the Alarms
        // object. The result is a model index, so it stays correct under sorting and filtering and
        // must be converted before use as a view row.
        Integer alarmID = alarm.getId();
        for (int i = 0; i < sensorTable.getModel().getRowCount(); i++) {
            // Compare alarm identifiers, if found, return index
            if (alarmID.equals(((Alarms) sensorTable.getModel().getValueAt(i, EDIT_COL)).getId())) {
                return i;
            }
        }

        // Unable to find the alarm in the table, throw exception
        throw new IllegalArgumentException("Row with alarm id " + alarmID + " does not exist in the table");

    }


    /**
     * Creates and adds a row to the alarm logs table based on the provided alarm log.
     *
     * @param alarmLog The alarm log to use when create the corresponding row.
     */
    private void addAlarmLogRow(AlarmLogs alarmLog) {

        // Each log becomes one row. The Calendar in TIME_COL sorts chronologically, and the
        // AlarmLogs object kept in DELETE_COL is what deletion and the per-alarm removal read
        // back.
        Object[] rowData = new Object[alarmLogTable.getModel().getColumnCount()];
        for (int j = 0; j < rowData.length; j++) {
            switch (j) {
                case TIME_COL:
                    Calendar tripAt = Calendar.getInstance();
                    tripAt.setTimeInMillis(alarmLog.getAlarmAt());
                    rowData[j] = tripAt;
                    break;
                case REASON_COL:
                    rowData[j] = alarmLog.getAlarmReason();
                    break;
                case DELETE_COL:
                    rowData[j] = alarmLog;
                    break;
            }
        }
        ((DefaultTableModel) this.alarmLogTable.getModel()).addRow(rowData);

        this.fireLogTableChanged();

    }


    /**
     * Edits the heartbeat alarm.
     *
     * @param enablingOnEdit True when the alarm is being enabled through its check box (false when clicking the edit button).
     */
    private void editHeartbeatAlarm(boolean enablingOnEdit) {

        // When enabling from the check box, the alarm is marked active before the dialog opens so
        // the editor shows it as enabled.
        if (enablingOnEdit) {
            heartbeatAlarm.setIsActive(1);
        }

        final AlarmEditorDialog alarmNodeDialog = new AlarmEditorDialog(parentContainer, heartbeatAlarm, null, controller, resourceBundle.getString("edit.heartbeat"), saveLock);
        alarmNodeDialog.setLocationRelativeTo(parentContainer);
        alarmNodeDialog.setVisible(true);

        if (!alarmNodeDialog.isCancelled()) {
            // Only the heartbeat path checks isRequiresNotify, whereas the missing-node path
            // notifies on every save.
            if (alarmNodeDialog.isRequiresNotify()) {
                AlarmsPanel.notifyCeOfAlarmEdit(alarmNodeDialog.getAlarm(), null);
            }
            heartbeatAlarm = alarmNodeDialog.getAlarm();
            refreshSystemAlarm(heartbeatAlarm);
        } else if (enablingOnEdit) {
            heartbeatAlarm.setIsActive(0);
            heartbeatAlarm.getAlarmActions().clear();
            refreshSystemAlarm(heartbeatAlarm);
        }

    }


    /**
     * Edits the missing alarm.
     *
     * @param enablingOnEdit True when the alarm is being enabled through its check box (false when clicking the edit button).
     */
    private void editMissingAlarm(boolean enablingOnEdit) {

        // Same enable-first flow as editHeartbeatAlarm, applied to the missing-node alarm.
        if (enablingOnEdit) {
            missingAlarm.setIsActive(1);
        }

        final AlarmEditorDialog missingAlarmDialog = new AlarmEditorDialog(parentContainer, missingAlarm, null, controller, resourceBundle.getString("edit.missing.device"), saveLock);
        missingAlarmDialog.setLocationRelativeTo(parentContainer);
        missingAlarmDialog.setVisible(true);

        if (!missingAlarmDialog.isCancelled()) {
            // CE is always notified for the missing alarm
            AlarmsPanel.notifyCeOfAlarmEdit(missingAlarmDialog.getAlarm(), null);
            missingAlarm = missingAlarmDialog.getAlarm();
            refreshSystemAlarm(missingAlarm);
        } else if (enablingOnEdit) {
            missingAlarm.setIsActive(0);
            missingAlarm.getAlarmActions().clear();
            refreshSystemAlarm(missingAlarm);
        }

    }


    /**
     * Resets the missing alarm's device identifier, tripped status and cleared at time.
     */
    public void resetMissingAlarm() {

        // Clears the device, the tripped flag and sets the cleared time to now, then saves. A
        // stale-object error retries with the refreshed copy and reapplies all three fields. A
        // null refreshed copy or a database error ends the loop without a save.
        boolean saved = false;
        while (!saved) {
            missingAlarm.setDeploymentDeviceId(null);
            missingAlarm.setIsTripped(0);
            missingAlarm.setClearedAt(Calendar.getInstance().getTimeInMillis());
            try {
                missingAlarm = controller.update(missingAlarm);
                saved = true;
                refreshSystemAlarm(missingAlarm);

            } catch (HOBOStaleObjectStateException o) {

                log.info("STALE OBJECT EXCEPTION IN CE MISSING NODE ALARM TRIP");
                // Retry with the refreshed version
                missingAlarm = (Alarms) o.getRefreshedObject();
                if (missingAlarm == null) {
                    log.error("Refreshed object from stale exception is null, don't retry save");
                    saved = true;
                }

            } catch (HOBOSQLException e) {

                log.error("Popping up database error.");
                // The warning text carries the error code and message. The loop then stops, so the
                // alarm stays unsaved and the on-screen row is not refreshed.
                String masterMessage = MessageFormat.format(resourceBundle.getString("error.saving.deployment.to.the.database.0"), new Object[]{" (" + e.getCode() + ") \"" + e.getMessage() + ".\"  Please try the operation again."});
                JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(masterMessage, 80), resourceBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);

                saved = true;

            }
        }

    }


    /**
     * Shows or hides the alarm log panel.
     */
    final void toggleAlarmLog() {

        // Visibility is read before the flip. The clear button is made visible only when the panel
        // is about to open.
        clearLogButton.setVisible(!alarmLogPanel.isVisible());
        clearLogButton.setEnabled(alarmLogTable.getRowCount() > 0);

        // A currently visible panel gets the right arrow, meaning collapsed after the flip, and a
        // hidden one gets the down arrow.
        toggleLogButton.setIcon(alarmLogPanel.isVisible() ? new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Right Arrow East.png")) : new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));

        alarmLogPanel.setVisible(!alarmLogPanel.isVisible());
        // The resize runs after the flip, so a hidden panel is sized to 0 px and an opened one to
        // its row-based height.
        resizeAlarmLogPanel();

    }


    /**
     * Validates the recipients of the default message actions from the preferences; an invalid
     * recipient throws an exception.
     *
     * @return always null
     */
    static String validateDefaultActions() throws Exception {

        // Each of the three preference slots is checked the same way. A non-empty action is mapped
        // through getUpdatedKey and matched against the loaded action types, and only message
        // types have their recipient validated. The first invalid recipient throws, and the caller
        // shows the exception's message.
        String masterAction = prefs.get("beltarix_default_action1", PreferencesDialog.strBELTARIX_DEFAULT_ACTION1);
        String updatedKey = StaticAlarmActionPanel.getUpdatedKey(masterAction);
        if (masterAction != null && !masterAction.isEmpty()) {
            // Requires dataToForm to have loaded alarmActionTypes first.
            for (AlarmActionTypes type : (List<AlarmActionTypes>) alarmActionTypes) {
                if (type.getAlarmActionType().equals(updatedKey) && type.getIsMessage() > 0) {
                    String destination = prefs.get("beltarix_default_recipient1", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT1);
                    try {
                        BeltarixUtilities.validateAddress(destination);
                    } catch (Exception e) {
                        throw e;
                    }

                }
            }
        }

        masterAction = prefs.get("beltarix_default_action2", PreferencesDialog.strBELTARIX_DEFAULT_ACTION2);
        updatedKey = StaticAlarmActionPanel.getUpdatedKey(masterAction);
        if (masterAction != null && !masterAction.isEmpty()) {
            for (AlarmActionTypes type : (List<AlarmActionTypes>) alarmActionTypes) {
                if (type.getAlarmActionType().equals(updatedKey) && type.getIsMessage() > 0) {
                    String destination = prefs.get("beltarix_default_recipient2", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT2);
                    try {
                        BeltarixUtilities.validateAddress(destination);
                    } catch (Exception e) {
                        throw e;
                    }

                }
            }
        }

        masterAction = prefs.get("beltarix_default_action3", PreferencesDialog.strBELTARIX_DEFAULT_ACTION3);
        updatedKey = StaticAlarmActionPanel.getUpdatedKey(masterAction);
        if (masterAction != null && !masterAction.isEmpty()) {
            for (AlarmActionTypes type : (List<AlarmActionTypes>) alarmActionTypes) {
                if (type.getAlarmActionType().equals(updatedKey) && type.getIsMessage() > 0) {
                    String destination = prefs.get("beltarix_default_recipient3", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT3);
                    try {
                        BeltarixUtilities.validateAddress(destination);
                    } catch (Exception e) {
                        throw e;
                    }
                }
            }
        }

        // Every path that does not throw returns null, so callers only use the exception.
        return null;
    }


    /**
     * Checks that the deployment has at least one node that is not removed, warning the user otherwise.
     */
    final boolean checkNodesAvailable() {
        // Returns true as soon as a device is neither a receiver nor marked REMOVED. Otherwise it
        // shows a warning titled with the battery-edit text and returns false.
        boolean ret = false;
        for (DeploymentDevices device : (List<DeploymentDevices>) (List) controller.getCurrentDeployment().getDeploymentDevices()) {
            if(!device.getDeviceId().isReceiver() && device.getDeviceId().getStatusId().getStatus() != STATUS.REMOVED){
                ret = true;
                break;
            }
        }
        if(!ret){
            JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(resourceBundle.getString("at.least.one.node"), 80),resourceBundle.getString("edit.low.battery"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }
    /**
     * Opens the battery editor dialog and allows the user to edit existing battery alarms.
     *
     * @param enablingOnEdit True when the alarms are being enabled through the check box (false when clicking the edit button).
     */
    final void editBatteryAlarms(boolean enablingOnEdit) {

        // Swing has already ticked the check box by the time its action fires, so a failed check
        // unticks it again when the call came from the box.
        if(!checkNodesAvailable()){
            if(enablingOnEdit){
                batteryCheck.setSelected(false);
            }
            return;
        }
        // Every battery alarm is set active before editing, because the row edits them as one.
        if (enablingOnEdit) {
            for (Alarms alarm : (List<Alarms>) batteryAlarms) {
                alarm.setIsActive(1);
            }
        }

        // The first alarm is the one shown in the dialog, and the whole list is passed so that the
        // dialog's changes can cover all of them.
        final AlarmEditorDialog alarmNodeDialog = new AlarmEditorDialog(parentContainer, (Alarms) batteryAlarms.get(0), batteryAlarms, controller, resourceBundle.getString("edit.low.battery"), saveLock);
        alarmNodeDialog.setLocationRelativeTo(parentContainer);
        alarmNodeDialog.setVisible(true);

        if (!alarmNodeDialog.isCancelled()) {
            // The dialog's returned list replaces the field before the notification and refresh,
            // so both use the saved objects.
            batteryAlarms = alarmNodeDialog.getAlarms();
            if (alarmNodeDialog.isRequiresNotify()) {
                notifyBatteryEdited(batteryAlarms);
            }
            refreshBatteryAlarms(batteryAlarms);
        } else if (enablingOnEdit) {
            // A cancelled enable sets every alarm inactive and clears its actions again. These
            // reverts are not passed to controller.update here.
            for (Alarms alarm : (List<Alarms>) batteryAlarms) {
                alarm.setIsActive(0);
                alarm.getAlarmActions().clear();
            }
            refreshBatteryAlarms(batteryAlarms);
        }


    }


    /**
     * Initializes the components within the alarms panel.
     */
    private void initComponents() {
        // Creates every component, then wires layouts, listeners and placeholder text. The
        // constructor later replaces headers, renderers and widths, so changes to those belong in
        // the constructor.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Milebex.BeltarixManager");
        tabbedPane = new JTabbedPane();
        sensorPanel = new JPanel();
        addAlarmPanel = new JPanel();
        addAlarmButton = new JButton();
        filterPanel = new JPanel();
        alarmStatesLabel = new JLabel();
        alarmStatesCombo = new JComboBox();
        measurementsLabel = new JLabel();
        measurementsCombo = new JComboBox();
        devicesLabel = new JLabel();
        devicesCombo = new JComboBox();
        sensorScrollPane = new JScrollPane();
        sensorTable = new JXTable();
        sensorButtonsPanel = new JPanel();
        sensorActionsPanel = new RoundedTabPanel(this);
        selectAllButton = new JButton();
        selectNoneButton = new JButton();
        actionSeparator = new JSeparator();
        removeButton = new JButton();
        copyButton = new JButton();
        moreActionsButton = new JButton();
        spacerPanel = new JPanel(null);
        systemPanel = new JPanel();
        systemAlarmsPanel = new JPanel();
        systemHeaderPanel = new JPanel();
        systemHeaderLabel1 = new JLabel();
        headerSpacer = new JPanel(null);
        headerLabel3 = new JLabel();
        headerLabel4 = new JLabel();
        trippedPanel = new JPanel();
        missingIcon = new JLabel();
        missingTitleLabel = new JLabel();
        missingDescLabel = new JLabel();
        missingValueLabel = new JLabel();
        missingCheck = new JCheckBox();
        editMissingButton = new JButton();
        // The edit icon is scaled to 20×20. The same image is loaded separately for each of the
        // three edit buttons.
        editMissingButton.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

        heartbeatPanel = new JPanel();
        heartbeatIcon = new JLabel();
        heartbeatLabel = new JLabel();
        heartbeatDescLabel = new JLabel();
        heartbeatIntervalLabel = new JLabel();
        heartbeatLabel3 = new JLabel();
        heartbeatStartLabel = new JLabel();
        heartbeatCheck = new JCheckBox();
        editHeartbeatButton = new JButton();
        editHeartbeatButton.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

        batteryPanel = new JPanel();
        batteryIcon = new JLabel();
        batteryLabel = new JLabel();
        batteryDescLabel = new JLabel();
        batteryThresholdLabel = new JLabel();
        batteryLabel3 = new JLabel();
        nodeRouterLabel = new JLabel();
        batteryCheck = new JCheckBox();
        editBatteryButton = new JButton();
        editBatteryButton.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

        bottomPanel = new JPanel();
        logButtonsPanel = new JPanel();
        toggleLogButton = new JButton();
        clearLogButton = new JButton();
        logSpacer = new JPanel(null);
        alarmLogPanel = new JPanel();
        alarmLogScrollPane = new JScrollPane();
        alarmLogTable = new JXTable();
        sensorPopupMenu = new JPopupMenu();
        enableMenuItem = new JMenuItem();
        disableMenuItem = new JMenuItem();
        applyDefaultsMenuItem = new JMenuItem();
        copyPopupMenu = new JPopupMenu();
        copyToSelectedItem = new JMenuItem();
        copyToTypeItem = new JMenuItem();
        copyToTypeLabelItem = new JMenuItem();

        // The log height depends on this panel's height through resizeAlarmLogPanel, so size
        // changes of the panel are watched.
        addComponentListener(new AlarmsPanelResizeAdapter(this));

        // Row 0, the tabs, has weight 1 and row 1, the log area, has weight 0. Extra height
        // therefore goes to the tabs, while the log area keeps the height resizeAlarmLogPanel
        // gives it.
        setLayout(new GridBagLayout());
        ((GridBagLayout) getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) getLayout()).rowWeights = new double[]{1.0, 0.0, 1.0E-4};

        tabbedPane.setBorder(null);

        sensorPanel.setBorder(null);
        sensorPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) sensorPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) sensorPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
        ((GridBagLayout) sensorPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) sensorPanel.getLayout()).rowWeights = new double[]{0.0, 1.0, 0.0, 1.0E-4};

        addAlarmPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) addAlarmPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) addAlarmPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) addAlarmPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 1.0E-4};
        ((GridBagLayout) addAlarmPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

        addAlarmButton.setText(bundle.getString("AlarmsPanel.buttonAddAlarm.text"));
        addAlarmButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/add-small.png")));
        addAlarmButton.setMargin(new Insets(3, 6, 3, 6));
        addAlarmButton.setToolTipText(bundle.getString("AlarmsPanel.buttonAddAlarm.toolTipText"));
        addAlarmButton.addActionListener(new AlarmsPanelAddAlarmListener(this));
        addAlarmPanel.add(addAlarmButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

        filterPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) filterPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
        ((GridBagLayout) filterPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) filterPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) filterPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

        alarmStatesLabel.setText(bundle.getString("AlarmsPanel.label6.text"));
        filterPanel.add(alarmStatesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0, 5), 0, 0));

        alarmStatesCombo.addItemListener(new AlarmsPanelStateListener(this));
        filterPanel.add(alarmStatesCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        measurementsLabel.setText(bundle.getString("AlarmsPanel.label8.text"));
        filterPanel.add(measurementsLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        measurementsCombo.addItemListener(new AlarmsPanelItemListener(this));
        filterPanel.add(measurementsCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        devicesLabel.setText(bundle.getString("AlarmsPanel.label9.text"));
        filterPanel.add(devicesLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        devicesCombo.addItemListener(new AlarmsPanelSelectionListener(this));
        filterPanel.add(devicesCombo, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        addAlarmPanel.add(filterPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        sensorPanel.add(addAlarmPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 0), 0, 0));

        // The model receives this panel. The header names here are placeholders that the
        // constructor replaces with localised text.
        sensorTable.setModel(new SensorAlarmTableModel(this, new Object[][]{}, new String[]{null, "Status", "Label (Device)", "Label (Sensor)", "Meas. Type", "Direction", "Limit(s)", "Enable", "Edit", "Delete"}));

        TableColumnModel columnModel = sensorTable.getColumnModel();
        // This 30 px width is overridden by the header-based width computed in the constructor.
        columnModel.getColumn(0).setMaxWidth(30);
        columnModel.getColumn(0).setPreferredWidth(30);
        sensorTable.setRowHeight(30);
        sensorTable.setBorder(null);
        // Cells are not edited in place. Checking, toggling, editing and deleting all go through
        // sensorTableMouseClicked.
        sensorTable.setEditable(false);
        sensorTable.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        sensorTable.setColumnControlVisible(true);
        sensorScrollPane.setViewportView(sensorTable);

        sensorPanel.add(sensorScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 0), 0, 0));

        sensorButtonsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) sensorButtonsPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) sensorButtonsPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) sensorButtonsPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 1.0E-4};
        ((GridBagLayout) sensorButtonsPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

        sensorActionsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) sensorActionsPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
        ((GridBagLayout) sensorActionsPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) sensorActionsPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) sensorActionsPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

        selectAllButton.setText(bundle.getString("AlarmsPanel.buttonSelectAll.text"));
        selectAllButton.setBorderPainted(false);
        selectAllButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
        selectAllButton.setMargin(new Insets(3, 2, 3, 2));
        selectAllButton.setToolTipText(bundle.getString("AlarmsPanel.buttonSelectAll.toolTipText"));
        selectAllButton.addActionListener(new AlarmsPanelSelectAllListener(this));
        selectAllButton.addMouseListener(new HoverMouseAdapter());
        sensorActionsPanel.add(selectAllButton, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));

        selectNoneButton.setText(bundle.getString("AlarmsPanel.buttonSelectNone.text"));
        selectNoneButton.setBorderPainted(false);
        selectNoneButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
        selectNoneButton.setMargin(new Insets(3, 2, 3, 2));
        selectNoneButton.setToolTipText(bundle.getString("AlarmsPanel.buttonSelectNone.toolTipText"));
        selectNoneButton.addActionListener(new AlarmsPanelSelectNoneListener(this));
        selectNoneButton.addMouseListener(new HoverMouseAdapter());
        sensorActionsPanel.add(selectNoneButton, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));

        actionSeparator.setOrientation(SwingConstants.VERTICAL);
        sensorActionsPanel.add(actionSeparator, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));

        removeButton.setText(bundle.getString("AlarmsPanel.buttonRemove.text"));
        removeButton.setBorderPainted(false);
        removeButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/delete-small.png")));
        removeButton.setMargin(new Insets(3, 2, 3, 2));
        removeButton.setToolTipText(bundle.getString("AlarmsPanel.buttonRemove.toolTipText"));
        removeButton.addActionListener(new AlarmsPanelRemoveListener(this));
        removeButton.addMouseListener(new HoverMouseAdapter());
        sensorActionsPanel.add(removeButton, new GridBagConstraints(3, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));

        copyButton.setText(bundle.getString("AlarmsPanel.buttonCopy.text"));
        copyButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        copyButton.setHorizontalTextPosition(SwingConstants.LEADING);
        copyButton.setBorderPainted(false);
        copyButton.setMargin(new Insets(3, 2, 3, 2));
        copyButton.setToolTipText(bundle.getString("AlarmsPanel.buttonCopy.toolTipText"));
        copyButton.addActionListener(new AlarmsPanelCopyListener(this));
        copyButton.addMouseListener(new HoverMouseAdapter());
        sensorActionsPanel.add(copyButton, new GridBagConstraints(4, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));

        moreActionsButton.setText(bundle.getString("AlarmsPanel.buttonMoreActions.text"));
        moreActionsButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        moreActionsButton.setHorizontalTextPosition(SwingConstants.LEADING);
        moreActionsButton.setBorderPainted(false);
        moreActionsButton.setMargin(new Insets(3, 2, 3, 2));
        moreActionsButton.setToolTipText(bundle.getString("AlarmsPanel.buttonMoreActions.toolTipText"));
        moreActionsButton.addActionListener(new AlarmsPanelMoreActionsListener(this));
        moreActionsButton.addMouseListener(new HoverMouseAdapter());
        sensorActionsPanel.add(moreActionsButton, new GridBagConstraints(5, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));

        sensorButtonsPanel.add(sensorActionsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        sensorButtonsPanel.add(spacerPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        sensorPanel.add(sensorButtonsPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        tabbedPane.addTab(bundle.getString("AlarmsPanel.jPanelSensorValueAlarms.tab.title"), new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/sensor-small.png")), sensorPanel, bundle.getString("AlarmsPanel.jPanelSensorValueAlarms.tab.toolTipText"));

        systemPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) systemPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) systemPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) systemPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) systemPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0E-4};

        systemAlarmsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) systemAlarmsPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) systemAlarmsPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout) systemAlarmsPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) systemAlarmsPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0E-4};

        systemHeaderPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) systemHeaderPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout) systemHeaderPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) systemHeaderPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) systemHeaderPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

        systemHeaderLabel1.setText(bundle.getString("AlarmsPanel.label1.text"));
        systemHeaderLabel1.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        systemHeaderLabel1.setOpaque(true);
        systemHeaderPanel.add(systemHeaderLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

        systemHeaderPanel.add(headerSpacer, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        headerLabel3.setText(bundle.getString("AlarmsPanel.label3.text"));
        headerLabel3.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        headerLabel3.setOpaque(true);
        headerLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        systemHeaderPanel.add(headerLabel3, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));

        headerLabel4.setText(bundle.getString("AlarmsPanel.label4.text"));
        headerLabel4.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        headerLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        headerLabel4.setOpaque(true);
        systemHeaderPanel.add(headerLabel4, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 3), 0, 0));

        systemAlarmsPanel.add(systemHeaderPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        trippedPanel.setBackground(Color.white);
        trippedPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) trippedPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
        ((GridBagLayout) trippedPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) trippedPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) trippedPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

        missingIcon.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped.png")));
        missingIcon.setHorizontalAlignment(SwingConstants.CENTER);
        missingIcon.setPreferredSize(new Dimension(33, 16));
        missingIcon.setHorizontalTextPosition(SwingConstants.CENTER);
        trippedPanel.add(missingIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

        missingTitleLabel.setText(bundle.getString("AlarmsPanel.label2.text"));
        missingTitleLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        missingTitleLabel.setToolTipText(bundle.getString("AlarmsPanel.label2.toolTipText"));
        trippedPanel.add(missingTitleLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        missingDescLabel.setText(bundle.getString("AlarmsPanel.label7.text"));
        missingDescLabel.setToolTipText(bundle.getString("AlarmsPanel.label7.toolTipText"));
        trippedPanel.add(missingDescLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        missingValueLabel.setText(bundle.getString("AlarmsPanel.labelMissingValue.text"));
        missingValueLabel.setToolTipText(bundle.getString("AlarmsPanel.labelMissingValue.toolTipText"));
        missingValueLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        trippedPanel.add(missingValueLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        // Starts ticked only until refreshSystemAlarm sets it from the missing alarm's isActive
        // value.
        missingCheck.setSelected(true);
        missingCheck.setHorizontalAlignment(SwingConstants.LEFT);
        missingCheck.setPreferredSize(new Dimension(35, 23));
        missingCheck.addActionListener(new AlarmsPanelMissingCheckListener(this));
        trippedPanel.add(missingCheck, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        editMissingButton.setBorderPainted(false);
        editMissingButton.setToolTipText(bundle.getString("AlarmsPanel.jButtonEditMissedConnection.toolTipText"));
        editMissingButton.setHorizontalAlignment(SwingConstants.LEFT);
        editMissingButton.addActionListener(new AlarmsPanelCommandListener(this));
        editMissingButton.addMouseListener(new HoverMouseAdapter());
        trippedPanel.add(editMissingButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        systemAlarmsPanel.add(trippedPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The heartbeat row gets a tinted background between the white missing-node and battery
        // rows, so the three rows alternate.
        heartbeatPanel.setBackground(new Color(237, 243, 254));
        heartbeatPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) heartbeatPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        ((GridBagLayout) heartbeatPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) heartbeatPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) heartbeatPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

        heartbeatIcon.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped.png")));
        heartbeatIcon.setPreferredSize(new Dimension(33, 16));
        heartbeatIcon.setHorizontalAlignment(SwingConstants.CENTER);
        heartbeatIcon.setHorizontalTextPosition(SwingConstants.CENTER);
        heartbeatPanel.add(heartbeatIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

        heartbeatLabel.setText(bundle.getString("AlarmsPanel.jLabelHeartbeat.text"));
        heartbeatLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        heartbeatLabel.setIconTextGap(0);
        heartbeatPanel.add(heartbeatLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        heartbeatDescLabel.setText(bundle.getString("AlarmsPanel.label10.text"));
        heartbeatPanel.add(heartbeatDescLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        heartbeatIntervalLabel.setText(bundle.getString("AlarmsPanel.jLabelHeartbeatInterval.text"));
        heartbeatIntervalLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        heartbeatPanel.add(heartbeatIntervalLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        heartbeatLabel3.setText(bundle.getString("AlarmsPanel.label11.text"));
        heartbeatPanel.add(heartbeatLabel3, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        heartbeatStartLabel.setText(bundle.getString("AlarmsPanel.labelHeartbeatStartAt.text"));
        heartbeatStartLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        heartbeatPanel.add(heartbeatStartLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        heartbeatCheck.setPreferredSize(new Dimension(35, 23));
        heartbeatCheck.setHorizontalAlignment(SwingConstants.LEFT);
        heartbeatCheck.addActionListener(new AlarmsPanelHeartbeatCheckListener(this));
        heartbeatPanel.add(heartbeatCheck, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        editHeartbeatButton.setBorderPainted(false);
        editHeartbeatButton.setToolTipText(bundle.getString("AlarmsPanel.jButtonEditHeartbeat.toolTipText"));
        editHeartbeatButton.setHorizontalAlignment(SwingConstants.LEFT);
        editHeartbeatButton.addActionListener(new AlarmsPanelEditHeartbeatListener(this));
        editHeartbeatButton.addMouseListener(new HoverMouseAdapter());
        heartbeatPanel.add(editHeartbeatButton, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        systemAlarmsPanel.add(heartbeatPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        batteryPanel.setBackground(Color.white);
        batteryPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) batteryPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        ((GridBagLayout) batteryPanel.getLayout()).rowHeights = new int[]{28, 0};
        ((GridBagLayout) batteryPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) batteryPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

        batteryIcon.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped.png")));
        batteryIcon.setPreferredSize(new Dimension(33, 16));
        batteryIcon.setHorizontalAlignment(SwingConstants.CENTER);
        batteryIcon.setHorizontalTextPosition(SwingConstants.CENTER);
        batteryPanel.add(batteryIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

        batteryLabel.setText(bundle.getString("AlarmsPanel.labelLowBattery.text"));
        batteryLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
        batteryPanel.add(batteryLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        batteryDescLabel.setText(bundle.getString("AlarmsPanel.label12.text"));
        batteryPanel.add(batteryDescLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        batteryThresholdLabel.setText(bundle.getString("AlarmsPanel.labelBatteryThreshold.text"));
        batteryThresholdLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        batteryPanel.add(batteryThresholdLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        batteryLabel3.setText(bundle.getString("AlarmsPanel.label14.text"));
        batteryPanel.add(batteryLabel3, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        nodeRouterLabel.setText(bundle.getString("AlarmsPanel.labelNodeRouter.text"));
        nodeRouterLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        batteryPanel.add(nodeRouterLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

        batteryCheck.setPreferredSize(new Dimension(35, 23));
        batteryCheck.addActionListener(new AlarmsPanelBatteryCheckListener(this));
        batteryPanel.add(batteryCheck, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        editBatteryButton.setToolTipText(bundle.getString("AlarmsPanel.jButtonEditHeartbeat.toolTipText"));
        editBatteryButton.setBorderPainted(false);
        editBatteryButton.addActionListener(new AlarmsPanelEditBatteryListener(this));
        editBatteryButton.addMouseListener(new HoverMouseAdapter());
        batteryPanel.add(editBatteryButton, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        systemAlarmsPanel.add(batteryPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        systemPanel.add(systemAlarmsPanel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        tabbedPane.addTab(bundle.getString("AlarmsPanel.jPanelSystemAlarms.tab.title"), new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/smoke-signals-receiver-small.png")), systemPanel, bundle.getString("AlarmsPanel.jPanelSystemAlarms.tab.toolTipText"));

        add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The bottom area's preferred height is fixed at 300 px. The log panel inside it is sized
        // by resizeAlarmLogPanel.
        bottomPanel.setPreferredSize(new Dimension(196, 300));
        bottomPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) bottomPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) bottomPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) bottomPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) bottomPanel.getLayout()).rowWeights = new double[]{0.0, 1.0, 1.0E-4};

        logButtonsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) logButtonsPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0};
        ((GridBagLayout) logButtonsPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) logButtonsPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 1.0, 1.0E-4};
        ((GridBagLayout) logButtonsPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};

        toggleLogButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        toggleLogButton.setText(bundle.getString("AlarmsPanel.buttonToggleLog.text"));
        toggleLogButton.setBorderPainted(false);
        toggleLogButton.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        toggleLogButton.setToolTipText(bundle.getString("AlarmsPanel.buttonToggleLog.toolTipText"));
        toggleLogButton.addActionListener(new AlarmsPanelToggleLogListener(this));
        logButtonsPanel.add(toggleLogButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        clearLogButton.setText(bundle.getString("AlarmsPanel.buttonClearLog.text"));
        clearLogButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/delete-small.png")));
        clearLogButton.setMargin(new Insets(3, 6, 3, 6));
        clearLogButton.setToolTipText(bundle.getString("AlarmsPanel.buttonClearLog.toolTipText"));
        clearLogButton.addActionListener(new AlarmsPanelClearLogListener(this));
        logButtonsPanel.add(clearLogButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        logButtonsPanel.add(logSpacer, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        bottomPanel.add(logButtonsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        alarmLogPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) alarmLogPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) alarmLogPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) alarmLogPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) alarmLogPanel.getLayout()).rowWeights = new double[]{1.0, 1.0E-4};

        alarmLogScrollPane.setPreferredSize(new Dimension(43, 180));
        // The log model receives this panel. The header names here are replaced by localised ones
        // in the constructor.
        alarmLogTable.setModel(new AlarmLogTableModel(this, new Object[][]{}, new String[]{"Time", "Reason", "Delete"}));
        alarmLogScrollPane.setViewportView(alarmLogTable);

        alarmLogPanel.add(alarmLogScrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        bottomPanel.add(alarmLogPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 5, 8), 0, 0));

        add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        enableMenuItem.setText(bundle.getString("AlarmsPanel.menuItemEnable.text"));
        enableMenuItem.addActionListener(new AlarmsPanelEnableMenuListener(this));
        sensorPopupMenu.add(enableMenuItem);

        disableMenuItem.setText(bundle.getString("AlarmsPanel.menuItemDisable.text"));
        disableMenuItem.addActionListener(new AlarmsPanelDisableMenuListener(this));
        sensorPopupMenu.add(disableMenuItem);

        applyDefaultsMenuItem.setText(bundle.getString("AlarmsPanel.menuItemApplyDefaultActions.text"));
        applyDefaultsMenuItem.addActionListener(new AlarmsPanelApplyDefaultsMenuListener(this));
        sensorPopupMenu.add(applyDefaultsMenuItem);
        // The copy menu offers three targets. Each handler builds its own sensor list and runs the
        // copy on a thread.
        copyToSelectedItem.setText(bundle.getString("AlarmsPanel.menuItemCopyToSelected.text"));
        copyToSelectedItem.addActionListener(new AlarmsPanelCopyToSelectedMenuListener(this));
        copyPopupMenu.add(copyToSelectedItem);
        copyPopupMenu.addSeparator();
        copyToTypeItem.setText(bundle.getString("AlarmsPanel.menuItemCopyToType.text"));
        copyToTypeItem.addActionListener(new AlarmsPanelCopyToTypeMenuListener(this));
        copyPopupMenu.add(copyToTypeItem);
        copyToTypeLabelItem.setText(bundle.getString("AlarmsPanel.menuItemCopyToTypeLabel.text"));
        copyToTypeLabelItem.addActionListener(new AlarmsPanelCopyToTypeLabelMenuListener(this));
        copyPopupMenu.add(copyToTypeLabelItem);
    }


    /**
     * Uses view row indices, so only rows that pass the current filters are checked or unchecked.
     * Rows hidden by a filter keep their state.
     */
    private void setAllChecked(boolean value) {

        for (int i = 0; i < sensorTable.getRowCount(); i++) {
            Object obj = sensorTable.getValueAt(i, CHECK_COL);
            if (obj instanceof Alarms) {
                ((Alarms) obj).setChecked(value);
            }
        }

        this.fireSensorTableChanged();

        updateSelectionButtons();

    }


    /**
     * Enables the remove, copy and more actions buttons when at least one alarm is selected.
     */
    final void updateSelectionButtons() {

        // The buttons follow the checked alarms among the visible rows, as counted by
        // getSelectedAlarms.
        ArrayList selectedAlarms = getSelectedAlarms(sensorTable);
        removeButton.setEnabled(selectedAlarms.size() > 0);
        copyButton.setEnabled(selectedAlarms.size() > 0);
        moreActionsButton.setEnabled(selectedAlarms.size() > 0);

    }


    /**
     * Returns a list of all of the selected alarms on the provided table.
     *
     * @param table The jxtable instance to use when retrieving the selected alarms.
     *
     * @return A list of the alarms that were selected on the provided table.
     */
    public static ArrayList getSelectedAlarms(JXTable table) {

        // Reads view rows, so checked alarms hidden by a filter are left out of every action that
        // uses this list. The instanceof test skips cells that hold a string or a state instead of
        // an Alarms object.
        ArrayList selectedAlarms = new ArrayList();
        for (int i = 0; i < table.getRowCount(); i++) {
            Object obj = table.getValueAt(i, CHECK_COL);
            if (obj instanceof Alarms) {
                Alarms alarm = (Alarms) obj;
                if (alarm.isChecked()) {
                    selectedAlarms.add(alarm);
                }
            }
        }

        return selectedAlarms;
    }


    /**
     * Helper method to get the icon for a particular alarm state.
     *
     * @param state The alarm state for which to return the corresponding icon.
     *
     * @return Icon An ImageIcon object that represents the icon for the provided alarm state.
     */
    public static Icon getIcon(ALARM_STATE state) {

        // Maps the three supported states to their cached icon. NOT_SUPPORTED matches no case and
        // returns null.
        Icon icon = null;

        switch (state) {

            case TRIPPED:
                icon = stateIcons[0];
                break;

            case UNTRIPPED:
                icon = stateIcons[1];
                break;

            case INACTIVE:
                icon = stateIcons[2];
                break;

        }

        return icon;
    }


    /**
     * Helper method to create the icon for a particular alarm state.
     *
     * @param theState The alarm state for which to return the corresponding icon.
     *
     * @return Icon An ImageIcon object that represents the icon for the provided alarm state.
     */
    public static Icon createIcon(ALARM_STATE theState) {

        // All icons are 16 px high. Tripped is 27 px wide and the others 16 px. The path is
        // absolute, so getResource resolves it from the classpath root.
        String resourcePath = "/beltarix/hobonodemanager/icons/";
        Integer width = 16;

        switch (theState) {

            case TRIPPED:
                width = 27;
                resourcePath += "alarms-tripped.png";
                break;

            case UNTRIPPED:
                resourcePath += "alarms-active.png";
                break;

            case INACTIVE:
                resourcePath += "alarms-disabled.png";
                break;

            case NOT_SUPPORTED:
                // No image is loaded for this state, and callers get null.
                return null;

        }

        try {
            return new ImageIcon(Toolkit.getDefaultToolkit().getImage(theState.getClass().getResource(resourcePath)).getScaledInstance(width, 16, java.awt.Image.SCALE_SMOOTH));
        } catch (Exception e) {
            log.error("Error getting icon for alarm status. Returning null...");
            e.printStackTrace();
        }

        return null;

    }


    /**
     * Gets the image icon for the battery node type label (e.g. node vs. router-endpoint type).
     *
     * @param nodeOnly A boolean flag that when true specifies only node.
     *
     * @return An ImageIcon representation of the resource (i.e. small node or router) icon.
     */
    public static ImageIcon getBatteryNodeTypeIcon(boolean nodeOnly) {
        // Both icons are loaded on every call. The endpoint-only icon is returned for node-only
        // alarms, and the repeater-and-endpoint icon otherwise.
        ImageIcon ii = new ImageIcon(NodeTypeListCellRenderer.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-repeater-and-endpoint-small.png"));
        ImageIcon ii2 = new ImageIcon(NodeTypeListCellRenderer.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-endpoint-small.png"));
        return nodeOnly ? ii2 : ii;
    }


    /**
     * Edits the provided sensor alarm and notifies CE when required.
     *
     * @param alarm An alarm object to use in this operation.
     */
    public void editAlarm(Alarms alarm) {

        // On save, the filters are rebuilt with the edited alarm, its row is replaced, and the
        // table repaints. The notification for the management object runs on a thread only when
        // the dialog requires it.
        final AlarmEditorDialog alarmNodeDialog = new AlarmEditorDialog(parentContainer, alarm, null, controller, resourceBundle.getString("edit.sensor.alarm"), saveLock);
        alarmNodeDialog.setLocationRelativeTo(parentContainer);
        alarmNodeDialog.setVisible(true);

        if (!alarmNodeDialog.isCancelled()) {

            Alarms alarm1 = alarmNodeDialog.getAlarm();

            List listAlarms = new ArrayList();
            listAlarms.add(alarm1);
            refreshFilters(null, listAlarms, null);
            updateObjectsInTable(alarm1);
            fireSensorTableChanged();

            if (alarmNodeDialog.isRequiresNotify()) {
                // The previous sensor is passed along so that a moved alarm can also be detached
                // from, and reported for, its old sensor (see notifyCeOfAlarmEdit).
                DeploymentDeviceSensors alarmPreviousSensorSelection = alarmNodeDialog.getPreviousSensorSelection();
                SensorAlarmUpdateThread alarmUpdaterThread = new SensorAlarmUpdateThread(this, alarm1, alarmPreviousSensorSelection);
                alarmUpdaterThread.start();
            }

        }

    }


    /**
     * Deletes all of the alarm logs in the table that belong to the provided alarm.
     *
     * @param alarm The Alarms object associated with the logs to be deleted.
     *
     * @return boolean True if at least one log was deleted.
     */
    public boolean deleteAlarmLogsOnAlarm(Alarms alarm) {

        // Reads view rows and deletes matching logs from the database only. Their rows stay in the
        // table until something removes them.
        boolean deleted = false;
        for (int i = 0; i < alarmLogTable.getRowCount(); i++) {

            try {
                // This local variable shadows the static logger inside the try block. In the catch
                // block the name refers to the logger again.
                AlarmLogs log = (AlarmLogs) alarmLogTable.getValueAt(i, DELETE_COL);
                if (log.getAlarmId().getId().equals(alarm.getId())) {
                    controller.destroyAlarmLog(log);
                    deleted = true;
                }
            } catch (Exception e) {
                log.error("Exception while trying to delete alarm log on alarm " + e.getMessage());
            }

        }

        return deleted;

    }


    /**
     * Deletes the provided alarm log and removes its row from the table.
     *
     * @param alarmLog The AlarmLogs object to be deleted.
     * @param row The integer representing the row in the table that we are removing.
     */
    public void deleteAlarmLog(AlarmLogs alarmLog, int row) {

        // The database delete happens first and the row removal is queued for the event thread.
        // The row passed in is the model row from alarmLogTableMouseClicked.
        controller.destroyAlarmLog(alarmLog);
        SwingUtilities.invokeLater(new RemoveAlarmLogRowTask(this, row, alarmLog));

    }


    /**
     * Deletes the provided sensor alarm, notifies CE and removes it from the UI.
     *
     * @param alarm The alarm being deleted.
     */
    public void deleteSensorAlarm(Alarms alarm) {

        // The log count is read before destroy and handed to the removal runnable together with
        // the alarm.
        int logCount = alarm.getAlarmLogs().size();
        log.debug("Alarm to delete " + alarm.getId() + " has " + logCount + " alarm log entries");
        controller.destroy(alarm, null);

        // Notification happens before the row removal, so the in-memory sensor and device lose the
        // alarm and the observers hear about it first.
        notifyAlarmRemoved(alarm);

        ArrayList alarms = new ArrayList();
        alarms.add(alarm);
        SwingUtilities.invokeLater(new RemoveAlarmRowRunnable(this, alarm, logCount, alarms));

    }


    /**
     * Deletes the provided battery alarm; the only remaining battery alarm is cleared and disabled instead.
     *
     * @param alarm The battery alarm being deleted.
     */
    public void deleteBatteryAlarm(Alarms alarm) {

        // With more than one battery alarm, the given one is destroyed and announced, and its
        // removal is queued for the event thread.
        if (batteryAlarms.size() > 1) {
            log.info("Found " + batteryAlarms.size() + " battery alarms");
            int logCount = alarm.getAlarmLogs().size();
            log.debug("Battery Alarm to delete " + alarm.getId() + " has " + logCount + " alarm log entries");
            controller.destroy(alarm, null);
            List removedAlarms = new ArrayList();
            removedAlarms.add(alarm);
            notifyBatteryRemoved(removedAlarms);
            List alarms = new ArrayList();
            alarms.add(alarm);
            SwingUtilities.invokeLater(new AlarmRemovalTask(this, logCount, alarm));
            return;
        }

        // With one battery alarm or none, the given alarm is deactivated, untripped and saved
        // instead of deleted. The list then holds only the saved copy, and removal is still
        // announced for it.
        log.info("Don't delete the only battery alarm - just clear and disable it");
        alarm.setIsActive(0);
        alarm.setIsTripped(0);
        Alarms updatedAlarm = controller.update(alarm);
        batteryAlarms.clear();
        batteryAlarms.add(updatedAlarm);
        notifyBatteryRemoved(batteryAlarms);
        SwingUtilities.invokeLater(new AlarmTableRefresher(this));

    }


    /**
     * Resets the system alarms by removing them from the database and recreating the defaults.
     */
    public void resetSystemAlarms() {

        // Battery alarms are collected before the destroy so their removal can still be announced
        // with real objects.
        log.info("About to delete all system alarms...");

        try {
            // Collect the battery alarms in the deployment so their removal can be announced
            List batteryAlarms = new ArrayList();
            for (DeploymentDevices device : (List<DeploymentDevices>) (List) controller.getCurrentDeployment().getDeploymentDevices()) {
                Alarms alarm = AlarmsController.getBatteryAlarm(device);
                if (alarm != null) {
                    batteryAlarms.add(alarm);
                }
            }

            log.info("Found " + batteryAlarms.size() + " battery alarms in the current deployment");

            controller.destroySystemAlarms();
            log.info("ALL system alarms deleted!");
            notifyBatteryRemoved(batteryAlarms);

            // Recreate the defaults
            log.info("Recreate the default system alarms");
            // After the defaults are recreated, the management object is asked to recheck the
            // heartbeat, missing-node and battery configuration. The three system rows are then
            // reloaded the same way dataToForm loads them.
            controller.createSystemAlarms();

            log.debug("Notifying CE of change to heartbeat");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnHeartbeat();
            log.debug("Notifying CE of change to missing node");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnMissing();
            log.debug("Notifying CE of change to battery");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnBattery();

            log.info("Refreshing the UI");
            HashMap filter = new HashMap();
            filter.put("system", true);
            List alarms = controller.index(filter);

            // Battery alarms are maintained separately in a list
            List refreshedBatteryAlarms = new ArrayList();
            for (Alarms alarm : (List<Alarms>) alarms) {
                if (alarm.getAlarmTypeId().isHeartbeat() || alarm.getAlarmTypeId().isMissing()) {
                    refreshSystemAlarm(alarm);
                } else {
                    refreshedBatteryAlarms.add(alarm);
                }
            }
            if (refreshedBatteryAlarms.size() > 0) {
                log.info("Found " + refreshedBatteryAlarms.size() + " battery alarms");
                refreshBatteryAlarms(refreshedBatteryAlarms);
            } else {
                batteryPanel.setVisible(false);
            }

        } catch (Exception e){
            // The exception is logged and rethrown, so the caller sees the failure. The system
            // rows may be partly refreshed by then.
            log.error("Exception while resetting system alarms - "+e.getMessage());
            throw e;
        }

    }


    /**
     * Enables or disables the provided sensor alarms, clearing their tripped state.
     *
     * @param alarms the alarms to update
     * @param enableFlag targeted enabled state
     * @param forceNotify whether CE and the table are updated for each alarm
     * @param showBusyDialog whether the update runs on a separate thread with a progress panel
     */
    public void toggleAlarms(List alarms, boolean enableFlag, boolean forceNotify, boolean showBusyDialog) {

        // With the busy dialog, the same work runs on AlarmToggleThread behind ProgressPanel.
        // Otherwise it runs directly on the calling thread.
        if(showBusyDialog){
            ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("updating.sensor.alarms"));
            AlarmToggleThread alarmsUpdateThread = new AlarmToggleThread(this, alarms, enableFlag, forceNotify);
            alarmsUpdateThread.start();
            return;
        }
        toggleAlarms(alarms, enableFlag, forceNotify);

    }


    final void toggleAlarms(List alarms, boolean enableFlag, boolean forceNotify) {

        // For each alarm, the new active flag is set, the tripped flag and hysteresis count are
        // reset, and createdAt is set to the current Unix time before saving.
        for (Alarms alarm : (List<Alarms>) alarms) {

            boolean stale = true;
            while (stale) {
                alarm.setIsActive(enableFlag ? 1 : 0);
                alarm.setIsTripped(0);
                alarm.getAlarmCondition().setHysteresisCount(0);
                alarm.setCreatedAt(DateTimeHelper.getUnixTime());

                try {
                    // controller.update returns a new object, so the checked flag is saved first
                    // and copied onto the result to keep the row's selection.
                    boolean masterChecked = alarm.isChecked();
                    alarm = controller.update(alarm);

                    alarm.setChecked(masterChecked);
                    stale = false;

                    // Notify CE of alarm
                    if (forceNotify) {
                        notifyCeOfAlarmEdit(alarm, null);
                        SwingUtilities.invokeLater(new AlarmObjectUpdater(this, alarm));
                    }
                } catch (HOBOStaleObjectStateException o) {

                    log.info("STALE OBJECT EXCEPTION IN TOGGLE SENSOR ALARMS");
                    // Retry with the refreshed version
                    boolean checked = alarm.isChecked();
                    // A stale save is retried with the refreshed object, keeping the checked flag,
                    // and the loop reapplies all four fields. A null refreshed object ends the
                    // retries for that alarm.
                    alarm = (Alarms) o.getRefreshedObject();
                    if (alarm == null) {
                        log.error("Refreshed object from stale exception is null, don't retry save");
                        stale = false;
                    } else {
                        alarm.setChecked(checked);
                    }

                } catch (HOBOSQLException e) {

                    log.error("Popping up database error.");
                    String masterMessage = MessageFormat.format(resourceBundle.getString("error.saving.deployment.to.the.database.0"), new Object[]{" (" + e.getCode() + ") \"" + e.getMessage() + ".\"  Please try the operation again."});
                    JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(masterMessage, 80), resourceBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);

                    // A database error shows a warning and moves on to the next alarm, so the rest
                    // are still attempted.
                    stale = false;

                }

            }

        }


        this.fireSensorTableChanged();

    }


    /**
     * Notifies CE and the alarm observers that the provided sensor alarm was removed, and detaches it from its
     * sensor and device.
     *
     * @param alarm An alarm object to use in this operation.
     */
    private static void notifyAlarmRemoved(Alarms alarm) {

        // For a sensor alarm, the management object is asked to recheck the node, and the
        // condition and the alarm are removed by id from the in-memory sensor and device. A
        // DELETED event is then published. Battery alarms only log here.
        if (alarm.getAlarmTypeId().isSensor()) {

            // Send a refresh notification for this device alarm
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnNode(alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSerialLookupId());
            DeploymentDeviceSensors sensor = alarm.getAlarmCondition().getDeploymentDeviceSensorId();
            AlarmConditions condition = null;
            for (AlarmConditions condition1 : (List<AlarmConditions>) (List) sensor.getAlarmConditions()) {
                if (condition1.getId().equals(alarm.getAlarmCondition().getId())) {
                    log.debug("Found alarm condition that was deleted");
                    condition = condition1;
                    break;
                }
            }
            sensor.getAlarmConditions().remove(condition);

            Alarms alarm1 = null;
            for (Alarms alarm2 : (List<Alarms>) (List) sensor.getDeploymentDeviceId().getAlarms()) {
                if (alarm2.getId().equals(alarm.getId())) {
                    log.debug("Found alarm that was deleted");
                    alarm1 = alarm2;
                    break;
                }
            }
            sensor.getDeploymentDeviceId().getAlarms().remove(alarm1);

            AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(ALARM_CHANGE_EVENTS.DELETED, sensor, alarm));

        } else if (alarm.getAlarmTypeId().isBattery()) {

            log.error("Should be calling notifyAlarmRemovedBattery!");

        }

    }


    /**
     * Notifies CE and the alarm observers of an edited alarm. For a sensor alarm moved off a previously
     * selected sensor, the previous sensor is updated as well.
     *
     * @param alarm   An alarm object to use in this operation.
     * @param sensors The previously selected sensor, or null.
     */
    static void notifyCeOfAlarmEdit(Alarms alarm, DeploymentDeviceSensors sensors) {

        log.debug("NOTIFYING CE OF ALARM EDIT");
        try {

            if (alarm.getAlarmTypeId().isSensor()) {

                // A non-null previous sensor means the alarm moved. Its node is rechecked, the
                // condition is removed from it, the alarm is removed from the old device when the
                // device changed, and a DELETED event is sent for the old sensor.
                if (sensors != null) {

                    // The alarm was assigned to another sensor, so CE has to be notified about the previous one as well
                    try {
                        ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnNode(sensors.getSerialLookupId());
                        AlarmConditions condition = null;
                        for (AlarmConditions condition1 : (List<AlarmConditions>) (List) sensors.getAlarmConditions()) {
                            if (condition1.getId().intValue() == alarm.getAlarmCondition().getId().intValue()) {
                                condition = condition1;
                                break;
                            }
                        }
                        sensors.getAlarmConditions().remove(condition);

                        // The alarm moved to another device
                        if (sensors.getDeploymentDeviceId().getId().intValue() != alarm.getDeploymentDeviceId().getId().intValue()) {
                            Alarms previousDeviceAlarm = null;
                            for (Alarms alarm1 : (List<Alarms>) (List) sensors.getDeploymentDeviceId().getAlarms()) {
                                if (alarm1.getId().intValue() == alarm.getId().intValue()) {
                                    previousDeviceAlarm = alarm1;
                                    break;
                                }
                            }
                            if (previousDeviceAlarm != null) {
                                sensors.getDeploymentDeviceId().getAlarms().remove(previousDeviceAlarm);
                            }
                        }

                        AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(ALARM_CHANGE_EVENTS.DELETED, sensors));
                    } catch (Exception e) {
                        log.error("Exception notifying CE of previous sensor selection for sensor alarm (ID: " + alarm.getId());
                        OSwingUtilities.printStackTrace(e, log);
                    }

                }

                // Send a refresh notification for this device alarm
                ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnNode(alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSerialLookupId());
                // The current sensor's node is rechecked and an EDITED event is published for it.
                // Heartbeat and missing alarms only trigger their own recheck, and other types
                // send nothing here.
                AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(ALARM_CHANGE_EVENTS.EDITED, alarm.getAlarmCondition().getDeploymentDeviceSensorId(), alarm));

            } else if (alarm.getAlarmTypeId().isHeartbeat()) {

                // Send a refresh notification for this system alarm (heartbeat)
                ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnHeartbeat();

            } else if (alarm.getAlarmTypeId().isMissing()) {

                // Send a refresh notification for this system alarm (missing)
                ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnMissing();

            }
        } catch (Exception e) {
            log.error("Exception notifying CE for alarm (ID: " + alarm.getId());
            OSwingUtilities.printStackTrace(e, log);
        }

    }


    /**
     * Notifies CE and the alarm observers that the battery alarms were edited.
     *
     * @param alarms A list of battery alarm objects to use in this operation.
     */
    private static void notifyBatteryEdited(List alarms) {

        // One battery recheck covers all alarms, followed by an EDITED event per alarm with no
        // sensor. The device serial is only read for logging and is null-guarded.
        try {

            log.debug("NOTIFY CE OF BATTERY ALARM EDIT");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnBattery();
            for (Alarms alarm : (List<Alarms>) alarms) {
                log.debug("NOTIFY HNM OF BATTERY ALARM EDIT for " + (alarm.getDeploymentDeviceId() == null ? "null" : alarm.getDeploymentDeviceId().getDeviceId().getSerialNumber()));
                AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(ALARM_CHANGE_EVENTS.EDITED, null, alarm));
            }

        } catch (Exception e) {

            log.error("Exception in notifyAlarmEditedBattery - " + e.getMessage());
            OSwingUtilities.printStackTrace(e, log);

        }

    }


    /**
     * Notifies CE and the alarm observers that the battery alarms were removed.
     *
     * @param alarms A list of battery alarm objects to use in this operation.
     */
    private static void notifyBatteryRemoved(List alarms) {

        // One battery recheck, then a DELETED event per alarm. The try wraps the whole loop, so an
        // exception stops the events for the remaining alarms.
        try {

            log.debug("NOTIFY CE OF BATTERY ALARM REMOVE");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnBattery();

            for (Alarms alarm : (List<Alarms>) alarms) {
                log.debug("NOTIFY HNM OF BATTERY ALARM REMOVE for " + (alarm.getDeploymentDeviceId().getDeviceId().getSerialNumber()));
                AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(ALARM_CHANGE_EVENTS.DELETED, null, alarm));
            }

        } catch (Exception e) {

            log.error("Exception in notifyAlarmRemovedBattery - " + e.getMessage());
            OSwingUtilities.printStackTrace(e, log);

        }

    }


    /**
     * Fills an alarm action with its type, recipient and act on clear flag.
     *
     * @param type       The alarm action type key.
     * @param recipient  The recipient of the alarm action.
     * @param actOnClear The act on clear flag.
     * @param action     An alarm actions object to use in this operation.
     */
    public static void dataToAlarmAction(String type, String recipient, int actOnClear, AlarmActions action) {

        // Scans every loaded action type without stopping, so the last type whose key equals the
        // given one is set. An unknown key leaves the action's type unchanged, while the recipient
        // and actOnClear are set in every case.
        for (AlarmActionTypes singleType : (List<AlarmActionTypes>) getAlarmActionTypes()) {
            if (singleType.getAlarmActionType().equals(type)) {
                action.setAlarmActionTypeId(singleType);
            }
        }
        action.setRecipient(recipient);
        action.setActOnClear(actOnClear);

    }


    /**
     * Notifies CE and the alarm observers that the provided sensor alarm was created.
     */
    void notifyAlarmCreated(Alarms alarm) {
        ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnNode(alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSerialLookupId());
        // Tells the management object to recheck the alarm's node and publishes a CREATED event
        // for its sensor.
        AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(ALARM_CHANGE_EVENTS.CREATED, alarm.getAlarmCondition().getDeploymentDeviceSensorId(), alarm));
    }


    /**
     * Copies the provided alarms to every sensor of the same measurement type.
     *
     * @param alarms          The alarms to copy.
     * @param sensors         The candidate target sensors.
     * @param noMatchMessage  The message shown when nothing was copied.
     * @param matchGroupTags  When true, the target sensor must carry all active group tags of the source sensor.
     * @param allowSameSensor When true, an alarm may also be copied onto its own sensor.
     */
    void copyAlarms(List alarms, List sensors, String noMatchMessage, boolean matchGroupTags, boolean allowSameSensor) {
        // Each alarm is tried against each sensor. A target is skipped when it is the alarm's own
        // sensor (by full serial number, unless allowSameSensor) or when its measurement type
        // differs. When nothing is copied, noMatchMessage is shown.
        int copied = 0;
        for (Alarms alarm : (List<Alarms>) alarms) {
            for (DeploymentDeviceSensors sensor : (List<DeploymentDeviceSensors>) sensors) {
                String sensorMeasurement = BeltarixUtilities.getMeasurementTypeForSensor(sensor);
                String alarmMeasurement = BeltarixUtilities.getMeasurementTypeForSensor(alarm.getAlarmCondition().getDeploymentDeviceSensorId());
                if ((!allowSameSensor && sensor.getSensorId().getFullSensorSerialNumber().equals(alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId().getFullSensorSerialNumber())) || !sensorMeasurement.equals(alarmMeasurement)) {
                    log.debug("Skipping over copy, self copy or meas types do not match for " + alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId().getFullSensorSerialNumber() + " " + alarmMeasurement + " to " + sensor.getSensorId().getFullSensorSerialNumber() + " " + sensorMeasurement);
                    continue;
                }
                if (matchGroupTags) {
                    List sourceTags = alarm.getAlarmCondition().getDeploymentDeviceSensorId().getGroupTags();
                    List targetTags = sensor.getGroupTags();
                    // Every active source tag must appear among the target's active tags, matched
                    // by tagging id, and at least one source tag must be active. For example,
                    // source {A, B} copies to target {A, B, C} but not to {A}. Source tags that
                    // are all inactive skip every target, and no source tags allow every target.
                    boolean groupsMatch = false;
                    for (GroupTags sourceTag : (List<GroupTags>) sourceTags) {
                        if (sourceTag.getIsActive().intValue() == 1) {
                            boolean found = false;
                            for (GroupTags targetTag : (List<GroupTags>) targetTags) {
                                if (targetTag.getIsActive().intValue() == 1 && targetTag.getTaggingId().getId().equals(sourceTag.getTaggingId().getId())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                groupsMatch = false;
                                break;
                            }
                            groupsMatch = true;
                        }
                    }
                    if (!sourceTags.isEmpty() && !groupsMatch) {
                        log.info("Groups do not match skip copy on " + sensor.getSensorId().getFullSensorSerialNumber());
                        continue;
                    }
                    log.info("Allow copy to " + sensor.getSensorId().getFullSensorSerialNumber());
                }
                log.info("Found a match between sensor and alarm ... copying to sensor " + sensor.getSensorId().getFullSensorSerialNumber());
                // The copy is re-pointed at the target device and sensor, then saved. The saved
                // alarm's row is added on the event thread.
                Alarms copy = controller.copy(alarm, null);
                copy.setDeploymentDeviceId(sensor.getDeploymentDeviceId());
                copy.getAlarmCondition().setDeploymentDeviceSensorId(sensor);
                Alarms savedAlarm = controller.update(copy);
                ArrayList savedAlarms = new ArrayList();
                savedAlarms.add(savedAlarm);
                SwingUtilities.invokeLater(new AddAlarmsToTableRunnable(this, savedAlarm, savedAlarms));
                copied++;
            }
        }
        if (copied == 0) {
            JOptionPane.showMessageDialog(parentContainer, noMatchMessage, ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        log.debug("Copied " + copied + "alarms");
    }


    /**
     * Recalculates the log height so it stays within a quarter of the panel's new height.
     */
    void formComponentResized(ComponentEvent e) {
        resizeAlarmLogPanel();
    }

    void buttonAddAlarmActionPerformed(ActionEvent e) {
        if (BeltarixUtilities.isBlocked()) {
            log.info("Blocked, returning from buttonAddAlarmActionPerformed.");
            return;
        }
        // Preselect the first checked sensor of the device table
        DeploymentDeviceSensors selectedSensor = null;
        // Column 0 of the parent dialog's device table holds Element objects. The first checked
        // sensor element whose product has a sensor type selected supplies the default sensor: the
        // last entry of its active deployment sensors. With no match, null is passed and nothing
        // is preset.
        JXTable table = ((BeltarixManagerDialog) parentContainer).getTable();
        for (int i = 0; i < table.getRowCount(); i++) {
            Object value = table.getValueAt(i, 0);
            if (value instanceof Element) {
                Element element = (Element) value;
                if (element.isChecked() && element.isSensor() && element.getProductId().isSensorTypeSelected()) {
                    selectedSensor = element.getActiveDeploymentDeviceSensors().get(element.getActiveDeploymentDeviceSensors().size() - 1);
                    break;
                }
            }
        }
        addAlarm(selectedSensor);
    }

    void comboBoxAlarmStatesItemStateChanged(ItemEvent e) {
        // Changing a combo selection fires DESELECTED and then SELECTED, so the filters are
        // applied only once, on SELECTED.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            applyFilters();
        }
    }

    void comboBoxMeasurementsItemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            applyFilters();
        }
    }

    void comboBoxDevicesItemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            applyFilters();
        }
    }

    void buttonSelectAllActionPerformed(ActionEvent e) {
        setAllChecked(true);
    }

    void buttonSelectNoneActionPerformed(ActionEvent e) {
        setAllChecked(false);
    }

    void buttonRemoveActionPerformed(ActionEvent e) {
        // YES_OPTION (0) is the first option, Remove, so choosing it starts the deletion thread
        // behind the progress panel.
        if (JOptionPane.showOptionDialog(this, resourceBundle.getString("confirm.delete.selected.alarms"),
                ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                new String[]{hobonodedialogBundle.getString("AlarmsPanel.buttonRemove.text"),
                        hobonodedialogBundle.getString("SystemAlarmEditorDialog.cancelButton.text")},
                hobonodedialogBundle.getString("AlarmsPanel.buttonRemove.text")) == JOptionPane.YES_OPTION) {
            ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("deleting.sensor.alarms"));
            DeleteCheckedAlarmsThread deleteThread = new DeleteCheckedAlarmsThread(this);
            deleteThread.start();
        }
    }

    void buttonCopyActionPerformed(ActionEvent e) {
        // The popup opens at the button's bottom-left corner.
        copyPopupMenu.show(copyButton, 0, copyButton.getSize().height);
    }

    void buttonMoreActionsActionPerformed(ActionEvent e) {
        sensorPopupMenu.show(moreActionsButton, 0, moreActionsButton.getSize().height);
    }

    void checkMissingActionPerformed(ActionEvent e) {
        if (BeltarixUtilities.isBlocked()) {
            log.info("Blocked, returning from jButtonMissedConnectionActionPerformed");
            return;
        }
        // Without actions the alarm can only be enabled through the editor
        if (missingAlarm.getAlarmActions().size() == 0) {
            editMissingAlarm(true);
            return;
        }
        // Otherwise the toggle runs on MissingDeviceAlarmToggleThread behind the progress panel.
        ProgressPanel.getInstance().start(parentContainer, ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmsPanel.busySaveText"));
        MissingDeviceAlarmToggleThread toggleThread = new MissingDeviceAlarmToggleThread(this);
        toggleThread.start();
    }

    void editMissingActionPerformed(ActionEvent e) {
        editMissingAlarm(false);
    }

    void checkHeartbeatActionPerformed(ActionEvent e) {
        if (BeltarixUtilities.isBlocked()) {
            log.info("Blocked, returning from jButtonHeartbeatActionPerformed.");
            return;
        }
        // Without actions the alarm can only be enabled through the editor
        if (heartbeatAlarm.getAlarmActions().size() == 0) {
            editHeartbeatAlarm(true);
            return;
        }
        ProgressPanel.getInstance().start(parentContainer, ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmsPanel.busySaveText"));
        HeartbeatAlarmToggleThread toggleThread = new HeartbeatAlarmToggleThread(this);
        toggleThread.start();
    }

    void editHeartbeatActionPerformed(ActionEvent e) {
        editHeartbeatAlarm(false);
    }

    void checkBatteryActionPerformed(ActionEvent e) {
        if (BeltarixUtilities.isBlocked()) {
            log.info("Blocked, returning from buttonBatteryActionPerformed");
            return;
        }
        try {
            // Sets the busy flag itself before reading the first battery alarm. The early returns
            // and the catch clear it again, but the thread path leaves it set when this method
            // returns.
            BeltarixUtilities.setBlocked(true);
            Alarms alarm = (Alarms) batteryAlarms.get(0);
            // Without actions the alarms can only be enabled through the editor
            if (alarm.getAlarmActions().size() == 0) {
                editBatteryAlarms(true);
                BeltarixUtilities.setBlocked(false);
                return;
            }
            // Without any usable nodes, the toggle stops after checkNodesAvailable's warning.
            if (!checkNodesAvailable()) {
                BeltarixUtilities.setBlocked(false);
                return;
            }
            ProgressPanel.getInstance().start(parentContainer, ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmsPanel.busySaveText"));
            LowBatteryAlarmToggleThread toggleThread = new LowBatteryAlarmToggleThread(this, alarm);
            toggleThread.start();
        } catch (Exception ex) {
            log.error("Exception during Low Battery alarm toggle - " + ex.getMessage());
            OSwingUtilities.printStackTrace(ex, log);
            BeltarixUtilities.setBlocked(false);
        }
    }

    void editBatteryActionPerformed(ActionEvent e) {
        editBatteryAlarms(false);
    }

    void buttonToggleLogActionPerformed(ActionEvent e) {
        toggleAlarmLog();
    }

    void buttonClearLogActionPerformed(ActionEvent e) {
        // Refused while the busy flag is set. Otherwise the user confirms before
        // DeleteAlarmLogsThread removes the logs behind the progress panel.
        if (BeltarixUtilities.isBlocked()) {
            log.info("Blocked, returning from buttonAddAlarmActionPerformed.");
            return;
        }
        if (JOptionPane.showOptionDialog(this, resourceBundle.getString("are.you.sure.delete.all.the.alarm.log"),
                ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                new String[]{resourceBundle.getString("AlarmsPanel.buttonClearLog.text"), resourceBundle.getString("cancel")},
                resourceBundle.getString("AlarmsPanel.buttonClearLog.text")) == JOptionPane.YES_OPTION) {
            ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("deleting.sensor.alarm.logs"));
            DeleteAlarmLogsThread clearThread = new DeleteAlarmLogsThread(this);
            clearThread.start();
        }
    }

    void menuItemEnableActionPerformed(ActionEvent e) {
        // Acts on the checked alarms among the visible rows, with notification and the busy dialog
        // turned on.
        toggleAlarms(getSelectedAlarms(sensorTable), true, true, true);
    }

    void menuItemDisableActionPerformed(ActionEvent e) {
        toggleAlarms(getSelectedAlarms(sensorTable), false, true, true);
    }

    void menuItemApplyDefaultActionsActionPerformed(ActionEvent e) {
        try {
            // Invalid default recipients stop the action before any confirmation. The exception's
            // message is placed into the warning text.
            validateDefaultActions();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, MessageFormat.format(resourceBundle.getString("invalid.default.alarm.actions"), ex.getMessage()),
                    ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (JOptionPane.showOptionDialog(this, resourceBundle.getString("apply.default.alarm.actions.confirm"),
                ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                new String[]{resourceBundle.getString("apply.default.actions"), resourceBundle.getString("cancel")},
                resourceBundle.getString("apply.default.actions")) == JOptionPane.YES_OPTION) {
            ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("applying.default.actions"));
            ApplyAlarmActionsThread applyThread = new ApplyAlarmActionsThread(this);
            applyThread.start();
        }
    }

    void menuItemCopyToSelectedActionPerformed(ActionEvent e) {
        // Collect the checked sensors of the device table
        ArrayList selectedSensors = new ArrayList();
        JXTable table = ((BeltarixManagerDialog) parentContainer).getTable();
        for (int i = 0; i < table.getRowCount(); i++) {
            Object value = table.getValueAt(i, 0);
            if (value instanceof Element && ((Element) value).isSensor() && ((Element) value).getProductId().isSensorTypeSelected() && ((Element) value).isChecked()) {
                Element element = (Element) value;
                selectedSensors.add(element.getActiveDeploymentDeviceSensors().get(element.getActiveDeploymentDeviceSensors().size() - 1));
            }
        }
        if (selectedSensors.isEmpty()) {
            JOptionPane.showMessageDialog(parentContainer, resourceBundle.getString("to.copy.the.selected.alarms"),
                    ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("copying.selected.alarm"));
        CopySelectedAlarmsThread copyThread = new CopySelectedAlarmsThread(this, selectedSensors);
        copyThread.start();
    }

    void menuItemCopyToTypeActionPerformed(ActionEvent e) {
        // Collect the sensors of all nodes that are not removed
        List deploymentDevices = ((BeltarixManagerDialog) parentContainer).getCurrentDep().getDeploymentDevices();
        ArrayList availableSensors = new ArrayList();
        for (DeploymentDevices device : (List<DeploymentDevices>) deploymentDevices) {
            if (!device.getDeviceId().isReceiver() && device.getDeviceId().getStatusId().getStatus() != STATUS.REMOVED) {
                for (DeploymentDeviceSensors sensor : (List<DeploymentDeviceSensors>) (List) device.getActiveDeploymentDeviceSensors()) {
                    if (sensor.getSensorId().getProductId().isSensorTypeSelected()) {
                        availableSensors.add(sensor);
                    }
                }
            }
        }
        if (availableSensors.isEmpty()) {
            JOptionPane.showMessageDialog(parentContainer, resourceBundle.getString("copied.no.sensors.available"),
                    ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("copying.selected.alarm"));
        CopySameMeasurementAlarmsThread copyThread = new CopySameMeasurementAlarmsThread(this, availableSensors);
        copyThread.start();
    }

    void menuItemCopyToTypeLabelActionPerformed(ActionEvent e) {
        // Collect the sensors of all nodes that are not removed
        List deploymentDevices = ((BeltarixManagerDialog) parentContainer).getCurrentDep().getDeploymentDevices();
        ArrayList availableSensors = new ArrayList();
        for (DeploymentDevices device : (List<DeploymentDevices>) deploymentDevices) {
            if (!device.getDeviceId().isReceiver() && device.getDeviceId().getStatusId().getStatus() != STATUS.REMOVED) {
                for (DeploymentDeviceSensors sensor : (List<DeploymentDeviceSensors>) (List) device.getActiveDeploymentDeviceSensors()) {
                    if (sensor.getSensorId().getProductId().isSensorTypeSelected()) {
                        availableSensors.add(sensor);
                    }
                }
            }
        }
        if (availableSensors.isEmpty()) {
            JOptionPane.showMessageDialog(parentContainer, resourceBundle.getString("copied.no.sensors.available"),
                    ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("copying.selected.alarm"));
        CopySameSensorAlarmsThread copyThread = new CopySameSensorAlarmsThread(this, availableSensors);
        copyThread.start();
    }

    void sensorTableMouseClicked(MouseEvent e) {
        Point point = new Point(e.getX(), e.getY());
        // Clicks outside any cell only clear the selection. Inside a cell, the row and column are
        // taken from the table's current selection and converted to model indices.
        if (sensorTable.rowAtPoint(point) >= 0 && sensorTable.columnAtPoint(point) >= 0) {
            int viewRow = sensorTable.getSelectedRow();
            int viewColumn = sensorTable.getSelectedColumn();
            int modelRow = sensorTable.convertRowIndexToModel(viewRow);
            int modelColumn = sensorTable.convertColumnIndexToModel(viewColumn);
            String columnName = sensorTable.getColumnName(viewColumn);
            log.debug("Click column name: " + columnName);
            log.debug("Clicked viewRow, viewCol, modelRow, modelCol: " + viewRow + "," + viewColumn + "," + modelRow + "," + modelColumn);
            Alarms alarm;
            try {
                // Most columns hold the Alarms object. For a string or state cell, the cast fails
                // and the edit column's object is used instead.
                alarm = (Alarms) sensorTable.getValueAt(viewRow, viewColumn);
            } catch (Exception ex) {
                log.info("Value at row is not an element, use Edit col value: " + sensorTable.getValueAt(viewRow, viewColumn).getClass().getName());
                try {
                    alarm = (Alarms) sensorTable.getValueAt(viewRow, sensorTable.convertColumnIndexToView(EDIT_COL));
                } catch (Exception ex1) {
                    log.info("Value at row is not an element, exiting mouseClick: " + sensorTable.getValueAt(viewRow, sensorTable.convertColumnIndexToView(EDIT_COL)).getClass().getName());
                    return;
                }
            }
            // A single click on the check column toggles the checked flag, on the remove column
            // asks before deleting, and on the on/off column flips the active state. Any other
            // single click does nothing.
            if (e.getClickCount() != 2 && modelColumn != EDIT_COL) {
                if (modelColumn == CHECK_COL) {
                    alarm.setChecked(!alarm.isChecked());
                    fireSensorTableChanged();
                    updateSelectionButtons();
                    return;
                }
                if (modelColumn == REMOVE_COL) {
                    if (JOptionPane.showOptionDialog(this, hobonodedialogBundle.getString("confirm.delete.sensor.alarm"),
                            ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                            new String[]{hobonodedialogBundle.getString("AlarmsPanel.buttonRemove.text"),
                                    hobonodedialogBundle.getString("SystemAlarmEditorDialog.cancelButton.text")},
                            hobonodedialogBundle.getString("AlarmsPanel.buttonRemove.text")) == JOptionPane.YES_OPTION) {
                        ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("deleting.sensor.alarm"));
                        SensorAlarmDeleteThread deleteThread = new SensorAlarmDeleteThread(this, alarm);
                        deleteThread.start();
                    }
                    return;
                }
                if (modelColumn == ON_OFF_COL) {
                    ArrayList toggledAlarms = new ArrayList();
                    toggledAlarms.add(alarm);
                    // The target state is the opposite of the current one: an inactive alarm (0)
                    // is enabled, any other value is disabled.
                    toggleAlarms(toggledAlarms, alarm.getIsActive().intValue() == 0, true, true);
                }
                return;
            }
            // Double click or edit column opens the editor
            editAlarm(alarm);
            return;
        }
        sensorTable.clearSelection();
    }

    void alarmLogTableMouseClicked(MouseEvent e) {
        Point point = new Point(e.getX(), e.getY());
        if (alarmLogTable.rowAtPoint(point) >= 0 && alarmLogTable.columnAtPoint(point) >= 0) {
            int viewRow = alarmLogTable.getSelectedRow();
            int viewColumn = alarmLogTable.getSelectedColumn();
            int modelRow = alarmLogTable.convertRowIndexToModel(viewRow);
            int modelColumn = alarmLogTable.convertColumnIndexToModel(viewColumn);
            String columnName = alarmLogTable.getColumnName(viewColumn);
            log.debug("Click column name: " + columnName);
            log.debug("Clicked row, viewCol, modelCol: " + viewRow + "," + viewColumn + "," + modelColumn);
            AlarmLogs alarmLog;
            try {
                // Only DELETE_COL holds an AlarmLogs. Time and reason cells fail the cast and the
                // click is ignored.
                alarmLog = (AlarmLogs) alarmLogTable.getValueAt(viewRow, viewColumn);
                log.debug("Log at row: " + viewRow + " modelRow: " + modelRow + " " + alarmLog.getAlarmReason());
            } catch (Exception ex) {
                log.debug("Value at row is not an AlarmLog, just return");
                return;
            }
            // Deletion runs on a thread with the model row, which stays valid under the time sort.
            if (modelColumn == DELETE_COL) {
                ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("deleting.sensor.alarm.logs"));
                AlarmLogDeleteThread deleteThread = new AlarmLogDeleteThread(this, alarmLog, modelRow);
                deleteThread.start();
            }
            return;
        }
        alarmLogTable.clearSelection();
    }


}
