package beltarix.hobonodemanager.alarms;

import Milebex.MilebexFrame;
import Milebex.DocumentSizeFilter;
import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;

import RalreVan.OnsetSystem;

import com.onset.cosmos.persistence.pojos.AlarmActionTypes;
import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.DateTimeHelper;

import beltarix.hobonodemanager.DeploymentChangeObservable;
import beltarix.utilities.BeltarixUtilities;

import interfaces.ApplicationInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * Dialog for editing an alarm's condition and actions.
 */
public class AlarmEditorDialog extends ODialog
{
    /** A handle to the ResourceBundle */
    protected static ResourceBundle resourceBundle =
            ResourceBundle.getBundle("Milebex/BeltarixManager");

    /** A handle to the application preferences */
    protected Preferences prefs =
            HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

    /** The application's <code>Logger</code>. */
    static Logger log5 = Logger.getLogger(AlarmsPanel.class);

    /** Instance of the alarm being edited */
    Alarms alarm;

    /** Instance of the list of alarms being edited (if this is one, it's a list containing that one) */
    private List alarms;

    /** The handle to our parent dialog's AlarmController */
    private AlarmsController alarmsController;

    /** A lock for achieving thread synchronization */
    private Object saveLock;

    /** Instance of the main panel */
    private JPanel mainPanel;
    /** The main panel for the Alarm Editor workspace area. */
    private JPanel formPanel;

    /** The alarm enabled checkbox. */
    private JCheckBox enableCheckBox;

    /** The main alarm panel that contains a small description of the alarm and some helpful text
     * along with an area that contains the alarm conditions panel information. */
    private JPanel alarmPanel;
    /** A helpful label that describes the type of alarm and when it triggers/clears. */
    private JLabel labelAlarmDescription;
    /** The panel that contains the alarm conditions details. */
    private JPanel conditionPanel;
    /** Contains the alarm's actions to be performed when it is triggered and cleared. */
    private JPanel actionsPanel;
    /** Panel that contains actions buttons. */
    private JPanel actionButtonsPanel;
    /** Adds another alarm action. */
    private JButton addActionButton;
    /** Shows a menu of the default alarm actions. */
    JButton defaultsButton;
    /** Informational label that explains various features of the alarm action section. */
    private JLabel infoLabel;
    /** Opens the Preferences dialog. */
    private JButton prefsButton;
    /** Displays the alarm action options which defines their trigger behavior. */
    private JScrollPane actionsScrollPane;
    /** Contains the trip alarm action definition panels. */
    private JPanel actionPanelsContainer;
    /** Contains the custom notes panel. */
    private JPanel notesPanel;
    /** Contains panel labels. */
    private JPanel labelsPanel;
    /** Tells the user what the free-form text field located below the label is for.*/
    private JLabel titleLabel;
    /** Helpful label indicating the scope of the text to be entered. */
    private JLabel hintLabel;
    /** A place to enter custom notes about this alarm. */
    private JTextField notesField;
    /** Contains the help, cancel and okay buttons. */
    private JPanel buttonPanel;
    /** Opens the Beltarix Manager help. */
    private JButton helpButton;
    /** Spacing panel used to give spacing between GridBagLayout buttons. */
    private JPanel spacerPanel;
    /** Close this dialog */
    private JButton cancelButton;
    /** Close this dialog and save changes. */
    private JButton okButton;

    /** The panel that contains the alarm conditions. */
    private JPanel alarmConditionPanel;

    /** The cached width of the action combo. */
    private int actionComboWidth;

    /** The defaults menu to be rebuilt any time preferences are changed */
    JPopupMenu defaultsMenu;

    /** Any actions removed while the dialog was opened. */
    private ArrayList removedActions;

    /** Indicates whether this window was cancelled. */
    boolean cancelled;

    /** The previously selected sensor of the sensor alarm. */
    private DeploymentDeviceSensors previousSensorSelection;

    /** Indicates whether the alarm condition panel requires a notification. */
    private boolean requiresNotify;

    /** A List of alarm action types */
    private List alarmActionTypes;

    /** The parent frame of this dialog. */
    private JFrame parentFrame;

    /** The maximum number of actions.  When the 16th one is about to be added the use is warned. */
    public static final int MAXIMUM_ALARM_ACTIONS = 15;

    ///////////////////////////////////////////////////////////////////////////////
    //                          ACCESSORS / MUTATORS                             //
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Accessor method for <code>parentFrame</code>
     */
    public JFrame getParentFrame()
    {
        return parentFrame;
    }
    /**
     * Accessor method for <code>labelAlarmDescription</code>
     */
    public JLabel getLabelAlarmDescription()
    {
        return labelAlarmDescription;
    }
    /**
     * Accessor method for <code>cancelled</code>
     */
    public boolean isCancelled()
    {
        return cancelled;
    }
    /**
     * Accessor method for <code>previousSensorSelection</code>
     */
    public DeploymentDeviceSensors getPreviousSensorSelection()
    {
        return previousSensorSelection;
    }
    /**
     * Accessor method for <code>requiresNotify</code>
     */
    public boolean isRequiresNotify()
    {
        return requiresNotify;
    }
    /**
     * Accessor method for <code>alarm</code>
     */
    public Alarms getAlarm()
    {
        return alarm;
    }
    /**
     * Accessor method for <code>alarms</code>
     */
    public List getAlarms()
    {
        return alarms;
    }
    /**
     * Accessor method for <code>alarmActionTypes</code>
     */
    public List getAlarmActionTypes()
    {
        return alarmActionTypes;
    }

    ///////////////////////////////////////////////////////////////////////////////
    //                         CLASS CONSTRUCTORS                                //
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Class Constructor
     * @param parent the parent frame
     * @param newAlarm the <code>Alarms</code> instance if one alarm is being edited
     * @param alarmList the <code>Alarms</code> instance if a list of alarms are being editied
     * @param controller the alarm controller
     * @param title the title for the window
     * @param lock the save lock.
     */
    public AlarmEditorDialog(JFrame parent, Alarms newAlarm, List alarmList, AlarmsController controller,
                             String title, Object lock)
    {
        // Set up the base class with the supplied parent
        super(parent, title, true);
        alarm = newAlarm;
        alarms = alarmList;
        
        // This is a list of just one
        if (alarms == null)
        {
            alarms = new ArrayList();
            alarms.add(alarm);
        }
        alarmsController = controller;
        parentFrame = parent;
        saveLock = lock;

        ////////////////////////////////
        // Begin Object Creation Here //
        ////////////////////////////////

        ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
        Container container = this.getContentPane();
        mainPanel = new JPanel();
        formPanel = new JPanel();

        enableCheckBox = new JCheckBox();
        alarmPanel = new JPanel();
        labelAlarmDescription = new JLabel();
        conditionPanel = new JPanel();
        actionsPanel = new JPanel();
        actionButtonsPanel = new JPanel();
        addActionButton = new JButton();
        defaultsButton = new JButton();
        infoLabel = new JLabel();
        prefsButton = new JButton();
        actionsScrollPane = new JScrollPane();
        actionPanelsContainer = new JPanel();


        notesPanel = new JPanel();
        labelsPanel = new JPanel();
        titleLabel = new JLabel();
        hintLabel = new JLabel();
        notesField = new JTextField();
        buttonPanel = new JPanel();
        helpButton = new JButton();
        spacerPanel = new JPanel(null);
        cancelButton = new JButton();
        okButton = new JButton();

        //////////////////////////////
        // Set up and lay-out forms //
        //////////////////////////////

        this.addWindowListener(new AlarmEditorWindowCloseAdapter(this));
        this.getContentPane().setLayout(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        mainPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) mainPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) mainPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) mainPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) mainPanel.getLayout()).rowWeights = new double[]{1.0, 0.0, 1.0E-4};
        formPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) formPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) formPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
        ((GridBagLayout) formPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) formPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0, 1.0E-4};
        enableCheckBox.setText(resourceBundle.getString("SystemAlarmEditorDialog.checkBoxEnable.text"));
        formPanel.add(enableCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        alarmPanel.setBorder(new TitledBorder(resourceBundle.getString("SystemAlarmEditorDialog.jPanelAlarm.border")));
        alarmPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) alarmPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) alarmPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) alarmPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) alarmPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0E-4};
        labelAlarmDescription.setText(resourceBundle.getString("SystemAlarmEditorDialog.jLabelAlarmDescription.text"));
        labelAlarmDescription.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        alarmPanel.add(labelAlarmDescription, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
        conditionPanel.setBackground(null);
        conditionPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) conditionPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) conditionPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) conditionPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) conditionPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        alarmPanel.add(conditionPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        formPanel.add(alarmPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 7, 0), 0, 0));
        actionsPanel.setBorder(new TitledBorder(resourceBundle.getString("SystemAlarmEditorDialog.jPanelAlarmActions.border")));
        actionsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) actionsPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) actionsPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
        ((GridBagLayout) actionsPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) actionsPanel.getLayout()).rowWeights = new double[]{0.0, 1.0, 0.0, 1.0E-4};
        actionButtonsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) actionButtonsPanel.getLayout()).columnWidths = new int[]{0, 0, 279, 0, 0};
        ((GridBagLayout) actionButtonsPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) actionButtonsPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) actionButtonsPanel.getLayout()).rowWeights = new double[]{1.0, 1.0E-4};

        addActionButton.setToolTipText(resourceBundle.getString("SystemAlarmEditorDialog.jButtonAddAction.toolTipText"));
        addActionButton.setIcon(new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/add-small.png")));
        addActionButton.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        addActionButton.setMargin(new Insets(3, 6, 3, 6));
        addActionButton.setText(resourceBundle.getString("SystemAlarmEditorDialog.jButtonAddAction.text"));
        addActionButton.addActionListener(new AlarmEditorAddActionButtonListener(this));
        actionButtonsPanel.add(addActionButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 8, 0));
        defaultsButton.setIcon(new ImageIcon(this.getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        defaultsButton.setMargin(new Insets(3, 6, 3, 6));
        defaultsButton.setText(resourceBundle.getString("SystemAlarmEditorDialog.buttonDefaults.text"));
        defaultsButton.setHorizontalTextPosition(SwingConstants.LEADING);
        defaultsButton.setToolTipText(resourceBundle.getString("SystemAlarmEditorDialog.buttonDefaults.toolTipText"));
        defaultsButton.addActionListener(new AlarmEditorDefaultsListener(this));
        actionButtonsPanel.add(defaultsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        infoLabel.setText(resourceBundle.getString("SystemAlarmEditorDialog.label1.text"));
        infoLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        actionButtonsPanel.add(infoLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
        prefsButton.setText(resourceBundle.getString("SystemAlarmEditorDialog.buttonPrefs.text"));
        prefsButton.setToolTipText(resourceBundle.getString("SystemAlarmEditorDialog.buttonPrefs.toolTipText"));
        prefsButton.addActionListener(new AlarmEditorPrefsListener(this));
        actionButtonsPanel.add(prefsButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
        actionsPanel.add(actionButtonsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        actionsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        actionPanelsContainer.setBackground(Color.white);
        actionPanelsContainer.setLayout(new GridBagLayout());
        ((GridBagLayout) actionPanelsContainer.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) actionPanelsContainer.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) actionPanelsContainer.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) actionPanelsContainer.getLayout()).rowWeights = new double[]{1.0, 1.0E-4};
        actionsScrollPane.setViewportView(actionPanelsContainer);
        actionsPanel.add(actionsScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 9, 2), 0, 0));
        notesPanel.setBackground(null);
        notesPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) notesPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) notesPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) notesPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) notesPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0E-4};
        labelsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) labelsPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((GridBagLayout) labelsPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) labelsPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 1.0E-4};
        ((GridBagLayout) labelsPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        titleLabel.setText(resourceBundle.getString("SystemAlarmEditorDialog.label4.text"));
        labelsPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
        hintLabel.setText(resourceBundle.getString("SystemAlarmEditorDialog.label2.text"));
        hintLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        hintLabel.setForeground(Color.darkGray);
        labelsPanel.add(hintLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        notesPanel.add(labelsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));
        notesField.setColumns(24);
        notesField.setToolTipText(resourceBundle.getString("SystemAlarmEditorDialog.textFieldAlarmNotes.toolTipText"));
        notesPanel.add(notesField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        actionsPanel.add(notesPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));
        formPanel.add(actionsPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(formPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[]{0, 0, 85, 0};
        ((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 0.0, 0.0};
        helpButton.setText(resourceBundle.getString("SystemAlarmEditorDialog.helpButton.text"));
        helpButton.addActionListener(new AlarmEditorHelpListener(this));
        buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        buttonPanel.add(spacerPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        cancelButton.setText(resourceBundle.getString("SystemAlarmEditorDialog.cancelButton.text"));
        cancelButton.addActionListener(new AlarmEditorCancelListener(this));
        buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        okButton.setText(resourceBundle.getString("SystemAlarmEditorDialog.okButton.text"));
        okButton.addActionListener(new AlarmEditorOkListener(this));
        buttonPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
        container.add(mainPanel, BorderLayout.CENTER);
        // The dialog is packed before it is positioned, so its size is known when it is centred.
        pack();

        ///////////////////////////////
        // Finish Object Creation    //
        ///////////////////////////////

        // Center the window on its parent
        this.setLocationRelativeTo(this.getOwner());
        defaultsMenu = new JPopupMenu();
        removedActions = new ArrayList();
        // The dialog starts out cancelled. Closing or cancelling rolls changes back unless
        // clearCancelled has run first.
        cancelled = true;
        requiresNotify = false;

        // Add size filter for Notes text field
        final AbstractDocument doc = (AbstractDocument) notesField.getDocument();
        // Notes are limited to 80 characters by the document filter.
        doc.setDocumentFilter(new DocumentSizeFilter(80));

        // Set up the preferences button icon
        prefsButton.setText("");
        // The preferences button shows only an icon, scaled to 20 by 20 pixels.
        prefsButton.setIcon(
                new ImageIcon(
                        getToolkit().getImage(
                                getClass().getResource("/Milebex/Images/newschenkcons/pref-general.png"))
                                .getScaledInstance(20, 20, Image.SCALE_SMOOTH)));

        // On Macintosh the help button shows only an icon, with separate rollover and pressed
        // images and a fixed 28 by 28 size.
        if (OnsetSystem.isMacintosh())
        {
            // Set up the help button icon
            helpButton.setText("");
            helpButton.setIcon(
                    new ImageIcon(
                            getToolkit().getImage(
                                    ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setRolloverIcon(
                    new ImageIcon(
                            getToolkit().getImage(
                                    ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton.setPressedIcon(
                    new ImageIcon(
                            getToolkit().getImage(
                                    ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton.setBorderPainted(false);
            helpButton.setPreferredSize(new Dimension(28, 28));
            helpButton.setMinimumSize(new Dimension(28, 28));
        }
        
        // Populate the Edit Alarm window editor form controls from the alarm object
        populateForm();

        // Stop the busy ProgressPanel
        ProgressPanel.getInstance().stop();
    }

    ///////////////////////////////////////////////////////////////////////////////
    //                              MAIN METHODS                                 //
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Removes a panel from the trip alarm actions.
     * @param panel the panel to be removed.
     */
    public void removeActionPanel(AlarmActionPanel panel)
    {
        AlarmActions a = panel.getAction();

        // Find the matching alarms to remove the action from
        final Alarms parent = a.getAlarmId();
        for (Iterator it = alarms.iterator(); it.hasNext();)
        {
            final Alarms alarm = (Alarms)it.next();

            // Remove the matching actions based on Alarm ID
            boolean remove = false;
            int i = 0;
            for (Iterator it1 = alarm.getAlarmActions().iterator(); it1.hasNext(); i++)
            {
                final AlarmActions ac = (AlarmActions)it1.next();
                
                // If this action isn't identical, skip it
                if (!AlarmsController.areActionsIdentical(ac, a))
                    continue;

                log5.info("Action (ID: " + ac.getId() + ") is identical to the action removed (ID: " + a.getId() +
                        ")");
                // If action is from the list of new alarms, then it should be removed from all of them
                if (((parent.getId() == null) && (alarm.getId() == null)) ||
                    !parent.getId().equals(alarm.getId()))
                {
                    log5.info("This alarm (ID: " + alarm.getId() + ") is brand new or it is not the originating " +
                            "alarm so don't need ID match");
                    remove = true;
                }
                else if ((ac.getId() == null) && (a.getId() == null))
                {
                    log5.info("This is a brand new alarm action being removed - don't need ID match");
                    remove = true;
                }

                // Otherwise, the alarm ID and the action ID must match
                else if (parent.getId().equals(alarm.getId()) && ac.getId().equals(a.getId()))
                {
                    log5.info("This is the originating alarm (ID: " + alarm.getId() + " ) must have ID match");
                    remove = true;
                }
                if (remove)
                {
                    log5.info("Removing action (ID: " + ac.getId() + ") at index " + i);
                    // From here on, a refers to this alarm's own copy. Later comparisons and the
                    // deletion list use the copy just removed.
                    a = ac;
                    alarm.getAlarmActions().remove(i);
                    break;
                }
            }
            // Add the removed action to a list to be deleted from the db when saving the alarm
            if (a.getId() != null)
            {
                log5.info("Marking alarm action (ID:" + a.getId() + ") for deleting");
                removedActions.add(a);
            }
        }

        // Remove the panel
        panel.setVisible(false);
        // Removing the panel can leave gaps in the grid rows. addActionPanel closes them the next
        // time a panel is added.
        panel.getParent().remove(panel);
        this.pack();
        final Component[] components = actionPanelsContainer.getComponents();

        // If there is just one left, then this one will have a hidden delete button.
        if (components.length <= 1)
            ((AlarmActionPanel)actionPanelsContainer.getComponent(0)).getDeleteButton().setVisible(false);

        // Alternate row shading
        int r = 0;
        // Shading is recomputed after a removal so the rows keep alternating. The first panel is
        // white, the second light blue, and so on.
        for (int i = 0, k = components.length; i < k; i++)
        {
            if (components[i] instanceof AlarmActionPanel)
            {
                if ((r++ % 2) == 0)
                    ((AlarmActionPanel)components[i]).updateBackground(new Color(255, 255, 255));
                else
                    ((AlarmActionPanel)components[i]).updateBackground(new Color(237, 243, 254));
            }
        }
    }
    /**
     * Adds a new trip action
     * @param defType the action type key
     * @param defValue the recipient
     * @param action the act-on-clear option
     */
    final void addAction(final String defType, String defValue, final int action)
    {
        // At the limit, addActionPanel only warns and returns, so no action is added to the alarms.
        if (actionPanelsContainer.getComponentCount() + 1 > MAXIMUM_ALARM_ACTIONS)
        {
            addActionPanel(null);
            return;
        }
        AlarmActions a = null;
        for (Iterator it = alarms.iterator(); it.hasNext();)
        {
            final Alarms alarm = (Alarms)it.next();
            a = alarmsController.createAction(alarm);

            // Get the correct action type from the given definition type
            for (Iterator it2 = this.alarmActionTypes.iterator(); it2.hasNext();)
            {
                final AlarmActionTypes t = (AlarmActionTypes)it2.next();
                if (t.getAlarmActionType().equals(defType))
                    a.setAlarmActionTypeId(t);
            }
            a.setRecipient(defValue);
            a.setActOnClear(action);
            alarm.getAlarmActions().add(a);
        }
        addActionPanel(a);
    }
    /**
     * Adds a new action panel.  If no action is supplied, then one is created for each alarm.
     * @param aa the target alarm action. if null, a new action is created.
     */
    final void addActionPanel(AlarmActions aa)
    {
        actionsScrollPane.setVisible(true);

        // The limit counts panels already in the container, not entries in the alarms' action
        // lists.
        final int count = actionPanelsContainer.getComponentCount();

        // Limit to 15 actions maximum, checked before any action is added to the alarms
        if (count + 1 > MAXIMUM_ALARM_ACTIONS)
        {
            JOptionPane.showMessageDialog(
                    null, ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmsPanel.maxActionsText"),
                    ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // A null argument means the Add button was pressed. Each alarm gets its own new action,
        // and the panel is bound to the one created for the last alarm.
        if (aa == null)
        {
            // Create a new alarm action object for each alarm in this Alarms object
            for (Iterator it2 = alarms.iterator(); it2.hasNext();)
            {
                Alarms alm = (Alarms)it2.next();
                aa = alarmsController.createAction(alm);
                alm.getAlarmActions().add(aa);
            }
        }

        // Create a new alarm action panel
        final AlarmActionPanel panel = new AlarmActionPanel(this, aa);
        // The parity matches the rest of the shading: count 0 gives a white first row, count 1 a
        // light blue second row.
        if ((count + 1) % 2 == 0)
            panel.updateBackground(new Color(237, 243, 254));
        else
            panel.updateBackground(new Color(255, 255, 255));

        // Fix the panel's preferred size to its current preferred size.
        panel.setPreferredSize(
                new Dimension((int)panel.getPreferredSize().getWidth(), (int)panel.getPreferredSize().getHeight()));
        // Existing panels are added again with rows 0 to n-1. This closes row gaps left by removed
        // panels before the new panel takes row count.
        if (count > 0)
        {
            final Component [] components = actionPanelsContainer.getComponents();
            actionPanelsContainer.removeAll();
            for (int i = 0, k = components.length; i < k; i++)
                actionPanelsContainer.add(components[i],
                        this.makeGridBagConstraints(
                                0, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 0, 0, 0), 0, 0));
        }
        // Add the panel at the end that represents a new action being added
        actionPanelsContainer.add(panel, new GridBagConstraints(0, count, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // If there is more than one, ensure that every one of them have a delete button enabled
        if (actionPanelsContainer.getComponentCount() > 1)
        {
            for (Component c : actionPanelsContainer.getComponents())
            {
                // Ensure that any delete buttons are visible
                ((AlarmActionPanel)c).getDeleteButton().setVisible(true);
                ((AlarmActionPanel)c).getComboBoxPerformClear().setMinimumSize(
                    new Dimension(actionComboWidth,
                        (int)((AlarmActionPanel)c).getComboBoxPerformClear()
                            .getPreferredSize().getHeight()));
            }
        }

        // Else, hide the delete button
        else
        {
            ((AlarmActionPanel)actionPanelsContainer.getComponent(0)).getDeleteButton().setVisible(false);
            // The width of the first panel's combo is cached. Panels added later use it as their
            // minimum width.
            actionComboWidth = (int)(((AlarmActionPanel)actionPanelsContainer.getComponent(0))
                .getComboBoxPerformClear().getPreferredSize().getWidth());
        }

        this.pack();

        // Once the sixth action is added, fix the viewport size so further actions scroll
        if (count == 5)
        {
            actionsScrollPane.getViewport().setPreferredSize(new Dimension(actionsScrollPane.getViewport()
                .getWidth(), actionsScrollPane.getViewport().getHeight()));
        }
    }

    /**
     * Opens the preferences dialog.
     */
    final void openPreferences()
    {
        try
        {
            // Initialize the preferences dialog.
            final PreferencesDialog dialog = new PreferencesDialog(this,
                ApplicationInterface.useInstance().getMainApplication().getFrame());
            dialog.initComponents(PreferencesDialog.BELTARIX_PANE_INDEX, PreferencesDialog.BELTARIX_PANE_EMAIL);
            dialog.showWindow(false);

            // Rebuild the menu items.
            rebuildDefaultsMenu();
        }

        // Print any exceptions
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, log5);
        }
    }
    /**
     * Rolls back any changes if the dialog was cancelled, then closes the dialog.
     */
    final void rollbackAndClose()
    {
        // If the dialog is cancelled, then return the alarm to its initial state.
        if (isCancelled())
        {
            try
            {
                log5.info("Alarm Editor window is being cancelled! Roll back any changes");
                final List deleteActions = new ArrayList();
                // The rollback has three steps for each alarm. Removed stored actions are put
                // back, then every action without an ID is removed.
                for (Iterator it = alarms.iterator(); it.hasNext();)
                {
                    Alarms a = (Alarms)it.next();

                    // Restore the actions that were removed while the dialog was open.
                    for (Iterator removedIt = removedActions.iterator(); removedIt.hasNext();)
                    {
                        AlarmActions ra = (AlarmActions)removedIt.next();

                        // Only re-add it if it was the right alarm
                        if (a.getId().equals(ra.getAlarmId().getId()))
                        {
                            log5.info("Adding alarm action back that was removed (AlarmAction ID: " + ra.getId() + ")");
                            a.getAlarmActions().add(ra);
                        }
                    }

                    // Iterate through the alarm actions
                    for (Iterator i = a.getAlarmActions().iterator(); i.hasNext();)
                    {
                        final AlarmActions al = (AlarmActions)i.next();
                        if (al.getId() == null) // new, unsaved action
                            deleteActions.add(al);
                    }

                    // Then, actually delete the newly created action
                    for (Iterator it2 = deleteActions.iterator(); it2.hasNext();)
                    {
                        final AlarmActions b = (AlarmActions)it2.next();
                        a.getAlarmActions().remove(b);
                    }
                }
            }
            catch (Exception e)
            {
                log5.error("Exception rolling back Alarm Editor changes - " + e.getMessage());
                OSwingUtilities.printStackTrace(e, log5);
            }
        }

        // Now that we are closing the alarm editor, delete the observer from the alarm if the alarm is a sensor-type
        if (this.alarm.getAlarmTypeId().isSensor())
        {
            try
            {
                // Remove the observer
                DeploymentChangeObservable.getInstance().
                    deleteObserver(((AlarmConditionPanelSensor)alarmConditionPanel).getObserverValue());
            }
            catch (Exception e)
            {
                log5.error("Exception deleting the value observer - " + e.getMessage());
                OSwingUtilities.printStackTrace(e, log5);
            }
        }
        // The dialog is disposed whether or not the rollback or the observer removal threw an
        // exception.
        dispose();
    }
    ///////////////////////////////////////////////////////////////////////////////
    //                      ALARM SYNCHRONIZATION (FORM<->DATA)                  //
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Populate the form with our data.
     */
    private void populateForm()
    {
        // Retrieve the list of alarm action types
        this.alarmActionTypes = AlarmsPanel.getAlarmActionTypes();
        this.notesField.setText(this.alarm.getDescription());
        this.enableCheckBox.setSelected(this.alarm.getIsActive() > 0);
        final ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex.BeltarixManager");

        // Construct the edit panel based on the type of alarm
        if (alarm.getAlarmTypeId().isHeartbeat())
        {
            // Heartbeat alarms
            final SimpleDateFormat sdf = OSwingUtilities.getDateFormat(105);
            alarmConditionPanel = new AlarmConditionPanelHeartbeat(alarm, sdf);
            this.conditionPanel.add(alarmConditionPanel,
                    new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            this.labelAlarmDescription.setText(resourceBundle.
                    getString("SystemAlarmEditorDialog.jLabelAlarmDescriptionHeartbeat.text"));
            this.enableCheckBox.setText(resourceBundle.getString("enable.heartbeat.alarm"));
        }
        else if (alarm.getAlarmTypeId().isMissing())
        {
            // Missed connection
            alarmConditionPanel = new AlarmConditionPanelMissedConnection(alarm, this);
            this.conditionPanel.add(alarmConditionPanel,
                    new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            // Missing node alarms. Provide label with user's missing node interval as defined in preferences.
            this.labelAlarmDescription.setText(MessageFormat.format(
                resourceBundle.getString("SystemAlarmEditorDialog.jLabelAlarmDescriptionMissedConnection.text"),
                AlarmsPanel.formatInterval(
                prefs.getLong("beltarix_missing_int", PreferencesDialog.lngBELTARIX_MISSING_INT),
                true, true, true, false, true).trim()));
            this.enableCheckBox.setText(resourceBundle.getString("enable.missing.node.alarm"));
        }
        else if (alarm.getAlarmTypeId().isBattery())
        {
            // Battery alarms
            alarmConditionPanel = new AlarmConditionPanelBattery(alarm);
            this.conditionPanel.add(alarmConditionPanel,
                new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
            this.labelAlarmDescription.setVisible(false);
            this.enableCheckBox.setText(resourceBundle.getString("enable.low.battery.alarm"));
        }
        else if (this.alarm.getAlarmTypeId().isSensor())
        {
            // Sensor alarms
            alarmConditionPanel = new AlarmConditionPanelSensor(alarm, this.alarmsController.getCurrentDeployment(),
                    this);
            this.conditionPanel.add(alarmConditionPanel,
                new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
            this.labelAlarmDescription.setVisible(false);
            this.enableCheckBox.setText(resourceBundle.getString("enable.sensor.alarm"));
        }

        // Build the menu items.
        rebuildDefaultsMenu();

        // Create the trip alarm actions
        final List actions = this.alarm.getAlarmActions();
        int index = 0;
        for (Iterator it2 = actions.iterator(); it2.hasNext(); index++)
        {
            // Add the action panels to the form.
            final AlarmActionPanel panel = new AlarmActionPanel(this, (AlarmActions)it2.next());
            // This uses the same row shading as addActionPanel: the first row is white, the second
            // light blue.
            if ((index + 1) % 2 == 0)
                panel.updateBackground(new Color(237, 243, 254));
            else
                panel.updateBackground(new Color(255, 255, 255));

            // Fix the panel's preferred size to its current preferred size.
            panel.setPreferredSize(new Dimension((int)panel.getPreferredSize().getWidth(),
                (int)panel.getPreferredSize().getHeight()));

            this.actionPanelsContainer.add(panel,
                new GridBagConstraints(0, index, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        }

        // If this is a sensor alarm and no trip actions exist, then use the defaults or hide the action list.
        if (this.alarm.getAlarmTypeId().isSensor() && (actions.size() == 0))
        {
            if (this.prefs.getBoolean("beltarix_add_defaults", PreferencesDialog.bBELTARIX_ADD_DEFAULTS))
            {
                final String def1 = this.prefs.get("beltarix_default_action1", PreferencesDialog.strBELTARIX_DEFAULT_ACTION1);
                final String defKey1 = StaticAlarmActionPanel.getUpdatedKey(def1);
                StaticAlarmActionPanel.getValue(defKey1);
                String defValue1 = this.prefs.get("beltarix_default_recipient1", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT1);
                int defAction1 = this.prefs.getInt("beltarix_default_clear1", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR1);

                final String def2 = this.prefs.get("beltarix_default_action2", PreferencesDialog.strBELTARIX_DEFAULT_ACTION2);
                final String defKey2 = StaticAlarmActionPanel.getUpdatedKey(def2);
                StaticAlarmActionPanel.getValue(defKey2);
                String defValue2 = this.prefs.get("beltarix_default_recipient2", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT2);
                int defAction2 = this.prefs.getInt("beltarix_default_clear2", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR2);

                final String def3 = this.prefs.get("beltarix_default_action3", PreferencesDialog.strBELTARIX_DEFAULT_ACTION3);
                final String defKey3 = StaticAlarmActionPanel.getUpdatedKey(def3);
                StaticAlarmActionPanel.getValue(defKey3);
                String defValue3 = this.prefs.get("beltarix_default_recipient3", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT3);
                int defAction3 = this.prefs.getInt("beltarix_default_clear3", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR3);

                // Each default is added only when its preference is non-null and non-empty. The
                // three checks are independent.
                if ((def1 != null) && !def1.isEmpty())
                    addAction(defKey1, defValue1, defAction1);
                if ((def2 != null) && !def2.isEmpty())
                    addAction(defKey2, defValue2, defAction2);
                if ((def3 != null) && !def3.isEmpty())
                    addAction(defKey3, defValue3, defAction3);
            }
            else
            {
                this.actionsScrollPane.setVisible(false);
            }
        }

        // Hide trip alarm actions if this is not a sensor alarm and no actions exist
        if (!this.alarm.getAlarmTypeId().isSensor() && (actions.size() == 0))
            this.actionsScrollPane.setVisible(false);

        // If only one panel exists, hide its delete button and remember the width of its combo box.
        final int count = actionPanelsContainer.getComponentCount();
        // A single panel cannot be deleted. Its combo width is cached for panels added later.
        if (count == 1)
        {
            ((AlarmActionPanel)actionPanelsContainer.getComponent(0)).getDeleteButton().setVisible(false);
            actionComboWidth = (int)(((AlarmActionPanel)actionPanelsContainer.getComponent(0))
                .getComboBoxPerformClear().getPreferredSize().getWidth());
        }
        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setMaximumSize(screen);
        // The width is capped at 98% of the screen. For example, a 1920-pixel screen gives
        // (int)1881.6, which is 1881.
        if (getPreferredSize().getWidth() > (screen.getWidth() * 0.98))
        {
            setPreferredSize(new Dimension((int)(screen.getWidth() * 0.98),
                (int)getPreferredSize().getHeight()));
        }
        pack();
    }
    
    /**
     * Rebuilds the defaults menu from the default actions in the preferences.
     */
    private void rebuildDefaultsMenu()
    {
        // Build the menu items.
        final ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
        // Old items are removed first, so calling this after the preferences change does not
        // duplicate entries.
        defaultsMenu.removeAll();
        final String def1 = this.prefs.get("beltarix_default_action1", PreferencesDialog.strBELTARIX_DEFAULT_ACTION1);
        final String defKey1 = StaticAlarmActionPanel.getUpdatedKey(def1);
        final String defType1 = StaticAlarmActionPanel.getValue(defKey1);
        String defValue1 = this.prefs.get("beltarix_default_recipient1", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT1);
        int defAction1 = this.prefs.getInt("beltarix_default_clear1", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR1);

        final String def2 = this.prefs.get("beltarix_default_action2", PreferencesDialog.strBELTARIX_DEFAULT_ACTION2);
        final String defKey2 = StaticAlarmActionPanel.getUpdatedKey(def2);
        final String defType2 = StaticAlarmActionPanel.getValue(defKey2);
        String defValue2 = this.prefs.get("beltarix_default_recipient2", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT2);
        int defAction2 = this.prefs.getInt("beltarix_default_clear2", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR2);

        final String def3 = this.prefs.get("beltarix_default_action3", PreferencesDialog.strBELTARIX_DEFAULT_ACTION3);
        final String defKey3 = StaticAlarmActionPanel.getUpdatedKey(def3);
        final String defType3 = StaticAlarmActionPanel.getValue(defKey3);
        String defValue3 = this.prefs.get("beltarix_default_recipient3", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT3);
        int defAction3 = this.prefs.getInt("beltarix_default_clear3", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR3);

        // Build the menu item from the correct action/clear combo.
        if ((def1 != null) && !def1.isEmpty())
        {
            String text1 = defType1 + " " + defValue1;

            // Heartbeat alarms never show the clear-also or clear-only suffix.
            if (!this.alarm.getAlarmTypeId().isHeartbeat())
            {
                if (defAction1 == AlarmActions.ClearOptions.CLEAR_ALSO.toInt())
                    text1 += " " + resourceBundle.getString("clear.also");
                else if (defAction1 == AlarmActions.ClearOptions.CLEAR_ONLY.toInt())
                    text1 += " " + resourceBundle.getString("clear.only");
            }
            final JMenuItem m1 = new JMenuItem();
            m1.setText(text1);
            m1.addActionListener(new AlarmEditorFirstDefaultActionListener(this, defKey1, defValue1, defAction1));
            defaultsMenu.add(m1);

            // Build the 2nd menu item.
            if ((def2 != null) && !def2.isEmpty())
            {
                String text2 = defType2 + " " + defValue2;
                if (!this.alarm.getAlarmTypeId().isHeartbeat())
                {
                    if (defAction2 == AlarmActions.ClearOptions.CLEAR_ALSO.toInt())
                        text2 += " " + resourceBundle.getString("clear.also");
                    else if (defAction2 == AlarmActions.ClearOptions.CLEAR_ONLY.toInt())
                        text2 += " " + resourceBundle.getString("clear.only");
                }
                final JMenuItem m2 = new JMenuItem();
                m2.setText(text2);
                m2.addActionListener(new AlarmEditorSecondDefaultActionListener(this, defKey2, defValue2, defAction2));
                defaultsMenu.add(m2);

                // Build the 3rd menu item.
                if ((def3 != null) && !def3.isEmpty())
                {
                    String text3 = defType3 + " " + defValue3;
                    if (!this.alarm.getAlarmTypeId().isHeartbeat())
                    {
                        if (defAction3 == AlarmActions.ClearOptions.CLEAR_ALSO.toInt())
                            text3 += " " + resourceBundle.getString("clear.also");
                        else if (defAction3 == AlarmActions.ClearOptions.CLEAR_ONLY.toInt())
                            text3 += " " + resourceBundle.getString("clear.only");
                    }
                    final JMenuItem m3 = new JMenuItem();
                    m3.setText(text3);
                    m3.addActionListener(new AlarmEditorThirdDefaultActionListener(this, defKey3, defValue3, defAction3));
                    defaultsMenu.add(m3);
                }
            }
        }
        else
        {
            final JMenuItem mNoDefaultActions = new JMenuItem(resourceBundle.getString("no.default.alarm.actions"));
            mNoDefaultActions.setEnabled(false);
            defaultsMenu.add(mNoDefaultActions);
        }
    }

    /**
     * Validates this dialog's form.
     * @return true if all fields are valid.
     */
    private boolean validateInputs2()
    {
        // Always validate at least one action
        final Component[] components = this.actionPanelsContainer.getComponents();
        // At least one action panel must exist before anything else is checked.
        if ((components == null) || (components.length == 0))
        {
            JOptionPane.showMessageDialog(
                this, resourceBundle.getString("at.least.one.alarm.action"),
                ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"),
                JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Then, validate the components
        for (Component c : components)
        {
            try
            {
                ((AlarmActionPanel)c).validateInputs();
            }
            catch (IllegalArgumentException e)
            {
                JOptionPane.showMessageDialog(
                    this, e.getMessage(),
                    ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"),
                    JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        // If this was a sensor alarm, then also validate the sensor alarm
        if (alarm.getAlarmTypeId().isSensor())
        {
            try
            {
                ((AlarmConditionPanelSensor)this.alarmConditionPanel).validateInputs();
            }
            catch (IllegalArgumentException e)
            {
                JOptionPane.showMessageDialog(
                    this, e.getMessage(),
                    ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"),
                    JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Validates the form and persists the alarm changes to the database.  The dialog can edit multiple alarms or a
     * single alarm.  When a battery alarm is saved, alarms are created for the applicable devices and the same
     * alarm actions are bound to all of them.
     *
     * @return true if the operation was successful
     */
    final boolean saveAlarms()
    {
        log5.info("Waiting for save lock in formToData");

        // The lock comes from the caller. Any other holder of the same object is blocked from
        // saving until validation and all database updates finish.
        synchronized(saveLock)
        {
            log5.info("Obtained save lock in formToData");
    
            // Validation runs inside the lock. A failure returns before anything is changed or
            // written.
            if (!validateInputs2())
            {
                log5.info("Validation failed!");
                return false;
            }
    
            // If this is a battery alarm, we'll have to create alarms for each applicable battery type for each device.
            // Add each new alarm into the list of alarms and continue.
            if (alarm.getAlarmTypeId().isBattery())
            {
                // A battery alarm with no device is the first save. The placeholder list is
                // replaced by the alarms created for the devices. Otherwise the created alarms are
                // appended to the ones being edited.
                final boolean firstTime = (alarm.getDeploymentDeviceId() == null);
                final List batteryAlarms = alarmsController.createForDevices(alarm, false);
                if (batteryAlarms.size() > 0)
                {
                    // First time through
                    if (firstTime)
                    {
                        log5.info("First time through - overwrite the inital battery alarm with a real one");
                        alarms = batteryAlarms;
                    }
                    else
                    {
                        log5.info("Adding " + batteryAlarms.size() + " new battery alarms to " + alarms.size() +
                                " existing alarms");
                        alarms.addAll(batteryAlarms);
                    }
                }
            }
            
        	// If we have more than one alarm, we will need to copy the actions since they point to first alarm
            final boolean multipleAlarms = (alarms.size() > 1);

            log5.info("Saving " + alarms.size() + " alarms to the database");
            final List savedAlarms = new ArrayList();
            boolean smtpWarned = false;

            // Get the components so we can update them in the for loop
            final Component []components = actionPanelsContainer.getComponents();

            // Save all new (or existing) alarms
            for (Iterator alit=alarms.iterator(); alit.hasNext();)
            {
            	// This reassigns the alarm field itself. After the loop it refers to the last
            	// alarm saved, not the alarm the dialog was opened with.
            	alarm = (Alarms)alit.next();
	    		boolean progressStarted = false;
	            boolean saved = false;
	            // The loop retries the save of one alarm until it succeeds. A stale-object
	            // conflict causes a retry. A database error leaves the method. A null refreshed
	            // object stops the retry without saving.
	            while (!saved)
	            {
	                // Save the heartbeat alarm
	                if (alarm.getAlarmTypeId().isHeartbeat())
	                {
	                    ((AlarmConditionPanelHeartbeat)alarmConditionPanel).setHeartbeatAlarm(alarm);
	                    ((AlarmConditionPanelHeartbeat)alarmConditionPanel).formToData();
	                }
	                // Save the missing alarm
	                else if (alarm.getAlarmTypeId().isMissing())
	                {
	                    // Nothing to copy from the condition panel for missing node alarms
	                }
	                // Save the battery alarm
	                else if (alarm.getAlarmTypeId().isBattery())
	                {
	                    ((AlarmConditionPanelBattery)alarmConditionPanel).setTokenAlarm(alarm);
	                    ((AlarmConditionPanelBattery)alarmConditionPanel).formToData();
	
	                    // If we have more than one alarm to save, bind the action panels to this alarm's actions.
	                    if (multipleAlarms)
	                    {
	                    	log5.info(components.length + " action panels to save");
		                    // With several battery alarms, the panels are bound by position to
		                    // each alarm's action list. This relies on every alarm's actions being
		                    // in the same order as the panels, and having at least as many
		                    // entries.
		                    int index = 0;
		                    if (components.length > 0)
		                    {
		    	                final List actionList = alarm.getAlarmActions();
		                        // Assign the actions to the panels in order
		                        for (Component c : components)
	                            ((AlarmActionPanel)c).setAction((AlarmActions)actionList.get(index++));
		                    }
	                    }
	                }
	                // Save the sensor alarm
	                else if (this.alarm.getAlarmTypeId().isSensor())
	                {
	                    ((AlarmConditionPanelSensor)alarmConditionPanel).setSensorAlarm(alarm);
	                    ((AlarmConditionPanelSensor)alarmConditionPanel).formToData();
	                    // The previous sensor selection is kept for callers through
	                    // getPreviousSensorSelection.
	                    this.previousSensorSelection = (DeploymentDeviceSensors) ((AlarmConditionPanelSensor)
	                        alarmConditionPanel).getPreviousSensorSelection().getObject();
	                }
	                // Remember whether the condition panel requires a notification.
	                this.requiresNotify = ((AlarmConditionPanel)alarmConditionPanel).isRequiresNotify();
	    
	                // Set defaults for the alarm object
	                alarm.setDescription(notesField.getText());
	                // This is stored as 1 or 0. populateForm treats any value above 0 as enabled.
	                alarm.setIsActive(this.enableCheckBox.isSelected() ? 1 : 0);
	    
	                // Update trip alarm actions.
	                boolean containsActionMessage = false;
	                for (Component c : components)
	                {
	                    AlarmActionPanel panel = ((AlarmActionPanel)c);
	                    // A stored action is looked up again by ID in the current alarm instance.
	                    // After an update or a refresh, the panel would otherwise still hold an
	                    // action object from the old instance. Panels whose action has no ID keep
	                    // the object they already have.
	                    if (panel.getAction().getId() != null)
	                    {
	                        AlarmActions action = null;
	                        List actionList = alarm.getAlarmActions();
	                        for (Iterator it = actionList.iterator(); it.hasNext();)
	                        {
	                            final AlarmActions a = (AlarmActions)it.next();
	                            if (a.getId().intValue() == panel.getAction().getId().intValue())
	                            {
	                                action = a;
	                                break;
	                            }
	                        }
	                        panel.setAction(action);
	                    }
	                    panel.formToData();
		    
	                    // Set a flag if any of the actions *contain* a message action, so that if there's any problem with
	                    // any of the values they should be warned and allowed to correct the problem.
	                    if (panel.getAction().getAlarmActionTypeId().getIsMessage() > 0)
	                        containsActionMessage = true;
	                }
	
	                // If this isn't a Missing Node alarm, set the trip indicator to be false/0 (as we are resetting
	                // everything).  Also set the hysteresis count to 0 as well.
	                if (!alarm.getAlarmTypeId().isMissing())
	                {
	                    alarm.setIsTripped(0);
	                    alarm.getAlarmCondition().setHysteresisCount(0);
	                    // Reset the alarm creation time to now.
	                    alarm.setCreatedAt(DateTimeHelper.getUnixTime());
	                }
	                try
	                {
	                    // The busy panel is started only once per alarm. A stale-object retry must
	                    // not start it a second time.
	                    if (!progressStarted)
	                    {
	                    	// If this is a save operation start the busy dialog
	                        ProgressPanel.getInstance().start(this,
	                            ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmsPanel.busySaveText"));
	                        progressStarted = true;
	                    }
	                    final boolean checked = alarm.isChecked();
	                    // update returns the alarm instance to keep using. The checked flag is
	                    // read before the call and set again afterwards so it survives the round
	                    // trip.
	                    alarm = alarmsController.update(alarm);
	                    saved = true;
	                    alarm.setChecked(checked);
    
	                    // Delete all removed actions that were removed during this interaction
	                    for (Iterator removedIt = removedActions.iterator(); removedIt.hasNext();)
	                    {
	                        final AlarmActions a = (AlarmActions)removedIt.next();
	                        final Integer id = a.getId();
	    
	                        AlarmActions action = null;
	                        List actionList = alarm.getAlarmActions();
	                        for (Iterator it2 = actionList.iterator(); it2.hasNext();)
	                        {
	                            final AlarmActions act = (AlarmActions)it2.next();
	                            // A removed action is looked up by ID in the newly returned alarm
	                            // instance. Only that instance's copy is taken out of the list and
	                            // destroyed.
	                            if (act.getId().intValue() == id.intValue())
	                            {
	                                action = act;
	                                break;
	                            }
	                        }
	                        // Once the object has been found, it can be removed and destroyed
	                        if (action != null)
	                        {
	                            alarm.getAlarmActions().remove(action);
	                            alarmsController.destroyAction(action);
	                        }
	                    }
	                    // Only alarms whose update succeeded are collected. The collected list
	                    // becomes alarms when the loop finishes.
	                    savedAlarms.add(alarm);
    
	                    // If there's an action message and SMTP settings are lacking, warn the user that they
	                    // may want to correct this information.
	                    if (containsActionMessage)
	                    {
	                        // The SMTP warning is shown at most once per call, however many alarms
	                        // contain message actions.
	                        if (!smtpWarned)
	                        {
	                            // The warning appears when either the SMTP server preference or
	                            // the from-address preference is empty.
	                            if (AlarmsPanel.prefs.get("beltarix_smtp", PreferencesDialog.strBELTARIX_SMTP).isEmpty() ||
	                                AlarmsPanel.prefs.get("beltarix_from_address", PreferencesDialog.strBELTARIX_FROM_ADDRESS)
	                                .isEmpty())
	                            {
	                            	final String message = AlarmsPanel.resourceBundle.getString("incomplete.smtp.settings");
	                                final String [] options = new String [] {resourceBundle.getString("edit.smtp.settings"),
	                                    resourceBundle.getString("ignore")};
	                                final int result = JOptionPane.showOptionDialog(this, message,
	                                    ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"),
	                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
	                                        null, options, resourceBundle.getString("edit.smtp.settings"));
	    
	                                // The user is going to correct the SMTP Settings
	                                if (result == JOptionPane.YES_OPTION)
	                                {
	                                    log5.info("Opening Preferences to edit SMTP Settings");
	                                    openPreferences();
	                                }
	                                smtpWarned = true;
	                            }
	                        }
	                    }
	                }
	                catch(HOBOStaleObjectStateException e)
	                {
	                    // There was a 'stale' exception.  In this case, we don't want the user to lose any changes.
	                    log5.info("STALE OBJECT EXCEPTION IN ALARM EDITOR DIALOG");
	    
	                    // Fetch the checked state so it is persisted when this loop exists
	                    final boolean checked = alarm.isChecked();
	                    // The checked flag, the active flag and the unsaved actions are captured
	                    // before the alarm is swapped for its refreshed copy. They are the only
	                    // state copied onto the refreshed object by hand.
	                    final int isActive = alarm.getIsActive();
	                    final ArrayList actions = new ArrayList();
	    
	                    // Iterate through the list of alarmActions and retrieve all that are new actions
	                    List actionList = alarm.getAlarmActions();
	                    for (Iterator it = actionList.iterator(); it.hasNext();)
	                    {
	                        final AlarmActions a = (AlarmActions)it.next();
	                        // Only actions without an ID are carried over. Actions that were
	                        // already stored come back in the refreshed object.
	                        if (a.getId() == null)
	                            actions.add(a);
	                    }
	                    // The refreshed copy replaces the local alarm. The next pass of the loop
	                    // copies the form into it again, so the user's edits to the condition,
	                    // notes and actions are not lost.
	                    alarm = (Alarms) e.getRefreshedObject();
	                    if (alarm == null)
	                    {
	                        // Setting saved to true ends the retry loop. The alarm is never added
	                        // to savedAlarms, so it is dropped from the list that replaces alarms
	                        // at the end.
	                        log5.error("Refreshed object from stale exception is null, don't retry save");
	                        saved = true;
	                        continue;
	                    }
	                    alarm.setChecked(checked);
	                    alarm.setIsActive(isActive);
	    
	                    // Add each of the new actions to the refreshed alarm
	                    for (Iterator it = actions.iterator(); it.hasNext();)
	                    {
	                        final AlarmActions a = (AlarmActions)it.next();
	                        alarm.getAlarmActions().add(a);
	                    }
	                }
	                catch(HOBOSQLException e)
	                {
                        log5.error("Popping up database error.");
                        final String error = OSwingUtilities.reformatUIString(
                            MessageFormat.format(resourceBundle.getString("error.saving.deployment.to.the.database.0"),
                            " (" + e.getCode() + ") \"" + e.getMessage()
                                    + ".\"  Please try the operation again."),
                            80);
                        JOptionPane.showMessageDialog(null, error, resourceBundle.getString("database.error"),
                            JOptionPane.WARNING_MESSAGE);
                        // Returning here leaves the synchronized block and releases the lock.
                        // Alarms saved earlier in this call stay saved, and alarms still holds the
                        // unsaved list.
                        return false;
	                }
	            } // end while
	        } // end for
            // The list is cleared before being replaced. When it is the list handed in by the
            // caller, the caller's list ends up empty. The saved instances are only reachable
            // through getAlarms.
            alarms.clear();
            alarms = savedAlarms;
        } // end synchronized
        log5.info("Released save lock in formToData");
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////////
    //                              EVENT HANDLERS                               //
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Marks the dialog as not cancelled.
     */
    static boolean clearCancelled(AlarmEditorDialog dialog, boolean value)
    {
        // This ignores value and always returns false. Its only effect is to mark the dialog as
        // not cancelled, so closing it skips the rollback.
        dialog.cancelled = false;
        return false;
    }

    /**
     * Rolls back and closes the dialog when the window is closing.
     */
    static void thisWindowClosing(AlarmEditorDialog dialog, WindowEvent event)
    {
        dialog.rollbackAndClose();
    }

    /**
     * Adds a new, empty alarm action.
     */
    static void addActionButtonActionPerformed(AlarmEditorDialog dialog, ActionEvent event)
    {
        dialog.addActionPanel(null);
    }

    /**
     * Shows the defaults menu below the defaults button.
     */
    static void defaultsButtonActionPerformed(AlarmEditorDialog dialog, ActionEvent event)
    {
        // The menu opens directly below the defaults button, offset by the button's height.
        dialog.defaultsMenu.show(dialog.defaultsButton, 0, dialog.defaultsButton.getSize().height);
    }

    /**
     * Opens the preferences dialog.
     */
    static void prefsButtonActionPerformed(AlarmEditorDialog dialog, ActionEvent event)
    {
        dialog.openPreferences();
    }

    /**
     * Opens the help topic for the type of alarm being edited.
     */
    static void helpButtonActionPerformed(AlarmEditorDialog dialog, ActionEvent event)
    {
        // Help does nothing while the database utilities are blocked.
        if (BeltarixUtilities.isBlocked())
        {
            log5.info("DB Utilities blocked, returning.");
            return;
        }
        try
        {
            ApplicationInterface.useInstance().getMainApplication().getFrame();
            final String separator = System.getProperty("file.separator");
            String helpFile = "HOBOware" + separator + "CSH" + separator;
            // Each alarm type has its own help page and topic. Missing-node help lives in a
            // different folder from the others.
            if (dialog.alarm.getAlarmTypeId().isSensor())
                helpFile = helpFile + "csh-add-sens-alrm.htm";
            else if (dialog.alarm.getAlarmTypeId().isHeartbeat())
                helpFile = helpFile + "csh-heartbeat-alrm.htm";
            else if (dialog.alarm.getAlarmTypeId().isBattery())
                helpFile = helpFile + "csh-lowbatt-alrm.htm";
            else if (dialog.alarm.getAlarmTypeId().isMissing())
                helpFile = "HOBOware" + separator + "BeltaRix Manager" + separator + "hnm-missing-node.htm";
            MilebexFrame.showWebHelp(helpFile,
                    dialog.alarm.getAlarmTypeId().isSensor() ? "Add_Sensor_Alarm"
                    : dialog.alarm.getAlarmTypeId().isHeartbeat() ? "Heartbeat"
                    : dialog.alarm.getAlarmTypeId().isBattery() ? "HNM_Low_Battery"
                    : dialog.alarm.getAlarmTypeId().isMissing() ? "Missing_Node" : null);
        }
        catch (Exception e)
        {
            log5.debug("Testing code, doing nothing.");
            OSwingUtilities.printStackTrace(e, log5);
        }
    }

    /**
     * Cancels the dialog, rolling back any changes.
     */
    static void cancelButtonActionPerformed(AlarmEditorDialog dialog, ActionEvent event)
    {
        // Cancelled is set again before closing, because clearCancelled may already have cleared
        // it.
        dialog.cancelled = true;
        dialog.rollbackAndClose();
    }

    /**
     * Starts the thread that handles the OK action.
     */
    static void okButtonActionPerformed(AlarmEditorDialog dialog, ActionEvent event)
    {
        // The OK handling runs on its own thread, not on the event thread that called this.
        final AlarmSaveThread thread = new AlarmSaveThread(dialog);
        thread.start();
    }
}
