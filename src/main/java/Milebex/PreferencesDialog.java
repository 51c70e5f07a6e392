/*
 * Holds the preference node names, keys and defaults read across the application, and builds the
 * modal dialog that edits them. initComponents builds seven panes of collapsible sections. The
 * add* helpers create each control already loaded from the node in m_BuildNode and register it
 * under its key in m_Controls, m_Nodes and m_Defaults. canApply, savePreferences and
 * jButtonRestoreDefaultsActionPerformed walk those maps, so a registered control is compared,
 * saved and reset with no extra code, while controls kept outside the maps are read and written
 * one by one in savePreferences. Listener objects call back into the package-private methods here
 * to update dependent controls and the Apply button.
 */
package Milebex;

import Graphing.GraphLinker;

import RalreVan.OnsetSystem;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The Preferences dialog. Holds the preference node names, keys and default values that the whole
 * application reads, and the dialog that edits them: a list of pane buttons on the left, each pane
 * made of collapsible sections. OK and Apply write every control back to the General node.
 */
public class PreferencesDialog extends ODialog
{
	/**
	 * Shared log4j logger; the nested NumberFormatActionListener also writes to it through the
	 * class name.
	 */
	static Logger logger = Logger.getLogger(PreferencesDialog.class);

	/**
	 * Must stay above LAUNCH_TYPES and strBELTARIX_DEFAULT_DEP_NAME: static fields initialize in
	 * textual order, and both of those call getString on this bundle during class loading.
	 */
	public static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
	/**
	 * Maps numeric family ids, as keys, to display names; buildPlottingPane parses every key with
	 * Integer.parseInt, so a non-numeric key throws NumberFormatException, and
	 * ChannelFamilyValue.compareTo looks up the key -1.
	 */
	public static ResourceBundle channelsFamiliesBundle = ResourceBundle.getBundle("Milebex/ChannelsFamilies");

	// Preference nodes
	public static final String GENERAL = "General";
	public static final String cp = "cp";
	/**
	 * Name of the child of the General node that holds the plotting settings; init opens it as
	 * m_PlotNode.
	 */
	public static final String bz = "bz";
	public static final String BELTARIX_PREFS_NODE = "beltarix";
	public static final String TOW_TIME_NODE = "tow_time";

	// Requests to open files, passed from a second instance to the running one
	public static final String FILE_READY_SEPARATOR = "|";
	public static final String ab = FILE_READY_SEPARATOR;
	public static final String strFILE_READY = "";

	// Panes and their sections, as initComponents(int, String) takes them
	public static final int GENERAL_PANE_INDEX = 0;
	/**
	 * The pane indexes match the order of paneNames in initComponents; each one serves as a card
	 * name, as a position in buttonList and as a pane button's action command, so the constants
	 * and that array must stay in step.
	 */
	public static final int DISPLAY_PANE_INDEX = 1;
	public static final int PLOTTING_PANE_INDEX = 2;
	public static final int COMMUNICATIONS_PANE_INDEX = 3;
	public static final int PROCESSORS_PANE_INDEX = 4;
	public static final int BELTARIX_PANE_INDEX = 5;
	public static final int SHARING_PANE_INDEX = 6;
	/**
	 * Section names are bundle keys: addSection files each section under its key in
	 * m_SectionsByName, and initComponents(int, String) opens the section found under the key it
	 * is given.
	 */
	public static final String GENERAL_PANE_GENERAL = "general.settings";
	public static final String GENERAL_PANE_EXPORT_SETTINGS = "export.settings";
	public static final String PROCESSORS_PANE_DATA_POST_PROCESSORS = "data.post.processors";
	public static final String BELTARIX_PANE_GENERAL = "beltarix.general";
	public static final String BELTARIX_PANE_EMAIL = "beltarix.email";

	// Keys read under these names
	public static final String DATA_ENCODING = "data_encoding";
	public static final String SHOW_DATA_ASSISTANTS = "show_data_assistants";
	public static final String DO_LAB_CAL_DIALOG_BARO_UNITS_INDEX = "do_lab_cal_dialog_baro_units_index";
	public static final String DO_LAB_CAL_DIALOG_BARO_VALUE = "do_lab_cal_dialog_baro_value";
	public static final String DO_LAB_CAL_DIALOG_ELEV_UNITS_INDEX = "do_lab_cal_dialog_elev_units_index";
	public static final String DO_LAB_CAL_DIALOG_ELEV_VALUE = "do_lab_cal_dialog_elev_value";
	public static final String DO_LAB_CAL_DIALOG_USE_ELEVATION = "do_lab_cal_dialog_use_elevation";

	// Date and time formats, as GraphLinker indexes them
	public static final int TWO_DIGIT_YEAR = 0;
	/**
	 * These values follow the item order of yearFormatCombo and timeFormatCombo built in
	 * buildGeneralPane, so a stored index of 1 means a four-digit year or 24-hour time.
	 */
	public static final int FOUR_DIGIT_YEAR = 1;
	public static final int TWELVE_HOUR_TIME = 0;
	public static final int TWENTYFOUR_HOUR_TIME = 1;

	/**
	 * Fallback family name when the plot node has no font_type; on a non-editable combo
	 * setSelectedItem leaves the selection as it was if this family is not among the installed
	 * ones.
	 */
	public static final String FONT_TYPE = "Dialog";

	/**
	 * The position of each item here is the index stored under beltarix_launch_type through
	 * addCombo, so reordering the items changes the meaning of values already stored.
	 */
	public static final String[] LAUNCH_TYPES = { preferencesBundle.getString("launch.now"),
		preferencesBundle.getString("launch.at.interval"), preferencesBundle.getString("launch.delayed"),
		preferencesBundle.getString("launch.push.button") };

	// Defaults of the general preferences
	public static final String strDATA_DIRECTORY = System.getProperty("user.home");
	public static final String strHCFG_DIRECTORY = System.getProperty("user.home");
	public static final String strPCLAST_DIRECTORY = System.getProperty("user.home");
	public static final String strPROJ_DIRECTORY = System.getProperty("user.home");
	public static final String strSHUTTLE_ROOT = System.getProperty("user.home");
	public static final String strUSB_CONSOLE_DIRECTORY = System.getProperty("user.home");
	public static final String strUSB_FWUPDATES_DIRECTORY = System.getProperty("user.home");
	/**
	 * Unlike the other directory defaults this one carries a trailing File.separator.
	 */
	public static final String strXLS_DIRECTORY = System.getProperty("user.home") + File.separator;
	public static final boolean bCHECK_CONFIG_FOLDER = true;
	public static final boolean bDEBUG_ON_STARTUP = false;
	public static final boolean bHIDE_DERIVED = false;
	public static final boolean bSHOW_DETAILS_PANE = true;
	public static final boolean bSHOW_EVENTS = true;
	public static final boolean bSHOW_LIGHT_AND_OCC = false;
	public static final boolean bSHOW_POINTS_TABLE = true;
	public static final boolean bSIGN_FILES = false;
	public static final boolean bSPEEDY_READ_MAC = false;
	public static final boolean bSPEEDY_READ_PC = true;
	public static final boolean bSTATIC_TEMP_UNITS = true;
	public static final double dSTATIC_TEMP = 20.0;
	public static final boolean bUSE_LABEL_IN_NAME = false;
	public static final boolean bUSE_SAME_SERIES_COLOR = false;
	public static final double dSTATUS_INTERVAL = 1.0;
	public static final double dSTATUS_INTERVAL_ACCEL = 0.5;
	public static final double dTOWTIME_ALARM_DEPTH = 1.0;
	public static final double dTOWTIME_INT_CHANGE_DEPTH = 1.0;
	/**
	 * Default for network_timeout, used as the start value of msSlider, whose range is 1000 to
	 * 30000; the JSlider constructor throws IllegalArgumentException for a start value outside
	 * that range.
	 */
	public static final int iNETWORK_TIMEOUT = 5000;
	public static final int iREMOTE_NUM_BLOCKS = 64;
	public static final String strPREF_REMOTE_PORT = "";
	public static final String strNETWORK_LOGGERS = "";
	public static final int iSERIES_SORT_ORDER = 0;
	public static final int iSERIES_SORT_DIRECTION = 0;
	public static final int iEMAIL_SETTINGS_CONFIGURED = 0;
	public static final boolean bHOBOLINK_REMEMBER = false;
	public static final String strHOBOLINK_USERNAME = "";
	public static final String strHOBOLINK_PASSWORD = "";
	public static final String strLOGGING_INTERVAL_CUSTOMS = "";
	public static final String strFAST_LOGGING_INTERVAL_CUSTOMS = "";
	public static final String strSAMPLING_INTERVAL_CUSTOMS = "";
	public static final String strSTATISTICS_INTERVAL_CUSTOMS = "";
	public static final String strRUNTIME_DESCRIPTION_CUSTOMS = "";
	public static final String strSTATE_DESCRIPTION_CUSTOMS = "";
	public static final String strUSER_DEF_FSA_PROPS = "";
	public static final String strUSER_DEF_FSA_UNITS = "";
	public static final String strUSER_DEF_TRMS_PROPS = "";
	public static final String strUSER_DEF_TRMS_UNITS = "";
	public static final boolean bLabCalUseElevation = false;
	public static final double dLabCalBarometricValue = 760.0;
	public static final int iLabCalBarometricUnitsIndex = 0;
	public static final double dLabCalElevationValue = 0.0;
	public static final int iLabCalElevationUnitsIndex = 0;

	// Defaults of the data delivery (automatic data delivery, "add") preferences
	public static final boolean bADD_ENABLE = false;
	/**
	 * A five-field cron expression; in standard cron syntax it fires at minute zero of every hour.
	 */
	public static final String strADD_CRON_STRING = "0 * * * *";
	public static final String strADD_QUERY_TO_RUN = "";
	public static final boolean bADD_EMAIL_ENABLED = false;
	public static final String strADD_EMAIL_ADDRESS = "";
	public static final boolean bADD_EMAIL_ZIP_FILE = false;
	public static final boolean bADD_FTP_ENABLED = false;
	public static final String strADD_FTP_SERVER = "";
	public static final String strADD_FTP_USERNAME = "";
	public static final String strADD_FTP_PASSWORD = "";
	public static final String strADD_FTP_PATH = "";
	public static final boolean bADD_FTP_ZIP_FILE = false;
	public static final boolean bADD_OVERWRITE_FTP = false;
	public static final boolean bADD_LOCAL_FILE_STORAGE_ENABLED = false;
	public static final String strADD_LOCAL_FILE_LOCATION = System.getProperty("user.home");
	public static final boolean bADD_OVERWRITE_FILE = false;

	// Defaults of the wireless (BeltaRix) preferences; intervals in milliseconds
	public static final long lngBELTARIX_LOG_INT = 300000L;
	/**
	 * buildBeltarixPane divides these by 1000 and splits the seconds over the hour, minute and
	 * second spinners: 600000 ms is 600 s, shown as 0 h 10 min 0 s, and savePreferences multiplies
	 * getInterval by 1000 to store milliseconds again.
	 */
	public static final long lngBELTARIX_CONN_INT = 600000L;
	public static final long lngBELTARIX_MISSING_INT = 1800000L;
	public static final long lngBELTARIX_FORM_TIMEOUT = 300000L;
	public static final boolean bBELTARIX_USING_HOBONODES = false;
	public static final boolean bBELTARIX_ADD_DEFAULTS = false;
	public static final boolean bBELTARIX_ALARM_LOG_STATE = true;
	public static final boolean bBELTARIX_CHECK_WARNING_SHOWN = false;
	public static final boolean bBELTARIX_DIALOG_MAXIMIZED = false;
	public static final boolean bBELTARIX_ENABLE_ROW_FLASH = true;
	public static final boolean bBELTARIX_KEEP_CE_OPEN = true;
	public static final boolean bBELTARIX_QB_RESTORE_ON_OPEN = true;
	public static final boolean bBELTARIX_SHOW_NEW_DEVICE_POPUP = true;
	public static final boolean bBELTARIX_PLOT_MEAS_SORT_ORDER = true;
	public static final boolean bBELTARIX_PLOT_SENSOR_SORT_ORDER = true;
	public static final int iBELTARIX_PLOT_MEAS_SORT_INDEX = 0;
	public static final int iBELTARIX_PLOT_SENSOR_SORT_INDEX = 0;
	public static final int iBELTARIX_PLOT_SPAN_INDEX = 0;
	public static final int iBELTARIX_PLOT_TYPE_INDEX = 0;
	public static final int iBELTARIX_DIALOG_WIDTH = -1;
	public static final int iBELTARIX_DIALOG_HEIGHT = -1;
	public static final int iBELTARIX_DIVIDER_LOCATION = -1;
	public static final int iBELTARIX_LAST_TAB = 0;
	public static final String strBELTARIX_COL_ORDER = "";
	public static final String strBELTARIX_HIDDEN_COLUMNS = "";
	public static final String strBELTARIX_ALARMS_COL_ORDER = "";
	public static final String strBELTARIX_ALARMS_HIDDEN_COLUMNS = "";
	public static final String strBELTARIX_SHARING_PANEL = "";
	/**
	 * Read from the bundle once, at class loading, so it follows the locale in force at that
	 * moment.
	 */
	public static final String strBELTARIX_DEFAULT_DEP_NAME = preferencesBundle.getString("default.deployment.name");
	public static final String strBELTARIX_DEFAULT_ACTION1 = "";
	public static final String strBELTARIX_DEFAULT_ACTION2 = "";
	public static final String strBELTARIX_DEFAULT_ACTION3 = "";
	public static final String strBELTARIX_DEFAULT_RECIPIENT1 = "";
	public static final String strBELTARIX_DEFAULT_RECIPIENT2 = "";
	public static final String strBELTARIX_DEFAULT_RECIPIENT3 = "";
	public static final int strBELTARIX_DEFAULT_CLEAR1 = 0;
	public static final int strBELTARIX_DEFAULT_CLEAR2 = 0;
	public static final int strBELTARIX_DEFAULT_CLEAR3 = 0;
	public static final String strBELTARIX_SMTP = "";
	/**
	 * Stored as an int, while the dialog shows it as text in smtpPortField; buildBeltarixPane and
	 * savePreferences convert between the two.
	 */
	public static final int iBELTARIX_SMTP_PORT = 25;
	public static final boolean bBELTARIX_SMTP_SSL = false;
	public static final String strBELTARIX_FROM_ADDRESS = "";
	public static final String strBELTARIX_EMAIL_USER = "";
	public static final String strBELTARIX_EMAIL_PASSWORD = "";

	// Controls kept by the preference key they edit, with the default each one restores
	private Map m_Controls = new LinkedHashMap();
	/**
	 * m_Controls, m_Defaults and m_Nodes share their keys, since each add* helper puts a key into
	 * all three. LinkedHashMap keeps insertion order, so saving and resetting walk controls in
	 * build order. Taking a key out of m_Controls alone removes that control from canApply,
	 * savePreferences and restore defaults, while its default entry stays.
	 */
	private Map m_Defaults = new LinkedHashMap();
	/**
	 * The node each key was read from, so a plotting control is written back to the plot node
	 * instead of General.
	 */
	private Map m_Nodes = new LinkedHashMap();
	/**
	 * Only for character combos: the character codes by item index. A key here makes comboValue
	 * store a character code instead of an index; e.g. export_separator with item 1 selected
	 * stores the code of a tab, 9.
	 */
	private Map m_CharValues = new LinkedHashMap();
	// The node the controls being built read and write: General, or its bz node for the plots
	private Preferences m_BuildNode = null;
	/**
	 * The bz child of General; plotting controls are read from and saved to it.
	 */
	Preferences m_PlotNode = null;

	MilebexFrame milebexFrame = null;
	/**
	 * Stays null when the dialog is built without a frame; updateComPorts then lists no ports.
	 */
	OnsetSystem appSystem = null;
	Preferences m_GeneralNode = null;

	/**
	 * Set while initComponents and restore defaults change controls in bulk; jSpinnerValueChanged
	 * returns at once while it is true.
	 */
	boolean blocked = false;
	boolean wasClicked = false;
	boolean skipFocusHighlight = false;
	boolean ignoreSensorLimitCheck = false;
	Color activeBackground = new Color(230, 241, 255);
	Color focusBackground = new Color(255, 255, 225);
	/**
	 * The down arrow marks an open section and the right arrow a closed one; ShowHidePanel and
	 * ShowHideListener swap them.
	 */
	ImageIcon downArrowIcon = new ImageIcon(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Down Arrow South.png"));
	ImageIcon rightArrowIcon = new ImageIcon(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Right Arrow East.png"));

	// The collapsible sections of every pane, and the pane buttons on the left
	ArrayList pendingChannelList = new ArrayList();
	/**
	 * Content panel of every section, in build order. Each ShowHideListener records its own index
	 * into this list at the moment its section is built, so entries must never be removed or
	 * reordered.
	 */
	private ArrayList m_SectionPanels = new ArrayList();
	/**
	 * Sections by bundle key; a repeated key would keep only the last section added under it.
	 */
	private Map m_SectionsByName = new LinkedHashMap();
	/**
	 * Pane toggle buttons in pane-index order; selectButton is given entries of this list to
	 * switch panes by index.
	 */
	ArrayList buttonList = new ArrayList();
	/**
	 * Card names are the pane indexes as strings, the same strings as the pane buttons' action
	 * commands.
	 */
	private JPanel m_CardPanel = new JPanel(new CardLayout());
	private JPanel[] m_Panes;

	/**
	 * Null until initComponents builds the OK row. layoutActionPanels and layoutTCPAddress run
	 * while panes are still being built, which is why both check it.
	 */
	JButton applyButton;
	/**
	 * Set by sendEmail; cancelling or closing the dialog interrupts it while it is alive.
	 */
	Thread testEmailThread = null;

	// General pane
	JTextField nameField;
	/**
	 * The use_default_project_directory box; updateComponents enables dependentControl and
	 * secondaryControl from its state.
	 */
	JCheckBox optionCheckBox;
	JTextField dependentControl;
	JButton secondaryControl;

	// Export settings
	JCheckBox exportWithoutQuotesCheck;
	JCheckBox exportLineNumbersCheck;
	JCheckBox exportLoggerSnCheck;
	JCheckBox exportSensorSnCheck;
	JCheckBox exportUnitsCheck;
	JCheckBox useLabelCheck;
	JCheckBox separateDateTimeCheck;
	JCheckBox fourDigitYearCheck;
	JComboBox exportTypeCombo;
	JComboBox dataEncodingCombo;
	JComboBox dateFormatCombo;
	JComboBox dateSeparatorCombo;
	JComboBox yearFormatCombo;
	JComboBox timeFormatCombo;
	JTextField dateSampleField;
	JTextField rangeMaxTextField;
	JComboBox dateFormatCombo2;
	JComboBox dateSeparatorCombo2;
	JTextField dateSampleField2;
	JComboBox decimalSeparatorCombo;
	JComboBox groupSeparatorCombo;
	JComboBox numberFormatCombo;
	JComboBox negativeNumberFormatCombo;
	/**
	 * Set by NumberFormatActionListener from the chosen number format; savePreferences does not
	 * write these three fields, only the combos registered in the maps.
	 */
	char m_iGROUP_SEPARATOR = ',';
	char m_iDECIMAL_SEPARATOR = '.';
	int m_iNEG_NUMBER_FORMAT = 0;

	// Display pane
	JCheckBox firstGroupCheckBox;
	JCheckBox secondGroupCheckBox;
	JCheckBox thirdGroupCheckBox;
	JCheckBox fourthGroupCheckBox;
	JCheckBox fifthGroupCheckBox;
	JCheckBox sixthGroupCheckBox;
	JCheckBox seventhGroupCheckBox;
	JCheckBox eighthGroupCheckBox;
	JCheckBox ninthGroupCheckBox;
	JCheckBox tenthGroupCheckBox;
	JCheckBox enableCheckBox;
	JRadioButton primaryDefaultButton;
	JRadioButton primarySecondButton;
	JRadioButton secondaryDefaultButton;
	JRadioButton secondarySecondButton;
	JToggleButton largeIconsToggle;
	JToggleButton iconTextToggle;

	DisplaySeriesPanel displaySeriesPanel;

	// Plotting pane
	JComboBox fontTypeCombo;
	JButton fontColorButton;
	JSpinner fontSizeSpinner;
	/**
	 * Kept apart from the button so savePreferences can store it under font_color in the plot
	 * node.
	 */
	Color m_FontColor;
	JComboBox channelFamilyComboBox;
	JComboBox channelTypeComboBox;
	JTextField axisRuleMinField;
	JTextField axisRuleMaxField;
	JTextField axisRuleSeriesField;
	JTextField axisRuleUnitsField;
	JButton lineColorButton;
	JSpinner lineSizeSpinner;
	JComboBox lineStyleCombo;
	/**
	 * Indexed by channel type id and sized maxId + 1 by updateChannelEntries; ids that the family
	 * does not list leave null slots.
	 */
	OLineRule[] channelLineRules = new OLineRule[0];
	private JButton m_AddLineRuleButton;
	/**
	 * Rules in the string form stored under axis_rules, joined with | on save; a rule's position
	 * in the list is what its delete button's action command holds.
	 */
	private ArrayList m_AxisRules = new ArrayList();
	private ArrayList m_LineRules = new ArrayList();
	private JPanel m_AxisRulesPanel = new JPanel(new GridBagLayout());
	private JPanel m_LineRulesPanel = new JPanel(new GridBagLayout());

	// Communications pane
	JRadioButton usbRadio;
	JRadioButton serialRadio;
	JRadioButton tcpRadio;
	JComboBox comPortCombo;
	JCheckBox showDeviceSpecificCheckBox;
	private JPanel m_DeviceSpecificPanel;
	JSlider msSlider;
	JLabel msLabel;
	/**
	 * TCPAddressPanel rows in display order; removeSelf and layoutTCPAddress keep this list and
	 * m_TCPPanel in step.
	 */
	ArrayList tcpAddressPanels = new ArrayList();
	private JPanel m_TCPPanel = new JPanel(new GridBagLayout());

	// Data assistants (processors) pane
	ArrayList checkBoxList = new ArrayList();
	JCheckBox enableOptionCheckBox;
	JRadioButton firstChoiceButton;
	JRadioButton secondChoiceButton;

	// Wireless (BeltaRix) pane
	JSpinnerPanel sixHourSpinnerTarget;
	/**
	 * Each of the four panels shows an interval in hours, minutes and seconds; savePreferences
	 * stores its getInterval in milliseconds.
	 */
	JSpinnerPanel twelveHourSpinnerTarget;
	JSpinnerPanel missingSpinnerPanel;
	JSpinnerPanel formTimeoutSpinnerPanel;
	JSpinner maxSensorLimitSpinner;
	JSpinner observationDaysSpinner;
	JComboBox modeComboBox;
	JComboBox launchTypeComboBox;
	JCheckBox startAtUpdateControl;
	JCheckBox firstGroupedCheckBox;
	JCheckBox secondGroupedCheckBox;
	JCheckBox thirdGroupedCheckBox;
	JCheckBox fourthGroupedCheckBox;
	JCheckBox firstLinkedCheckBox;
	JCheckBox secondLinkedCheckBox;
	JRadioButton alarmPlotsAllRadio;
	JRadioButton alarmPlotsSelectedRadio;
	JTextField smtpServerField;
	JTextField smtpPortField;
	JCheckBox smtpSslCheckBox;
	JCheckBox smtpAuthCheckBox;
	JTextField smtpUserField;
	JPasswordField smtpPasswordField;
	JTextField emailFromField;
	JTextField emailToField;
	JCheckBox reportsNotifyCheckBox;
	JCheckBox reportsOptionCheckBox;
	JCheckBox reportsSecondOptionCheckBox;
	JTextField reportsPathField;
	/**
	 * At most three rows: layoutActionPanels disables the add button at three, and savePreferences
	 * writes slots 1 to 3 from this list's order.
	 */
	private ArrayList m_ActionPanels = new ArrayList();
	private JPanel m_ActionsPanel = new JPanel(new GridBagLayout());
	private JButton m_AddActionButton;

	// Data sharing pane
	SharingPanel sharingPanel;

	/**
	 * The constructors only set the frame and the close handling; initComponents must run before
	 * the dialog is shown, since the controls and applyButton are created there.
	 */
	public PreferencesDialog(MilebexFrame frame)
	{
		super(frame, preferencesBundle.getString("preferences"), true);
		init(frame);
	}

	public PreferencesDialog(JDialog parent, MilebexFrame frame)
	{
		super(frame, parent, preferencesBundle.getString("preferences"), true);
		init(frame);
	}

	public PreferencesDialog(JFrame parent, MilebexFrame frame)
	{
		super(parent, preferencesBundle.getString("preferences"), true);
		init(frame);
	}

	private void init(MilebexFrame frame)
	{
		this.milebexFrame = frame;
		if (frame != null)
		{
			// appSystem supplies the serial port list for updateComPorts.
			appSystem = frame.m_OSystem;
		}
		m_GeneralNode = HOBOware.getGeneralPrefsNode();
		// Plot settings live in the bz child of General. m_BuildNode starts on General, and
		// buildPlottingPane switches it to the plot node for its own controls.
		m_PlotNode = m_GeneralNode.node(bz);
		m_BuildNode = m_GeneralNode;
		setResizable(true);
		// Closing the window takes the Cancel path, which also interrupts a running test e-mail
		// thread.
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				jButtonCancelActionPerformed(null);
			}
		});
		// JDialog hides on close by default; DO_NOTHING_ON_CLOSE leaves closing to the listener
		// above, so Cancel's steps always run.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Builds the dialog on the General pane.
	 */
	public void initComponents()
	{
		initComponents(GENERAL_PANE_INDEX, GENERAL_PANE_GENERAL);
	}

	/**
	 * Builds the dialog and shows the given pane with the named section opened.
	 */
	public void initComponents(int paneIndex, String sectionName)
	{
		// blocked stays true while all panes are built, so jSpinnerValueChanged ignores the
		// spinner values set during construction.
		blocked = true;
		// Starts the content pane empty before the layout and panes are added.
		getContentPane().removeAll();
		getContentPane().setLayout(new GridBagLayout());

		// Each name gets a pane, a scrolling card named by its index and a toggle button whose
		// action command is that index; e.g. index 3 is card "3", shown by the button labelled
		// from the key communications.
		String[] paneNames = { "general", "display", "plotting", "communications", "data.assistants", "wireless", "data.sharing" };
		m_Panes = new JPanel[paneNames.length];
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBackground(Color.white);
		ButtonGroup paneGroup = new ButtonGroup();
		for (int i = 0; i < paneNames.length; i++)
		{
			m_Panes[i] = new JPanel(new GridBagLayout());
			m_Panes[i].setBackground(Color.white);
			JScrollPane scroll = new JScrollPane(m_Panes[i]);
			// A JPanel view supplies no scroll increment of its own, so without this each wheel
			// step would move the tall panes by a single pixel.
			scroll.getVerticalScrollBar().setUnitIncrement(16);
			m_CardPanel.add(scroll, Integer.toString(i));

			JToggleButton paneButton = new JToggleButton(preferencesBundle.getString(paneNames[i]));
			paneButton.setActionCommand(Integer.toString(i));
			// Mouse and key listeners switch the card, while the ButtonGroup keeps only one pane
			// button selected.
			paneButton.addMouseListener(new PreferencesMouseListener(this));
			paneButton.addKeyListener(new PreferencesPaneButtonKeyListener(this));
			paneGroup.add(paneButton);
			buttonList.add(paneButton);
			buttonPanel.add(paneButton, makeGridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));
		}
		// The glue takes the spare height, so the pane buttons stay packed at the top.
		buttonPanel.add(Box.createVerticalGlue(), makeGridBagConstraints(0, paneNames.length, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Build order matters: the plotting pane switches m_BuildNode to the plot node and back,
		// and the wireless pane adds action rows before applyButton exists.
		buildGeneralPane(m_Panes[GENERAL_PANE_INDEX]);
		buildDisplayPane(m_Panes[DISPLAY_PANE_INDEX]);
		buildPlottingPane(m_Panes[PLOTTING_PANE_INDEX]);
		buildCommunicationsPane(m_Panes[COMMUNICATIONS_PANE_INDEX]);
		buildProcessorsPane(m_Panes[PROCESSORS_PANE_INDEX]);
		buildBeltarixPane(m_Panes[BELTARIX_PANE_INDEX]);
		sharingPanel = new SharingPanel();
		m_Panes[SHARING_PANE_INDEX].add(sharingPanel, makeGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(gap, gap, gap, gap), 0, 0));

		// OK, Cancel, Apply, Restore defaults and Help
		JPanel okPanel = new JPanel(new GridBagLayout());
		JButton helpButton = new JButton(preferencesBundle.getString("help"));
		helpButton.addActionListener(new PreferencesHelpListener(this));
		JButton defaultsButton = new JButton(preferencesBundle.getString("restore.defaults"));
		defaultsButton.addActionListener(new PreferencesDefaultsListener(this));
		applyButton = new JButton(preferencesBundle.getString("apply"));
		applyButton.addActionListener(new PreferencesApplyListener(this));
		JButton cancelButton = new JButton(preferencesBundle.getString("cancel"));
		cancelButton.addActionListener(new PreferencesCancelListener(this));
		JButton okButton = new JButton(preferencesBundle.getString("ok"));
		okButton.addActionListener(new PreferencesOKListener(this));
		okPanel.add(helpButton, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		okPanel.add(defaultsButton, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		okPanel.add(applyButton, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		okPanel.add(cancelButton, makeGridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		okPanel.add(okButton, makeGridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		// Enter in any field triggers OK.
		getRootPane().setDefaultButton(okButton);

		getContentPane().add(buttonPanel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(dialogPadding, dialogPadding, 0, 0), 0, 0));
		getContentPane().add(m_CardPanel, makeGridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(dialogPadding, gap, 0, dialogPadding), 0, 0));
		getContentPane().add(okPanel, makeGridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(gap, dialogPadding, dialogPadding, dialogPadding), 0, 0));

		setPreferredSize(new Dimension(760, 560));
		blocked = false;

		// Once every pane exists, updateComponents sets the dependent controls, and the two date
		// listeners run once with a null event to fill the sample fields.
		updateComponents();
		new DateTimeActionListener(this).actionPerformed(null);
		new DateFormatActionListener(this).actionPerformed(null);
		// paneIndex must be within buttonList, or get throws IndexOutOfBoundsException; a section
		// name that matches no section opens nothing extra.
		selectButton((Component) buttonList.get(paneIndex));
		ShowHidePanel section = (ShowHidePanel) m_SectionsByName.get(sectionName);
		if (section != null)
		{
			section.setOpen(true);
		}
		// Just after loading, most registered controls match their node, so Apply usually starts
		// disabled; but a stored combo index outside its items is shown as the default, and then
		// counts as a change at once.
		applyButton.setEnabled(canApply());
	}

	/*************************************
	 * Building the panes
	 *************************************/

	/**
	 * Adds a collapsible section under its bundle key to a pane and returns its content panel.
	 */
	private JPanel addSection(JPanel pane, String nameKey, boolean open)
	{
		// The content panel holds the section's rows; ShowHidePanel hides it until the section
		// opens.
		JPanel content = new JPanel(new GridBagLayout());
		content.setBackground(Color.white);
		// ShowHidePanel appends the content panel to m_SectionPanels and records its index there,
		// which its listener uses to find it.
		ShowHidePanel section = new ShowHidePanel(this, preferencesBundle.getString(nameKey), content, m_SectionPanels, open);
		m_SectionsByName.put(nameKey, section);
		// The grid row is the pane's current component count, so sections stack in the order they
		// are added.
		pane.add(section, makeGridBagConstraints(0, pane.getComponentCount(), 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));
		return content;
	}

	/**
	 * Adds a row to a section: a label from the bundle (none for a null key) and its control.
	 */
	private void addRow(JPanel panel, String labelKey, JComponent comp)
	{
		// The row is the panel's component count, so a labelled row, which adds two components,
		// leaves a grid row unused: a check box at row 0 and a labelled field at row 1 put the
		// next control at row 3. GridBagLayout gives empty rows no height, so the rows still
		// stack.
		int row = panel.getComponentCount();
		if (labelKey != null)
		{
			panel.add(new JLabel(preferencesBundle.getString(labelKey)), makeGridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, labelPadding, gap, gap), 0, 0));
			panel.add(comp, makeGridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		}
		else
		{
			// Without a label the control spans both columns.
			panel.add(comp, makeGridBagConstraints(0, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, labelPadding, gap, gap), 0, 0));
		}
		comp.setBackground(Color.white);
	}

	/**
	 * A check box for a boolean preference; its label is the key with dots for underscores.
	 */
	private JCheckBox addCheck(JPanel panel, String key, boolean def)
	{
		// The label's bundle key is the preference key with underscores turned into dots, e.g.
		// export_line_numbers reads the label export.line.numbers, while the value is read under
		// the key unchanged.
		JCheckBox check = new JCheckBox(preferencesBundle.getString(key.replace('_', '.')), m_BuildNode.getBoolean(key, def));
		check.addActionListener(new PreferencesBlockedActionListener(this));
		addRow(panel, null, check);
		// Registering the box in the three maps is all canApply, savePreferences and restore
		// defaults need to handle it.
		m_Controls.put(key, check);
		m_Nodes.put(key, m_BuildNode);
		m_Defaults.put(key, Boolean.valueOf(def));
		return check;
	}

	private JTextField addField(JPanel panel, String key, String def, int columns)
	{
		// Text fields store plain strings, with def as both the fallback value and the
		// restore-defaults text.
		JTextField field = new JTextField(m_BuildNode.get(key, def), columns);
		field.addFocusListener(new FocusHighlightListener(this));
		field.addKeyListener(new PreferencesFieldKeyListener(this));
		addRow(panel, key.replace('_', '.'), field);
		m_Controls.put(key, field);
		m_Nodes.put(key, m_BuildNode);
		m_Defaults.put(key, def);
		return field;
	}

	private JComboBox addCombo(JPanel panel, String key, Object[] items, int def)
	{
		JComboBox combo = new JComboBox(items);
		// A stored index outside the item range falls back to def; e.g. a stored 5 in a two-item
		// combo selects def.
		int index = m_BuildNode.getInt(key, def);
		combo.setSelectedIndex((index >= 0 && index < items.length) ? index : def);
		combo.addActionListener(new PreferencesBlockedActionListener(this));
		addRow(panel, key.replace('_', '.'), combo);
		m_Controls.put(key, combo);
		// The default is kept as an Integer index; restore defaults passes it to setSelectedIndex,
		// and canApply turns it into a character for character combos.
		m_Defaults.put(key, Integer.valueOf(def));
		m_Nodes.put(key, m_BuildNode);
		return combo;
	}

	/**
	 * A combo box for a preference stored as a character code, such as a separator.
	 */
	private JComboBox addCharCombo(JPanel panel, String key, String[] items, char[] values, char def)
	{
		// addCombo receives the index of the default character, so the fallback and the restore
		// default are indexes like for any combo; the selection is then set again from the stored
		// character code.
		JComboBox combo = addCombo(panel, key, items, indexOf(values, def));
		// The node holds the character as an int code; e.g. a stored 59 is ';', index 2 of
		// export_separator. A code that is not in values maps to index 0 through indexOf.
		combo.setSelectedIndex(indexOf(values, (char) m_BuildNode.getInt(key, def)));
		// Once its values are registered, comboValue and canApply treat this key by character
		// instead of by index.
		m_CharValues.put(key, values);
		return combo;
	}

	/**
	 * Returns the first matching index, or 0 when the character is absent, so an unknown code
	 * shows the first item instead of failing.
	 */
	private static int indexOf(char[] values, char value)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] == value)
				return i;
		}
		return 0;
	}

	/**
	 * The value a combo box stores: its index, or the character of a character combo.
	 */
	private int comboValue(String key, JComboBox combo)
	{
		// e.g. decimal_separator with item 1 selected returns ',' as 44, while a combo without
		// char values returns its selected index itself.
		char[] values = (char[]) m_CharValues.get(key);
		return (values != null) ? values[combo.getSelectedIndex()] : combo.getSelectedIndex();
	}

	/**
	 * Looks up each key in order, so the item positions match the key order given.
	 */
	private String[] strings(String[] keys)
	{
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			values[i] = preferencesBundle.getString(keys[i]);
		}
		return values;
	}

	/**
	 * Buttons are not registered in the maps; they hold no stored value.
	 */
	private JButton addButton(JPanel panel, String labelKey, ActionListener listener)
	{
		JButton button = new JButton(preferencesBundle.getString(labelKey));
		button.addActionListener(listener);
		addRow(panel, null, button);
		return button;
	}

	private void buildGeneralPane(JPanel pane)
	{
		JPanel general = addSection(pane, GENERAL_PANE_GENERAL, true);
		addCheck(general, "show_splash", true);
		addField(general, "data_directory", strDATA_DIRECTORY, 30);
		// Each click runs three listeners; updateComponents enables the project directory field
		// and its browse button from this box.
		optionCheckBox = addCheck(general, "use_default_project_directory", false);
		optionCheckBox.addActionListener(new CheckBoxEnableListener(this));
		optionCheckBox.addActionListener(new PreferencesOptionListener(this));
		optionCheckBox.addActionListener(new PreferencesUpdateListener(this));
		// Kept as dependentControl so updateComponents and setOption can reach it.
		dependentControl = addField(general, "proj_directory", strPROJ_DIRECTORY, 30);
		// Kept as secondaryControl so updateComponents enables it together with the project
		// directory field.
		secondaryControl = addButton(general, "browse", new PreferencesRefreshListener(this));
		addButton(general, "setup.assistant", new PreferencesSetupAssistantListener(this));
		// The association buttons are added only on Windows, where associate runs cmd commands.
		if (OnsetSystem.isWindoze())
		{
			addButton(general, "associate.hobo.files", new HoboFileAssociationListener(this));
			addButton(general, "unassociate.hobo.files", new UnassocHoboListener(this));
			addButton(general, "associate.dtf.files", new DtfFileAssociationListener(this));
			addButton(general, "unassociate.dtf.files", new PreferencesUnassocListener(this));
		}

		JPanel saved = addSection(pane, "saved.preferences", false);
		// Not registered in the maps: the name only picks the file to save or open, and
		// verifyPreferenceName rejects this placeholder text.
		nameField = new JTextField(preferencesBundle.getString("new.saved.preferences"), 20);
		nameField.addFocusListener(new PreferencesNameFocusListener(this));
		addRow(saved, "name", nameField);
		addButton(saved, "save.preferences", new PreferencesSaveListener(this));
		addButton(saved, "open.preferences", new PreferencesModifierListener(this));

		JPanel export = addSection(pane, GENERAL_PANE_EXPORT_SETTINGS, false);
		// Index 0 is text; jComboExportTypeActionPerformed enables the text-only options while it
		// is selected.
		exportTypeCombo = addCombo(export, "export_file_type", strings(new String[] { "export.type.text", "export.type.excel" }), 0);
		// Stored as the separator's character code, e.g. ';' as 59; items and characters must stay
		// the same length and in the same order.
		addCharCombo(export, "export_separator", strings(new String[] { "comma", "tab", "semicolon", "space" }), new char[] { ',', '\t', ';', ' ' }, ',');
		exportTypeCombo.addActionListener(new PreferencesExportTypeListener(this));
		// The encoding is stored as its name, not an index: getInt on that name gives the fallback
		// 0, the item is then selected by name, and the key leaves m_Controls so that
		// savePreferences writes the name itself. A stored name not among the items leaves index 0
		// selected.
		dataEncodingCombo = addCombo(export, DATA_ENCODING, new String[] { "utf-8", "utf-16", "iso-8859-1" }, 0);
		dataEncodingCombo.setSelectedItem(m_GeneralNode.get(DATA_ENCODING, "utf-8"));
		m_Controls.remove(DATA_ENCODING);
		exportWithoutQuotesCheck = addCheck(export, "export_without_quotes", false);
		exportLineNumbersCheck = addCheck(export, "export_line_numbers", true);
		exportLoggerSnCheck = addCheck(export, "export_logger_sn", true);
		exportSensorSnCheck = addCheck(export, "export_sensor_sn", true);
		exportUnitsCheck = addCheck(export, "export_units", false);
		// The key is upper case, so its label key is USE.LABEL.IN.NAME.
		useLabelCheck = addCheck(export, "USE_LABEL_IN_NAME", bUSE_LABEL_IN_NAME);
		separateDateTimeCheck = addCheck(export, "export_split_date_time", false);
		fourDigitYearCheck = addCheck(export, "four_digit_year", false);
		addCheck(export, "export_plot_title", true);
		addCheck(export, "include_millsec", false);

		// One listener refreshes both sample fields whenever any of the four date and time combos
		// changes.
		DateTimeActionListener dateTimeListener = new DateTimeActionListener(this);
		// Items run month-day-year, day-month-year, year-month-day; DateTimeActionListener
		// switches on this index.
		dateFormatCombo = addCombo(export, "date_format", strings(new String[] { "month.day.year", "day.month.year", "year.month.day" }), 0);
		// Stored as the separator character, while DateTimeActionListener reads the index: 0 for
		// '/', 1 for '-'.
		dateSeparatorCombo = addCharCombo(export, "date_separator", new String[] { "/", "-" }, new char[] { '/', '-' }, '/');
		yearFormatCombo = addCombo(export, "year_format", strings(new String[] { "two.digit.year", "four.digit.year" }), TWO_DIGIT_YEAR);
		timeFormatCombo = addCombo(export, "time_format", strings(new String[] { "twelve.hour.time", "twentyfour.hour.time" }), TWELVE_HOUR_TIME);
		dateFormatCombo.addActionListener(dateTimeListener);
		dateSeparatorCombo.addActionListener(dateTimeListener);
		yearFormatCombo.addActionListener(dateTimeListener);
		timeFormatCombo.addActionListener(dateTimeListener);
		// Read-only samples filled by DateTimeActionListener; the field below shows the time
		// sample.
		dateSampleField = new JTextField(12);
		dateSampleField.setEditable(false);
		addRow(export, "date.sample", dateSampleField);
		rangeMaxTextField = new JTextField(12);
		rangeMaxTextField.setEditable(false);
		addRow(export, "time.sample", rangeMaxTextField);
		addButton(export, "use.system.date.format", new DefaultDateFormatListener(this));

		DateFormatActionListener exportDateListener = new DateFormatActionListener(this);
		// A second date format for export, previewed in dateSampleField2 by
		// DateFormatActionListener.
		dateFormatCombo2 = addCombo(export, "export_date_format", strings(new String[] { "month.day.year", "day.month.year", "year.month.day" }), 0);
		// Unlike date_separator, this one stores the index, not the character.
		dateSeparatorCombo2 = addCombo(export, "export_date_separator", new String[] { "/", "-" }, 0);
		// No field holds this combo; it is reached only through m_Controls.
		addCombo(export, "export_time_format", strings(new String[] { "twelve.hour.time", "twentyfour.hour.time" }), TWELVE_HOUR_TIME);
		dateFormatCombo2.addActionListener(exportDateListener);
		dateSeparatorCombo2.addActionListener(exportDateListener);
		dateSampleField2 = new JTextField(12);
		dateSampleField2.setEditable(false);
		addRow(export, "export.date.sample", dateSampleField2);

		// Character combos again: a stored space is code 32, and a code not listed falls back to
		// the first item.
		decimalSeparatorCombo = addCharCombo(export, "decimal_separator", new String[] { ".", "," }, new char[] { '.', ',' }, '.');
		groupSeparatorCombo = addCharCombo(export, "group_separator", new String[] { ",", ".", " ", "'" }, new char[] { ',', '.', ' ', '\'' }, ',');
		NumberFormatActionListener numberListener = new NumberFormatActionListener(this);
		// Items are read by position: character 1 is the group separator and character 5 the
		// decimal one, e.g. "1'000.00" gives ''' and '.'; every item must keep this shape. The
		// default, index 2, is "1,000.00".
		numberFormatCombo = addCombo(export, "number_format", new String[] { "1.000,00", "1 000,00", "1,000.00", "1'000.00" }, 2);
		negativeNumberFormatCombo = addCombo(export, "negative_number_format", new String[] { "-1.00", "(1.00)" }, 0);
		numberFormatCombo.addActionListener(numberListener);
		negativeNumberFormatCombo.addActionListener(numberListener);
		// A number format sets both separators
		numberFormatCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String format = numberFormatCombo.getSelectedItem().toString();
				// The separators are picked by one-character strings matching the combos' items,
				// e.g. "1.000,00" selects '.' for grouping and ',' for the decimal point.
				groupSeparatorCombo.setSelectedItem(format.substring(1, 2));
				decimalSeparatorCombo.setSelectedItem(format.substring(5, 6));
			}
		});
		addButton(export, "reset.export.settings", new PreferencesResetListener(this));
	}

	private void buildDisplayPane(JPanel pane)
	{
		JPanel display = addSection(pane, "display.settings", true);
		firstGroupCheckBox = addCheck(display, "enable_horiz_grid", false);
		secondGroupCheckBox = addCheck(display, "enable_vert_grid", true);
		thirdGroupCheckBox = addCheck(display, "mark_all_points", false);
		fourthGroupCheckBox = addCheck(display, "scroll", true);
		// The key is upper case, so its label key keeps the capitals: LABELS.IN.LEGEND.
		fifthGroupCheckBox = addCheck(display, "LABELS_IN_LEGEND", false);
		sixthGroupCheckBox = addCheck(display, "time_axis_label", false);
		seventhGroupCheckBox = addCheck(display, "select_all_chans", false);
		eighthGroupCheckBox = addCheck(display, "show_events", bSHOW_EVENTS);
		ninthGroupCheckBox = addCheck(display, "show_light_and_occ", bSHOW_LIGHT_AND_OCC);
		tenthGroupCheckBox = addCheck(display, "hide_derived", bHIDE_DERIVED);
		addButton(display, "select.all", new PreferencesDisplaySelectAllListener(this));
		addButton(display, "clear.all", new PreferencesDialogClearAllListener(this));
		addCheck(display, "show_details_pane", bSHOW_DETAILS_PANE);
		addCheck(display, "show_points_table", bSHOW_POINTS_TABLE);
		addCheck(display, "close_status", true);
		addCheck(display, "debug_on_startup", bDEBUG_ON_STARTUP);
		addCheck(display, "hcfg_directory_check", bCHECK_CONFIG_FOLDER);

		JPanel readout = addSection(pane, "readout", false);
		// Stores an index: 0 for do not plot, 1 for plot after readout.
		addCombo(readout, "plot_after_readout", strings(new String[] { "do.not.plot", "plot.after.readout" }), 0);
		addCheck(readout, "auto_plot_on_open", false);
		addCheck(readout, "auto_save_on_readout", false);
		enableOptionCheckBox = addCheck(readout, "auto_export", false);
		enableOptionCheckBox.addActionListener(new PreferencesAutoExportEnableListener(this));
		enableOptionCheckBox.addActionListener(new PreferencesAutoExportUpdateListener(this));
		firstChoiceButton = new JRadioButton(preferencesBundle.getString("export.single.file"));
		secondChoiceButton = new JRadioButton(preferencesBundle.getString("export.multiple.files"));
		// The radio pair is not registered; savePreferences stores auto_export_multi as the state
		// of the second button.
		group(firstChoiceButton, secondChoiceButton, m_GeneralNode.getBoolean("auto_export_multi", false));
		addRow(readout, null, firstChoiceButton);
		addRow(readout, null, secondChoiceButton);
		// Run once with a null event, after the radio buttons exist, to set its initial effect;
		// its handler must accept a null event.
		new PreferencesAutoExportEnableListener(this).actionPerformed(null);
		addCheck(readout, "sign_files", bSIGN_FILES);

		JPanel series = addSection(pane, "series.order", false);
		// The series-order panel is outside the maps; savePreferences reads its five values back
		// one by one.
		displaySeriesPanel = new DisplaySeriesPanel();
		displaySeriesPanel.setSortOrder(m_GeneralNode.getInt("series_sort_order", iSERIES_SORT_ORDER));
		displaySeriesPanel.setSortDirection(m_GeneralNode.getInt("series_sort_direction", iSERIES_SORT_DIRECTION));
		displaySeriesPanel.setDerivedBelowSource(m_GeneralNode.getBoolean("derived_below_source", false));
		displaySeriesPanel.setShowBatteryChannel(m_GeneralNode.getBoolean("show_batt_chan", true));
		displaySeriesPanel.setBatteryChannelIsLast(m_GeneralNode.getBoolean("batt_chan_last", true));
		addRow(series, null, displaySeriesPanel);

		JPanel units = addSection(pane, "units", false);
		primaryDefaultButton = new JRadioButton(preferencesBundle.getString("us.units"));
		primarySecondButton = new JRadioButton(preferencesBundle.getString("si.units"));
		// group takes whether the second button starts selected, so a stored us_units of true
		// selects the first button; savePreferences stores the first button's state back under
		// us_units.
		group(primaryDefaultButton, primarySecondButton, !m_GeneralNode.getBoolean("us_units", true));
		addRow(units, null, primaryDefaultButton);
		addRow(units, null, primarySecondButton);
		secondaryDefaultButton = new JRadioButton(preferencesBundle.getString("celsius"));
		secondarySecondButton = new JRadioButton(preferencesBundle.getString("fahrenheit"));
		// Same rule: static_temp_units true selects the Celsius button, and savePreferences stores
		// that button's state.
		group(secondaryDefaultButton, secondarySecondButton, !m_GeneralNode.getBoolean("static_temp_units", bSTATIC_TEMP_UNITS));
		addRow(units, null, secondaryDefaultButton);
		addRow(units, null, secondarySecondButton);
		addButton(units, "select.defaults", new SelectDefaultsListener(this));

		JPanel toolbar = addSection(pane, "toolbar", false);
		enableCheckBox = addCheck(toolbar, "show_toolbar", true);
		enableCheckBox.addActionListener(new PreferencesCheckBoxListener(this));
		enableCheckBox.addActionListener(new PreferencesToolbarUpdateListener(this));
		largeIconsToggle = new JToggleButton(preferencesBundle.getString("large.icons"), m_GeneralNode.getBoolean("large_icons", false));
		largeIconsToggle.addActionListener(new PreferencesLargeIconsToggleListener(this));
		addRow(toolbar, null, largeIconsToggle);
		iconTextToggle = new JToggleButton(preferencesBundle.getString("show.icon.text"), m_GeneralNode.getBoolean("show_icon_text", true));
		iconTextToggle.addActionListener(new PreferencesIconTextToggleListener(this));
		addRow(toolbar, null, iconTextToggle);
	}

	/**
	 * Puts the pair in a ButtonGroup of its own and selects exactly one of them, chosen by
	 * secondSelected.
	 */
	private void group(JRadioButton first, JRadioButton second, boolean secondSelected)
	{
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(first);
		buttonGroup.add(second);
		first.setSelected(!secondSelected);
		second.setSelected(secondSelected);
		first.addActionListener(new PreferencesBlockedActionListener(this));
		second.addActionListener(new PreferencesBlockedActionListener(this));
	}

	private void buildPlottingPane(JPanel pane)
	{
		// Every add* call from here to the end of the method reads from and registers against the
		// plot node; the last line switches m_BuildNode back to General for the panes built later.
		m_BuildNode = m_PlotNode;
		JPanel fonts = addSection(pane, "fonts", true);
		// Lists the installed font families; addCombo gives the row and its listener, and the
		// selection is then made by the stored family name.
		fontTypeCombo = addCombo(fonts, "font_type_index", GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), 0);
		fontTypeCombo.setSelectedItem(m_PlotNode.get("font_type", FONT_TYPE));
		// The index key leaves both maps, since the family is stored by name under font_type in
		// savePreferences.
		m_Controls.remove("font_type_index");
		m_Defaults.remove("font_type_index");
		addCombo(fonts, "font_style", strings(new String[] { "plain", "bold", "italic" }), 0);
		// Range 6 to 36; a stored size outside it makes the SpinnerNumberModel constructor throw
		// IllegalArgumentException.
		fontSizeSpinner = new JSpinner(new SpinnerNumberModel(m_PlotNode.getInt("font_size", 9), 6, 36, 1));
		addRow(fonts, "font.size", fontSizeSpinner);
		addCheck(fonts, "use_same_series_color", bUSE_SAME_SERIES_COLOR);
		// savePreferences stores getRGB, which includes an opaque alpha byte and so is negative;
		// new Color(int) ignores that byte and gives back the same colour. The default 0 is black.
		m_FontColor = new Color(m_PlotNode.getInt("font_color", 0));
		fontColorButton = addButton(fonts, "font.color", new FontColorChooserListener(this));
		fontColorButton.setForeground(m_FontColor);

		JPanel axis = addSection(pane, "axis.rules", false);
		addCheck(axis, "use_axis_rules", false);
		channelFamilyComboBox = new JComboBox();
		ArrayList families = new ArrayList();
		// Each key is a numeric family id and each value its display name.
		for (Enumeration keys = channelsFamiliesBundle.getKeys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			families.add(new ChannelFamilyValue(this, Integer.parseInt(key), channelsFamiliesBundle.getString(key)));
		}
		// Sorted by display name, with the family under key -1 moved last by
		// ChannelFamilyValue.compareTo.
		Collections.sort(families);
		for (int i = 0; i < families.size(); i++)
		{
			channelFamilyComboBox.addItem(families.get(i));
		}
		channelFamilyComboBox.addActionListener(new PreferencesFamilyListener(this));
		addRow(axis, "channel.family", channelFamilyComboBox);
		axisRuleSeriesField = new JTextField(12);
		addRow(axis, "series.name", axisRuleSeriesField);
		axisRuleUnitsField = new JTextField(6);
		addRow(axis, "units", axisRuleUnitsField);
		axisRuleMinField = new JTextField(6);
		addRow(axis, "minimum", axisRuleMinField);
		axisRuleMaxField = new JTextField(6);
		addRow(axis, "maximum", axisRuleMaxField);
		addButton(axis, "add.rule", new PreferencesDialogAddRuleListener(this));
		m_AxisRulesPanel.setBackground(Color.white);
		addRow(axis, null, m_AxisRulesPanel);
		String axisRules = m_PlotNode.get("axis_rules", "");
		// Stored rules are joined with |; split takes a regular expression, hence the escaped bar.
		// An empty stored string splits into one empty entry, which the check below skips.
		String[] axisStrings = axisRules.split("\\|");
		for (int i = 0; i < axisStrings.length; i++)
		{
			if (!axisStrings[i].equals(""))
			{
				m_AxisRules.add(axisStrings[i]);
			}
		}
		layoutAxisRules();

		JPanel lines = addSection(pane, "line.rules", false);
		addCheck(lines, "use_lines_rules", false);
		channelTypeComboBox = new JComboBox();
		channelTypeComboBox.addActionListener(new PreferencesChannelEnableListener(this));
		addRow(lines, "channel.type", channelTypeComboBox);
		lineSizeSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
		addRow(lines, "line.size", lineSizeSpinner);
		lineStyleCombo = new JComboBox(strings(new String[] { "solid", "dashed", "dotted" }));
		addRow(lines, "line.style", lineStyleCombo);
		lineColorButton = addButton(lines, "line.color", new PreferencesLineColorListener(this));
		m_AddLineRuleButton = addButton(lines, "add.rule", new PreferencesLineRuleListener(this));
		m_LineRulesPanel.setBackground(Color.white);
		addRow(lines, null, m_LineRulesPanel);
		String lineRules = m_PlotNode.get("line_rules", "");
		String[] lineStrings = lineRules.split("\\|");
		for (int i = 0; i < lineStrings.length; i++)
		{
			if (!lineStrings[i].equals(""))
			{
				m_LineRules.add(lineStrings[i]);
			}
		}
		layoutLineRules();
		// The first family shows first, so its channel types and field states are prepared now; an
		// id of -1 turns on the series name and units fields.
		if (channelFamilyComboBox.getItemCount() > 0)
		{
			PreferencesDialog.ChannelFamilyValue family = (PreferencesDialog.ChannelFamilyValue) channelFamilyComboBox.getItemAt(0);
			updateChannelEntries(family);
			updateFamilyLimits(family.getFamilyId() == -1);
		}

		JPanel realTime = addSection(pane, "real.time.plots", false);
		addCheck(realTime, "display.real.time.plots.observation.points", false);
		addCheck(realTime, "show.alarms.on.real.time.plots", false);
		addCheck(realTime, "show.alarm.reference.point.as.line", false);
		addCheck(realTime, "show.alarm.reference.point.as.interval", false);
		// Range 1 to 100; savePreferences writes the value to the plot node by hand, since the
		// spinner is outside the maps.
		maxSensorLimitSpinner = new JSpinner(new SpinnerNumberModel(m_PlotNode.getInt("maximum_real_timePlots", 20), 1, 100, 1));
		maxSensorLimitSpinner.addChangeListener(new PreferencesSensorLimitListener(this));
		addRow(realTime, "maximum.real.time.plots", maxSensorLimitSpinner);
		observationDaysSpinner = new JSpinner(new SpinnerNumberModel(m_PlotNode.getInt("maximum_number_of_observation_days", 31), 1, 366, 1));
		addRow(realTime, "maximum.number.of.observation.days", observationDaysSpinner);
		// Back to General for the panes built after this one.
		m_BuildNode = m_GeneralNode;
	}

	private void buildCommunicationsPane(JPanel pane)
	{
		JPanel device = addSection(pane, "device.connection", true);
		usbRadio = new JRadioButton(preferencesBundle.getString("usb"));
		serialRadio = new JRadioButton(preferencesBundle.getString("serial"));
		tcpRadio = new JRadioButton(preferencesBundle.getString("tcp"));
		ButtonGroup deviceGroup = new ButtonGroup();
		deviceGroup.add(usbRadio);
		deviceGroup.add(serialRadio);
		deviceGroup.add(tcpRadio);
		// 0 is USB, 1 serial and 2 TCP, the same mapping savePreferences writes; a stored value
		// outside 0 to 2 leaves no radio selected.
		int connection = m_GeneralNode.getInt("connection_type", 0);
		usbRadio.setSelected(connection == 0);
		serialRadio.setSelected(connection == 1);
		tcpRadio.setSelected(connection == 2);
		usbRadio.addActionListener(new PreferencesDeviceRadioListener(this));
		serialRadio.addActionListener(new PreferencesSerialRadioListener(this));
		tcpRadio.addActionListener(new DeviceRadioListener(this));
		addRow(device, null, usbRadio);
		// The serial and TCP radios always exist and take part in the group, but appear only when
		// MilebexFrame enables them.
		if (MilebexFrame.ENABLE_SERIAL)
		{
			addRow(device, null, serialRadio);
		}
		if (MilebexFrame.ENABLE_TCP)
		{
			addRow(device, null, tcpRadio);
		}
		// The default depends on the platform: bSPEEDY_READ_MAC on a Macintosh, bSPEEDY_READ_PC
		// elsewhere.
		addCheck(device, "speedy_read", OnsetSystem.isMacintosh() ? bSPEEDY_READ_MAC : bSPEEDY_READ_PC);
		addCheck(device, "slow_serial", false);
		comPortCombo = new JComboBox();
		addRow(device, "com.port", comPortCombo);
		addButton(device, "refresh.ports", new PreferencesComPortsListener(this));
		// The ports are listed before updateComponents first enables the combo from the serial
		// radio.
		updateComPorts();

		showDeviceSpecificCheckBox = addCheck(device, "show_device_specific", false);
		showDeviceSpecificCheckBox.addActionListener(new ShowSelectionListener(this));
		showDeviceSpecificCheckBox.addActionListener(new PreferencesDeviceSpecificUpdateListener(this));
		m_DeviceSpecificPanel = new JPanel(new GridBagLayout());
		addRow(device, null, m_DeviceSpecificPanel);
		// Range 1000 to 30000 ms, starting at the stored network_timeout.
		msSlider = new JSlider(1000, 30000, m_GeneralNode.getInt("network_timeout", iNETWORK_TIMEOUT));
		msSlider.addChangeListener(new PreferencesSliderLabelListener(this));
		addRow(m_DeviceSpecificPanel, "network.timeout", msSlider);
		msLabel = new JLabel();
		addRow(m_DeviceSpecificPanel, null, msLabel);
		// Run once with a null event so the label starts out matching the slider; its handler must
		// accept a null event.
		new PreferencesSliderLabelListener(this).stateChanged(null);
		// The device-specific rows start shown or hidden by the stored box; deviceSpecificVisible
		// packs only once the dialog is visible.
		deviceSpecificVisible(showDeviceSpecificCheckBox.isSelected());

		JPanel tcp = addSection(pane, "network.loggers", false);
		// Stored as host:port entries joined with |; lastIndexOf splits at the last colon, so
		// "logger1:9000" gives host logger1 and port 9000. Entries with no colon, or with it
		// first, are skipped, and a non-numeric port throws NumberFormatException.
		String[] loggers = m_GeneralNode.get("network_loggers", strNETWORK_LOGGERS).split("\\|");
		for (int i = 0; i < loggers.length; i++)
		{
			int colon = loggers[i].lastIndexOf(':');
			if (colon > 0)
			{
				tcpAddressPanels.add(new TCPAddressPanel(loggers[i].substring(0, colon), Integer.parseInt(loggers[i].substring(colon + 1))));
			}
		}
		m_TCPPanel.setBackground(Color.white);
		addRow(tcp, null, m_TCPPanel);
		addButton(tcp, "add.address", new PreferencesTcpAddListener(this));
		layoutTCPAddress();
	}

	private void buildProcessorsPane(JPanel pane)
	{
		JPanel processors = addSection(pane, PROCESSORS_PANE_DATA_POST_PROCESSORS, true);
		// doCheckBoxByType sets every box in checkBoxList, which holds only the
		// show_data_assistants box.
		checkBoxList.add(addCheck(processors, SHOW_DATA_ASSISTANTS, true));
		addButton(processors, "select.all", new SelectAllCheckBoxListener(this));
		addButton(processors, "clear.all", new CheckBoxClearListener(this));
		addButton(processors, "clear.bookmarks", new PreferencesDialogClearListener(this));
	}

	private void buildBeltarixPane(JPanel pane)
	{
		JPanel general = addSection(pane, BELTARIX_PANE_GENERAL, false);
		// Milliseconds to whole seconds, then split: 300000 ms is 300 s, giving 300 / 3600 = 0 h,
		// 300 / 60 % 60 = 5 min and 300 % 60 = 0 s.
		long logInt = m_GeneralNode.getLong("beltarix_log_int", lngBELTARIX_LOG_INT) / 1000L;
		sixHourSpinnerTarget = new JSpinnerPanel(this);
		sixHourSpinnerTarget.initComponents((int) (logInt / 3600), (int) (logInt / 60 % 60), (int) (logInt % 60));
		// The listener goes on the text fields of all three spinners, so typed values are seen as
		// well as arrow clicks.
		addSpinnerListeners(sixHourSpinnerTarget, new PreferencesSpinnerListener(this));
		addRow(general, "beltarix.log.int", sixHourSpinnerTarget);
		long connInt = m_GeneralNode.getLong("beltarix_conn_int", lngBELTARIX_CONN_INT) / 1000L;
		twelveHourSpinnerTarget = new JSpinnerPanel(this);
		twelveHourSpinnerTarget.initComponents((int) (connInt / 3600), (int) (connInt / 60 % 60), (int) (connInt % 60));
		addSpinnerListeners(twelveHourSpinnerTarget, new PreferencesTimeSpinnerListener(this));
		addRow(general, "beltarix.conn.int", twelveHourSpinnerTarget);
		long missingInt = m_GeneralNode.getLong("beltarix_missing_int", lngBELTARIX_MISSING_INT) / 1000L;
		missingSpinnerPanel = new JSpinnerPanel(this);
		missingSpinnerPanel.initComponents((int) (missingInt / 3600), (int) (missingInt / 60 % 60), (int) (missingInt % 60));
		addRow(general, "beltarix.missing.int", missingSpinnerPanel);
		long formTimeout = m_GeneralNode.getLong("beltarix_form_timeout", lngBELTARIX_FORM_TIMEOUT) / 1000L;
		formTimeoutSpinnerPanel = new JSpinnerPanel(this);
		formTimeoutSpinnerPanel.initComponents((int) (formTimeout / 3600), (int) (formTimeout / 60 % 60), (int) (formTimeout % 60));
		addRow(general, "beltarix.form.timeout", formTimeoutSpinnerPanel);
		addField(general, "beltarix_default_dep_name", strBELTARIX_DEFAULT_DEP_NAME, 20);
		addCheck(general, "enable_month_view", false);
		addRow(general, null, new DataStoragePanel());
		// Mode index 1 disables the launch type combo in updateComponents.
		modeComboBox = addCombo(general, "beltarix_launch_mode", strings(new String[] { "launch.mode.logging", "launch.mode.realtime" }), 0);
		launchTypeComboBox = addCombo(general, "beltarix_launch_type", LAUNCH_TYPES, 0);
		modeComboBox.addActionListener(new PreferencesLaunchTypeListener(this));
		modeComboBox.addActionListener(new PreferencesLaunchModeUpdateListener(this));
		startAtUpdateControl = addCheck(general, "beltarix_start_at_update", false);
		startAtUpdateControl.addActionListener(new PreferencesStartAtUpdateListener(this));
		firstGroupedCheckBox = addCheck(general, "beltarix_add_defaults", bBELTARIX_ADD_DEFAULTS);
		secondGroupedCheckBox = addCheck(general, "beltarix_enable_row_flash", bBELTARIX_ENABLE_ROW_FLASH);
		thirdGroupedCheckBox = addCheck(general, "beltarix_show_new_device_popup", bBELTARIX_SHOW_NEW_DEVICE_POPUP);
		fourthGroupedCheckBox = addCheck(general, "beltarix_qb_restore_on_open", bBELTARIX_QB_RESTORE_ON_OPEN);
		addButton(general, "select.all", new PreferencesGeneralSelectAllListener(this));
		addButton(general, "clear.all", new PreferencesDialogClearSelectionListener(this));
		firstLinkedCheckBox = addCheck(general, "beltarix_ce_open", bBELTARIX_KEEP_CE_OPEN);
		secondLinkedCheckBox = addCheck(general, "hoboware.using.hobonodes", bBELTARIX_USING_HOBONODES);
		addButton(general, "clear.selection", new PreferencesDialogDeselectListener(this));
		alarmPlotsAllRadio = new JRadioButton(preferencesBundle.getString("alarm.plots.all"));
		alarmPlotsSelectedRadio = new JRadioButton(preferencesBundle.getString("alarm.plots.selected"));
		// beltarix_alarm_plots_selected true selects the second radio, and savePreferences writes
		// that radio's state back.
		group(alarmPlotsAllRadio, alarmPlotsSelectedRadio, m_GeneralNode.getBoolean("beltarix_alarm_plots_selected", false));
		alarmPlotsAllRadio.addActionListener(new AlarmPlotsActionListener(this));
		alarmPlotsSelectedRadio.addActionListener(new AlarmPlotsStateListener(this));
		addRow(general, null, alarmPlotsAllRadio);
		addRow(general, null, alarmPlotsSelectedRadio);
		general.addMouseListener(new PreferencesDialogMouseListener(this));

		JPanel email = addSection(pane, BELTARIX_PANE_EMAIL, false);
		EmailSettingsFocusListener emailListener = new EmailSettingsFocusListener(this);
		smtpServerField = addField(email, "beltarix_smtp", strBELTARIX_SMTP, 20);
		smtpServerField.addFocusListener(emailListener);
		// The stored int is shown as text, and the key leaves m_Controls so the generic save does
		// not write it as a string; savePreferences parses the text and stores an int instead.
		smtpPortField = addField(email, "beltarix_smtp_port", Integer.toString(m_GeneralNode.getInt("beltarix_smtp_port", iBELTARIX_SMTP_PORT)), 6);
		smtpPortField.addFocusListener(emailListener);
		m_Controls.remove("beltarix_smtp_port");
		smtpSslCheckBox = addCheck(email, "beltarix_smtp_ssl", bBELTARIX_SMTP_SSL);
		smtpAuthCheckBox = addCheck(email, "beltarix_smtp_auth", false);
		smtpAuthCheckBox.addActionListener(new PreferencesSmtpAuthEnableListener(this));
		smtpAuthCheckBox.addActionListener(new PreferencesComponentsListener(this));
		smtpUserField = addField(email, "beltarix_email_user", strBELTARIX_EMAIL_USER, 20);
		// Outside the maps; savePreferences writes its characters back under
		// beltarix_email_password.
		smtpPasswordField = new JPasswordField(m_GeneralNode.get("beltarix_email_password", strBELTARIX_EMAIL_PASSWORD), 20);
		addRow(email, "beltarix.email.password", smtpPasswordField);
		emailFromField = addField(email, "beltarix_from_address", strBELTARIX_FROM_ADDRESS, 20);
		emailToField = addField(email, "beltarix_email_to", "", 20);
		emailToField.addFocusListener(emailListener);
		addButton(email, "send.test.email", new EmailTestListener(this));
		reportsNotifyCheckBox = addCheck(email, "reports_notify", false);
		reportsNotifyCheckBox.addActionListener(new EmailOptionToggleListener(this));
		reportsOptionCheckBox = addCheck(email, "reports_option", false);
		reportsSecondOptionCheckBox = addCheck(email, "reports_second_option", false);
		reportsPathField = addField(email, "reports_path", strDATA_DIRECTORY, 30);

		// Default alarm actions, up to three
		JPanel actions = addSection(pane, "beltarix.default.actions", false);
		m_ActionsPanel.setBackground(Color.white);
		addRow(actions, null, m_ActionsPanel);
		// Adds a blank action row; layoutActionPanels disables this button once three rows exist.
		m_AddActionButton = addButton(actions, "add.action", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addActionPanel("", "", 0);
			}
		});
		// Slots 1 to 3 are read in order and a slot with no action is skipped, so gaps close up:
		// stored slots 1 and 3 become rows 1 and 2 and are saved back as slots 1 and 2.
		for (int i = 1; i <= 3; i++)
		{
			String action = m_GeneralNode.get("beltarix_default_action" + i, "");
			if (!action.equals(""))
			{
				// The stored key passes through getUpdatedKey and then getValue before it becomes
				// the row's action type; savePreferences turns it back with getKey.
				addActionPanel(beltarix.hobonodemanager.alarms.StaticAlarmActionPanel.getValue(beltarix.hobonodemanager.alarms.StaticAlarmActionPanel.getUpdatedKey(action)),
					m_GeneralNode.get("beltarix_default_recipient" + i, ""), m_GeneralNode.getInt("beltarix_default_clear" + i, 0));
			}
		}
		// Both handlers run once with a null event, after every control they touch exists.
		new PreferencesSmtpAuthEnableListener(this).actionPerformed(null);
		new EmailOptionToggleListener(this).actionPerformed(null);
	}

	/**
	 * Adds a row for one default alarm action.
	 */
	void addActionPanel(String actionType, String recipient, int clearMode)
	{
		// dataToForm copies the three values into the row's controls before it is laid out.
		beltarix.hobonodemanager.alarms.StaticAlarmActionPanel panel = new beltarix.hobonodemanager.alarms.StaticAlarmActionPanel(this, null);
		panel.setActionType(actionType);
		panel.setRecipient(recipient);
		panel.setClearMode(clearMode);
		panel.dataToForm();
		m_ActionPanels.add(panel);
		layoutActionPanels();
	}

	/**
	 * Dropping a row and laying out again re-enables the add button when fewer than three rows
	 * remain.
	 */
	public void removeActionPanel(beltarix.hobonodemanager.alarms.StaticAlarmActionPanel panel)
	{
		m_ActionPanels.remove(panel);
		layoutActionPanels();
	}

	private void layoutActionPanels()
	{
		// The panel is rebuilt from the list each time, so row positions follow list order.
		m_ActionsPanel.removeAll();
		for (int i = 0; i < m_ActionPanels.size(); i++)
		{
			m_ActionsPanel.add((JComponent) m_ActionPanels.get(i), makeGridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		m_AddActionButton.setEnabled(m_ActionPanels.size() < 3);
		m_ActionsPanel.revalidate();
		m_ActionsPanel.repaint();
		// Still null when buildBeltarixPane adds the stored actions.
		if (applyButton != null)
		{
			applyButton.setEnabled(true);
		}
	}

	/**
	 * The spinners must exist, so JSpinnerPanel.initComponents runs first; the casts need each
	 * spinner's editor to be a JSpinner.DefaultEditor, or they throw ClassCastException.
	 */
	private void addSpinnerListeners(JSpinnerPanel panel, java.beans.PropertyChangeListener listener)
	{
		// The editors' text fields report their "value" property as the user edits
		((JSpinner.DefaultEditor) panel.jSpinnerHour.getEditor()).getTextField().addPropertyChangeListener(listener);
		((JSpinner.DefaultEditor) panel.jSpinnerMin.getEditor()).getTextField().addPropertyChangeListener(listener);
		((JSpinner.DefaultEditor) panel.jSpinnerSec.getEditor()).getTextField().addPropertyChangeListener(listener);
	}

	/*************************************
	 * Pane selection
	 *************************************/

	/**
	 * Shows the pane of the given pane button.
	 */
	void selectButton(Component button)
	{
		// The cast needs one of the pane toggle buttons; selecting it makes its ButtonGroup
		// deselect the others, and its action command names the card to show.
		JToggleButton paneButton = (JToggleButton) button;
		paneButton.setSelected(true);
		((CardLayout) m_CardPanel.getLayout()).show(m_CardPanel, paneButton.getActionCommand());
	}

	/**
	 * Paints a section and the panels inside it with the given background.
	 */
	void setEntirePanelBackground(JPanel panel, Color color)
	{
		// Recurses only into nested JPanels; check boxes and other components keep their own
		// background.
		panel.setBackground(color);
		Component[] components = panel.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] instanceof JPanel)
			{
				setEntirePanelBackground((JPanel) components[i], color);
			}
		}
	}

	/*************************************
	 * Buttons
	 *************************************/

	void jButtonOKActionPerformed(ActionEvent evt)
	{
		// The dialog stays open when savePreferences returns false, which happens only when the
		// sharing form fails validation.
		if (savePreferences())
		{
			dispose();
		}
	}

	void jButtonCancelActionPerformed(ActionEvent evt)
	{
		// Nothing is written here; a running test e-mail thread is interrupted before the dialog
		// goes.
		if (testEmailThread != null && testEmailThread.isAlive())
		{
			testEmailThread.interrupt();
		}
		dispose();
	}

	void jButtonHelpActionPerformed(ActionEvent evt)
	{
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

	String getHelpWebPage()
	{
		return "preferences.html";
	}

	String getCshIdentifier()
	{
		return "Preferences";
	}

	/**
	 * Closes this dialog, clears setup_assistant_done through the frame's preferences and starts
	 * the assistant; milebexFrame must not be null here.
	 */
	void jButtonSetupAssistantActionPerformed(ActionEvent evt)
	{
		dispose();
		milebexFrame.getPreferences().putBoolean("setup_assistant_done", false);
		milebexFrame.runSetupAssistant();
	}

	/**
	 * Sets every control back to its default; nothing is stored until OK or Apply.
	 */
	void jButtonRestoreDefaultsActionPerformed(ActionEvent evt)
	{
		// Only registered controls are reset; radios, spinners, the slider, the rule lists and
		// other unregistered controls keep their values.
		blocked = true;
		for (Iterator keys = m_Controls.keySet().iterator(); keys.hasNext();)
		{
			String key = (String) keys.next();
			Object control = m_Controls.get(key);
			Object def = m_Defaults.get(key);
			// The default's type follows the control, as the add* helpers stored it: Boolean for
			// check boxes, an Integer index for combos, a String for text fields.
			if (control instanceof JCheckBox)
			{
				((JCheckBox) control).setSelected(((Boolean) def).booleanValue());
			}
			else if (control instanceof JComboBox)
			{
				((JComboBox) control).setSelectedIndex(((Integer) def).intValue());
			}
			else if (control instanceof JTextField)
			{
				((JTextField) control).setText((String) def);
			}
		}
		blocked = false;
		// Afterwards the dependent controls are updated and Apply shows whether anything now
		// differs from the nodes.
		updateComponents();
		applyButton.setEnabled(canApply());
	}

	/**
	 * Apply: stores the settings and keeps the dialog open.
	 */
	void handleAction()
	{
		// The result is ignored, so an Apply that fails the sharing check just leaves the dialog
		// on the sharing pane.
		savePreferences();
		applyButton.setEnabled(canApply());
	}

	void handleSettingChange()
	{
		updateComponents();
		applyButton.setEnabled(canApply());
	}

	void handleKeyPressed(KeyEvent event)
	{
		// Escape cancels. Other keys post a runnable instead of checking now, because the typed
		// character reaches the field's document only after this event is handled.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			jButtonCancelActionPerformed(null);
		}
		else
		{
			SwingUtilities.invokeLater(new PreferencesDialogRunnable(this));
		}
	}

	/**
	 * Runs after a key has changed a field, once the field holds the new text.
	 */
	void runDeferredUpdate()
	{
		applyButton.setEnabled(canApply());
	}

	/**
	 * True while a control differs from what is stored.
	 */
	boolean canApply()
	{
		// Each registered control is compared with its node using the same default as at build
		// time, so a missing key with an untouched control counts as unchanged. Controls outside
		// m_Controls never make this true; their handlers enable Apply directly.
		for (Iterator keys = m_Controls.keySet().iterator(); keys.hasNext();)
		{
			String key = (String) keys.next();
			Object control = m_Controls.get(key);
			Object def = m_Defaults.get(key);
			Preferences node = (Preferences) m_Nodes.get(key);
			if (control instanceof JCheckBox)
			{
				if (((JCheckBox) control).isSelected() != node.getBoolean(key, ((Boolean) def).booleanValue()))
					return true;
			}
			else if (control instanceof JComboBox)
			{
				char[] values = (char[]) m_CharValues.get(key);
				// For character combos the default is the character at the default index, e.g.
				// export_separator index 0 gives ',' (44), so an absent key compares 44 with the
				// selected character.
				int stored = (values != null) ? node.getInt(key, values[((Integer) def).intValue()]) : node.getInt(key, ((Integer) def).intValue());
				if (comboValue(key, (JComboBox) control) != stored)
					return true;
			}
			else if (control instanceof JTextField)
			{
				if (!((JTextField) control).getText().equals(node.get(key, (String) def)))
					return true;
			}
		}
		return false;
	}

	/**
	 * Writes every control to the General node; false when the data sharing settings are not valid.
	 */
	boolean savePreferences()
	{
		try
		{
			// Validation runs before anything is written, so a failure leaves every node as it
			// was; the exception's message becomes the warning text.
			sharingPanel.validateForm();
		}
		catch (RuntimeException e)
		{
			selectButton((Component) buttonList.get(SHARING_PANE_INDEX));
			JOptionPane.showMessageDialog(this, e.getMessage(), preferencesBundle.getString("preferences"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Boolean values are stored as booleans and every other value as its string form.
		Map sharing = sharingPanel.formToData();
		for (Iterator keys = sharing.keySet().iterator(); keys.hasNext();)
		{
			String key = (String) keys.next();
			Object value = sharing.get(key);
			if (value instanceof Boolean)
			{
				m_GeneralNode.putBoolean(key, ((Boolean) value).booleanValue());
			}
			else
			{
				m_GeneralNode.put(key, String.valueOf(value));
			}
		}
		// Slot i comes from row i - 1, and the keys of slots past the last row are removed, so
		// having fewer rows than before clears the old slots.
		for (int i = 1; i <= 3; i++)
		{
			if (i <= m_ActionPanels.size())
			{
				beltarix.hobonodemanager.alarms.StaticAlarmActionPanel panel = (beltarix.hobonodemanager.alarms.StaticAlarmActionPanel) m_ActionPanels.get(i - 1);
				// Pulls the row's edited values into the panel before they are read.
				panel.formToData();
				m_GeneralNode.put("beltarix_default_action" + i, beltarix.hobonodemanager.alarms.StaticAlarmActionPanel.getKey(panel.getActionType()));
				m_GeneralNode.put("beltarix_default_recipient" + i, panel.getRecipient());
				m_GeneralNode.putInt("beltarix_default_clear" + i, panel.getClearMode());
			}
			else
			{
				m_GeneralNode.remove("beltarix_default_action" + i);
				m_GeneralNode.remove("beltarix_default_recipient" + i);
				m_GeneralNode.remove("beltarix_default_clear" + i);
			}
		}
		// Each registered control goes to the node it was read from, a character combo as the
		// character's code.
		for (Iterator keys = m_Controls.keySet().iterator(); keys.hasNext();)
		{
			String key = (String) keys.next();
			Object control = m_Controls.get(key);
			Preferences node = (Preferences) m_Nodes.get(key);
			if (control instanceof JCheckBox)
			{
				node.putBoolean(key, ((JCheckBox) control).isSelected());
			}
			else if (control instanceof JComboBox)
			{
				node.putInt(key, comboValue(key, (JComboBox) control));
			}
			else if (control instanceof JTextField)
			{
				node.put(key, ((JTextField) control).getText());
			}
		}
		try
		{
			// Text that is not a number is only logged at debug level, and the previously stored
			// port stays.
			m_GeneralNode.putInt("beltarix_smtp_port", Integer.parseInt(smtpPortField.getText().trim()));
		}
		catch (NumberFormatException e)
		{
			logger.debug("SMTP port not stored: " + smtpPortField.getText());
		}
		m_GeneralNode.put("beltarix_email_password", String.valueOf(smtpPasswordField.getPassword()));
		m_GeneralNode.put(DATA_ENCODING, String.valueOf(dataEncodingCombo.getSelectedItem()));
		// The family is written by name, matching how buildPlottingPane selects it.
		m_PlotNode.put("font_type", String.valueOf(fontTypeCombo.getSelectedItem()));
		m_PlotNode.putInt("font_size", ((Number) fontSizeSpinner.getValue()).intValue());
		m_PlotNode.putInt("font_color", m_FontColor.getRGB());
		m_GeneralNode.putBoolean("use_same_series_color", ((JCheckBox) m_Controls.get("use_same_series_color")).isSelected());
		m_PlotNode.putInt("maximum_real_timePlots", ((Number) maxSensorLimitSpinner.getValue()).intValue());
		m_PlotNode.putInt("maximum_number_of_observation_days", ((Number) observationDaysSpinner.getValue()).intValue());
		m_GeneralNode.putInt("series_sort_order", displaySeriesPanel.getSortOrderInt());
		m_GeneralNode.putInt("series_sort_direction", displaySeriesPanel.getSortDirectionInt());
		m_GeneralNode.putBoolean("derived_below_source", displaySeriesPanel.getDerivedBelowSource());
		m_GeneralNode.putBoolean("show_batt_chan", displaySeriesPanel.getShowBatteryChannel());
		m_GeneralNode.putBoolean("batt_chan_last", displaySeriesPanel.getBatteryChannelIsLast());
		// getInterval gives seconds and the node keeps milliseconds: 0:05:00 is 300 s, stored as
		// 300000.
		m_GeneralNode.putLong("beltarix_form_timeout", formTimeoutSpinnerPanel.getInterval() * 1000L);
		m_GeneralNode.putBoolean("us_units", primaryDefaultButton.isSelected());
		m_GeneralNode.putBoolean("static_temp_units", secondaryDefaultButton.isSelected());
		m_GeneralNode.putBoolean("auto_export_multi", secondChoiceButton.isSelected());
		m_GeneralNode.putBoolean("large_icons", largeIconsToggle.isSelected());
		m_GeneralNode.putBoolean("show_icon_text", iconTextToggle.isSelected());
		// Serial wins over TCP, and neither one selected stores 0, the USB value.
		m_GeneralNode.putInt("connection_type", serialRadio.isSelected() ? 1 : (tcpRadio.isSelected() ? 2 : 0));
		// No port is written while the combo is empty.
		if (comPortCombo.getSelectedItem() != null)
		{
			m_GeneralNode.put("pref_remote_port", String.valueOf(comPortCombo.getSelectedItem()));
		}
		m_GeneralNode.putInt("network_timeout", msSlider.getValue());
		m_GeneralNode.putLong("beltarix_log_int", sixHourSpinnerTarget.getInterval() * 1000L);
		m_GeneralNode.putLong("beltarix_conn_int", twelveHourSpinnerTarget.getInterval() * 1000L);
		m_GeneralNode.putLong("beltarix_missing_int", missingSpinnerPanel.getInterval() * 1000L);
		m_GeneralNode.putBoolean("beltarix_alarm_plots_selected", alarmPlotsSelectedRadio.isSelected());
		m_PlotNode.put("axis_rules", join(m_AxisRules));
		m_PlotNode.put("line_rules", join(m_LineRules));
		// Rows with a blank address are dropped; the rest are written as address:port joined with
		// |, the form buildCommunicationsPane parses.
		StringBuffer loggers = new StringBuffer();
		for (int i = 0; i < tcpAddressPanels.size(); i++)
		{
			TCPAddressPanel panel = (TCPAddressPanel) tcpAddressPanels.get(i);
			if (!panel.getAddress().trim().equals(""))
			{
				loggers.append(loggers.length() > 0 ? "|" : "").append(panel.getAddress().trim()).append(':').append(panel.getPort());
			}
		}
		m_GeneralNode.put("network_loggers", loggers.toString());
		try
		{
			// A flush failure is logged, not shown; the values stay in the nodes and the method
			// still returns true.
			m_GeneralNode.flush();
			m_PlotNode.flush();
		}
		catch (Exception e)
		{
			logger.error("Could not store the preferences: " + e.getMessage());
		}
		// Lets the sharing panel act on the new values once they are stored.
		sharingPanel.reactToPrefChanges();
		return true;
	}

	/**
	 * Inverse of the split on | in buildPlottingPane; an empty list gives an empty string.
	 */
	private static String join(ArrayList values)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.size(); i++)
		{
			buffer.append(i > 0 ? "|" : "").append(values.get(i));
		}
		return buffer.toString();
	}

	/**
	 * Enables the controls whose use depends on others.
	 */
	void updateComponents()
	{
		// Returns early while dependentControl is unset.
		if (dependentControl == null)
		{
			return;
		}
		dependentControl.setEnabled(optionCheckBox.isSelected());
		secondaryControl.setEnabled(optionCheckBox.isSelected());
		comPortCombo.setEnabled(serialRadio.isSelected());
		m_TCPPanel.setEnabled(tcpRadio.isSelected());
		// The launch type is enabled for every mode except index 1.
		launchTypeComboBox.setEnabled(modeComboBox.getSelectedIndex() != 1);
	}

	/*************************************
	 * General pane
	 *************************************/

	void setOption(boolean selected)
	{
		// Turning the option on with an empty project field fills it from data_directory as
		// stored, not as typed in this dialog.
		if (selected && dependentControl.getText().trim().equals(""))
		{
			dependentControl.setText(m_GeneralNode.get("data_directory", strDATA_DIRECTORY));
		}
		applyButton.setEnabled(canApply());
	}

	/**
	 * Lets the user pick the project directory.
	 */
	void refreshReportsPaths()
	{
		// The chooser starts in the current project directory; the chosen path goes to a
		// background thread while the progress panel is shown.
		JFileChooser chooser = new JFileChooser(dependentControl.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			ProgressPanel.getInstance().start(milebexFrame, preferencesBundle.getString("checking.folder"));
			new PreferencesDelayedThread(this, chooser.getSelectedFile().getPath()).start();
		}
	}

	void updateDefaultSyncDir(String directory)
	{
		// Only an existing directory is accepted; otherwise the path appears in the
		// folder.not.found message and the field keeps its text.
		if (new File(directory).isDirectory())
		{
			dependentControl.setText(directory);
		}
		else
		{
			JOptionPane.showMessageDialog(this, MessageFormat.format(preferencesBundle.getString("folder.not.found"), directory));
		}
	}

	/**
	 * Saves all preferences of the application to a file named in the name field.
	 */
	void jButtonSavePreferences_actionPerformed(ActionEvent evt)
	{
		// The trimmed name goes to a background thread while the progress panel is shown.
		String name = nameField.getText().trim();
		ProgressPanel.getInstance().start(milebexFrame, preferencesBundle.getString("saving.preferences"));
		new PreferencesCheckThread(this, name).start();
	}

	/**
	 * Checks the name and, when it is usable, writes the preferences to that file in the data directory.
	 */
	boolean verifyPreferenceName(String name)
	{
		// Rejects an empty name, the placeholder text and any name holding the platform's
		// separator character, so the name cannot point into a subfolder with that separator.
		if (name.equals("") || name.equals(preferencesBundle.getString("new.saved.preferences")) || name.indexOf(File.separatorChar) >= 0)
		{
			JOptionPane.showMessageDialog(this, preferencesBundle.getString("invalid.preferences.name"));
			return false;
		}
		// e.g. the name site1 with data directory D gives the file D/site1.xml.
		File file = new File(m_GeneralNode.get("data_directory", strDATA_DIRECTORY), name + ".xml");
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			// exportSubtree writes the user preference node with all its children as XML, not only
			// the keys this dialog edits.
			HOBOware.getUserPreferences().exportSubtree(out);
			out.close();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, MessageFormat.format(preferencesBundle.getString("save.failed"), e.getMessage()));
			return false;
		}
		return true;
	}

	/**
	 * Opens a saved preferences file; Shift opens it at once, a plain click asks for it first.
	 */
	void shiftActionPerformed(ActionEvent e)
	{
		// The path is built from the name field the same way as when saving, so a name saved
		// earlier opens without a chooser.
		File file = new File(m_GeneralNode.get("data_directory", strDATA_DIRECTORY), nameField.getText().trim() + ".xml");
		ProgressPanel.getInstance().start(milebexFrame, preferencesBundle.getString("loading.preferences"));
		new DelayedFileOpenThread(this, file.getPath()).start();
	}

	void plainActionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser(m_GeneralNode.get("data_directory", strDATA_DIRECTORY));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			ProgressPanel.getInstance().start(milebexFrame, preferencesBundle.getString("loading.preferences"));
			new DelayedFileOpenThread(this, chooser.getSelectedFile().getPath()).start();
		}
	}

	/**
	 * Reads the preferences of a saved file; they take effect when the dialog is opened again.
	 */
	static void openFile(PreferencesDialog dialog, String fileName) throws Exception
	{
		// importPreferences puts each value into the node named in the file; the stream is closed
		// even when the import fails, and the exception then reaches the caller before dispose.
		FileInputStream in = new FileInputStream(fileName);
		try
		{
			Preferences.importPreferences(in);
		}
		finally
		{
			in.close();
		}
		// Closing drops controls that still hold the old values; OK on them would have written
		// those back over the imported ones.
		dialog.dispose();
	}

	/**
	 * The wireless start-at setting differs from what the loggers were launched with.
	 */
	boolean startAtDiffersFromLogger()
	{
		// True only between a change of the box and its save.
		return startAtUpdateControl.isSelected() != m_GeneralNode.getBoolean("beltarix_start_at_update", false);
	}

	void jComboExportTypeActionPerformed(ActionEvent evt)
	{
		// The quotes and split date-time options are enabled only for index 0, the text type.
		boolean text = exportTypeCombo.getSelectedIndex() == 0;
		exportWithoutQuotesCheck.setEnabled(text);
		separateDateTimeCheck.setEnabled(text);
	}

	void jButtonFileAssocHOBOActionPerformed(ActionEvent evt)
	{
		associate(".hobo", true);
	}

	void jButtonFileUnAssocHOBOActionPerformed(ActionEvent evt)
	{
		associate(".hobo", false);
	}

	void jButtonFileAssocDTFActionPerformed(ActionEvent evt)
	{
		associate(".dtf", true);
	}

	void jButtonFileUnAssocDTFActionPerformed(ActionEvent evt)
	{
		associate(".dtf", false);
	}

	/**
	 * Maps a file type to this program (or removes the mapping) with the Windows assoc and ftype commands.
	 */
	private void associate(String extension, boolean add)
	{
		// The file type name is the application name plus the extension, and the command opens
		// files with the .exe of that name in the working directory.
		String type = Milebex.getApplicationName() + extension;
		String exe = System.getProperty("user.dir") + File.separator + Milebex.getApplicationName() + ".exe";
		try
		{
			if (add)
			{
				// ftype first defines the open command with the file as %1, then assoc maps the
				// extension to that type; waitFor keeps the two steps in order.
				Runtime.getRuntime().exec(new String[] { "cmd", "/c", "ftype", type + "=\"" + exe + "\" \"%1\"" }).waitFor();
				Runtime.getRuntime().exec(new String[] { "cmd", "/c", "assoc", extension + "=" + type }).waitFor();
			}
			else
			{
				// Removing clears only the extension's mapping; the ftype entry is left.
				Runtime.getRuntime().exec(new String[] { "cmd", "/c", "assoc", extension + "=" }).waitFor();
			}
		}
		catch (Exception e)
		{
			// An exception from starting or waiting for a command is shown in a permissions
			// warning.
			JOptionPane.showMessageDialog(this, e.getMessage(), preferencesBundle.getString("permissions.error.title"), JOptionPane.WARNING_MESSAGE);
		}
	}

	/*************************************
	 * Display pane
	 *************************************/

	static void applyEnableState(PreferencesDialog dialog, boolean enabled)
	{
		// Enables or disables both toolbar toggles together.
		dialog.largeIconsToggle.setEnabled(enabled);
		dialog.iconTextToggle.setEnabled(enabled);
	}

	void setLargeIconsToggle(boolean selected)
	{
		// The label names the current state; the toggles are outside the maps, so Apply is enabled
		// directly.
		largeIconsToggle.setText(preferencesBundle.getString(selected ? "large.icons" : "small.icons"));
		applyButton.setEnabled(true);
	}

	void setIconTextToggle(boolean selected)
	{
		iconTextToggle.setText(preferencesBundle.getString(selected ? "show.icon.text" : "hide.icon.text"));
		applyButton.setEnabled(true);
	}

	/*************************************
	 * Plotting pane
	 *************************************/

	void showFontColorChooser()
	{
		// A null colour means the chooser was cancelled, and the colour stays as it was.
		Color color = JColorChooser.showDialog(this, preferencesBundle.getString("font.color"), m_FontColor);
		if (color != null)
		{
			m_FontColor = color;
			fontColorButton.setForeground(color);
			applyButton.setEnabled(true);
		}
	}

	void showLineColorChooser()
	{
		// The button's foreground is the colour addRuleToLinesRules puts into the next rule.
		Color color = JColorChooser.showDialog(this, preferencesBundle.getString("line.color"), lineColorButton.getForeground());
		if (color != null)
		{
			lineColorButton.setForeground(color);
		}
	}

	/**
	 * Lists the channel types of a family: the bundle holds them under "family.ID" as "id=name" pairs.
	 */
	void updateChannelEntries(ChannelFamilyValue family)
	{
		// The list is cleared and the add button disabled first, so a family with no bundle entry
		// leaves an empty list and no way to add a line rule.
		channelTypeComboBox.removeAllItems();
		m_AddLineRuleButton.setEnabled(false);
		String key = "family." + family.getFamilyId();
		if (!preferencesBundle.containsKey(key))
		{
			return;
		}
		// e.g. an entry "3=Temp;1=RH" yields ids 3 and 1; parts without '=' or with it first are
		// skipped, and a non-numeric id throws NumberFormatException.
		String[] types = preferencesBundle.getString(key).split(";");
		ArrayList values = new ArrayList();
		int maxId = 0;
		for (int i = 0; i < types.length; i++)
		{
			int equals = types[i].indexOf('=');
			if (equals > 0)
			{
				int id = Integer.parseInt(types[i].substring(0, equals).trim());
				family.addChannelType(Integer.valueOf(id));
				values.add(new ChannelTypeValue(this, id, types[i].substring(equals + 1).trim()));
				maxId = Math.max(maxId, id);
			}
		}
		Collections.sort(values);
		// Sized by the highest id: ids 1 and 3 give four slots, with 0 and 2 left null.
		channelLineRules = new OLineRule[maxId + 1];
		for (int i = 0; i < values.size(); i++)
		{
			ChannelTypeValue value = (ChannelTypeValue) values.get(i);
			// Every listed type gets a default rule of size 1, style 0 and black.
			channelLineRules[value.getChannelId()] = new OLineRule(value.getChannelId(), 1, 0, Color.black);
			channelTypeComboBox.addItem(value);
		}
		m_AddLineRuleButton.setEnabled(channelTypeComboBox.getItemCount() > 0);
	}

	/**
	 * The custom family takes a series name and units; the others take their channel types.
	 */
	void updateFamilyLimits(boolean custom)
	{
		axisRuleSeriesField.setEnabled(custom);
		axisRuleUnitsField.setEnabled(custom);
	}

	void updateChannelLimits(boolean enabled)
	{
		axisRuleMinField.setEnabled(enabled);
		axisRuleMaxField.setEnabled(enabled);
	}

	void showEmptyAxisRangeMessage()
	{
		JOptionPane.showMessageDialog(this, preferencesBundle.getString("enter.axis.range"), preferencesBundle.getString("axis.rules"), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Adds an axis rule in the stored form "family,type,min,max,unit,customFamily,customSeries,units".
	 */
	boolean addRuleToAxisRules(ChannelFamilyValue family)
	{
		double min;
		double max;
		try
		{
			// Both bounds must parse as doubles; empty or bad text shows the range warning and
			// adds nothing.
			min = Double.parseDouble(axisRuleMinField.getText().trim());
			max = Double.parseDouble(axisRuleMaxField.getText().trim());
		}
		catch (NumberFormatException e)
		{
			showEmptyAxisRangeMessage();
			return false;
		}
		// A type of -1 means no channel type: the custom family, or a family with an empty type
		// list.
		int type = -1;
		if (family.getFamilyId() != -1 && channelTypeComboBox.getSelectedItem() != null)
		{
			type = ((ChannelTypeValue) channelTypeComboBox.getSelectedItem()).getChannelId();
		}
		// e.g. family 2 named Temp, type 5, range 0 to 50 and empty series and units fields gives
		// "2,5,0.0,50.0,-1,Temp,,", since doubles print with a decimal point.
		m_AxisRules.add(family.getFamilyId() + "," + type + "," + min + "," + max + ",-1," + family.getFamilyType() + ","
			+ axisRuleSeriesField.getText().trim() + "," + axisRuleUnitsField.getText().trim());
		return true;
	}

	void addAxisRuleRow(boolean custom)
	{
		layoutAxisRules();
		applyButton.setEnabled(true);
	}

	void deleteAxisRule(int index)
	{
		// index comes from the delete button's action command, which layoutRules sets to the
		// rule's position; laying out again renumbers the remaining buttons.
		m_AxisRules.remove(index);
		layoutAxisRules();
		applyButton.setEnabled(true);
	}

	private void layoutAxisRules()
	{
		layoutRules(m_AxisRulesPanel, m_AxisRules, new AxisRuleDeleteListener(this));
	}

	/**
	 * Fills the rule from the size, style and colour controls, then stores "type,size,style,rgb";
	 * e.g. type 4, size 2, dashed and black give "4,2,1,-16777216".
	 */
	boolean addRuleToLinesRules(OLineRule rule)
	{
		rule.setLineSize(((Number) lineSizeSpinner.getValue()).intValue());
		rule.setLineStyle(lineStyleCombo.getSelectedIndex());
		rule.setLineColor(lineColorButton.getForeground());
		m_LineRules.add(rule.getSeriesType() + "," + rule.getLineSize() + "," + rule.getLineStyle() + "," + rule.getLineColor().getRGB());
		return true;
	}

	void addLineRuleRow(boolean added)
	{
		layoutLineRules();
		applyButton.setEnabled(true);
	}

	void deleteLineRule(int index)
	{
		m_LineRules.remove(index);
		layoutLineRules();
		applyButton.setEnabled(true);
	}

	private void layoutLineRules()
	{
		layoutRules(m_LineRulesPanel, m_LineRules, new LineRuleDeleteListener(this));
	}

	/**
	 * One row per rule with a delete button whose action command is the rule's index.
	 */
	private void layoutRules(JPanel panel, ArrayList rules, ActionListener deleteListener)
	{
		// Rebuilt from the list each time, so each button's index matches its rule's list
		// position.
		panel.removeAll();
		for (int i = 0; i < rules.size(); i++)
		{
			// The label shows the stored rule string itself.
			panel.add(new JLabel((String) rules.get(i)), makeGridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
			JButton delete = new JButton(preferencesBundle.getString("remove"));
			delete.setActionCommand(Integer.toString(i));
			delete.addActionListener(deleteListener);
			panel.add(delete, makeGridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
		}
		panel.revalidate();
		panel.repaint();
	}

	/*************************************
	 * Communications pane
	 *************************************/

	void deviceRadioButtonStateChanged()
	{
		updateComponents();
		applyButton.setEnabled(true);
	}

	void updateComPorts()
	{
		// Re-reads the ports and reselects the stored port by value; a stored port no longer
		// listed leaves the first port, which addItem selected, in place.
		comPortCombo.removeAllItems();
		if (appSystem != null)
		{
			ArrayList ports = appSystem.getAllCommPorts();
			for (int i = 0; i < ports.size(); i++)
			{
				comPortCombo.addItem(ports.get(i));
			}
		}
		comPortCombo.setSelectedItem(m_GeneralNode.get("pref_remote_port", strPREF_REMOTE_PORT));
	}

	void deviceSpecificVisible(boolean visible)
	{
		m_DeviceSpecificPanel.setVisible(visible);
		// pack runs only while the dialog is visible, so the call during the build does not size
		// it early.
		if (isVisible())
		{
			pack();
		}
	}

	void layoutTCPAddress()
	{
		m_TCPPanel.removeAll();
		for (int i = 0; i < tcpAddressPanels.size(); i++)
		{
			m_TCPPanel.add((JPanel) tcpAddressPanels.get(i), makeGridBagConstraints(0, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		m_TCPPanel.revalidate();
		m_TCPPanel.repaint();
		// Still null when buildCommunicationsPane lays out the stored addresses.
		if (applyButton != null)
		{
			applyButton.setEnabled(true);
		}
	}

	/*************************************
	 * Data assistants pane
	 *************************************/

	/**
	 * Clears (or sets) the plot bookmarks kept with the preferences.
	 */
	void doCheckBoxBookmarking(boolean keep)
	{
		// Only false has an effect: it removes the bookmarks key from General at once, without
		// waiting for OK or Apply.
		if (!keep)
		{
			m_GeneralNode.remove("bookmarks");
		}
	}

	/**
	 * Clears (or sets) the data assistant selections kept per series type.
	 */
	void doCheckBoxByType(boolean selected)
	{
		for (int i = 0; i < checkBoxList.size(); i++)
		{
			((JCheckBox) checkBoxList.get(i)).setSelected(selected);
		}
	}

	/*************************************
	 * Wireless pane
	 *************************************/

	/**
	 * Keeps an interval panel within maxHour:maxMin:maxSec when a spinner value changes.
	 */
	void jSpinnerValueChanged(PropertyChangeEvent e, int maxHour, int maxMin, int maxSec, JSpinnerPanel target)
	{
		// Ignored during bulk changes and before the panel's spinners exist.
		if (blocked || target == null || target.jSpinnerHour == null)
		{
			return;
		}
		// An hour at or above the limit sets the whole interval to maxHour:00:00; below it,
		// minutes and seconds are capped one by one. e.g. with maxHour 6, an hour of 7 gives
		// 6:00:00.
		if (target.getValue(0) >= maxHour)
		{
			target.setAllValues(maxHour, 0, 0);
		}
		else
		{
			if (target.getValue(1) > maxMin)
				target.setValue(1, maxMin);
			if (target.getValue(2) > maxSec)
				target.setValue(2, maxSec);
		}
		applyButton.setEnabled(true);
	}

	void setTimeChangeOption(ActionEvent e)
	{
		// Written to General at once, outside the OK and Apply path.
		m_GeneralNode.putBoolean("beltarix_start_at_update_all", startAtUpdateControl.isSelected());
	}

	/**
	 * A start-at change applies to loggers launched from now on; the user confirms it.
	 */
	void resolveTimeConflict(ActionEvent e)
	{
		// Only turning the box on asks; any answer but Yes unselects it again.
		if (startAtUpdateControl.isSelected() && JOptionPane.showConfirmDialog(this, preferencesBundle.getString("start.at.update.confirm"),
			preferencesBundle.getString("preferences"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			startAtUpdateControl.setSelected(false);
		}
		applyButton.setEnabled(canApply());
	}

	void alarmPlotsRadioButtonStateChanged()
	{
		applyButton.setEnabled(true);
	}

	/**
	 * Sends a test message with the e-mail settings as they stand in the dialog.
	 */
	void sendEmail(String title, String message, int type, boolean showProgress)
	{
		if (showProgress)
		{
			ProgressPanel.getInstance().start(milebexFrame, MessageFormat.format(preferencesBundle.getString("sending.0"), title));
		}
		// The thread is kept so Cancel or closing the window can interrupt it.
		testEmailThread = new PreferencesDialogTestEmailThread(this, this);
		testEmailThread.start();
	}

	/*************************************
	 * Values from the properties file
	 *************************************/

	/**
	 * Reads a value from hoboware.properties beside the application, or gives the default.
	 */
	public static String getStringFromPropsFile(String key, String defaultValue, Class relativeTo)
	{
		String value = defaultValue;
		BufferedReader reader = null;
		try
		{
			// Reads the properties file in the folder from getAppFolderPath line by line; each
			// line starting with the key and the delimiter sets the value to the trimmed text
			// after the first delimiter, so the last such line wins.
			reader = new BufferedReader(new FileReader(Milebex.getAppFolderPath(relativeTo) + "hoboware.properties"));
			String text;
			while ((text = reader.readLine()) != null)
			{
				if (text.startsWith(key + Milebex.PROPERTIES_DELIMITER))
				{
					value = text.substring(text.indexOf(Milebex.PROPERTIES_DELIMITER) + 1).trim();
				}
			}
		}
		catch (Exception e)
		{
			// A missing file or a read error keeps the default, or the value already found before
			// the error.
			logger.debug("No " + key + " in hoboware.properties, using " + defaultValue);
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (Exception e)
			{
			}
		}
		return value;
	}

	/*************************************
	 * Nested parts
	 *************************************/

	public static class ChannelFamilyValue
	    implements Comparable
	{
	    /**
	     * Parsed from the bundle key; an id of -1 enables the series name and units fields through
	     * updateFamilyLimits.
	     */
	    private int familyId;
	    private String familyType;
	    /**
	     * Filled by updateChannelEntries from the family's entry in the preferences bundle.
	     */
	    private ArrayList channelTypes;

	    public ChannelFamilyValue(PreferencesDialog dialog, int iFamilyId, String sFamilyType)
	    {
	        channelTypes = new ArrayList();

	        this.familyId = iFamilyId;
	        this.familyType = sFamilyType;
	    }

	    public int getFamilyId() { return familyId; }
	    public void setFamilyId( int iID) {this.familyId = iID;}

	    public String getFamilyType() { return familyType; }
	    public void setFamilyType(String sType)  { this.familyType = sType; }

	    public ArrayList getChannelTypes(){return channelTypes;}
	    public void setChannelTypes( ArrayList values) {channelTypes = values;}

	    public void addChannelType( Integer channelType)
	    {
	        if( channelTypes == null) channelTypes = new ArrayList();
	        channelTypes.add( channelType);
	    }


	    /**
	     * The combo box shows the family through this name.
	     */
	    public String toString()
	    {
	        return familyType;
	    }

	    /**
	     * Equality goes by familyType alone, not by the id.
	     */
	    public boolean equals(Object obj)
	    {
	        boolean bool = false;

	        if ((obj instanceof ChannelFamilyValue))
	        {
	            ChannelFamilyValue other = (ChannelFamilyValue)obj;
	            bool = familyType.equals(other.getFamilyType());
	        }

	        return bool;
	    }

	    /**
	     * Returns 1 whenever this family's name equals the bundle value for key -1, and otherwise
	     * compares names; each call needs that key in the bundle, or getString throws
	     * MissingResourceException. Any other type of argument gives 0.
	     */
	    public int compareTo(Object obj)
	    {
	        int i = 0;

	        if ((obj instanceof ChannelFamilyValue))
	        {
	            ChannelFamilyValue other = (ChannelFamilyValue)obj;

	            String s = Integer.toString(-1);

	            // The family stored under key -1 always sorts after the others.
	            String sLastFamilyType = PreferencesDialog.channelsFamiliesBundle.getString(s);

	            if (familyType.equals(sLastFamilyType))
	                i = 1;
	            else


	                i = familyType.compareTo(other.getFamilyType());
	        }




	        return i;
	    }

	}

	public static class ChannelTypeValue
	    implements Comparable
	{
	    /**
	     * Id from the family's bundle entry; it also indexes channelLineRules.
	     */
	    private int channelId;
	    private String channelType;

	    public ChannelTypeValue(PreferencesDialog dialog, int iChannelId, String sChannelType)
	    {
	        this.channelId = iChannelId;
	        this.channelType = sChannelType;
	    }

	    public int getChannelId() { return channelId; }
	    public void setChannelId(int iID)  {this.channelId = iID;}

	    public String getChannelType() { return channelType; }
	    public void setChannelType(String sType) { this.channelType = sType; }

	    public String toString() { return channelType; }

	    /**
	     * Equality goes by display name alone, not by the id.
	     */
	    public boolean equals( Object obj)
	    {
	        boolean bool = false;

	        if ((obj instanceof ChannelTypeValue))
	        {
	            ChannelTypeValue other = (ChannelTypeValue)obj;
	            bool = channelType.equals(other.getChannelType());
	        }

	        return bool;
	    }

	    /**
	     * Sorts by display name; updateChannelEntries sorts the combo's items with it.
	     */
	    public int compareTo( Object obj)
	    {
	        int i = 0;

	        if ((obj instanceof ChannelTypeValue))
	        {
	            ChannelTypeValue other = (ChannelTypeValue)obj;
	            i = channelType.compareTo(other.getChannelType());
	        }

	        return i;
	    }



	}

	public static class DateFormatActionListener
	    implements ActionListener
	{
	    /**
	     * Replaced on every event by a fresh format from OSwingUtilities.getDateFormat(100).
	     */
	    private SimpleDateFormat dateFormat;

	    private PreferencesDialog preferencesDialog;

	    protected DateFormatActionListener(PreferencesDialog dialog)
	    {
	        preferencesDialog = dialog;
	    }

	    /**
	     * Builds the export date preview: a month/day/year pattern is rearranged by
	     * dateFormatCombo2, its separator set by dateSeparatorCombo2, and the current date is
	     * formatted into dateSampleField2.
	     */
	    public void actionPerformed(ActionEvent e)
	    {
	        SimpleDateFormat defaultFormat = OSwingUtilities.getDateFormat(100);
	        // Letters are read by position in the localized pattern characters, whose standard
	        // order puts the year letter at 1, month at 2 and day at 3, so the default symbols
	        // give y, M and d.
	        String sPatternChars = defaultFormat.getDateFormatSymbols().getLocalPatternChars();
	        char cMonth = sPatternChars.charAt(2);
	        char cDay = sPatternChars.charAt(3);
	        char cYear = sPatternChars.charAt(1);

	        String sLoadedMonthCharPerm = new String( new char[] {cMonth, cMonth});

	        String sLoadedDayCharPerm = new String( new char[] {cDay, cDay});

	        String sLoadedYYYYPermLocal = new String( new char[] {cYear, cYear, cYear, cYear});
	        String sLoadedYearCharPerm = new String( new char[] {cYear, cYear});

	        // Hour, 12-hour, second, millisecond and am/pm pattern letters; not used for the date.
	        char cHour = sPatternChars.charAt(5);
	        char cHour12 = sPatternChars.charAt(15);
	        char cSecond = sPatternChars.charAt(7);
	        char cMilli = sPatternChars.charAt(8);
	        char cAmPm = sPatternChars.charAt(14);


	        Date date = new Date();

	        dateFormat = OSwingUtilities.getDateFormat(100);

	        // The starting pattern is month/day/year, MM/dd/yy with the standard letters.
	        String sDDMMYY_Custom = sLoadedMonthCharPerm.concat("/").concat(sLoadedDayCharPerm).concat("/").concat(sLoadedYearCharPerm);

	        int iCom2 = preferencesDialog.dateFormatCombo2.getSelectedIndex();
	        int iCom4 = preferencesDialog.dateSeparatorCombo2.getSelectedIndex();

	        switch(iCom2)
	        {
	            case 0:
	                // Month/Day/Year format.

	                if ( sDDMMYY_Custom.charAt(0) == cDay )
	                {
	                   // With the start MM/dd/yy the first letter is the month, so neither swap
	                   // runs and MM/dd/yy is applied.
	                   String sTemp1 = sDDMMYY_Custom.replaceFirst(sLoadedMonthCharPerm, sLoadedDayCharPerm);
	                   sDDMMYY_Custom = sTemp1.replaceFirst(sLoadedDayCharPerm, sLoadedMonthCharPerm);

	                }


	                if ( sDDMMYY_Custom.charAt(0) == cYear )
	                {

	                   String sTemp2 = sDDMMYY_Custom.replaceFirst(sLoadedDayCharPerm, sLoadedYearCharPerm);
	                   String sTemp3 = sTemp2.replaceFirst(sLoadedMonthCharPerm, sLoadedDayCharPerm);
	                   sDDMMYY_Custom = sTemp3.replaceFirst(sLoadedYearCharPerm, sLoadedMonthCharPerm);

	                }

	                dateFormat.applyLocalizedPattern(sDDMMYY_Custom);

	                break;

	             case 1:
	                // Day/Month/Year format.

	                 if ( sDDMMYY_Custom.charAt(0) == cMonth )
	                 {
	                    // MM/dd/yy first becomes MM/MM/yy, then its first MM becomes dd, giving
	                    // dd/MM/yy.
	                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedDayCharPerm, sLoadedMonthCharPerm);
	                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedMonthCharPerm, sLoadedDayCharPerm);
	                 }
	                 else if ( sDDMMYY_Custom.charAt(0) == cYear )
	                 {
	                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedDayCharPerm, sLoadedYearCharPerm);
	                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedYearCharPerm, sLoadedDayCharPerm);
	                 }


	                 dateFormat.applyLocalizedPattern(sDDMMYY_Custom);

	               break;

	             case 2:
	                 // Year/Month/Day format.

	                  if ( sDDMMYY_Custom.charAt(0) != cYear )
	                  {
	                    // MM/dd/yy becomes MM/dd/dd; as it starts with M, the MM becomes yy and
	                    // then the first dd becomes MM, giving yy/MM/dd.
	                    String sTemp1 = sDDMMYY_Custom.replaceFirst(sLoadedYearCharPerm, sLoadedDayCharPerm);
	                    if (sTemp1.charAt(0) == cMonth )
	                    {
	                        String sTemp2 = sTemp1.replaceFirst(sLoadedMonthCharPerm, sLoadedYearCharPerm);
	                        sDDMMYY_Custom = sTemp2.replaceFirst(sLoadedDayCharPerm, sLoadedMonthCharPerm );
	                    }
	                    else
	                    {
	                        String sTemp2 = sTemp1.replaceFirst(sLoadedDayCharPerm, sLoadedYearCharPerm);
	                        sDDMMYY_Custom = sTemp2;
	                    }

	                    dateFormat.applyLocalizedPattern(sDDMMYY_Custom);
	                  }


	                  break;
	            default:
	                break;
	        }

	        // Read back after the switch, so the separator step works on the pattern now applied;
	        // e.g. dd/MM/yy with index 1 becomes dd-MM-yy.
	        String sDefaultFormatLocal = dateFormat.toLocalizedPattern();

	        switch(iCom4)
	        {
	            case 0:
	                String sTempSaleFormat =  sDefaultFormatLocal.replaceAll("-", "/");
	                dateFormat.applyLocalizedPattern(sTempSaleFormat);
	                break;
	            case 1:
	                String sTempSaleFormat2 =  sDefaultFormatLocal.replaceAll("/", "-");
	                dateFormat.applyLocalizedPattern(sTempSaleFormat2);
	                break;
	            default:
	                break;
	        }

	        // Formats the current moment, so the sample shows today's date.
	        preferencesDialog.dateSampleField2.setText(dateFormat.format(date));

	    }
	}

	/**
	 * Listener class for the date and time widgets
	 */
	public static class DateTimeActionListener implements ActionListener
	{
	    private SimpleDateFormat dateFormat;
	    private SimpleDateFormat timeFormat;

	    private PreferencesDialog preferencesDialog;

	    protected DateTimeActionListener(PreferencesDialog dialog)
	    {
	        preferencesDialog = dialog;
	    }

	    /**
	     * Builds the date and time previews: the date pattern is rearranged by dateFormatCombo,
	     * given its separator and year width, the time pattern is switched between 12 and 24
	     * hours, and the current moment fills both sample fields.
	     */
	    public void actionPerformed(ActionEvent e)
	    {
	        SimpleDateFormat defaultFormat = OSwingUtilities.getDateFormat(100);
	        String sPatternChars = defaultFormat.getDateFormatSymbols().getLocalPatternChars();
	        char cMonth = sPatternChars.charAt(2);
	        char cDay = sPatternChars.charAt(3);
	        char cYear = sPatternChars.charAt(1);

	        String sLoadedMonthCharPerm = new String( new char[] {cMonth, cMonth});

	        String sLoadedDayCharPerm = new String( new char[] {cDay, cDay});

	        String sLoadedYYYYPermLocal = new String( new char[] {cYear, cYear, cYear, cYear});
	        String sLoadedYearCharPerm = new String( new char[] {cYear, cYear});

	        // Hour, 12-hour, second, millisecond and am/pm pattern letters.
	        char cHour = sPatternChars.charAt(5);
	        char cHour12 = sPatternChars.charAt(15);
	        char cSecond = sPatternChars.charAt(7);
	        char cMilli = sPatternChars.charAt(8);
	        char cAmPm = sPatternChars.charAt(14);


	        Date time;
	        Date date = time = new Date();

	        dateFormat = OSwingUtilities.getDateFormat(100);

	        // Starts from MM/dd/yy, and the order switch below makes the same swaps as
	        // DateFormatActionListener, e.g. index 1 gives dd/MM/yy.
	        String sDDMMYY_Custom = sLoadedMonthCharPerm.concat("/").concat(sLoadedDayCharPerm).concat("/").concat(sLoadedYearCharPerm);

	        int iCom1 = preferencesDialog.dateFormatCombo.getSelectedIndex();
	        int iCom2 = preferencesDialog.dateSeparatorCombo.getSelectedIndex();
	        int iCom3 = preferencesDialog.yearFormatCombo.getSelectedIndex();
	        int iCom4 = preferencesDialog.timeFormatCombo.getSelectedIndex();

	        String sDateComboBox = preferencesDialog.dateFormatCombo.getSelectedItem().toString();

	        switch(iCom1)
	        {
	            case 0:
	                // Month/Day/Year format.

	                if ( sDDMMYY_Custom.charAt(0) == cDay )
	                {
	                   String sTemp1 = sDDMMYY_Custom.replaceFirst(sLoadedMonthCharPerm, sLoadedDayCharPerm);
	                   sDDMMYY_Custom = sTemp1.replaceFirst(sLoadedDayCharPerm, sLoadedMonthCharPerm);

	                }


	                if ( sDDMMYY_Custom.charAt(0) == cYear )
	                {

	                   String sTemp2 = sDDMMYY_Custom.replaceFirst(sLoadedDayCharPerm, sLoadedYearCharPerm);
	                   String sTemp3 = sTemp2.replaceFirst(sLoadedMonthCharPerm, sLoadedDayCharPerm);
	                   sDDMMYY_Custom = sTemp3.replaceFirst(sLoadedYearCharPerm, sLoadedMonthCharPerm);

	                }

	                dateFormat.applyLocalizedPattern(sDDMMYY_Custom);

	                break;

	             case 1:
	                // Day/Month/Year format.

	                 if ( sDDMMYY_Custom.charAt(0) == cMonth )
	                 {
	                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedDayCharPerm, sLoadedMonthCharPerm);
	                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedMonthCharPerm, sLoadedDayCharPerm);
	                 }
	                 else if ( sDDMMYY_Custom.charAt(0) == cYear )
	                 {
	                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedDayCharPerm, sLoadedYearCharPerm);
	                    sDDMMYY_Custom = sDDMMYY_Custom.replaceFirst(sLoadedYearCharPerm, sLoadedDayCharPerm);
	                 }


	                 dateFormat.applyLocalizedPattern(sDDMMYY_Custom);

	               break;

	             case 2:
	                 // Year/Month/Day format.

	                  if ( sDDMMYY_Custom.charAt(0) != cYear )
	                  {
	                    String sTemp1 = sDDMMYY_Custom.replaceFirst(sLoadedYearCharPerm, sLoadedDayCharPerm);
	                    if (sTemp1.charAt(0) == cMonth )
	                    {
	                        String sTemp2 = sTemp1.replaceFirst(sLoadedMonthCharPerm, sLoadedYearCharPerm);
	                        sDDMMYY_Custom = sTemp2.replaceFirst(sLoadedDayCharPerm, sLoadedMonthCharPerm );
	                    }
	                    else
	                    {
	                        String sTemp2 = sTemp1.replaceFirst(sLoadedDayCharPerm, sLoadedYearCharPerm);
	                        sDDMMYY_Custom = sTemp2;
	                    }

	                    dateFormat.applyLocalizedPattern(sDDMMYY_Custom);
	                  }


	                  break;
	            default:
	                break;
	        }

	        String sDefaultFormatLocal = dateFormat.toLocalizedPattern();

	        // Index 0 turns every '-' into '/', index 1 every '/' into '-'.
	        switch(iCom2)
	        {
	            case 0:
	                String sTempSaleFormat =  sDefaultFormatLocal.replaceAll("-", "/");
	                dateFormat.applyLocalizedPattern(sTempSaleFormat);
	                break;
	            case 1:
	                String sTempSaleFormat2 =  sDefaultFormatLocal.replaceAll("/", "-");
	                dateFormat.applyLocalizedPattern(sTempSaleFormat2);
	                break;
	            default:
	                break;
	        }

	        String sDefaultFormatLocal2 = dateFormat.toLocalizedPattern();

	        // Compared against GraphLinker.iYEAR_FORMAT and the value after it, so
	        // yearFormatCombo's items must follow that order.
	        if ( iCom3 == GraphLinker.iYEAR_FORMAT )
	        {
	            // A pattern that applyLocalizedPattern rejects throws IllegalArgumentException,
	            // which the empty catch drops, leaving the previous pattern in use.
	            try
	            {
	                // Two-digit years: every yyyy run becomes yy, e.g. dd/MM/yyyy gives dd/MM/yy.
	                String sDefFormat = sDefaultFormatLocal2.replaceAll(sLoadedYYYYPermLocal,sLoadedYearCharPerm);
	                dateFormat.applyLocalizedPattern(sDefFormat);
	            }
	            catch( Exception ex){}
	        }
	        else if ( iCom3 == (GraphLinker.iYEAR_FORMAT + 1) )
	        {
	            try
	            {
	                // yy is widened only when no yyyy is present, since replacing yy in yyyy would
	                // give yyyyyyyy.
	                if (sDefaultFormatLocal2.indexOf( sLoadedYYYYPermLocal) == -1 )
	                    sDefaultFormatLocal2 = sDefaultFormatLocal2.replaceAll( sLoadedYearCharPerm, sLoadedYYYYPermLocal);
	                dateFormat.applyLocalizedPattern( sDefaultFormatLocal2);
	            }
	            catch( Exception ex){}
	        }

	        // Built from the localized letters: hh for 12-hour hours, ss seconds, SSS milliseconds
	        // and a single am/pm letter.
	        String sLoadedDefaultHH = new String( new char[] { cHour12, cHour12});
	        String sLoadedDefaultSS = new String( new char[] { cSecond, cSecond});
	        String sLoadedDefaultSSS = new String( new char[] { cMilli, cMilli, cMilli});

	        String sAMPermPatternLocal = new String( new char[] { cAmPm});

	        // The time sample starts from the pattern of getDateFormat(101).
	        timeFormat = OSwingUtilities.getDateFormat(101);

	        String sDefaultFormatLocalTime = timeFormat.toLocalizedPattern();

	        // 12-hour: when the pattern has no am/pm letter, each H becomes h and the marker goes
	        // after the milliseconds, or after the seconds when there are none; e.g. HH:mm:ss
	        // becomes hh:mm:ss a.
	        if ( iCom4 == GraphLinker.iTIME_FORMAT )
	        {
	            if ( sDefaultFormatLocalTime.indexOf( cAmPm) == -1)
	            {
	                String sReplaceHH = sDefaultFormatLocalTime.replace(cHour, cHour12);
	                int iMils = sReplaceHH.indexOf(sLoadedDefaultSSS);

	                if (  iMils >= 0 )
	                {
	                    sDefaultFormatLocalTime = sReplaceHH.replaceAll(sLoadedDefaultSSS, sLoadedDefaultSSS + " " + sAMPermPatternLocal);
	                }
	                else
	                {
	                    sDefaultFormatLocalTime = sReplaceHH.replaceAll(sLoadedDefaultSS, sLoadedDefaultSS + " " + sAMPermPatternLocal);
	                }
	            }


	            timeFormat.applyLocalizedPattern(sDefaultFormatLocalTime);
	        }
	        else if ( iCom4 == (GraphLinker.iTIME_FORMAT + 1))
	        {
	           // 24-hour: h becomes H and every am/pm letter is removed, so hh:mm:ss a gives
	           // HH:mm:ss with the space before the marker still at the end.
	           String sReplaceHH12 = sDefaultFormatLocalTime.replace(cHour12, cHour);
	           String sReplaceHH12AM = sReplaceHH12.replaceAll( sAMPermPatternLocal, "");

	           timeFormat.applyLocalizedPattern(sReplaceHH12AM);
	        }


	        preferencesDialog.dateSampleField.setText(dateFormat.format(date));
	        preferencesDialog.rangeMaxTextField.setText(timeFormat.format(time));
	    }
	}

	public static class JSpinnerPanel extends JPanel
	{
	    /**
	     * addSpinnerListeners and jSpinnerValueChanged read these directly; they stay null until
	     * initComponents runs.
	     */
	    public OSpinner jSpinnerHour;
	    public OSpinner jSpinnerMin;
	    public OSpinner jSpinnerSec;

	    private JLabel hourLabel;
	    private JLabel minLabel;
	    private JLabel secLabel;

	    /**
	     * Used only to log through appSystem when a start value is out of range.
	     */
	    private PreferencesDialog preferencesDialog;

	    public JSpinnerPanel(PreferencesDialog dialog)
	    {
	        super();

	        preferencesDialog = dialog;
	    }

	    public OSpinner getHourSpinner() { return jSpinnerHour;}
	    public OSpinner getMinSpinner() { return jSpinnerMin;}
	    public OSpinner getSecSpinner() { return jSpinnerSec;}

	    public JLabel getHourLabel() {return hourLabel;}
	    public JLabel getMinLabel() {return minLabel;}
	    public JLabel getSecLabel() {return secLabel;}

	    /**
	     * Hours take 0 to 100, minutes and seconds 0 to 59; a start value outside its range makes
	     * SpinnerNumberModel throw, and the catch logs it and starts that spinner at 0, or seconds
	     * at 1. The hour fallback model is bounded only by Integer.MAX_VALUE.
	     */
	    public void initComponents(int iHour, int iMin, int iSec)
	    {
	        SpinnerNumberModel model1 = null;

	        try
	        {
	            model1 = new SpinnerNumberModel(iHour, 0, 100, 1);
	        }
	        catch( IllegalArgumentException illExc)
	        {
	            preferencesDialog.appSystem.writeLoggingMessage( "Hours spinner reverting to defaults.");
	            model1 = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
	        }

	        jSpinnerHour = new OSpinner((SpinnerModel) model1);




	        SpinnerNumberModel model2 = null;

	       try
	       {
	            model2 =new SpinnerNumberModel(iMin, 0, 59, 1);
	       }
	       catch( IllegalArgumentException illExc)
	       {
	           preferencesDialog.appSystem.writeLoggingMessage( "Minutes spinner reverting to defaults.");
	            model2 = new SpinnerNumberModel(0, 0, 59, 1);
	       }

	       jSpinnerMin = new OSpinner((SpinnerModel) model2);

	       // An all-zero interval is raised to one second, so a stored 0 shows as 0 h 0 min 1 s.
	       if (iHour <= 0 && iMin <= 0 && iSec <= 0 )
	       {
	            iSec = 1;
	       }


	       SpinnerNumberModel model3 = null;

	       try
	       {
	            model3 = new SpinnerNumberModel(iSec, 0, 59, 1);
	       }
	       catch( IllegalArgumentException illExc)
	       {
	            preferencesDialog.appSystem.writeLoggingMessage( "Seconds spinner reverting to defaults.");
	            model3 = new SpinnerNumberModel(1, 0, 59, 1);
	       }

	       jSpinnerSec = new OSpinner((SpinnerModel) model3);
       
	       // A null background makes each spinner take its parent's colour.
	       jSpinnerHour.setBackground(null);
	       jSpinnerMin.setBackground(null);
	       jSpinnerSec.setBackground(null);

	       this.hourLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.HOURS_ABBR_UC) + " ");
	       this.minLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.MINUTES_ABBR_UC) + " ");
	       this.secLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_UC) + " ");

	       this.setBackground(null);
	       this.setBorder(null);
	       // Laid out in one row: each spinner, a 2-pixel gap and its unit label, for hours,
	       // minutes and seconds.
	       this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	       this.add(jSpinnerHour);
	       this.add(Box.createRigidArea(new Dimension(2, 0)));
	       this.add(hourLabel);
	       this.add(jSpinnerMin);
	       this.add(Box.createRigidArea(new Dimension(2, 0)));
	       this.add(minLabel);
	       this.add(jSpinnerSec);
	       this.add(Box.createRigidArea(new Dimension(2, 0)));
	       this.add(secLabel);

	    }

	    public void setAllValues( int iHour, int iMin, int iSec)
	    {

	        jSpinnerHour.setValue( new Integer( iHour) );
	        jSpinnerMin.setValue( new Integer( iMin) );
	        jSpinnerSec.setValue( new Integer( iSec) );

	    }

	    /**
	     * Index 0 is hours, 1 minutes and 2 seconds; any other index is ignored.
	     */
	    public void setValue( int iIdx, int iValue)
	    {
	       switch( iIdx)
	       {
	           case 0:
	               // Hour spinner.
	               jSpinnerHour.setValue( new Integer( iValue));
	               break;
	           case 1:
	               // Min.
	               jSpinnerMin.setValue( new Integer( iValue));
	               break;
	           case 2:
	               // Sec.
	               jSpinnerSec.setValue( new Integer( iValue));
	                break;
	           default:
	               break;
	       }
	    }

	    /**
	     * Same index order; the casts assume Integer values, as the number models built here hold.
	     * Any other index gives 0.
	     */
	    public int getValue( int iIdx)
	    {
	        switch( iIdx)
	        {
	           case 0:
	               // Hour spinner.
	               return (( Integer)jSpinnerHour.getValue()).intValue();

	           case 1:
	               // Min.
	               return (( Integer)jSpinnerMin.getValue()).intValue();

	           case 2:
	               // Sec.
	               return (( Integer)jSpinnerSec.getValue()).intValue();

	           default:
	               return 0;
	        }

	    }

	    public SpinnerModel getModel( int iIdx)
	    {
	        switch( iIdx)
	        {
	           case 0:
	               // Hour spinner.
	               return jSpinnerHour.getModel();

	           case 1:
	               // Min.
	               return jSpinnerMin.getModel();

	           case 2:
	               // Sec.
	               return jSpinnerSec.getModel();

	           default:
	               return null;
	        }
	    }

	    /**
	     * Total seconds, e.g. 1 h 30 min 15 s gives 3600 + 1800 + 15 = 5415; savePreferences
	     * multiplies it by 1000 to store milliseconds.
	     */
	    public long getInterval()
	    {
	        return 3600L * getValue(0) + 60L * getValue(1) + getValue(2);
	    }

	}

	public static class NumberFormatActionListener
	    implements ActionListener
	{

	    private PreferencesDialog preferencesDialog;

	    protected NumberFormatActionListener(PreferencesDialog dialog)
	    {
	        preferencesDialog = dialog;
	    }

	    /**
	     * Copies both separators and the negative format index into the dialog's fields; nothing
	     * is written to a node here.
	     */
	    public void actionPerformed(ActionEvent e)
	    {
	        String sRequestedFormat = preferencesDialog.numberFormatCombo.getSelectedItem().toString();
	        // Positions 1 and 5 hold the separators, e.g. "1 000,00" gives a space for grouping
	        // and ',' for the decimal point.
	        char cGroupingSep = sRequestedFormat.charAt(1);
	        char cDecSep = sRequestedFormat.charAt(5);
	        preferencesDialog.m_iGROUP_SEPARATOR = cGroupingSep;
	        preferencesDialog.m_iDECIMAL_SEPARATOR = cDecSep;
	        PreferencesDialog.logger.trace( "Updating m_iGROUP_SEPARATOR from dropdown: " + preferencesDialog.m_iGROUP_SEPARATOR);
	        int iNegSel = preferencesDialog.negativeNumberFormatCombo.getSelectedIndex();
	        preferencesDialog.m_iNEG_NUMBER_FORMAT = iNegSel;

	    }
	}

	public static class ShowHideListener extends MouseAdapter {

	    /**
	     * The dialog's shared list of section content panels; this listener toggles only the entry
	     * at panelIndex.
	     */
	    private ArrayList panels;
	    private int panelIndex = 0;
	    private JLabel iconLabel;
	    private ShowHidePanel showHidePanel;

	    private PreferencesDialog preferencesDialog;


	    public ShowHideListener(PreferencesDialog dialog, ArrayList panelList,
	        ShowHidePanel panel, JLabel label)
	    {
	        super();

	        preferencesDialog = dialog;

	        // Built just after ShowHidePanel appended its content panel, so size - 1 is that
	        // panel's index; appending another panel in between would point the listener at the
	        // wrong one.
	        panelIndex = panelList.size() - 1;
	        showHidePanel = panel;
	        panels = panelList;
	        iconLabel = label;
	    }

	    /**
	     * Toggles the content panel's visibility together with the header's arrow, border and
	     * background.
	     */
	    public void mouseClicked(MouseEvent e)
	    {
	        if(((JPanel)panels.get(panelIndex)).isVisible())
	        {
	            ((JPanel)panels.get(panelIndex)).setVisible(false);
	            iconLabel.setIcon(preferencesDialog.rightArrowIcon);

	            showHidePanel.setBorder(OSwingUtilities.createTitledBorder("", Color.white));
	            preferencesDialog.setEntirePanelBackground(showHidePanel, Color.white);
	            // open changes only on a real click; setOpen passes a null event after setting
	            // open itself.
	            if(e != null)
	                showHidePanel.open = false;
	        } else
	        {
	            ((JPanel)panels.get(panelIndex)).setVisible(true);
	            // The size is read before the down arrow goes in and set back after, so the label
	            // keeps the size it had with the right arrow.
	            Dimension dimension = iconLabel.getPreferredSize();
	            iconLabel.setIcon(preferencesDialog.downArrowIcon);
	            iconLabel.setPreferredSize(dimension);
	            showHidePanel.setBorder(OSwingUtilities.createTitledBorder(""));
	            // An open section takes the light blue that activeBackground also holds; a closed
	            // one returns to white.
	            preferencesDialog.setEntirePanelBackground(showHidePanel, new Color(230, 241, 255));
	            if(e != null)
	                showHidePanel.open = true;
	        }

	        preferencesDialog.repaint();
	    }

	}

	public static class ShowHidePanel extends JPanel{

	    /**
	     * Opens and closes this section, both on header clicks and through setOpen.
	     */
	    private ShowHideListener toggleListener;

	    public ShowHidePanel(PreferencesDialog dialog, String name, JPanel jPanel, ArrayList panels, boolean flag)
	    {
	        super();

	        // Every section is also appended to the dialog's pendingChannelList.
	        dialog.pendingChannelList.add(this);
	        // The content panel must be appended before the listener is created, which gives the
	        // listener the right index.
	        panels.add(jPanel);
	        // Content starts hidden with open false, so setOpen(true) below shows it and
	        // setOpen(false) leaves it hidden.
	        jPanel.setVisible(false);
	        super.setLayout(new GridBagLayout());
	        super.setBackground(Color.white);
	        super.setBorder(OSwingUtilities.createTitledBorder("", Color.white));
	        JLabel iconLabel;
	        (iconLabel = new JLabel()).setIcon(dialog.rightArrowIcon);
	        JLabel titleLabel;
	        (titleLabel = new JLabel(name)).setFont(titleLabel.getFont().deriveFont(Font.BOLD, 12F));
	        JPanel headerPanel = new JPanel();
	        headerPanel.setLayout(new GridBagLayout());
	        headerPanel.setBackground(Color.white);
	        this.toggleListener = new ShowHideListener(dialog, panels, this, iconLabel);
	        headerPanel.addMouseListener(this.toggleListener);
	        headerPanel.add(iconLabel, ODialog.makeGridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 1, 0));
	        headerPanel.add(titleLabel, ODialog.makeGridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(ODialog.gap, ODialog.labelPadding, ODialog.gap, ODialog.gap), 0, 0));
	        // A grid width of 0 is GridBagConstraints.REMAINDER, so the header and the content
	        // each take a whole row.
	        super.add(headerPanel, ODialog.makeGridBagConstraints(0, 0, 0, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
	        super.add(jPanel, ODialog.makeGridBagConstraints(0, 1, 0, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
	        this.setOpen(flag);
	    }

	    /**
	     * Kept in step with the content's visibility by setOpen and by header clicks.
	     */
	    boolean open = false;
	    public boolean isOpen(){
		return this.open;
	    }

	    /**
	     * Does nothing when the section is already in the asked state; otherwise open is set first
	     * and the listener gets a null event, so it toggles the view without changing open again.
	     */
	    public void setOpen(boolean open){
		if(this.open == open)
	            return;
		this.open = open;
		this.toggleListener.mouseClicked(null);
	    }

	}

	class TCPAddressPanel extends JPanel
	{
	    private JTextField addressField;
	    private JSpinner portSpinner;

	    /**
	     * The enclosing dialog, used by the remove button's listener and by removeSelf.
	     */
	    final PreferencesDialog preferencesDialog;

	    public TCPAddressPanel( String sName, int iPort)
	    {
	        super();
	        this.preferencesDialog = PreferencesDialog.this;

	        addressField = new JTextField();
	        portSpinner = new JSpinner();

	        FontMetrics fontMetrics = addressField.getFontMetrics(addressField.getFont());
	        // Sized to a fixed sample string, not to the current text, so every address field has
	        // the same width.
	        int iWidth = fontMetrics.stringWidth("WWW.WWW.WWW.WWW");
	        addressField.setPreferredSize(new Dimension(iWidth, addressField.getPreferredSize().height));
	        // Ports 1 to 65535; a stored port outside that range makes the SpinnerNumberModel
	        // constructor throw IllegalArgumentException.
	        portSpinner.setModel(new SpinnerNumberModel(iPort, 1, 65535, 1));
	        addressField.setText(sName);
	        JButton removeButton;
	        (removeButton = new JButton(PreferencesDialog.preferencesBundle.getString("remove"))).addActionListener(new PreferencesDialogTCPAddressListener(this, preferencesDialog));
	        setBackground(Color.white);
	        setLayout(new GridBagLayout());
	        add(new JLabel(PreferencesDialog.preferencesBundle.getString("address")), ODialog.makeGridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(ODialog.gap, ODialog.labelPadding, ODialog.gap, ODialog.gap), 0, 0));
	        add(addressField, ODialog.makeGridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
	        add(new JLabel(PreferencesDialog.preferencesBundle.getString("port")), ODialog.makeGridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
	        add(portSpinner, ODialog.makeGridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
	        add(removeButton, ODialog.makeGridBagConstraints(4, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
	    }

	    public final String getAddress()
	    {
	        return addressField.getText();
	    }

	    public final int getPort()
	    {
	        return ((Number)portSpinner.getValue()).intValue();
	    }

	    /**
	     * Drops this row from the list and lays out again, which also enables Apply.
	     */
	    public final void removeSelf() {
	        preferencesDialog.tcpAddressPanels.remove(this);
	        preferencesDialog.layoutTCPAddress();
	    }
	}
}
