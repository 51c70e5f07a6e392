/*
 * Runs the main window for a wireless sensor deployment. The window has a device table of nodes
 * and their sensors, real-time plot tables, a map tab and an alarms tab. The constructor must run
 * initComponents, then setUpDialog, then dataToForm, and only then create the chart and queue
 * objects, because each step uses the components or data that the step before it made. The current
 * deployment, the busy flag and the blocked flag in BeltarixUtilities are read and written both
 * from the Swing thread and from worker threads. Observers, timers and small listener classes call
 * back into the dialog. On close, formToData saves the window settings and shutdown releases those
 * callbacks.
 */
package beltarix.hobonodemanager;

import Milebex.DocumentSizeFilter;
import Milebex.HOBOware;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.PillButtonGroup;
import com.onset.cosmos.persistence.pojos.Deployments;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer.PLOT_TYPES;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.VerticalLayout;
import Milebex.OSwingUtilities;
import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.sql.SqlProductsFacade;
import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.hobonodemanager.exceptions.DeviceRemovedException;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import net.java.balloontip.TablecellBalloonTip;
import org.jfree.chart.JFreeChart;
import static com.onset.cosmos.persistence.pojos.Status.STATUS.REMOVED;
import static beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE;
import static beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.pojos.Status.STATUS;
import beltarix.hobonodemanager.charts.types.ceDataRecord;
import beltarix.hobonodemanager.charts.types.chartRecord;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import javax.swing.table.TableColumn;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import beltarix.hobonodemanager.charts.LocalChartArray;
import java.awt.BasicStroke;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import Milebex.Milebex;
import beltarix.hobonodemanager.renderers.AlarmStateRenderer;
import beltarix.hobonodemanager.renderers.BatteryRenderer;
import beltarix.hobonodemanager.renderers.CheckRenderer;
import beltarix.hobonodemanager.renderers.LabelRenderer;
import beltarix.hobonodemanager.renderers.MapRendererEditor;
import beltarix.hobonodemanager.renderers.MeasTypeRenderer;
import beltarix.hobonodemanager.renderers.PlotRendererEditor;
import beltarix.hobonodemanager.renderers.RSSIRenderer;
import beltarix.hobonodemanager.renderers.ReadingRenderer;
import beltarix.hobonodemanager.renderers.SensorTypeRenderer;
import beltarix.hobonodemanager.renderers.SerialNumRenderer;
import beltarix.hobonodemanager.renderers.StatusRenderer;
import beltarix.hobonodemanager.renderers.TagRenderer;
import beltarix.hobonodemanager.renderers.TimeRenderer;
import beltarix.utilities.EmbedJetty;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import javax.swing.ToolTipManager;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.xito.dazzle.widget.progress.ProgressSpinner;
import BrinoRia.BrinoRiaFrame;
import BrinoRia.OnsetCEMBServer;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import interfaces.ServiceInterface;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Observable;
import javax.swing.JViewport;
import BrinoRia.OCEException;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Taggings;
import com.onset.cosmos.persistence.sql.SqlTaggingsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import javax.swing.table.DefaultTableModel;
import org.jdesktop.swingx.table.TableColumnExt;
import Milebex.beans.events.PillButtonEvent;
import BrinoRia.OnsetCEMBServerMBean;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import com.onset.cosmos.persistence.pojos.SensorFamily;
import com.onset.cosmos.persistence.pojos.SensorType;
import java.awt.Component;
import java.awt.event.WindowEvent;
import javax.swing.JCheckBoxMenuItem;
import Milebex.MilebexFrame;
import Milebex.OBulkFirmwareUpdateDialog2;
import BrinoRia.hoboCEServer;
import interfaces.ApplicationInterface;
import javax.swing.event.PopupMenuEvent;

/**
 * Keeps every component and piece of UI state in package or private fields so the many small
 * listener, thread and observer classes, which get the dialog in their constructors, can reach
 * them. The static handle* methods near the end are the entry points those listeners call. Field
 * initializers run before the constructor body, including mapViewer and the two plot renderers
 * declared further down, so those objects already exist when initComponents and setUpDialog use
 * them.
 */
public class BeltarixManagerDialog extends JFrame {

	/**
	 * Static so the static handle* methods can read messages from it too. Every getString call
	 * throws MissingResourceException when a key is absent, so each key used in this class must
	 * exist in the bundle.
	 */
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	/**
	 * Every window, plot and table setting is read from this node while the window is built and
	 * written back under the same "beltarix_*" keys by formToData when the window closes.
	 */
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	static Logger logger = Logger.getLogger(BeltarixManagerDialog.class);
	/**
	 * Static, so each new dialog overwrites it; getParentFrame hands it to callers.
	 */
	private static JFrame ownerFrame = null;
	/**
	 * The deployment every table, map and plot operation works on. loadDeployment, the
	 * stale-object retry in sensorTypeDeselected and refreshDevicesBySerials replace it, sometimes
	 * from worker threads, so code that looks an element up in it gets whatever object is current
	 * at that moment.
	 */
	private Deployments currentDep = null;
	/**
	 * Sort column for the sensor plots; its seven entries map one to one to the cases in
	 * sensorPlotSortIndexChanged.
	 */
	private JComboBox analogCombo;
	/**
	 * Sort column for the measurement plots (two entries). It shares a grid cell with analogCombo,
	 * and switchView makes exactly one of the two visible.
	 */
	private JComboBox hiddenSortColumnCombo;
	/**
	 * Selected means descending: sensorPlotSortOrderChanged passes !isSelected() as the ascending
	 * flag, and formToData stores the same negation.
	 */
	private JToggleButton analogToggle = new JToggleButton();
	private JToggleButton hiddenSortOrderToggle = new JToggleButton();
	/**
	 * Index 0 of this group picks the sensor-plot card and index 1 the measurement card; the
	 * selected index is restored from "beltarix_plot_type_index" in the constructor.
	 */
	private PillButtonGroup plotTypeGroup;
	private PillButtonGroup plotSpanGroup;
	/**
	 * Despite the name, handleSensorType and handleTags store here whether their popup menu was
	 * already showing when the button was clicked, so that a second click closes the menu instead
	 * of rebuilding it.
	 */
	boolean plotsPaused = false;
	/**
	 * Product list filled by createProductFacades and offered by configureElement and
	 * handleSensorType when the selected sensor type description is "Analog"; pulseProducts is
	 * used otherwise.
	 */
	List analogProducts;
	/**
	 * Set true at the end of createProductFacades, after the product lists and tags are loaded.
	 * handleSensorType and handleTags return early while it is still false.
	 */
	boolean chartsVisible = false;
	/**
	 * Filled by reportNewObservations and drained by queueThread; both are created in the
	 * constructor only after dataToForm has loaded the deployment.
	 */
	public ObservationQueue observationQueue = null;
	public ObservationProcessorThread queueThread = null;
	public RealTimeCharts rtCharts = null;
	/**
	 * Each exception in this list is shown in its own warning dialog at the end of the
	 * constructor; the list is cleared at the start of construction.
	 */
	private List errors = new ArrayList<>();
	/**
	 * Localized header names in model column order 0 to 13. saveHiddenColumns looks columns up by
	 * these names, so they must match the headers the device table model reports.
	 */
	private String[] columnNames;
	private JSplitPane splitPane;
	/**
	 * Tabs are added in the order plots, map, alarms, so selectTab can use FUNCTIONS.getInt() - 1
	 * as the tab index.
	 */
	JTabbedPane tabbedPane;
	private JPanel plotPanel;
	private JPanel plotToolBarPanel;
	private JToggleButton pausePlayToggleButton;
	private JButton printButton;
	private JPanel cardPanel;
	private JScrollPane plotScroll;
	private JScrollPane measPlotScroll;
	private JPanel mapPanel;
	AlarmsPanel alarmsPanel;
	private JScrollPane deviceTableScrollPane;
	private JPanel buttonPanel2;
	private JPanel bottomButtons;
	private JButton selectAllButton;
	private JButton deselectAllButton;
	private JSeparator separator;
	JButton sensorTypeButton;
	JButton tagsButton;
	private JButton configureButton;
	private JButton helpButton;
	JButton actionButton;
	private JButton exportButton;
	private JButton formNetworkButton;
	private JButton closeButton;
	private JPanel buttonPanel3;
	JTextArea alertTextArea;
	/**
	 * Holds the tag search field, the new-tag field, its apply item, the scrolling panel of tag
	 * check boxes and the manage and apply items, in that order; handleTags refills the check
	 * boxes before each showing.
	 */
	JPopupMenu tagsPopupMenu;
	JTextField deviceSearchField;
	JTextField newTagField;
	JMenuItem applyNewTagItem;
	private JScrollPane logScrollPane;
	/**
	 * Despite the name, this panel holds one JCheckBox per tag; handleTags fills it,
	 * handleTextFields filters it and handleApplyCheckedTags reads it.
	 */
	JPanel logPanel;
	private JMenuItem manageTagsMenuItem;
	private JMenuItem applyCheckedTagsItem;
	JPopupMenu buttonPopupMenu;
	private JMenuItem printTableMenuItem;
	private JMenuItem preferencesMenuItem;
	private JMenuItem newDeploymentMenuItem;
	private JMenuItem consoleItem;
	private JMenuItem resetSystemAlarmsMenuItem;
	JMenuItem updateFirmwareMenuItem;
	private JPopupMenu popupMenu2;
	private JMenuItem restoreSortOrderMenuItem;
	private JMenuItem popupPrintTableMenuItem;

	/**
	 * Builds the window in a fixed order: components, dialog setup, data load, chart and queue
	 * objects, restored plot settings, and finally device communication. The isModal argument is
	 * not read here.
	 */
	public BeltarixManagerDialog(JFrame ownerFrame, BeltarixManagerDialog.FUNCTIONS functions, boolean isModal) {
		new BeltarixManagerDialogHook(this);
		// The static owner is replaced on every construction; getParentFrame returns whichever
		// dialog set it last.
		BeltarixManagerDialog.ownerFrame = ownerFrame;
		// Localized headers in model column order: check box 0, label 1, type 2, S/N 3, status 4,
		// measurement type 5, reading 6, time 7, groups 8, plot 9, map 10, alarm 11, signal 12,
		// battery 13.
		columnNames = new String[] { 
				hobonodedialogBundle.getString("select"), 
				hobonodedialogBundle.getString("label"), 
				hobonodedialogBundle.getString("type"),  
				hobonodedialogBundle.getString("s.n"), 
				hobonodedialogBundle.getString("status"), 
				hobonodedialogBundle.getString("meas.type"), 
				hobonodedialogBundle.getString("reading"),  
				hobonodedialogBundle.getString("time"), 
				hobonodedialogBundle.getString("group.s"), 
				hobonodedialogBundle.getString("plot"), 
				hobonodedialogBundle.getString("map"), 
				hobonodedialogBundle.getString("alarm"), 
				hobonodedialogBundle.getString("signal1"), 
				hobonodedialogBundle.getString("battery1")
		};
		
		// Starts each construction with an empty error list, so the warning loop at the end shows
		// only problems from this run.
		errors.clear();
		logger.debug("Opening progress panel.");
		ProgressPanel.getInstance().setText(hobonodedialogBundle
				.getString("creating.beltarix.manager"));	
		// Creates sensorPlotTable, measurementTable, cardPanel, deviceTable and the rest. Every
		// later step in this constructor dereferences them.
		initComponents();		
		// Must follow initComponents: it replaces the device table model, installs renderers,
		// creates plotTypeGroup, plotSpanGroup and the sort combos, and registers observers, all
		// of which the later constructor steps dereference.
		setUpDialog(functions);
		logger.debug("Calling dataToForm.");
		// Blocks until the database is ready, then loads the deployment into the table and map.
		// The deployment stays null if loading failed, and the chart objects below are still
		// created with it.
		dataToForm();

		// Start the real time charts and restore the plot settings from the preferences
		observationQueue = new ObservationQueue();
		logger.debug("Starting real time charts.");
		// Created after dataToForm so getCurrentDep already holds the loaded deployment; it draws
		// into the two plot tables and the card panel made in initComponents.
		rtCharts = new RealTimeCharts(getCurrentDep(), sensorPlotTable, measurementTable, cardPanel, this);
		// The processor thread drains observationQueue; it is started before startup so readings
		// that arrive once device communication begins have a consumer.
		queueThread = new ObservationProcessorThread(this);
		queueThread.setName("ProcessCEObservations");
		logger.debug("queueThread id is " + queueThread.getId());
		logger.debug("queueThread name is " + queueThread.getName());
		queueThread.start();
		// Column 0 holds the selection check boxes, so it is excluded from sorting and a click on
		// it only toggles the check.
		deviceTable.getColumnExt(0).setSortable(false);
		// switchView is called directly because setting the pill group's index here is not relied
		// on to fire PlotTypePillButtonListener; the card and the visible sort controls must match
		// the restored index.
		int plotTypeIndex = prefs.getInt("beltarix_plot_type_index", PreferencesDialog.iBELTARIX_PLOT_TYPE_INDEX);
		plotTypeGroup.setSelectedIndex(plotTypeIndex);
		switchView(plotTypeIndex);
		// The span index goes straight to rtCharts; the same index is also the selected pill. With
		// month view disabled only indices 0 to 2 exist in the group.
		int plotSpanIndex = prefs.getInt("beltarix_plot_span_index", PreferencesDialog.iBELTARIX_PLOT_SPAN_INDEX);
		plotSpanGroup.setSelectedIndex(plotSpanIndex);
		rtCharts.setPlotTimeFrame(plotSpanIndex);
		// Restores both sort combos; the measurement combo is restored even while hidden, so
		// switching views later shows the saved choice.
		analogCombo.setSelectedIndex(prefs.getInt("beltarix_plot_sensor_sort_index",
				PreferencesDialog.iBELTARIX_PLOT_SENSOR_SORT_INDEX));
		hiddenSortColumnCombo.setSelectedIndex(prefs.getInt("beltarix_plot_meas_sort_index",
				PreferencesDialog.iBELTARIX_PLOT_MEAS_SORT_INDEX));
		// Stored values mean "ascending", so the toggles are set to the negation. For example a
		// stored true gives an unselected toggle, and the renderer later receives ascending =
		// !false = true.
		analogToggle.setSelected(!prefs.getBoolean("beltarix_plot_sensor_sort_order",
				PreferencesDialog.bBELTARIX_PLOT_SENSOR_SORT_ORDER));
		hiddenSortOrderToggle.setSelected(!prefs.getBoolean("beltarix_plot_meas_sort_order",
				PreferencesDialog.bBELTARIX_PLOT_MEAS_SORT_ORDER));
		// The false arguments copy the combo and toggle states into the two renderers without
		// sorting four times; the two sortPlots calls below then sort each table once.
		sensorPlotSortIndexChanged(false);
		measPlotSortIndexChanged(false);
		sensorPlotSortOrderChanged(false);
		measPlotSortOrderChanged(false);
		sortPlots(sensorPlotTable, sensorPlotRenderer);
		sortPlots(measurementTable, measurementPlotRenderer);
		logger.debug("Done with setupCharts");
		// Starts device communication on BeltarixStartupThread after the tables, charts and queue
		// exist, since incoming readings and device updates are written into them.
		startup();
		// Reports each collected problem in its own modal warning, after the window is fully
		// built.
		for (Exception e : (List<Exception>) errors) {
			JOptionPane.showMessageDialog(this, e.getMessage(),
					hobonodedialogBundle.getString("beltarix.error"), JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * Creates every component, lays out the split pane of tabs over the device table, the bottom
	 * button bars and the three popup menus, and wires each control to its listener class.
	 * setUpDialog later adds more toolbar controls, replaces the device table model and scales the
	 * icons.
	 */
	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
		splitPane = new JSplitPane();
		tabbedPane = new JTabbedPane();
		plotPanel = new JPanel();
		plotToolBarPanel = new JPanel();
		pausePlayToggleButton = new JToggleButton();
		printButton = new JButton();
		cardPanel = new JPanel();
		plotScroll = new JScrollPane();
		sensorPlotTable = new JXTable();
		measPlotScroll = new JScrollPane();
		measurementTable = new JXTable();
		mapPanel = new JPanel();
		alarmsPanel = new AlarmsPanel();
		alarmsPanel.setParentContainer(this);
		deviceTableScrollPane = new JScrollPane();
		deviceTable = new JXTable();
		buttonPanel2 = new JPanel();
		bottomButtons = new TabBackgroundPanel(this);
		selectAllButton = new JButton();
		deselectAllButton = new JButton();
		separator = new JSeparator();
		sensorTypeButton = new JButton();
		tagsButton = new JButton();
		configureButton = new JButton();
		helpButton = new JButton();
		actionButton = new JButton();
		exportButton = new JButton();
		formNetworkButton = new JButton();
		closeButton = new JButton();
		buttonPanel3 = new JPanel();
		alertTextArea = new JTextArea();
		tagsPopupMenu = new JPopupMenu();
		deviceSearchField = new JTextField();
		newTagField = new JTextField();
		applyNewTagItem = new JMenuItem();
		logScrollPane = new JScrollPane();
		logPanel = new JPanel();
		manageTagsMenuItem = new JMenuItem();
		applyCheckedTagsItem = new JMenuItem();
		buttonPopupMenu = new JPopupMenu();
		printTableMenuItem = new JMenuItem();
		preferencesMenuItem = new JMenuItem();
		newDeploymentMenuItem = new JMenuItem();
		consoleItem = new JMenuItem();
		resetSystemAlarmsMenuItem = new JMenuItem();
		updateFirmwareMenuItem = new JMenuItem();
		popupMenu2 = new JPopupMenu();
		restoreSortOrderMenuItem = new JMenuItem();
		popupPrintTableMenuItem = new JMenuItem();

		// ======== this ========
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setIconImage(new ImageIcon(this.getClass().getResource(
				"/Milebex/Images/newschenkcons/beltarix_tray_pc.gif"))
				.getImage());
		
		setTitle(bundle.getString("BeltarixManagerDialog.this.title"));
		
		// With DO_NOTHING_ON_CLOSE the window only closes through this listener, which calls
		// handleWindowClosing and so closeBasedOnPref, giving formToData and shutdown the chance
		// to run.
		addWindowListener(new BeltarixManagerWindowListener(this));
		Container contentPane = getContentPane();
		

		// Every GridBagLayout here lists one extra width, height and weight entry; the tiny 1.0E-4
		// weight on that extra entry gives it the leftover space rather than any real cell.
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout) contentPane.getLayout()).columnWidths = new int[] { 0, 0 };
		((GridBagLayout) contentPane.getLayout()).rowHeights = new int[] { 0, 0,
				0, 0 };
		((GridBagLayout) contentPane.getLayout()).columnWeights = new double[] {
				0.0, 0.0001 };
		((GridBagLayout) contentPane.getLayout()).rowWeights = new double[] {
				0.0, 0.0, 0.0, 1.0E-4 };
		
		// ======== splitPane ========
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// Keeps the tab area and device table at least 600 by 400 pixels combined when the window
		// shrinks.
		splitPane.setMinimumSize(new Dimension(600, 400));
		splitPane.setBorder(null);
		
		// ======== plotPanel ========
		{
			plotPanel.setLayout(new GridBagLayout());
			((GridBagLayout) plotPanel.getLayout()).columnWidths = new int[] {0, 0};
			((GridBagLayout) plotPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
			((GridBagLayout) plotPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
			((GridBagLayout) plotPanel.getLayout()).rowWeights = new double[] {0.0, 1.0, 0.0, 1.0E-4};

			// ======== plotToolBarPanel ========
			{
				plotToolBarPanel.setBackground(new Color(238, 238, 238));
				plotToolBarPanel.setLayout(new GridBagLayout());
				((GridBagLayout) plotToolBarPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				((GridBagLayout) plotToolBarPanel.getLayout()).rowHeights = new int[] {0, 0};
				((GridBagLayout) plotToolBarPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
				((GridBagLayout) plotToolBarPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

				// ---- pausePlayToggleButton ----
				pausePlayToggleButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/pause-plots.png")));
				pausePlayToggleButton.setSelectedIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/play-plots.png")));
				pausePlayToggleButton.setFocusPainted(false);
				pausePlayToggleButton.setToolTipText(bundle.getString("BeltarixManagerDialog.toggleButtonPausePlay.toolTipText"));
				pausePlayToggleButton.addMouseListener(new BeltarixManagerDialogToolbarHoverListener(BeltarixManagerDialog.this));
				pausePlayToggleButton.addActionListener(new BeltarixManagerToolbarListener(BeltarixManagerDialog.this));
				// Columns 9 and 10 are left for the pause and print buttons because setUpDialog
				// fills columns 0 to 8 of this toolbar: pill groups in 0 and 1, label in 2, the
				// two sort combos sharing 3, the two toggles sharing 4, then zoom in, zoom out,
				// full scale and mark points in 5 to 8.
				plotToolBarPanel.add(pausePlayToggleButton, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 3, 5, 3), 0, 0));

				// ---- printButton ----
				printButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/print.png")));
				printButton.setFocusPainted(false);
				printButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonPrint.toolTipText"));
				printButton.addMouseListener(new BeltarixManagerDialogToolbarHoverListener(BeltarixManagerDialog.this));
				printButton.addActionListener(new PrintActionListener(BeltarixManagerDialog.this));
				plotToolBarPanel.add(printButton, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 3, 5, 5), 0, 0));
			}
			plotPanel.add(plotToolBarPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

			// ======== cardPanel ========
			{
				// The sensor-plot card is added first and the measurement card last; switchView
				// relies on that order because it calls first and last rather than showing cards
				// by name.
				cardPanel.setLayout(new CardLayout());

				// ======== plotScroll ========
				{

					// ---- sensorPlotTable ----
					sensorPlotTable.setModel(new SensorPlotTableModel(
							BeltarixManagerDialog.this, new Object[][] {}, new String[] { null }));
					{
						// Both plot tables start with one column whose header is null; each cell
						// of that column holds a chart record drawn by a RealTimeChartRenderer set
						// up in setUpDialog.
						TableColumnModel cm = sensorPlotTable.getColumnModel();
						cm.getColumn(0).setResizable(false);
					}
					// Each row is one chart, 200 pixels tall with a 4-pixel margin. Grid lines are
					// hidden so the charts read as separate panels. The same settings are repeated
					// for measurementTable.
					sensorPlotTable.setRowHeight(200);
					sensorPlotTable.setInheritsPopupMenu(true);
					sensorPlotTable.setRowMargin(4);
					sensorPlotTable.setGridColor(Color.darkGray);
					sensorPlotTable.setShowVerticalLines(false);
					sensorPlotTable.setShowHorizontalLines(false);
					plotScroll.setViewportView(sensorPlotTable);
				}
				// The names card3 and card4 are only used to add the cards; switching goes by
				// position.
				cardPanel.add(plotScroll, "card3");

				// ======== measPlotScroll ========
				{

					// ---- measurementTable ----
					measurementTable.setModel(new MeasurementTableModel(
							BeltarixManagerDialog.this, new Object[][] {}, new String[] { null }));
					{
						TableColumnModel cm = measurementTable.getColumnModel();
						cm.getColumn(0).setResizable(false);
					}
					measurementTable.setRowHeight(200);
					measurementTable.setInheritsPopupMenu(true);
					measurementTable.setRowMargin(4);
					measurementTable.setGridColor(new Color(0, 0, 0));
					measurementTable.setShowVerticalLines(false);
					measurementTable.setShowHorizontalLines(false);
					measPlotScroll.setViewportView(measurementTable);
				}
				cardPanel.add(measPlotScroll, "card4");
			}
			plotPanel.add(cardPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		// Plots are tab 0, map tab 1 and alarms tab 2; selectTab and formToData both depend on
		// this order.
		tabbedPane.addTab(
				bundle.getString("BeltarixManagerDialog.scrollPanePlots.tab.title"),
				plotPanel);

		// ======== mapPanel ========
		mapPanel.setLayout(new CardLayout());
		// The map tab's card layout gets its content in setUpDialog, where mapViewer is added as
		// card1.
		tabbedPane.addTab(
				bundle.getString("map"),
				mapPanel);
		tabbedPane.addTab(
				bundle.getString("BeltarixManagerDialog.panelAlarms.tab.title"),
				alarmsPanel);
		splitPane.setTopComponent(tabbedPane);

		// ======== deviceTableScrollPane ========
		{
			// This first model only gives the table its columns during layout; setUpDialog
			// replaces it with a DeviceTableModel and builds the working renderers and comparators
			// afterwards.
			deviceTable.setModel(new BeltarixTableModel(BeltarixManagerDialog.this, new Object[][] {

				},
				new String[] {
					"Select", "Label", "Type", "S/N", "Status","Meas. Type", "Reading", "Time", "Group(s)", "Plot", "Map", "Alarm", "Signal", "Battery"
				}
			));
			
			{
				TableColumnModel cm = deviceTable.getColumnModel();
				// Gives the type column room for sensor type names and keeps the battery column
				// narrow, between 30 and 35 pixels.
				cm.getColumn(2).setMinWidth(150);
				cm.getColumn(13).setMinWidth(30);
				cm.getColumn(13).setMaxWidth(35);
				cm.getColumn(13).setPreferredWidth(35);
			}
			deviceTable.setBorder(null);
			// Draws table text one point smaller than the default table font, e.g. 12 becomes 11.
			deviceTable.setFont(deviceTable.getFont().deriveFont(
					deviceTable.getFont().getSize() - 1f));
			// Row selection stays off so a click only marks a cell; TableFlasher.startFade turns
			// it on when a row is highlighted.
			deviceTable.setRowSelectionAllowed(false);
			// The column control lets the user hide columns; formToData saves the hidden ones and
			// dataToForm hides them again on the next open.
			deviceTable.setColumnControlVisible(true);
			deviceTableScrollPane.setViewportView(deviceTable);
		}
		splitPane.setBottomComponent(deviceTableScrollPane);
		// The split pane gets weight 1.0 both ways, so it takes all extra window space and the
		// button rows keep their preferred height.
		contentPane.add(splitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// ======== buttonPanel2 ========
		{
			buttonPanel2.setBorder(null);
			buttonPanel2.setLayout(new GridBagLayout());
			((GridBagLayout) buttonPanel2.getLayout()).columnWidths = new int[] {
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			((GridBagLayout) buttonPanel2.getLayout()).rowHeights = new int[] {
					0, 0, 0, 0, 0 };
			((GridBagLayout) buttonPanel2.getLayout()).columnWeights = new double[] {
					0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };
			((GridBagLayout) buttonPanel2.getLayout()).rowWeights = new double[] {
					0.0, 0.0, 0.0, 0.0, 1.0E-4 };

			// ======== bottomButtons ========
			{
				// The 600-pixel width is only a starting value; setUpDialog recomputes the bar's
				// width from its buttons and pins it there.
				bottomButtons.setBackground(new Color(238, 238, 238));
				bottomButtons.setBorder(null);
				bottomButtons.setPreferredSize(new Dimension(600, 28));
				bottomButtons.setLayout(new GridBagLayout());
				((GridBagLayout) bottomButtons.getLayout()).columnWidths = new int[] {
						0, 0, 0, 0, 0, 0, 0 };
				((GridBagLayout) bottomButtons.getLayout()).rowHeights = new int[] {
						0, 0 };
				((GridBagLayout) bottomButtons.getLayout()).columnWeights = new double[] {
						0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };
				((GridBagLayout) bottomButtons.getLayout()).rowWeights = new double[] {
						0.0, 1.0E-4 };
				
				// ---- selectAllButton ----
				selectAllButton.setText(bundle.getString("BeltarixManagerDialog.buttonAll.text"));
				
				selectAllButton.setIcon(new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
				selectAllButton.setToolTipText(bundle.getString("select.all.sensors"));
				selectAllButton.setFocusPainted(false);
				selectAllButton.setContentAreaFilled(false);
				selectAllButton.setBorderPainted(false);
				
				selectAllButton.addMouseListener(new PanelHoverListener(BeltarixManagerDialog.this));
				selectAllButton.addActionListener(new BeltarixManagerDialogSelectAllListener(BeltarixManagerDialog.this));	
				bottomButtons.add(selectAllButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));

				// ---- deselectAllButton ----
				deselectAllButton.setText(bundle.getString("BeltarixManagerDialog.buttonNone.text"));
				deselectAllButton.setIcon(new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
				deselectAllButton.setToolTipText(bundle.getString("deselect.all.sensors"));
				deselectAllButton.setFocusPainted(false);
				deselectAllButton.setContentAreaFilled(false);
				deselectAllButton.setBorderPainted(false);
				deselectAllButton.addMouseListener(new ButtonHoverListener(BeltarixManagerDialog.this));
				deselectAllButton.addActionListener(new ManagerDialogDeselectAllForwarder(BeltarixManagerDialog.this));
				bottomButtons.add(deselectAllButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));

				// ---- separator ----
				separator.setOrientation(SwingConstants.VERTICAL);
				// The separator has weightx 1.0, so any extra width in the bar goes to it rather
				// than to the buttons.
				bottomButtons.add(separator, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(1, 1, 1, 1), 0, 0));

				// ---- sensorTypeButton ----
				sensorTypeButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
				sensorTypeButton.setText(bundle.getString("BeltarixManagerDialog.buttonSensorType.text"));
				sensorTypeButton.setHorizontalTextPosition(SwingConstants.LEADING);
				sensorTypeButton.setFocusPainted(false);
				sensorTypeButton.setContentAreaFilled(false);
				sensorTypeButton.setBorderPainted(false);
				
				sensorTypeButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonSensorType.toolTipText"));
				sensorTypeButton.addActionListener(new ManagerDialogSensorTypeForwarder(BeltarixManagerDialog.this));		
				sensorTypeButton.addMouseListener(new BeltarixManagerDialogSensorTypeHoverListener(BeltarixManagerDialog.this));
				bottomButtons.add(sensorTypeButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));

				// ---- tagsButton ----
				tagsButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
				tagsButton.setText(bundle.getString("BeltarixManagerDialog.buttonTags.text"));
				tagsButton.setHorizontalTextPosition(SwingConstants.LEADING);
				tagsButton.setFocusPainted(false);
				tagsButton.setContentAreaFilled(false);
				tagsButton.setBorderPainted(false);
				tagsButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonTags.toolTipText"));
				tagsButton.addActionListener(new ManagerDialogTagsForwarder(BeltarixManagerDialog.this));
				tagsButton.addMouseListener(new ManagerDialogTooltipHoverListener(BeltarixManagerDialog.this));
				bottomButtons.add(tagsButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));

				// ---- configureButton ----
				configureButton.setText(bundle.getString("BeltarixManagerDialog.buttonConfigure.text"));
				configureButton.setFocusPainted(false);
				configureButton.setIcon(null);
				configureButton.setContentAreaFilled(false);
				configureButton.setBorderPainted(false);
				configureButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonConfigure.toolTipText"));
				configureButton.addMouseListener(new ManagerDialogHoverListener(BeltarixManagerDialog.this));
				configureButton.addActionListener(new BeltarixManagerDialogConfigureListener(BeltarixManagerDialog.this));
				bottomButtons.add(configureButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));
			}
			// The left button bar sits in column 0; helpButton in column 3 has weightx 1.0 and
			// anchor EAST, which pushes it and the buttons after it to the right edge.
			buttonPanel2.add(bottomButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(0, 5, 3, 5), 0, 0));

			// ---- helpButton ----
			helpButton.setText(bundle.getString("BeltarixManagerDialog.buttonHelp.text"));
			helpButton.addActionListener(new ManagerDialogHelpForwarder(BeltarixManagerDialog.this));
			buttonPanel2.add(helpButton, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 3, 3, 3), 0, 0));

			// ---- actionButton ----
			actionButton.setText(bundle.getString("BeltarixManagerDialog.buttonActions.text"));
			actionButton.setHorizontalTextPosition(SwingConstants.LEADING);
			actionButton.addActionListener(new ManagerDialogActionsButtonForwarder(BeltarixManagerDialog.this));
			buttonPanel2.add(actionButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 3, 3, 3), 0, 0));
			
			// ---- exportButton ----
			exportButton.setText(bundle.getString("BeltarixManagerDialog.menuItemQB.text"));
			exportButton.setIcon(null);
			exportButton.setFocusPainted(false);
			
			exportButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonPlotExportData.toolTipText"));
			exportButton.addActionListener(new ManagerDialogExportForwarder(BeltarixManagerDialog.this));
			buttonPanel2.add(exportButton, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 3, 3, 3), 0, 0));
			
			// ---- formNetworkButton ----
			formNetworkButton.setText(bundle.getString("BeltarixManagerDialog.buttonFormNetwork.text"));
			formNetworkButton.setIcon(null);
			formNetworkButton.setFocusPainted(false);
			formNetworkButton.addActionListener(new BeltarixManagerDialogFormNetworkListener(BeltarixManagerDialog.this));
			buttonPanel2.add(formNetworkButton, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 3, 3, 3), 0, 0));

			// ---- closeButton ----
			closeButton.setText(bundle.getString("BeltarixManagerDialog.buttonClose.text"));
			closeButton.setIcon(null);
			closeButton.setFocusPainted(false);
			closeButton.addMouseListener(new ManagerDialogStatusHoverListener(BeltarixManagerDialog.this));
			closeButton.addActionListener(new ManagerDialogCloseForwarder(BeltarixManagerDialog.this));
			buttonPanel2.add(closeButton, new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 3, 3, 8), 0, 0));
			
			//======== buttonPanel3 ========
			{
				buttonPanel3.setLayout(new GridBagLayout());
				((GridBagLayout)buttonPanel3.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
				((GridBagLayout)buttonPanel3.getLayout()).rowHeights = new int[] {0, 0};
				((GridBagLayout)buttonPanel3.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
				((GridBagLayout)buttonPanel3.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

				//---- alertTextArea ----
				alertTextArea.setText(bundle.getString("BeltarixManagerDialog.textAreaErrorMessage.text"));
				alertTextArea.setLineWrap(true);
				alertTextArea.setWrapStyleWord(true);
				alertTextArea.setMinimumSize(new Dimension(30, 16));
				alertTextArea.setEditable(false);
				buttonPanel3.add(alertTextArea, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(1, 3, 0, 3), 0, 0));
			}
			// This row spans all eight columns and holds the progress spinner in column 0 and the
			// alert text in column 1, which takes the extra width.
			buttonPanel2.add(buttonPanel3, new GridBagConstraints(0, 2, 8, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		}
		contentPane.add(buttonPanel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	
		// Centers the window on screen for now; setUpDialog packs it to its saved or computed size
		// and centers it again.
		setLocationRelativeTo(null);

		// ======== tagsPopupMenu ========
		{
			// BeltarixManagerDialogTagsPopupListener leads to handleTagsPopupShowing, which
			// disables the apply-new-tag item each time the menu opens.
			tagsPopupMenu.addPopupMenuListener(new BeltarixManagerDialogTagsPopupListener(BeltarixManagerDialog.this));

			// ---- deviceSearchField ----
			deviceSearchField.setToolTipText(bundle.getString("BeltarixManagerDialog.textFieldSearchTags.toolTipText"));
			
			tagsPopupMenu.add(deviceSearchField);

			// ---- newTagField ----
			newTagField.setToolTipText(bundle.getString("BeltarixManagerDialog.textFieldNewTag.toolTipText"));
			tagsPopupMenu.add(newTagField);
			// Installs a DocumentSizeFilter built with 30 on the new-tag field; the same number
			// caps labels in saveLabelChange.
			AbstractDocument doc = (AbstractDocument)newTagField.getDocument();
			doc.setDocumentFilter(new DocumentSizeFilter(30));
			// ---- applyNewTagItem ----
			applyNewTagItem.setText(bundle.getString("BeltarixManagerDialog.menuItemApplyNewTag.text"));
			// Stays disabled until processTypedTagMenuKey sees typed text that is not empty and
			// not the placeholder label.
			applyNewTagItem.setEnabled(false);
			applyNewTagItem.addActionListener(new ManagerDialogApplyNewTagForwarder(
					BeltarixManagerDialog.this));
			tagsPopupMenu.add(applyNewTagItem);

			// ======== logScrollPane ========
			{
				logScrollPane.setPreferredSize(new Dimension(100, 100));
				logScrollPane
						.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

				// ======== logPanel ========
				{
					// VerticalLayout stacks the tag check boxes that handleTags adds, one per row.
					logPanel.setLayout(new VerticalLayout());
				}
				logScrollPane.setViewportView(logPanel);
			}
			// The fixed 100 by 100 scroll area with a permanent vertical bar keeps a long tag list
			// from stretching the popup.
			tagsPopupMenu.add(logScrollPane);

			// ---- manageTagsMenuItem ----
			manageTagsMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemManageTags.text"));
			manageTagsMenuItem
					.addActionListener(new ManagerDialogManageTagsForwarder(BeltarixManagerDialog.this));
			tagsPopupMenu.add(manageTagsMenuItem);

			// ---- applyCheckedTagsItem ----
			applyCheckedTagsItem.setText(bundle
					.getString("BeltarixManagerDialog.menuItemApplyCheckedTags.text"));
			applyCheckedTagsItem
					.addActionListener(new ManagerDialogApplyCheckedTagsForwarder(BeltarixManagerDialog.this));
			tagsPopupMenu.add(applyCheckedTagsItem);
		}

		// ======== buttonPopupMenu ========
		{
			// ---- printTableMenuItem ----
			printTableMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemPrintTable.text"));
			printTableMenuItem.setActionCommand("Start/Stop Logging");
			printTableMenuItem
					.addActionListener(new ManagerDialogPrintTableForwarder(BeltarixManagerDialog.this));
			buttonPopupMenu.add(printTableMenuItem);
			buttonPopupMenu.addSeparator();

			// ---- preferencesMenuItem ----
			preferencesMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemPrefs.text"));
			preferencesMenuItem
					.addActionListener(new ManagerDialogPreferencesForwarder(BeltarixManagerDialog.this));
			buttonPopupMenu.add(preferencesMenuItem);
			buttonPopupMenu.addSeparator();

			// ---- newDeploymentMenuItem ----
			newDeploymentMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemNewDeployment.text"));
			// Opens CreateNewDeploymentDialog through handleNewDeployment, which reuses one dialog
			// instance after the first click.
			newDeploymentMenuItem.addActionListener(new BeltarixManagerDialogNewDeploymentListener(BeltarixManagerDialog.this));
			buttonPopupMenu.add(newDeploymentMenuItem);

			// ---- consoleItem ----
			consoleItem.setText(bundle.getString("BeltarixManagerDialog.menuItemConsole.text"));
			consoleItem.addActionListener(new ManagerDialogConsoleForwarder(BeltarixManagerDialog.this));
			buttonPopupMenu.add(consoleItem);

			// ---- resetSystemAlarmsMenuItem ----
			resetSystemAlarmsMenuItem
					.setText(bundle.getString("BeltarixManagerDialog.menuItemResetSystemAlarms.text"));
			resetSystemAlarmsMenuItem.addActionListener(new BeltarixManagerDialogResetAlarmsListener(BeltarixManagerDialog.this));
			buttonPopupMenu.add(resetSystemAlarmsMenuItem);
		}

		// ======== popupMenu2 ========
		{

			// ---- restoreSortOrderMenuItem ----
			restoreSortOrderMenuItem.setText(bundle.getString("restore.sort.order"));
			// Restores the default sort order of the device table. popupPrintTableMenuItem reuses the
			// print-table text key.
			restoreSortOrderMenuItem.addActionListener(new BeltarixManagerDialogRestoreSortOrderListener(BeltarixManagerDialog.this));
			popupMenu2.add(restoreSortOrderMenuItem);

			// ---- popupPrintTableMenuItem ----
			popupPrintTableMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemPrintTable.text"));
			popupPrintTableMenuItem.addActionListener(new ManagerDialogPopupPrintTableForwarder(BeltarixManagerDialog.this));
			popupMenu2.add(popupPrintTableMenuItem);
		}
	}

    /**
     * Created by its field initializer, before the constructor body runs, so initComponents,
     * setUpDialog and dataToForm can all use it.
     */
    MapViewerPanel mapViewer = new MapViewerPanel();
    /**
     * Filled together with analogProducts by createProductFacades; handed to configuration and
     * sensor type menus for pulse sensors.
     */
    List pulseProducts;
    /**
     * Despite the name, holds the Taggings list from getTagsFromDatabase; handleTags, saveTag and
     * handleApplyCheckedTags read tag names from it, and it is null if loading tags failed.
     */
    List allDevices;
    /**
     * The sensor chart that currently has the selection border; activateSensorChart and
     * locatePlotInTable clear its border before marking a new chart, and removeAllPlots resets it.
     */
    JFreeChart chart = null;
    /**
     * Repeats every 15000 ms (15 seconds) once startCEMonitor creates it; shutdown stops it.
     */
    private Timer refreshTimer = null;

    /**
     * Only one new-device balloon is shown at a time; showDeviceBalloonTip hides the previous one
     * before building a replacement.
     */
    private TablecellBalloonTip alarmTableTip = null;

    /**
     * Static and created during class initialization, so every dialog instance shares it.
     */
    public static PersistenceFactory pf = PersistenceFactory.getPersistenceFactory(1);
    /**
     * Guards the device update paths addOrUpdateDeviceBySerial and refreshDevicesBySerials. Each
     * of them polls every 50 ms until it is false, sets it and clears it in a finally block.
     * handleSensorType, handleTags and handleConfigure return while it is set.
     */
    boolean busy = false;

    /**
     * Created in initComponents. Its model rows hold Element objects; code reads a row's element
     * from model column 0 or 4 and writes label, signal and battery into columns 1, 12 and 13.
     */
    JXTable deviceTable;

    public DeploymentDeviceSensors getSensorFromDep(String serial, String sensorSN, Deployments workingDep)
    {
        // A null deployment argument means "use the current one", so callers can pass null instead
        // of fetching it.
        if(workingDep == null)
            workingDep = getCurrentDep();

        return BeltarixUtilities.getActiveSensorFromDep(serial, sensorSN, workingDep);
    }

    protected void formToData()
    {
        // The window is set back to normal before its size is read, so the stored width and height
        // are those of the normal window; the maximized flag is stored separately and reapplied by
        // setUpDialog.
        if(this.getExtendedState() == MAXIMIZED_BOTH)
        {
            this.setExtendedState(JFrame.NORMAL);
            prefs.putBoolean("beltarix_dialog_maximized", true);
        }
        else
            prefs.putBoolean("beltarix_dialog_maximized", false);

        prefs.putInt("beltarix_dialog_height",this.getHeight());
        prefs.putInt("beltarix_dialog_width",this.getWidth());

        // Saves the split position and tab, which are only used again when the saved size is valid
        // (divider) or when the dialog opens with FUNCTIONS.NONE (tab).
        prefs.putInt("beltarix_divider_location", splitPane.getDividerLocation());
        prefs.putInt("beltarix_last_tab", tabbedPane.getSelectedIndex());

        // The combo indices are stored raw, while the toggles are stored negated so the saved
        // value means "ascending", matching how the constructor reads them back.
        prefs.putInt("beltarix_plot_sensor_sort_index", analogCombo.getSelectedIndex());
        prefs.putInt("beltarix_plot_meas_sort_index", hiddenSortColumnCombo.getSelectedIndex());

        prefs.putBoolean("beltarix_plot_sensor_sort_order", !analogToggle.isSelected());
        prefs.putBoolean("beltarix_plot_meas_sort_order", !hiddenSortOrderToggle.isSelected());

        prefs.putInt("beltarix_plot_type_index", plotTypeGroup.getSelectedIndex());
        prefs.putInt("beltarix_plot_span_index", plotSpanGroup.getSelectedIndex());

        prefs.putBoolean("beltarix_alarm_log_state", alarmsPanel.isAlarmLogVisible());

        // Writes order and hidden columns for the device table and the alarms table under separate
        // keys; dataToForm restores both with the matching keys.
        saveColumnOrder(deviceTable, "beltarix_col_order");
        saveHiddenColumns(deviceTable, columnNames, "beltarix_hidden_columns");

        saveColumnOrder(alarmsPanel.getXTable1(), "beltarix_alarms_col_order");
        saveHiddenColumns(alarmsPanel.getXTable1(), alarmsPanel.getColHeaders(), "beltarix_alarms_hidden_columns");
    }

    protected void dataToForm()
    {
        // loadDeployment sets this flag while it creates the first deployment, so a concurrent
        // open waits here in 250 ms steps; interruptions are swallowed and the loop simply checks
        // again.
        while (BeltarixUtilities.isBeltaRixDBOpening())
        {
            logger.debug("HOBOware is currently opening initial database connection... waiting");
            try
            {
                Thread.sleep(250);
            }
            catch (Exception e) {}
        }

        logger.debug("HOBOware done opening initial database connection");

        try
        {
            logger.debug("dataToForm>Before getCurrentDeploymentFromDN");
            // loadDeployment shows its own error dialog and rethrows; the exception is logged here
            // so construction continues with a null deployment.
            setCurrentDep(loadDeployment());
            logger.debug("dataToForm>After getCurrentDeploymentFromDN");
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }

        System.out.println("");
        // With no deployment the table, latest readings and map stay empty, but the column setup
        // and alarms panel below still run.
        if (getCurrentDep() == null)
        {
            logger.debug("Error, deployment is null.");
        }
        else
        {
            logger.debug("Got deployment");
            // Fills the table first, then starts the latest readings thread, which works on the
            // rows that now exist, then puts map-enabled devices on the map.
            replaceDataModelWithDeployment(getCurrentDep(), deviceTable);
            updateLatestReadingsFromDB();
            initializeMap(getCurrentDep());
        }

        // packAll sizes every column to its contents before the columns below are given a zero
        // minimum.
        deviceTable.packAll();
        TableColumnModel tcm = deviceTable.getColumnModel();

        // Let these 5 columns shrink to zero width
        tcm.getColumn(11).setMinWidth(0);
        tcm.getColumn(10).setMinWidth(0);
        tcm.getColumn(9).setMinWidth(0);
        tcm.getColumn(12).setMinWidth(0);
        tcm.getColumn(13).setMinWidth(0);

        // The alarms panel gets a controller bound to this dialog before its own dataToForm runs.
        alarmsPanel.setController(new AlarmsController(this));
        alarmsPanel.dataToForm();

        try
        {
            ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("getting.product.and.tag.information"));
        }
        catch (Exception e) {}

        logger.debug("dataToForm>Before createFacades");
        // Loads the product lists and tags; only after this do the sensor type and tags menus
        // open.
        createProductFacades();
        logger.debug("dataToForm>After createFacades");

        // Runs after setUpDialog has installed the final DeviceTableModel, since installing a
        // model rebuilds the columns and would discard a restored order.
        restoreColumnOrder(deviceTable, "beltarix_col_order", PreferencesDialog.strBELTARIX_COL_ORDER);
        restoreColumnOrder(alarmsPanel.getXTable1(), "beltarix_alarms_col_order",
                PreferencesDialog.strBELTARIX_ALARMS_COL_ORDER);

        restoreHiddenColumns(deviceTable, "beltarix_hidden_columns",
                PreferencesDialog.strBELTARIX_ALARMS_HIDDEN_COLUMNS);
        restoreHiddenColumns(alarmsPanel.getXTable1(), "beltarix_alarms_hidden_columns",
                PreferencesDialog.strBELTARIX_HIDDEN_COLUMNS);
    }

    protected void initializeMap(Deployments workingDep)
    {
        List elementList = new ArrayList();

        for (Object o : workingDep.getDeploymentDevices())
        {
            DeploymentDevices dd = (DeploymentDevices) o;
            Element e = dd.getDeviceId();

            // Devices with status REMOVED or a showOnMap value of 0 are left off the map; all
            // others are loaded in one call.
            if ((dd.getDeviceId().getStatusId().getStatus() != REMOVED) &&
                (e.getShowOnMap().intValue() != 0))
            {
                elementList.add(e);
                logger.debug("Adding element to map");
            }
        }

        // An empty list skips loadElements entirely, so a deployment with no mapped devices makes
        // no map call.
        if (elementList.size() > 0)
        {
            try
            {
                mapViewer.loadElements(elementList);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }
        }
    }

    protected void updateLatestReadingsFromDB()
    {
        // Fetches the latest readings on a separate thread so opening the window does not wait on
        // the database.
        LatestReadingsThread lrt = new LatestReadingsThread(this);
        lrt.start();
    }

    protected void replaceDataModelWithDeployment(Deployments workingDep, JTable destinationTable)
    {
        logger.debug("Replacing entire data vector in table model...");
        // Builds one row per device followed by one row per active sensor of that device; a
        // REMOVED device contributes no rows, and neither do its sensors.
        Vector rows = new Vector();

        for (Object o : workingDep.getDeploymentDevices())
        {
            DeploymentDevices devices = (DeploymentDevices) o;

            if (devices.getDeviceId().getStatusId().getStatus() != REMOVED)
            {
                logger.debug("Adding device: " + devices.getDeviceId().getSerialNumber());
                Vector vec = createRowVector(devices.getDeviceId());
                rows.add(vec);

                for (Object o1 : devices.getActiveDeploymentDeviceSensors())
                {
                    DeploymentDeviceSensors sensor = (DeploymentDeviceSensors) o1;
                    vec = createRowVector(sensor.getSensorId());
                    rows.add(vec);
                }
            }
        }
        
        // The destination table must carry a DeviceTableModel; setData swaps the whole row list
        // before refreshTable tells the table about it.
        DeviceTableModel m = (DeviceTableModel) destinationTable.getModel();
        m.setData(rows);
        refreshTable();
    }

    protected void replaceDataModelWithDeployment_Thread(Deployments workingDep, JTable destinationTable, DeploymentChangeObject dco)
    {
        // Queues DeviceAddedTask on the Swing event thread, so worker threads can trigger a full
        // table rebuild without touching Swing themselves.
        Runnable lt = new DeviceAddedTask(this, workingDep, destinationTable, dco);
        SwingUtilities.invokeLater(lt);
    }

    protected Vector createRowVector(Element elem)
    {
        // Builds the four-value row that DeviceTableModel.setData receives: the element, its label
        // (empty string for null), a signal value of -1 for sensors and receivers, and a battery
        // value of -1F for sensors. For example a repeater labelled null gives [elem, "", its
        // signal strength, its battery percentage]. addElementToTable and updateElementInTable use
        // the same -1 values.
        Vector vec = new Vector(4);

        // Row layout: element, label, signal strength, battery
        vec.add(elem);
        vec.add(elem.getLabel() == null ? "" : elem.getLabel());

        // Sensors and receivers get an empty signal strength
        if (elem.isSensor() || elem.isReceiver())
            vec.add(-1);
        else
            vec.add(elem.getSignalStrength());

        // Add batteries if device is not a sensor
        if (elem.isSensor())
        {
            Float volts = -1F;
            vec.add(volts);
        }
        else
        {
            // Non-sensors get their battery percentage from BeltarixUtilities; the second argument
            // is passed as null.
            vec.add(BeltarixUtilities.getBatteryPercentageForDisplay(elem, null));
        }

        return vec;
    }

    protected Vector createRowVectorOld(Element elem)
    {
        // Builds the full 14-column layout: the element in column 0 and columns 2 to 11, the label
        // in 1, signal in 12 and battery in 13, the same column numbers the renderers and
        // updateElementInTable use.
        Vector vec = new Vector(14);

        for (int i = 0; i < 14; i++)
        {
            switch (i)
            {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    vec.add(elem);
                    break;
                case 1:
                    vec.add(elem.getLabel() == null ? "" : elem.getLabel());
                    break;
                case 12:
                    if (elem.isSensor() || elem.isReceiver())
                        vec.add(-1);
                    else
                        vec.add(elem.getSignalStrength());
                    break;
                case 13:
                    if (elem.isSensor())
                    {
                        Float volts = -1F;
                        vec.add(volts);
                    }
                    else
                    {
                        vec.add(BeltarixUtilities.getBatteryPercentageForDisplay(elem, null));
                    }
                    break;
            }
        }

        return vec;
    }

    protected Object[] createTableRow(Element elem)
    {
        // Same 14-column layout as createRowVectorOld, as an array; here a null label stays null
        // instead of becoming an empty string.
        Object[] vec = new Object[14];

        for (int i = 0; i < 14; i++)
        {
            switch (i)
            {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    vec[i] = elem;
                    break;
                case 1:
                    vec[i] = elem.getLabel();
                    break;
                case 12:
                    if (elem.isSensor() || elem.isReceiver())
                        vec[i] = -1;
                    else
                        vec[i] = elem.getSignalStrength();
                    break;
                case 13:
                    if (elem.isSensor())
                        vec[i] = -1F;
                    else
                        vec[i] = BeltarixUtilities.getBatteryPercentageForDisplay(elem, null);
                    break;
            }
        }

        return vec;
    }

    private synchronized void createProductFacades()
    {
        // Loads the analog and pulse product lists with fixed query strings, then the tag list.
        // chartsVisible is only set at the end, after all three lists are loaded.
        logger.debug("Getting product facades & taggings facades");
        SqlProductsFacade spf = new SqlProductsFacade();
        analogProducts = spf.getProducts("Smoke Signals", "External", "Analog");
        pulseProducts = spf.getProducts("Smoke Signals", "External", "Pulse");

        // The tag list is kept in allDevices; it is null if getTagsFromDatabase failed.
        allDevices = getTagsFromDatabase();
        
        chartsVisible = true;
        logger.debug("Done getting facades");
    }

    public void refreshTable()
    {
        // Fires a full data-changed event, so the table repaints every row and re-applies any
        // sort. Failures are logged rather than thrown, so callers on worker threads are not
        // interrupted.
        logger.debug("Refreshing table.");

        try
        {
            ((DeviceTableModel) deviceTable.getModel()).fireTableDataChanged();
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    public void saveLabelChange(int row)
    {
        // The typed label comes from model column 1 and the row's element from column 2; row is
        // used as a model row index.
        Integer col = 1;
        Element rowElement = (Element) deviceTable.getModel().getValueAt(row, 2);
        String label = (String) deviceTable.getModel().getValueAt(row, col);
        boolean l_ElementLabelIsNull = rowElement.getLabel() == null || rowElement.getLabel().length() == 0;
        boolean l_TypedLabelIsNull = label == null || label.length() == 0;

        // Null and empty count the same, so clearing an already empty label is a no-op. After the
        // two branches below, the third check only runs when both labels are non-null, so
        // label.equals cannot meet a null label. For example old "Tank", new "Tank" returns there,
        // while old null and new "A" goes on to save.
        if (l_ElementLabelIsNull && l_TypedLabelIsNull)
        {
            return;
        }

        /*
           if the new label is null and the sensor at this location has a name, then allow user to override the sensor name with null.  Otherwise, update value.
         */
        if ((label == null) && (rowElement.getLabel() != null))
        {
            logger.debug("New label null, old label has something, allowing change");
        }
        else if ((rowElement.getLabel() == null) && (label != null))
        {
            logger.debug("Old label null, new label has something, allowing change");
        }
        else if (label.equals(rowElement.getLabel()))
        {
            logger.debug("Labels are the same, exiting");
            return;     // Same labels, exit function
        }

        if (label != null)
        {
            // Labels longer than 30 characters are cut to 30 and the user is told; the message
            // gets the limit and the shortened text as its two arguments.
            if (label.length() > 30)
            {
                label = label.substring(0, 30);
                JOptionPane.showMessageDialog(this,
                                              OSwingUtilities.reformatUIString(
                                                      MessageFormat.format(
                                                              hobonodedialogBundle.getString("label.entered.exceeds.allowable.0.character.length.truncated.to.1"),
                                                              30, label),
                                                      60),
                                                      hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
                                                      JOptionPane.WARNING_MESSAGE);
            }
        }


        // Updates both the row's element and the matching element held in the current deployment,
        // which may be a different object, so the table and the data that gets persisted agree.
        if ((rowElement.getLabel() == null) || (!rowElement.getLabel().equals(label)))
        {
            rowElement.setLabel(label);
            Element e = null;

            // Sensors are found by serial and full sensor serial, other elements by serial alone.
            if (rowElement.isSensor())
                e = BeltarixUtilities.getActiveSensorFromDep(rowElement.getSerialNumber(), rowElement.getFullSensorSerialNumber(), getCurrentDep()).getSensorId();
            else
                e = BeltarixUtilities.getDeviceFromDep(rowElement.getSerialNumber(), getCurrentDep()).getDeviceId();

            e.setLabel(label);

            logger.debug("Set label to: " + label + ", ID: " + rowElement.getId());

            logger.debug("Persisting deployment to DB...");
            boolean progress = false;

            // The progress panel only opens when nothing else holds the blocked flag, and the
            // persist thread is told whether it has a panel to close.
            if (!BeltarixUtilities.isBlocked())
            {
                ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
                progress = true;
            }
            else
                logger.debug("Blocked, not popping up dialog");

            LabelPersistThread lpt = new LabelPersistThread(this, rowElement, progress);
            lpt.start();
        }
    }

    synchronized void showDeviceBalloonTip(Element device, final int row)
    {
        // Synchronized so two callers cannot build and show balloons at the same time.
        logger.debug("Showing balloon tip at row: " + row);

        if (alarmTableTip != null && alarmTableTip.isVisible())
            alarmTableTip.setVisible(false);

        // The balloon is anchored to column 2 of the given row in the device table.
        alarmTableTip = buildNewDeviceBalloonTip(device, deviceTable, row, 2);
        alarmTableTip.setVisible(true);

    }

    public TablecellBalloonTip buildNewDeviceBalloonTip(Element device, JTable table, int row, int col)
    {
        // Builds the balloon content in a GridBag panel: the main message in row 0, two
        // instruction lines in rows 1 and 2 only for devices with configurable sensors, then the
        // don't-show-again check box. With instructions the box lands in row 3, otherwise in row
        // 1.
        TablecellBalloonTip balloonTip = BeltarixUtilities.buildEmptyBalloonTip(table, row, col);
        int rowPosition = 0;
        JPanel tipPanel = new JPanel(new GridBagLayout());

        String secondLine = null;
        String thirdLine = null;
        String tip = null;

        boolean secondLineExists = false;

        // Devices with configurable sensors get a three-line message on selecting sensor types;
        // any other device gets the plain "added to your network" text.
        if (BeltarixUtilities.doesDeviceHaveConfigurableSensors(device))
        {
            // This device has configurable sensors
            tip = hobonodedialogBundle.getString("sensors.must.be.selected");
            secondLine = hobonodedialogBundle.getString("double.click.the.row.in.this.table.for.that.sensor");
            thirdLine = hobonodedialogBundle.getString("check.box.es.on.left.and.click.sensor.type.button");
            secondLineExists = true;
        }
        else
            tip = hobonodedialogBundle.getString("new.node.has.been.added.to.your.network");       // default

        // ADD label
        tip = OSwingUtilities.reformatUIString(tip, 60);
        // The main message has already been rewrapped by reformatUIString at a width of 60.
        JLabel deviceNameLable = new JLabel(tip);
        Font font = deviceNameLable.getFont().deriveFont(BeltarixUtilities.FONT_SIZE);
        deviceNameLable.setFont(font);

        // The check box gets the same pale yellow as the balloon and the smaller font; its
        // listener is BeltarixManagerDialogDontShowAgainListener.
        JCheckBox dontShowAgainCheckbox = new JCheckBox(hobonodedialogBundle.getString("don.t.show.popups.for.new.devices"));
        dontShowAgainCheckbox.setBackground(new Color(255,255,204));
        dontShowAgainCheckbox.setSelected(false);
        dontShowAgainCheckbox.setFont(font);
        dontShowAgainCheckbox.addActionListener(new BeltarixManagerDialogDontShowAgainListener(this));


        // A fully transparent color (alpha 0) lets the balloon's own background show through the
        // panel.
        tipPanel.setBackground(new Color(0, 0, 0, 0));

        GridBagConstraints gridBagConstraints = new GridBagConstraints(
                0, rowPosition, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);

        tipPanel.add(deviceNameLable, gridBagConstraints);

        if (secondLineExists)
        {
            JLabel secondLineLable = new JLabel(secondLine);
            JLabel thirdLineLabel = new JLabel(thirdLine);

            secondLineLable.setFont(font);
            thirdLineLabel.setFont(font);

            // rowPosition only advances when the instruction lines exist, which decides where the
            // check box lands.
            rowPosition++;
            gridBagConstraints = new GridBagConstraints(
                    0, rowPosition, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 0), 0, 0);
            tipPanel.add(secondLineLable, gridBagConstraints);

            rowPosition++;
            gridBagConstraints = new GridBagConstraints(
                    0, rowPosition, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 5, 4, 0), 0, 0);
            tipPanel.add(thirdLineLabel, gridBagConstraints);
        }

            rowPosition++;
            gridBagConstraints = new GridBagConstraints(
                    0, rowPosition, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            tipPanel.add(dontShowAgainCheckbox, gridBagConstraints);

        // The panel fills the balloon, with 5 pixels of right inset and 5 extra pixels of vertical
        // padding.
        gridBagConstraints = new GridBagConstraints(
                0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 5);
        balloonTip.add(tipPanel, gridBagConstraints);

        // The location is recalculated after content is added, since the balloon's size has
        // changed.
        balloonTip.refreshLocation();

        return balloonTip;
    }

    /**
     * Brings one device, given by serial number, from the database into the table and the current
     * deployment, then tells the deployment observers. Returns the device element, or null for an
     * empty serial, a device not found or a REMOVED device.
     */
    Element addOrUpdateDeviceBySerial(final String newDeviceSerialNumber, final boolean notifyUser)
    {
        Element elem = null;
        DeploymentDevices workingDevice = null;
        DeploymentDevices workingDeploymentDevice = null;
        
        // Wait until no other device update is in progress
        while(busy)
            try {Thread.sleep(50);}catch(Exception ee){}

        // An empty or null serial is reported with an error dialog and returns before busy is set,
        // so the finally block below never runs for it.
        if ((newDeviceSerialNumber == null) || (newDeviceSerialNumber.length() == 0))
        {
            JOptionPane.showMessageDialog(BeltarixManagerDialog.this,
                                          "Error, CE notified HNM of updated device with empty or null S/N",
                                          hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
                                          JOptionPane.ERROR_MESSAGE);
            return null;
        }

        try
        {
            // Set inside the try so the finally clears it on every path after this point,
            // including the early returns.
            busy = true;
            logger.debug("In HNM.addOrUpdateDeviceBySN w/ SN " + newDeviceSerialNumber);
            // Loads the device record fresh from the database rather than using the in-memory
            // deployment.
            workingDeploymentDevice = DatabaseUtilities.getCurrentDeviceFromDB(newDeviceSerialNumber, null, logger);
            elem = workingDeploymentDevice.getDeviceId();

            try
            {
                BeltarixUtilities.dumpElementInfo(elem, logger);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }

            // A device missing from the database ends the call with null, and the deployment and
            // table stay unchanged.
            if (elem == null)
            {
                logger.debug("Error, device is not in database.");
                return null;
            }

            workingDevice = BeltarixUtilities.getDeviceFromDep(newDeviceSerialNumber, getCurrentDep());

            // Only when the device is already known and the caller asked for no notification are
            // the transient fields of the old record copied into the new one.
            if (!notifyUser && workingDevice != null)
            {
                logger.debug("Remapping fields in node.");
                BeltarixUtilities.remapTransientFieldsInNode(workingDevice, workingDeploymentDevice, logger);
            }

            boolean userNotified = false;
            
            // A DeviceRemovedException from the table update means the device's rows were removed
            // or never added; the call returns null without touching the deployment list.
            try
            {
                userNotified = addDeviceToTableByElement(elem);
            }
            catch (DeviceRemovedException ex)
            {
                logger.debug("Device has status of REMOVED, not adding.");
                return null;
            }
            
            // A known device is replaced in place, at the index of its old record, so the list
            // order stays the same; an unknown device is appended.
            if (workingDevice != null)
            {
                int index = getCurrentDep().getDeploymentDevices().indexOf(workingDevice);
                logger.debug("Replacing device in deployment at index: " + index);
                getCurrentDep().getDeploymentDevices().set(index, workingDeploymentDevice);
                
            }
            else
                getCurrentDep().getDeploymentDevices().add(workingDeploymentDevice);

            // The change message always carries CE_DEVICE_STATUS_UPDATED and adds
            // CE_DEVICE_ADDED_TO_TABLE only when a new row was created, so observers can tell a
            // first sighting from an update.
            Set deviceSet = new HashSet();
            deviceSet.add(newDeviceSerialNumber);
            ArrayList message = new ArrayList();
            message.add(CE_DEVICE_STATUS_UPDATED);

            if (userNotified)
                message.add(CE_DEVICE_ADDED_TO_TABLE);

            DeploymentChangeObject dco = new DeploymentChangeObject(message, deviceSet, getCurrentDep());
            DeploymentChangeObservable.getInstance().deploymentChanged(dco);
            return elem;
        }
        finally {busy = false;}

    }


    
    /** Reference to the singleton facade. */
    public static RegisterDeploymentFacade deploymentFacade;
    
    
    /**
     * Adds the element and its sensors to the table, or updates them if already present.
     * @return Whether the element was newly added to the table.
     */
    
    public boolean addDeviceToTableByElement(Element addThis) 
    throws DeviceRemovedException {

        // A null element is a no-op that reports "not added" and throws nothing.
        if (addThis == null) {
            return false;
        }
        
        boolean addedNewDevice = false;
        
        
        // An element already in the table is either removed, when its status is REMOVED, or
        // updated in place; errors from the update are only logged.
        if (doesElementExistInTable(addThis)) {
            
            // Removes the device row and its sensor rows and refreshes, then throws, so the caller
            // stops and does not store the device.
            if (addThis.getStatusId().getStatus() == STATUS.REMOVED) {
                logger.debug("Device status is REMOVED, removing it from table");
                removeDeviceFromTable(addThis, true);
                throw (new DeviceRemovedException(0, 0, null));
            }
            try {
                logger.debug("Updating table with device");
                updateElementInTable(addThis);
            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, logger);
            }
        } else {
            // For an element not yet in the table, a REMOVED status still throws before any row is
            // added, so the true value set here is never returned in that case.
            addedNewDevice = true;
            if (addThis.getStatusId().getStatus() == STATUS.REMOVED) {
                throw (new DeviceRemovedException(0, 0, "Device is REMOVED"));
            }
            logger.debug("Adding device to table");
            addElementToTable(addThis);
            ArrayList listToAdd = new ArrayList();
            listToAdd.add(addThis);
            
            // Only newly added devices whose showOnMap is not 0 go on the map; updated devices
            // keep whatever the map already shows.
            if (addThis.getShowOnMap().intValue() != 0) {
                logger.debug("Adding element to map");
                
                try {
                    mapViewer.loadElements(listToAdd);   
                } catch (Exception e) {
                    OSwingUtilities.printStackTrace(e, logger);
                }
            }
        }

        
        
        // Only endpoints and repeaters carry sensor rows; receivers and sensors skip this block.
        if ( (addThis.isEndpoint()) || addThis.isRepeater()) {
            logger.debug("Adding sensors to table...");
            // Sensors come from the element's last DeploymentDevices record, taken as its current
            // deployment entry.
            List listOfSensors = addThis.getDeploymentDevices().get(addThis.getDeploymentDevices().size() - 1).getActiveDeploymentDeviceSensors();
            
            // An endpoint or repeater without a sensor list gets a warning, and the call returns
            // with the device row added or updated but no sensor rows.
            if (listOfSensors == null) {
                logger.debug("Error, no sensors found on this device, yet it is listed as an endpoint or router");
                JOptionPane.showMessageDialog(this, 
                        hobonodedialogBundle.getString("error.device.is.not.a.receiver.but.has.no.sensors.in.the.database"),
                        hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                return addedNewDevice;
            }
            
            Iterator iterator = listOfSensors.iterator();
            
            // Each active sensor is updated if its row exists and added otherwise, so repeated
            // notifications do not duplicate rows.
            while ( iterator.hasNext() ) {
                DeploymentDeviceSensors ddsRecord = (DeploymentDeviceSensors) iterator.next();
                Element anotherSensor = ddsRecord.getSensorId();
                if (addThis.getStatusId().getStatus() != STATUS.REMOVED) {
                    
                    if (doesElementExistInTable( anotherSensor) ) {
    
                        try {
                            updateElementInTable( anotherSensor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        logger.debug("Adding sensor to table");
                        addElementToTable( anotherSensor);
                    }
                }
            }
        }
        
        return addedNewDevice;
    }

    /** 
     * Called with new observations (as opposed to a new (previously unseen) device).  The observations are added to the observation
     * queue.
     * @param readings 
     * @param objDeployment 
     */
    public void reportNewObservations(List readings, Deployments objDeployment) {
        // Copies the readings into a fresh list and pushes them, with their deployment, as one
        // record on observationQueue for ObservationProcessorThread to consume. An empty readings
        // list still pushes a record with an empty list; any failure is printed and dropped.
        try {
            ceDataRecord newRecord = new ceDataRecord();
            newRecord.objDeployment = objDeployment;
            
            List uiObservations = new ArrayList();
            Iterator iterator = readings.iterator();
            while ( iterator.hasNext() ) {
                Observation obsCur = (Observation) iterator.next();
                uiObservations.add(obsCur);
            }
            
            newRecord.setObsList(uiObservations);
            observationQueue.push(newRecord);
            logger.debug("Adding readings to observation queue, queue size is now " + observationQueue.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Updates the UI with changes to an element.
     * @param sn 
     */
    public void updateDeviceStatus(String sn) {
        // Writes the refreshed element into the status column (model column 4) of its row and, for
        // a device, of each active sensor row. Any lookup failure shows a warning and returns
        // before the final refresh.
        DeploymentDevices dep_dev = DatabaseUtilities.getCurrentDeviceFromDB(sn, null, logger);
        Element element;
        // The element is taken from the database record; a null element is logged and nothing else
        // changes.
        if ((element = dep_dev.getDeviceId()) == null) {
            logger.debug("Error, element is null for SN " + sn);
            return;
        }
        
        try {
            // With transform true the returned index is a model row, which is what
            // getModel().setValueAt needs.
            int row = getRowNumberFromTable(element, true);
            logger.debug("Device SN: " + sn + " was found at row: " + row);
            logger.debug("Changing element to status: " + element.getStatusId().getStatus());
        
            deviceTable.getModel().setValueAt(element, row, 4);
            if (!element.isSensor()) {
                List listOfSensors = dep_dev.getActiveDeploymentDeviceSensors();
            
                if (listOfSensors == null) {
                    JOptionPane.showMessageDialog(this, 
                            hobonodedialogBundle.getString("device.is.not.a.receiver.but.has.no.sensors"),
                            hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
            
                Iterator iterator = listOfSensors.iterator();
            
                while ( iterator.hasNext() ) {
                    DeploymentDeviceSensors ddsRecord = (DeploymentDeviceSensors) iterator.next();
                    Element anotherSensor = ddsRecord.getSensorId();
                    // A sensor missing from the table aborts the remaining sensors with a warning;
                    // rows already updated keep their new status.
                    try {
                        int rowSensor = getRowNumberFromTable( anotherSensor, true);
                        logger.debug("Sensor SN: " + BeltarixUtilities.formatSensorSN(anotherSensor.getSerialNumber(),
                                anotherSensor.getSubSerialNumber()) + " was found at row: " + rowSensor);
                        logger.debug("Setting sensor status to: " + anotherSensor.getStatusId().getStatus());
                        deviceTable.getModel().setValueAt(anotherSensor, rowSensor, 4);
                        
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this,
                                "Error, status update received for sensor that isn't in table, S/N " +
                                BeltarixUtilities.formatSensorSN(anotherSensor.getSerialNumber(),
                                        anotherSensor.getSubSerialNumber()), hobonodedialogBundle.getString("database.error"), 
                                        JOptionPane.WARNING_MESSAGE);
                                        return;
                    }
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error, status update received for device that isn't in table, S/N " +
                    sn, hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The table is refreshed only when the device and all its sensors were found.
        refreshTable();
    }
    
    
    
    public void updateSignalStrength(String sn) {
        //Not implemented yet
        return;
    }
    
    public void alarmTripped(Alarms alarm) {
        //not currently implemented
        return;
    }
    
    public void alarmCleared(Alarms alarm) {
        //not currently in use
        return;
    }
    
    
    //***************************************************************************
    // Routines for adding nodes to the UI.
    //***************************************************************************
    /**
     * Returns whether an element exists in the table.
     * @return Whether an element exists in the table.
     * @param element You can search by receiver, repeater, endpoint or sensor.
     */
    
    public boolean doesElementExistInTable(
        Element element) {
        
        // Rows are matched on a serial key: the formatted serial and sub-serial for a sensor, the
        // plain serial for anything else.
        String serialNumber = "";
        boolean alreadyExists = false;
        
        if (element.isSensor()) {
            serialNumber = BeltarixUtilities.formatSensorSN(element.getSerialNumber(), element.getSubSerialNumber());
        } else {
            serialNumber = element.getSerialNumber();
        }
        
        for ( int i = 0 ; i < deviceTable.getRowCount() ; i++ ) {
            // Rows are matched by serial number, not by object identity, so a freshly loaded
            // Element for the same device is found. This walks the view's rows, whose order may
            // differ from the model's once the table is sorted or filtered, and reads each row's
            // Element from model column 4, wherever the user has moved that column.
            Element checkThisElement = (Element)deviceTable.getModel().getValueAt(deviceTable.convertRowIndexToModel(i), 4);
            String currentSerialNumber = "";
            if (checkThisElement.isSensor()) {
                currentSerialNumber = BeltarixUtilities.formatSensorSN(checkThisElement.getSerialNumber(), 
                        checkThisElement.getSubSerialNumber());
            } else {
                currentSerialNumber = checkThisElement.getSerialNumber();
            }
            // The first match ends the search; an empty table returns false.
            if ( serialNumber.equals( currentSerialNumber )) {
                alreadyExists = true;
                break;
            }
        }
        return alreadyExists;
    }
    
    /**
     * Returns the row of the element in the device table.  With transform set, the elements are read
     * from the table model, otherwise from the table view.
     */
    public int getRowNumberFromTable(Element element, boolean transform) throws Exception{
        
        // Builds the same serial key as doesElementExistInTable and returns the index of the first
        // matching row. It throws instead of returning a sentinel, so callers either catch the
        // exception or let it end their work.
        int returnValue = 0;
        String serialNumber = "";
        boolean alreadyExists = false;
        
        if (element.isSensor()) {
            serialNumber = BeltarixUtilities.formatSensorSN(element.getSerialNumber(), element.getSubSerialNumber());
        } else {
            serialNumber = element.getSerialNumber();
        }
        
        for ( int i = 0 ; i < deviceTable.getRowCount() ; i++ ) {
            Element checkThisElement;
            if (transform) {
                // With transform set the returned index is a model index, which is what the later
                // getModel().setValueAt calls need; without it the index is a view row index, whose
                // Element is still read from the model.
                checkThisElement = (Element)deviceTable.getModel().getValueAt(i, 4);
            } else {
                checkThisElement = (Element)deviceTable.getModel().getValueAt(deviceTable.convertRowIndexToModel(i), 4);
            }
            
            String currentSerialNumber = "";
            if (checkThisElement.isSensor()) {
                currentSerialNumber = BeltarixUtilities.formatSensorSN(checkThisElement.getSerialNumber(), 
                        checkThisElement.getSubSerialNumber());
            } else {
                currentSerialNumber = checkThisElement.getSerialNumber();
            }
            
            // The index returned is the loop index i, whose meaning follows the transform flag as
            // the comment above describes.
            if ( serialNumber.equals(currentSerialNumber) ) {
                returnValue = i;
                alreadyExists = true;
                logger.debug("Found SN: " + serialNumber + " at row " + i);
                break;
            }
        }
        
        // A missing element throws with a fixed message; callers such as updateDeviceStatus and
        // flashRowInTable catch it and report or give up.
        if (alreadyExists) {
            return returnValue;
        } else {
            throw new Exception("Row does not exist in database");
        }
    }

    /** Returns which row in the sensor table a matching record can be found at.*/
    
    public int getRowNumberFromSensorTable(Element element, boolean transform, JTable tableToReadFrom) {
        
        // Returns -1 when no plot row matches, which is normal when the sensor has no chart in
        // that table.
        int returnValue = -1;
        String serialNumber = "";
        
        if (element.isSensor()) {
            serialNumber = BeltarixUtilities.formatSensorSN(element.getSerialNumber(), element.getSubSerialNumber());
        } else {
            serialNumber = element.getSerialNumber();
        }
        
        // Compares each row's chartRecord unique ID with the serial key built above, reading
        // through JTable.getValueAt, which takes view row indices.
        for ( int i = 0 ; i < tableToReadFrom.getRowCount() ; i++ ) {
            chartRecord cr = (chartRecord)tableToReadFrom.getValueAt(i, 0);
                
            if ( cr.getUniqueID().equals(serialNumber) ) {
                returnValue = i;
                break;
            }
        }
        
        return returnValue;
    }

    /**
     * Add a new element to the table.
     * @param element 
     */
    public void addElementToTable( Element element ) {
        
        // An element already present is updated rather than added twice.
        if (doesElementExistInTable(element)) {
            try {
                updateElementInTable(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Is there already a sensor in the table?
            boolean makeColumnVisible = false;
            // Scans the existing rows, before the new one is added, for any sensor; the column
            // change below only happens when the table already held a sensor.
            ArrayList allElements = BeltarixUtilities.getAllElementsInTable(deviceTable);
            Iterator iterator = allElements.iterator();
            while ( iterator.hasNext() ) {
                Element checkThisOut = (Element)iterator.next();
                if (checkThisOut.isSensor()) {
                    makeColumnVisible = true;
                    break;
                }
            }
            
            // Add the new element into the table
            Object[] tempArray = new Object[4];
            // Builds the same four-value row as createRowVector: element, label or "", signal -1
            // for sensors and receivers, battery -1 for sensors.
            tempArray[0] = element;
            tempArray[1] = (element.getLabel() == null)? "" : element.getLabel();
            // Sensors and receivers have no signal strength
            if (element.isSensor() || element.isReceiver()) {
                tempArray[2] = -1;
            } else {
                tempArray[2] = element.getSignalStrength();
            }
            
            // If the element is a sensor, it won't have a battery percentage
            if (element.isSensor()) {
                tempArray[3] = (float) -1;
            } else {
                tempArray[3] = BeltarixUtilities.getBatteryPercentageForDisplay(element, null);
            }
            
            
            ((DeviceTableModel)deviceTable.getModel()).addRow(tempArray);
            // Refreshes straight after the add so the new row is drawn and sorted with the rest.
            refreshTable();
            
            
            // Alter the columns once the table holds sensors
            if (makeColumnVisible) {
                logger.debug("Laying out columns...");
                
                // Lets the type column shrink to zero width once sensors are present, dropping the
                // 150-pixel minimum set in initComponents.
                TableColumn column = deviceTable.getColumnModel().getColumn( 2 );
                column.setMinWidth(0);
                
            }
        }
    }

    /**
     * Replaces the element of its row in the table and updates the row's label, signal strength and battery columns.
     *
     * @param element The element of the row that should change.
     */
    public void updateElementInTable(Element element) throws Exception {
        // Finds the element's model row, logs its state, then writes the element into column 0 and
        // refreshed values into label, signal and battery. A missing row is thrown back to the
        // caller.
        int row = 0;
        try {
            if (element.isSensor()) {
                logger.debug("Sensor status: " + element.getParentDevice().getStatusId().getStatus());
            } else {
                logger.debug("Node status: " + element.getStatusId().getStatus());
            }

            
            row = getRowNumberFromTable(element, true);
            logger.debug("Row being updated: " + row);
            if (element.isSensor()) {
                try {
                    // The parse to double only serves the log line; a value that does not parse is
                    // caught and logged without stopping the update.
                    if (element.getSensor().getLastMeasurementValue() != null) {
                        logger.debug("Updated element SN: " + element.getFullSensorSerialNumber() + ", Product: " + element.getProductId().getProductCode() + ", Value: " +
                                Double.parseDouble(element.getSensor().getLastMeasurementValue()));
                    } else {
                        logger.debug("Updated element SN: " + element.getFullSensorSerialNumber() + ", Product: " + element.getProductId().getProductCode() + ", Value is NULL");
                    }
                } catch (Exception e) {
                    logger.debug("Exception thrown when parsing " + element.getSensor().getLastMeasurementValue() + " to a double.");
                }
            } else {
                logger.debug("Updated element SN: " + element.getSerialNumber());
            }
        } catch (Exception e) {
            throw e;
        }
        
        //Preserve the isChecked flag
        Element current = (Element)deviceTable.getModel().getValueAt(row, 0);
        // The new element object replaces the old one in the row, so the old object's check state
        // is copied first or the user's selection would be lost.
        element.setChecked(current.isChecked());
        deviceTable.getModel().setValueAt(element, row, 0);

        // Columns 1, 12 and 13 get the same values createRowVector would give: label or "", signal
        // -1 or real, battery -1 or percentage.
        deviceTable.getModel().setValueAt((element.getLabel() == null)? "" : element.getLabel(), row, 1);
    
        if (element.isSensor() || element.isReceiver()) {
            deviceTable.getModel().setValueAt(new Integer(-1), row, 12);
        } else {
            deviceTable.getModel().setValueAt(element.getSignalStrength(), row, 12);
        }
        
        if (element.isSensor()) {
            deviceTable.getModel().setValueAt(new Float(-1), row, 13);
        } else {
            deviceTable.getModel().setValueAt(BeltarixUtilities.getBatteryPercentageForDisplay(element, null), row, 13);
        }
        
        
    }

    /**
     * Updates the measurement and measurement times in the table.
     * @param element 
     */
    public void updateMeasurementInTable(Element element) throws Exception {
        int row = 0;
        try {

            // A view index is used here; the measurement cells below are read from the model row
            // it stands for.
            row = getRowNumberFromTable(element, false);
            // A missing row is rethrown to the caller.
            logger.debug("Row being updated: " + row);
        } catch (Exception e) {
            throw e;
        }
        
        
        // Model columns 6 and 7 hold Element objects whose sensors are changed in place, so no
        // setValueAt fires; the table only shows the new values once it repaints.
        Element currentSensorElement = (Element)deviceTable.getModel().getValueAt(deviceTable.convertRowIndexToModel(row), 6);
        Element currentSensorTimeElement = (Element)deviceTable.getModel().getValueAt(deviceTable.convertRowIndexToModel(row), 7);
        
        // Only the value and time are copied into the element already in the row; the row's
        // element object itself is not replaced.
        currentSensorElement.getSensor().setLastMeasurementValue(element.getSensor().getLastMeasurementValue());
        currentSensorTimeElement.getSensor().setLastMeasurementTime(element.getSensor().getLastMeasurementTime());
        
        try {
            logger.debug("Element being updated in table, S/N " +
            element.getFullSensorSerialNumber() + ", Value = " + 
            element.getSensor().getLastMeasurementValue() + ", Time = " + 
            (new SimpleDateFormat()).format(new Date(element.getSensor().getLastMeasurementTime().longValue())));
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger);
        }
        
    }
    
    /**
     * Remove the receiver from the table and its map element.
     * @param receiverMAC 
     */
    public void removeReceiver( String receiverMAC ) {
        // Does nothing when no receiver with this MAC is in the current deployment.
        DeploymentDevices receiverDepDevice = BeltarixUtilities.getReceiverFromDep(receiverMAC, getCurrentDep());
        if (receiverDepDevice != null) {
            Element oldReceiverElement = receiverDepDevice.getDeviceId();
            
            // The replacement warning is only shown when the deployment has more than one device;
            // with one device the log line records that no popup was needed.
            if (oldReceiverElement.getProductId().getDeviceTypeId().getDeviceType() == DEVICE_TYPE.RECEIVER) {
                
                List existingDeps = getCurrentDep().getDeploymentDevices();
                if (existingDeps.size() > 1) {
                    JOptionPane.showMessageDialog(this,
                            OSwingUtilities.reformatUIString(
                            MessageFormat.format(
                            hobonodedialogBundle.getString("old.receiver.has.been.replaced"), oldReceiverElement.getSerialNumber()), 60),
                            hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
                } else {
                    logger.debug("Only " + existingDeps.size() + " devices in deployment, no popup needed for new receiver");
                }
            }
            
            
            // Set the status and then remove it.
            receiverDepDevice.getDeviceId().setStatusId(new Status(STATUS.REMOVED));
            // The REMOVED status is set before removeDeviceFromTable runs, which removes the
            // receiver row and any sensor rows and refreshes the table.
            this.removeDeviceFromTable(receiverDepDevice.getDeviceId(), true);
            // Only receivers currently shown on the map (showOnMap 1) are taken off it, and their
            // flag is cleared first.
            if (receiverDepDevice.getDeviceId().getShowOnMap() != null && receiverDepDevice.getDeviceId().getShowOnMap().intValue() == 1) {
                logger.debug("Removing receiver from map.");
                // Also, remove it from the map.
                receiverDepDevice.getDeviceId().setShowOnMap(0);
                mapViewer.deleteElement(receiverDepDevice.getDeviceId());
            }
        }
    }
    
    
    protected void setReceiverActive(String newActiveReceiverMAC) {
    }

    
    /** 
     * Spawns a thread to remove a device while the progress panel is shown.
     * @param deviceToRemove Which device should be removed.
     **/
    public void removeDevice(Element deviceToRemove) {

        // Sensors cannot be removed on their own; the call returns without showing the progress
        // panel.
        if (deviceToRemove.isSensor()) {
            logger.debug("Cannot explicitly remove a sensor, returning.");
            return;
        }
        
        String status = hobonodedialogBundle.getString("removing.node");
        
        // Show the progress panel
        ProgressPanel.getInstance().start(this, status);
        
        // RemoveNodeThread does the removal off the Swing thread while the progress panel started
        // above is showing.
        RemoveNodeThread deployThread = new RemoveNodeThread(this, deviceToRemove);
        deployThread.start();
    }

    /** 
     * Spawns a thread that completes the deselection of a sensor type while the progress panel is shown.
     *  @param sensorToRemove Which sensor should be deselected.
     **/
    public void sensorTypeDeselected_Thread( Element sensorToRemove ) {
        
        // Only sensors are accepted; anything else returns before the progress panel opens.
        if (!sensorToRemove.isSensor()) {
            logger.debug("Cannot call sensorTypeDeselected for non-sensors, returning.");
            return;
        }

        String status = hobonodedialogBundle.getString("completing.deselection.of.sensor.type");
        
        // Show the progress panel
        ProgressPanel.getInstance().start(this, status);
        
        SensorTypeDeselectThread deployThread = new SensorTypeDeselectThread(this, sensorToRemove);
        deployThread.start();            
    }


    



    /**
     * The measurement chart that currently has the selection border; activateMeasurementChart
     * clears it before marking another, and removeAllPlots resets it.
     */
    JFreeChart activeMeasurementChart = null;
    /**
     * Remembers the last ProgressPanel started for a map action so addDeviceToMap can wait for it
     * to finish.
     */
    private ProgressPanel progressPanel = null;
    /**
     * Set to null by shutdown after the plots are removed, so any later use of it after shutdown
     * fails.
     */
    JXTable sensorPlotTable;
    JXTable measurementTable;
    JButton button;
    
    /**
     * Runs on SensorTypeDeselectThread. It takes the sensor off the plots and persists that
     * change, retrying on stale data, then deletes the sensor's alarms through the alarms panel.
     */
    public void sensorTypeDeselected(Element sensor) {
        DeploymentDeviceSensors deploymentDeviceSensorsObj = null;
        Element sensorId = null;
        
        ArrayList<Element> changeSet = new ArrayList<Element>();
        HashSet<String> snSet = new HashSet<String>();
        
        // Works on the deployment's own copy of the sensor, not the object passed in, so the state
        // that gets persisted is the one changed.
        sensorId = BeltarixUtilities.getActiveSensorFromDep(
            sensor.getSerialNumber(), sensor.getFullSensorSerialNumber(),
            this.getCurrentDep()
        ).getSensorId();
        // The serial set gets both the device serial and the full sensor serial, so observers of
        // the persisted change see both.
        changeSet.add(sensorId);
        snSet.add(sensorId.getSerialNumber());
        // The last active deployment record of the sensor decides whether it is currently plotted.
        deploymentDeviceSensorsObj = sensorId.getActiveDeploymentDeviceSensors().get(
            sensorId.getActiveDeploymentDeviceSensors().size() - 1
        );
        
        changeSet.add(sensorId);
        snSet.add(sensorId.getFullSensorSerialNumber());
        
        // Only a plotted sensor (showOnPlot 1) needs its plots removed and the change persisted.
        if (deploymentDeviceSensorsObj.getShowOnPlot() != null
                && deploymentDeviceSensorsObj.getShowOnPlot().intValue() == 1) {
            ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("removing.sensor.from.plots"));
            logger.debug("Removing sensor from plots.");
            
            // Remove the sensor's charts from the plots
            removeElementFromPlot(sensorId, false, true);
            
            // The plots are repainted here because removeElementFromPlot was called with repaint
            // false.
            logger.debug("Repainting plots.");
            sensorPlotTable.repaint();
            measurementTable.repaint();
            
            refreshTable();
            
            ArrayList<DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS> deploymentChanges =
                    new ArrayList<DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS>();
            deploymentChanges.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED);
            logger.debug("Saving deployment to database");
            /*
             * reset the show on plot value in the retry loop
             */
            boolean saveToDatabase = true;
            // Retries until the save succeeds. A stale-object error supplies a fresh deployment,
            // which becomes current, and showOnPlot is set to 0 again on that copy before the next
            // try, since the refreshed copy does not carry the earlier change. An unchecked
            // exception other than this one leaves the loop by propagating.
            while (saveToDatabase) {
                try {
                    DatabaseUtilities.persistDeploymentToDB(
                        getCurrentDep(),
                        deploymentChanges,
                        snSet,
                        logger
                    );
                    saveToDatabase = false;
                } catch (HOBOStaleObjectStateException hbse) {
                    logger.debug("Stale object exception, retrying");
                    // The refreshed deployment replaces the current one for the whole dialog, not
                    // only for this save.
                    setCurrentDep((Deployments) hbse.getRefreshedObject());
                    for (Iterator<Element> iteratorEvent = changeSet.iterator(); iteratorEvent.hasNext();) {
                        sensor = iteratorEvent.next();
                        if (sensor.isSensor()) {
                            DeploymentDeviceSensors ddsObject = BeltarixUtilities.getActiveSensorFromDep(
                                sensor.getSerialNumber(),
                                sensor.getFullSensorSerialNumber(),
                                getCurrentDep()
                            );
                            ddsObject.setShowOnPlot(0);
                        }
                    }
                }
            }
        } else {
            logger.debug("Show On Plot = 0, no need to persist the change to the DB.");
        }
        // Find all alarms associated with this sensor and delete them, if any exist
        ArrayList<Alarms> alarmsForDisable = new ArrayList<Alarms>();
        boolean once = false;
        // Alarms are read from the last of all deployment records, active or not, so conditions on
        // the latest record are the ones deleted.
        DeploymentDeviceSensors lastSensorDeployment = sensorId.getDeploymentDeviceSensors().get(
            sensorId.getDeploymentDeviceSensors().size() - 1
        );
        for (Iterator<AlarmConditions> alarmsForDisableIterator =
                lastSensorDeployment.getAlarmConditions().iterator();
                alarmsForDisableIterator.hasNext();) {
            AlarmConditions condition = alarmsForDisableIterator.next();
            // The progress text changes only once, on the first alarm found; a sensor without
            // alarms leaves it unchanged.
            if (once == false) {
                //once per detection of one or more alarms, change progress panel text
                ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("deleting.all.alarms.for.this.sensor"));
                once = true;
            }
            Alarms theId = condition.getAlarmId();
            alarmsForDisable.add(theId);
            logger.debug("Adding alarm " + condition.getAlarmId() + " to be disabled");
            // Each alarm is deleted through the alarms panel, which keeps its own list in step.
            alarmsPanel.deleteSensorAlarm(condition.getAlarmId());
        }
    }
    
    /**
     * Removes the element's row and, for a device, every sensor row it owns. Each sensor's row is
     * looked up again after the previous removal, so indices shifted by earlier removals stay
     * correct. A missing row throws, which is logged and ends the removal at that point.
     */
    protected void removeDeviceFromTable(Element sensorOrDevice, boolean save) {
        // Delete device
        try {
            int row = getRowNumberFromTable(sensorOrDevice, true);
            if (row >= 0) {
                ((DeviceTableModel) deviceTable.getModel()).removeRow(row);
            }
            // Don't forget the sensors inside the device
            if (!sensorOrDevice.isSensor()) {
                java.util.List<DeploymentDeviceSensors> ddsList = sensorOrDevice.getDeploymentDeviceSensors();
                for (java.util.Iterator<DeploymentDeviceSensors> it = ddsList.iterator(); it.hasNext();) {
                    DeploymentDeviceSensors deviceSensorObj = it.next();
                    row = getRowNumberFromTable(deviceSensorObj.getSensorId(), true);
                    if (row >= 0) {
                        ((DeviceTableModel) deviceTable.getModel()).removeRow(row);
                    }
                }
            }
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, logger);
        }
        
        // With save false, callers must refresh the table themselves.
        if (save) {
            refreshTable();
        }
    } // end removeDeviceFromTable();
    
    protected void addElementToPlot(Element sensor, boolean repaint) {
        // Check to see if this element can be plotted
        boolean layoutChanged = rtCharts.addSensorToSensorPlots(sensor, sensorPlotTable, measurementTable, true);
        
        // Nothing else changes when rtCharts reports that the layout did not change, for example
        // when the sensor cannot be plotted.
        if (layoutChanged) {
            locatePlotInTable(sensor, sensorPlotTable);
            
            // Toggle the Show On Plot field if there is an active sensor in the deployment
            DeploymentDeviceSensors ddsObj = sensor.getDeploymentDeviceSensors().get(
                sensor.getDeploymentDeviceSensors().size() - 1
            );
            // showOnPlot is set to 1 on both the caller's element and the deployment's copy, so
            // the table and the persisted data agree.
            ddsObj.setShowOnPlot(1);
            
            // Retrieve the sensor serial number and find the sensor in the deployment that has the same serial number
            Element sensorId = BeltarixUtilities.getActiveSensorFromDep(
                sensor.getSerialNumber(), sensor.getFullSensorSerialNumber(),
                this.getCurrentDep()
            ).getSensorId();
            DeploymentDeviceSensors activeDDSobj = sensorId.getDeploymentDeviceSensors().get(
                sensorId.getDeploymentDeviceSensors().size() - 1
            );
            activeDDSobj.setShowOnPlot(1);
            
            if (repaint) {
                sensorPlotTable.repaint();
                measurementTable.repaint();
            }
            // Scrolls to the new plot row and makes its chart the active one.
            showAndFadePlotRow(sensor, sensorPlotTable);
        }
    }
    
    /**
     * Takes every active sensor of the current deployment off both plot tables, using the repaint
     * argument for each removal. Failures only log their message; the finally block always clears
     * both active chart references so no border points at a removed chart.
     */
    protected void removeAllPlots(boolean repaint) {
        try {
            List<DeploymentDeviceSensors> activeSensorList =
                    BeltarixUtilities.getAllActiveSensorFromDep(this.getCurrentDep());
            
            if (activeSensorList != null) {
                for (Iterator it = activeSensorList.iterator(); it.hasNext();) {
                    DeploymentDeviceSensors obj = (DeploymentDeviceSensors) it.next();
                    if (obj != null) {
                        Element sensor = obj.getSensorId();
                        if (sensor != null) {
                            // Remove the chart from the plot table immediately
                            rtCharts.removeSensorFromSensorPlots(sensor,
                                sensorPlotTable, repaint);
                            // Remove the chart from the plot table immediately
                            rtCharts.removeSensorFromMeasurementPlots(
                                sensor, measurementTable, repaint);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.debug("Caught an exception in removeAllPlots, message is " + e.getMessage());
        } finally {
            activeMeasurementChart = null;
            this.chart = null;
        }
    }
    
    // sensor is the sensor whose key was hit
    protected void removeElementFromPlot(Element sensor, boolean repaint, boolean keepZoom) {
        
        // Removes the sensor from both plot tables and sets showOnPlot to 0 on the caller's
        // element and on the deployment's copy. Any exception returns silently, so a failure
        // part-way can leave showOnPlot unchanged.
        try {
            // Remove the chart from the plot table immediately
            rtCharts.removeSensorFromSensorPlots(sensor, sensorPlotTable, keepZoom);
            
            // Remove the chart from the plot table immediately
            rtCharts.removeSensorFromMeasurementPlots(sensor, measurementTable, keepZoom);
            
            // Toggle the Show On Plot field if there is an active sensor in the deployment
            DeploymentDeviceSensors ddsObj = sensor.getDeploymentDeviceSensors().get(
                sensor.getDeploymentDeviceSensors().size() - 1
            );
            // The caller's element and the deployment's copy may be different objects, so both are
            // reset.
            ddsObj.setShowOnPlot(0);
            
            // Retrieve the sensor serial number and find the sensor in the deployment that has the same serial number
            Element sensorId = BeltarixUtilities.getActiveSensorFromDep(
                sensor.getSerialNumber(), sensor.getFullSensorSerialNumber(),
                this.getCurrentDep()
            ).getSensorId();
            DeploymentDeviceSensors activeDDSobj = sensorId.getDeploymentDeviceSensors().get(
                sensorId.getDeploymentDeviceSensors().size() - 1
            );
            activeDDSobj.setShowOnPlot(0);
            
            if (repaint) {
                sensorPlotTable.repaint();
                measurementTable.repaint();
            }
        } catch (Exception e) {
            // Errors are ignored
            return;
        }
        return;
        
    }
    
    // Highlights the sensor's chart in the table and makes it the active chart
    public void locatePlotInTable(Element sensor, JXTable dataTable) {
        // Finds the sensor's chart record by the key serial + "-" + sub-serial and marks the
        // matching row's chart as active: border in the table's selection color, crosshairs and
        // panning on. Only the first matching row is used. If the chart array is empty or the
        // record has no plot or panel, nothing changes.
        try {
            // Use sensor element and display selected plot onto graph component
            DeploymentDeviceSensors tempDDSObj = sensor.getDeploymentDeviceSensors().get(
                sensor.getDeploymentDeviceSensors().size() - 1
            );
            
            // Check to see if local chart array has contents
            int localChartArraySize = LocalChartArray.getArraySize();
            
            // For example serial "123" and sub-serial "2" give the key "123-2", looked up under
            // the "sensor" type.
            String sensorSerialNumber = tempDDSObj.getSensorId().getSerialNumber();
            String subSerialNumber = tempDDSObj.getSensorId().getSubSerialNumber();
            JFreeChart selectedChart = null;
            
            if (localChartArraySize > 0) {
                // Find chart record associated with sensor object
                chartRecord tempChartRecord =
                        LocalChartArray.getChartRecord(
                        sensorSerialNumber + "-" + subSerialNumber, "sensor");
                /**
                 * Check to see if chart panel is empty
                 */
                XYPlot xyPlot = tempChartRecord.getSensorPlot();
                
                if (xyPlot != null) {
                    ChartPanel chartPanel = tempChartRecord.getChartPanel();
                    
                    // Test to see if chart panel has been instantiated
                    if (chartPanel != null) {
                        for (int i = 0; i < dataTable.getRowCount(); i++) {
                            // Grab the chart record
                            chartRecord record = ((chartRecord) dataTable.getValueAt(i, 0));
                            
                            // Grab the unique ID of the sensor's chart
                            String DIPString = tempChartRecord.getUniqueID();
                            
                            // Grab the unique ID of this row's chart.  If they are the same update the panel
                            String ListString = record.getUniqueID();
                            
                            if (ListString.equals(DIPString)) {
                                // Grab the selected chart
                                selectedChart = record.getJChart();
                                
                                // Reset chart border around the panel
                                if (chart != null) {
                                    // Clears the border on the previously selected chart before
                                    // borrowing the field for the new one.
                                    chart.setBorderVisible(false);
                                }
                                
                                // Re-paint border around chart so the user can see which one has become activated
                                if (selectedChart != null) {
                                    // Set border around chart panel
                                    selectedChart.setBorderVisible(true);
                                    selectedChart.setBorderPaint(dataTable.getSelectionForeground());
                                    selectedChart.setBorderStroke(new BasicStroke(2.0f));
                                    
                                    // Make selected chart the old chart
                                    chart = selectedChart;
                                    
                                    // Register the selected panel type as the active particpant
                                    // Get the xyPlot
                                    XYPlot plot = selectedChart.getXYPlot();
                                    
                                    plot.getRenderer();
                                    
                                    // Set the active sensor chart
                                    rtCharts.setChartActiveSensorChart(selectedChart);
                                    //Set the active ChartPanel
                                    rtCharts.setActiveSensorChartPanel(tempChartRecord.getChartPanel());
                                    
                                    // Allow the panel to be used by the user
                                    chartPanel.setEnabled(true);
                                    
                                    // Enable crosshairs on the selected plot
                                    plot.setRangeCrosshairVisible(true);
                                    // Crosshairs are locked to data points, so the domain
                                    // crosshair snaps to the nearest reading.
                                    plot.setDomainCrosshairLockedOnData(true);
                                    plot.setDomainCrosshairVisible(true);
                                    
                                    // Allow axis pan
                                    plot.setDomainPannable(true);
                                    plot.setRangePannable(true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Switches to the alarms tab, then acts on the sensor's alarm state. With no state and a
     * sensor type selected, a new alarm is offered. NOT_SUPPORTED does nothing. Any other state
     * opens the most recently updated sensor alarm for editing.
     */
    protected void selectAlarm(Element deployedSensor) {
        selectTab(FUNCTIONS.ALARMS);
        // Check if alarms is supported
        Alarms.ALARM_STATE alarmState = BeltarixUtilities.getAlarmStateForElement(deployedSensor);
        if (alarmState == null) {
            // Only sensors whose product has a sensor type selected can get a new alarm; the last
            // active deployment record is handed to the panel.
            if ((deployedSensor.getProductId() != null)
                    && (deployedSensor.isSensor() && deployedSensor.getProductId().isSensorTypeSelected())) {
                DeploymentDeviceSensors dds = deployedSensor.getActiveDeploymentDeviceSensors().get(
                    deployedSensor.getActiveDeploymentDeviceSensors().size() - 1
                );
                alarmsPanel.addAlarm(dds);
            }
        } else if (alarmState == Alarms.ALARM_STATE.NOT_SUPPORTED) {
            // Alarms not supported by this device 
            // Do nothing
        } else {
            // Resets the alarms panel to its first tab and first state filter, then preselects the
            // measurement and device combos for this sensor.
            alarmsPanel.getTabbedPane1().setSelectedIndex(0);
            alarmsPanel.getComboBoxAlarmStates().setSelectedIndex(0);
            // populate the popup with sensor deployment info
            DeploymentDeviceSensors deploymentDevSen = deployedSensor.getActiveDeploymentDeviceSensors().get(
                deployedSensor.getActiveDeploymentDeviceSensors().size() - 1
            );
            alarmsPanel.getComboBoxMeasurements().setSelectedItem(
                BeltarixUtilities.getMeasurementTypeForSensor(deploymentDevSen));
            alarmsPanel.getComboBoxDevices().setSelectedItem(
                BeltarixUtilities.getLabelForDevice(
                    deploymentDevSen.getDeploymentDeviceId()));
            try {
                List adcsl = deploymentDevSen.getAlarmConditions();
                Alarms mostRecentAlarm = null;
                for (Iterator it = adcsl.iterator(); it.hasNext();) {
                    AlarmConditions element = (AlarmConditions) it.next();
                    Alarms thisAlarm = element.getAlarmId();
                    // Only sensor-type alarms compete, and the highest updatedAt wins. For example
                    // alarms updated at 100 and 250 leave the one at 250 selected.
                    if (thisAlarm.getAlarmTypeId().isSensor()) {
                        if (mostRecentAlarm == null
                                || element.getAlarmId().getUpdatedAt()
                                > mostRecentAlarm.getUpdatedAt()) {
                            mostRecentAlarm = element.getAlarmId();
                        }
                    }
                }
                // When no sensor alarm exists, nothing is opened and only a log line is written.
                if (mostRecentAlarm != null) {
                    logger.info("Opening Edit window for alarm " +
                            mostRecentAlarm.getId());
                    alarmsPanel.editAlarm(mostRecentAlarm);
                } else {
                    logger.debug("mostRecentAlarm is null - not opening " +
                            "Edit window");
                }
            } catch (Exception ex) {
                logger.error("Exception on alarmclock clik to edit - " +
                        ex.getMessage());
                OSwingUtilities.printStackTrace(ex, logger);
            }
        }
    }
    
    public boolean sensorWithMeasurementExists() {
        boolean result = false;
        // Returns true at the first active sensor, on any device, whose product has a sensor type
        // selected; an empty deployment returns false.
        Iterator<DeploymentDevices> deviceIterator = this.getCurrentDep().getDeploymentDevices().iterator();
        while (deviceIterator.hasNext()) {
            DeploymentDevices device = deviceIterator.next();
            List<DeploymentDeviceSensors> sensorList = device.getActiveDeploymentDeviceSensors();
            // The console line is written for each device without active sensors; that device's
            // sensor loop then does nothing.
            if (sensorList.isEmpty()) {
                System.out.println("sensorWithMeasurementExists: NO ACTIVE SENSORS");
            }
            Iterator<DeploymentDeviceSensors> sensorIterator = sensorList.iterator();
            while (sensorIterator.hasNext()) {
                DeploymentDeviceSensors sensor = sensorIterator.next();
                if (sensor.getProductId().isSensorTypeSelected()) {
                    result = true;
                    break;
                }
            }
            if (result) {
                break;
            }
        }
        return result;
    }
    
    protected void addDeviceToMap(Element deployedDevice) {
        // Switches to the map tab and waits 400 ms for the tab change. If the previous map
        // progress panel is still running it busy-waits, then sleeps 1000 ms, then 400 ms more.
        // All of these waits run on the calling thread.
        selectTab(FUNCTIONS.MAP);
        // Allow for any tabs to fade back in
        try {
            Thread.sleep(400);
        } catch (InterruptedException ex) {
        }
        
        CancelAddElementTask cancelTask = new CancelAddElementTask(this,
            deployedDevice);
        if (progressPanel != null) {
            if (progressPanel.isRunning()) {
                // Wait till currently running layout is finished closing
                while (progressPanel.isRunning()) {
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
            }
            try {
                Thread.sleep(400);
            } catch (InterruptedException ex) {
            }
        }
        // The progress panel gets a CancelAddElementTask so the user can back out while
        // AddElementThread waits for the click on the map.
        ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString(
                "click.on.map.to.add.device"), cancelTask);
        progressPanel = ProgressPanel.getInstance();
        AddElementThread addElement = new AddElementThread(this, deployedDevice);
        addElement.start();
    }
    
    /**
     * Takes the device off the map right away, then persists the showOnMap change on
     * PersistShowOnMapThread while the progress panel shows.
     */
    protected void removedDeviceFromMap(Element deployedDevice) {
        selectTab(FUNCTIONS.MAP);
        // Allow for any tabs to fade back in
        try {
            Thread.sleep(400);
        } catch (InterruptedException ex) {
        }
        mapViewer.deleteElement(deployedDevice);
        
        ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString(
                "saving.to.database"));
        progressPanel = ProgressPanel.getInstance();
        PersistShowOnMapThread persistShowOnMapThread =
                new PersistShowOnMapThread(this, deployedDevice);
        persistShowOnMapThread.start();
    }
    
    private void selectTab(FUNCTIONS f) {
        // A null function falls back to the plots tab.
        if (f == null) {
            tabbedPane.setSelectedIndex(0);
            return;
        }
        logger.debug("Selecting tab: " + f + ", " + f.getInt());
        switch (f) {
            case PLOT:
            case MAP:
            case ALARMS:
                // PLOT(1), MAP(2) and ALARMS(3) become tabs 0, 1 and 2.
                tabbedPane.setSelectedIndex(f.getInt() - 1);
                break;
            // NONE reopens the tab that formToData saved on the last close.
            case NONE:
                int lastTab = prefs.getInt(
                        "beltarix_last_tab",
                        PreferencesDialog.iBELTARIX_LAST_TAB);
                tabbedPane.setSelectedIndex(lastTab);
                break;
            default:
                tabbedPane.setSelectedIndex(0);
        }
    }
    

	NetworkPathsObserver deploymentDetailsPanel;
	
	ProgressSpinner progressSpinner;

	/**
	 * Initialized before the constructor body runs. It is both the cell renderer of the sensor
	 * plot column and the Comparator that sortPlots uses, so its sort option and order decide the
	 * row order.
	 */
	private RealTimeChartRenderer sensorPlotRenderer = new RealTimeChartRenderer(RealTimeChartRenderer.PLOT_TYPES.SENSOR);
	private RealTimeChartRenderer measurementPlotRenderer = new RealTimeChartRenderer(RealTimeChartRenderer.PLOT_TYPES.MEASUREMENT);
	/**
	 * Created in setUpDialog for the device table; showAndFadeRow uses it to highlight a row.
	 */
	private TableFlasher tableFlasher;
	private JScrollPane sensorPlotScrollPane;
	private JScrollPane measurementScrollPane;
	private JPanel mainPanel;
	JMenuItem removeDeviceMenuItem;

	/**
	 * Finishes the window after initComponents. It starts or stops the embedded web server,
	 * replaces the device table model, adds the plot toolbar controls, installs renderers and
	 * comparators, sizes the window and registers observers. The renderers come after the model
	 * swap because a new model rebuilds the columns.
	 */
	private void setUpDialog(FUNCTIONS functions) 
	{
		try
		{
			// set up the embedded web server, if required
			EmbedJetty ej = EmbedJetty.getInstance();
			// The server runs only while "hnv.enable" is true: it is started when enabled and not
			// running, and stopped when disabled and still running. Errors are only logged.
			Boolean enabled = prefs.getBoolean("hnv.enable", false);
	
			if(enabled) 
			{
				if(!ej.isRunning())
				{
					ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("starting.web.server"));
					ej.startServer();
				}
			}
			else if(ej.isRunning()) 
			{
				ej.stopServer();
			}
		}
		catch(Exception e)
		{
			logger.error(e.getMessage());
		}
		
		try
		{
			ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("loading.images"));
		}
		catch(Exception e)
		{
		}

		// The console and alarm-reset menu items stay visible only when the system property is exactly
		// "true". A missing property or any other value hides them.
		if(!"true".equals(System.getProperty("hoboware.show.beltarix.debug")))
		{
			consoleItem.setVisible(false);
			resetSystemAlarmsMenuItem.setVisible(false);
		}
			
		// Installing a new model makes the table rebuild its columns from it, so the renderers,
		// comparators and widths below are only set after this line.
		deviceTable.setModel(new DeviceTableModel(this));
		
		// The flasher's timer ticks every 10 ms on this table.
		tableFlasher = new TableFlasher(this, deviceTable);
		
		// The map viewer becomes the only card of the map tab's card layout.
		mapPanel.add(mapViewer, "card1");

		// create and add spinner
		createAndAddProgressSpinner();
		
		//set up the alert text area
		alertTextArea.setText("");
		// A null background lets the text area take its parent's background.
		alertTextArea.setBackground(null);
		
		// The plot tables hold one chartRecord per row in column 0, drawn by the renderer for its
		// table; the measurement table gets its own renderer instance.
		sensorPlotTable.getColumnModel().getColumn(0).setCellRenderer(sensorPlotRenderer);
		sensorPlotTable.setSortable(true);
		measurementTable.getColumnModel().getColumn(0).setCellRenderer(measurementPlotRenderer);

		// Removing the header leaves only the stacked charts visible.
		sensorPlotTable.setTableHeader(null);
		measurementTable.setTableHeader(null);
		sensorPlotTable.setHighlighters(HighlighterFactory.createSimpleStriping());
		sensorPlotTable.setColumnSelectionAllowed(true);
		sensorPlotTable.setRowSelectionAllowed(true);
		// Plot tables are editable so mouse events on a row can reach the chart panel drawn there.
		sensorPlotTable.setEditable(true);
		sensorPlotTable.setSelectionForeground(Color.blue);
		
		measurementTable.setColumnSelectionAllowed(true);
		measurementTable.setRowSelectionAllowed(true);
		measurementTable.setEditable(true);
		measurementTable.setSelectionForeground(Color.black);
		
		measurementTable.setHighlighters(HighlighterFactory.createSimpleStriping());

		// Running grid column for the toolbar controls added below; each index++ moves to the next
		// column.
		int index = 0;
		
		// Index 0 is the sensor view and 1 the measurement view, the same values switchView and
		// the plotted type preference use.
		plotTypeGroup = new PillButtonGroup(new String[]{hobonodedialogBundle.getString("sensor2"), hobonodedialogBundle.getString("measurement")}, 0);
		plotToolBarPanel.add(plotTypeGroup, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				 0));
		
		boolean enableMonthView;
		// The month-view switch lives under a separate preference path (the Milebex package node,
		// then "General", then the beltarix node), not in the prefs field.
		Preferences userPrefs = Preferences.userNodeForPackage(Milebex.class);
		Preferences homeDevPrefs = userPrefs.node("General");
		Preferences generalPrefs = homeDevPrefs.node(PreferencesDialog.BELTARIX_PREFS_NODE);
		// The month span is offered only when "enable_month_view" is set under the beltarix
		// preference node. Otherwise the span group has three choices, so span indices 0 to 2 mean
		// the same in both cases.
		enableMonthView = generalPrefs.getBoolean("enable_month_view", false);

		// let's allow users to toggle 1 month worth of data to plot if so desired
		if(enableMonthView)
		{
			// With month view there are four spans, indices 0 to 3. Without it there are three, so
			// a saved index 3 from a month-enabled session has no pill here.
			plotSpanGroup = new PillButtonGroup(new String[]{hobonodedialogBundle.getString("4hr"), hobonodedialogBundle.getString("day"), hobonodedialogBundle.getString("week"), hobonodedialogBundle.getString("month")}, 0);
		}
		else
		{
			plotSpanGroup = new PillButtonGroup(new String[]{hobonodedialogBundle.getString("4hr"), hobonodedialogBundle.getString("day"), hobonodedialogBundle.getString("week")}, 0);
		}
		
		plotToolBarPanel.add(plotSpanGroup, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				 0));

		//add action listeners
		plotTypeGroup.addPillButtonListener(new PlotTypePillButtonListener(this));
		// PlotSpanPillButtonListener and PlotTypePillButtonListener lead to
		// pillButtonPlotSpanClicked and pillButtonChartTypeClicked.
		plotSpanGroup.addPillButtonListener(new PlotSpanPillButtonListener(this));
		
		// Zoom and marker tooltips come from a second bundle, so both bundles must contain their
		// keys.
		ResourceBundle uiBundle = ResourceBundle.getBundle("Milebex/UIMessage");
		
		JButton zoomInButton = new JButton();
		JButton zoomOutButton = new JButton();
		JButton fullScaleButton = new JButton();
		JToggleButton markPointsButton = new JToggleButton();
		
		zoomInButton.setToolTipText(uiBundle.getString("zoom.in.on.center.of.plot"));
		zoomInButton.setVisible(true);
		zoomInButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		zoomInButton.setHorizontalTextPosition(SwingConstants.CENTER);
		zoomInButton.setMargin(new Insets(2, 0, 2, 0));
	 		
		zoomOutButton.setToolTipText(uiBundle.getString("zoom.out.on.center.of.plot"));
		zoomOutButton.setVisible(true);
		zoomOutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		zoomOutButton.setHorizontalTextPosition(SwingConstants.CENTER);
		zoomOutButton.setMargin(new Insets(2, 0, 2, 0));
	 		
		fullScaleButton.setToolTipText(uiBundle.getString("show.plot.at.full.scale"));
		fullScaleButton.setVisible(true);
		fullScaleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		fullScaleButton.setHorizontalTextPosition(SwingConstants.CENTER);
		fullScaleButton.setMargin(new Insets(2, 0, 2, 0));
	 		
		markPointsButton.setToolTipText(uiBundle.getString("on.off.point.markers"));
		markPointsButton.setVisible(true);
		markPointsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		markPointsButton.setHorizontalTextPosition(SwingConstants.CENTER);
		markPointsButton.setMargin(new Insets(2, 0, 2, 0));
		// The point-marker toggle starts in the state saved under "mark_all_points".
		markPointsButton.setSelected(prefs.getBoolean("mark_all_points", false));

		// Icons are reloaded and scaled to 20 by 20 pixels (18 by 18 for pause and play),
		// replacing the unscaled ones set in initComponents.
		zoomInButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/zoom in.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));

		zoomOutButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/zoom out.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));

		fullScaleButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/restore plot.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));

		markPointsButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/mark points.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));

		printButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/print.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));

		pausePlayToggleButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/pause-plots.png")).getScaledInstance(18,
						18,
						Image.SCALE_SMOOTH)));

		pausePlayToggleButton.setSelectedIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/play-plots.png")).getScaledInstance(18,
						18,
						Image.SCALE_SMOOTH)));
		
		// Entry order must match the switch in sensorPlotSortIndexChanged: 0 label, 1 measurement
		// type, 2 S/N, 3 reading, 4 time, 5 alarm state, 6 sensor type.
		String[] workingChoices = new String[] {
				hobonodedialogBundle.getString("label.title"), 
				hobonodedialogBundle.getString("meas.type"),
				hobonodedialogBundle.getString("s.n"),
				hobonodedialogBundle.getString("reading"),
				hobonodedialogBundle.getString("time"),
				hobonodedialogBundle.getString("alarm.state"),
				hobonodedialogBundle.getString("BeltarixManagerDialog.buttonSensorType.text")};

		
		analogCombo = new JComboBox(workingChoices);
		analogCombo.setBackground(null);
		
		// Entry order must match measPlotSortIndexChanged: 0 measurement type, 1 time.
		String[] hiddenSorts = new String[]{hobonodedialogBundle.getString("meas.type"), hobonodedialogBundle.getString("time")};
		hiddenSortColumnCombo = new JComboBox(hiddenSorts);
	    hiddenSortColumnCombo.setBackground(null);
	    // Hidden until switchView shows the measurement card.
	    hiddenSortColumnCombo.setVisible(false);
	    hiddenSortOrderToggle.setVisible(false);

	    // The down arrow is the selected icon, and selection means descending.
	    analogToggle.setSelectedIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png"))); 
	    analogToggle.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Up Arrow North.png"))); 

	    hiddenSortOrderToggle.setSelectedIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png"))); 
	    hiddenSortOrderToggle.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Up Arrow North.png"))); 

	    analogToggle.setToolTipText(hobonodedialogBundle.getString("toggle.ascending.and.decending.sort.order"));
	    hiddenSortOrderToggle.setToolTipText(hobonodedialogBundle.getString("toggle.ascending.and.decending.sort.order"));

		JLabel sortPlotsBy = new JLabel(hobonodedialogBundle.getString("sort.plots.by"));
		// Top inset of 8 pixels, or 5 when the os.name property contains "Windows", used for both
		// combos.
		int top = 8;

		if(System.getProperty("os.name").indexOf("Windows") != -1)
		{
			top = 5;
		}
		plotToolBarPanel.add(sortPlotsBy, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 5, 5, 2), 0,
				 0));
		
		// analogCombo is added without advancing index, so the hidden measurement combo lands in
		// the same cell (3); switchView keeps only one of them visible.
		plotToolBarPanel.add(analogCombo, new GridBagConstraints(index,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				 GridBagConstraints.NONE, new Insets(top, 2, 5, 1), 0,
				 0));
		
		plotToolBarPanel.add(hiddenSortColumnCombo, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				 GridBagConstraints.NONE, new Insets(top, 2, 5, 1), 0,
				 0));
		
		// The same cell sharing applies to the two order toggles in cell 4.
		plotToolBarPanel.add(analogToggle, new GridBagConstraints(index,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0,
				 0));
		
		plotToolBarPanel.add(hiddenSortOrderToggle, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0,
				 0));
		
		// Zoom in takes the spare width (weightx 1.0) with anchor EAST, so it and the buttons
		// after it sit at the right end of the toolbar.
		plotToolBarPanel.add(zoomInButton, new GridBagConstraints(index++,
				 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				 GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0,
				 0));
		
		plotToolBarPanel.add(zoomOutButton, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0,
				 0));
		
		plotToolBarPanel.add(fullScaleButton, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0,
				 0));
		
		plotToolBarPanel.add(markPointsButton, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0,
				 0));
		
		// The listener classes route these clicks to the jButton*ActionPerformed methods and the
		// sort-change methods of this dialog.
		zoomInButton.addActionListener(new ZoomInListener(this));
		zoomOutButton.addActionListener(new ZoomOutListener(this));
		fullScaleButton.addActionListener(new BeltarixManagerDialogFullScaleListener(this));
		markPointsButton.addActionListener(new TogglePointsListener(this));
		analogCombo.addActionListener(new SensorPlotSortIndexListener(this));
		hiddenSortColumnCombo.addActionListener(new MeasPlotSortIndexListener(this));
		analogToggle.addActionListener(new BeltarixManagerDialogSensorSortOrderListener(this));
		hiddenSortOrderToggle.addActionListener(new MeasPlotSortOrderListener(this));
			
		configureButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(
						20,
						20,
						Image.SCALE_SMOOTH)));

		closeButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/close.png")).getScaledInstance(
						20,
						20,
						Image.SCALE_SMOOTH)));

		helpButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/help.png")).getScaledInstance(
						20,
						20,
						Image.SCALE_SMOOTH)));
		
		formNetworkButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/form network.png")).getScaledInstance(
						20,
						20,
						Image.SCALE_SMOOTH)));

		exportButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/qb.png")).getScaledInstance(20, 20,
						Image.SCALE_SMOOTH)));

		actionButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow with Border.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));
			
		printTableMenuItem.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/print.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));
			
		preferencesMenuItem.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/pref-general.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));
			
		consoleItem.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/console.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));
			
		newDeploymentMenuItem.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/add-medium-margin.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));
			
		// Finds the tallest of the six toolbar buttons and makes all of them that many pixels
		// square. For example preferred heights 26, 26, 28, 26, 24 and 22 make every button 28 by
		// 28.
		int buttonHeight2 = 0;
		
		if(zoomInButton.getPreferredSize().height > 0)
		{
			buttonHeight2 = zoomInButton.getPreferredSize().height;
		}
		
		if(zoomOutButton.getPreferredSize().height > buttonHeight2)
		{
			buttonHeight2 = zoomOutButton.getPreferredSize().height;
		}

		if(fullScaleButton.getPreferredSize().height > buttonHeight2)
		{
			buttonHeight2 = fullScaleButton.getPreferredSize().height;
		}

		if(markPointsButton.getPreferredSize().height > buttonHeight2)
		{
			buttonHeight2 = markPointsButton.getPreferredSize().height;
		}

		if(printButton.getPreferredSize().height > buttonHeight2)
		{
			buttonHeight2 = printButton.getPreferredSize().height;
		}
			
		if(pausePlayToggleButton.getPreferredSize().height > buttonHeight2)
		{
			buttonHeight2 = pausePlayToggleButton.getPreferredSize().height;
		}
			
		zoomInButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		zoomOutButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		fullScaleButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		markPointsButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		printButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		pausePlayToggleButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
			
		// The order toggles are sized as squares of the measurement combo's height, so they line
		// up with the combos beside them.
		int buttonHeight3 = 0;
		buttonHeight3 = hiddenSortColumnCombo.getPreferredSize().height;
		analogToggle.setPreferredSize(new Dimension(buttonHeight3, buttonHeight3));
		hiddenSortOrderToggle.setPreferredSize(new Dimension(buttonHeight3, buttonHeight3));
			
		//adjust heights for the various buttons on the upper bottom toolbar
		int height = 0;
		// Makes close, actions and help as tall as the tallest of them while each keeps its own
		// width.
		if(closeButton.getPreferredSize().height > 0)
		{
			height = closeButton.getPreferredSize().height;
		}
		
		if(actionButton.getPreferredSize().height > height)
		{
			height = actionButton.getPreferredSize().height;
		}

		if(actionButton.getPreferredSize().height > height)
		{
			height = actionButton.getPreferredSize().height;
		}

		if(helpButton.getPreferredSize().height > height)
		{
			height = helpButton.getPreferredSize().height;
		}
		
		closeButton.setPreferredSize(new Dimension(closeButton.getPreferredSize().width, height));
		actionButton.setPreferredSize(new Dimension(actionButton.getPreferredSize().width, height));
		actionButton.setPreferredSize(new Dimension(actionButton.getPreferredSize().width, height));
		helpButton.setPreferredSize(new Dimension(helpButton.getPreferredSize().width, height));
		
		//adjust the bottom left toolbar so that it fits full width
		int width = 0;
		
		// Adds each bottom-bar button's width plus its 3 + 3 pixel insets, and the separator's
		// width plus 1 + 1. For example widths 60, 60, 80, 60 and 90 with a 2-pixel separator give
		// 350 + 30 + 4 = 384.
		width += (selectAllButton.getPreferredSize().width + 6);
		width += (deselectAllButton.getPreferredSize().width + 6);
		width += (separator.getPreferredSize().width + 2);
		width += (sensorTypeButton.getPreferredSize().width + 6);
		width += (tagsButton.getPreferredSize().width + 6);
		width += (configureButton.getPreferredSize().width + 6);

		// Pinning preferred, minimum and maximum size to that width keeps GridBagLayout from
		// squeezing or stretching the bar.
		bottomButtons.setPreferredSize(new Dimension(width, bottomButtons.getPreferredSize().height));
		bottomButtons.setSize(bottomButtons.getPreferredSize());
		bottomButtons.setMinimumSize(bottomButtons.getPreferredSize());
		bottomButtons.setMaximumSize(bottomButtons.getPreferredSize());
		
		analogToggle.setBorderPainted(false);
		analogToggle.setContentAreaFilled(false);
		analogToggle.setOpaque(false);

		hiddenSortOrderToggle.setBorderPainted(false);
		hiddenSortOrderToggle.setContentAreaFilled(false);
		hiddenSortOrderToggle.setOpaque(false);
		
		zoomInButton.setBorderPainted(true);
		zoomInButton.setContentAreaFilled(true);
		zoomInButton.setOpaque(false);
		
		zoomOutButton.setBorderPainted(true);
		zoomOutButton.setContentAreaFilled(true);
		zoomOutButton.setOpaque(false);
		
		fullScaleButton.setBorderPainted(true);
		fullScaleButton.setContentAreaFilled(true);
		fullScaleButton.setOpaque(false);
		
		markPointsButton.setBorderPainted(true);
		markPointsButton.setContentAreaFilled(true);
		markPointsButton.setOpaque(false);
		
		pausePlayToggleButton.setBorderPainted(true);
		pausePlayToggleButton.setContentAreaFilled(true);
		pausePlayToggleButton.setOpaque(false);

		printButton.setBorderPainted(true);
		printButton.setContentAreaFilled(true);
		printButton.setOpaque(false);

		plotPanel.setBackground(tabbedPane.getBackground());
		
        plotTypeGroup.setBackground(null);
        plotSpanGroup.setBackground(null);
        
		// White grid lines plus striping set the device table's look.
		deviceTable.setGridColor(Color.white);
		deviceTable.setHighlighters(HighlighterFactory.createSimpleStriping());

        try
		{
			ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("setting.up.table"));
		}
        catch(Exception e){}
		
		// Column 0 holds only check boxes, so it is shrunk to its header width.
		deviceTable.getColumnModel().getColumn(0).sizeWidthToFit();
		// Each renderer goes on the column with the same model index. The columns were just
		// rebuilt from the new model and no saved order has been applied yet, so view index equals
		// model index here.
		deviceTable.getColumnModel().getColumn(0).setCellRenderer(new CheckRenderer());
		
		LabelRenderer ren = new LabelRenderer();
		deviceTable.getColumnModel().getColumn(1).setCellRenderer(ren);

		SensorTypeRenderer sensorName = new SensorTypeRenderer();
		deviceTable.getColumnModel().getColumn(2).setCellRenderer(sensorName);

		SerialNumRenderer sn = new SerialNumRenderer();
		deviceTable.getColumnModel().getColumn(3).setCellRenderer(sn);

		StatusRenderer status = new StatusRenderer();
		deviceTable.getColumnModel().getColumn(4).setCellRenderer(status);

		TagRenderer tag = new TagRenderer();
		deviceTable.getColumnModel().getColumn(8).setCellRenderer(tag);

		MeasTypeRenderer measType = new MeasTypeRenderer();
		deviceTable.getColumnModel().getColumn(5).setCellRenderer(measType);
		
		ReadingRenderer reading = new ReadingRenderer(prefs);
		deviceTable.getColumnModel().getColumn(6).setCellRenderer(reading);

		TimeRenderer time = new TimeRenderer();
		deviceTable.getColumnModel().getColumn(7).setCellRenderer(time);

		// The plot and map editors are built with their column numbers (9 and 10) and the dialog;
		// here they are only used as the sort comparators of those columns.
		PlotRendererEditor plotRenderer = new PlotRendererEditor(9, this, logger);
		MapRendererEditor mapRenderer = new MapRendererEditor(10, this, logger);

		AlarmStateRenderer alarmState = new AlarmStateRenderer();
		deviceTable.getColumnModel().getColumn(11).setCellRenderer(alarmState);

		RSSIRenderer signalRenderer = new RSSIRenderer();
		deviceTable.getColumnModel().getColumn(12).setCellRenderer(signalRenderer);

		BatteryRenderer batteryRenderer = new BatteryRenderer();
		deviceTable.getColumnModel().getColumn(13).setCellRenderer(batteryRenderer);

		// Each renderer doubles as its column's Comparator, so rows sort by the same values the
		// renderer draws.
		deviceTable.getColumnExt(1).setComparator(ren);
		deviceTable.getColumnExt(11).setComparator(alarmState);
		deviceTable.getColumnExt(6).setComparator(reading);
		deviceTable.getColumnExt(5).setComparator(measType);
		deviceTable.getColumnExt(2).setComparator(sensorName);
		deviceTable.getColumnExt(3).setComparator(sn);
		deviceTable.getColumnExt(4).setComparator(status);
		deviceTable.getColumnExt(8).setComparator(tag);
		deviceTable.getColumnExt(7).setComparator(time);
		
		deviceTable.getColumnExt(9).setComparator(plotRenderer);
		deviceTable.getColumnExt(10).setComparator(mapRenderer);
		
		// Pins columns 11, 10, 9, 12 and 13 to their header text width plus 30 pixels. For example
		// a header that is 25 pixels wide gives 55 as preferred, minimum and maximum width.
		TableColumnModel colModel = deviceTable.getColumnModel();

		// fix the width of these columns to their header text plus padding
		index = 11;
		Font f = deviceTable.getFont();
		FontMetrics metrics = deviceTable.getFontMetrics(f);
		String str = deviceTable.getModel().getColumnName(index);
		int strWidth = metrics.stringWidth(str)+30;

		colModel.getColumn(index).setPreferredWidth(strWidth);
		colModel.getColumn(index).setMaxWidth(strWidth);
		colModel.getColumn(index).setMinWidth(strWidth);

		index = 10;
		f = deviceTable.getFont();
		metrics = deviceTable.getFontMetrics(f);
		str = deviceTable.getModel().getColumnName(index);
		strWidth = metrics.stringWidth(str)+30;

		colModel.getColumn(index).setPreferredWidth(strWidth);
		colModel.getColumn(index).setMaxWidth(strWidth);
		colModel.getColumn(index).setMinWidth(strWidth);

		index = 9;
		f = deviceTable.getFont();
		metrics = deviceTable.getFontMetrics(f);
		str = deviceTable.getModel().getColumnName(index);
		strWidth = metrics.stringWidth(str)+30;

		colModel.getColumn(index).setPreferredWidth(strWidth);
		colModel.getColumn(index).setMaxWidth(strWidth);
		colModel.getColumn(index).setMinWidth(strWidth);

		index = 12;
		f = deviceTable.getFont();
		metrics = deviceTable.getFontMetrics(f);
		str = deviceTable.getModel().getColumnName(index);
		strWidth = metrics.stringWidth(str)+30;

		colModel.getColumn(index).setPreferredWidth(strWidth);
		colModel.getColumn(index).setMaxWidth(strWidth);
		colModel.getColumn(index).setMinWidth(strWidth);

		index = 13;
		f = deviceTable.getFont();
		metrics = deviceTable.getFontMetrics(f);
		str = deviceTable.getModel().getColumnName(index);
		strWidth = metrics.stringWidth(str)+30;

		colModel.getColumn(index).setPreferredWidth(strWidth);
		colModel.getColumn(index).setMaxWidth(strWidth);
		colModel.getColumn(index).setMinWidth(strWidth);

		// set up key and mouse listeners
		deviceTable.addMouseMotionListener(new TableMouseTracker(this));
		// Key and mouse events on the plot tables go to listener classes, which call the static
		// handle* methods to pass them on to the chart under the pointer.
		sensorPlotTable.addKeyListener(new EscapeKeyAdapter(this));
		measurementTable.addKeyListener(new BeltarixManagerDialogEscapeKeyListener(this));
		
		sensorPlotTable.addMouseListener(new BeltarixDialogSensorPlotTableMouseForwarder(this));
		sensorPlotTable.addMouseMotionListener(new BeltarixDialogMouseMotionForwarder(this));

		measurementTable.addMouseListener(new BeltarixDialogMeasurementTableMouseForwarder(this));
		measurementTable.addMouseMotionListener(new DialogMouseMotionAdapter(this));

		// The tooltip manager is shared by the whole application, so these delays (500 ms before
		// showing, 60 s before hiding) apply to every component, not just this window.
		ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
	    toolTipManager.setInitialDelay(500);
	    toolTipManager.setDismissDelay(60000);
	    
		// set dialog size
		int dialogWidth = prefs.getInt("beltarix_dialog_width", PreferencesDialog.iBELTARIX_DIALOG_WIDTH);
		// A saved width or height of -1, or one larger than the screen, means the size is computed
		// from the screen instead.
		int dialogHeight = prefs.getInt("beltarix_dialog_height", PreferencesDialog.iBELTARIX_DIALOG_HEIGHT);
		float widthFactor;
		logger.debug("Last width, height: " + dialogWidth + ", " + dialogHeight);
		
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

		boolean useLastSize = false;
		
		if(dialogWidth == -1 || dialogHeight == -1 || dialogWidth > screenDimension.width || dialogHeight > screenDimension.height)
		{
			// Screens narrower than 1050 pixels get 95% of the width, wider ones 90%, and the
			// height is always 85%, with at least 800 by 600. For example 1024 by 768 gives 972 by
			// 652, and 1280 by 1024 gives 1152 by 870.
			if(screenDimension.width < 1050)
			{
				widthFactor = 0.95f;
			}
			else
			{
				widthFactor = 0.90f;
			}
			
			dialogWidth = (int) (widthFactor * screenDimension.width);
			dialogHeight = (int) (0.85f * screenDimension.height);
			
			if(dialogWidth < 800)
			{
				dialogWidth = 800;
			}
			
			if(dialogHeight < 600)
			{
				dialogHeight = 600;
			}
			logger.debug("Size being set based on screen size...  w, h: " + dialogWidth + ", " + dialogHeight);
		}
		else
		{
			// When the saved size is used, the saved divider position is used too; with a computed
			// size the divider goes to the middle.
			useLastSize = true;
			logger.debug("Size being set based on last w, h of: " + dialogWidth + ", " + dialogHeight);
		}
		
		Dimension prefDim = new Dimension(dialogWidth, dialogHeight);
		setPreferredSize(prefDim);
		// pack applies the preferred size; the window is then centered relative to getOwner(),
		// which for a frame with no owner means the screen.
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(true);

		if(useLastSize)
		{
			int loc = prefs.getInt("beltarix_divider_location", PreferencesDialog.iBELTARIX_DIVIDER_LOCATION);
			splitPane.setDividerLocation(loc);
		}
		else
		{
			splitPane.setDividerLocation(0.5);
		}

		// Clicks on the device table go to tableClicked; the search and new-tag fields get key
		// listeners and placeholder-clearing mouse listeners.
		deviceTable.addMouseListener(new TableClickListener(this));
		deviceSearchField.addKeyListener(new BeltarixManagerKeyListener(this));
		deviceSearchField.addMouseListener(new DefaultTextClearListener(this));
		newTagField.addKeyListener(new TagMenuKeyListener(this));
		newTagField.addMouseListener(new PlaceholderClearListener(this));

		// listen for element changes in the map viewer
		MapViewerPanel.ElementChangedObservable observable = mapViewer.getObservable();
		// ElementChangeObserver is told when elements change in the map viewer.
		observable.addObserver(new ElementChangeObserver(this));

		// The network paths observer watches the map viewer's refresh-network observable.
		deploymentDetailsPanel = new NetworkPathsObserver(this, this);
		mapViewer.getRefreshNetworkObservable().addObserver(deploymentDetailsPanel);
		// watch for deployment changes
		DeploymentChangeObservable.getInstance().addObserver(new DeploymentChangeObserver(this, this));
		// These observers, the chart and alarm deployment observers and the alarm change observer
		// are registered on shared singleton observables; shutdown later removes all observers
		// from them at once.
		DeploymentChangeObservable.getInstance().addObserver(new DeploymentChangeObserverCharts(this, this));
		DeploymentChangeObservable.getInstance().addObserver(new DeploymentChangeObserverAlarms(this, this));
		DeploymentChangeObservable.getInstance().addObserver(alarmsPanel.getNewDeviceObserver());
		AlarmChangeObservable.getInstance().addObserver(new AlarmChangeObserver(this, this));

		// perform any additional setup
		selectTab(functions);

		// Maximizes the window when it was maximized at the last close, after the normal size has
		// been set, so un-maximizing returns to that size.
		boolean isMaximized = prefs.getBoolean("beltarix_dialog_maximized", PreferencesDialog.bBELTARIX_DIALOG_MAXIMIZED);
		
		if(isMaximized)
		{
			this.setExtendedState(MAXIMIZED_BOTH);
		}
	}


    /**
     * The observable of the collection engine, set by startCE; shutdown removes ceObserver and the
     * alarms panel observer from it.
     */
    private Observable ceObservable = null;

    private BrinoRiaObserver ceObserver = null;

    /**
     * Ticks once per second after startTimeColumnUpdater; shutdown stops it.
     */
    private Timer clockTimer = null;

    /**
     * Reassigned by loadDeployment when it or deploymentFacade is null, together with the facade.
     */
    public static PersistenceFactory persistenceFactory = PersistenceFactory.getPersistenceFactory(1);

    /**
     * Non-null only while configureElement has a configuration dialog open.
     */
    public SensorConfigDialog m_SensorConfigDialog = null;

    private JMenuItem menuItem;

    /**
     * Makes the chart of the clicked record the active sensor chart and flashes
     * the matching row in the device table.
     */
    @SuppressWarnings("unchecked")
    private void selectSensorRecord(chartRecord sensorData, MouseEvent event) {
        // Ignore double clicks
        if (event.getClickCount() > 1) {
            // Double clicks are ignored so the second click of a double click does not re-select
            // the chart.
            return;
        }

        if (sensorData != null) {
            sensorData.getJChart();
            if (this.chart != null) {
                this.chart.setBorderVisible(false);
            }
            // Activates the clicked chart, then flashes the matching device table row.
            this.activateSensorChart(sensorData, this.sensorPlotTable);
            this.showAndFadeRow(sensorData.getElement());
        }
    }

    /**
     * Draws a border around the chart of the record and makes it the active sensor chart.
     */
    @SuppressWarnings("unchecked")
    private void activateSensorChart(chartRecord sensorData, JTable table) {
        // Clears the border of the current sensor chart, draws a 2-pixel border in the table's
        // selection color around the new one, and registers it and its panel as active with
        // rtCharts. A record with no chart changes nothing; errors are logged.
        try {
            if (sensorData != null) {
                JFreeChart chart = sensorData.getJChart();

                // Turn off border on current chart, if there is one
                //
                if (this.chart != null) {
                    this.chart.setBorderVisible(false);
                }
                if (chart != null) {
                    // Turn on border on new/clicked chart
                    //
                    chart.setBorderVisible(true);
                    chart.setBorderPaint(table.getSelectionForeground());
                    chart.setBorderStroke(new java.awt.BasicStroke(2f));

                    this.chart = chart;
                    ChartPanel chartPanel = sensorData.getChartPanel();
                    
                    this.rtCharts.setChartActiveSensorChart(chart);
                    this.rtCharts.setActiveSensorChartPanel(sensorData.getChartPanel());

                    // The chart panel is enabled so it reacts to the mouse events that
                    // plotTableMouseClicked forwards.
                    chartPanel.setEnabled(true);
                    table.repaint();
                }
            }
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
        }
    }

    /**
     * Draws a border around the chart of the record, makes it the active measurement
     * chart and passes the mouse event on to its chart panel.
     */
    @SuppressWarnings("unchecked")
    private void activateMeasurementChart(chartRecord sensorData, MouseEvent event) {
        // Same marking as activateSensorChart but for the measurement table, tracked in
        // activeMeasurementChart. The mouse event is also dispatched to the chart's panel.
        try {
            if (sensorData != null) {
                JFreeChart chart = sensorData.getJChart();

                // Turn off border on current chart, if there is one
                //
                if (this.activeMeasurementChart != null) {
                    this.activeMeasurementChart.setBorderVisible(false);
                }
                if (chart != null) {
                    // Turn on border on new/clicked chart
                    //
                    chart.setBorderVisible(true);
                    chart.setBorderPaint(measurementTable.getSelectionForeground());
                    chart.setBorderStroke(new java.awt.BasicStroke(2f));
                    
                    this.activeMeasurementChart = chart;

                    ChartPanel chartPanel = sensorData.getChartPanel();

                    this.rtCharts.setChartActiveMeasurementChart(chart);
                    this.rtCharts.setActiveMeasurementChartPanel(sensorData.getChartPanel());

                    chartPanel.dispatchEvent(event);
                    measurementTable.repaint();
                }
            }
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
        }
    }

    /**
     * Finds the plot row containing the specified element, scrolls to it and
     * activates its chart.
     */
    public void showAndFadePlotRow(Element matchingEl, JTable sensorPlotTable) {
        // Scrolls the plot table to the sensor's row, then activates that chart; -1 (flashing off
        // or no row) does nothing more.
        int row = flashMatchingPlotRow(matchingEl, sensorPlotTable);
        try {
            if (row != -1) {
                chartRecord sensorData = (chartRecord) sensorPlotTable.getValueAt(row, 0);
                activateSensorChart(sensorData, sensorPlotTable);
                sensorPlotTable.repaint();
            }
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
        }
    }

    /**
     * Finds the row containing the specified element.  Then flashes that row and fades the highlighting
     * away.
     */
    public void showAndFadeRow(Element matchingEl) {
        // Scrolls the device table to the element's row and starts the fade highlight; flashing
        // off or a missing row does nothing.
        int row = flashRowInTable(matchingEl, deviceTable);
        if (row != -1) {
            tableFlasher.startFade(row, deviceTable);
        }
    }

    /**
     * Scrolls the table so that the row of the element is centered in view.
     * Returns the view row, or -1 if row flashing is disabled or the row
     * cannot be shown.
     */
    private int flashRowInTable(Element matchingEl, JTable table) {
        try {
            // The "beltarix_enable_row_flash" preference turns scrolling and highlighting off
            // entirely.
            if (!prefs.getBoolean("beltarix_enable_row_flash", PreferencesDialog.bBELTARIX_ENABLE_ROW_FLASH)) {
                return -1;
            }

            // The model row is converted to the view row, since the table may be sorted.
            int modelRow = getRowNumberFromTable(matchingEl, true);
            int row = table.convertRowIndexToView(modelRow);

            // Scroll to selected row
            //
            if (!(table.getParent() instanceof JViewport)) {
                logger.debug("No Viewport found");
                return -1;
            }
            JViewport viewport = (JViewport) (table.getParent());
            // The viewport is hidden during the scroll and shown again afterwards, so the
            // intermediate position is not painted.
            viewport.setVisible(false);

            // The rectangle of the row above the target is used, so that row is centered and the
            // target sits just below the middle.
            Rectangle rectangle = table.getCellRect(row - 1, 0, true);
            Rectangle viewRect = viewport.getViewRect();
            // JViewport.scrollRectToVisible takes a rectangle relative to the visible area, hence
            // the subtraction of the view position.
            rectangle.setLocation(rectangle.x - viewRect.x, rectangle.y - viewRect.y);
            // Moves the rectangle half the slack away from the top so scrolling centers it. For
            // example a 400-pixel view at y=1000 with a 20-pixel row at relative y=500: (400-20)/2
            // = 190, so the rectangle moves to 690 and the view scrolls down 310 to y=1310,
            // leaving the row 190 pixels from the top, the middle. A row at relative y=50 moves by
            // -190 instead and the view scrolls up.
            int centerX = (viewRect.width - rectangle.width) / 2;
            int centerY = (viewRect.height - rectangle.height) / 2;
            if (rectangle.x < centerX) {
                centerX = -centerX;
            }
            if (rectangle.y < centerY) {
                centerY = -centerY;
            }
            rectangle.translate(centerX, centerY);
            viewport.scrollRectToVisible(rectangle);
            viewport.setVisible(true);
            return row;
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
            return -1;
        }
    }

    /**
     * Scrolls the plot table so that the row of the element is centered in view.
     * Returns the view row, or -1 if row flashing is disabled or there is no
     * matching row.
     */
    private int flashMatchingPlotRow(Element matchingEl, JTable table) {
        try {
            if (!prefs.getBoolean("beltarix_enable_row_flash", PreferencesDialog.bBELTARIX_ENABLE_ROW_FLASH)) {
                return -1;
            }

            /**
             * The getRowNumberFromSensorTable method will return -1 if row for
             * this element cannot be found.  This is normal if the chosen
             * plot type is filtered out.  It is not an error condition.
             *
             */
            int modelRow;
            // No plot row for the sensor is normal when its plot type is filtered out; the method
            // returns -1 without logging an error.
            if ((modelRow = getRowNumberFromSensorTable(matchingEl, true, table)) < 0) {
                logger.debug("There is no matching row to select in the plot table");
                return -1;
            }
            int row = table.convertRowIndexToView(modelRow);

            // Scroll to selected row
            //
            if (!(table.getParent() instanceof JViewport)) {
                logger.debug("No Viewport found");
                return -1;
            }
            JViewport viewport = (JViewport) (table.getParent());
            viewport.setVisible(false);
            // Same centering arithmetic as flashRowInTable, applied to the plot table.
            viewport.setAutoscrolls(true);
            Rectangle rectangle = table.getCellRect(row - 1, 0, true);
            Rectangle viewRect = viewport.getViewRect();
            rectangle.setLocation(rectangle.x - viewRect.x, rectangle.y - viewRect.y);
            int centerX = (viewRect.width - rectangle.width) / 2;
            int centerY = (viewRect.height - rectangle.height) / 2;
            if (rectangle.x < centerX) {
                centerX = -centerX;
            }
            if (rectangle.y < centerY) {
                centerY = -centerY;
            }
            rectangle.translate(centerX, centerY);
            viewport.scrollRectToVisible(rectangle);
            viewport.setVisible(true);
            return row;
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
            return -1;
        }
    }

    public void deleteRowInPlotTable(int row, JTable table) {
        // Needs a DeviceTableModel on the given table; negative rows are ignored and other
        // failures are logged.
        try {
            // First ensure that a legit row index wa supplied
            //
            if (row >= 0) {
                ((DeviceTableModel) table.getModel()).removeRow(row);
            }
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
        }
    }

    /**
     * Refreshes the configuration of the passed element.  Opens a configuration
     * dialog for it.
     *
     * @param el
     */
    private void configureElement(Element el) {
        // Opens the configuration dialog for one element and reacts to what the user did. A
        // removal goes to removeDevice. Changes update the table and start a SensorChangeWorker
        // for non-receivers. Deselecting a sensor type starts sensorTypeDeselected_Thread.
        int origLogging = 0;
        int origConnection = 0;

        // There are no intervals for receivers, so don't read them from this element
        //
        if (!el.isReceiver()) {
            // Receivers have no intervals; for other elements a missing interval is read as 0, so
            // a later change is measured from 0.
            try {
                origLogging = el.getLoggingInterval().intValue();
            } catch (Exception e) {
                logger.debug("Exception getting logging interval from element, using 0 as original value");
            }
            try {
                origConnection = el.getConnectionInterval().intValue();
            } catch (Exception e) {
                logger.debug("Exception getting connection interval from element, using 0 as original value");
            }
        }

        // The original product and label are kept so the changes can be compared once the dialog
        // returns.
        Products origProductId = el.getProductId();
        String origLabel = el.getLabel();

        List productlList = null;

        if (el.isSensor()) {
            // For analog and pulse sensors, we need to pass in the appropriate product
            // list to populate the dropdown.  For other element types, the list isn't
            // needed so we'll just pass in null.
            //
            if (el.getProductId().getSensorTypeId().getDescription().equals("Analog")) {
                // Analog sensors get the analog product list and other sensors the pulse list;
                // non-sensors get null.
                productlList = analogProducts;
            } else {
                productlList = pulseProducts;
            }
        }

        // Open the device configuration dialog
        //
        m_SensorConfigDialog = new SensorConfigDialog(this, this.prefs, el, productlList);
        // The results are read as soon as setVisible returns.
        m_SensorConfigDialog.setVisible(true);

        // A device removed in the dialog is handed to removeDevice and no other change is
        // processed.
        if (m_SensorConfigDialog.isDeviceRemoved()) {
            this.removeDevice(el);
            m_SensorConfigDialog = null;
            return;
        }
        if (m_SensorConfigDialog.wereChangesMade()) {
            // The table is refreshed, then the row gets the element returned by the dialog.
            logger.debug("Changes made to configuration, notifying CE & updating element in table");

            // Get updated element returned from config dialog
            //
            Element newEl = m_SensorConfigDialog.getElement();

            // Refresh the device table right away
            this.refreshTable();

            try {
                // Update element with any user-specified changes
                //
                this.updateElementInTable(newEl);
            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
            }

            if (origLabel != null) {
                if (!origLabel.equals(newEl.getLabel())) {

                }
            }

            // There are no intervals for receivers, so don't attempt to notify CE of changes
            //
            if (!newEl.isReceiver()) {

                // Determine what item or items have changed
                //
                boolean productChanged = !origProductId.getProductCode().equals(newEl.getProductId().getProductCode()) || m_SensorConfigDialog.wasScalingChanged() ? true : false;
                // A scaling change also counts as a product change. For example the same product
                // with new scaling gives productChanged and scalingChanged true, and logging 60 to
                // 120 with no connection change gives only loggingChanged true.
                boolean scalingChanged = m_SensorConfigDialog.wasScalingChanged();
                boolean loggingChanged = origLogging != newEl.getLoggingInterval().intValue() ? true : false;
                boolean connectionChanged = origConnection != newEl.getConnectionInterval().intValue() ? true : false;

                int prevLoggingInterval = origLogging;

                int prevConnectionInterval = origConnection;

                String strMsg;
                // Product has changed, figure out which interval values have also changed
                //
                if (productChanged) {
                    // Chooses a message key that names the parts that changed: sensor type and or
                    // logging or connection interval.
                    if (loggingChanged && connectionChanged) {
                        strMsg = hobonodedialogBundle.getString("sending.change.to.sensor.type.logging.interval.connection.interval");
                    } else if (loggingChanged) {
                        strMsg = hobonodedialogBundle.getString("sending.change.to.sensor.type.logging.interval");
                    } else if (connectionChanged) {
                        strMsg = hobonodedialogBundle.getString("sending.change.to.sensor.type.connection.interval");
                    } else {
                        strMsg = hobonodedialogBundle.getString("sending.change.to.sensor.type");
                    }
                } else {
                    // Product has not changed, figure out which interval values have changed or
                    // if interval has changed
                    //
                    if (loggingChanged && connectionChanged) {
                        strMsg = hobonodedialogBundle.getString("sending.change.to.logging.and.connection.interval");
                    } else if (loggingChanged) {
                        strMsg = hobonodedialogBundle.getString("sending.change.to.logging.interval");
                    } else {
                        strMsg = hobonodedialogBundle.getString("sending.change.to.connection.interval");
                    }
                }

                // Start a separate thread to send the composite change to the device
                //
                SensorChangeWorker worker = new SensorChangeWorker(this, productChanged, scalingChanged, loggingChanged, connectionChanged, prevLoggingInterval, prevConnectionInterval, newEl, (OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject());
                // SensorChangeWorker sends the change set to the device in the background, with
                // the previous intervals available for a rollback.
                worker.execute();
            }

            // The sensor type has just been deselected in the dialog
            //
            if (newEl.isSensor() && !newEl.getProductId().isSensorTypeSelected() && origProductId.isSensorTypeSelected()) {
                // Starts the deselection cleanup only when the original product had a sensor type
                // and the new one does not.
                sensorTypeDeselected_Thread(newEl);
            }
        }
        // Cleared on every path, so the field is null whenever no configuration dialog is open.
        m_SensorConfigDialog = null;
    }

    /**
     * Restores the connection and logging intervals of the element in the current
     * deployment and persists them to the database.
     */
    private void rollbackIntervals(Element e, int connInt, int loggingInt) {
        logger.debug("Rolling back conn interval to: " + connInt);
        logger.debug("Rolling back log interval to: " + loggingInt);

        Element element;
        
        // Now update the current deployment and element in it in the currentDep object
        //
        element = BeltarixUtilities.getDeviceFromDep(e.getSerialNumber(), this.getCurrentDep()).getDeviceId();
        // Sets both intervals on the deployment's copy of the device and then persists them
        // through the two named setters with an INTERVALS_CHANGED event.
        element.setConnectionInterval(connInt);
        element.setLoggingInterval(loggingInt);

        // Persist changes to database
        //

        DatabaseUtilities.persistToDBUsingReflection(element,
            this.getCurrentDep(),
            new Integer[]{connInt, loggingInt},
            new String[]{"setConnectionInterval", "setLoggingInterval"},
            DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED,
            false,
            logger);
    }

    /**
     * Loads the current deployment from the database.  In the event this is the
     * first deployment ever (i.e. not yet in the database), it is created.
     */
    @SuppressWarnings("deprecation")
    public Deployments loadDeployment() {
        // Fetches the current deployment, creating and registering the first one if none exists.
        // Any exception, checked or not, is shown in an error dialog and rethrown unchanged
        // through rethrow$, so callers must be ready for it even though the method declares none.
        try {
            Deployments deployment = null;  // We will return this after loading
            try {
                // The persistence factory and deployment facade are created lazily on first use
                // and then kept in static fields.
                if (persistenceFactory == null || deploymentFacade == null) {
                    try {
                        
                        ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("connecting.to.hoboware.database"));
                    } catch (Exception e) {
                    }
                    persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
                    deploymentFacade = persistenceFactory.registerDeployment();
                }

                /**
                 * Try to retrieve the current deployment from database
                 */
                RegisterDeploymentRequest depReq = new RegisterDeploymentRequest();
                // Asks only for the current deployment.
                depReq.setCurrentOnly(true);
                RegisterDeploymentResponse depResponse = deploymentFacade.registerDeployment(depReq);
                // A response whose error message is not empty is turned into an exception, which
                // ends in the catch below.
                if (depResponse != null && depResponse.getErrorMessage() != null && depResponse.getErrorMessage().getMessage().length() > 0) {
                    throw new Exception(depResponse.getErrorMessage().getMessage());
                }

                // == null if not set
                //
                if ((deployment = depResponse.getDeployment()) == null) {
                    try {
                        // The DB-opening flag is held while the first deployment is created, so
                        // dataToForm in a concurrent open waits; the finally block clears it even
                        // when creation fails.
                        BeltarixUtilities.setBeltaRixDBOpening(true);
                        try {
                            ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("initializing.settings.in.database"));
                        } catch (Exception e) {
                        }
                        
                        // Still not created, so create
                        //
                        logger.debug("First deployment not in database, creating it now...");
                        depReq = new RegisterDeploymentRequest();
                        Deployments dep = new Deployments();
                        // The new deployment gets the default name from preferences, activation at
                        // the current time, default notes and an empty device list.
                        dep.setDescription(prefs.get("beltarix_default_dep_name", PreferencesDialog.strBELTARIX_DEFAULT_DEP_NAME));
                        dep.setActivateAt(Calendar.getInstance().getTimeInMillis());
                        dep.setNotes(hobonodedialogBundle.getString("some.deployment.notes"));
                        dep.setDeploymentDevices(new ArrayList());
                        depReq.setDeployment(dep);
                        depResponse = deploymentFacade.registerDeployment(depReq);
                        if (depResponse != null && depResponse.getErrorMessage() != null && depResponse.getErrorMessage().getMessage().length() > 0) {
                            throw new Exception(depResponse.getErrorMessage().getMessage());
                        }
                        BeltarixUtilities.dumpDeploymentInfo(depResponse.getDeployment(), logger, null);
                        // Returns the deployment as registered by the facade, not the local object
                        // built above.
                        return depResponse.getDeployment();
                    } finally {
                        BeltarixUtilities.setBeltaRixDBOpening(false);
                    }
                }

                BeltarixUtilities.dumpDeploymentInfo(deployment, logger, null);
                return deployment;
            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                JOptionPane.showMessageDialog(this, hobonodedialogBundle.getString("error.getting.deployment.information.from.database") + ":\n" + e.getMessage(), hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                // Rethrown after the dialog so callers such as dataToForm and
                // refreshDevicesBySerials can decide whether to go on.
                throw e;
            }
        } catch (Throwable undeclared) {
            // rethrow$ lets checked exceptions leave a method that declares none; the throw
            // keyword here only satisfies the compiler's flow analysis.
            throw rethrow$(undeclared);
        }
    }

    //-----------------------------------------------------------------------
    //------------------------- BEGIN CE STARTUP METHODS --------------------

    protected void startup() {
        
        // Shows the communication message in both the progress panel and the alert text, then
        // starts the work on BeltarixStartupThread.
        ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("starting.device.communication"));

        showAlertControls(Color.black, false, hobonodedialogBundle.getString("initializing.communication.with.receiver"));

        Thread nt = new BeltarixStartupThread(this);
        logger.debug("In startup CE, thread is " + nt.getName());
        nt.start();
    }

    /**
     * Starts the collection engine, or restarts it if it is not running, and
     * registers the observers on it.
     */
    public void startCE() {

        /*
         * Set up and start the collection engine and put it into
         * the Milebex.Milebex Application Context.
         */

        boolean blnCeAlreadyRunning = false;    // Flag to indicate that CE was already
        // running (used for acting upon firmware updates)

        ServiceInterface ceFrame = Milebex.getServiceInterface();
        
        // If we did not get a CE frame, create it and add it to the Milebex Context
        //
        if (ceFrame == null) {
            // With no service interface yet, one is created, started and stored as the shared one.
            // An existing but stopped one is restarted, and a running one is noted so pending
            // firmware updates can be announced.
            ceFrame = new BrinoRiaFrame();
            logger.debug("Before brinoRia.start");
            ceFrame.start();
            Milebex.setServiceInterface(ceFrame);
        } else {
            if (!ceFrame.isRunning()) {
                logger.debug("CE isn't running, restarting it.");
                ceFrame.start();
            } else {
                logger.debug("CE is already running, no need to restart.");
                blnCeAlreadyRunning = true;
            }
        }

        /*
         * Register to observe the CE if it exists.
         */
        ceObservable = Milebex.getServiceInterfaceNoWait().getCEObservable();
        // Observers are only added when the service interface has an observable. The dialog's
        // observer, the alarms manager's observer when that manager exists, and the alarms panel's
        // observer all receive its updates.
        if (ceObservable != null) {
            ceObserver = new BrinoRiaObserver(this, this);
            ceObservable.addObserver(ceObserver);

            //Here, add the AlarmsObserver instance from the BeltarixAlarmsManager,
            //so it can receive updates from the collection engine.
            BeltarixAlarmsManager alarmsManager;
            if ((alarmsManager = Milebex.getBeltarixAlarmsManager()) != null) {
                ceObservable.addObserver(alarmsManager.getAlarmsObserverInstance());
            }

            ceObservable.addObserver(this.alarmsPanel.getAlarmsObserver());
        }

        /*
         * If the CE was running previously, check to see if it is sitting on
         * any firmware updates.  If so, let the Firmware Updates panel know so
         * it can enable the actions menu.
         */
        try {
            // Only a service that was already running can hold pending firmware updates from
            // earlier; a non-empty list triggers firmwareActionReady so the actions menu can offer
            // them. Failures are only logged.
            if (blnCeAlreadyRunning) {
                if (((OnsetCEMBServer) (ceFrame.getManagementObject())).getCEServer().getOCEFirmwareUpdates().getFWUpdateList().size() > 0) {
                    logger.debug("Invoking firmwareActionReady notification on HNM re-start.");
                    ((OnsetCEMBServer) (ceFrame.getManagementObject())).getCEServer().getOCEFirmwareUpdates().firmwareActionReady();
                }
            }
        } catch (Exception e1) {
            logger.debug("CE is already running, trying to access FW updates for Actions menu.");
        }

        // Start the CE monitor timer
        //
        startCEMonitor();
    }

    public void startCEMonitor() {
        // A running timer is kept as is; a missing or stopped one is replaced by a new 15-second
        // timer that passes the service interface to its listener.
        if (refreshTimer != null) {
            if (refreshTimer.isRunning()) {
                logger.debug("CE monitor timer is already running, no need to start it.");
                return;
            }
        }
        logger.debug("Getting service interface.");
        ServiceInterface serviceInterface = Milebex.getServiceInterface();
        refreshTimer = new Timer(15000, new BeltarixManagerDialogServiceMonitorListener(this, serviceInterface));
        logger.debug("Starting CE monitor timer");
        refreshTimer.start();
    }

    public void startTimeColumnUpdater() {
        // A running timer is kept; otherwise a new one ticks every 1000 ms and updates the time
        // column.
        if (clockTimer != null) {
            if (clockTimer.isRunning()) {
                logger.debug("Time column timer is already running, no need to start it.");
                return;
            }
        }
        clockTimer = new Timer(1000, new TimeColumnUpdater(this));
        logger.debug("Starting time column timer");
        clockTimer.start();
    }

    //----------------------- BEGIN SHUTDOWN METHODS ------------------------

    public void shutdown(boolean shutdownCE, boolean immediate) {
        try {
            // While another operation holds the blocked flag, shutdown throws instead of
            // proceeding; close catches it and asks the user to try again.
            if (BeltarixUtilities.isBlocked()) {
                logger.debug("Blocked, returning.");
                throw new Exception("Network blocked.");
            }

            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("shutting.down.beltarix.manager"));
            logger.debug("Shutting down BeltaRix Manager");

            logger.debug("Flag to force CE shutdown: " + shutdownCE);

            // First deregister the CE observer
            //
            if (this.ceObservable != null) {
                // Stops collection-engine updates first, so nothing writes into the tables while
                // they are torn down.
                this.ceObservable.deleteObserver(this.ceObserver);
                this.ceObservable.deleteObserver(this.alarmsPanel.getAlarmsObserver());
            }

            // Remove all observers on the various types of observable objects
            //
            DeploymentChangeObservable.getInstance().deleteObservers();
            // deleteObservers clears the two shared observables completely, including observers
            // other code may have added.
            AlarmChangeObservable.getInstance().deleteObservers();

            // Stop the queue thread
            //
            this.queueThread.stopThread();

            // Remove all plots
            //
            this.removeAllPlots(false);

            // Shut down the real-time plots
            //
            this.rtCharts.shutdownPlots();
            /*
             * Dereference the plot table objects so they may be garbage collected.
             */
            this.sensorPlotTable = null;
            // The plots are removed and shut down before the tables are cleared, since
            // removeAllPlots dereferences both tables.
            this.measurementTable = null;
            try {
                EmbedJetty jetty = EmbedJetty.getInstance();
                if (jetty.isRunning()) {
                    jetty.stopServer();
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }

            // Stop the CE refresh timer
            //
            if (this.refreshTimer != null) {
                // Both timers are stopped before the shutdown thread runs, so no tick touches the
                // closing window.
                logger.debug("Stopping CE monitoring timer.");
                this.refreshTimer.stop();
            }
            if (this.clockTimer != null) {
                logger.debug("Stopping time column update timer.");
                this.clockTimer.stop();
            }

            // Prepare new thread to run shutdown process
            //
            BeltarixManagerDialogShutdownThread sdt = new BeltarixManagerDialogShutdownThread(this, shutdownCE, immediate);
            // The remaining shutdown, including whether the collection engine stops, runs on
            // BeltarixManagerDialogShutdownThread.
            sdt.start();
        } catch (Throwable undeclared) {
            // Any throwable, including the blocked-flag exception, leaves through rethrow$
            // unchanged.
            throw rethrow$(undeclared);
        }

    }    // shutdown()

    /**
     * Sets the check state of every sensor row to the argument and always clears devices. For
     * example select all leaves three sensors checked and their device unchecked.
     */
    private void setAllSensorsChecked(boolean checked) {
        for (int i = 0; i < this.deviceTable.getRowCount(); i++) {
            // Each view row is converted to its model row before reading the element in column 0.
            Object o = this.deviceTable.getModel().getValueAt(this.deviceTable.convertRowIndexToModel(i), 0);
            if (o instanceof Element) {
                if (((Element) o).isSensor()) {
                    ((Element) o).setChecked(checked);
                } else {
                    ((Element) o).setChecked(false);
                }
            }
        }
        this.refreshTable();
    }

    private static boolean containsNonSensor(List v) {

        // Null and empty lists both count as "no non-sensor"; the first non-sensor found returns
        // true.
        if (v == null) {
            return false;
        }

        for (Object object : v) {
            Element e;
            if ((e = (Element) object).isSensor()) {
                /*
                 * This is a sensor.
                 */
            } else {
                return true;
            }
        }

        return false;

    }



    /**
     * While true, showAlertControls and hideAllAlertControls return at once; handleToolbarAction
     * uses it to keep the pause message up.
     */
    private boolean alertControlsVisible = false;
    /**
     * Set by hideAllAlertControls while it clears the controls; another call waits in 50 ms steps
     * until it is false.
     */
    boolean alertControlPending = false;
    /**
     * True from the start of startFormingNetwork until networkFormComplete or a cancel clears it.
     */
    public boolean networkFormInProgress = false;
    public boolean networkCancelInProgress = false;
    /**
     * Device count recorded when network forming starts.
     */
    public int numDevicesBefore = 0;
    /**
     * Set to false by every path of pillButtonPlotSpanClicked.
     */
    public boolean chartsReady = false;

    /**
     * Retrieves the list of tags from the database.
     *
     * @return
     *            the List contained in the database if any
     */
    final List getTagsFromDatabase()
    {
        logger.debug( "Getting list of tags from database" );
        // Returns the tag list from getTaggingsOrderName, logging each name. A database error
        // shows a warning and returns null, which callers store as allDevices.
        SqlTaggingsFacade taggingsFacade = new SqlTaggingsFacade();
        try
        {
            List dbTagList = taggingsFacade.getTaggingsOrderName();
            Iterator iter = dbTagList.iterator();
            while ( iter.hasNext() )
            {
                Taggings tagObj = ( Taggings) iter.next();
                logger.debug( "Database tag: " + tagObj.getName() );
            }
            return (dbTagList);
        }
        catch ( HOBOSQLException se )
        {
            OSwingUtilities.printStackTrace( se, logger );
            JOptionPane.showMessageDialog( this,
                                           hobonodedialogBundle.getString( "error.getting.tags.from.the.database" ),
                                           hobonodedialogBundle.getString( "database.error" ),
                                           JOptionPane.WARNING_MESSAGE );
        }
        return( null );
    }

    /**
     * Applies the <i>newTag</i> to the selected sensors, after checking
     * for duplicate tags on the same sensor.
     *
     * @param newTag
     *            the tag to be applied
     * @param elements
     *            the list of of Elements selected
     */
    void applyTag( GroupTags newTag, ArrayList elements )
    {
        // Marks the tag active, then adds the same GroupTags object to each selected sensor that
        // lacks an active tag of that name (case ignored). Every element's row is updated
        // afterwards, devices included.
        logger.debug( "Applying tag: " + newTag.getTaggingId().getName() );

        newTag.setIsActive( new Integer( 1 ) );
        Iterator element_iterator = elements.iterator();
        while ( element_iterator.hasNext() )
        {
            Element element = ( Element) element_iterator.next();
            if ( element.isSensor() )
            {
                logger.debug( "Tag being applied to sensor: " + element.getFullSensorSerialNumber() );

                DeploymentDeviceSensors ddsObj = element.getSensor();
                // A sensor without a tag list gets an empty one first, so the add below cannot
                // fail on null.
                if ( ddsObj.getGroupTags() == null )
                    ddsObj.setGroupTags( new ArrayList<GroupTags>() );
                //
                // If the tag does not exist on the sensor then apply
                // the tag
                //
                if ( !hasTagOnSensor( newTag, element ) )
                {
                    logger.debug( "Setting tag \"" + newTag.getTaggingId().getName()
                                  + "\" to sensor "
                                  + BeltarixUtilities.formatSensorSN( element.getSerialNumber(),
                                          element.getSubSerialNumber() ) );
                    ddsObj.getGroupTags().add( newTag );
                }
                else
                    logger.debug( "Not setting tag \""
                                  + newTag.getTaggingId().getName()
                                  + "\" to sensor "
                                  + BeltarixUtilities.formatSensorSN( element.getSerialNumber(),
                                          element.getSubSerialNumber() )
                                  + ", already exists." );
            }
        }
        //
        // Refresh the deviceTable
        //
        element_iterator = elements.iterator();
        while ( element_iterator.hasNext() )
        {
            Element element = ( Element) element_iterator.next();
            try
            {
                // Row update failures are logged and the remaining rows are still updated.
                updateElementInTable( element );
            }
            catch ( Exception e )
            {
                OSwingUtilities.printStackTrace( e, logger );
            }
        }
    }

    /**
     * Removes the tag from the selected sensors.
     *
     * @param oldTag
     *            the tag to delete
     * @param elements
     *            the list of the currently selected sensors
     */
    void removeTag( GroupTags oldTag, ArrayList elements )
    {

        // Any device in the selection stops the removal with a warning.
        if ( containsNonSensor( elements ) )
        {
            JOptionPane.showMessageDialog( this,
                                           hobonodedialogBundle.getString( "tags.can.only.be.applied.to.sensors.nplease.deselect.any.devices.from.the.list" ),
                                           hobonodedialogBundle.getString( "BeltarixManagerDialog.this.title" ),
                                           JOptionPane.WARNING_MESSAGE );
            return;
        }

        // With several sensors, the tag is removed only if every one of them has it active. For
        // example three sensors of which two carry "North" lose nothing, though their rows are
        // still updated.
        if ( elements.size() != 1 )
        {
            // Make sure they all have the tag that is being removed
            boolean allHaveTag = true;
            Iterator element_iterator = elements.iterator();
            while ( element_iterator.hasNext() )
            {
                Element element = ( Element) element_iterator.next();
                if ( !hasTagOnSensor( oldTag, element ) )
                {
                    allHaveTag = false;
                    break;
                }
            }
            if ( allHaveTag )
            {
                element_iterator = elements.iterator();
                while ( element_iterator.hasNext() )
                {
                    Element element = ( Element) element_iterator.next();
                    // remove the tag from the sensor
                    BeltarixUtilities.removeTagFromSensor( element, oldTag );
                }
            }
        }
        else
        {
            // remove the tag from the sensor
            BeltarixUtilities.removeTagFromSensor( ( Element) elements.get( 0 ), oldTag );
        }
        //
        // Refresh the deviceTable
        //
        Iterator element_iterator = elements.iterator();
        while ( element_iterator.hasNext() )
        {
            Element element = ( Element) element_iterator.next();
            try
            {
                updateElementInTable( element );
            }
            catch ( Exception e )
            {
                OSwingUtilities.printStackTrace( e, logger );
            }
        }
    }

    /* Return false if sensor does not contain the "ignoreTag". */
    private static boolean hasTagOnSensor( GroupTags ignoreTag, Element sensor )
    {
        // Compares by the tag's Taggings entry, so name equality, ignoring case, decides.
        return( doesTagExistOnSensor( ignoreTag.getTaggingId(), sensor ) );
    }

    /**
     * Returns true if an active tag with the same name (ignoring case)
     * exists on the sensor.
     */
    public static boolean doesTagExistOnSensor( Taggings checkTag, Element sensor )
    {
        // Only active tags match; an inactive tag with the same name returns false.
        List tagList = sensor.getSensor().getGroupTags();
        Iterator tag_iterator = tagList.iterator();
        while ( tag_iterator.hasNext() )
        {
            GroupTags currentTag = ( GroupTags) tag_iterator.next();
            if ( currentTag.getTaggingId().getName().equalsIgnoreCase( checkTag.getName() ) )
            {
                // if the tag is active
                if ( currentTag.getIsActive().intValue() == 1 )
                {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * Set the button states [enabled/disabled] depending on what is currently
     * selected or not selected.
     */
    public void setButtonStates()
    {
       // Configure is enabled only for exactly one checked element. Sensor type and tags need at
       // least one checked element and all of them sensors. For example two sensors enable both
       // menus but not configure; a sensor plus a device enables none of the three.
       ArrayList selectedElements = BeltarixUtilities.getSelectedElements( deviceTable );

       configureButton.setEnabled( selectedElements.size() == 1 );

       if ( selectedElements.size() == 0 )
       {
            sensorTypeButton.setEnabled( false );
            tagsButton.setEnabled( false );
            return;
       }

        Iterator element_iterator = selectedElements.iterator();
        while ( element_iterator.hasNext() )
        {
            Element element = ( Element) element_iterator.next();
            if ( !element.isSensor() )
            {
                sensorTypeButton.setEnabled( false );
                tagsButton.setEnabled( false );
                return;
            }
        }
        sensorTypeButton.setEnabled( true );
        tagsButton.setEnabled( true );
    }

    /** Show the alert text, optionally with a spinner, from a separate thread. */
    public void showAlertControls( Color alertColor, boolean useSpinner, String text )
    {
        // Does nothing while the persistence flag is set. Otherwise AlertControlThread shows the
        // text, colored and optionally with the spinner, off the calling thread.
        if ( alertControlsVisible )
            return;
        logger.debug( "Showing alert controls" );
        AlertControlThread ctThread = new AlertControlThread( this, text, alertColor, useSpinner );
        ctThread.start();
    }

    /** Make sure concurrent threads can't set or unset this at the same time. */
    public synchronized void setAlertControlPersitence( boolean bVisible )
    {
      // Synchronized so concurrent callers change the flag one at a time.
      alertControlsVisible = bVisible;
    }

    /** Clear the alert text and stop the spinner. */
    public void hideAllAlertControls()
    {
        // Returns at once while the alert is pinned. Otherwise it waits for any other hide in
        // progress, stops the spinner and clears the text. A NullPointerException while doing so
        // makes it rebuild the spinner.
        if ( alertControlsVisible )
            return;
        if ( alertControlPending )
            logger.debug( "alertControlPending flag set, spinning waiting for it to be unset." );
        while ( alertControlPending )
        {
            try{ Thread.sleep( 50 ); } catch( InterruptedException e ){ ; }
        }
        logger.debug( "Hiding alert controls" );
        try
        {
            // Held around the spinner and text changes and released in finally, even when the
            // spinner had to be rebuilt.
            alertControlPending = true;
            if ( progressSpinner != null && progressSpinner.isVisible() )
            {
                logger.debug( "Stopping progress spinner" );
                progressSpinner.stop();
            }
            logger.debug( "Setting text to empty" );
            alertTextArea.setText( "" );
        }
        catch( NullPointerException npe )
        {
            logger.debug( "Exception stopping progress spinner, removing & re-adding." );
            OSwingUtilities.printStackTrace( npe, logger );
            createAndAddProgressSpinner();
        }
        finally
        {
        alertControlPending = false;
        }
    }

    protected void createAndAddProgressSpinner()
    {
        try
        {
            // Any existing spinner is removed first, so repeated calls never leave two spinners in
            // the panel.
            if ( progressSpinner != null )
            {
                logger.debug( "Removing progress spinner" );
                buttonPanel3.remove( progressSpinner );
            }
        }
        catch( Exception e )
        {
            logger.debug( "Exception trying to remove progress spinner" );
            OSwingUtilities.printStackTrace( e, logger );
        }
        logger.debug( "Adding progress spinner" );
        // The default spinner theme is copied and sized to 25 before use, so the shared default
        // theme stays unchanged.
        ProgressSpinner.SpinnerTheme theme = ProgressSpinner.defaultTheme.copy().setSize( 25 );
        progressSpinner = new ProgressSpinner( theme );
        // The spinner takes cell 0 of buttonPanel3, to the left of the alert text in cell 1.
        buttonPanel3.add( progressSpinner,
                       new GridBagConstraints( 0,0, 1,1,
                        0.0,0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        new Insets( 0,3,0,3 ),
                        0,0 ) );

    }

    /**
     * Show the "tutorial" if this is the first time displaying the dialog.
     * Returns true if the dialog was displayed, otherwise false.
     */
    final boolean showBeltarixCheckWarning()
    {
        // Shown only while "beltarix_check_warning_shown" is false; the flag is set true right
        // after, so the tutorial appears once per user.
        if( !prefs.getBoolean( "beltarix_check_warning_shown",
                               PreferencesDialog.bBELTARIX_CHECK_WARNING_SHOWN ) )
        {
            String text1 = hobonodedialogBundle.getString( "button.tutorial1" );
            String text2 = hobonodedialogBundle.getString( "button.tutorial2" );
            // The strings are too wide for a normal pane, so reformat them
            // to a width of about 60 characters.
            String boldText1 = OSwingUtilities.reformatUIString( text1, 60 );
            String boldText2 = OSwingUtilities.reformatUIString( text2, 60 );
            // The two paragraphs are rewrapped at about 60 characters and separated by two <p>
            // markers.
            JOptionPane.showMessageDialog( this, boldText1 + "<p><p>" + boldText2,
                                           hobonodedialogBundle.getString( "BeltarixManagerDialog.this.title" ),
                                           JOptionPane.INFORMATION_MESSAGE );
            prefs.putBoolean( "beltarix_check_warning_shown", true );
            return( true );
        }
        return( false );
    }

    /**
     * Sets the product on the element. If a sensor type is selected for the
     * element's current product, a copy of the sensor is made for the new
     * product and returned instead.
     */
    Element changeElementProduct( Products selectedProduct, Element element )
    {
        // A product without a selected sensor type is simply set on the given element. Otherwise a
        // copy of the sensor is made for the current deployment, given the new product and written
        // to the table. Callers must use the returned element, which may be the copy.
        if ( !element.getProductId().isSensorTypeSelected() )
            element.setProductId( selectedProduct );
        else
        {
            logger.debug( "Creating new deployment device sensor and element for product change" );
            Element newXRElement = BeltarixUtilities.copySensorForProductChange( element, getCurrentDep() );
            newXRElement.setProductId( selectedProduct );
            try
            {
                updateElementInTable( newXRElement );
            }
            catch( Exception e )
            {
                OSwingUtilities.printStackTrace( e, logger );
            }
            element = newXRElement;
        }
        return( element );
    }

    final void startFormingNetwork()
    {
        // Does nothing while blocked. Otherwise it disables the tabs, opens a cancellable progress
        // panel, sets the blocked flag and asks the service to start all available nodes.
        if ( BeltarixUtilities.isBlocked() )
        {
            logger.debug( "Blocked, returning from startFormingNetwork." );
            return;
        }

        logger.debug( "Form network started, disabling tabbed pane." );
        tabbedPane.setEnabled( false );

        // Records the deployment's device count before forming starts.
        numDevicesBefore = getCurrentDep().getDeploymentDevices().size();

        BeltarixManagerDialogCancelFormAction cancelAction = new BeltarixManagerDialogCancelFormAction( this );

        logger.debug( "Form network progress panel popping up and blocking flag being set true..." );
        ProgressPanel.getInstance().start( this,
                                           hobonodedialogBundle.getString( "forming.network" ),
                                           cancelAction );
        // The blocked flag makes most buttons and menu actions return early until
        // networkFormComplete clears it.
        BeltarixUtilities.setBlocked( true );

        try
        {
            networkFormInProgress = true;
            logger.debug( "Calling startAllAvailableNodes on CE..." );
            // The timeout preference is in milliseconds and is passed in seconds. For example
            // 120000 becomes 120.
            boolean bResult =
                ( (OnsetCEMBServer)Milebex.getServiceInterface().getManagementObject() ).startAllAvailableNodes(
            prefs.getLong( "beltarix_form_timeout",
                           PreferencesDialog.lngBELTARIX_FORM_TIMEOUT ) / 1000L );
            // A false result clears the in-progress flag, re-enables the tabs and shows an error.
            if ( !bResult )
            {
                networkFormInProgress = false;
                logger.debug( "Error forming network, enabling tabbed pane." );
                tabbedPane.setEnabled( true );
                JOptionPane.showMessageDialog( this, hobonodedialogBundle.getString( "error.forming.network" ),
                hobonodedialogBundle.getString( "beltarix.error" ), JOptionPane.ERROR_MESSAGE );
            }
        }
        catch( OCEException oce )
        {
            JOptionPane.showMessageDialog( this, oce.getExceptionMessage(),
                                           hobonodedialogBundle.getString( "beltarix.error" ),
                                           JOptionPane.ERROR_MESSAGE );
        }
    }

    final void networkFormComplete()
    {
        // While a cancel is running, only the in-progress flag is cleared; the cancel path
        // finishes the rest.
        if ( networkCancelInProgress )
        {
            networkFormInProgress = false;
            logger.debug( "Network cancellation in process, returning from networkFormComplete." );
            return;
        }

        try
        {
            logger.debug( "Network form has been stopped, enabling tabbed pane" );
            // A normal finish refreshes the network paths on a thread, then the finally block
            // clears both flags, re-enables the tabs and releases the blocked flag.
            new NetworkPathRefreshThread( this ).start();
        }
        finally
        {
            networkFormInProgress = false;
            networkCancelInProgress = false;
            tabbedPane.setEnabled( true );
            BeltarixUtilities.setBlocked( false );
        }
    }

    /** Cancel form network.  Run in non-UI thread so we don't block. */
    protected void cancelNetworkForm_Thread()
    {
        logger.debug( "cancelNetworkForm_Thread called" );
        // Returns when no forming is in progress. Otherwise it updates the panel text, disables
        // the cancel button so it cannot be pressed twice, and cancels on
        // BeltarixManagerDialogCancelFormThread.
        if ( !networkFormInProgress )
        {
            logger.debug( "Already canceled network form, returning." );
            return;
        }
        logger.debug( "Network form in progress, ok to call cancelNetworkForm and change text in spinner..." );
        ProgressPanel.getInstance().setText( hobonodedialogBundle.getString( "stopping.form.network" ) );
        ProgressPanel.getInstance().setCancel( false );

        new BeltarixManagerDialogCancelFormThread( this ).start();
    }

    /** Cancel form network, then mark the network form as complete. */
    protected void cancelNetworkForm()
    {
        try
        {
            // The cancel flag is set while the service call runs. The finally block clears it
            // before calling networkFormComplete, so that call takes the full path: refresh,
            // re-enabled tabs and released block.
            networkCancelInProgress = true;
            networkFormInProgress = false;
            // The random number only pairs the two log lines of one cancel call.
            int id = (int)( Math.random() * 10000 );
            logger.debug( "Calling cancelFormNetwork on serviceInterface, ID = " + id );
            ( (OnsetCEMBServer)Milebex.getServiceInterface().getManagementObject() ).cancelFormNetwork();
            logger.debug( "Return from cancelFormNetwork on serviceInterface, ID = " + id );
        }
        finally
        {
            logger.debug( "In cancelNetworkForm, calling networkFormComplete" );
            networkFormInProgress = false;
            networkCancelInProgress = false;
            networkFormComplete();
        }
    }

    /** Save column order for one table. */
    private void saveColumnOrder( JXTable table, String tableName )
    {
        // Saves "view:model" pairs joined by commas. getColumnCount counts only the visible
        // columns, so only they are saved. For example columns shown as model 0, 2, 1 give
        // "0:0,1:2,2:1".
        String tokens = "";
        int max = table.getColumnCount() - 1;
        for ( int p1 = 0; p1 < max + 1; p1++ )
        {
            int p2 = table.convertColumnIndexToModel( p1 );
            tokens += p1 + ":" + p2;
            if ( p1 != max )
                tokens += ",";
        }
        logger.debug( "Tokens: " + tokens );
        prefs.put( tableName , tokens );
    }

    /** Get column order for one table. */
    private static int[] getColumnOrder( JXTable table )
    {
        // Returns the model index for each visible view position.
        int[] order = new int[ table.getColumnCount() ];
        String out = "Column Order: ";
        for ( int i = 0; i < table.getColumnCount(); i++ )
        {
            int next = table.convertColumnIndexToModel( i );
            order[ i ] = next;
            out += " " + next;
        }
        logger.debug( out );
        return( order );
    }

    /** Restore column order for one table. */
    private void restoreColumnOrder( JXTable table, String tableName, String defTokens )
    {
        // Applies each saved pair in turn: it finds where model column p2 is now and moves it to
        // view position p1, recomputing positions after every move. For "0:0,1:2,2:1" on order
        // 0,1,2: the first pair moves nothing, the second moves model 2 from position 2 to 1
        // (order 0,2,1), and the third finds model 1 already at 2.
        int p1;
        int p2;
        String s = prefs.get( tableName, defTokens );
        // The preference holds "viewIndex:modelIndex" pairs separated by commas;
        // each model column is moved to its saved view position.
        if ( s != null && !s.equals( "" ) )
        {
            StringTokenizer st = new StringTokenizer( s, "," );
            while( st.hasMoreTokens() )
            {
                String token = st.nextToken();
                logger.debug( "currentToken: " + token );
                // A token without ":" or with a non-number makes parseInt or substring throw,
                // which leaves this method unhandled.
                int idx = token.indexOf( ":" );
                p1 = Integer.parseInt( token.substring( 0, idx ) );
                p2 = Integer.parseInt( token.substring( idx+1, token.length() ) );
                logger.debug( "p1: " + p1 + ", p2: " + p2 );
                int[] order = getColumnOrder( table );
                int currentPos = -1;
                for ( int i = 0; i < order.length; i++ )
                {
                    if ( order[ i ] == p2 )
                    {
                        currentPos = i;
                        logger.debug( "Found " + p2 + " at position " + i );
                        break;
                    }
                }
                // A saved model column that is no longer visible ends the restore, so the
                // remaining pairs are skipped.
                if ( currentPos == -1 )
                {
                    logger.debug( "Error, currentPosition = -1" );
                    return;
                }
                logger.debug( "Moving position: " + currentPos + " to " + p1 );
                table.moveColumn( currentPos, p1 );
            }
        }
    }

    /** Save hidden column list, keyed by name. */
    private void saveHiddenColumns( JXTable table, String[] colNames, String prefString )
    {
        // Stores the names of hidden columns joined by ":". For example hidden "Map" and "Alarm"
        // columns give "Map:Alarm", and no hidden columns give an empty string.
        String prefsStr = "";
        for ( String name : colNames )
        {
            boolean isVisible = true;
            try
            {
                TableColumnExt columnExt = table.getColumnExt( name );
                isVisible = columnExt.isVisible();
            }
            catch( Exception e )
            {
                // A column that can't be looked up is treated as visible.
                OSwingUtilities.printStackTrace( e, logger );
            }
            if ( !isVisible )
                prefsStr += name + ":";
        }
        // Cut tail ":"
        if ( prefsStr.length() > 0 )
            prefsStr = prefsStr.substring( 0, prefsStr.length() - 1 );
        logger.debug( "Hidden Columns: " + prefsStr );
        prefs.put( prefString , prefsStr);
    }

    /** Restore hidden columns for one table. */
    private void restoreHiddenColumns( JXTable table, String prefString, String defName )
    {
        // Hides each column named in the saved string. A name that is not found prints its error
        // and the rest are still hidden.
        String p = prefs.get( prefString, defName );
        if ( p != null && p.length() > 0 )
        {
            logger.debug( "Hidden Columns: " + p );
            StringTokenizer st = new StringTokenizer( p, ":" );
            while( st.hasMoreTokens() )
            {
                String name = st.nextToken();
                try
                {
                    TableColumnExt columnExt = table.getColumnExt( name );
                    columnExt.setVisible( false );
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Sensor plot sort selection changed.  Set the sort option on the renderer
        and re-sort the plots if requested. */
    public void sensorPlotSortIndexChanged( boolean doResort )
    {
        // Any index outside 0 to 6, such as -1 with nothing selected, returns without changing the
        // renderer or re-sorting.
        switch ( analogCombo.getSelectedIndex() )
        {
            case 0:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.LABEL );
                break;
            }
            case 1:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.MEAS_TYPE );
                break;
            }
            case 2:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.SN );
                break;
            }
            case 3:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.VALUE );
                break;
            }
            case 4:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.TIME );
                break;
            }
            case 5:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.ALARM );
                break;
            }
            case 6:
            {
                sensorPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.SEN_TYPE );
                break;
            }
            default:
            {
                return;
            }
        }
        // If we're here re-sort
        if ( doResort )
            sortPlots( sensorPlotTable, sensorPlotRenderer );
    }

    /* Sort measurement Plots. */
    public void measPlotSortIndexChanged( boolean doResort )
    {
        // Same mapping for the measurement combo: 0 is measurement type and 1 is time; other
        // indices return.
        switch ( hiddenSortColumnCombo.getSelectedIndex() )
        {
            case 0:
            {
                measurementPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.MEAS_TYPE);
                break;
            }
            case 1:
            {
                measurementPlotRenderer.setSortOption( RealTimeChartRenderer.SORT_OPTIONS.TIME );
                break;
            }
            default:
            {
                return;
            }
        }
        if ( doResort )
            sortPlots( measurementTable, measurementPlotRenderer );
    }

    /** Sensor plot sort order toggle changed.  Set ascending or descending
        on the renderer and re-sort the plots if requested. */
    public void sensorPlotSortOrderChanged( boolean doResort )
    {
        // An unselected toggle means ascending.
        sensorPlotRenderer.setAscending( !analogToggle.isSelected() );
        if ( doResort )
            sortPlots( sensorPlotTable, sensorPlotRenderer );
    }

    /* Sort measurement sort column toggle clicked */
    public void measPlotSortOrderChanged( boolean doResort )
    {
        measurementPlotRenderer.setAscending( !hiddenSortOrderToggle.isSelected() );
        if ( doResort )
            sortPlots( measurementTable, measurementPlotRenderer );
    }

    /** Sort the table's rows with the given comparator and repaint. */
    public void sortPlots( JXTable table, Comparator renderer )
    {
        // Sorts the model's data vector in place with the renderer as Comparator, then repaints;
        // no table model event is fired, so only painting picks up the new order.
        logger.debug( "Sorting plots..." );
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        Vector v = model.getDataVector();
        Collections.sort( v, renderer );
        table.repaint();
    }

    public String getHelpWebPage()
    {
        // Joins the three fixed parts with file.separator, so the path uses backslashes on Windows
        // and slashes elsewhere.
        String separator = System.getProperty( "file.separator" );
        return "HOBOware" + separator + "CSH" + separator + "csh-hnm-main.htm";
    }

    public String getHelpCshIdentifier()
    {
        return "HNM_Main";
    }


    boolean mapUpdating = false;
    /**
     * Placeholder text shown in the new-tag field; saveTag and handleApplyNewTag treat it as no
     * input.
     */
    final String newTagLabel = hobonodedialogBundle.getString("new.tag");

    /**
     * Most methods are called only from user initiated action on either tabs.
     * Each method should check first to see if the DB Utilities are blocked of not.
     */
    protected void tableClicked(MouseEvent e) {

        // Ignores clicks while blocked or while the map waits for a click. A right click opens the
        // sort and print popup. Otherwise the clicked cell's element decides: the alarm column
        // opens alarms, the check column toggles the check, the plot and map columns are left to
        // their editors, a double click configures and a single click flashes the plot.
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }

        if (mapViewer.getAddElementByClickingMode()) {
            BeltarixManagerDialog.logger.debug("In clicking mode...");
            return;
        }
        if (e.getButton() == MouseEvent.BUTTON3) {
            BeltarixManagerDialog.logger.debug("Showing popup menu...");
            popupMenu2.show(e.getComponent(), e.getX(), e.getY());
            return;
        }
        BeltarixManagerDialog.logger.debug("Click count: " + e.getClickCount());
        // The table's selected row and column stand for the clicked cell; -1 means the click was
        // outside any row.
        int row = deviceTable.getSelectedRow();
        int viewCol = deviceTable.getSelectedColumn();
        if (row == -1 || viewCol == -1) {
            BeltarixManagerDialog.logger.debug("row,col = " + row + "," + viewCol + "... returning from tableClicked.");
            return;
        }
        int modelCol = deviceTable.convertColumnIndexToModel(viewCol);
        String colName = deviceTable.getColumnName(viewCol);
        BeltarixManagerDialog.logger.debug("Click column name: " + colName);

        BeltarixManagerDialog.logger.debug("Clicked row, viewCol, modelCol: " + row + "," + viewCol + "," + modelCol);

        if (row == -1 || viewCol == -1 || modelCol == -1) {
            //Means that the click is outside of the filled in rows.
            BeltarixManagerDialog.logger.debug("Clicked table outside of filled in rows, ignoring click.");
            return;
        }

        Element selectedElement = null;
        try {
            // View row and column are used here, so the element comes from wherever the user has
            // moved the column. A non-Element value ends the click.
            selectedElement = (Element) deviceTable.getValueAt(row, viewCol);
        } catch (Exception ex) {
            BeltarixManagerDialog.logger.debug("Value at row is not an element, exiting mouseClicked: " + deviceTable.getValueAt(
                    row, viewCol).getClass().getName());
            return;
        }

        if (modelCol == 11) {
            BeltarixManagerDialog.logger.debug("Button clicked at row " + row);
            selectAlarm(selectedElement);
            return;
        }
        if (modelCol == 0) {
            // Toggles the check state and refreshes so the check renderer redraws.
            selectedElement.setChecked(!selectedElement.isChecked());
            refreshTable();
            return;
        }
        else if (modelCol == 10) {
            return;
        } else if (modelCol == 9) {
            return;
        }
        //Double click configures
        if (e.getClickCount() == 2) {
            // Swing delivers a click count of 1 before the count of 2, so a double click first
            // runs the single-click branch and then opens the configuration.
            BeltarixManagerDialog.logger.debug("Mouse double clicked on row " + row);
            configureElement(selectedElement);

        } else if (e.getClickCount() == 1) {
            BeltarixManagerDialog.logger.debug("Mouse single clicked on row " + row);
            showAndFadePlotRow(selectedElement, sensorPlotTable);
        }

    }

    public void showHideMap(Element selectedElement) {
        BeltarixManagerDialog.logger.debug("Map check box clicked.");
        // Clicks are ignored while the map is waiting for a device to be placed.
        if (mapViewer.getAddElementByClickingMode()) {
            BeltarixManagerDialog.logger.debug("getAddElementByClickingMode true, returning.");
            return;
        }
        // A sensor row has no map entry, so it returns before the table and tabbed pane are
        // disabled.
        if (selectedElement.isSensor()) {
            return;
        }
        BeltarixManagerDialog.logger.debug("Map box checked, disabling table and tabbed pane.");
        // Both stay disabled here; the map threads started by addDeviceToMap and
        // removedDeviceFromMap run after this method returns.
        deviceTable.setEnabled(false);
        tabbedPane.setEnabled(false);
        // The flag is flipped on the row's element and on the deployment's copy, so the table and
        // the saved data agree.
        Element persistedDevice = BeltarixUtilities.getDeviceFromDep(selectedElement.getSerialNumber(), this.getCurrentDep())
                .getDeviceId();
        if (selectedElement.getShowOnMap().intValue() == 1) {
            selectedElement.setShowOnMap(0);
            persistedDevice.setShowOnMap(0);
            BeltarixManagerDialog.logger.debug("Removing device from map.");
            removedDeviceFromMap(selectedElement);
        } else {
            selectedElement.setShowOnMap(1);
            persistedDevice.setShowOnMap(1);
            BeltarixManagerDialog.logger.debug("Adding device to map");
            addDeviceToMap(selectedElement);
        }
        refreshTable();
    }

    public void showHidePlot(Element selectedElement) {
        // Only sensor rows can be plotted. The tab switches to plots and the sensor's last
        // deployment record decides the current state; a null showOnPlot counts as not plotted.
        if (!selectedElement.isSensor()) {
            BeltarixManagerDialog.logger.debug("Plot column clicked, but not on sensor row.");
            return;
        }
        FUNCTIONS currentFunction = FUNCTIONS.PLOT;
        selectTab(currentFunction);
        List deces = selectedElement.getDeploymentDeviceSensors();
        DeploymentDeviceSensors dds = (DeploymentDeviceSensors) deces.get(deces.size() - 1);
        boolean bShowOnPlot = false;
        try {
            bShowOnPlot = (dds.getShowOnPlot().intValue() == 1 ? true : false);
        } catch (NullPointerException npe) {
            bShowOnPlot = false;
        }


        if (bShowOnPlot) {
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("removing.plot"));
            this.removeElementFromPlot(selectedElement, true, true);
        } else if (rtCharts.checkForMaximumPlots(true) == false) {
            // A new plot is only added when rtCharts reports the maximum number of plots not yet
            // reached.
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("creating.plot"));
            this.addElementToPlot(selectedElement, true);

        }

        // SensorPlotVisibilityTask always runs on a new thread with the state before the click,
        // whether or not a plot was actually added or removed.
        SensorPlotVisibilityTask theTask = new SensorPlotVisibilityTask(this, dds, bShowOnPlot);
        Thread theThread = new Thread(theTask);
        theThread.start();
    }

    protected void processTypedTagMenuKey(KeyEvent evt) {
        char keyChar = evt.getKeyChar();
        // Takes the field text plus the key character and trims it. For example "Roof" and Enter
        // give "Roof\n", trimmed to "Roof"; Enter's key character equals VK_ENTER (10), so the tag
        // is saved.
        String tag = ((JTextField) evt.getComponent()).getText() + keyChar;
        tag = tag.trim();
        // The apply item is enabled only for text that is not empty and not the placeholder.
        this.applyNewTagItem.setEnabled(tag != null && tag.length() > 0 && !newTagLabel.equals(tag));
        if (keyChar == KeyEvent.VK_ENTER) {
            saveTag(tag);
        }
    }

    private void saveTag(String tag) {
        // Empty text and the placeholder are ignored.
        if (tag == null || tag.length() == 0 || tag.equals(newTagLabel)) {
            return;
        }
        for (Iterator it = allDevices.iterator(); it.hasNext();) {
            Taggings ts = (Taggings) it.next();
            // A tag already in the list with the same name, ignoring case, is reused through its
            // first GroupTags entry, and only the Taggings record is persisted; the menu stays
            // open in this case.
            if (ts.getName().equalsIgnoreCase(tag)) {
                //This tag exists already, so just connect it with the
                //selected elements
                BeltarixManagerDialog.logger.debug("Tag already exists, using that existing tag.");
                applyTag(ts.getGroupTags().get(0), BeltarixUtilities.getSelectedElements(deviceTable));
                ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
                TaggingsPersistThread gtt = new TaggingsPersistThread(this, ts);
                gtt.start();
                return;
            }
        }
        // A new tag is built as a Taggings with one GroupTags that points back to it, applied to
        // the checked elements, then persisted on GroupTagsPersistThread before the menu closes.
        Taggings ts = new Taggings();
        ts.setName(tag);
        GroupTags gt = new GroupTags();
        gt.setTaggingId(ts);
        ArrayList gta = new ArrayList();
        gta.add(gt);
        ts.setGroupTags(gta);
        applyTag(gt, BeltarixUtilities.getSelectedElements(deviceTable));
        ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
        GroupTagsPersistThread gtt = new GroupTagsPersistThread(this, gt);
        gtt.start();
        tagsPopupMenu.setVisible(false);
    }

    private void switchView(int index) {
        // Index 0 shows the first card (sensor plots) and any other index the last card
        // (measurements), and rtCharts is told which is active when it exists.
        CardLayout c1 = (CardLayout) cardPanel.getLayout();
        if (index == 0) {
            c1.first(cardPanel);
        } else {
            c1.last(cardPanel);
        }
        if (rtCharts
                != null) {
            rtCharts.setActiveChartIndex(index);
        }

        // Only the sort controls for the visible card are shown, in the grid cells the two views
        // share.
        analogCombo.setVisible(index == 0);
        analogToggle.setVisible(index == 0);
        hiddenSortColumnCombo.setVisible(index != 0);
        hiddenSortOrderToggle.setVisible(index != 0);
    }


    public void closeBasedOnPref() {
        // The collection engine is shut down unless the keep-open preference is set.
        close(!prefs.getBoolean("beltarix_ce_open",
                PreferencesDialog.bBELTARIX_KEEP_CE_OPEN));
    }

    public void close(boolean shutdownCE) {
        // While blocked nothing happens. Otherwise settings are saved before shutdown. If shutdown
        // throws, including its blocked-flag check, the user is asked to wait and try again and
        // the window stays open.
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        try {
            formToData();
            shutdown(shutdownCE, false);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
            JOptionPane.showMessageDialog(
                    this,
                    "Device communication pending, please wait a few seconds and try again.",
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    public void jButtonZoomInActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Zoom, restore and marker actions only run when charts exist and nothing holds the
        // blocked flag.
        if (rtCharts
                != null && rtCharts.getCountOfCharts() > 0) {
            rtCharts.zoomIn(1);
        }
    }

    public void jButtonZoomOutActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (rtCharts
                != null && rtCharts.getCountOfCharts() > 0) {
            rtCharts.zoomOut();
        }
    }

    public void jButtonRevertActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (rtCharts
                != null && rtCharts.getCountOfCharts() > 0) {
            rtCharts.restorePlot();
        }
    }

    public void jButtonTogglePointsActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (rtCharts
                != null && rtCharts.getCountOfCharts() > 0) {
            rtCharts.togglePointsMarkers(false);
        }
    }

    final void printTable() {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        try {
            MessageFormat headerFormat =
                    new MessageFormat(hobonodedialogBundle.getString("beltarix.device.table"));
            // Prints the device table scaled to the page width, with a header from the bundle;
            // JTable.print shows the print dialog first. Printer errors are only logged.
            deviceTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, null);

        } catch (PrinterException ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    public List getAnalogProducts() {
        return analogProducts;
    }

    public List getPulseProducts() {
        return pulseProducts;
    }

    public JTabbedPane getTabbedPane1() {
        return tabbedPane;

    }

    public AlarmsPanel getAlarmsPanel1() {
        return alarmsPanel;
    }

    public JXTable getTable() {
        return deviceTable;
    }

    public Deployments getCurrentDep() {
        return (currentDep);
    }

    public void setCurrentDep(Deployments dep) {
        currentDep = dep;
    }

    public static RegisterDeploymentFacade getDatabaseFacade() {
        return deploymentFacade;
    }

    public org.apache.log4j.Logger getLogWriter() {
        return logger;
    }

    public JFrame getParentFrame() {
        return ownerFrame;
    }

    /**
     * Builds a SensorChangeWorker with the given flags, state values, device and service object,
     * without starting it.
     */
    public SensorChangeWorker createCENotifier(boolean bFullRefresh, boolean bNeedScaling, boolean bIsConnected, boolean bStop, int nRunState, int nStatus, Element device, OnsetCEMBServerMBean CE) {
        SensorChangeWorker notifier =
                new SensorChangeWorker(this, bFullRefresh, bNeedScaling, bIsConnected, bStop, nRunState, nStatus, device, CE);
        return notifier;
    }

    // Scrolls the device table so that the row above the given one sits in the middle of the view.
    void scrollRowToCenter(int row, boolean flag) {
        boolean convertToView = false;
        if (convertToView) {
            row = deviceTable.convertRowIndexToView(row);
        }
        // Uses the same centering arithmetic as flashRowInTable: the row above the given one is
        // centered, so the given row sits just below the middle.
        JViewport viewport = (JViewport) deviceTable.getParent();
        Rectangle cellRect = deviceTable.getCellRect(row - 1, 0, true);
        Rectangle viewRect = viewport.getViewRect();
        cellRect.setLocation(cellRect.x - viewRect.x, cellRect.y - viewRect.y);
        int centerX = (viewRect.width - cellRect.width) / 2;
        int centerY = (viewRect.height - cellRect.height) / 2;
        if (cellRect.x < centerX) {
            centerX = -centerX;
        }
        if (cellRect.y < centerY) {
            centerY = -centerY;
        }
        cellRect.translate(centerX, centerY);
        viewport.scrollRectToVisible(cellRect);
    }

    private void showFormNetworkPrompt() {
        String request1 = hobonodedialogBundle.getString("request.string1");
        String request2 = hobonodedialogBundle.getString("request.string2");
        String formatted1 = OSwingUtilities.reformatUIString(request1, 60);
        String formatted2 = OSwingUtilities.reformatUIString(request2, 60);
        String message = formatted1 + "<p><p>" + formatted2;
        Object[] options = {hobonodedialogBundle.getString("form.network.now"), hobonodedialogBundle.getString("not.yet")};
        // The receiver image is scaled to 108 by 90 pixels for the prompt.
        ImageIcon icon = new ImageIcon(getToolkit()
                .getImage(getClass().getResource("/beltarix/hobonodemanager/icons/zw-rcvr.png"))
                .getScaledInstance(108, 90, Image.SCALE_SMOOTH));
        int choice = JOptionPane.showOptionDialog(this, message,
                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, icon, options, options[0]);
        // Only the first option (index 0) starts forming; the second option and closing the dialog
        // (-1) do nothing.
        switch (choice) {
            case 0:
                startFormingNetwork();
                break;
            default:
                break;
        }
    }

    void pillButtonChartTypeClicked(PillButtonEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Switches the plot card; errors are logged so a failed switch does not reach the pill
        // group.
        int selectedIndex = evt.getSelectedIndex();
        try {
            switchView(selectedIndex);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    void pillButtonPlotSpanClicked(PillButtonEvent evt) {
        try {
            if (BeltarixUtilities.isBlocked()) {
                BeltarixManagerDialog.logger.debug("DB Utilities blocked, returning from pillButtonPlotSpanClicked.");
                return;
            }
            int selectedIndex = evt.getSelectedIndex();
            BeltarixManagerDialog.logger.debug("Before calling rtCharts.setPlotTimeFrame");
            // chartsReady ends up false on every path, including the finally block.
            chartsReady = false;
            rtCharts.setPlotTimeFrame(selectedIndex);
            BeltarixManagerDialog.logger.debug("After calling rtCharts.setPlotTimeFrame");
        } catch (Exception ex) {
            ex.printStackTrace();
            chartsReady = false;
            return;
        } finally {
            chartsReady = false;
        }
    }

    private void plotTableMouseClicked(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            // Finds the row under the pointer. A left click activates that chart and forwards the
            // click; a right click activates it and shows the chart's own popup menu. Clicks below
            // the last row are ignored.
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            chartRecord record = (chartRecord) table.getValueAt(row, 0);
            if (evt.getButton() == MouseEvent.BUTTON1) {
                if (table.equals(sensorPlotTable)) {
                    selectSensorRecord(record, evt);
                } else if (table.equals(measurementTable)) {
                    activateMeasurementChart(record, evt);
                }
                // Forward the event to the chart panel in the row's own coordinates
                evt.translatePoint(0, -row * table.getRowHeight());
                // The event's y is first shifted into the chart's own space. For example with
                // 200-pixel rows a click at y=450 is in row 2 and reaches the chart at
                // y=450-400=50.
                record.getChartPanel().mouseClicked(evt);
                return;
            }
            if (evt.getButton() == MouseEvent.BUTTON3) {
                if (table.equals(sensorPlotTable)) {
                    selectSensorRecord(record, evt);
                } else if (table.equals(measurementTable)) {
                    activateMeasurementChart(record, evt);
                }
                JPopupMenu chartPopup = record.getChartPanel().getPopupMenu();
                // The chart popup opens at the click position in table coordinates.
                chartPopup.show(table, evt.getX(), evt.getY());
            }
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    private void plotTableMousePressed(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            // Press, release, enter and exit are forwarded the same way, shifted by row times row
            // height, so zooming drags work on the chart drawn in that row.
            evt.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mousePressed(evt);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    private void plotTableMouseReleased(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            evt.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mouseReleased(evt);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    private void plotTableMouseExited(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            evt.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mouseExited(evt);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }

    private void plotTableMouseEntered(MouseEvent evt) {
        try {
            JXTable table = (JXTable) evt.getComponent();
            int row = table.rowAtPoint(evt.getPoint());
            if (row == -1) {
                return;
            }
            evt.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mouseEntered(evt);
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }



    /**
     * Sensor type menu, rebuilt by handleSensorType each time it opens.
     */
    JPopupMenu popupMenu = new JPopupMenu();
    /**
     * Only used by handleTextFields to hold the caret position.
     */
    int numDevices;

    /**
     * Placeholder text handleTags puts in the search field.
     */
    final String searchLabel = hobonodedialogBundle.getString("search");
    /**
     * True while the real-time plots run; handleToolbarAction flips it to pause or resume them.
     */
    public boolean bolPauseResumeState = true;
    boolean tableFlashing = false;

    public static int m_NumberSensorsPlotted = 0;
    // The maximum of real-time plots the preferences fall back to when a lower maximum is refused
    // (the preference's default).
    public static int m_MaxSensorsFailureValue = 20;
    public static int mouseInRow;
    public static int mouseInColumn;

    /**
     * The static handlers let the listener classes reach the private plot-table mouse methods.
     */
    static void handleMouseClicked(BeltarixManagerDialog dialog, MouseEvent event) {
        dialog.plotTableMouseClicked(event);
    }

    static void handleMousePressed(BeltarixManagerDialog dialog, MouseEvent event) {
        dialog.plotTableMousePressed(event);
    }

    static void handleMouseReleased(BeltarixManagerDialog dialog, MouseEvent event) {
        dialog.plotTableMouseReleased(event);
    }

    static void handleMouseExited(BeltarixManagerDialog dialog, MouseEvent event) {
        dialog.plotTableMouseExited(event);
    }

    static void handleMouseEntered(BeltarixManagerDialog dialog, MouseEvent event) {
        dialog.plotTableMouseEntered(event);
    }

    boolean isBusy() {
        return busy;
    }

    // Puts the devices of the changed sensors back on the map with their new element references.
    void mapRefresh(ArrayList oldElements, ArrayList newElements) {
        // Pairs old and new elements by index: each old element is removed from the map and the
        // parent device of each new one is collected once, then all of them are loaded together.
        // For example two changed sensors on one device load that device once.
        ArrayList devices = new ArrayList();
        for (int i = 0; i < newElements.size(); i++) {
            mapViewer.deleteElement((Element) oldElements.get(i));
            Element device = BeltarixUtilities.getDeviceFromDep(((Element) newElements.get(i)).getSerialNumber(),
                    getCurrentDep()).getDeviceId();
            if (!devices.contains(device)) {
                devices.add(device);
            }
        }
        mapViewer.loadElements(devices);
    }


    static void handleMouseMoved(BeltarixManagerDialog dialog, MouseEvent event) {
        JXTable table = (JXTable) event.getComponent();
        int row = table.rowAtPoint(event.getPoint());
        if (row != -1) {
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel();
        }
    }

    // Forwards a drag on the table to the chart panel of the row under the pointer.
    static void handleMouseDragged(BeltarixManagerDialog dialog, MouseEvent event) {
        // Drags reach the chart panel with the same row offset as clicks.
        JXTable table = (JXTable) event.getComponent();
        int row = table.rowAtPoint(event.getPoint());
        if (row != -1) {
            ChartPanel chartPanel = ((chartRecord) table.getValueAt(row, 0)).getChartPanel();
            event.translatePoint(0, -row * table.getRowHeight());
            chartPanel.mouseDragged(event);
        }
    }

    // Shows only the tag check boxes whose names start with the typed text.
    static void handleTextFields(BeltarixManagerDialog dialog, String text) {
        // Matching ignores case and looks at the start of the name. For example "no" keeps "North"
        // and hides "South"; an empty filter shows every check box.
        String filter = text.trim().toLowerCase();
        System.out.println("Text: " + filter);
        for (Component component : dialog.logPanel.getComponents()) {
            if (component instanceof JCheckBox) {
                String label = ((JCheckBox) component).getText().toLowerCase();
                if (filter != null && !filter.equals("") && !label.startsWith(filter)) {
                    component.setVisible(false);
                } else {
                    component.setVisible(true);
                }
            }
        }
        // Puts the caret back at its own position, which also clears any selection.
        dialog.numDevices = dialog.deviceSearchField.getCaretPosition();
        dialog.deviceSearchField.setCaretPosition(dialog.numDevices);
        dialog.deviceSearchField.moveCaretPosition(dialog.numDevices);
    }

    static boolean setTableFlashing(BeltarixManagerDialog dialog, boolean value) {
        dialog.tableFlashing = true;
        return true;
    }

    static TablecellBalloonTip noBalloonTip(BeltarixManagerDialog dialog) {
        return null;
    }

    /**
     * Callers must use the returned element, since it may be a new copy.
     */
    static Element changeProduct(BeltarixManagerDialog dialog, Products products, Element element) {
        return dialog.changeElementProduct(products, element);
    }

    static void persistAlarmConditionChanges(BeltarixManagerDialog dialog, List elements, List originals) {
        // The two lists are paired by index, so originals must hold at least as many entries as
        // elements.
        for (int i = 0; i < elements.size(); i++) {
            Element element = (Element) elements.get(i);
            Element original = (Element) originals.get(i);
            logger.debug("Updating the alarm conditions for sensor " + element.getFullSensorSerialNumber());
            BeltarixUtilities.persistChangesToAlarmConditions(element, original,
                    dialog.getAlarmsPanel1().getController(), logger);
        }
    }

    static void applyTagToElements(BeltarixManagerDialog dialog, GroupTags tags, ArrayList list) {
        dialog.applyTag(tags, list);
    }

    static void applySensorType(BeltarixManagerDialog dialog, Products products, ArrayList elements) {
        // An empty selection or a blocked state does nothing.
        if (elements == null || elements.size() == 0) {
            return;
        }
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("Blocked, returning.");
            return;
        }
        // When the new product has a sensor type and any selected sensor's last active record has
        // alarm conditions, the user is warned; the change still goes ahead.
        if (products.isSensorTypeSelected()) {
            boolean hasAlarms = false;
            for (Element element : (ArrayList<Element>) elements) {
                DeploymentDeviceSensors sensors = element.getActiveDeploymentDeviceSensors()
                        .get(element.getActiveDeploymentDeviceSensors().size() - 1);
                if (!sensors.getAlarmConditions().isEmpty()) {
                    hasAlarms = true;
                    break;
                }
            }
            if (hasAlarms) {
                JOptionPane.showMessageDialog(dialog,
                        hobonodedialogBundle.getString("selected.sensors.alarms.change.sensor.type"),
                        hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            }
        }
        ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("setting.sensor.type"));
        // The sensor type change itself runs on SensorTypeChangeThread while the progress panel
        // shows.
        new SensorTypeChangeThread(dialog, products, elements).start();
    }

    static void reloadTagsAndDeployment(BeltarixManagerDialog dialog) {
        // Reloads the tags, then the deployment, and rebuilds the table from it. A load failure is
        // logged and the table is still refreshed.
        dialog.allDevices = dialog.getTagsFromDatabase();
        try {
            dialog.setCurrentDep(dialog.loadDeployment());
            dialog.replaceDataModelWithDeployment(dialog.getCurrentDep(), dialog.deviceTable);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger);
        }
        dialog.refreshTable();
    }

    static void removeTagFromElements(BeltarixManagerDialog dialog, GroupTags tags, ArrayList list) {
        dialog.removeTag(tags, list);
    }

    // Logs the group tags of every active sensor in the current deployment.
    static void logActiveSensorTags(BeltarixManagerDialog dialog) {
        // Logs the tags of every active sensor, device by device.
        for (DeploymentDevices device : (List<DeploymentDevices>) (List) dialog.getCurrentDep().getDeploymentDevices()) {
            for (DeploymentDeviceSensors sensors : device.getActiveDeploymentDeviceSensors()) {
                for (GroupTags tags : (List<GroupTags>) (List) sensors.getGroupTags()) {
                    logger.debug("\tTag: " + tags.getTaggingId().getName());
                }
            }
        }
    }

    static void handleWindowClosing(BeltarixManagerDialog dialog, WindowEvent event) {
        dialog.closeBasedOnPref();
    }

    static void ignoreMouseEntered(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void ignoreMouseExited(BeltarixManagerDialog dialog, MouseEvent event) {}

    // Toggles between pausing and resuming the real-time plots.
    static void handleToolbarAction(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Pausing shows the paused message and then pins it, so other hide calls leave it up.
        // Resuming unpins it before hiding, since hideAllAlertControls returns at once while it is
        // pinned.
        dialog.bolPauseResumeState = !dialog.bolPauseResumeState;
        try {
            if (!dialog.bolPauseResumeState) {
                dialog.showAlertControls(Color.black, false,
                        hobonodedialogBundle.getString("real.time.plots.have.been.paused"));
                dialog.setAlertControlPersitence(true);
            } else {
                dialog.setAlertControlPersitence(false);
                dialog.hideAllAlertControls();
            }
        } catch (Exception e) {}
        // rtCharts gets the new running state either way; failures in the alert handling are
        // swallowed and do not stop it.
        dialog.rtCharts.enableRealTimeCharts(dialog.bolPauseResumeState, true);
    }

    static void handleToolbarButtonEntered(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void handleToolbarButtonExited(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void handlePrint(BeltarixManagerDialog dialog, ActionEvent event) {
        try {
            // Print errors are swallowed.
            dialog.rtCharts.printCharts();
        } catch (Exception e) {
        }
    }

    void jPanel_mouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    void jPanel_mouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    static void handleSelectAll(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Select all and select none both only change sensors; devices always end up unchecked.
        dialog.setAllSensorsChecked(true);
    }

    void jButton_mouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    void jButton_mouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    static void handleDeselectAll(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        dialog.setAllSensorsChecked(false);
    }

    // Opens the sensor type menu for the selected external sensors of one type.
    static void handleSensorType(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Returns while a device update holds the busy flag.
        if (dialog.isBusy()) {
            return;
        }
        // If the menu was already showing, the click only closes it.
        dialog.plotsPaused = dialog.popupMenu.isShowing();
        dialog.popupMenu.removeAll();
        if (dialog.plotsPaused) {
            dialog.popupMenu.setVisible(false);
            return;
        }
        ArrayList selectedElements = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
        boolean valid;
        // The selection must be non-empty, contain only external sensors and share one sensor
        // type; each failure shows its own warning and nothing opens.
        if (selectedElements == null || selectedElements.size() == 0) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("please.select.a.sensor.using.the.check.boxes.in.the.left.column.first"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else {
            valid = true;
            for (Element element : (ArrayList<Element>) selectedElements) {
                if (!element.isSensor() || element.getProductId().getSensorFamilyId()
                        .getSensorFamily() == SensorFamily.SENSOR_FAMILY.INTERNAL) {
                    JOptionPane.showMessageDialog(dialog,
                            hobonodedialogBundle.getString("choose.only.external.sensors"),
                            hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
                    valid = false;
                    break;
                }
            }
            if (valid) {
                SensorType.SENSOR_TYPE sensorType = ((Element) selectedElements.get(0)).getProductId().getSensorTypeId()
                        .getSensorType();
                for (Element element : (ArrayList<Element>) selectedElements) {
                    if (element.getProductId().getSensorTypeId().getSensorType() != sensorType) {
                        JOptionPane.showMessageDialog(dialog,
                                hobonodedialogBundle.getString("all.sensors.must.have.same.type"),
                                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
                        valid = false;
                        break;
                    }
                }
            }
        }
        if (!valid) {
            return;
        }
        ArrayList items = new ArrayList<>();
        try {
            // Returns until createProductFacades has loaded the product lists.
            if (!dialog.chartsVisible) {
                logger.debug("Products haven't been created, exiting.");
                return;
            }
            SensorType sensorTypeId = ((Element) selectedElements.get(0)).getProductId().getSensorTypeId();
            List productList;
            // A sensor type described as "Analog" uses the analog product list, any other type the
            // pulse list.
            if (sensorTypeId.getDescription().equals("Analog")) {
                productList = dialog.analogProducts;
            } else {
                productList = dialog.pulseProducts;
            }
            for (Products products : (List<Products>) productList) {
                String label;
                // Products without a selected sensor type appear as "no sensor attached"; others
                // show their code and name.
                if (products.isSensorTypeSelected()) {
                    label = products.getProductCode() + ", " + products.getProduct();
                } else {
                    label = hobonodedialogBundle.getString("no.sensor.attached");
                }
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, false);
                item.setHorizontalTextPosition(SwingConstants.TRAILING);
                // Scalable products (isScalable 1) get the scale icon; others an empty icon so the
                // labels line up.
                if (products.getIsScalable() != null && products.getIsScalable().intValue() == 1) {
                    item.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
                            .getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Scale-Disabled.png"))));
                } else {
                    item.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
                            .getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/empty.png"))));
                }
                // Each item gets a BeltarixManagerDialogSensorTypeListener bound to its product.
                item.addActionListener(new BeltarixManagerDialogSensorTypeListener(dialog, products));
                items.add(item);
                dialog.popupMenu.add(item);
            }
        } catch (HOBOSQLException e) {
            e.printStackTrace();
        }
        // Opens the menu directly under the sensor type button.
        dialog.popupMenu.show(dialog.sensorTypeButton, 0, dialog.sensorTypeButton.getSize().height);
    }

    static void handleSensorTypeButtonEntered(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    static void handleSensorTypeButtonExited(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    // Opens the tags menu; a tag is checked when every selected sensor has it active.
    static void handleTags(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (dialog.isBusy()) {
            return;
        }
        // A second click on the Tags button while the menu is open only closes it.
        dialog.plotsPaused = dialog.tagsPopupMenu.isShowing();
        if (dialog.plotsPaused) {
            dialog.tagsPopupMenu.setVisible(false);
            return;
        }
        if (!dialog.chartsVisible) {
            logger.debug("Facades haven't been created, exiting.");
            return;
        }
        ArrayList selectedElements = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
        boolean valid;
        if (selectedElements == null || selectedElements.size() == 0) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("please.select.a.sensor.using.the.check.boxes.in.the.left.column.first"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else if (containsNonSensor(selectedElements)) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("tags.can.only.be.applied.to.sensors.nplease.deselect.any.devices.from.the.list"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else {
            valid = true;
        }
        if (!valid) {
            return;
        }
        // Each showing resets both fields to their gray placeholders and disables the apply item.
        dialog.deviceSearchField.setText(dialog.searchLabel);
        dialog.newTagField.setText(dialog.newTagLabel);
        System.out.println("Disabling apply new tag item");
        dialog.applyNewTagItem.setEnabled(false);
        dialog.deviceSearchField.setForeground(Color.gray);
        dialog.newTagField.setForeground(Color.gray);
        dialog.logPanel.removeAll();
        // A tag's box is checked only if every selected sensor has an active tag with exactly that
        // name (case counts here). For example tag "North" on two of three selected sensors gives
        // an unchecked box.
        for (Taggings taggings : (List<Taggings>) dialog.allDevices) {
            boolean allTagged = true;
            for (Element element : (ArrayList<Element>) selectedElements) {
                List groupTags = element.getSensor().getGroupTags();
                boolean tagged = false;
                for (GroupTags tags : (List<GroupTags>) groupTags) {
                    if (tags.getTaggingId().getName().equals(taggings.getName())
                            && tags.getIsActive().intValue() == 1) {
                        tagged = true;
                        break;
                    }
                }
                if (!tagged) {
                    allTagged = false;
                    break;
                }
            }
            JCheckBox box = new JCheckBox(taggings.getName(), allTagged);
            dialog.logPanel.add(box);
        }
        // Opens the tags menu under the Tags button, then repaints so the new check boxes are
        // drawn.
        dialog.tagsPopupMenu.show(dialog.tagsButton, 0, dialog.tagsButton.getSize().height);
        dialog.logPanel.repaint();
    }

    static void handleTooltipEntered(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    static void handleTooltipExited(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    static void handleHoverEntered(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    static void handleHoverExited(BeltarixManagerDialog dialog, MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    // Configures the single selected device or sensor.
    static void handleConfigure(BeltarixManagerDialog dialog, ActionEvent event) {
        // Configures only when exactly one element is checked; no selection or several selected
        // each get their own warning.
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (dialog.isBusy()) {
            return;
        }
        ArrayList selectedElements = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
        boolean valid;
        if (selectedElements == null || selectedElements.size() == 0) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("please.select.a.device.or.sensor.in.the.table.first"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else if (selectedElements.size() > 1) {
            JOptionPane.showMessageDialog(dialog,
                    hobonodedialogBundle.getString("please.select.only.one.item.to.configure"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            valid = false;
        } else {
            valid = true;
        }
        if (valid) {
            dialog.configureElement((Element) selectedElements.get(0));
        }
    }

  
    CreateNewDeploymentDialog createDeploymentDialog;

    /**
     * Opens the context help page. When the application or its frame cannot be reached, the
     * exception is logged and no help opens.
     */
    static void handleHelp(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        try {
            ApplicationInterface.useInstance().getMainApplication().getFrame();
            MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getHelpCshIdentifier());
        } catch (Exception e) {
            logger.debug("Testing code, doing nothing.");
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    static void handleActionsButton(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // The actions menu opens directly below the actions button.
        dialog.buttonPopupMenu.show(dialog.actionButton, 0, dialog.actionButton.getSize().height);
    }

    static void handleExport(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        try {
            // Opens the main window's query action with this dialog; failures are logged.
            ApplicationInterface.useInstance().getMainApplication().getFrame()
                    .jMenuFileOpenQueryActionPerformed(null, dialog);
        } catch (Exception e) {
            logger.debug("Testing code, doing nothing.");
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    static void handleFormNetwork(BeltarixManagerDialog dialog, ActionEvent event) {
        logger.debug(new StringBuilder("Glasspane visible: ").append(dialog.getGlassPane().isVisible())
                .append(", networkFormInProgress: ").append(dialog.networkFormInProgress).toString());
        // A form still marked in progress without a visible progress panel is stale; cancel it first
        if (!dialog.getGlassPane().isVisible() && dialog.networkFormInProgress) {
            logger.debug("Progress panel invisible, but network form in progress, canceling exising form before starting a new one");
            BeltarixUtilities.setBlocked(false);
            logger.debug("Canceling network form due to network form already in progress.");
            dialog.cancelNetworkForm();
            // Waits one second after cancelling, on the calling thread, before the new forming
            // starts.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {}
        }
        // startFormingNetwork still returns at once if the blocked flag is set by then.
        dialog.startFormingNetwork();
    }

    static void handleStatusEntered(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void handleStatusExited(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void handleClose(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        dialog.closeBasedOnPref();
    }

    static void handleTagsPopupShowing(BeltarixManagerDialog dialog, PopupMenuEvent event) {
        // The apply item starts disabled each time the menu opens, until processTypedTagMenuKey
        // enables it.
        dialog.applyNewTagItem.setEnabled(false);
    }

    static void handleApplyNewTag(BeltarixManagerDialog dialog, ActionEvent event) {
        String text = dialog.newTagField.getText();
        // Placeholder text is never saved as a tag.
        if (!dialog.newTagLabel.equals(text)) {
            dialog.saveTag(text);
        }
    }

    static void handleManageTags(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning from menuItemManageTagsActionPerformed.");
            return;
        }
        // The blocked flag is cleared once the tag manager closes. If it made changes the flag is
        // set again and BlockingDialogThread reloads the data under the progress panel.
        TagManagerDialog tagManager = new TagManagerDialog(dialog, dialog.allDevices, dialog.getCurrentDep());
        tagManager.setVisible(true);
        BeltarixUtilities.setBlocked(false);
        if (tagManager.wereChangesMade()) {
            BeltarixUtilities.setBlocked(true);
            ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("updating.table"));
            new BlockingDialogThread(dialog).start();
        }
    }

    static void handleApplyCheckedTags(BeltarixManagerDialog dialog, ActionEvent event) {
        GroupTags tags = null;
        JCheckBox box = null;
        Component[] components = dialog.logPanel.getComponents();
        // Each check box is matched to its tag by exact name. A checked box applies the tag to the
        // checked elements, an unchecked one removes it, and a box with no matching tag is logged.
        for (Component component : components) {
            if (component instanceof JCheckBox) {
                box = (JCheckBox) component;
                String text = box.getText();
                for (Taggings taggings : (List<Taggings>) dialog.allDevices) {
                    if (taggings.getName().equals(text)) {
                        tags = taggings.getGroupTags().get(0);
                        break;
                    }
                }
                if (tags == null) {
                    logger.debug(new StringBuilder("Error, did not find GroupTag for ").append(box.getText()).toString());
                } else {
                    if (box.isSelected()) {
                        logger.debug(new StringBuilder("Tag selected: ").append(text).toString());
                        dialog.applyTag(tags, BeltarixUtilities.getSelectedElements(dialog.deviceTable));
                        continue;
                    }
                    logger.debug(new StringBuilder("Tag NOT selected: ").append(text).toString());
                    dialog.removeTag(tags, BeltarixUtilities.getSelectedElements(dialog.deviceTable));
                }
            }
        }
        ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("saving.to.database"));
        // The save thread receives the last check box visited and the last tag found, and the menu
        // closes.
        new BeltarixManagerDialogTagSaveThread(dialog, box, tags).start();
        dialog.tagsPopupMenu.setVisible(false);
    }

    static void handlePrintTable(BeltarixManagerDialog dialog, ActionEvent event) {
        dialog.printTable();
    }

    static void handlePreferences(BeltarixManagerDialog dialog, ActionEvent event) {
        try {
            PreferencesDialog preferencesDialog = new PreferencesDialog(dialog,
                    ApplicationInterface.useInstance().getMainApplication().getFrame());
            // Opens the preferences dialog on the beltarix pane; without a main application frame
            // the error is logged and nothing opens.
            preferencesDialog.initComponents(PreferencesDialog.BELTARIX_PANE_INDEX, PreferencesDialog.BELTARIX_PANE_GENERAL);
            preferencesDialog.showWindow(false);
        } catch (Exception e) {
            logger.debug("Testing without an MilebexFrame, doing nothing.");
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    static void handleNewDeployment(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("UI blocked, returning.");
            return;
        }
        // The new-deployment dialog is created once and reused, with its fields reloaded before
        // each showing.
        if (dialog.createDeploymentDialog == null) {
            dialog.createDeploymentDialog = new CreateNewDeploymentDialog(dialog, dialog.prefs);
        }
        dialog.createDeploymentDialog.dataToForm();
        dialog.createDeploymentDialog.setVisible(true);
    }

    static void handleConsole(BeltarixManagerDialog dialog, ActionEvent event) {
        new BeltarixCommandConsole(dialog).setVisible(true);
    }

    static void handleResetSystemAlarms(BeltarixManagerDialog dialog, ActionEvent event) {
        int choice = JOptionPane.showOptionDialog(dialog,
                hobonodedialogBundle.getString("resetting.system.alarms.warning"),
                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, null, Integer.valueOf(1));
        // Alarms are reset only on an explicit Yes; any other answer logs that the reset was
        // cancelled.
        if (choice == JOptionPane.YES_OPTION) {
            ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("resetting.system.alarms"));
            new AlarmResetThread(dialog).start();
            return;
        }
        logger.info("Reset of System Alarms cancelled.");
    }

    void restoreSortOrderActionPerformed(ActionEvent event) {
        // Clears the user's sort, then refreshes so rows come back in model order.
        deviceTable.resetSortOrder();
        refreshTable();
    }

    static void handlePopupPrintTable(BeltarixManagerDialog dialog, ActionEvent event) {
        dialog.printTable();
    }

    // Returns null on success, otherwise an error text after restoring or rolling back the intervals
    static String applyConnInterval(BeltarixManagerDialog dialog, Element element, int loggingInterval,
            int connectionInterval, boolean restoreBoth) {
        logger.debug(new StringBuilder("Modifying connection interval on ").append(element.getSerialNumber()).toString());
        long startMillis = System.currentTimeMillis();
        // Asks the service to apply the device's connection interval and times the call. Success
        // returns null. Any other code shows its message and rolls back, both intervals when
        // restoreBoth is set, otherwise only the connection interval, before returning an error
        // text.
        OnsetCEMBServerMBean.CMD_RESPONSE_CODE code = ((OnsetCEMBServer) Milebex.getServiceInterface()
                .getManagementObject()).connectionIntervalChanged(element.getSerialNumber(), dialog.getCurrentDep());
        logger.debug(new StringBuilder("Response from conn interval setting took: ")
                .append((System.currentTimeMillis() - startMillis) / 1000L).append(" seconds").toString());
        String message = null;
        switch (code) {
            case CE_COMMAND_SUCCESS:
                return null;
            case CE_COMMAND_TIMEDOUT:
                message = MessageFormat.format(hobonodedialogBundle.getString("no.response.from.node.s.n.0"),
                        element.getSerialNumber());
                break;
            case CE_COMMAND_FAILURE:
                message = MessageFormat.format(hobonodedialogBundle.getString("command.failed.on.node.s.n.0"),
                        element.getSerialNumber());
                break;
            case CE_COMMAND_COLLISION:
                message = MessageFormat.format(hobonodedialogBundle.getString("still.waiting.for.response.from.node.s.n.0"),
                        element.getSerialNumber());
                break;
            default:
                break;
        }
        if (restoreBoth) {
            dialog.rollbackIntervals(element, connectionInterval, loggingInterval);
        } else {
            // Without restoreBoth only the connection interval is restored on the deployment's
            // device and persisted with an INTERVALS_CHANGED event.
            logger.debug(new StringBuilder("Rolling back conn interval to: ").append(connectionInterval).toString());
            Element device = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dialog.getCurrentDep())
                    .getDeviceId();
            device.setConnectionInterval(connectionInterval);
            DatabaseUtilities.persistToDBUsingReflection(device, dialog.getCurrentDep(), new Integer[]{connectionInterval},
                    new String[]{"setConnectionInterval"},
                    DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
        }
        JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(message, 60),
                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.ERROR_MESSAGE);
        return "setting logging and/or connection interval failed";
    }

    // Returns null on success, otherwise an error text after restoring or rolling back the intervals
    static String applyPendingLog(BeltarixManagerDialog dialog, Element element, int loggingInterval,
            int connectionInterval, boolean restoreBoth) {
        // Same sequence for the logging interval: success returns null, any other code rolls back
        // and reports.
        logger.debug(new StringBuilder("Modifying logging interval on ").append(element.getSerialNumber()).toString());
        long startMillis = System.currentTimeMillis();
        OnsetCEMBServerMBean.CMD_RESPONSE_CODE code = ((OnsetCEMBServer) Milebex.getServiceInterface()
                .getManagementObject()).loggingIntervalChanged(element.getSerialNumber(), dialog.getCurrentDep());
        logger.debug(new StringBuilder("Response from log interval setting took: ")
                .append((System.currentTimeMillis() - startMillis) / 1000L).append(" seconds").toString());
        String message = null;
        switch (code) {
            case CE_COMMAND_SUCCESS:
                return null;
            case CE_COMMAND_TIMEDOUT:
                message = MessageFormat.format(hobonodedialogBundle.getString("no.response.from.node.s.n.0"),
                        element.getSerialNumber());
                break;
            case CE_COMMAND_FAILURE:
                message = MessageFormat.format(hobonodedialogBundle.getString("command.failed.on.node.s.n.0"),
                        element.getSerialNumber());
                break;
            case CE_COMMAND_COLLISION:
                message = MessageFormat.format(hobonodedialogBundle.getString("still.waiting.for.response.from.node.s.n.0"),
                        element.getSerialNumber());
                break;
            default:
                break;
        }
        if (restoreBoth) {
            dialog.rollbackIntervals(element, connectionInterval, loggingInterval);
        } else {
            // Without restoreBoth only the logging interval is restored and persisted.
            logger.debug(new StringBuilder("Rolling back log interval to: ").append(loggingInterval).toString());
            Element device = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dialog.getCurrentDep())
                    .getDeviceId();
            device.setLoggingInterval(loggingInterval);
            DatabaseUtilities.persistToDBUsingReflection(device, dialog.getCurrentDep(), new Integer[]{loggingInterval},
                    new String[]{"setLoggingInterval"},
                    DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
        }
        JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(message, 60),
                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.ERROR_MESSAGE);
        return "setting logging and/or connection interval failed";
    }

    /**
     * Reloads the whole deployment and copies transient fields from the old copy into the new one
     * before it becomes current. Observers are then told which serials changed. One changed
     * receiver that is not in the table yet is also flagged as added.
     */
    static void refreshDevicesBySerials(BeltarixManagerDialog dialog, HashSet changedSerials) {
        // Wait for any update still running
        while (dialog.busy) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {}
        }
        try {
            // Taken as addOrUpdateDeviceBySerial takes it; the finally below clears it.
            dialog.busy = true;
            if (changedSerials != null) {
                logger.debug(new StringBuilder("devicesUpdates called with ").append(changedSerials.size()).append(" devices.")
                        .toString());
            } else {
                logger.debug("devicesUpdates called with NULL collection of changed SNs.");
            }
            long startMillis = System.currentTimeMillis();
            Deployments deployments = dialog.loadDeployment();
            logger.debug(new StringBuilder("Getting current deployment from database took  ")
                    .append(System.currentTimeMillis() - startMillis).append(" msec.").toString());
            long remapStartMillis = System.currentTimeMillis();
            // Transient fields exist only in memory, so they are copied from the current copy into
            // the freshly loaded one before it replaces it.
            BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), deployments, logger);
            logger.debug(new StringBuilder("Remapping all transient fields in deployment took  ")
                    .append(System.currentTimeMillis() - remapStartMillis).append(" msec.").toString());
            dialog.setCurrentDep(deployments);
            ArrayList events = new ArrayList<>();
            events.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED);
            // Only a single changed serial is checked for a new receiver; for several serials only
            // the status event is sent.
            if (changedSerials.size() == 1) {
                Element device = BeltarixUtilities.getDeviceFromDep((String) changedSerials.toArray()[0], deployments)
                        .getDeviceId();
                if (!dialog.doesElementExistInTable(device) && device.isReceiver()) {
                    events.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE);
                }
            }
            logger.debug("Notifying observers of deployment change, in devicesUpdated.");
            DeploymentChangeObservable.getInstance()
                    .deploymentChanged(new DeploymentChangeObject(events, changedSerials, dialog.getCurrentDep()));
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger);
        } finally {
            dialog.busy = false;
        }
    }

    /**
     * The flag argument is ignored; addOrUpdateDeviceBySerial is always called with true.
     */
    static Element addOrUpdateDeviceAndNotify(BeltarixManagerDialog dialog, String serialNumber, boolean flag) {
        return dialog.addOrUpdateDeviceBySerial(serialNumber, true);
    }

    static void handleUpdateFirmware(BeltarixManagerDialog dialog, ActionEvent event) {
        logger.info("menuItemUpdateFirmwareActionPerformed invoked");
        try {
            hoboCEServer ceServer = ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
                    .getCEServer();
            // Firmware updates need an open receiver connection and at least one available update;
            // otherwise the call only logs and returns.
            if (!ceServer.getOCEReceiver().isConnectionOpen()) {
                logger.info("menuItemUpdateFirmwareActionPerformed - Receiver not connected, leaving");
                return;
            }
            if (!((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
                    .areNodeFirmwareUpdatesAvailable()) {
                logger.info("menuItemUpdateFirmwareActionPerformed - nothing to process, exiting");
                return;
            }
            new OBulkFirmwareUpdateDialog2(dialog, "ZW Node Firmware Updates", true, ceServer).setVisible(true);
        } catch (Exception e) {
            logger.error(new StringBuilder("menuItemUpdateFirmwareActionPerformed - caught exception - ex = ")
                    .append(e.getLocalizedMessage()).toString());
        }
    }
    
    /**
     * Throws the given throwable unchanged: T is inferred as RuntimeException at each call site
     * and the cast is erased at run time, so checked exceptions pass without being declared. The
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(
        Throwable t) throws T {
        throw (T)t;
    }

	/**
	 * Which tab the dialog opens on. PLOT, MAP and ALARMS map to tabs 0 to 2 through getInt() - 1,
	 * and NONE reopens the last saved tab.
	 */
	public static enum FUNCTIONS {

	    NONE(0),
	    PLOT(1),
	    MAP(2),
	    ALARMS(3);

	    public int fnc;

	    FUNCTIONS(int fnc) { this.fnc = fnc; }

	    public final int getInt() {
	        return this.fnc;
	    }
	}

	/**
	 * Highlights one device table row and fades it out, driven by a 10 ms timer and a thread
	 * started by startFade.
	 */
	public static class TableFlasher {
	    Timer timer = null;
	    /**
	     * Default step count; startFade replaces it according to how many rows are visible.
	     */
	    int fadeSteps = 18;
	    int fadeStep = 0;
	    /**
	     * Row being highlighted; -1 before any fade.
	     */
	    int highlightRow = -1;
	    int unusedCounter =0;
	    /**
	     * Computed once, with integer division, from the default step count: 255 / (18 / 2) = 255
	     * / 9 = 28. Later changes to fadeSteps do not change it.
	     */
	    int colorStep = 255 / (fadeSteps/2);
	    Color highlightColor = Color.GRAY;

	    protected TableFlasher(BeltarixManagerDialog dialog, JTable table) {
	        // The timer ticks every 10 ms into TableFlashListener, which gets this flasher, the
	        // dialog and the table.
	        timer = new Timer(10, new TableFlashListener(this, dialog, table));
        
	    }


	    protected void startFade(int selectRow, JTable deviceTable) {
	        // The row is recorded even when a fade is running, and the running fade is not
	        // restarted.
	        highlightRow = selectRow;

	        if (timer!=null && timer.isRunning()==true) {
	            System.out.println("Running, returning.");
	            return;
	        }

	        // Row selection is turned on here, since initComponents turns it off for the device
	        // table.
	        deviceTable.setRowSelectionAllowed(true);
	        BeltarixManagerDialog.logger.debug("Starting highlight timer");

        
	        //code to change the length of the highlighting depending on the size of the table
	        Rectangle secondVisibleRow = deviceTable.getCellRect(highlightRow-1, 0, true);
	        Rectangle visRowsRect = ((JViewport)deviceTable.getParent()).getViewRect();
	        // Counts visible rows as view height over row height and uses fewer steps for taller
	        // views. For example 300 / 20 = 15 rows gives 6 steps, 160 / 20 = 8 gives 10, and 100
	        // / 20 = 5 gives 20.
	        int numVisRows = (int)(visRowsRect.getHeight()/secondVisibleRow.getHeight());
	        BeltarixManagerDialog.logger.debug("Num visible rows: "+numVisRows);
	        if (numVisRows<6) {
	            fadeSteps = 20;
	        }
	        else if (numVisRows<10) {
	            fadeSteps = 10;
	        }
	        else {
	            fadeSteps = 6;
	        }
        
	        // The fade runs on TableFlasherThread, so startFade returns at once.
	        TableFlasherThread t = new TableFlasherThread(this);
	        t.start();
	    }


	}
}
