/*
 * Runs the application's main window and most of what its menus and toolbars do. The constructor
 * creates the system object and the preferences, builds the menus and toolbars whose small
 * listener classes call back into the public handler methods here, then loads processors and
 * starts printer setup on a thread. Opening files runs AppendHoboFileWorker on threads of
 * m_ThreadGroup; it blocks the window with setAllBlocked, reads data and hands the plots to the
 * OPlotManager made on first use. Device actions go through selectLogger, whose dialog calls
 * deviceSelectedCallback once m_ODevice and m_OLogger are set. Menu and button states are
 * recomputed from m_bBlockAll and from whether the plot manager holds plots.
 */
package Milebex;

import Milebex.Command.ChangeUnitsCommand;
import Milebex.Command.Command;
import Milebex.Command.CommandManager;
import Milebex.Command.MergeCropSeriesCommand;
import Milebex.Command.ToggleCommand;
import Milebex.Command.ToggleCommandForMarkers;
import Milebex.datafilegenerator.LargeDatafileGenerator;
import Milebex.labcalibration.LabCalibrationDialog;

import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;

import RalreVan.DeviceChangeObject;
import RalreVan.DeviceChangeObservable;
import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OIO;
import RalreVan.OLogger;
import RalreVan.OMeasurement;
import RalreVan.OShuttle;
import RalreVan.MacUSBDriver;
import RalreVan.OnsetSystem;
import RalreVan.USBObservable;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import com.onset.cosmos.persistence.pojos.TemporalFilter;

import interfaces.ApplicationInterface;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;

import org.apache.log4j.Logger;

/**
 * The main window of the application: the menu bar, the two toolbars, the desktop pane the plots
 * are shown in and the status line. It owns the current device and logger, the plot manager and the
 * preferences, and every menu item and toolbar button calls one of its handlers.
 */
public class MilebexFrame extends JFrame
{
	public static Logger logger = Logger.getLogger(MilebexFrame.class);
	/**
	 * Menu texts, tool tips and status messages are looked up here by key; a missing key throws
	 * MissingResourceException, which stops initComponents part way and is only logged by the
	 * constructor.
	 */
	public static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	public static ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");
	public static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	/* Developer switches, set from the developer tools menu or the system properties */
	public static boolean ENABLE_SERIAL = Boolean.getBoolean("hoboware.enable.serial");
	/**
	 * ENABLE_SERIAL is read once, from a system property, when the class loads; it decides whether
	 * the serial port item and device type button show and whether serial data files may be
	 * opened. ENABLE_TCP is flipped by the developer tools menu.
	 */
	public static boolean ENABLE_TCP = false;
	public static boolean ENABLE_ASCII_MODE = false;
	public static boolean ENABLE_RAW_MEASUREMENT_MODE = false;
	public static boolean ENABLE_RAW_PRESSURE = false;

	public static final String HELP_PNG = "Milebex/Images/newschenkcons/help.png";
	public static final String HELP_HOVER_PNG = "Milebex/Images/newschenkcons/help hover.png";
	public static final String HELP_PRESSED_PNG = "Milebex/Images/newschenkcons/help pressed.png";
	/**
	 * loadIcon and getDeviceImage look every image up under this folder on the system class path.
	 */
	private static final String IMAGE_DIR = "Milebex/Images/newschenkcons/";

	/* The toolbar images that the plot dialogs show on their own buttons */
	public Image restorePlotImage = loadIcon("restore plot.png").getImage();
	/**
	 * These initialisers run before the constructor body; a missing file gives an empty ImageIcon
	 * whose getImage is null, so the dialogs that use these images must cope with null.
	 */
	public Image printImage = loadIcon("print.png").getImage();
	public Image helpImage = loadIcon("help.png").getImage();
	public Image saveImage = loadIcon("save.png").getImage();
	public Image closeImage = loadIcon("close.png").getImage();

	/* Row shading of the tables and the colour of the progress bars */
	public static final Color EVEN_COLOR = new Color(255, 255, 255);
	public static final Color ODD_COLOR = new Color(237, 243, 254);
	public static final Color PROGRESS_COLOR = new Color(0, 102, 204);

	/* The extensions of the files the application opens */
	public static final String[] FILE_EXTS = { "hobo", "dtf", "hsec", "dsec", "hproj", "hview" };

	/* Plot tool key codes, as PlotControl.handleKeyEvent takes them */
	static final int TOOL_ARROW = PlotControl.ARROW;
	/**
	 * m_ToolCode holds one of these values; selectPlotTool translates them into the plot's own
	 * tool numbers.
	 */
	static final int TOOL_CROSS = PlotControl.CROSS;
	static final int TOOL_HAND = PlotControl.HAND;
	static final int TOOL_STATS = PlotControl.STATS;
	static final int TOOL_ZOOM = PlotControl.ZOOM;

	/* Default actions on plugging a device in, as stored under "default_action_on_plug" */
	static final int DEFAULT_ACTION_NONE = -1;
	/**
	 * defaultActionOnPlug compares the stored "default_action_on_plug" value with these; NONE is
	 * also what a missing preference reads as.
	 */
	static final int DEFAULT_ACTION_LAUNCH = 10;
	static final int DEFAULT_ACTION_READOUT = 11;
	static final int DEFAULT_ACTION_STATUS = 12;

	/**
	 * The recent files live under the keys recent_file_0 to recent_file_7; addRecentFile trims the
	 * list to this length.
	 */
	private static final int MAX_RECENT_FILES = 8;

	/* System, device and logger */
	public OnsetSystem m_OSystem = null;
	/**
	 * Set by setDeviceAndLogger, forceOffloadUSBLogger and the file-open worker; opening a data
	 * file also replaces m_OLogger, so the current logger can come from a file rather than a
	 * plugged device.
	 */
	public ODevice m_ODevice = null;
	public OLogger m_OLogger = null;
	/**
	 * Null until createPlotManager runs; every method that reads plots checks it through hasPlots
	 * first.
	 */
	public OPlotManager m_PlotManager = null;
	public JDialog m_ProgressDialog = null;
	/**
	 * Replaced by pageSetup when the user picks a new format; printPoints hands it to the printing
	 * code as it stands.
	 */
	public PageFormat m_PageFormat = null;
	/**
	 * Filled by PrinterSetupRunnable, which the constructor starts on a thread; pageSetup and
	 * printPlot run it on the calling thread if the job is still null.
	 */
	public PrinterJob m_PrinterJob = null;
	/**
	 * Holds one template object per processor class, filled by loadProcessors; searchProcessorList
	 * hands out new instances rather than these.
	 */
	public ArrayList m_oProcessorList = new ArrayList();
	/**
	 * Measurement objects found in processor jars; unlike processors, duplicates of a class are
	 * not filtered out.
	 */
	public ArrayList m_oMeasurementList = new ArrayList();
	public final Object m_lockObject = new Object();
	public List delayedItems = Collections.synchronizedList(new ArrayList());

	/* Preferences */
	public Preferences m_UserPrefs = null;
	/**
	 * A child node named "dialogs" of the general preferences.
	 */
	public Preferences m_DialogPrefs = null;
	/**
	 * Kept so that hideAndDispose removes the change listener from the same node it was added to.
	 */
	public Preferences m_ChangeListenerNode = null;

	/* State */
	public boolean m_bBlockAll = false;
	/**
	 * m_bBlockAll mirrors the last setAllBlocked call; m_bDuringStatus is true while a status
	 * dialog runs. defaultActionOnPlug ignores a plugged device while either is set.
	 */
	public boolean m_bDuringStatus = false;
	public boolean m_bManufLaunch = false;
	/**
	 * Set by getStaticTemp once the user has been asked for a static temperature.
	 */
	public boolean m_bStaticTempUsed = false;
	public boolean shuttleLaunched = false;
	/**
	 * relayActivated and relayOpenedHere are refreshed from the logger each time the relay menu
	 * opens.
	 */
	public boolean relayActivated = false;
	public boolean relayOpenedHere = false;
	public boolean defaultRelayNormallyOpen = true;
	/**
	 * Starts as the arrow (select) tool, matching the select button that initComponents selects.
	 */
	private int m_ToolCode = TOOL_ARROW;
	/**
	 * Updated by updateDeviceCount; the firmware and shuttle items are enabled only while it is
	 * above 0.
	 */
	private int m_DeviceCount = 0;
	/**
	 * Only ever counts up, so untitled plot names keep growing within one run.
	 */
	private int m_NumberOfUntitledPlots = 0;
	/**
	 * Cleared by selectLogger before its dialog is built and set by updateDeviceCallback;
	 * selectLogger shows the device list only when it is still false afterwards.
	 */
	private boolean m_bDeviceChosen = false;
	/**
	 * Set by hideAndDispose before the window goes away.
	 */
	public boolean m_bClosed = false;
	private boolean m_bMigrationContinue = false;
	private Exception m_MigrationException = null;
	/**
	 * Created in initComponents; started by showProgressWorker and stopped by killProgress and
	 * setReadyNonThreaded.
	 */
	private Timer m_StatusTimer = null;
	/**
	 * File opening, printing, device-change handling and printer setup all start their threads in
	 * this group.
	 */
	private ThreadGroup m_ThreadGroup = new ThreadGroup("MilebexFrame");
	/**
	 * Created on first use by the debug menu and reused afterwards; writeToConsole writes to it
	 * only while it is visible.
	 */
	private DebugConsole m_DebugConsole = null;
	private PreferenceChangeHandler m_PreferenceChangeHandler = null;
	/**
	 * One cached value per channel type 0 to 63; 0 means nothing entered yet, so an entered value
	 * of exactly 0 is asked for again next time.
	 */
	private static float[] m_StaticTemps = new float[64];

	/**
	 * Kept so a second request brings the open manager to the front instead of opening another
	 * one.
	 */
	public BeltarixManagerDialog beltarixManagerDialog = null;

	/* Window parts */
	public JDesktopPane desktopPane = null;
	/**
	 * Its viewport shows the desktop pane the plots live in.
	 */
	private JScrollPane plotScrollPane = new JScrollPane();
	private JToolBar deviceToolBar = new JToolBar();
	public JToolBar secondToolBar = new JToolBar();
	public JLabel jLabelStatus = new JLabel();
	public JLabel deviceLabel = new JLabel();
	public JLabel jPlotLabel = new JLabel();
	private JLabel receiverLabel = new JLabel();
	/**
	 * Shown as an indeterminate bar by showProgress and hidden again by killProgress and
	 * setReadyNonThreaded.
	 */
	public JProgressBar m_bar = new JProgressBar();
	public ImageIcon closeIcon = null;

	/* Menus */
	private JMenuBar jMenuBar = new JMenuBar();
	private JMenu jMenuFile = new JMenu();
	private JMenu jMenuRecentFiles = new JMenu();
	private JMenu jMenuEdit = new JMenu();
	private JMenu jMenuLogger = new JMenu();
	private JMenu jMenuLoggerUtilities = new JMenu();
	private JMenu jMenuDefaultAction = new JMenu();
	private JMenu jMenuRelay = new JMenu();
	private JMenu jMenuView = new JMenu();
	private JMenu jMenuWindow = new JMenu();
	private JMenu jMenuTools = new JMenu();
	private JMenu jMenuHelp = new JMenu();
	public JMenu debugMenu = new JMenu();
	public JMenu jMenuDevTools = new JMenu();
	private JMenu jMenuDevMemory = new JMenu();

	private JMenuItem openMenuItem = new JMenuItem();
	private JMenuItem openAppendMenuItem = new JMenuItem();
	private JMenuItem openPlotMenuItem = new JMenuItem();
	public JMenuItem openQueryMenuItem = new JMenuItem();
	private JMenuItem textImportMenuItem = new JMenuItem();
	private JMenuItem closeMenuItem = new JMenuItem();
	private JMenuItem closeAllMenuItem = new JMenuItem();
	public JMenuItem saveDatafileMenuItem = new JMenuItem();
	private JMenuItem savePlotMenuItem = new JMenuItem();
	private JMenuItem exportExcelMenuItem = new JMenuItem();
	private JMenuItem exportDetailsMenuItem = new JMenuItem();
	private JMenuItem pageSetupMenuItem = new JMenuItem();
	private JMenuItem printPreviewMenuItem = new JMenuItem();
	private JMenuItem printMenuItem = new JMenuItem();
	private JMenuItem printDetailsMenuItem = new JMenuItem();
	private JMenuItem printPointsMenuItem = new JMenuItem();
	private JMenuItem preferencesMenuItem = new JMenuItem();
	private JMenuItem clearRecentMenuItem = new JMenuItem();
	private JMenuItem quitMenuItem = new JMenuItem();

	private JMenuItem undoMenuItem = new JMenuItem();
	private JMenuItem redoMenuItem = new JMenuItem();
	private JMenuItem copyPlotMenuItem = new JMenuItem();
	private JMenuItem pasteSeriesMenuItem = new JMenuItem();
	private JMenuItem addLabelMenuItem = new JMenuItem();
	private JMenuItem filterSeriesMenuItem = new JMenuItem();
	private JMenuItem removeItemMenuItem = new JMenuItem();
	private JMenuItem sendToBackMenuItem = new JMenuItem();
	private JMenuItem deselectAllMenuItem = new JMenuItem();
	private JMenuItem removeCrosshairMenuItem = new JMenuItem();
	private JMenuItem plotFormatMenuItem = new JMenuItem();
	private JMenuItem convertMenuItem = new JMenuItem();

	private JMenuItem launchMenuItem = new JMenuItem();
	private JMenuItem readoutMenuItem = new JMenuItem();
	private JMenuItem statusMenuItem = new JMenuItem();
	private JMenuItem stopLoggingMenuItem = new JMenuItem();
	private JMenuItem selectDeviceMenuItem = new JMenuItem();
	private JMenuItem manageShuttleMenuItem = new JMenuItem();
	private JMenuItem configuratorMenuItem = new JMenuItem();
	private JMenuItem alarmsMenuItem = new JMenuItem();
	private JMenuItem forceOffloadMenuItem = new JMenuItem();
	private JMenuItem forceOffloadUSBMenuItem = new JMenuItem();
	private JMenuItem forceOffloadShuttleMenuItem = new JMenuItem();
	private JMenuItem updateFirmwareMenuItem = new JMenuItem();
	/**
	 * Declared as JMenuItem but created as radio items so the port ButtonGroup keeps exactly one
	 * of the two selected.
	 */
	private JMenuItem usbMenuItem = new JRadioButtonMenuItem();
	private JMenuItem serialMenuItem = new JRadioButtonMenuItem();
	private JMenuItem relayStateMenuItem = new JMenuItem();
	private JMenuItem relayOffMenuItem = new JMenuItem();
	/**
	 * Grouped in initComponents; selectDefaultActionItem selects the one matching the stored
	 * action.
	 */
	private JRadioButtonMenuItem defaultNoneMenuItem = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem defaultLaunchMenuItem = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem defaultReadoutMenuItem = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem defaultStatusMenuItem = new JRadioButtonMenuItem();

	private JCheckBoxMenuItem jMenuViewDetails = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem jMenuViewPoints = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem jMenuViewGrid = new JCheckBoxMenuItem();
	private JMenuItem showLegendMenuItem = new JMenuItem();
	private JMenuItem showTitleMenuItem = new JMenuItem();
	private JMenuItem removeStatsMenuItem = new JMenuItem();
	private JRadioButtonMenuItem usUnitsMenuItem = new JRadioButtonMenuItem();
	private JRadioButtonMenuItem siUnitsMenuItem = new JRadioButtonMenuItem();

	private JMenuItem tabbedMenuItem = new JMenuItem();
	private JMenuItem tileHorizMenuItem = new JMenuItem();
	private JMenuItem tileVertMenuItem = new JMenuItem();
	private JMenuItem beltarixManagerMenuItem = new JMenuItem();
	private JMenuItem observationsMenuItem = new JMenuItem();

	private JMenuItem helpMenuItem = new JMenuItem();
	private JMenuItem tsrMenuItem = new JMenuItem();
	private JMenuItem checkUpdatesMenuItem = new JMenuItem();
	private JMenuItem shuttleFirmwareMenuItem = new JMenuItem();
	private JMenuItem licenseKeyMenuItem = new JMenuItem();
	private JMenuItem enableLoggingMenuItem = new JMenuItem();
	private JMenuItem aboutMenuItem = new JMenuItem();

	/**
	 * emptyItemA and emptyItemB are the hide items of the debug and developer menus; the toggle
	 * actions always leave them enabled.
	 */
	public JMenuItem emptyItemA = new JMenuItem();
	public JMenuItem emptyItemB = new JMenuItem();
	public JMenuItem emptyMenuItem = new JMenuItem();
	public JMenuItem devItemC = new JMenuItem();
	public JMenuItem sendDefaultsToEepromItem = new JMenuItem();
	public JMenuItem initWaterLoggerItem = new JMenuItem();
	public JMenuItem initEepromRawItem = new JMenuItem();
	public JCheckBoxMenuItem showAsciiOnStatusCheck = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem showAllAdRawCheck = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem showRawAbsPressureCheck = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem showDevToolsAtStartupCheck = new JCheckBoxMenuItem();
	public JCheckBoxMenuItem enableManufacturerLaunchCheck = new JCheckBoxMenuItem();

	/* Toolbar buttons */
	private JButton openButton = new JButton();
	private JButton saveButton = new JButton();
	private JButton printButton = new JButton();
	private JButton launchButton = new JButton();
	private JButton readoutButton = new JButton();
	private JButton statusButton = new JButton();
	private JButton stopButton = new JButton();
	private JButton selectDeviceButton = new JButton();
	private JButton devTypeButton = new JButton();
	private JButton helpButton = new JButton();
	private JButton undoButton = new JButton();
	private JButton redoButton = new JButton();
	private JButton undoTypeButton = new JButton();
	private JButton redoTypeButton = new JButton();
	private JButton zoomInButton = new JButton();
	private JButton zoomOutButton = new JButton();
	JButton revertButton = new JButton();
	private JButton deletePlotButton = new JButton();
	private JButton plotFormatButton = new JButton();
	private JButton excelButton = new JButton();
	private JButton convertButton = new JButton();
	private JButton unitsButton = new JButton();
	private JButton tabbedButton = new JButton();
	private JButton tileHorizButton = new JButton();
	private JButton tileVertButton = new JButton();
	public JButton cursorButton = new JButton();
	public JToggleButton gridOnButton = new JToggleButton();
	public JToggleButton gridHorizButton = new JToggleButton();
	public JToggleButton markPointsButton = new JToggleButton();
	public JToggleButton areaToolButton = new JToggleButton();
	public JToggleButton crossToolToggleButton = new JToggleButton();
	public JToggleButton handToolButton = new JToggleButton();
	/**
	 * This is the zoom tool button; selectPlotTool selects it for TOOL_ZOOM.
	 */
	public JToggleButton toggleButtonD = new JToggleButton();
	public JToggleButton selectToolButton = new JToggleButton();
	/**
	 * Both actionButton and crossButton open the same action popup below themselves.
	 */
	public JToggleButton crossButton = new JToggleButton();
	public JToggleButton actionButton = new JToggleButton();
	public JButton rolloverButton = new JButton();
	/**
	 * These popups are both the right-click menus of the undo and redo buttons and the lists that
	 * showCommandList rebuilds, so a right-click shows whatever the last list left in them.
	 */
	private JPopupMenu undoPopup = new JPopupMenu();
	private JPopupMenu redoPopup = new JPopupMenu();
	private JPopupMenu actionPopup = new JPopupMenu();

	/**
	 * Builds the window: system and preferences first, then the components, the plug observers
	 * and the processors. The application class sizes and shows it.
	 */
	public MilebexFrame()
	{
		// The flag passed is true when the Mac USB driver library did not load.
		m_OSystem = new OnsetSystem(!MacUSBDriver.LIBRARY_LOADED);
		m_OSystem.setMilebexFrame(this);

		// The same preferences node is used for the whole frame: general settings, recent files,
		// folders and window bounds.
		m_UserPrefs = HOBOware.getGeneralPrefsNode();
		m_DialogPrefs = m_UserPrefs.node("dialogs");
		m_ChangeListenerNode = m_UserPrefs;
		// The handler is kept in a field so hideAndDispose can remove exactly this listener.
		m_PreferenceChangeHandler = new PreferenceChangeHandler(this);
		m_ChangeListenerNode.addPreferenceChangeListener(m_PreferenceChangeHandler);
		m_bManufLaunch = false;

		try
		{
			// A failure here leaves the window partly built; it is logged and the constructor
			// carries on.
			initComponents();
		}
		catch (Exception e)
		{
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}

		// The device and USB observers are registered only after the components exist, since their
		// notifications end in label and menu updates.
		DeviceChangeObservable.getInstance().addObserver(new DeviceChangeObserver(this));
		USBObservable.getInstance().addObserver(new USBObserver(this));

		// Processors are loaded after the components because each is initialised with the frame
		// and the current units preference.
		loadProcessors();
		// Printer setup may be slow, so it runs on its own thread; pageSetup and printPlot repeat
		// it on their own thread if it has not finished.
		new Thread(m_ThreadGroup, new PrinterSetupRunnable(this)).start();
		// Uses the status timer made in initComponents and runs the first updateEnabledItems, so
		// the plot buttons start disabled.
		setReadyNonThreaded();
	}

	/**
	 * Builds the menu bar, the toolbars, the desktop pane and the status line, and wires every
	 * item to its listener.
	 */
	private void initComponents() throws Exception
	{
		// Closing the window does nothing by itself; the window listener added below decides
		// whether and how to close.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setTitle(Milebex.getFullApplicationName());
		// The window icon differs between the Lite and the full edition.
		setIconImage(getToolkit().getImage(ClassLoader.getSystemResource(Milebex.isLiteVersion()
				? "Milebex/Images/HOBOworld_Icons/HOBOwareLite.png" : "Milebex/Images/HOBOworld_Icons/HOBOwarePro.png")));
		addWindowListener(new MilebexFrameWindowClosingListener(this));
		addComponentListener(new FrameResizeListener(this));
		closeIcon = loadIcon("close.png");

		/* File */
		jMenuFile.setText(uimessageBundle.getString("file"));
		jMenuFile.setMnemonic(KeyEvent.VK_F);
		// Both listeners react to the File menu opening, so its items reflect the top plot at that
		// moment.
		jMenuFile.addMenuListener(new SaveDatafileMenuListener(this));
		jMenuFile.addMenuListener(new FileMenuUpdateListener(this));
		// A non-zero key becomes an accelerator with the platform's menu shortcut modifier, so
		// Ctrl+O on Windows and Command+O on Mac.
		addItem(jMenuFile, openMenuItem, "open.datafile", new FileOpenListener(this), KeyEvent.VK_O);
		addItem(jMenuFile, openAppendMenuItem, "open.and.append", new FileOpenAppendListener(this), 0);
		addItem(jMenuFile, openPlotMenuItem, "open.project", new PlotOpenMenuListener(this), 0);
		addItem(jMenuFile, openQueryMenuItem, "open.query.builder", new FileOpenQueryListener(this), 0);
		addItem(jMenuFile, textImportMenuItem, "import.text.file", new TextImportActionListener(this), 0);
		jMenuRecentFiles.setText(uimessageBundle.getString("recent.files"));
		jMenuRecentFiles.addMenuListener(new RecentFilesMenuListener(this));
		jMenuFile.add(jMenuRecentFiles);
		jMenuFile.addSeparator();
		addItem(jMenuFile, closeMenuItem, "close", new CloseMenuListener(this), KeyEvent.VK_W);
		addItem(jMenuFile, closeAllMenuItem, "close.all", new CloseAllListener(this), 0);
		jMenuFile.addSeparator();
		addItem(jMenuFile, saveDatafileMenuItem, "save.datafile", new FrameSaveHoboListener(this), 0);
		addItem(jMenuFile, savePlotMenuItem, "save.project", new FrameSavePlotListener(this), KeyEvent.VK_S);
		addItem(jMenuFile, exportExcelMenuItem, "export.table.data", new ExportExcelListener(this), KeyEvent.VK_E);
		addItem(jMenuFile, exportDetailsMenuItem, "export.details", new MilebexFrameExportDetailsListener(this), 0);
		jMenuFile.addSeparator();
		addItem(jMenuFile, pageSetupMenuItem, "page.setup", new PageSetupListener(this), 0);
		addItem(jMenuFile, printPreviewMenuItem, "print.preview", new PrintPreviewListener(this), 0);
		addItem(jMenuFile, printMenuItem, "print.graph", new PrintMenuListener(this), KeyEvent.VK_P);
		addItem(jMenuFile, printDetailsMenuItem, "print.details", new MilebexFramePrintDetailsListener(this), 0);
		addItem(jMenuFile, printPointsMenuItem, "print.points", new FramePrintPointsListener(this), 0);
		jMenuFile.addSeparator();
		addItem(jMenuFile, preferencesMenuItem, "preferences", new MilebexFramePreferencesListener(this), 0);
		// The clear item lives inside the recent files menu; fillRecentFilesMenu removes
		// everything and adds it back after a separator each time.
		addItem(jMenuRecentFiles, clearRecentMenuItem, "clear.recent.files", new ClearRecentFilesListener(this), 0);
		jMenuFile.addSeparator();
		addItem(jMenuFile, quitMenuItem, "exit", new FrameQuitListener(this), KeyEvent.VK_Q);

		/* Edit */
		jMenuEdit.setText(uimessageBundle.getString("edit"));
		jMenuEdit.setMnemonic(KeyEvent.VK_E);
		// The edit menu listener updates the items when the menu opens; setEditMenuState is the
		// method that computes them.
		jMenuEdit.addMenuListener(new EditMenuListener(this));
		addItem(jMenuEdit, undoMenuItem, "undo", new EditUndoListener(this), KeyEvent.VK_Z);
		addItem(jMenuEdit, redoMenuItem, "redo", new EditRedoListener(this), KeyEvent.VK_Y);
		jMenuEdit.addSeparator();
		addItem(jMenuEdit, copyPlotMenuItem, "copy.plot", new MilebexCopyPlotListener(this), 0);
		addItem(jMenuEdit, pasteSeriesMenuItem, "paste.series", new PasteSeriesListener(this), 0);
		jMenuEdit.addSeparator();
		addItem(jMenuEdit, addLabelMenuItem, "add.label", new MilebexFrameAddLabelListener(this), 0);
		addItem(jMenuEdit, filterSeriesMenuItem, "filter.series", new MilebexFilterSeriesListener(this), 0);
		addItem(jMenuEdit, removeItemMenuItem, "remove.item", new MilebexRemoveItemListener(this), 0);
		addItem(jMenuEdit, sendToBackMenuItem, "send.to.back", new SendToBackListener(this), 0);
		addItem(jMenuEdit, deselectAllMenuItem, "deselect.all", new PlotDeselectAllListener(this), 0);
		addItem(jMenuEdit, removeCrosshairMenuItem, "remove.crosshair", new CrosshairRemoveListener(this), 0);
		jMenuEdit.addSeparator();
		addItem(jMenuEdit, plotFormatMenuItem, "plot.setup", new PlotFormatListener(this), 0);
		addItem(jMenuEdit, convertMenuItem, "convert.units", new EditConvertListener(this), 0);

		/* Device */
		jMenuLogger.setText(uimessageBundle.getString("device"));
		jMenuLogger.setMnemonic(KeyEvent.VK_D);
		// Two listeners react to the Device menu opening; jMenuLoggerActionSelected decides which
		// device items are usable.
		jMenuLogger.addMenuListener(new LoggerMenuListener(this));
		jMenuLogger.addMenuListener(new MilebexFrameMenuListener(this));
		addItem(jMenuLogger, launchMenuItem, "launch", new MilebexFrameEventListener(this), KeyEvent.VK_L);
		addItem(jMenuLogger, readoutMenuItem, "readout", new LoggerReadoutListener(this), KeyEvent.VK_R);
		addItem(jMenuLogger, statusMenuItem, "status", new LoggerStatusMenuListener(this), KeyEvent.VK_T);
		addItem(jMenuLogger, stopLoggingMenuItem, "stop.logging", new StopLoggingListener(this), 0);
		jMenuLogger.addSeparator();
		addItem(jMenuLogger, selectDeviceMenuItem, "select.device", new MilebexLoggerSelectListener(this), 0);
		addItem(jMenuLogger, manageShuttleMenuItem, "manage.shuttle", new ManageShuttleMenuListener(this), 0);
		addItem(jMenuLogger, configuratorMenuItem, "configure.sensors", new LoggerConfiguratorListener(this), 0);
		addItem(jMenuLogger, alarmsMenuItem, "configure.alarms", new U30AlarmsListener(this), 0);
		jMenuLoggerUtilities.setText(uimessageBundle.getString("device.utilities"));
		addItem(jMenuLoggerUtilities, forceOffloadMenuItem, "force.offload", new ForceOffloadListener(this), 0);
		addItem(jMenuLoggerUtilities, forceOffloadUSBMenuItem, "force.offload.usb", new ForceOffloadUsbListener(this), 0);
		addItem(jMenuLoggerUtilities, forceOffloadShuttleMenuItem, "force.offload.shuttle", new ForceOffloadShuttleListener(this), 0);
		addItem(jMenuLoggerUtilities, updateFirmwareMenuItem, "update.firmware", new UpdateFirmwareMenuListener(this), 0);
		jMenuLogger.add(jMenuLoggerUtilities);
		jMenuDefaultAction.setText(uimessageBundle.getString("default.action.on.plug"));
		// The group lets only one default action be selected at a time.
		ButtonGroup defaultGroup = new ButtonGroup();
		addItem(jMenuDefaultAction, defaultNoneMenuItem, "no.action", new DefaultActionNoneListener(this), 0);
		addItem(jMenuDefaultAction, defaultLaunchMenuItem, "launch", new DefaultActionLaunchListener(this), 0);
		addItem(jMenuDefaultAction, defaultReadoutMenuItem, "readout", new DefaultActionReadoutListener(this), 0);
		addItem(jMenuDefaultAction, defaultStatusMenuItem, "status", new DefaultPrefActionListener(this), 0);
		defaultGroup.add(defaultNoneMenuItem);
		defaultGroup.add(defaultLaunchMenuItem);
		defaultGroup.add(defaultReadoutMenuItem);
		defaultGroup.add(defaultStatusMenuItem);
		// The stored default action selects its radio item; a missing preference selects "no
		// action".
		selectDefaultActionItem(m_UserPrefs.getInt("default_action_on_plug", DEFAULT_ACTION_NONE));
		jMenuLogger.add(jMenuDefaultAction);
		jMenuRelay.setText(uimessageBundle.getString("relay"));
		jMenuRelay.addMenuListener(new FrameMenuListener(this));
		addItem(jMenuRelay, relayStateMenuItem, "relay.activate", new RelayStateListener(this), 0);
		// The "relay on" item is not kept in a field, so nothing in this class enables or renames
		// it later.
		addItem(jMenuRelay, new JMenuItem(), "relay.on", new RelayStateActionListener(this), 0);
		addItem(jMenuRelay, relayOffMenuItem, "relay.off", new RelayOffListener(this), 0);
		jMenuLogger.add(jMenuRelay);
		jMenuLogger.addSeparator();
		ButtonGroup portGroup = new ButtonGroup();
		addItem(jMenuLogger, usbMenuItem, "usb", new MilebexUsbMenuListener(this), 0);
		addItem(jMenuLogger, serialMenuItem, "serial", new SerMenuActionListener(this), 0);
		portGroup.add(usbMenuItem);
		portGroup.add(serialMenuItem);
		// USB is selected unless serial support is on and the stored port type is serial. With
		// serial on, a stored 2 selects serial, and the default 3 selects USB.
		usbMenuItem.setSelected(!ENABLE_SERIAL || m_UserPrefs.getInt("devicetype_sel", 3) != DEVICE_TYPE_SERIAL);
		serialMenuItem.setSelected(!usbMenuItem.isSelected());
		// Without serial support the serial item and the device type button are hidden, leaving
		// USB as the only choice.
		serialMenuItem.setVisible(ENABLE_SERIAL);
		devTypeButton.setVisible(ENABLE_SERIAL);

		/* View */
		jMenuView.setText(uimessageBundle.getString("view"));
		jMenuView.setMnemonic(KeyEvent.VK_V);
		jMenuView.addMenuListener(new ViewMenuListener(this));
		jMenuViewDetails.setText(uimessageBundle.getString("show.details"));
		// The details and points items use item listeners, which also fire when setViewMenuState
		// changes their state in code; their handlers compare with the plot before acting.
		jMenuViewDetails.addItemListener(new MilebexFrameViewDetailsListener(this));
		jMenuView.add(jMenuViewDetails);
		jMenuViewPoints.setText(uimessageBundle.getString("show.points"));
		jMenuViewPoints.addItemListener(new ViewPointsItemListener(this));
		jMenuView.add(jMenuViewPoints);
		jMenuViewGrid.setText(uimessageBundle.getString("show.grid"));
		// The grid item uses an action listener, which does not fire when setSelected changes it
		// in code, so keeping it in step with the grid buttons never starts a toggle.
		jMenuViewGrid.addActionListener(new MilebexFrameGridListener(this));
		jMenuView.add(jMenuViewGrid);
		addItem(jMenuView, showLegendMenuItem, "show.legend", new MilebexFrameShowLegendListener(this), 0);
		addItem(jMenuView, showTitleMenuItem, "show.title", new MilebexFrameShowTitleListener(this), 0);
		addItem(jMenuView, removeStatsMenuItem, "remove.statistics", new MilebexFrameRemoveStatsListener(this), 0);
		jMenuView.addSeparator();
		ButtonGroup unitsGroup = new ButtonGroup();
		addItem(jMenuView, usUnitsMenuItem, "us.units", new UsUnitsMenuListener(this), 0);
		addItem(jMenuView, siUnitsMenuItem, "si.units", new MilebexSIUnitsListener(this), 0);
		unitsGroup.add(usUnitsMenuItem);
		unitsGroup.add(siUnitsMenuItem);
		// The two unit items start from the "us_units" preference, US units by default.
		usUnitsMenuItem.setSelected(getUnitsPreference());
		siUnitsMenuItem.setSelected(!getUnitsPreference());

		/* Window */
		jMenuWindow.setText(uimessageBundle.getString("window"));
		jMenuWindow.setMnemonic(KeyEvent.VK_W);
		jMenuWindow.addMenuListener(new WindowMenuListener(this));
		addItem(jMenuWindow, tabbedMenuItem, "tabbed", new WindowTabbedActionListener(this), 0);
		addItem(jMenuWindow, tileHorizMenuItem, "tile.horizontally", new TileHorizontallyListener(this), 0);
		addItem(jMenuWindow, tileVertMenuItem, "tile.vertically", new TileVerticallyListener(this), 0);

		/* Tools */
		jMenuTools.setText(uimessageBundle.getString("tools"));
		jMenuTools.setMnemonic(KeyEvent.VK_T);
		addItem(jMenuTools, beltarixManagerMenuItem, "beltarix.manager", new FrameBeltarixManagerListener(this), 0);
		addItem(jMenuTools, observationsMenuItem, "observations", new MenuItemMRDLiteListener(this), 0);
		jMenuTools.addSeparator();
		// Tools found in the Tools folder are appended after the separator added above.
		loadTools();

		/* Help */
		jMenuHelp.setText(uimessageBundle.getString("help"));
		jMenuHelp.setMnemonic(KeyEvent.VK_H);
		addItem(jMenuHelp, helpMenuItem, "help.contents", new FrameHelpListener(this), 0);
		// F1 opens the help with no modifier, replacing the shortcut-key accelerator addItem would
		// set.
		helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		addItem(jMenuHelp, tsrMenuItem, "technical.support", new TsrHelpListener(this), 0);
		addItem(jMenuHelp, checkUpdatesMenuItem, "check.for.updates", new CheckForUpdatesListener(this), 0);
		addItem(jMenuHelp, shuttleFirmwareMenuItem, "shuttle.firmware", new ShuttleFirmwareListener(this), 0);
		addItem(jMenuHelp, licenseKeyMenuItem, "manage.license.key", new FrameLicenseKeyListener(this), 0);
		addItem(jMenuHelp, enableLoggingMenuItem, "enable.logging", new EnableLoggingListener(this), 0);
		jMenuHelp.addSeparator();
		addItem(jMenuHelp, aboutMenuItem, "about", new AboutMenuListener(this), 0);

		/* Debug (hidden until toggled from the toolbar) */
		debugMenu.setText(uimessageBundle.getString("debug"));
		// These items are added before the menu is hidden, and DebugMenuButtonClicked enables them
		// all when it shows the menu.
		addItem(debugMenu, new JMenuItem(), "debug.console", new DebugConsoleListener(this), 0);
		addItem(debugMenu, new JMenuItem(), "debug.eeprom", new DebugEEPROMListener(this), 0);
		addItem(debugMenu, new JMenuItem(), "load.u30.header", new U30HeaderLoadListener(this), 0);
		addItem(debugMenu, new JMenuItem(), "optic.corrupt.readout.count", new FrameOpticCorruptReadoutListener(this), 0);
		addItem(debugMenu, new JMenuItem(), "reset.device", new FrameCommandListener(this), 0);
		debugMenu.addSeparator();
		addItem(debugMenu, new JMenuItem(), "toggle.dev.tools", new DevToolsToggleListener(this), 0);
		addItem(debugMenu, emptyItemA, "hide.debug.menu", new MenuToggleListener(this), 0);
		// emptyMenuItem is the same object as emptyItemA, not a separate item.
		emptyMenuItem = emptyItemA;
		// The debug menu starts hidden and disabled; the tiny button added to the toolbar later
		// toggles it.
		debugMenu.setVisible(false);
		debugMenu.setEnabled(false);

		/* Developer tools (hidden unless chosen at startup) */
		jMenuDevTools.setText(uimessageBundle.getString("dev.tools"));
		addItem(jMenuDevTools, new JMenuItem(), "usb.console", new FrameUSBConsoleListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "oser.console", new DevToolsConsoleListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "tcp.console", new MilebexFrameTcpConsoleListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "ht.console", new FrameHTConsoleListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "enable.tcp", new DevToolsEnableTcpListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "show.header", new ShowHeaderListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "accel.calibration", new FrameAccelCalListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "datafile.generator", new FrameDatafileGeneratorListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "text.import.dialog", new TextImportDialogMenuListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "test.remote", new TestRemoteMenuListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "test.new.panel", new FrameTestNewPanelListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "test", new DevToolsTestListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "paths", new DevToolsPathsListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "wipe.shuttle.header", new WipeShuttleHeaderListener(this), 0);
		addItem(jMenuDevTools, new JMenuItem(), "lab.calibration", new FrameLabCalibrationListener(this), 0);
		jMenuDevTools.addSeparator();
		addItem(jMenuDevTools, showAsciiOnStatusCheck, "show.ascii.on.status", new AsciiModeListener(this), 0);
		addItem(jMenuDevTools, showAllAdRawCheck, "show.all.ad.raw", new RawMeasurementModeListener(this), 0);
		addItem(jMenuDevTools, showRawAbsPressureCheck, "show.raw.abs.pressure", new MilebexFrameRawPressureListener(this), 0);
		addItem(jMenuDevTools, enableManufacturerLaunchCheck, "enable.manufacturer.launch", new ManufLaunchListener(this), 0);
		addItem(jMenuDevTools, showDevToolsAtStartupCheck, "show.dev.tools.at.startup", new MilebexFrameDevToolsPrefListener(this), 0);
		// The checkbox reflects the "dev_tools_on_startup" preference, which decides below whether
		// the developer menu shows.
		showDevToolsAtStartupCheck.setSelected(getPreferences().getBoolean("dev_tools_on_startup", false));
		jMenuDevMemory.setText(uimessageBundle.getString("memory"));
		jMenuDevMemory.addMenuListener(new MemoryUsageMenuListener(this));
		// The memory menu listener updates the memory figures each time the menu opens.
		addItem(jMenuDevMemory, devItemC, "run.garbage.collection", new GarbageCollectListener(this), 0);
		jMenuDevTools.add(jMenuDevMemory);
		jMenuDevTools.addSeparator();
		addItem(jMenuDevTools, emptyItemB, "hide.dev.tools", new HideDevToolsListener(this), 0);
		// The developer menu shows at start when the preference is set or the developer-mode
		// system property is true.
		boolean devTools = showDevToolsAtStartupCheck.isSelected() || Boolean.getBoolean("hoboware.devmode");
		jMenuDevTools.setVisible(devTools);
		jMenuDevTools.setEnabled(devTools);

		// The menus appear in the bar in this order; the debug and developer menus stay at the end
		// even when hidden.
		jMenuBar.add(jMenuFile);
		jMenuBar.add(jMenuEdit);
		jMenuBar.add(jMenuLogger);
		jMenuBar.add(jMenuView);
		jMenuBar.add(jMenuWindow);
		jMenuBar.add(jMenuTools);
		jMenuBar.add(jMenuHelp);
		jMenuBar.add(debugMenu);
		jMenuBar.add(jMenuDevTools);
		setJMenuBar(jMenuBar);

		/* Device toolbar */
		deviceToolBar.setFloatable(false);
		// The device toolbar holds the device selection, port type and the four device actions.
		addButton(deviceToolBar, selectDeviceButton, "select device.png", "select.device", new DeviceSelectListener(this));
		addButton(deviceToolBar, devTypeButton, "device type.png", "device.type", new MilebexDevTypeListener(this));
		deviceToolBar.addSeparator();
		addButton(deviceToolBar, launchButton, "launch.png", "launch", new LaunchActionListener(this));
		addButton(deviceToolBar, readoutButton, "readout.png", "readout", new FrameReadoutListener(this));
		addButton(deviceToolBar, statusButton, "status.png", "status", new StatusButtonActionListener(this));
		addButton(deviceToolBar, stopButton, "stop.png", "stop.logging", new MilebexFrameStopListener(this));

		/* Plot toolbar */
		secondToolBar.setFloatable(false);
		// The plot toolbar; setPlotsAvailable enables most of its buttons only while a plot is
		// open.
		addButton(secondToolBar, openButton, "open.png", "open.datafile", new MilebexOpenListener(this));
		addButton(secondToolBar, saveButton, "save.png", "save.project", new SaveButtonListener(this));
		addButton(secondToolBar, printButton, "print.png", "print.graph", new MilebexPrintListener(this));
		addButton(secondToolBar, excelButton, "export.png", "export.table.data", new ExcelListener(this));
		secondToolBar.addSeparator();
		addButton(secondToolBar, undoButton, "undo.png", "undo", new MilebexFrameUndoListener(this));
		// The two "more options" buttons show the list of commands that can be undone or redone.
		addButton(secondToolBar, undoTypeButton, "more options.png", "undo.list", new UndoTypeActionListener(this));
		addButton(secondToolBar, redoButton, "redo.png", "redo", new MilebexFrameRedoListener(this));
		addButton(secondToolBar, redoTypeButton, "more options.png", "redo.list", new RedoTypeListener(this));
		secondToolBar.addSeparator();
		addButton(secondToolBar, zoomInButton, "zoom in.png", "zoom.in", new MilebexFrameZoomInListener(this));
		addButton(secondToolBar, zoomOutButton, "zoom out.png", "zoom.out", new ZoomOutListener(this));
		addButton(secondToolBar, revertButton, "restore plot.png", "revert", new RevertListener(this));
		secondToolBar.addSeparator();
		ButtonGroup toolGroup = new ButtonGroup();
		// One listener serves all five tool buttons; the group below keeps exactly one of them
		// selected.
		PlotToolSelectionListener toolListener = new PlotToolSelectionListener(this);
		addButton(secondToolBar, selectToolButton, "select tool.png", "select.tool", toolListener);
		addButton(secondToolBar, areaToolButton, "area tool.png", "area.tool", toolListener);
		addButton(secondToolBar, crossToolToggleButton, "crosshair tool.png", "crosshair.tool", toolListener);
		addButton(secondToolBar, handToolButton, "hand tool.png", "hand.tool", toolListener);
		addButton(secondToolBar, toggleButtonD, "zoom tool.png", "zoom.tool", toolListener);
		toolGroup.add(selectToolButton);
		toolGroup.add(areaToolButton);
		toolGroup.add(crossToolToggleButton);
		toolGroup.add(handToolButton);
		toolGroup.add(toggleButtonD);
		selectToolButton.setSelected(true);
		secondToolBar.addSeparator();
		addButton(secondToolBar, gridOnButton, "vertical grid.png", "vertical.grid", new MilebexFrameToggleGridListener(this));
		addButton(secondToolBar, gridHorizButton, "horizontal grid.png", "horizontal.grid", new MilebexGridToggleListener(this));
		addButton(secondToolBar, markPointsButton, "mark points.png", "mark.points", new MilebexMarkPointsListener(this));
		addButton(secondToolBar, plotFormatButton, "plot setup.png", "plot.setup", new PlotFormatActionListener(this));
		addButton(secondToolBar, convertButton, "convert.png", "convert.units", new MilebexFrameConvertListener(this));
		// The units button's icon starts from the preference and is swapped by
		// setUnitIconExternally.
		addButton(secondToolBar, unitsButton, getUnitsPreference() ? "us units.png" : "si units.png", "units", new MilebexUnitsListener(this));
		addButton(secondToolBar, cursorButton, "pie-chart-4slice-color.png", "pie.chart.button.tip", new MilebexPieChartListener(this));
		addButton(secondToolBar, deletePlotButton, "delete plot.png", "delete.plot", new DeletePlotListener(this));
		secondToolBar.addSeparator();
		addButton(secondToolBar, tabbedButton, "tabbed.png", "tabbed", new MilebexTabbedButtonListener(this));
		addButton(secondToolBar, tileHorizButton, "tile horizontal.png", "tile.horizontally", new TileHorizontalListener(this));
		addButton(secondToolBar, tileVertButton, "tile vertical.png", "tile.vertically", new TileVerticalListener(this));
		secondToolBar.addSeparator();
		// actionButton and crossButton get no listener from addButton; both get a ShowPopupAction
		// for the action popup below.
		addButton(secondToolBar, actionButton, "actions.png", "actions", null);
		addButton(secondToolBar, crossButton, "crosshair.png", "crosshair.tool", null);
		// The popup listener runs as the popup opens, before its items are shown.
		actionPopup.addPopupMenuListener(new MilebexMenuPopupListener(this));
		addPopupItem(actionPopup, "undo", new UndoMenuItemListener(this));
		addPopupItem(actionPopup, "redo", new RedoActionListener(this));
		actionPopup.addSeparator();
		addPopupItem(actionPopup, "zoom.in", new ZoomInListener(this));
		addPopupItem(actionPopup, "zoom.out", new ZoomOutPopupItemListener(this));
		addPopupItem(actionPopup, "revert", new RevertPopupItemListener(this));
		actionPopup.addSeparator();
		addPopupItem(actionPopup, "undo.last", new MilebexUndoListener(this));
		addPopupItem(actionPopup, "redo.last", new RedoLastListener(this));
		actionPopup.addSeparator();
		addPopupItem(actionPopup, "add.label", new AddLabelListener(this));
		addPopupItem(actionPopup, "filter.series", new PlotFilterActionListener(this));
		addPopupItem(actionPopup, "mark.points", new MilebexFrameDoClickListener(this));
		addPopupItem(actionPopup, "show.grid", new MilebexGridViewListener(this));
		actionPopup.addSeparator();
		addPopupItem(actionPopup, "tabbed", new TabbedButtonListener(this));
		addPopupItem(actionPopup, "tabbed.view", new TabbedActionListener(this));
		actionButton.addActionListener(new ShowPopupAction(actionPopup));
		crossButton.addActionListener(new ShowPopupAction(actionPopup));
		addButton(secondToolBar, rolloverButton, "hobolink.png", "help", new MilebexHelpListener(this));
		// The rollover listener changes the look of this button as the mouse passes over it.
		rolloverButton.addMouseListener(new RolloverMouseListener(this));
		addButton(secondToolBar, helpButton, "help.png", "help", new MilebexHelpListener(this));
		// An 8 by 8 button with no border or fill, so it is invisible on the toolbar; clicking it
		// toggles the debug menu.
		JButton debugButton = new JButton();
		debugButton.setAction(new DebugMenuButtonClicked(this, debugButton));
		debugButton.setFocusable(false);
		debugButton.setBorderPainted(false);
		debugButton.setContentAreaFilled(false);
		debugButton.setPreferredSize(new Dimension(8, 8));
		secondToolBar.add(debugButton);
		// A second invisible button of the same kind toggles the developer menu.
		JButton devToolsButton = new JButton();
		devToolsButton.setAction(new DevToolsMenuButtonClicked(this, devToolsButton));
		devToolsButton.setFocusable(false);
		devToolsButton.setBorderPainted(false);
		devToolsButton.setContentAreaFilled(false);
		devToolsButton.setPreferredSize(new Dimension(8, 8));
		secondToolBar.add(devToolsButton);
		// The undo-all and redo-all items are available from the buttons' right-click menus before
		// showCommandList rebuilds those menus.
		undoPopup.add(new JMenuItem(uimessageBundle.getString("undo.all"))).addActionListener(new MoreOptionUndoListener(this));
		redoPopup.add(new JMenuItem(uimessageBundle.getString("redo.all"))).addActionListener(new MoreOptionRedoListener(this));
		undoButton.setComponentPopupMenu(undoPopup);
		redoButton.setComponentPopupMenu(redoPopup);
		// Undo and redo start off because there is no plot and no command yet.
		setUndoEnabled(false);
		setRedoEnabled(false);

		// The two toolbars are stacked in one panel so both sit above the plot area.
		JPanel toolbars = new JPanel(new BorderLayout());
		toolbars.add(deviceToolBar, BorderLayout.NORTH);
		toolbars.add(secondToolBar, BorderLayout.CENTER);

		/* Desktop and status line */
		desktopPane = new ApplicationDesktopPane(this);
		// 800 by 500 is the preferred size of the desktop, so the scroll pane starts at that size
		// before the frame is sized.
		desktopPane.setPreferredSize(new Dimension(800, 500));
		plotScrollPane.setViewportView(desktopPane);

		JPanel statusPanel = new JPanel(new BorderLayout());
		statusPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		jLabelStatus.setText(uimessageBundle.getString("ready"));
		statusPanel.add(jLabelStatus, BorderLayout.CENTER);
		JPanel rightStatus = new JPanel();
		deviceLabel.setText(uimessageBundle.getString("no.device.selected"));
		// The label gets a component listener that colours it blue.
		deviceLabel.addComponentListener(new FrameStatusColorListener(this, Color.blue));
		rightStatus.add(jPlotLabel);
		rightStatus.add(deviceLabel);
		rightStatus.add(receiverLabel);
		m_bar.setForeground(PROGRESS_COLOR);
		m_bar.setVisible(false);
		rightStatus.add(m_bar);
		statusPanel.add(rightStatus, BorderLayout.EAST);
		// The receiver icon stays hidden until setReceiverIconStatus shows it.
		receiverLabel.setVisible(false);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolbars, BorderLayout.NORTH);
		getContentPane().add(plotScrollPane, BorderLayout.CENTER);
		getContentPane().add(statusPanel, BorderLayout.SOUTH);

		// Fires every 500 ms while a long job runs, updating the status line through
		// StatusUpdateListener.
		m_StatusTimer = new Timer(500, new StatusUpdateListener(this));
		m_StatusTimer.setRepeats(true);

		if (OnsetSystem.isMacintosh())
		{
			// On Mac the application adapter handles the system's application menu events.
			Milebex.macApplicationAdapter = new MacApplicationAdapter(this);
		}
		// The plot buttons and items start off until a plot exists.
		setPlotsAvailable(false);
	}

	/**
	 * Adds a menu item with its text from the bundle, its listener and an optional accelerator.
	 */
	private void addItem(JMenu menu, JMenuItem item, String key, java.awt.event.ActionListener listener, int accelKey)
	{
		// The text always comes from the bundle, so every key passed must exist there.
		item.setText(uimessageBundle.getString(key));
		if (listener != null)
		{
			item.addActionListener(listener);
		}
		// 0 means no accelerator, which is why most items pass 0.
		if (accelKey != 0)
		{
			item.setAccelerator(KeyStroke.getKeyStroke(accelKey, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}
		menu.add(item);
	}

	/**
	 * Adds a toolbar button with its icon, its tool tip from the bundle and its listener.
	 */
	private void addButton(JToolBar bar, javax.swing.AbstractButton button, String icon, String tipKey, java.awt.event.ActionListener listener)
	{
		// A missing image gives an empty icon rather than null, so the button is still added.
		button.setIcon(loadIcon(icon));
		button.setToolTipText(uimessageBundle.getString(tipKey));
		// Toolbar buttons do not take the keyboard focus, so clicking one leaves focus where it
		// was.
		button.setFocusable(false);
		if (listener != null)
		{
			button.addActionListener(listener);
		}
		bar.add(button);
	}

	private void addPopupItem(JPopupMenu popup, String key, java.awt.event.ActionListener listener)
	{
		JMenuItem item = new JMenuItem(uimessageBundle.getString(key));
		item.addActionListener(listener);
		popup.add(item);
	}

	private ImageIcon loadIcon(String name)
	{
		// A missing resource gives an empty ImageIcon instead of null, so callers never need to
		// check.
		URL url = ClassLoader.getSystemResource(IMAGE_DIR + name);
		return (url == null) ? new ImageIcon() : new ImageIcon(getToolkit().getImage(url));
	}

	/**
	 * Shows a popup menu under the button that was pressed.
	 */
	private static final class ShowPopupAction implements java.awt.event.ActionListener
	{
		private final JPopupMenu popup;

		ShowPopupAction(JPopupMenu popup)
		{
			this.popup = popup;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The popup opens at the button's left edge, just below it.
			Component c = (Component) e.getSource();
			popup.show(c, 0, c.getHeight());
		}
	}

	/*********************************************************************
	 * Nested parts
	 *********************************************************************/

	/**
	 * Toggles the debug menu from the hidden toolbar button.
	 */
	public class DebugMenuButtonClicked extends AbstractAction
	{
		private MilebexFrame frame = null;

		/** Creates a new instance of DebugMenuButtonClicked */
		public DebugMenuButtonClicked(MilebexFrame psf, JButton jb)
		{
			super();
			this.frame = psf;
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			// Visibility and enabled state are flipped separately, so both change together only
			// while they start equal.
			frame.debugMenu.setEnabled(!frame.debugMenu.isEnabled());
			frame.debugMenu.setVisible(!frame.debugMenu.isVisible());

			// getMenuComponentCount counts separators too; getItem returns null for them, which
			// the catch below swallows.
			for (int x = 0 ; x < frame.debugMenu.getMenuComponentCount() ; x++)
			{
				JMenuItem jmi = frame.debugMenu.getItem(x);
				try
				{
					jmi.setEnabled(frame.debugMenu.isEnabled());
				}
				catch (java.lang.NullPointerException npe)
				{
					// Some menu items are JSeparators - they'll get skipped
				}
			}

			// The hide item stays enabled whatever state the loop left it in, so the menu can be
			// hidden again.
			frame.emptyItemA.setEnabled(true);
		}
	}

	/**
	 * Toggles the developer tools menu from the hidden toolbar button.
	 */
	public class DevToolsMenuButtonClicked extends AbstractAction
	{
		private MilebexFrame frame = null;

		public DevToolsMenuButtonClicked(MilebexFrame psf,
		                                 JButton jb)
		{
			super();
			this.frame = psf;
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			// Works like the debug toggle: flip, then set every item to the menu's new enabled
			// state.
			frame.jMenuDevTools.setEnabled(!frame.jMenuDevTools.isEnabled());
			frame.jMenuDevTools.setVisible(!frame.jMenuDevTools.isVisible());

			for (int x=0; x < frame.jMenuDevTools.getMenuComponentCount(); x++)
			{
				JMenuItem jmi = frame.jMenuDevTools.getItem(x);
				try
				{
					jmi.setEnabled(frame.jMenuDevTools.isEnabled());
				}
				catch (java.lang.NullPointerException npe)
				{
					// Some menu items are JSeparators - they'll get skipped
				}
			}

			// The hide item stays enabled so the menu can be hidden again.
			frame.emptyItemB.setEnabled(true);

			// These three items are switched off after every toggle, whatever the loop set.
			frame.sendDefaultsToEepromItem.setEnabled(false);
			frame.initWaterLoggerItem.setEnabled(false);
			frame.initEepromRawItem.setEnabled(false);
		}
	}

	/**
	 * Hands the device plug and unplug notifications of the system on to the frame.
	 */
	public class DeviceChangeObserver
	    implements Observer
	{
		private MilebexFrame frame = null;
		/**
		 * @param frame	MilebexFrame
		 */
		public DeviceChangeObserver(MilebexFrame frame)
		{
			this.frame = frame;
		}

		/**
		 * @see Observer#update(Observable, Object)
		 */
		@Override
		public void update(Observable observable, Object obj)
		{
			// The observable passes a DeviceChangeObject; anything else would fail this cast.
			DeviceChangeObject dco = (DeviceChangeObject)obj;
			// The serial number goes on as a string, and an event type of 1 is passed on as
			// "added".
			frame.devicesHaveChanged(
					Integer.toString(dco.getSerialNumber()),
					dco.getEventType() == 1,
					dco.getDeviceCount());
		}
	}

	/**
	 * Sets the frame ready once a status dialog has finished.
	 */
	public class StatusDialogWorker implements Runnable
	{
		private StatusDialog dialog	= null;
		private MilebexFrame frame = null;

		/**
		 * @param psf	MilebexFrame
		 * @param dialog	StatusDialog
		 */
		protected StatusDialogWorker(MilebexFrame psf, StatusDialog dialog)
		{
			this.frame = psf;
			this.dialog = dialog;
		}

		@Override
		public void run()
		{
			// StatusDialogWorker.run is called directly by showStatusDialog, so it runs on that
			// caller's thread.
			frame.m_OSystem.writeLoggingMessage("Starting DialogWorker.run()...");

			// The frame is freed before the dialog is shown.
			frame.setReadyNonThreaded();
			frame.repaint();

			dialog.showWindow(false);
			// Cleared only after showWindow returns; until then plugged devices get no default
			// action.
			frame.m_bDuringStatus = false;
		}
	}

	public class CentredBackgroundBorder implements Border
	{
		/**
		 * The image is painted at its own size, never scaled.
		 */
		private final BufferedImage image;

		public CentredBackgroundBorder(MilebexFrame frame, BufferedImage image)
		{
			this.image = image;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
		{
			// The image is centred in the component: for width 100 and an image 60 wide, it is
			// drawn at x + 20; a wider image gets a negative offset and is cut at both sides.
			int imageX = x + ((width - image.getWidth()) / 2);
			int imageY = y + ((height - image.getHeight()) / 2);

			g.drawImage(image, imageX, imageY, null);
		}

		@Override
		public Insets getBorderInsets(Component c)
		{
			// Zero insets mean the image takes no room from the component's contents.
			return new Insets(0, 0, 0, 0);
		}

		@Override
		public boolean isBorderOpaque()
		{
			// Reporting the border as opaque tells Swing it paints its whole area.
			return true;
		}
	}

	/**
	 * The native firmware library of the USB loggers.
	 */
	public interface simpleDLL extends Library
	{
		/**
		 * The native library is loaded the first time INSTANCE is used; if that fails, the
		 * interface cannot be used again in this run.
		 */
		simpleDLL INSTANCE = Native.loadLibrary("JavaDLL", simpleDLL.class);
		boolean PerformFirmwareUpdate(String filename);
		/**
		 * Called by loadFirmwareDllAndReset, which catches any Throwable so a missing library ends
		 * in a message.
		 */
		boolean IssueDeviceReset();
	}

	/**
	 * This worker is run in a thread apart from the event thread and opens the chosen files, either adding them as
	 * new plots or appending them to the top most plot.
	 * <p>
	 * There are two parents in this list. This parent is the one specified in the call to AppendHoboFileWorker (and in
	 * turn the constructor of AppendPlotControlBuilder). The other parent is whatever is the top most one.
	 *
	 * @see AppendPlotControlBuilder
	 */
	public class AppendHoboFileWorker
	    implements Runnable
	{
	  /**
	   * openHoboFile and openFiles pass the same frame as both parentFrame and frame.
	   */
	  private MilebexFrame parentFrame      = null;
	  private MilebexFrame frame = null;
	  /**
	   * Null means the user picks the files in a chooser; otherwise this single path is opened.
	   */
	  private String      filePath         = null;
	  // 0 = data file, 2 = csv, 3 = txt, 4 = hproj, 6 = data or hproj
	  private int         fileType         = 0;
	  /**
	   * True merges the chosen files into the top plot instead of opening new plots.
	   */
	  private boolean     append           = false;
	  private String      titleKey         = null;

	  protected AppendHoboFileWorker(MilebexFrame psf,
	                                 MilebexFrame parentFrame,
	                                 String filePath,
	                                 int fileType,
	                                 boolean append,
	                                 String titleKey
	      )
	  {
	    this.frame = psf;

	    this.parentFrame = parentFrame;
	    this.filePath = filePath;
	    this.fileType = fileType;
	    this.append = append;
	    this.titleKey = titleKey;

	    // Without a title key the chooser title depends on whether the files are appended or
	    // opened.
	    if (titleKey == null)
	    {
	      this.titleKey = (append ? "append.the.datafile" :
	                       "open.the.datafile");
	    }
	  }

	  @Override
	  public void run()
	  {
	    // The whole window is blocked for the run; every return below calls setAllBlocked(false)
	    // before leaving.
	    frame.setAllBlocked(true);

	    String filenames[] = null;
	    String pathNames[] = null;
	    String dir = null;

	    // The separator of the running system, used to split names from paths and to end stored
	    // folders.
	    String fs = System.getProperty("file.separator");

	    /* Default to use Axis Rules with any open */
	    if (!LGPane.USE_AXIS_RULES)
	    {
	      // Opening a file switches axis rules on globally with a new empty list, but only when
	      // they were off.
	      LGPane.USE_AXIS_RULES = true;
	      LGPane.AXIS_RULES     = Collections.synchronizedList(new ArrayList());
	    }

	    try
	    {
	      // The folder the chooser starts in comes from the preference of the file type being
	      // opened.
	      if (filePath == null)
	      {
	        if ( (fileType == 0) || (fileType == 6) )
	        {
	          dir = frame.m_UserPrefs.get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
	        }
	        else if (fileType == 4)
	        {
	          dir = frame.m_UserPrefs.get("proj_directory", PreferencesDialog.strPROJ_DIRECTORY);
	        }
	        else if ( (fileType == 2) || (fileType == 3) )
	        {
	          dir = frame.m_UserPrefs.get("xls_directory",
	                                            PreferencesDialog.strXLS_DIRECTORY);
	        }

	        // Remove trailing slash if pref was previously set this way
	        if (dir.lastIndexOf(fs) >= dir.length() - 1)
	        {
	          // For "/home/u/data/" the last separator is the last character, so it becomes
	          // "/home/u/data". The save code below adds a separator again, so each open removes
	          // it and each save puts it back.
	          dir = dir.substring(0, dir.length() - 1);
	        }

	        frame.m_OSystem.writeLoggingMessage("Default open file dir: " + dir);

	        // On Mac the chooser's file filters get an empty description, and the file names come
	        // from getName.
	        if (OnsetSystem.isMacintosh())
	        {
	          JFileChooser fileChooser = new JFileChooser (dir);

	          fileChooser.setDialogTitle(frame.uimessageBundle.getString(titleKey));
	          fileChooser.setVisible(true);
	          // Several files can be chosen at once; each becomes its own plot, or its own part of
	          // the append.
	          fileChooser.setMultiSelectionEnabled(true);
	          fileChooser.setCurrentDirectory(new File(dir));

	          // The filter depends on the type and on serial support: serial data files are
	          // offered only when serial support is on.
	          if ( (fileType == 0) && MilebexFrame.ENABLE_SERIAL)
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "dtf", "hsec", "dsec" }, ""));
	          }
	          else if ( (fileType == 6) && !MilebexFrame.ENABLE_SERIAL)
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "hsec" }, ""));
	          }
	          else if ( (fileType == 0) && !MilebexFrame.ENABLE_SERIAL)
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "hsec" }, ""));
	          }
	          else if (fileType == 4)
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hproj" }, ""));
	          }
	          else if ( (fileType == 2) || (fileType == 3) )
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "txt", "csv" }, ""));
	          }

	          int returnVal = fileChooser.showOpenDialog(parentFrame);

	          // A cancelled chooser leaves filenames null, which skips opening below.
	          if (returnVal == JFileChooser.APPROVE_OPTION)
	          {
	            pathNames = new String[fileChooser.getSelectedFiles().length];
	            filenames = new String[fileChooser.getSelectedFiles().length];

	            for (int x = 0; x < pathNames.length; x++)
	            {
	              // On Mac the displayed name is the file's own name.
	              pathNames[x] = fileChooser.getSelectedFiles()[x].toString();
	              filenames[x] = fileChooser.getSelectedFiles()[x].getName();

	              if (filenames[x].indexOf(fs) == 0)
	              {
	                filenames[x] = filenames[x].substring(1);
	              }
	            }

	            // The chosen folder is stored with a trailing separator, as the next open expects.
	            dir = fileChooser.getCurrentDirectory().getPath();
	            if (!dir.substring(dir.length() - 1, dir.length()).equals(fs))
	            {
	              dir = dir + fs;
	            }

	            // Data and mixed opens update the data folder, projects the project folder and
	            // text files the export folder.
	            if ( (fileType == 0) || (fileType == 6) )
	            {
	              frame.m_UserPrefs.put("data_directory", dir);
	            }
	            else if (fileType == 4)
	            {
	              frame.m_UserPrefs.put("proj_directory", dir);
	            }
	            else if ( (fileType == 2) || (fileType == 3) )
	            {
	              frame.m_UserPrefs.put("xls_directory", dir);
	            }
	          }
	        }
	        else
	        {
	          // On other systems the filters carry a description from the bundle, and type 6
	          // offers data files and projects together.
	          frame.m_OSystem.writeLoggingMessage("defaultDir = " + dir);
	          JFileChooser fileChooser = new JFileChooser (dir);

	          fileChooser.setDialogTitle(frame.uimessageBundle.getString(titleKey));
	          fileChooser.setVisible(true);
	          fileChooser.setMultiSelectionEnabled(true);
	          fileChooser.setCurrentDirectory(new File(dir));

	          if ( (fileType == 0) && MilebexFrame.ENABLE_SERIAL)
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "dtf", "hsec", "dsec" },
	                frame.uimessageBundle.getString("onset.datafiles")));
	          }
	          else if ( (fileType == 0) && !MilebexFrame.ENABLE_SERIAL)
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "hsec" },
	                frame.uimessageBundle.getString("onset.datafiles")));
	          }
	          else if (fileType == 4)
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hproj" },
	                frame.uimessageBundle.getString("hproj.files")));
	          }
	          else if (fileType == 3)
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "txt", "csv" },
	                frame.uimessageBundle.getString("txt.files")));
	          }
	          else if (fileType == 6)
	          {
	            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "dtf", "hsec",
	                                                              "dsec", "hproj" },
	                frame.uimessageBundle.getString("data.or.hpro")));
	          }

	          int returnVal = fileChooser.showOpenDialog(parentFrame);

	          if (returnVal == JFileChooser.APPROVE_OPTION)
	          {
	            pathNames = new String[fileChooser.getSelectedFiles().length];
	            filenames = new String[fileChooser.getSelectedFiles().length];

	            for (int x = 0; x < fileChooser.getSelectedFiles().length; x++)
	            {
	              pathNames[x] = fileChooser.getSelectedFiles()[x].toString();
	              // The name is cut from the path at the last separator: "/home/u/a.hobo" gives
	              // "/a.hobo", and the step below removes the leading separator.
	              filenames[x] = pathNames[x].substring(pathNames[x].lastIndexOf(fs));

	              if (filenames[x].indexOf(fs) == 0)
	              {
	                filenames[x] = filenames[x].substring(1);
	              }
	            }

	            dir = fileChooser.getCurrentDirectory().toString();
	            if (!dir.substring(dir.length() - 1, dir.length()).equals(fs))
	            {
	              dir = dir + fs;
	            }

	            frame.m_OSystem.writeLoggingMessage("Default open file dir set to: " + dir);

	            // Each file type remembers its own last folder.
	            if ( (fileType == 0) || (fileType == 6) )
	            {
	              frame.m_UserPrefs.put("data_directory", dir);
	              frame.m_OSystem.writeLoggingMessage("Default open file dir is now: " +
	                                         frame.m_UserPrefs.get("data_directory",
	                                          PreferencesDialog.strDATA_DIRECTORY));
	            }
	            else if (fileType == 4)
	            {
	              frame.m_UserPrefs.put("proj_directory", dir);
	            }
	            else if ( (fileType == 2) || (fileType == 3) )
	            {
	              frame.m_UserPrefs.put("xls_directory", dir);
	            }
	          }
	        }
	      }
	      else
	      {
	        // A path given by the caller is opened without asking; its file name is cut out the
	        // same way as for chosen files.
	        pathNames = new String[1];
	        filenames = new String[1];
	        pathNames[0] = filePath;
	        filenames[0] = pathNames[0].substring(pathNames[0].lastIndexOf(fs));
	        if (filenames[0].indexOf(fs) == 0)
	        {
	          filenames[0] = filenames[0].substring(1);
	        }
	      }

	      // We now have a list of file names
	      // (filenames) and their associated paths (pathNames).
	      if (filenames != null) // No file names means the chooser was canceled
	      {
	        // The progress message depends on the type the caller asked for, before each file's
	        // own extension decides the type below.
	        String openDataMsg = null;
	        if (fileType == 0)
	        {
	          openDataMsg = frame.uimessageBundle.getString("opening.datafile");
	        }
	        else if (fileType == 6)
	        {
	          openDataMsg = frame.uimessageBundle.getString("opening.the.files");
	        }
	        else if (fileType == 4)
	        {
	          openDataMsg = frame.uimessageBundle.getString("opening.the.hproj.file");
	        }
	        else if ( (fileType == 3) || (fileType == 2) )
	        {
	          openDataMsg = frame.uimessageBundle.getString("opening.text.file");
	        }

	        File[] logFiles = new File[pathNames.length];
	        OIO   oIO      = null;

	        // Plots read in this run are only collected here; nothing is shown until the loop has
	        // finished.
	        ArrayList plots = new ArrayList();

	        for (int x=0; x < pathNames.length; x++)
	        {
	          try
	          {
	            logFiles[x] = new File(pathNames[x]);
	            frame.m_OSystem.writeLoggingMessage("File chosen: " + pathNames[x]);
	          }
	          catch (NullPointerException npe)
	          {
	            frame.killProgress(true);

	            String npemsg = frame.uimessageBundle.getString("no.file.detected");
	            JOptionPane.showMessageDialog(parentFrame,
	                                    npemsg,
	                                    frame.uimessageBundle.getString("open.file.error"),
	                                    JOptionPane.ERROR_MESSAGE);

	            frame.setAllBlocked(false);
	            return;
	          }
	        }


	        for (int x=0; x < logFiles.length; x++)
	        {
	          // The extension is the text after the last dot: "run.2.hobo" gives "hobo"; a name
	          // with no dot gives the whole name, which falls to the data file case.
	          String extension = filenames[x].split("\\.")[filenames[x].split("\\.").length - 1];
	          // Each file's extension replaces the type the caller asked for, so a mixed selection
	          // opens each file its own way.
	          if ( extension.equals("hobo") || (extension.equals("dtf")))
	          {
	            fileType = 0;
	          }
	          else if (extension.equals("hproj"))
	          {
	            fileType = 4;
	          }
	          else if (extension.equals("txt"))
	          {
	            fileType = 3;
	          }
	          else if (extension.equals("csv"))
	          {
	            fileType = 2;
	          }
	          else
	          {
	            fileType = 0;
	          }
	          // The Lite edition refuses text files; break ends the loop, so later files are
	          // skipped while plots already read are still shown.
	          if(Milebex.isLiteVersion() && (extension.equalsIgnoreCase("csv") || extension.equalsIgnoreCase("txt")))
	          {
	            String notSupported = MessageFormat.format( frame.uimessageBundle.getString( "file.not.supported.by.0" ), new Object[]
	                      {
	                          Milebex.getApplicationName()
	                      } );
	            JOptionPane.showMessageDialog( parentFrame,
	                                           notSupported,
	                                          frame.uimessageBundle.getString( "open.file.error" ),
	                                           JOptionPane.ERROR_MESSAGE );
	            frame.m_OSystem.writeLoggingMessage( "File chosen: " + pathNames[ x ] + " is csv or txt, and HW is Lite, can't be opened" );
	            break;
	          }

	          // The progress line names the file being read.
	          String progressMsg = openDataMsg + " " + filenames[x];
	          frame.showProgress( progressMsg, true );

	          switch (fileType)
	          {
	            case 4:
	            {

	              // A project restores its own top plot; progress and the block are released at
	              // once when it succeeds.
	              frame.createPlotManager();
	              if (frame.m_PlotManager != null)
	              {
	                HoboPlot hp = frame.m_PlotManager.restoreTopPlotFromXML(pathNames[x]);
	                if (hp !=null)
	                {
	                  frame.killProgress(true);
	                  frame.setAllBlocked(false);
	                  plots.add(hp);
	                }
	              }
	              break;
	            }

	            case 3:
	            case 2:
	            {
	              // Text files are read through OIO with no options; a fresh reader is made for
	              // each file.
	              oIO = new OIO(frame.m_OSystem);

	              try
	              {
	                ODataSet dataSet = null;

	                // returns null if was canceled
	                dataSet = oIO.readTextFile(logFiles[x], null);
	                // Cancelling the text import shows the plot container again and ends the whole
	                // run, dropping any plots read from earlier files in the selection.
	                if (dataSet == null)
	                {
	                  frame.m_OSystem.writeLoggingMessage("Dataset from readTextFile is null - Canceled");
	                  if (frame.m_PlotManager != null)
	                  {
	                    frame.m_PlotManager.setPlotContainerVisible(true);
	                  }
	                  frame.killProgress(true);
	                  frame.setAllBlocked(false);
	                  return;
	                }

	                // Retrieve the OLogger after reading the text file
	                frame.m_OLogger = dataSet.getLogger();
	                // The data set's logger replaces the frame's current logger; a null one
	                // becomes an exception so the catch below shows the could-not-open message.
	                if (frame.m_OLogger == null)
	                {
	                  throw new Exception("OLogger is NULL.");
	                }

	                // The plot manager is created on the first file that needs it and reused after
	                // that.
	                if (frame.m_PlotManager == null)
	                {
	                  frame.m_OSystem.writeLoggingMessage("-> Creating plot manager");
	                  frame.createPlotManager();
	                }
	                else
	                {
	                  frame.m_OSystem.writeLoggingMessage("-> Reusing OLogger object");
	                }


	                frame.killProgress(true);

	                // Text files pass 3 as the fourth argument whether they are csv or txt, and
	                // are never plotted at once after reading.
	                HoboEventPlot plot = new HoboEventPlot(dataSet, filenames[x], null, 3, false);
	                plots.add(plot);
	                OSwingUtilities.displayThreadData("OPEN_TXT_FILE", Thread.currentThread(), MilebexFrame.logger);
	                frame.m_OSystem.writeLoggingMessage("Back from addPlot in OpenHoboFileWorker.run");
	              }
	              catch (Exception e)
	              {
	                frame.killProgress(true);
	                OSwingUtilities.printStackTrace(e, frame.m_OSystem);
	                String errMsg = null;
	                // The message names the file and, when the exception has one, adds its message
	                // on a new line.
	                errMsg = MessageFormat.format(frame.uimessageBundle.getString("could.not.open.0"),
	                                              new Object[] { filenames[x] });
	                if (e.getMessage() != null)
	                {
	                  errMsg += ".\n" + e.getMessage();
	                }
	                Object[] selectionValues = { frame.uimessageBundle.getString("ok") };
	                // A single OK button is offered, whatever the option type says.
	                JOptionPane.showOptionDialog(parentFrame, errMsg,
	                                             frame.uimessageBundle.getString("open.file.error") ,
	                                             JOptionPane.YES_NO_CANCEL_OPTION,
	                                             JOptionPane.ERROR_MESSAGE,
	                                             null,
	                                             selectionValues, selectionValues[0]);
	                frame.killProgress(true);
	                frame.setAllBlocked(false);
	                // Returning here drops the plots already read from earlier files of the
	                // selection, since they are only shown after the loop.
	                return;
	              }
	              break;
	            }

	            case 0:
	            {
	              // Serial data files are recognised by their extension anywhere in the
	              // lower-cased path and are refused without serial support.
	              String filePathFull = logFiles[x].getAbsolutePath().toLowerCase();
	              if ((filePathFull.indexOf(".dtf")>=0) || (filePathFull.indexOf(".dsec")>=0))
	              {
	                if (!MilebexFrame.ENABLE_SERIAL)
	                {
	                  frame.killProgress(true);
	                  String notSupported = 
	                          MessageFormat.format( frame.uimessageBundle.getString( "file.not.supported.by.0" ), 
	                                                new Object[] 
	                                                              {
	                                                                Milebex.getApplicationName()
	                                                              } );
	                  JOptionPane.showMessageDialog( parentFrame, 
	                                                 notSupported,
	                                                 frame.uimessageBundle.getString( "open.file.error" ),
	                                                 JOptionPane.ERROR_MESSAGE );				
	                  frame.killProgress( true );
	                  frame.setAllBlocked(false);
	                  return;
	                }
	              }

	              oIO = new OIO(frame.m_OSystem);
	              try
	              {
	                frame.m_OSystem.writeLoggingMessage("-> Reading file");
	                // Data files are read with the current units preference and set the frame's
	                // current logger.
	                frame.m_OLogger = oIO.read(logFiles[x], frame.getUnitsPreference());
	                if (frame.m_OLogger == null)
	                {
	                  frame.killProgress(true);
	                  String errMsg = MessageFormat.format(frame.uimessageBundle.getString("cldnt.open.0.ologger.null"),
	                                                       new Object[] { pathNames[x] });
	                  JOptionPane.showMessageDialog(parentFrame, errMsg,
	                                                frame.uimessageBundle.getString("open.file.error"),
	                                                JOptionPane.ERROR_MESSAGE);
	                  frame.setAllBlocked(false);
	                  return;
	                }
	              }
	              catch (Exception e)
	              {
	                // An exception whose message is "CANCELED" means the user stopped the read, so
	                // no error is shown; the run still ends.
	                if (!"CANCELED".equals(e.getMessage()))
	                {
	                  frame.killProgress(true);
	                  OSwingUtilities.printStackTrace(e, frame.m_OSystem);
	                  e.printStackTrace();
	                  String errMsg = MessageFormat.format(frame.uimessageBundle.getString("could.not.open.0.n.1"),
	                                                       new Object[]{pathNames[x], e.getMessage()});
	                  JOptionPane.showMessageDialog(parentFrame, errMsg,
	                                                frame.uimessageBundle.getString("open.file.error"),
	                                                JOptionPane.ERROR_MESSAGE);
	                }
	                frame.killProgress(true);
	                frame.setAllBlocked(false);
	                return;
	              }

	              // The reader also supplies the device, which becomes the frame's current device.
	              frame.m_ODevice = oIO.getDevice();
	              if (frame.m_ODevice == null)
	              {
	                frame.killProgress(true);
	                String errMsg = MessageFormat.format(frame.uimessageBundle.getString("cldnt.open.0.odevice.null"),
	                                                     new Object[] { pathNames[x] });
	                JOptionPane.showMessageDialog(parentFrame, errMsg, frame.uimessageBundle.getString("open.file.error"),
	                                              JOptionPane.ERROR_MESSAGE);
	                frame.setAllBlocked(false);
	                return;
	              }

	              ODataSet dataSet = frame.m_OLogger.getDataSet();

	              if (frame.m_PlotManager == null)
	              {
	                frame.m_OSystem.writeLoggingMessage("-> Creating plot manager");
	                frame.createPlotManager();
	              }
	              else
	              {
	                frame.m_OSystem.writeLoggingMessage("-> Reusing OLogger object");
	              }

	              if (dataSet != null)
	              {
	                // Whether the data is plotted at once after reading comes from the
	                // "auto_plot_on_open" preference.
	                final boolean displayAfterReading = parentFrame.getPreferences().getBoolean("auto_plot_on_open", false);
	                HoboEventPlot plot = new HoboEventPlot(dataSet, filenames[x], null, 0, displayAfterReading);
	                plots.add(plot);
	                OSwingUtilities.displayThreadData("OPEN_HOBO_FILE", Thread.currentThread(), MilebexFrame.logger);
	                frame.m_OSystem.writeLoggingMessage("Back from addPlot in OpenHoboFileWorker.run");

	              }
	              else
	              {
	                // A file with no data set gets a message but no plot, and the loop goes on
	                // with the next file.
	                frame.m_OSystem.writeLoggingMessage("Dataset is NULL");
	                JOptionPane.showMessageDialog(parentFrame,
	                                              frame.uimessageBundle.getString("dataset.is.null"),
	                                              frame.uimessageBundle.getString("err"),
	                                              JOptionPane.ERROR_MESSAGE);
	              }
	              break;
	            }
	          } // switch (fileType)

	          // Each file's progress is ended here, so the next file starts its own.
	          frame.killProgress(true);

	        } // END for (0..x)
	        if (append)
	        {
	          // For an append the collected plots become one merge command on the top plot, which
	          // makes it undoable.
	          AppendPlotControlBuilder phpcb    = new AppendPlotControlBuilder(plots);
	          String mergeName =  frame.commandNameBundle.getString("merge.series");

	          // Note that MilebexFrame is the parent!
	          MergeCropSeriesCommand  mcsCommand    = new MergeCropSeriesCommand(mergeName,parentFrame, 1);
	          mcsCommand.setPlotBuilder(phpcb);
	          mcsCommand.setAppending(append);

	          try
	          {
	            // A failed merge is only logged; the finally block still decides whether the
	            // command is kept.
	            mcsCommand.execute();
	          }
	          catch (Exception e)
	          {
	            frame.m_OSystem.writeLoggingMessage("Exception in AppendHoboFileWorker - " + e.getMessage());
	          }
	          finally
	          {
	            // Only a valid merge marks the top plot changed and goes onto its undo list.
	            if (mcsCommand.isValid())
	            {
	              frame.m_PlotManager.getTopMostPlot().setDirtyPlot(true);
	              frame.m_PlotManager.getTopMostPlot().getCommandManager().add(mcsCommand);
	            }
	          }
	        }
	        else
	        {
	          // Opened files become plots in one call and each path goes to the recent files list,
	          // including files whose data set was null.
	          frame.m_PlotManager.addPlotControl(plots, append, null, parentFrame);

	          for (int x=0; x < pathNames.length; x++)
	          {
	            frame.addRecentFile(pathNames[x]);
	          }
	        }
	      }
	      else
	      {
	        // A cancelled chooser shows the plot container again.
	        if (frame.m_PlotManager != null)
	        {
	          frame.m_PlotManager.setPlotContainerVisible(true);
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      // Any other failure is logged, and the progress and the block are released.
	      frame.m_OSystem.writeLoggingMessage("Exception in AppendHoboFileWorker - " + e.getMessage());
	      OSwingUtilities.printStackTrace(e, frame.m_OSystem);

	      frame.killProgress(true);
	      frame.setAllBlocked(false);
	      return;
	    }
	    // Reached after a normal run or a break; this frees the window.
	    frame.setAllBlocked(false);
	  }
	}

	/*********************************************************************
	 * Accessors read by the dialogs and the managers
	 *********************************************************************/

	public OnsetSystem getOnsetSystem()
	{
		return m_OSystem;
	}

	public Preferences getPreferences()
	{
		return m_UserPrefs;
	}

	public OLogger getOLogger()
	{
		return m_OLogger;
	}

	public ODevice getODevice()
	{
		return m_ODevice;
	}

	/* The points table of the plot in front */
	public JTable getPointsTable()
	{
		// Callers need an open plot: the top plot is read without a check.
		return m_PlotManager.getTopMostPlot().getTable();
	}

	/* The plot follows the points table when scrolling is on, as far across as the preference says */
	public boolean getAutoScrollingEnabled()
	{
		// Scrolling follows the table by default; the horizontal setting defaults to 1.
		return getPreferences().getBoolean("scroll", true);
	}

	public int getAutoHorizScrolling()
	{
		return getPreferences().getInt("auto_horiz_scrolling", 1);
	}

	public OPlotManager getPlotManager()
	{
		return m_PlotManager;
	}

	public ThreadGroup getThreadGroup()
	{
		return m_ThreadGroup;
	}

	public BeltarixManagerDialog getBeltarixManagerDialog()
	{
		return beltarixManagerDialog;
	}

	public JCheckBoxMenuItem getJMenuViewDetails()
	{
		return jMenuViewDetails;
	}

	public JCheckBoxMenuItem getJMenuViewPoints()
	{
		return jMenuViewPoints;
	}

	public JScrollPane getPlotScrollPane()
	{
		return plotScrollPane;
	}

	public int getInternalFrameCount()
	{
		// Counts all internal frames on the desktop, plots or not.
		return desktopPane.getAllFrames().length;
	}

	/**
	 * True when the user works in US units (the "us_units" preference).
	 */
	public boolean getUnitsPreference()
	{
		// A missing preference counts as US units.
		return getPreferences().getBoolean("us_units", true);
	}

	public String getCurrentSerialNumber()
	{
		// Without a device there is no serial number, so null is returned rather than an empty
		// string.
		if (m_ODevice == null)
		{
			return null;
		}
		return m_ODevice.getSerialNumber();
	}

	public int getToolCode()
	{
		return m_ToolCode;
	}

	public boolean getMarkedPointsState()
	{
		// These three states are read straight from the toggle buttons.
		return markPointsButton.isSelected();
	}

	public boolean getVerticalGridState()
	{
		return gridOnButton.isSelected();
	}

	public boolean getHorizontalGridState()
	{
		return gridHorizButton.isSelected();
	}

	public boolean isUndoRedoEnabled()
	{
		// Undo and redo are on by default, limited to 10 commands unless the unlimited preference
		// is set.
		return getPreferences().getBoolean("undo_redo_enabled", true);
	}

	public boolean isUndoRedoUnlimited()
	{
		return getPreferences().getBoolean("undo_redo_unlimited", false);
	}

	public int getUndoRedoSize()
	{
		return getPreferences().getInt("undo_redo_size", 10);
	}

	/**
	 * The folder of the application's own data (processors, tools, firmware) in the user's
	 * documents folder, made when missing.
	 */
	public static String getAppFolderPath(String folderName)
	{
		// The folder is <home>/<documents folder name>/<application name>/<folderName>.
		File folder = new File(System.getProperty("user.home") + File.separator + OSwingUtilities.getDocsDirectoryName()
				+ File.separator + Milebex.getApplicationName() + File.separator + folderName);
		if (!folder.exists())
		{
			// A failed mkdirs is ignored and the path is still returned; listing a missing folder
			// then gives null, which loadProcessors and loadTools treat as empty.
			folder.mkdirs();
		}
		return folder.getPath();
	}

	/**
	 * True on Mac OS X with a 1.4.2 virtual machine, which needs plots printed opaque.
	 */
	public static boolean isOSXAnd142()
	{
		// The Java version string is matched by prefix, so any 1.4.2 update counts.
		return OnsetSystem.isMacintosh() && System.getProperty("java.version").startsWith("1.4.2");
	}

	/**
	 * The picture of a device for its product id; shuttles, receivers and loggers each have one,
	 * in a large and a small size.
	 */
	public static ImageIcon getDeviceImage(int productID, String description, boolean large)
	{
		String name;
		// The description decides the picture; a null description counts as empty and shows the
		// logger picture.
		String desc = (description == null) ? "" : description.toLowerCase();
		if (desc.indexOf("shuttle") >= 0)
		{
			name = "shuttle";
		}
		else if (desc.indexOf("receiver") >= 0 || desc.indexOf("base") >= 0)
		{
			name = "receiver";
		}
		else
		{
			name = "logger";
		}
		// A description "Base Station" and large true give the file "device receiver large.png";
		// "shuttle" is checked first, so a description with both words shows the shuttle.
		URL url = ClassLoader.getSystemResource(IMAGE_DIR + "device " + name + (large ? " large" : " small") + ".png");
		if (url == null)
		{
			// The product id is used only in this log line.
			logger.debug("No image for device " + productID + " " + description);
			return new ImageIcon();
		}
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));
	}

	public static ImageIcon getDeviceImage(short productID, String description, boolean large)
	{
		// The short id is widened to int; the picture does not depend on it.
		return getDeviceImage((int) productID, description, large);
	}

	/**
	 * The static temperature the user entered for the channel type, asked for when none is known.
	 */
	public static float getStaticTemp(MilebexFrame frame, int channelType)
	{
		// A stored non-zero value is returned without asking; channel types outside 0 to 63 are
		// never cached and are asked for every time.
		if (channelType >= 0 && channelType < m_StaticTemps.length && m_StaticTemps[channelType] != 0f)
		{
			return m_StaticTemps[channelType];
		}
		// The dialog asks the user for the value and returns it as a number, cast to float here.
		StaticTempDialog dialog = new StaticTempDialog(frame, true, channelType);
		dialog.initComponents();
		float value = (float) dialog.showWindow();
		if (channelType >= 0 && channelType < m_StaticTemps.length)
		{
			m_StaticTemps[channelType] = value;
		}
		if (frame != null)
		{
			// The flag is set even when no frame is given to the dialog.
			frame.m_bStaticTempUsed = true;
		}
		return value;
	}

	/**
	 * A lab calibration needs a logger whose sensor cap is fitted; warns and returns false when
	 * there is no logger to calibrate.
	 */
	public static boolean checkSensorCapForLabCalibration(OLogger logger, Component parent)
	{
		if (logger == null)
		{
			// With no logger the user is told no device is selected and no calibration starts.
			JOptionPane.showMessageDialog(parent, uimessageBundle.getString("no.device.selected"),
					uimessageBundle.getString("err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Only OK counts as confirmed; Cancel or closing the dialog returns false.
		int answer = JOptionPane.showConfirmDialog(parent, uimessageBundle.getString("check.sensor.cap"),
				uimessageBundle.getString("lab.calibration"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		return answer == JOptionPane.OK_OPTION;
	}

	/*********************************************************************
	 * Help, browser and sound
	 *********************************************************************/

	/**
	 * Opens a page of the help in the browser. The page is looked for under the help folder of the
	 * installation; the identifier names the topic within the page.
	 */
	public static void showWebHelp(String helpWebPage, String cshIdentifier)
	{
		// The help folder comes from a system property, or else the Help folder under the working
		// directory.
		String helpDir = System.getProperty("hoboware.help.dir", System.getProperty("user.dir") + File.separator + "Help");
		File page = new File(helpDir + File.separator + helpWebPage);
		// toURI turns the file into a file: URL, escaping spaces in the path.
		String url = page.toURI().toString();
		if (cshIdentifier != null && cshIdentifier.length() > 0)
		{
			// A topic id is added as a fragment: page "guide/index.htm" with id "launch" ends in
			// "index.htm#launch".
			url = url + "#" + cshIdentifier;
		}
		logger.debug("Showing help page " + url);
		launchBrowser(url);
	}

	public static void showWebHelp(String helpWebPage)
	{
		showWebHelp(helpWebPage, null);
	}

	/**
	 * Opens the URL in the system's browser.
	 */
	public static void launchBrowser(String url)
	{
		try
		{
			// The Desktop API is used only where the platform supports browsing; elsewhere the URL
			// is only logged.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(url));
			}
			else
			{
				logger.error("No browser to open " + url);
			}
		}
		catch (Exception e)
		{
			// Errors, including a malformed URL, are only logged; the user sees nothing.
			logger.error("Could not open " + url + ": " + e.getMessage());
		}
	}

	/**
	 * Plays a short tone; the number gives the count of beeps.
	 */
	public static void playAudio(int beeps)
	{
		try
		{
			// 8000 samples a second, 8-bit signed, mono, little-endian.
			AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
			SourceDataLine line = AudioSystem.getSourceDataLine(format);
			line.open(format);
			line.start();
			byte[] tone = new byte[1200];
			byte[] pause = new byte[800];
			for (int i = 0; i < tone.length; i++)
			{
				// A sine with a period of 8 samples at 8000 Hz gives a 1000 Hz tone at amplitude
				// 60 of 127; 1200 samples last 0.15 s and the 800 silent samples 0.1 s.
				tone[i] = (byte) (Math.sin(2 * Math.PI * i / 8) * 60);
			}
			// Each beep is the tone followed by the pause; 0 beeps opens and closes the line
			// without sound.
			for (int n = 0; n < beeps; n++)
			{
				line.write(tone, 0, tone.length);
				line.write(pause, 0, pause.length);
			}
			line.drain();
			line.close();
		}
		catch (Exception e)
		{
			// Without audio output the toolkit beep is used once, whatever the count.
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/*********************************************************************
	 * Busy state, progress and status line
	 *********************************************************************/

	/**
	 * Shows the message on the status line with the busy bar, optionally with the wait cursor.
	 */
	public void showProgress(final String message, final boolean showWaitCursor)
	{
		// The status line, bar and cursor are changed on the event thread, so callers may come
		// from any thread.
		Runnable r = new Runnable()
		{
			public void run()
			{
				jLabelStatus.setText(message);
				// The bar runs indeterminate, as the length of the job is unknown.
				m_bar.setIndeterminate(true);
				m_bar.setVisible(true);
				if (showWaitCursor)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
			}
		};
		// From a worker thread this returns before the status line changes.
		runOnEventThread(r);
	}

	/**
	 * The same as showProgress, with the status dots running, for the long workers.
	 */
	public void showProgressWorker(String message)
	{
		showProgress(message, true);
		// The timer updates the status line every 500 ms until killProgress or setReadyNonThreaded
		// stops it.
		m_StatusTimer.start();
	}

	/**
	 * Takes the busy bar away again; the status line goes back to ready.
	 */
	public void killProgress(final boolean restoreCursor)
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				// The timer is stopped first so it cannot overwrite the ready text set below.
				m_StatusTimer.stop();
				m_bar.setIndeterminate(false);
				m_bar.setVisible(false);
				jLabelStatus.setText(uimessageBundle.getString("ready"));
				if (restoreCursor)
				{
					setCursor(Cursor.getDefaultCursor());
				}
			}
		};
		runOnEventThread(r);
	}

	/**
	 * Blocks (or frees) the whole window while a job runs: menus, toolbars and the plots take no
	 * input and the wait cursor shows.
	 */
	public void setAllBlocked(final boolean block)
	{
		// The flag changes at once on the caller's thread, while the components change on the
		// event thread.
		m_bBlockAll = block;
		Runnable r = new Runnable()
		{
			public void run()
			{
				jMenuBar.setEnabled(!block);
				for (int i = 0; i < jMenuBar.getMenuCount(); i++)
				{
					JMenu menu = jMenuBar.getMenu(i);
					// The debug and developer menus are left as they are, so their own toggled
					// state is kept.
					if (menu != null && menu != debugMenu && menu != jMenuDevTools)
					{
						menu.setEnabled(!block);
					}
				}
				// Enabling the toolbars ends with updateEnabledItems, which disables again what
				// needs a plot.
				setToolbarEnabled(deviceToolBar, !block);
				setToolbarEnabled(secondToolBar, !block);
				// A disabled desktop pane takes no input into the plots while a job runs.
				desktopPane.setEnabled(!block);
				setCursor(block ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
			}
		};
		runOnEventThread(r);
	}

	private void setToolbarEnabled(JToolBar bar, boolean enabled)
	{
		// Every toolbar component, separators included, is switched.
		for (int i = 0; i < bar.getComponentCount(); i++)
		{
			bar.getComponent(i).setEnabled(enabled);
		}
		if (enabled)
		{
			// Enabling is followed by recomputing the item states, so plot buttons stay off
			// without a plot.
			updateEnabledItems();
		}
	}

	/**
	 * Frees the window and sets the status line to ready, on the event thread.
	 */
	public void setReady()
	{
		// The work is queued on the event thread, so it is safe to call from a worker.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				setReadyNonThreaded();
			}
		});
	}

	public void setReadyNonThreaded()
	{
		// Touches components directly, so it is meant for the event thread; the constructor and
		// StatusDialogWorker call it as it is.
		m_bBlockAll = false;
		m_StatusTimer.stop();
		m_bar.setVisible(false);
		jLabelStatus.setText(uimessageBundle.getString("ready"));
		setCursor(Cursor.getDefaultCursor());
		updateEnabledItems();
	}

	public void updateStatusCallback(String status)
	{
		// The dots run up to ten and then start again.
		if (status.endsWith("..........."))
		{
			// Eleven trailing dots reset the text to what comes before the first dot:
			// "Reading..........." becomes "Reading", and the timer adds dots again from there.
			status = status.substring(0, status.indexOf('.'));
		}
		jLabelStatus.setText(status);
	}

	public void updateDeviceCallback(String deviceText)
	{
		// Marks that a device was chosen, which stops selectLogger from showing its list.
		m_bDeviceChosen = true;
		deviceLabel.setText(deviceText);
	}

	/**
	 * Shows the count of connected devices and enables the device items that need one.
	 */
	public void updateDeviceCount(int count)
	{
		m_DeviceCount = count;
		// No devices shows "no device selected" whatever device was chosen before.
		if (count <= 0)
		{
			deviceLabel.setText(uimessageBundle.getString("no.device.selected"));
		}
		else if (m_ODevice == null)
		{
			// With devices plugged but none chosen, the label shows the count; once a device is
			// chosen the label is left as it is.
			deviceLabel.setText(MessageFormat.format(uimessageBundle.getString("0.devices.connected"), new Object[] { Integer.valueOf(count) }));
		}
		updateEnabledItems();
	}

	/**
	 * The receiver icon on the status line shows whether a wireless receiver is plugged in.
	 */
	public void setReceiverIconStatus(Boolean present)
	{
		// The icon and tool tip are set on every call, and visibility follows the value passed.
		receiverLabel.setIcon(loadIcon("receiver.png"));
		receiverLabel.setToolTipText(uimessageBundle.getString("receiver.connected"));
		receiverLabel.setVisible(present.booleanValue());
	}

	/**
	 * Called by the system when a device was plugged in or out; the work is done on a thread of its
	 * own since it may close dialogs and wait.
	 */
	public void devicesHaveChanged(String serialNumber, boolean added, int deviceCount)
	{
		// Each notification gets its own thread in the frame's group.
		Thread t = new Thread(m_ThreadGroup, new DevicesChangedRunnable(this, serialNumber, added, deviceCount));
		t.start();
	}

	/**
	 * When a device was plugged in and the frame is free, does the default action chosen in the
	 * Device menu.
	 */
	public void defaultActionOnPlug(boolean added)
	{
		// Nothing happens on an unplug, while the window is blocked or while a status dialog runs.
		if (!added || m_bBlockAll || m_bDuringStatus)
		{
			return;
		}
		// The action is read when the device is plugged, so a change in the menu applies to the
		// next plug.
		final int action = getPreferences().getInt("default_action_on_plug", DEFAULT_ACTION_NONE);
		if (action == DEFAULT_ACTION_NONE)
		{
			return;
		}
		// The action runs later on the event thread, as if its toolbar button had been pressed.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The synthetic event has the frame as its source and "plug" as its command.
				ActionEvent e = new ActionEvent(MilebexFrame.this, ActionEvent.ACTION_PERFORMED, "plug");
				if (action == DEFAULT_ACTION_LAUNCH)
				{
					jButtonLaunchActionPerformed(e);
				}
				else if (action == DEFAULT_ACTION_READOUT)
				{
					jButtonReadoutActionPerformed(e);
				}
				else if (action == DEFAULT_ACTION_STATUS)
				{
					jButtonStatusActionPerformed(e);
				}
			}
		});
	}

	public void updateDefaultActionPref(int action)
	{
		// The preference is saved first, then the radio items follow it.
		getPreferences().putInt("default_action_on_plug", action);
		selectDefaultActionItem(action);
	}

	private void selectDefaultActionItem(int action)
	{
		// Exactly one item matches a known action; an unknown value leaves all four unselected.
		defaultNoneMenuItem.setSelected(action == DEFAULT_ACTION_NONE);
		defaultLaunchMenuItem.setSelected(action == DEFAULT_ACTION_LAUNCH);
		defaultReadoutMenuItem.setSelected(action == DEFAULT_ACTION_READOUT);
		defaultStatusMenuItem.setSelected(action == DEFAULT_ACTION_STATUS);
	}

	/**
	 * USB logging goes to the open debug console, if there is one.
	 */
	public void writeToConsole(String message)
	{
		// Console output is queued on the event thread so USB threads never touch the console
		// directly; nothing is written while it is closed.
		if (m_DebugConsole != null && m_DebugConsole.isVisible())
		{
			SwingUtilities.invokeLater(new ConsoleAppendTask(m_DebugConsole, message));
		}
	}

	private void runOnEventThread(Runnable r)
	{
		// On the event thread the work runs at once; from any other thread it is queued and runs
		// later.
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}

	/*********************************************************************
	 * Menu and toolbar states
	 *********************************************************************/

	private boolean hasPlots()
	{
		// A plot manager with no plots counts as no plots.
		return m_PlotManager != null && m_PlotManager.getNumberOfPlots() > 0;
	}

	public void setEditMenuState()
	{
		boolean plots = hasPlots();
		// Undo and redo follow the top plot's command manager; every other edit item only needs a
		// plot.
		CommandManager cm = plots ? m_PlotManager.getTopMostPlot().getCommandManager() : null;
		undoMenuItem.setEnabled(cm != null && cm.isUndoEnabled());
		redoMenuItem.setEnabled(cm != null && cm.isRedoEnabled());
		copyPlotMenuItem.setEnabled(plots);
		pasteSeriesMenuItem.setEnabled(plots);
		addLabelMenuItem.setEnabled(plots);
		filterSeriesMenuItem.setEnabled(plots);
		removeItemMenuItem.setEnabled(plots);
		sendToBackMenuItem.setEnabled(plots);
		deselectAllMenuItem.setEnabled(plots);
		removeCrosshairMenuItem.setEnabled(plots);
		plotFormatMenuItem.setEnabled(plots);
		convertMenuItem.setEnabled(plots);
	}

	public void setViewMenuState()
	{
		boolean plots = hasPlots();
		jMenuViewDetails.setEnabled(plots);
		jMenuViewPoints.setEnabled(plots);
		jMenuViewGrid.setEnabled(plots);
		showLegendMenuItem.setEnabled(plots);
		showTitleMenuItem.setEnabled(plots);
		// Removing statistics also needs a statistics pane to be showing.
		removeStatsMenuItem.setEnabled(plots && m_PlotManager.isShowingStatsPane());
		if (plots)
		{
			jMenuViewDetails.setSelected(m_PlotManager.getTopMostPlot().getShowDetails());
			jMenuViewPoints.setSelected(m_PlotManager.getTopMostPlot().getShowPoints());
			// The grid item is checked only when both grid buttons are on.
			jMenuViewGrid.setSelected(gridOnButton.isSelected() && gridHorizButton.isSelected());
		}
	}

	public void setWindowMenuState()
	{
		boolean plots = hasPlots();
		tabbedMenuItem.setEnabled(plots);
		tileHorizMenuItem.setEnabled(plots);
		tileVertMenuItem.setEnabled(plots);
	}

	/**
	 * Frees the device buttons while nothing runs, and shows the plot items when a plot is open.
	 */
	public void updateEnabledItems()
	{
		// The device buttons depend only on whether the window is blocked, not on a device being
		// chosen.
		launchButton.setEnabled(!m_bBlockAll);
		readoutButton.setEnabled(!m_bBlockAll);
		statusButton.setEnabled(!m_bBlockAll);
		stopButton.setEnabled(!m_bBlockAll);
		stopLoggingMenuItem.setEnabled(!m_bBlockAll);
		// The plot buttons and items are then recomputed from whether any plot exists.
		setPlotsAvailable(hasPlots());
	}

	/**
	 * The firmware items need a device that can take an update.
	 */
	public void updateFWEnabledItems()
	{
		// The firmware items need a connected device count above 0.
		boolean device = m_DeviceCount > 0;
		updateFirmwareMenuItem.setEnabled(device);
		forceOffloadUSBMenuItem.setEnabled(device);
		shuttleFirmwareMenuItem.setEnabled(device);
	}

	public void jMenuLoggerActionSelected(MenuEvent e)
	{
		updateFWEnabledItems();
		// The relay menu needs a logger that has relays.
		jMenuRelay.setEnabled(m_OLogger != null && m_OLogger.hasRelays());
		manageShuttleMenuItem.setEnabled(m_DeviceCount > 0);
		// The alarms item is only for an OLoggerUF769 and the sensor configurator only for an
		// OLoggerOSER.
		alarmsMenuItem.setEnabled(m_OLogger instanceof RalreVan.OLoggerUF769);
		configuratorMenuItem.setEnabled(m_OLogger instanceof RalreVan.OLoggerOSER);
	}

	/**
	 * The relay items show the relay's state as the logger reports it.
	 */
	public void jMenuRelaySelected(MenuEvent e)
	{
		if (m_OLogger == null)
		{
			return;
		}
		// The relay state is asked from the logger each time the menu opens.
		defaultRelayNormallyOpen = m_OLogger.isDefaultRelayNormallyOpen();
		// Any non-zero answer counts as activated, so the item offers to deactivate.
		relayActivated = m_OLogger.writeGetCurrentRelayStateCommand() != 0;
		// Once set here the flag stays true, so the relay off item stays enabled afterwards.
		relayOpenedHere = true;
		relayStateMenuItem.setText(uimessageBundle.getString(relayActivated ? "relay.deactivate" : "relay.activate"));
		relayOffMenuItem.setEnabled(relayOpenedHere);
	}

	/**
	 * Shows the plot items only while a plot is open.
	 */
	public void setPlotsAvailable(boolean available)
	{
		// The plot label follows availability alone, while the buttons also need the window free.
		jPlotLabel.setEnabled(available);
		javax.swing.AbstractButton[] buttons = { saveButton, printButton, excelButton, undoButton, redoButton, undoTypeButton,
				redoTypeButton, zoomInButton, zoomOutButton, revertButton, selectToolButton, areaToolButton,
				crossToolToggleButton, handToolButton, toggleButtonD, gridOnButton, gridHorizButton, markPointsButton,
				plotFormatButton, convertButton, deletePlotButton, tabbedButton, tileHorizButton, tileVertButton,
				actionButton, crossButton };
		for (int i = 0; i < buttons.length; i++)
		{
			// A button is enabled only when a plot is open and the window is not blocked.
			buttons[i].setEnabled(available && !m_bBlockAll);
		}
		closeMenuItem.setEnabled(available);
		closeAllMenuItem.setEnabled(available);
		savePlotMenuItem.setEnabled(available);
		exportExcelMenuItem.setEnabled(available);
		exportDetailsMenuItem.setEnabled(available);
		printPreviewMenuItem.setEnabled(available);
		printMenuItem.setEnabled(available);
		printDetailsMenuItem.setEnabled(available);
		printPointsMenuItem.setEnabled(available);
		// With a top plot, undo and redo are then set from its command manager, overriding the
		// value set in the loop.
		if (available && m_PlotManager != null && m_PlotManager.getTopMostPlot() != null)
		{
			CommandManager cm = m_PlotManager.getTopMostPlot().getCommandManager();
			undoButton.setEnabled(cm != null && cm.isUndoEnabled());
			redoButton.setEnabled(cm != null && cm.isRedoEnabled());
		}
	}

	/**
	 * The button, list button and menu item are switched together so they never disagree.
	 */
	public void setUndoEnabled(boolean enabled)
	{
		undoButton.setEnabled(enabled);
		undoTypeButton.setEnabled(enabled);
		undoMenuItem.setEnabled(enabled);
	}

	public void setRedoEnabled(boolean enabled)
	{
		redoButton.setEnabled(enabled);
		redoTypeButton.setEnabled(enabled);
		redoMenuItem.setEnabled(enabled);
	}

	/**
	 * Sets undo and redo from the command manager of the top plot; with no plot both are off.
	 */
	public void refreshUndoRedoControls(boolean forceOff)
	{
		// Both are switched off when forced, when there is no plot or when the top plot has no
		// command manager.
		if (forceOff || !hasPlots() || m_PlotManager.getTopMostPlot().getCommandManager() == null)
		{
			setUndoEnabled(false);
			setRedoEnabled(false);
			return;
		}
		CommandManager cm = m_PlotManager.getTopMostPlot().getCommandManager();
		setUndoEnabled(cm.isUndoEnabled());
		setRedoEnabled(cm.isRedoEnabled());
	}

	public void setGridButtonVert(boolean selected)
	{
		gridOnButton.setSelected(selected);
	}

	public void setGridButtonHoriz(boolean selected)
	{
		gridHorizButton.setSelected(selected);
	}

	/**
	 * Setting a grid button also updates the grid item, which is checked only while both grids are
	 * on.
	 */
	public void setJToggleGridVert(boolean selected)
	{
		gridOnButton.setSelected(selected);
		jMenuViewGrid.setSelected(gridOnButton.isSelected() && gridHorizButton.isSelected());
	}

	public void setJToggleGridHoriz(boolean selected)
	{
		gridHorizButton.setSelected(selected);
		jMenuViewGrid.setSelected(gridOnButton.isSelected() && gridHorizButton.isSelected());
	}

	public void setJToggleMarkPoints(boolean selected)
	{
		markPointsButton.setSelected(selected);
	}

	public void setMarkPointsButton(boolean selected)
	{
		markPointsButton.setSelected(selected);
	}

	/**
	 * Makes the tool current for every plot and selects its toolbar button.
	 */
	public void selectPlotTool(int tool)
	{
		// The tool code is stored before the buttons and plots follow it.
		m_ToolCode = tool;
		selectToolButton.setSelected(tool == TOOL_ARROW);
		areaToolButton.setSelected(tool == TOOL_STATS);
		crossToolToggleButton.setSelected(tool == TOOL_CROSS);
		handToolButton.setSelected(tool == TOOL_HAND);
		toggleButtonD.setSelected(tool == TOOL_ZOOM);
		// The tool is set on every open plot, not only the top one.
		if (m_PlotManager != null)
		{
			ArrayList plots = m_PlotManager.getPlots();
			for (int i = 0; i < plots.size(); i++)
			{
				// the tool numbers of handleKeyEvent: 0 zoom, 1 hand, 2 crosshair, 3 select, 5 stats
				((PlotControl) plots.get(i)).SetPlotTool(tool == TOOL_ZOOM ? 0 : tool == TOOL_HAND ? 1 : tool == TOOL_CROSS ? 2 : tool == TOOL_STATS ? 5 : 3);
			}
		}
	}

	/**
	 * The toolbar units button shows the units in use; the setup assistant sets them.
	 */
	public void setUnitIconExternally(boolean usUnits)
	{
		// Only the icon and the radio items change; the units preference itself is set by the
		// callers.
		unitsButton.setIcon(loadIcon(usUnits ? "us units.png" : "si units.png"));
		usUnitsMenuItem.setSelected(usUnits);
		siUnitsMenuItem.setSelected(!usUnits);
	}

	/*********************************************************************
	 * Plots and files
	 *********************************************************************/

	/**
	 * Makes the plot manager on first use; it lays the plots out on the desktop pane.
	 */
	public void createPlotManager()
	{
		// Safe to call often: a manager is made only once and reused.
		if (m_PlotManager == null)
		{
			m_PlotManager = new OPlotManager(this, plotScrollPane, desktopPane);
			// the plots open in tabs until the user picks another layout
			m_PlotManager.setPlotConfiguration(OPlotManager.TABBED);
		}
	}

	/**
	 * Opens a data file (type 0), a project (4) or a text file (3) given by its path.
	 */
	public void openHoboFile(String path, int fileType)
	{
		// The file opens on a thread of the frame's group, without a chooser and never appended.
		Thread t = new Thread(m_ThreadGroup, new AppendHoboFileWorker(this, this, path, fileType, false, null));
		t.start();
	}

	/**
	 * Opens the file named on the command line or handed over by the system.
	 */
	public void handleOpenFilePC(String fileName, int fileType)
	{
		// The name is logged before the file is opened like any other path.
		m_OSystem.writeLoggingMessage("Opening file from the system: " + fileName);
		openHoboFile(fileName, fileType);
	}

	private void openFiles(int fileType, boolean append, String titleKey)
	{
		// No path means the worker shows a file chooser first.
		Thread t = new Thread(m_ThreadGroup, new AppendHoboFileWorker(this, this, null, fileType, append, titleKey));
		t.start();
	}

	/**
	 * Keeps the list of recent files in the preferences, newest first, without doubles.
	 */
	public void addRecentFile(String path)
	{
		// With [a, b, c] stored, adding b gives [b, a, c]; adding a ninth new path drops the
		// oldest.
		ArrayList files = getRecentFiles();
		files.remove(path);
		files.add(0, path);
		// The list is trimmed from the end so the newest eight stay.
		while (files.size() > MAX_RECENT_FILES)
		{
			files.remove(files.size() - 1);
		}
		// Keys beyond the list are removed, so no stale entry survives a shorter list.
		for (int i = 0; i < MAX_RECENT_FILES; i++)
		{
			if (i < files.size())
			{
				getPreferences().put("recent_file_" + i, (String) files.get(i));
			}
			else
			{
				getPreferences().remove("recent_file_" + i);
			}
		}
	}

	private ArrayList getRecentFiles()
	{
		ArrayList files = new ArrayList();
		for (int i = 0; i < MAX_RECENT_FILES; i++)
		{
			// Missing or empty keys are skipped, so gaps in the stored keys close up.
			String path = getPreferences().get("recent_file_" + i, null);
			if (path != null && path.length() > 0)
			{
				files.add(path);
			}
		}
		return files;
	}

	/**
	 * Fills the recent files menu each time it opens; files that are gone are left out.
	 */
	public void fillRecentFilesMenu()
	{
		// The menu is rebuilt from the preferences every time it is filled.
		jMenuRecentFiles.removeAll();
		ArrayList files = getRecentFiles();
		for (int i = 0; i < files.size(); i++)
		{
			String path = (String) files.get(i);
			// A recent file that no longer exists is left out of the menu but kept in the
			// preferences.
			if (!new File(path).exists())
			{
				continue;
			}
			JMenuItem item = new JMenuItem(path);
			item.addActionListener(new HoboFileOpenListener(this, path));
			jMenuRecentFiles.add(item);
		}
		// The separator and the clear item are added back after every rebuild.
		jMenuRecentFiles.addSeparator();
		jMenuRecentFiles.add(clearRecentMenuItem);
		// The clear item counts stored paths, including those left out because the file is gone.
		clearRecentMenuItem.setEnabled(files.size() > 0);
	}

	public String getRecentFileAt(int index)
	{
		ArrayList files = getRecentFiles();
		// An index past the end gives null.
		return (index < files.size()) ? (String) files.get(index) : null;
	}

	/**
	 * Remembers the folder of the plot in front, so the file dialogs open there.
	 */
	public void setCurrentDirectory(String path, boolean isDirectory)
	{
		// For a file path the parent folder is used.
		File dir = isDirectory ? new File(path) : new File(path).getParentFile();
		if (dir != null && dir.isDirectory())
		{
			// The folder is stored with a trailing separator, as the file-open worker stores it.
			getPreferences().put("data_directory", dir.getPath() + File.separator);
		}
	}

	/**
	 * Counts the plots read out but not saved, for their "untitled" names.
	 */
	public void setNumberOfUntitledPlots()
	{
		// Called once per new untitled plot; the count is not reset.
		m_NumberOfUntitledPlots++;
	}

	public int getNumberOfUntitledPlots()
	{
		return m_NumberOfUntitledPlots;
	}

	/**
	 * A readout not saved yet can be saved from the File menu.
	 */
	public void setSaveHoboFileEnabled(boolean enabled)
	{
		// The item is enabled by the caller when an unsaved readout exists.
		saveDatafileMenuItem.setEnabled(enabled);
	}

	public void clearRecentFiles()
	{
		// All eight keys are removed, then the menu is emptied; it is filled again the next time
		// it opens.
		for (int i = 0; i < MAX_RECENT_FILES; i++)
		{
			getPreferences().remove("recent_file_" + i);
		}
		jMenuRecentFiles.removeAll();
	}

	/**
	 * Asks to save a changed plot before it is closed; returns true when the user cancelled.
	 */
	public boolean saveHoboFileIfNeeded(boolean onExit)
	{
		if (!hasPlots())
		{
			return false;
		}
		// Only the top plot is checked; closeAllPlotsAndSaveState asks again as each plot comes to
		// the top.
		PlotControl plot = m_PlotManager.getTopMostPlot();
		if (!plot.isDirtyPlot())
		{
			return false;
		}
		int answer = JOptionPane.showConfirmDialog(this,
				MessageFormat.format(uimessageBundle.getString("save.changes.to.0"), new Object[] { plot.getPlotTitle() }),
				Milebex.getApplicationName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Cancel or closing the dialog returns true, which stops the close.
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
		{
			return true;
		}
		// Yes saves the plot as a project; No closes without saving; both return false.
		if (answer == JOptionPane.YES_OPTION)
		{
			m_PlotManager.saveTopPlotToXML();
		}
		return false;
	}

	public boolean saveHoboFileIfNeededWindows(boolean onExit)
	{
		// Does the same as saveHoboFileIfNeeded on every system.
		return saveHoboFileIfNeeded(onExit);
	}

	/**
	 * Lets the user pick the folder the export goes to; null when cancelled.
	 */
	public String chooseExportDirectory(String currentDirectory)
	{
		JFileChooser chooser = new JFileChooser(currentDirectory);
		chooser.setDialogTitle(uimessageBundle.getString("choose.export.folder"));
		// Only folders can be picked.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}
		String dir = chooser.getSelectedFile().getPath();
		// The chosen folder is stored with a trailing separator, but returned without one.
		getPreferences().put("xls_directory", dir + File.separator);
		return dir;
	}

	/**
	 * Sets the units of the plot's series (events left out), in the order the conversion dialog
	 * lists them; the units command calls it, and again with the old units to undo.
	 */
	public void changeUnits(PlotControl plotControl, int[] units)
	{
		// The units are given in the order of the view's panes.
		LGView view = plotControl.plotViewState.view;
		ArrayList panes = view.getPanes();
		ArrayList seriesList = view.GetSeriesGroup().getAllSeries();
		int n = 0;
		// Only series that are not events use up a unit: with panes [A, event E, B] and units [u0,
		// u1], A gets u0 and B gets u1; extra panes beyond the array are left as they are.
		for (int i = 0; i < panes.size() && n < units.length; i++)
		{
			if (panes.get(i) instanceof LGSeries && !((LGSeries) panes.get(i)).m_HOBOseries.getEvent())
			{
				m_PlotManager.changeUnitsInSeries((LGSeries) panes.get(i), units[n++], view, seriesList);
			}
		}
		// The plot is marked changed even if no series took new units.
		plotControl.setDirtyPlot(true);
	}

	/**
	 * Plots the sensors chosen in the query builder; the query runs in a worker.
	 */
	void plotQuerySensors(List sensors, TemporalFilter filter)
	{
		// The progress panel covers the frame while the sensors are queried.
		ProgressPanel.getInstance().start(this, uimessageBundle.getString("querying.database"));
		new SensorPlotWorker(this, sensors, filter).execute();
	}

	/**
	 * The page format used for printing, chosen by the user; false when cancelled.
	 */
	public boolean pageSetup()
	{
		// The printer job is set up on this thread if the background setup has not done it yet.
		if (m_PrinterJob == null)
		{
			new PrinterSetupRunnable(this).run();
		}
		PageFormat format = m_PrinterJob.pageDialog(m_PageFormat);
		// pageDialog returns the same PageFormat object when the user cancels, so an identical
		// object means nothing changed.
		if (format == m_PageFormat)
		{
			return false;
		}
		m_PageFormat = format;
		return true;
	}

	/**
	 * Prints the top plot on a thread of its own.
	 */
	public void printPlot()
	{
		if (!hasPlots())
		{
			return;
		}
		// The printer job must exist before printing, so setup runs here if it has not yet.
		if (m_PrinterJob == null)
		{
			new PrinterSetupRunnable(this).run();
		}
		// The window is blocked before the print thread starts.
		setAllBlocked(true);
		new Thread(m_ThreadGroup, new PlotPrintRunnable(this, m_PlotManager.getTopMostPlot())).start();
	}

	/**
	 * Prints the points table of the top plot.
	 */
	public void printPoints()
	{
		// The plot manager supplies the table to print; null means there is nothing to print.
		Component table = m_PlotManager.getPlotToPrint(1);
		if (table != null)
		{
			OPrintUtilities.printComponent(table, m_PageFormat);
		}
	}

	/*********************************************************************
	 * Devices and loggers
	 *********************************************************************/

	/* Modes of the device selection dialog */
	static final int SELECT_MODE_NONE = -1;
	/**
	 * The mode tells deviceSelectedCallback what to do once a device is chosen; the negative modes
	 * are not handled there.
	 */
	static final int SELECT_MODE_LAUNCH = 0;
	static final int SELECT_MODE_READOUT = 1;
	static final int SELECT_MODE_STATUS = 2;
	static final int SELECT_MODE_STOP = 3;
	static final int SELECT_MODE_EEPROM = 4;
	static final int SELECT_MODE_SHUTTLE = 6;
	static final int SELECT_MODE_FORCE_OFFLOAD = -2;
	static final int SELECT_MODE_FIRMWARE = -3;
	static final int SELECT_MODE_UX_FIRMWARE = -4;

	/* Ports the device dialog lists, as stored under "devicetype_sel" (3 lists both) */
	static final int DEVICE_TYPE_USB = 1;
	/**
	 * Stored in "devicetype_sel"; jMenuItemUsbActionPerformed and jMenuItemSerActionPerformed
	 * write these values.
	 */
	static final int DEVICE_TYPE_SERIAL = 2;

	/**
	 * Lets the user choose a device; the dialog calls back with the chosen mode.
	 */
	public void selectLogger(int mode)
	{
		// The dialog is built before the flag is cleared, and initComponents below may choose a
		// single device by itself.
		SelectDeviceDialog2 dialog = new SelectDeviceDialog2(this, mode, true);
		m_bDeviceChosen = false;
		try
		{
			dialog.initComponents();
		}
		catch (Exception e)
		{
			// No device (or no shuttle) is connected: the dialog is not shown.
			m_OSystem.writeLoggingMessage("No device to select: " + e.getMessage());
			// Without a device the dialog is thrown away; an OException's own message is shown,
			// otherwise the generic one.
			dialog.dispose();
			updateDeviceCallback(uimessageBundle.getString("no.device.selected"));
			JOptionPane.showMessageDialog(this, (e instanceof RalreVan.OException) ? e.getMessage() : uimessageBundle.getString("no.device.selected"),
					Milebex.getApplicationName(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// A single device is chosen while the dialog is built; the list is shown only otherwise.
		if (!m_bDeviceChosen)
		{
			dialog.showWindow(false);
		}
	}

	/**
	 * Makes the chosen device the current one and builds its logger. Returns true when the logger
	 * did not answer and needs a reset.
	 */
	public boolean setDeviceAndLogger(ODevice device)
	{
		// The device is set even when building its logger fails.
		m_ODevice = device;
		try
		{
			// The system builds the logger that matches the device.
			m_OLogger = m_OSystem.createLoggerInstance(device, null);
		}
		catch (Exception e)
		{
			OSwingUtilities.printStackTrace(e, m_OSystem);
			m_OLogger = null;
			return true;
		}
		// Callers treat true as failure and return without going on.
		return m_OLogger == null;
	}

	/**
	 * A reset is only worth trying while the device is still plugged in.
	 */
	public boolean testVariousConditions()
	{
		// True only while a device is chosen and at least one is still connected.
		return m_ODevice != null && m_OSystem.getDeviceCount() > 0;
	}

	/**
	 * The device dialog has set the device and logger: go on with what it was opened for.
	 */
	public void deviceSelectedCallback(int mode)
	{
		// Without a logger nothing happens, whatever the mode.
		if (m_OLogger == null)
		{
			return;
		}
		// A shuttle's launch and readout go through the shuttle dialog instead of the usual
		// dialogs.
		if (m_OLogger instanceof OShuttle && (mode == SELECT_MODE_LAUNCH || mode == SELECT_MODE_READOUT))
		{
			showShuttleDialog(mode);
			return;
		}
		// Stop uses the readout dialog with the stop flag set.
		switch (mode)
		{
			case SELECT_MODE_LAUNCH:
				showLaunchDialog();
				break;
			case SELECT_MODE_READOUT:
				showReadoutDialog(false);
				break;
			case SELECT_MODE_STATUS:
				showStatusDialog();
				break;
			case SELECT_MODE_STOP:
				showReadoutDialog(true);
				break;
			case SELECT_MODE_SHUTTLE:
				showShuttleDialog(mode);
				break;
			// Other modes do nothing here.
			default:
				break;
		}
	}

	private void showLaunchDialog()
	{
		// The window is blocked only while the factory builds the dialog, and freed before the
		// dialog is shown.
		setAllBlocked(true);
		LaunchDialog dialog = DialogFactory.createLaunchDialog(this, m_OLogger, true);
		setAllBlocked(false);
		if (dialog != null)
		{
			dialog.showWindow(false);
		}
	}

	private void showReadoutDialog(boolean stopLogger)
	{
		// The two false flags mark an ordinary readout, not a forced one.
		ReadoutDialog dialog = new ReadoutDialog(this, true, stopLogger, false);
		dialog.initComponents();
		dialog.showWindow(false);
	}

	private void showStatusDialog()
	{
		// The flag keeps default plug actions away while the status dialog runs.
		m_bDuringStatus = true;
		StatusDialog dialog = DialogFactory.createStatusDialog(this, m_OLogger, true);
		if (dialog == null)
		{
			m_bDuringStatus = false;
			return;
		}
		// The worker runs on this thread, not on a thread of its own.
		new StatusDialogWorker(this, dialog).run();
	}

	/**
	 * Opens the shuttle dialog for the current shuttle; for a launch or a readout its button is
	 * pressed as soon as the dialog is ready. A device that is no shuttle gets the program's message.
	 */
	public void showShuttleDialog(int mode)
	{
		// Any logger that is not a shuttle gets the "no shuttles attached" message.
		if (!(m_OLogger instanceof OShuttle))
		{
			JOptionPane.showMessageDialog(this, RalreVan.OMessageLibrary.getMessage(RalreVan.OMessageLibrary.NO_SHUTTLES_ATTACHED),
					Milebex.getApplicationName(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The dialog's components are built before the click threads start.
		OpShuttleConfigDialog dialog = new OpShuttleConfigDialog(this, uimessageBundle.getString("manage.shuttle"), true);
		dialog.initComponents();
		// The click threads are started before showWindow so they can press the dialog's button
		// once it is ready.
		if (mode == SELECT_MODE_LAUNCH)
		{
			new Thread(m_ThreadGroup, new LaunchClickTask(this, dialog)).start();
		}
		else if (mode == SELECT_MODE_READOUT)
		{
			new Thread(m_ThreadGroup, new ReadoutClickTask(this, dialog)).start();
		}
		dialog.showWindow(false);
	}

	public void showEEPROMDialog(ODevice device)
	{
		// Nothing is shown when the logger cannot be built.
		if (setDeviceAndLogger(device))
		{
			return;
		}
		ODialog dialog;
		// The dialog is chosen by the EEPROM's class; any other EEPROM gets the general dialog.
		if (m_OLogger.getEEPROM() instanceof RalreVan.OEEPROMSteinhart)
		{
			dialog = new EEPROMSteinhartDialog(this, m_OLogger, true);
		}
		else if (m_OLogger.getEEPROM() instanceof RalreVan.OEEPROM_U24)
		{
			dialog = new EEPROMU24Dialog(this, m_OLogger, true);
		}
		else
		{
			dialog = new EEPROMDialog(this, m_OLogger, true);
		}
		dialog.showWindow(false);
	}

	/**
	 * Reads out a USB logger that will not answer normally.
	 */
	public void forceOffloadUSBLogger(ODevice device)
	{
		// Only the device is set; no logger is built for a forced offload, and the readout
		// dialog's last flag marks it as forced.
		m_ODevice = device;
		ReadoutDialog dialog = new ReadoutDialog(this, true, false, true);
		dialog.initComponents();
		dialog.showWindow(false);
	}

	/**
	 * Updates the firmware of a USB logger from a file the user picks.
	 */
	public void updateUSBFirmware(ODevice device)
	{
		// The logger is built first; if that fails, no updater is shown.
		if (setDeviceAndLogger(device))
		{
			return;
		}
		// The updater gets the logger and its device description to choose matching firmware.
		UXFirmwareUpdater updater = new UXFirmwareUpdater(this, this, m_OLogger, m_OLogger.getDevice().getDescription());
		updater.setLocationRelativeTo(this);
		updater.setVisible(true);
		updateFirmwareFromUpdater(updater);
	}

	/**
	 * Updates the firmware of a UX logger; automatic updates take the newest file without asking.
	 */
	public void updateUSBUXFirmware(ODevice device, boolean automatic, int mode)
	{
		// The current logger is reused when the same device object is already chosen; any other
		// device builds a new one.
		if (m_OLogger == null || m_ODevice != device)
		{
			if (setDeviceAndLogger(device))
			{
				return;
			}
		}
		UXFirmwareUpdater updater = new UXFirmwareUpdater(this, this, m_OLogger, m_OLogger.getDevice().getDescription());
		// An automatic update starts with the continue button already selected.
		updater.setContinueButtonSelected(automatic);
		updater.setLocationRelativeTo(this);
		updater.setVisible(true);
		updateFirmwareFromUpdater(updater);
	}

	/**
	 * Hands the firmware file chosen in the updater to the logger's firmware code and shows its
	 * progress until it ends; a file the updater found invalid for a UX logger is refused with its reason.
	 */
	private void updateFirmwareFromUpdater(UXFirmwareUpdater updater)
	{
		// A cancelled updater, or one where the continue button was not selected, ends here
		// without a message.
		if (updater.isM_bCanceled() || !updater.isContinueButtonSelected())
		{
			return;
		}
		// For this logger class the updater's own check decides, and its reason is shown when the
		// file is refused.
		if (m_OLogger instanceof RalreVan.OLoggerUSBPhoenix && !updater.isValidUpdate())
		{
			JOptionPane.showMessageDialog(this, updater.getFailureReason(), uimessageBundle.getString("update.firmware"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The progress dialog shows the chosen file while the update runs.
		ProgressDialog progress = new ProgressDialog(this, uimessageBundle.getString("update.firmware"), true, false);
		progress.initComponents();
		progress.setDescription(updater.getSelectedFilePath());
		// Loggers other than these two classes leave this false and get the failure message.
		boolean started = false;
		try
		{
			if (m_OLogger instanceof RalreVan.OLoggerUSBPhoenix)
			{
				started = ((RalreVan.OLoggerUSBPhoenix) m_OLogger).updateFirmware(progress.getOMessenger(), updater.getSelectedFilePath());
			}
			else if (m_OLogger instanceof OShuttle)
			{
				// Shuttles take the whole firmware file as bytes, read here at once.
				started = ((OShuttle) m_OLogger).updateFirmware(progress.getOMessenger(),
						java.nio.file.Files.readAllBytes(new File(updater.getSelectedFilePath()).toPath()));
			}
		}
		catch (java.io.IOException e)
		{
			// A file that cannot be read leaves started false, so the user sees the failure
			// message below.
			m_OSystem.writeLoggingMessage("Could not read the firmware file: " + e.getMessage());
		}
		// The progress dialog is shown only when the update has started.
		if (!started)
		{
			JOptionPane.showMessageDialog(this, RalreVan.OMessageLibrary.getMessage(RalreVan.OMessageLibrary.FIRMWARE_UPDATE_FAILED),
					uimessageBundle.getString("update.firmware"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The progress dialog starts its thread and shows itself until the update ends.
		progress.startThreadAndShow();
	}

	/**
	 * Sends a reset to the USB logger through the native firmware library.
	 */
	public void loadFirmwareDllAndReset()
	{
		try
		{
			// The reset result is only logged.
			boolean ok = simpleDLL.INSTANCE.IssueDeviceReset();
			m_OSystem.writeLoggingMessage("IssueDeviceReset returned " + ok);
		}
		catch (Throwable t)
		{
			m_OSystem.writeLoggingMessage("Could not load the firmware library: " + t.getMessage());
			JOptionPane.showMessageDialog(this, t.getMessage(), uimessageBundle.getString("err"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The alarms of a U30 station.
	 */
	public void configureU30Alarms(ActionEvent e)
	{
		// Without a logger the device dialog is offered first.
		if (m_OLogger == null)
		{
			selectLogger(SELECT_MODE_NONE);
		}
		// If still no logger was chosen, nothing more happens.
		if (m_OLogger == null)
		{
			return;
		}
		AlarmsU30Dialog dialog = new AlarmsU30Dialog(this, m_OLogger.getLoggingInterval());
		dialog.showWindow(false);
	}

	/*********************************************************************
	 * Processors
	 *********************************************************************/

	/**
	 * Loads the data assistants (processors) from the jar files in the Processors folder; the
	 * newest jar of a processor wins.
	 */
	private void loadProcessors()
	{
		// Only jar files pass the filter; a missing folder lists as null.
		File[] jars = new File(getAppFolderPath("Processors")).listFiles(new JarFileFilter(this));
		if (jars == null)
		{
			return;
		}
		// The comparator decides which jar comes first, and the first class loaded under a name is
		// the one kept.
		Arrays.sort(jars, new ReverseFileComparator(this));
		for (int j = 0; j < jars.length; j++)
		{
			try
			{
				JarFile jarFile = new JarFile(jars[j]);
				// Each jar gets its own class loader, with the frame's loader as parent so
				// processors see the application's classes.
				URLClassLoader cl = new URLClassLoader(new URL[] { jars[j].toURI().toURL() }, getClass().getClassLoader());
				Enumeration entries = jarFile.entries();
				while (entries.hasMoreElements())
				{
					String name = ((JarEntry) entries.nextElement()).getName();
					// Only top-level classes are tried; names with '$' are inner classes.
					if (!name.endsWith(".class") || name.indexOf('$') != -1)
					{
						continue;
					}
					Object bean;
					try
					{
						// "com/x/Foo.class" becomes the class name "com.x.Foo" by dropping
						// ".class" and turning slashes into dots.
						bean = cl.loadClass(name.substring(0, name.length() - 6).replace('/', '.')).newInstance();
					}
					catch (Throwable t)
					{
						// A class that fails to load or has no usable no-argument constructor is
						// skipped silently.
						continue;
					}
					// A processor class already loaded from an earlier jar is skipped.
					if (bean instanceof OProcessor && findProcessor(bean.getClass().getName()) == null)
					{
						((OProcessor) bean).initObject(this, getUnitsPreference());
						m_oProcessorList.add(bean);
					}
					else if (bean instanceof OMeasurement)
					{
						// Measurements are added without a check for duplicates.
						m_oMeasurementList.add(bean);
					}
				}
				// The jar file is closed after its entries are scanned.
				jarFile.close();
			}
			catch (Exception e)
			{
				OSwingUtilities.printStackTrace(e, m_OSystem);
			}
		}
		// The processors are sorted once all jars are read.
		Collections.sort(m_oProcessorList, new ProcessorClassComparator(this));
	}

	private Object findProcessor(String className)
	{
		// Processors are matched by their class name.
		for (int i = 0; i < m_oProcessorList.size(); i++)
		{
			if (m_oProcessorList.get(i).getClass().getName().equals(className))
			{
				return m_oProcessorList.get(i);
			}
		}
		return null;
	}

	/**
	 * A new processor of the kind whose query name is the data assistant id, or null.
	 */
	public OProcessor searchProcessorList(String daId)
	{
		for (int i = 0; i < m_oProcessorList.size(); i++)
		{
			OProcessor proc = (OProcessor) m_oProcessorList.get(i);
			// The processor is found by its query name.
			if (proc.getQUERY_NAME().equals(daId))
			{
				try
				{
					// A new instance is made from the template's class and initialised like the
					// template; the template itself is never handed out.
					OProcessor copy = (OProcessor) proc.getClass().newInstance();
					copy.initObject(this, getUnitsPreference());
					return copy;
				}
				catch (Exception e)
				{
					OSwingUtilities.printStackTrace(e, m_OSystem);
					return null;
				}
			}
		}
		return null;
	}

	/*********************************************************************
	 * Start and end
	 *********************************************************************/

	/**
	 * Looks for a newer version at start when the user wants that.
	 */
	public void initUpdateCheck()
	{
		// The check runs unless the user turned it off; the false argument marks it as not asked
		// for by the user.
		if (getPreferences().getBoolean("check_for_updates", true))
		{
			WebUpdater.checkForUpdates(this, false);
		}
	}

	/**
	 * The setup assistant runs on the first start, and whenever the user asked for it.
	 */
	public void runSetupAssistant()
	{
		// It is skipped once done, unless the show preference asks for it again.
		if (getPreferences().getBoolean("setup_assistant_done", false)
				&& !getPreferences().getBoolean("show_setup_assistant", false))
		{
			return;
		}
		SetupAssistant assistant = new SetupAssistant(this, uimessageBundle.getString("setup.assistant"), true);
		assistant.showWindow(false);
		// The done flag is set after the assistant closes; the show preference is not cleared
		// here.
		getPreferences().putBoolean("setup_assistant_done", true);
	}

	public void setMigrationContinue(boolean migrationContinue)
	{
		m_bMigrationContinue = migrationContinue;
	}

	public void setMigrationException(Exception e)
	{
		m_MigrationException = e;
		OSwingUtilities.printStackTrace(e, m_OSystem);
		JOptionPane.showMessageDialog(this, e.getMessage(), hobonodedialogBundle.getString("database.error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Opens the network manager, with a progress panel while it loads.
	 */
	public void startBeltaRixManager(BeltarixManagerDialog.FUNCTIONS functions)
	{
		// Opening the manager marks the network as in use, which changes how closing and exit shut
		// down.
		getPreferences().putBoolean("hoboware.using.hobonodes", true);
		// An open manager is brought to the front instead of opening another.
		if (beltarixManagerDialog != null && beltarixManagerDialog.isVisible())
		{
			beltarixManagerDialog.toFront();
			return;
		}
		// The progress panel shows while the manager thread loads.
		ProgressPanel.getInstance().start(this, uimessageBundle.getString("loading.beltarix.manager"));
		new BeltarixManagerThread(this, functions).start();
	}

	public void startBeltaRixManagerDialog(BeltarixManagerDialog.FUNCTIONS functions)
	{
		try
		{
			// A disposed manager dialog is replaced by a new one.
			if (beltarixManagerDialog == null || !beltarixManagerDialog.isDisplayable())
			{
				beltarixManagerDialog = new BeltarixManagerDialog(this, functions, false);
			}
			// The progress panel is stopped before the dialog shows; the finally block stops it
			// again if building fails.
			ProgressPanel.getInstance().stop();
			beltarixManagerDialog.setVisible(true);
			beltarixManagerDialog.toFront();
		}
		finally
		{
			ProgressPanel.getInstance().stop();
		}
	}

	/**
	 * Closing the window: plots are offered for saving and the window's place is kept. When the
	 * wireless network is in use its collection engine keeps running; otherwise the application ends.
	 */
	public void handleWindowClosing()
	{
		// A cancelled save or a plot that would not close stops the closing.
		if (!closeAllPlotsAndSaveState())
		{
			return;
		}
		// The network setting decides whether the application ends or only the window closes.
		boolean usingNetwork = getPreferences().getBoolean("hoboware.using.hobonodes", PreferencesDialog.bBELTARIX_USING_HOBONODES);
		// The shutdown thread is told whether to end and gets the message about the engine still
		// running.
		new ShutdownThread(this, !usingNetwork, uimessageBundle.getString("collection.engine.running")).start();
	}

	/**
	 * Exit ends everything, the collection engine of the network included.
	 */
	public void exitApplication()
	{
		if (!closeAllPlotsAndSaveState())
		{
			return;
		}
		// With the network in use, the service interface is shut down too, with a progress panel.
		if (getPreferences().getBoolean("hoboware.using.hobonodes", PreferencesDialog.bBELTARIX_USING_HOBONODES))
		{
			ProgressPanel.getInstance().start(this, uimessageBundle.getString("shutting.down"));
			new ServiceInterfaceShutdownThread(this).start();
		}
		else
		{
			// Without the network the application ends at once, with no message.
			new ShutdownThread(this, true, null).start();
		}
	}

	/**
	 * Closes the plots (false when the user cancelled a save) and keeps the window's place.
	 */
	private boolean closeAllPlotsAndSaveState()
	{
		// Plots are closed top first, each offered for saving.
		while (hasPlots())
		{
			if (saveHoboFileIfNeeded(true))
			{
				return false;
			}
			int before = m_PlotManager.getNumberOfPlots();
			m_PlotManager.closeTopMostPlot(false, true);
			// A close that leaves the count unchanged counts as cancelled, which also stops an
			// endless loop.
			if (m_PlotManager.getNumberOfPlots() == before)
			{
				return false;
			}
		}
		// Maximised means both the horizontal and vertical bits of the extended state are set.
		boolean maximized = (getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
		getPreferences().putBoolean("frame_is_maximized", maximized);
		// Only a normal window stores its place and size, so the size from before maximising is
		// kept.
		if (!maximized)
		{
			getPreferences().putDouble("frame_x_location", getLocation().getX());
			getPreferences().putDouble("frame_y_location", getLocation().getY());
			getPreferences().putInt("frame_width", getWidth());
			getPreferences().putInt("frame_height", getHeight());
		}
		return true;
	}

	public void hideAndDispose()
	{
		// The flag is set before the window hides.
		m_bClosed = true;
		setVisible(false);
		// The preference listener is removed before dispose, so later preference changes no longer
		// reach this frame.
		m_ChangeListenerNode.removePreferenceChangeListener(m_PreferenceChangeHandler);
		dispose();
	}

	/**
	 * Adds the tools found in the Tools folder to the Tools menu.
	 */
	private void loadTools()
	{
		// Only jar files count as tools; a missing folder adds nothing.
		File[] jars = new File(getAppFolderPath("Tools")).listFiles(new JarFileFilter(this));
		if (jars == null)
		{
			return;
		}
		for (int j = 0; j < jars.length; j++)
		{
			// Jars that do not give a valid tool are skipped.
			OTool tool = OTool.createAndValidateTool(jars[j], this);
			if (tool == null)
			{
				continue;
			}
			tool.setParentFrame(this);
			Object menu = tool.getToolsMenu();
			// Only tools whose menu is a JMenuItem are added.
			if (menu instanceof JMenuItem)
			{
				JMenuItem item = (JMenuItem) menu;
				// The tool is kept as the "tool" client property, which jMenuToolsActionPerformed
				// reads back when the item is chosen.
				item.putClientProperty("tool", tool);
				item.addActionListener(new ToolsMenuActionListener(this));
				jMenuTools.add(item);
			}
		}
	}

	/*********************************************************************
	 * Handlers of the menu items and toolbar buttons
	 *********************************************************************/

	/* File */

	public void jMenuFileOpenActionPerformed(ActionEvent e)
	{
		// Type 6 offers data files and projects together.
		openFiles(6, false, "open.the.datafile");
	}

	public void jButtonOpenActionPerformed(ActionEvent e)
	{
		jMenuFileOpenActionPerformed(e);
	}

	public void jMenuFileOpenAndAppendActionPerformed(ActionEvent e)
	{
		// An append needs a plot to append to.
		if (!hasPlots())
		{
			JOptionPane.showMessageDialog(this, uimessageBundle.getString("no.plot.to.append.to"),
					uimessageBundle.getString("open.file.error"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Appending uses the data file type; the worker takes each file's type from its extension.
		openFiles(0, true, "append.the.datafile");
	}

	public void jMenuFileOpenPlotActionPerformed(ActionEvent e)
	{
		// Type 4 opens a project.
		openFiles(4, false, "open.the.project");
	}

	public void jMenuFileTextImportActionPerformed(ActionEvent e)
	{
		// Type 3 opens a text file.
		openFiles(3, false, "import.the.text.file");
	}

	/**
	 * Opens the query builder on the database of the network, its progress shown over parent (the
	 * network manager that asked for it) or, from the menu, over the frame.
	 */
	public void jMenuFileOpenQueryActionPerformed(ActionEvent e, JFrame parent)
	{
		// Only one query builder runs at a time; a second request does nothing.
		if (QueryBuilder.isRunning())
		{
			return;
		}
		// Without a parent, the progress shows over the frame.
		ProgressPanel.getInstance().start(parent == null ? this : parent, uimessageBundle.getString("opening.query.builder"));
		QueryBuilder builder = new QueryBuilder(this);
		// The builder loads on its own thread.
		new QueryBuilderThread(this, builder).start();
	}

	public void jMenuFileCloseActionPerformed(ActionEvent e)
	{
		if (hasPlots())
		{
			// The plot manager may ask to save before closing.
			m_PlotManager.closeTopMostPlot(true, false);
		}
		updateEnabledItems();
	}

	public void jMenuFileCloseAllActionPerformed(ActionEvent e)
	{
		// Plots are closed one by one from the top.
		while (hasPlots())
		{
			int before = m_PlotManager.getNumberOfPlots();
			m_PlotManager.closeTopMostPlot(true, false);
			// A close that did not remove a plot means the user cancelled, so the loop stops.
			if (m_PlotManager.getNumberOfPlots() == before)
			{
				break; // the user cancelled
			}
		}
		updateEnabledItems();
	}

	public void jButtonDeletePlotActionPerformed(ActionEvent e)
	{
		// Deleting a plot is the same as closing the top plot.
		jMenuFileCloseActionPerformed(e);
	}

	/**
	 * Saves the data file of a readout that was left untitled, from its temporary file.
	 */
	public void jMenuFileSaveHOBOActionPerformed(ActionEvent e)
	{
		// Only a plot with a temporary file can be saved as a data file.
		if (!hasPlots() || m_PlotManager.getTopMostPlot().getTempFileName() == null)
		{
			return;
		}
		PlotControl plot = m_PlotManager.getTopMostPlot();
		// The temporary file is renamed to a name the user picks; null means cancelled.
		String path = OSwingUtilities.renameTempFile(plot.getTempFileName(), this, plot.getPlotTitle(), false);
		if (path != null)
		{
			// The saved path is shown on the status line.
			plot.setHoboFileSaved();
			jLabelStatus.setText(path);
		}
	}

	public void jMenuFileSavePlotActionPerformed(ActionEvent e)
	{
		if (hasPlots())
		{
			// Saves the top plot as a project.
			m_PlotManager.saveTopPlotToXML();
		}
	}

	public void jButtonSaveActionPerformed(ActionEvent e)
	{
		jMenuFileSavePlotActionPerformed(e);
	}

	/**
	 * Exports the points of the top plot as a table file.
	 */
	public void jMenuFileExportasExcelActionPerformed(ActionEvent e)
	{
		if (!hasPlots())
		{
			return;
		}
		PlotControl plot = m_PlotManager.getTopMostPlot();
		// The table data is exported under the plot's title.
		new ExportHelper().exportPoints((SeriesGroupTableModel) plot.getTable().getModel(), null, plot.getPlotTitle(), false,
				plot.getPlotTitle(), null, this);
	}

	/**
	 * Exports the points of the plot just read out next to its data file, without asking (the
	 * "auto_export" preference).
	 */
	public void exportPoints(String dataFilePath)
	{
		if (!hasPlots() || dataFilePath == null)
		{
			return;
		}
		PlotControl plot = m_PlotManager.getTopMostPlot();
		// The extension is cut only from the file name: "/data/run.hobo" gives "/data/run", while
		// "/data.v2/run" keeps its name because the dot is before the last separator.
		String prefix = dataFilePath;
		int dot = prefix.lastIndexOf('.');
		// The dot must come after the last separator to be an extension.
		if (dot > prefix.lastIndexOf(File.separatorChar))
		{
			prefix = prefix.substring(0, dot);
		}
		// The true flag marks the export as not asking the user.
		new ExportHelper().exportPoints((SeriesGroupTableModel) plot.getTable().getModel(), null, prefix, true,
				plot.getPlotTitle(), null, this);
	}

	public void jButtonExcelActionPerformed(ActionEvent e)
	{
		jMenuFileExportasExcelActionPerformed(e);
	}

	/**
	 * Writes the details of the top plot to a text file.
	 */
	public void jMenuFileExportDetailsActionPerformed(ActionEvent e)
	{
		if (!hasPlots())
		{
			return;
		}
		// The details tree is rebuilt from the top plot's series.
		ArrayList series = m_PlotManager.getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries();
		javax.swing.JTree details = m_PlotManager.regenerateDetailsNodes(series);
		// The user picks the folder, starting in the export folder.
		String dir = chooseExportDirectory(getPreferences().get("xls_directory", PreferencesDialog.strXLS_DIRECTORY));
		if (dir == null || details == null)
		{
			return;
		}
		// The file is named after the plot title with illegal characters removed, plus
		// "_details.txt".
		File out = new File(dir, OSwingUtilities.removeIllegalChars(m_PlotManager.getTopMostPlot().getPlotTitle()) + "_details.txt");
		try
		{
			java.io.PrintWriter writer = new java.io.PrintWriter(new java.io.FileWriter(out));
			// getRowCount is read on each pass, so rows shown by an expansion are themselves
			// expanded later in this loop.
			for (int row = 0; row < details.getRowCount(); row++)
			{
				details.expandRow(row);
			}
			// Each row of the fully expanded tree becomes one line of the file.
			for (int row = 0; row < details.getRowCount(); row++)
			{
				javax.swing.tree.TreePath path = details.getPathForRow(row);
				StringBuilder line = new StringBuilder();
				// One tab per level below the root: the root gets none and a row three deep gets
				// two.
				for (int d = 1; d < path.getPathCount(); d++)
				{
					line.append('\t');
				}
				line.append(path.getLastPathComponent());
				writer.println(line.toString());
			}
			writer.close();
		}
		catch (Exception ex)
		{
			OSwingUtilities.printStackTrace(ex, m_OSystem);
			JOptionPane.showMessageDialog(this, ex.getMessage(), uimessageBundle.getString("err"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void jMenuFilePageSetupActionPerformed(ActionEvent e)
	{
		// The result of the page setup is not needed here.
		pageSetup();
	}

	public void jMenuFilePrintPreviewActionPerformed(ActionEvent e)
	{
		if (!hasPlots())
		{
			return;
		}
		// The preview is built at scale 1.0.
		PrintPreviewDialog dialog = new PrintPreviewDialog(this, true);
		dialog.initComponents();
		// The plot is prepared before the dialog shows.
		dialog.preparePlot(1.0);
		dialog.showWindow(false);
	}

	public void jMenuFilePrintActionPerformed(ActionEvent e)
	{
		printPlot();
	}

	public void jButtonPrintActionPerformed(ActionEvent e)
	{
		printPlot();
	}

	/**
	 * Prints the details tree of the top plot.
	 */
	public void jMenuFilePrintDetailsActionPerformed(ActionEvent e)
	{
		if (!hasPlots())
		{
			return;
		}
		ArrayList series = m_PlotManager.getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries();
		javax.swing.JTree details = m_PlotManager.regenerateDetailsNodes(series);
		// Only an OTree can be printed; any other tree prints nothing.
		if (details instanceof OTree)
		{
			setAllBlocked(true);
			new Thread(m_ThreadGroup, new TreePrintRunnable(this, (OTree) details, this)).start();
		}
	}

	public void jMenuFilePrintPointsActionPerformed(ActionEvent e)
	{
		if (!hasPlots())
		{
			return;
		}
		// The window is blocked while the points print on their own thread.
		setAllBlocked(true);
		new Thread(m_ThreadGroup, new PrintPointsRunnable(this)).start();
	}

	/**
	 * The preferences dialog; the changes reach the frame through the preference listener.
	 */
	public void jMenuFilePreferencesActionPerformed(ActionEvent e)
	{
		// The dialog builds its components before showing.
		PreferencesDialog dialog = new PreferencesDialog(this);
		dialog.initComponents();
		dialog.showWindow(false);
	}

	public void jMenuFileQuitActionPerformed(ActionEvent e)
	{
		exitApplication();
	}

	/* Edit */

	private CommandManager getTopCommandManager()
	{
		// With no plot there is no command manager.
		return hasPlots() ? m_PlotManager.getTopMostPlot().getCommandManager() : null;
	}

	public void jMenuEditUndoActionPerformed(ActionEvent e)
	{
		CommandManager cm = getTopCommandManager();
		// Undo runs only when the manager allows it.
		if (cm != null && cm.isUndoEnabled())
		{
			cm.undo();
		}
		// The controls follow the command manager after every undo.
		refreshUndoRedoControls(false);
	}

	public void jMenuEditRedoActionPerformed(ActionEvent e)
	{
		CommandManager cm = getTopCommandManager();
		if (cm != null && cm.isRedoEnabled())
		{
			cm.redo();
		}
		refreshUndoRedoControls(false);
	}

	public void jMenuItemUndoActionPerformed(ActionEvent e)
	{
		jMenuEditUndoActionPerformed(e);
	}

	public void jMenuItemRedoActionPerformed(ActionEvent e)
	{
		jMenuEditRedoActionPerformed(e);
	}

	/**
	 * Undoes all the commands of the top plot.
	 */
	public void moreOptionPressedUndo(ActionEvent e)
	{
		CommandManager cm = getTopCommandManager();
		// Undo repeats until the manager has nothing left to undo.
		while (cm != null && cm.isUndoEnabled())
		{
			cm.undo();
		}
		refreshUndoRedoControls(false);
	}

	public void moreOptionPressedRedo(ActionEvent e)
	{
		CommandManager cm = getTopCommandManager();
		while (cm != null && cm.isRedoEnabled())
		{
			cm.redo();
		}
		refreshUndoRedoControls(false);
	}

	/**
	 * The undo list button shows the list of the commands that can be undone.
	 */
	public void jButtonUndoTypeActionPerformed(ActionEvent e)
	{
		// The undo list is shown below its button.
		showCommandList(undoPopup, undoTypeButton, true);
	}

	public void jButtonRedoTypeActionPerformed(ActionEvent e)
	{
		showCommandList(redoPopup, redoTypeButton, false);
	}

	private void showCommandList(JPopupMenu popup, JButton button, boolean undo)
	{
		CommandManager cm = getTopCommandManager();
		if (cm == null)
		{
			return;
		}
		// The list comes from the manager's undo or redo stack.
		java.util.LinkedList stack = undo ? cm.getUndoStack() : cm.getRedoStack();
		// The popup is emptied and refilled on each click.
		popup.removeAll();
		// The stack is listed from its last element to its first; its items are disabled, serving
		// only as labels.
		for (int i = stack.size() - 1; i >= 0; i--)
		{
			popup.add(new JMenuItem(((Command) stack.get(i)).getCommandName())).setEnabled(false);
		}
		popup.addSeparator();
		// An "all" item follows the list.
		JMenuItem all = new JMenuItem(uimessageBundle.getString(undo ? "undo.all" : "redo.all"));
		all.addActionListener(undo ? (java.awt.event.ActionListener) new CommandListUndoAllListener(this)
				: (java.awt.event.ActionListener) new MilebexRedoListener(this));
		popup.add(all);
		// The popup opens just below the button.
		popup.show(button, 0, button.getHeight());
	}

	public void jButtonPlotFormatActionPerformed(ActionEvent e)
	{
		if (hasPlots())
		{
			// The view itself as the pane opens the format dialog of the whole plot.
			LGView view = m_PlotManager.getTopMostPlot().plotViewState.view;
			m_PlotManager.PlotPropertiesDialog(view, view, null);
		}
	}

	/**
	 * Converts the units of the top plot's series, as an undoable command.
	 */
	public void jButtonConvertActionPerformed(ActionEvent e)
	{
		if (!hasPlots())
		{
			return;
		}
		PlotControl plot = m_PlotManager.getTopMostPlot();
		// The command holds the top plot and shows the conversion dialog titled from the bundle.
		ChangeUnitsCommand command = new ChangeUnitsCommand(commandNameBundle.getString("convert.series.units"), plot, this,
				uimessageBundle.getString("convert.units"));
		command.execute();
		// Only a valid command goes onto the undo list.
		if (command.isValid())
		{
			plot.getCommandManager().add(command);
		}
	}

	/* Device */

	/**
	 * Launch, readout, status and stop work on the chosen device; with none chosen yet the device
	 * dialog is shown first and calls back.
	 */
	public void jButtonLaunchActionPerformed(ActionEvent e)
	{
		// Each device action shows the device dialog with its own mode.
		selectLogger(SELECT_MODE_LAUNCH);
	}

	public void jButtonReadoutActionPerformed(ActionEvent e)
	{
		selectLogger(SELECT_MODE_READOUT);
	}

	public void jMenuLoggerReadoutActionPerformed(ActionEvent e)
	{
		jButtonReadoutActionPerformed(e);
	}

	public void jButtonStatusActionPerformed(ActionEvent e)
	{
		selectLogger(SELECT_MODE_STATUS);
	}

	public void jMenuLoggerStatusActionPerformed(ActionEvent e)
	{
		jButtonStatusActionPerformed(e);
	}

	public void jButtonStopActionPerformed(ActionEvent e)
	{
		selectLogger(SELECT_MODE_STOP);
	}

	public void jMenuLoggerStopLoggingActionPerformed(ActionEvent e)
	{
		jButtonStopActionPerformed(e);
	}

	public void jMenuLoggerSelectDeviceActionPerformed(ActionEvent e)
	{
		selectLogger(SELECT_MODE_NONE);
	}

	public void jButtonSelectDevMouseClicked(ActionEvent e)
	{
		selectLogger(SELECT_MODE_NONE);
	}

	/**
	 * Switches between the USB and the serial ports when serial support is on.
	 */
	public void jButtonDevTypeActionPerformed(ActionEvent e)
	{
		// With serial support on, the button switches between USB and serial; without it, it
		// always selects USB.
		if (usbMenuItem.isSelected() && ENABLE_SERIAL)
		{
			serialMenuItem.setSelected(true);
			jMenuItemSerActionPerformed(e);
		}
		else
		{
			usbMenuItem.setSelected(true);
			jMenuItemUsbActionPerformed(e);
		}
	}

	public void jMenuItemUsbActionPerformed(ActionEvent e)
	{
		// Stores the port type and shows the USB icon on the button.
		getPreferences().putInt("devicetype_sel", DEVICE_TYPE_USB);
		devTypeButton.setIcon(loadIcon("usb.png"));
	}

	public void jMenuItemSerActionPerformed(ActionEvent e)
	{
		getPreferences().putInt("devicetype_sel", DEVICE_TYPE_SERIAL);
		devTypeButton.setIcon(loadIcon("serial.png"));
	}

	public void jMenuLoggerManageShuttleActionPerformed(ActionEvent e)
	{
		selectLogger(SELECT_MODE_SHUTTLE);
	}

	/**
	 * Sets up the sensors of a station.
	 */
	public void jMenuLoggerConfiguratorActionPerformed(ActionEvent e)
	{
		// The dialog is built and shown modal.
		SelectSensorDialog dialog = new SelectSensorDialog(this, true, false);
		dialog.showWindow(false);
	}

	public void jMenuLoggerUtilitiesHWSForceOffloadActionPerformed(ActionEvent e)
	{
		// The dialog is built but not shown here.
		ForceOffloadProgressDialog dialog = new ForceOffloadProgressDialog(this, true);
		dialog.initComponents();
	}

	public void jMenuLoggerUtilitiesForceOffloadUSBActionPerformed(ActionEvent e)
	{
		selectLogger(SELECT_MODE_FORCE_OFFLOAD);
	}

	/**
	 * Reads out the shuttle at once.
	 */
	public void jMenuLoggerUtilitiesForceOffloadShuttleActionPerformed(ActionEvent e)
	{
		// A shuttle already chosen is read out at once; otherwise the device dialog asks for a
		// shuttle.
		if (m_OLogger instanceof OShuttle)
		{
			showShuttleDialog(SELECT_MODE_READOUT);
		}
		else
		{
			selectLogger(SELECT_MODE_SHUTTLE);
		}
	}

	public void jMenuLoggerUtilitiesUpdateFirmwareActionPerformed(ActionEvent e)
	{
		selectLogger(SELECT_MODE_FIRMWARE);
	}

	/* View */

	/**
	 * setViewMenuState sets the items to the top plot's state as the menu opens, which fires these
	 * too: only a state that differs from the plot's is a step.
	 */
	public void jMenuViewDetailsItemStateChanged(ItemEvent e)
	{
		// Only a state that differs from the plot's starts a toggle.
		if (hasPlots() && jMenuViewDetails.isSelected() != m_PlotManager.getTopMostPlot().getShowDetails())
		{
			toggleView(ToggleCommand.COMMAND_TYPE_DETAILS_PANE, jMenuViewDetails.isSelected(), "show.details");
		}
	}

	public void jMenuViewPointsItemStateChanged(ItemEvent e)
	{
		if (hasPlots() && jMenuViewPoints.isSelected() != m_PlotManager.getTopMostPlot().getShowPoints())
		{
			toggleView(ToggleCommand.COMMAND_TYPE_POINTS_TABLE, jMenuViewPoints.isSelected(), "show.points");
		}
	}

	/**
	 * The grid item turns both grids on or off.
	 */
	public void jMenuViewGridActionPerformed(ActionEvent e)
	{
		// From any other source, such as the popup, the item is flipped first because only
		// clicking the item itself changes it.
		if (e.getSource() != jMenuViewGrid)
		{
			jMenuViewGrid.setSelected(!jMenuViewGrid.isSelected());
		}
		boolean on = jMenuViewGrid.isSelected();
		gridOnButton.setSelected(on);
		gridHorizButton.setSelected(on);
		// Both grids change, which adds two commands to the undo list.
		toggleView(ToggleCommand.COMMAND_TYPE_VERTICAL, on, "vertical.grid");
		toggleView(ToggleCommand.COMMAND_TYPE_HORIZANTAL, on, "horizontal.grid");
	}

	/**
	 * One handler serves both grid buttons; the source tells which grid.
	 */
	public void jToggleGridActionPerformed(ActionEvent e)
	{
		// The source tells which grid changed.
		if (e.getSource() == gridHorizButton)
		{
			toggleView(ToggleCommand.COMMAND_TYPE_HORIZANTAL, gridHorizButton.isSelected(), "horizontal.grid");
		}
		else
		{
			toggleView(ToggleCommand.COMMAND_TYPE_VERTICAL, gridOnButton.isSelected(), "vertical.grid");
		}
		// The grid item follows both buttons.
		jMenuViewGrid.setSelected(gridOnButton.isSelected() && gridHorizButton.isSelected());
	}

	public void jToggleMarkPointsActionPerformed(ActionEvent e)
	{
		if (!hasPlots())
		{
			return;
		}
		PlotControl plot = m_PlotManager.getTopMostPlot();
		// The marker command reads the button's state and uses 0 as its last argument.
		ToggleCommandForMarkers command = new ToggleCommandForMarkers(uimessageBundle.getString("mark.points"),
				plot.plotViewState.view, markPointsButton.isSelected(), this, 0);
		command.execute();
		// The command goes onto the undo list after it runs.
		plot.getCommandManager().add(command);
		// The plot is repainted after the change.
		plot.REFRESH();
	}

	/**
	 * Runs a toggle on the top plot as an undoable command.
	 */
	private void toggleView(int commandType, boolean flag, String nameKey)
	{
		if (!hasPlots())
		{
			return;
		}
		PlotControl plot = m_PlotManager.getTopMostPlot();
		// The command is named from the bundle and runs on the top plot's view.
		ToggleCommand command = new ToggleCommand(uimessageBundle.getString(nameKey), plot.plotViewState.view, flag, this, commandType);
		command.execute();
		plot.getCommandManager().add(command);
		plot.REFRESH();
	}

	public void jButtonZoomInActionPerformed(ActionEvent e)
	{
		if (hasPlots())
		{
			// Zooming acts on the top plot only.
			m_PlotManager.getTopMostPlot().zoomIn();
		}
	}

	public void jButtonZoomOutActionPerformed(ActionEvent e)
	{
		if (hasPlots())
		{
			m_PlotManager.getTopMostPlot().zoomOut();
		}
	}

	/**
	 * Undoes every change of the top plot, back to how it was opened.
	 */
	public void jButtonRevertActionPerformed(ActionEvent e)
	{
		// Revert undoes every command of the top plot.
		moreOptionPressedUndo(e);
	}

	/**
	 * The pie chart of the top plot's event series.
	 */
	public void jButtonPieChartActionPerformed(ActionEvent e)
	{
		// The pie chart needs a plot and must be enabled by the plot manager.
		if (!hasPlots() || !m_PlotManager.isPieChartEnabled())
		{
			return;
		}
		// The chart gets the top plot's series and all series of its view.
		HOBOViewX.HOBOSeriesX[] series = m_PlotManager.getTopMostHoboSeriesArray();
		PieChartDialog dialog = new PieChartDialog(this, series,
				m_PlotManager.getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries(), false);
		dialog.showWindow(false);
	}

	/**
	 * The units button switches between US and SI units.
	 */
	public void jButtonUnitsActionPerformed(ActionEvent e)
	{
		// The button switches to the units not in use.
		if (getUnitsPreference())
		{
			jMenuItemSIUnitsActionPerformed(e);
		}
		else
		{
			jMenuItemUSUnitsActionPerformed(e);
		}
	}

	public void jMenuItemUSUnitsActionPerformed(ActionEvent e)
	{
		// Only the preference and the icons change here; the plots keep their units.
		getPreferences().putBoolean("us_units", true);
		setUnitIconExternally(true);
	}

	public void jMenuItemSIUnitsActionPerformed(ActionEvent e)
	{
		getPreferences().putBoolean("us_units", false);
		setUnitIconExternally(false);
	}

	/* Window */

	public void jButtonTabbedActionPerformed(ActionEvent e)
	{
		// The plot manager is made if needed before the layout changes.
		createPlotManager();
		m_PlotManager.setPlotConfiguration(OPlotManager.TABBED);
	}

	public void jMenuWindowTabbedActionPerformed(ActionEvent e)
	{
		jButtonTabbedActionPerformed(e);
	}

	public void jButtonTileHorizActionPerformed(ActionEvent e)
	{
		createPlotManager();
		m_PlotManager.setPlotConfiguration(OPlotManager.TILE_HORIZ);
	}

	public void jMenuWindowTileHorizontallyActionPerformed(ActionEvent e)
	{
		jButtonTileHorizActionPerformed(e);
	}

	public void jButtonTileVertActionPerformed(ActionEvent e)
	{
		createPlotManager();
		m_PlotManager.setPlotConfiguration(OPlotManager.TILE_VERT);
	}

	public void jMenuWindowTileVerticallyActionPerformed(ActionEvent e)
	{
		jButtonTileVertActionPerformed(e);
	}

	/* Tools */

	public void jMenuToolsActionPerformed(ActionEvent e)
	{
		// The tool is stored as a client property by loadTools.
		Object tool = ((javax.swing.JComponent) e.getSource()).getClientProperty("tool");
		if (tool instanceof OTool)
		{
			((OTool) tool).loadTool(new Object[] { this });
		}
	}

	/**
	 * The observations of the web service.
	 */
	public void jMenuItemMRDLiteActionPerformed(ActionEvent e)
	{
		ObservationServiceDialog dialog = new ObservationServiceDialog(this, true);
		dialog.showWindow(false);
	}

	/* Help */

	public void jMenuHelpHelpActionPerformed(ActionEvent e)
	{
		// The help opens at its start page.
		showWebHelp("HOBOware" + File.separator + "HOBOware.htm", null);
	}

	public void jButtonHelpActionPerformed(ActionEvent e)
	{
		jMenuHelpHelpActionPerformed(e);
	}

	public void jMenuHelpTSRActionPerformed(ActionEvent e)
	{
		// The support dialog is modal.
		new LogSenderDialog(this, true).showWindow(false);
	}

	public void jMenuHelpCheckforUpdatesActionPerformed(ActionEvent e)
	{
		// The true flag marks the check as asked for by the user.
		WebUpdater.checkForUpdates(this, true);
	}

	/**
	 * Updates the firmware of a shuttle.
	 */
	public void jMenuHelpShuttleFirmwareActionPerformed(ActionEvent e)
	{
		selectLogger(SELECT_MODE_UX_FIRMWARE);
	}

	public void jMenuHelpManageLicenseKeyActionPerformed(ActionEvent e)
	{
		// The dialog is still shown if building it fails.
		LicenseKeyDialog dialog = new LicenseKeyDialog(this);
		try
		{
			dialog.initComponents();
		}
		catch (Exception ex)
		{
			OSwingUtilities.printStackTrace(ex, m_OSystem);
		}
		dialog.showWindow(false);
	}

	/**
	 * Turns full logging on (or back to the default level) for a support case.
	 */
	public void jMenuHelpEnableLoggingActionPerformed(ActionEvent e)
	{
		// When the current level is below the logging level, logging is raised to it; otherwise it
		// goes back to the default.
		boolean full = m_OSystem.getIntegerLogLevel() < Integer.parseInt(Milebex.ENABLE_LOGGING);
		int level = Integer.parseInt(full ? Milebex.ENABLE_LOGGING : Milebex.DEFAULT_LOG_LEVEL);
		DebugConsole.setLoggingLevel(level, m_OSystem);
		// After raising the level the item offers to disable it.
		enableLoggingMenuItem.setText(uimessageBundle.getString(full ? "disable.logging" : "enable.logging"));
	}

	public void jMenuHelpAboutActionPerformed(ActionEvent e)
	{
		// The about box shows the full name, version and build, with the window's icon.
		JOptionPane.showMessageDialog(this,
				MessageFormat.format(uimessageBundle.getString("about.0.version.1.build.2"), new Object[] {
						Milebex.getFullApplicationName(), Milebex.getApplicationVersion(), Milebex.getBuildNumber() }),
				uimessageBundle.getString("about"), JOptionPane.INFORMATION_MESSAGE,
				new ImageIcon(getIconImage()));
	}

	/* Debug */

	public void jMenuDebugConsoleActionPerformed(ActionEvent e)
	{
		// The console is made on first use and reused afterwards.
		if (m_DebugConsole == null)
		{
			m_DebugConsole = new DebugConsole(this, false);
		}
		m_DebugConsole.showWindow();
	}

	public void jMenuDebugEEPROMActionPerformed(ActionEvent e)
	{
		// The EEPROM mode is not handled by deviceSelectedCallback.
		selectLogger(SELECT_MODE_EEPROM);
	}

	/**
	 * Reads a U30 header from a file into a logger, as if read from a station.
	 */
	public void jMenuDebugLoadU30HeaderActionPerformed(ActionEvent e)
	{
		ShowHeaderDialog dialog = new ShowHeaderDialog(this, uimessageBundle.getString("load.u30.header"), true);
		dialog.initComponents();
		// The file is read before the dialog shows.
		dialog.jButtonReadInFileActionPerformed(e);
		dialog.showWindow(false);
	}

	/**
	 * Counts a corrupt optic readout, as a readout would, to try the warning.
	 */
	public void jMenuDebugOpticCorruptReadoutCountActionPerformed(ActionEvent e)
	{
		// Adds one to the corrupt data count.
		ApplicationInterface.useInstance().incrementCorruptDataCount(1);
	}

	/* Developer tools */

	public void jMenuDevToolsToggleVisibilityActionPerformed(ActionEvent e)
	{
		// A new toggle action is used, as the menu holds no button.
		new DevToolsMenuButtonClicked(this, null).actionPerformed(e);
	}

	public void jMenuDevToolsUSBConsoleActionPerformed(ActionEvent e)
	{
		// The console builds its components before showing.
		USBCommandConsole console = new USBCommandConsole(this, false);
		console.initComp();
		console.showWindow();
	}

	public void jMenuDevToolsOSERConsoleActionPerformed(ActionEvent e)
	{
		new OSERCommandConsole(this, false).showWindow();
	}

	public void jMenuDevToolsTCPConsoleActionPerformed(ActionEvent e)
	{
		new TCPCommandConsole(this, false).showWindow();
	}

	public void jMenuDevToolsHTConsoleActionPerformed(ActionEvent e)
	{
		new HTCommandConsole(this, false).showWindow();
	}

	public void jMenuDevToolsEnableTCPActionPerformed(ActionEvent e)
	{
		// The item's text follows the flag.
		ENABLE_TCP = !ENABLE_TCP;
		((JMenuItem) e.getSource()).setText(uimessageBundle.getString(ENABLE_TCP ? "disable.tcp" : "enable.tcp"));
	}

	public void jMenuDevToolsShowHeaderActionPerformed(ActionEvent e)
	{
		ShowHeaderDialog dialog = new ShowHeaderDialog(this, uimessageBundle.getString("show.header"), false);
		dialog.initComponents();
		dialog.showWindow(false);
	}

	/**
	 * Opens the lab calibration of the selected logger, which only the dissolved-oxygen logger has.
	 */
	public void jMenuDevToolsLabCalibrationActionPerformed(ActionEvent e)
	{
		// Without a logger the device dialog is offered first.
		if (m_OLogger == null)
		{
			selectLogger(SELECT_MODE_NONE);
		}
		// Only an OLoggerUF297 opens the calibration.
		if (m_OLogger instanceof RalreVan.OLoggerUF297)
		{
			new LabCalibrationDialog(this, m_OLogger).setVisible(true);
		}
		else if (m_OLogger != null)
		{
			// Another logger gets the "no devices attached" message; no logger at all gets
			// nothing.
			JOptionPane.showMessageDialog(this, RalreVan.OMessageLibrary.getMessage(RalreVan.OMessageLibrary.NO_DEVICES_ATTACHED),
					Milebex.getApplicationName(), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void jMenuDevToolsAccelCalActionPerformed(ActionEvent e)
	{
		XLCalDialog dialog = new XLCalDialog(this, true);
		dialog.showWindow(false);
	}

	public void jMenuDevToolsDatafileGeneratorActionPerformed(ActionEvent e)
	{
		LargeDatafileGenerator generator = new LargeDatafileGenerator(this);
		generator.showWindow(false);
	}

	public void jMenuDevToolsTextImportDialogActionPerformed(ActionEvent e)
	{
		// The chooser starts in the export folder and shows text files.
		JFileChooser chooser = new JFileChooser(getPreferences().get("xls_directory", PreferencesDialog.strXLS_DIRECTORY));
		chooser.setFileFilter(new HoboFileFilter(new String[] { "txt", "csv" }, uimessageBundle.getString("txt.files")));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		// The chosen file goes to the delimiter dialog.
		TextImportDelimiterDialog dialog = new TextImportDelimiterDialog(this, uimessageBundle.getString("import.text.file"),
				chooser.getSelectedFile(), true);
		dialog.initComponents();
		dialog.showWindow(false);
	}

	public void jMenuDevToolsTestRemoteActionPerformed(ActionEvent e)
	{
		// The dialog shows itself from its constructor.
		new RemoteConnectionDialog(this, true);
	}

	public void jMenuDevToolsTestNewPanelActionPerformed(ActionEvent e)
	{
		// The panel is built with null.
		TestSliderPanelDialog dialog = new TestSliderPanelDialog(this, uimessageBundle.getString("test.new.panel"), true);
		dialog.initComponents(null);
		dialog.showWindow(false);
	}

	/**
	 * Runs the checks of the current logger: its header is dumped to the log.
	 */
	public void jMenuDevToolsTestActionPerformed(ActionEvent e)
	{
		// Without a logger the device dialog is offered instead of dumping.
		if (m_OLogger != null)
		{
			m_OLogger.dumpHeaderToConsole();
		}
		else
		{
			selectLogger(SELECT_MODE_NONE);
		}
	}

	/**
	 * Shows the folders the application uses.
	 */
	public void jMenuDevToolsPathsActionPerformed(ActionEvent e)
	{
		// Each folder is made by getAppFolderPath if missing.
		String text = "user.dir = " + System.getProperty("user.dir") + "\n"
				+ "Processors = " + getAppFolderPath("Processors") + "\n"
				+ "Tools = " + getAppFolderPath("Tools") + "\n"
				+ "Firmware = " + getAppFolderPath("Firmware") + "\n"
				+ "data_directory = " + getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY) + "\n"
				+ "proj_directory = " + getPreferences().get("proj_directory", PreferencesDialog.strPROJ_DIRECTORY) + "\n"
				+ "xls_directory = " + getPreferences().get("xls_directory", PreferencesDialog.strXLS_DIRECTORY);
		JOptionPane.showMessageDialog(this, text, uimessageBundle.getString("paths"), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Clears the header of a shuttle, after asking.
	 */
	public void jMenuDevToolsWipeShuttleHeaderActionPerformed(ActionEvent e)
	{
		// A logger that is not a shuttle leads to the device dialog asking for a shuttle.
		if (!(m_OLogger instanceof OShuttle))
		{
			selectLogger(SELECT_MODE_SHUTTLE);
			return;
		}
		// The header is only wiped after Yes.
		int answer = JOptionPane.showConfirmDialog(this, uimessageBundle.getString("wipe.shuttle.header.sure"),
				uimessageBundle.getString("wipe.shuttle.header"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (answer == JOptionPane.YES_OPTION)
		{
			// The result is only logged.
			boolean wiped = ((OShuttle) m_OLogger).wipeShuttleHeader();
			m_OSystem.writeLoggingMessage("wipeShuttleHeader returned " + wiped);
		}
	}
}
