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

/**
 * Main device-manager window. The constructor builds the whole UI, fills it from the data, starts
 * the real-time chart pipeline and restores the saved plot settings. Several of those steps depend
 * on the ones before them.
 */
public class BeltarixManagerDialog extends JFrame {

	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	static Logger logger = Logger.getLogger(BeltarixManagerDialog.class);
	private static JFrame ownerFrame = null;
	private Deployments currentDep = null;
	private JComboBox analogCombo;
	private JComboBox hiddenSortColumnCombo;
	private JToggleButton analogToggle = new JToggleButton();
	private JToggleButton hiddenSortOrderToggle = new JToggleButton();
	private PillButtonGroup plotTypeGroup;
	private PillButtonGroup plotSpanGroup;
	boolean plotsPaused = false;
	List analogProducts;
	boolean chartsVisible = false;
	private RealTimeChartRenderer plotRenderer = new RealTimeChartRenderer(PLOT_TYPES.SENSOR);
	private RealTimeChartRenderer measPlotRenderer = new RealTimeChartRenderer(PLOT_TYPES.MEASUREMENT);
	public ObservationQueue observationQueue = null;
	public ObservationProcessorThread queueThread = null;
	public RealTimeCharts rtCharts = null;
	private List errors = new ArrayList<>();
	private String[] columnNames;
	private JSplitPane splitPane;
	JTabbedPane tabbedPane;
	private JPanel plotPanel;
	private JPanel plotToolBarPanel;
	private JToggleButton pausePlayToggleButton;
	private JButton printButton;
	private JPanel cardPanel;
	private JScrollPane plotScroll;
	JXTable plotTable;
	private JScrollPane measPlotScroll;
	JXTable measPlotTable;
	private JPanel mapPanel;
	AlarmsPanel alarmsPanel;
	private JScrollPane deviceTableScrollPane;
	JXTable deviceTableSensors;
	private JPanel buttonPanel2;
	private JPanel bottomButtons;
	private JButton addButton;
	private JButton removeButton;
	private JSeparator separator;
	JButton applyTagButton;
	JButton deleteButton;
	private JButton configureButton;
	private JButton helpButton;
	JButton actionButton;
	private JButton exportButton;
	private JButton formNetworkButton;
	private JButton closeButton;
	private JPanel buttonPanel3;
	JTextArea alertTextArea;
	JPopupMenu tagsPopupMenu;
	JTextField deviceSearchField;
	JTextField newTagField;
	JMenuItem applyNewTagItem;
	private JScrollPane logScrollPane;
	JPanel logPanel;
	private JMenuItem exportMenuItem;
	private JMenuItem applyCheckedTagsItem;
	JPopupMenu buttonPopupMenu;
	private JMenuItem deleteMenuItem;
	private JMenuItem preferencesMenuItem;
	private JMenuItem addDeviceMenuItem;
	private JMenuItem consoleItem;
	private JMenuItem actionsMenuItem;
	JMenuItem exitMenuItem;
	private JPopupMenu popupMenu2;
	private JMenuItem menuItem3;
	private JMenuItem menuItem4;

	/**
	 * Construction order matters. initComponents must run before anything that touches the tables
	 * or cardPanel. The charts, the queue and the thread must exist before the saved plot settings
	 * are applied. Errors gathered along the way are shown only at the very end.
	 */
	public BeltarixManagerDialog(JFrame ownerFrame, BeltarixManagerDialog.FUNCTIONS functions, boolean isModal) {
		// Created before any field is assigned, so the hook only gets a reference to a partly
		// built window.
		new BeltarixManagerDialogHook(this);
		// Stored in a static field, so every instance shares the most recently passed owner frame.
		BeltarixManagerDialog.ownerFrame = ownerFrame;
		// Localized column headers, in the same order as the device table columns: Select, Label,
		// Type, S/N, Status, Meas. Type, Reading, Time, Group(s), Plot, Map, Alarm, Signal,
		// Battery.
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
		
		// Cleared first so that only problems from this construction are reported in the warning
		// loop at the end.
		errors.clear();
		logger.debug("Opening progress panel.");
		ProgressPanel.getInstance().setText(hobonodedialogBundle
				.getString("creating.beltarix.manager"));	
		// Creates plotTable, measPlotTable, cardPanel, deviceTableSensors and the rest. Every
		// later step in this constructor dereferences them.
		initComponents();		
		setUpDialog(functions);
		logger.debug("Calling dataToForm.");
		// Runs before RealTimeCharts is created, which takes getCurrentDep(). The current
		// deployment has to be settled by this point.
		dataToForm();

		// Start the real time charts and restore the plot settings from the preferences
		observationQueue = new ObservationQueue();
		logger.debug("Starting real time charts.");
		// Receives both plot tables, the card panel and this window. It therefore cannot be
		// created before initComponents.
		rtCharts = new RealTimeCharts(getCurrentDep(), plotTable, measPlotTable, cardPanel, this);
		// Started only after observationQueue and rtCharts exist, so the processor never sees them
		// as null.
		queueThread = new ObservationProcessorThread(this);
		queueThread.setName("ProcessCEObservations");
		logger.debug("queueThread id is " + queueThread.getId());
		logger.debug("queueThread name is " + queueThread.getName());
		queueThread.start();
		// Column 0 is the Select checkbox column and is excluded from sorting.
		deviceTableSensors.getColumnExt(0).setSortable(false);
		// A missing preference falls back to the PreferencesDialog default. The same index drives
		// both the pill group selection and the card shown by switchView.
		int plotTypeIndex = prefs.getInt("beltarix_plot_type_index", PreferencesDialog.iBELTARIX_PLOT_TYPE_INDEX);
		plotTypeGroup.setSelectedIndex(plotTypeIndex);
		switchView(plotTypeIndex);
		// The saved span index is used both for the pill group and directly as the chart
		// time-frame index. The two must use the same numbering.
		int plotSpanIndex = prefs.getInt("beltarix_plot_span_index", PreferencesDialog.iBELTARIX_PLOT_SPAN_INDEX);
		plotSpanGroup.setSelectedIndex(plotSpanIndex);
		rtCharts.setPlotTimeFrame(plotSpanIndex);
		// Restores the sort column for the sensor plots. hiddenSortColumnCombo does the same for
		// the measurement plots.
		analogCombo.setSelectedIndex(prefs.getInt("beltarix_plot_sensor_sort_index",
				PreferencesDialog.iBELTARIX_PLOT_SENSOR_SORT_INDEX));
		hiddenSortColumnCombo.setSelectedIndex(prefs.getInt("beltarix_plot_meas_sort_index",
				PreferencesDialog.iBELTARIX_PLOT_MEAS_SORT_INDEX));
		// The toggle state is the negation of the stored boolean. A stored true shows as an
		// unselected toggle. Keep this inversion wherever the preference is written back.
		analogToggle.setSelected(!prefs.getBoolean("beltarix_plot_sensor_sort_order",
				PreferencesDialog.bBELTARIX_PLOT_SENSOR_SORT_ORDER));
		hiddenSortOrderToggle.setSelected(!prefs.getBoolean("beltarix_plot_meas_sort_order",
				PreferencesDialog.bBELTARIX_PLOT_MEAS_SORT_ORDER));
		// Called with false after the controls have been set, so the restored state is applied to
		// the plots. The two sortPlots calls that follow then reorder both tables once.
		sensorPlotSortIndexChanged(false);
		measPlotSortIndexChanged(false);
		sensorPlotSortOrderChanged(false);
		measPlotSortOrderChanged(false);
		sortPlots(plotTable, plotRenderer);
		sortPlots(measPlotTable, measPlotRenderer);
		logger.debug("Done with setupCharts");
		// Runs after the charts are set up. Any errors it adds to the list are still reported by
		// the loop below.
		startup();
		// Shows one modal warning per collected exception, in the order they were added. An empty
		// list shows nothing.
		for (Exception e : (List<Exception>) errors) {
			JOptionPane.showMessageDialog(this, e.getMessage(),
					hobonodedialogBundle.getString("beltarix.error"), JOptionPane.WARNING_MESSAGE);
		}
	}
	
	private void initComponents() {
		// The window's own bundle. Title, tooltips and menu texts come from here, while the column
		// headers come from the static hobonodedialogBundle.
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
		splitPane = new JSplitPane();
		tabbedPane = new JTabbedPane();
		plotPanel = new JPanel();
		plotToolBarPanel = new JPanel();
		pausePlayToggleButton = new JToggleButton();
		printButton = new JButton();
		cardPanel = new JPanel();
		plotScroll = new JScrollPane();
		plotTable = new JXTable();
		measPlotScroll = new JScrollPane();
		measPlotTable = new JXTable();
		mapPanel = new JPanel();
		alarmsPanel = new AlarmsPanel();
		alarmsPanel.setParentContainer(this);
		deviceTableScrollPane = new JScrollPane();
		deviceTableSensors = new JXTable();
		buttonPanel2 = new JPanel();
		bottomButtons = new TabBottomBackgroundPanel(this);
		addButton = new JButton();
		removeButton = new JButton();
		separator = new JSeparator();
		applyTagButton = new JButton();
		deleteButton = new JButton();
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
		exportMenuItem = new JMenuItem();
		applyCheckedTagsItem = new JMenuItem();
		buttonPopupMenu = new JPopupMenu();
		deleteMenuItem = new JMenuItem();
		preferencesMenuItem = new JMenuItem();
		addDeviceMenuItem = new JMenuItem();
		consoleItem = new JMenuItem();
		actionsMenuItem = new JMenuItem();
		exitMenuItem = new JMenuItem();
		popupMenu2 = new JPopupMenu();
		menuItem3 = new JMenuItem();
		menuItem4 = new JMenuItem();

		// ======== this ========
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setIconImage(new ImageIcon(this.getClass().getResource(
				"/Milebex/Images/newschenkcons/beltarix_tray_pc.gif"))
				.getImage());
		
		setTitle(bundle.getString("BeltarixManagerDialog.this.title"));
		
		addWindowListener(new BeltarixManagerWindowListener(this));
		Container contentPane = getContentPane();
		

		// Each GridBag array carries one trailing entry beyond the real columns or rows. A weight
		// of 1.0E-4 there takes up leftover space instead of the real cells.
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
		// The 600x400 minimum on the split pane keeps the plots and the device table from
		// collapsing when the window shrinks.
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
				pausePlayToggleButton.addMouseListener(new PausePlayHoverListener(BeltarixManagerDialog.this));
				pausePlayToggleButton.addActionListener(new PausePlayActionListener(BeltarixManagerDialog.this));
				// The toolbar columns 0 to 8 are left empty. Pause/play and print sit at columns 9
				// and 10, anchored EAST, so they hug the right edge.
				plotToolBarPanel.add(pausePlayToggleButton, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 3, 5, 3), 0, 0));

				// ---- printButton ----
				printButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/print.png")));
				printButton.setFocusPainted(false);
				printButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonPrint.toolTipText"));
				printButton.addMouseListener(new BeltarixManagerDialogClosure52(BeltarixManagerDialog.this));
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
				// Holds the sensor plot view and the measurement plot view as separate cards. Only
				// one is visible at a time.
				cardPanel.setLayout(new CardLayout());

				// ======== plotScroll ========
				{

					// ---- plotTable ----
					plotTable.setModel(new SensorPlotTableModel(
							BeltarixManagerDialog.this, new Object[][] {}, new String[] { null }));
					{
						TableColumnModel cm = plotTable.getColumnModel();
						cm.getColumn(0).setResizable(false);
					}
					// Each row is one chart, 200 pixels tall with a 4-pixel margin. Grid lines are
					// hidden so the charts read as separate panels. The same settings are repeated
					// for measPlotTable.
					plotTable.setRowHeight(200);
					plotTable.setInheritsPopupMenu(true);
					plotTable.setRowMargin(4);
					plotTable.setGridColor(Color.darkGray);
					plotTable.setShowVerticalLines(false);
					plotTable.setShowHorizontalLines(false);
					plotScroll.setViewportView(plotTable);
				}
				// Card names "card3" and "card4" are the keys CardLayout uses to switch cards. Any
				// code that shows a card must use the same strings.
				cardPanel.add(plotScroll, "card3");

				// ======== measPlotScroll ========
				{

					// ---- measPlotTable ----
					measPlotTable.setModel(new MeasurementTableModel(
							BeltarixManagerDialog.this, new Object[][] {}, new String[] { null }));
					{
						TableColumnModel cm = measPlotTable.getColumnModel();
						cm.getColumn(0).setResizable(false);
					}
					measPlotTable.setRowHeight(200);
					measPlotTable.setInheritsPopupMenu(true);
					measPlotTable.setRowMargin(4);
					measPlotTable.setGridColor(new Color(0, 0, 0));
					measPlotTable.setShowVerticalLines(false);
					measPlotTable.setShowHorizontalLines(false);
					measPlotScroll.setViewportView(measPlotTable);
				}
				cardPanel.add(measPlotScroll, "card4");
			}
			plotPanel.add(cardPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		tabbedPane.addTab(
				bundle.getString("BeltarixManagerDialog.scrollPanePlots.tab.title"),
				plotPanel);

		// ======== mapPanel ========
		mapPanel.setLayout(new CardLayout());
		tabbedPane.addTab(
				bundle.getString("map"),
				mapPanel);
		tabbedPane.addTab(
				bundle.getString("BeltarixManagerDialog.panelAlarms.tab.title"),
				alarmsPanel);
		splitPane.setTopComponent(tabbedPane);

		// ======== deviceTableScrollPane ========
		{
			// The model header uses fixed English names, not the localized columnNames. Column
			// indices used below refer to this order: 2 is Type, 13 is Battery.
			deviceTableSensors.setModel(new BeltarixTableModel(BeltarixManagerDialog.this, new Object[][] {

				},
				new String[] {
					"Select", "Label", "Type", "S/N", "Status","Meas. Type", "Reading", "Time", "Group(s)", "Plot", "Map", "Alarm", "Signal", "Battery"
				}
			));
			
			{
				TableColumnModel cm = deviceTableSensors.getColumnModel();
				// Type is kept at least 150 px wide. Battery is held between 30 and 35 px so it
				// stays an icon-sized column.
				cm.getColumn(2).setMinWidth(150);
				cm.getColumn(13).setMinWidth(30);
				cm.getColumn(13).setMaxWidth(35);
				cm.getColumn(13).setPreferredWidth(35);
			}
			deviceTableSensors.setBorder(null);
			// The font is one point smaller than the table default, for example 12 becomes 11.
			deviceTableSensors.setFont(deviceTableSensors.getFont().deriveFont(
					deviceTableSensors.getFont().getSize() - 1f));
			// Whole-row selection is off. Selection is driven by the checkboxes in column 0.
			deviceTableSensors.setRowSelectionAllowed(false);
			deviceTableSensors.setColumnControlVisible(true);
			deviceTableScrollPane.setViewportView(deviceTableSensors);
		}
		splitPane.setBottomComponent(deviceTableScrollPane);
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
				
				// ---- addButton ----
				addButton.setText(bundle.getString("BeltarixManagerDialog.buttonAll.text"));
				
				addButton.setIcon(new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
				addButton.setToolTipText(bundle.getString("select.all.sensors"));
				addButton.setFocusPainted(false);
				addButton.setContentAreaFilled(false);
				addButton.setBorderPainted(false);
				
				addButton.addMouseListener(new PanelHoverListener(BeltarixManagerDialog.this));
				addButton.addActionListener(new BeltarixManagerDialogClosure58(BeltarixManagerDialog.this));	
				bottomButtons.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));

				// ---- removeButton ----
				removeButton.setText(bundle.getString("BeltarixManagerDialog.buttonNone.text"));
				removeButton.setIcon(new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
				removeButton.setToolTipText(bundle.getString("deselect.all.sensors"));
				removeButton.setFocusPainted(false);
				removeButton.setContentAreaFilled(false);
				removeButton.setBorderPainted(false);
				removeButton.addMouseListener(new ButtonHoverListener(BeltarixManagerDialog.this));
				removeButton.addActionListener(new ManagerDialogToggleForwarder(BeltarixManagerDialog.this));
				bottomButtons.add(removeButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));

				// ---- separator ----
				separator.setOrientation(SwingConstants.VERTICAL);
				// The separator is the only cell in bottomButtons with weight 1.0. It absorbs
				// spare width, which pushes the tag and configure buttons to the right of it.
				bottomButtons.add(separator, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(1, 1, 1, 1), 0, 0));

				// ---- applyTagButton ----
				applyTagButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
				applyTagButton.setText(bundle.getString("BeltarixManagerDialog.buttonSensorType.text"));
				applyTagButton.setHorizontalTextPosition(SwingConstants.LEADING);
				applyTagButton.setFocusPainted(false);
				applyTagButton.setContentAreaFilled(false);
				applyTagButton.setBorderPainted(false);
				
				applyTagButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonSensorType.toolTipText"));
				applyTagButton.addActionListener(new ManagerDialogSelectForwarder(BeltarixManagerDialog.this));		
				applyTagButton.addMouseListener(new BeltarixManagerDialogClosure62(BeltarixManagerDialog.this));
				bottomButtons.add(applyTagButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));

				// ---- deleteButton ----
				deleteButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
				deleteButton.setText(bundle.getString("BeltarixManagerDialog.buttonTags.text"));
				deleteButton.setHorizontalTextPosition(SwingConstants.LEADING);
				deleteButton.setFocusPainted(false);
				deleteButton.setContentAreaFilled(false);
				deleteButton.setBorderPainted(false);
				deleteButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonTags.toolTipText"));
				deleteButton.addActionListener(new ManagerDialogRunForwarder(BeltarixManagerDialog.this));
				deleteButton.addMouseListener(new ManagerDialogTooltipHoverListener(BeltarixManagerDialog.this));
				bottomButtons.add(deleteButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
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
				configureButton.addActionListener(new BeltarixManagerDialogClosure66(BeltarixManagerDialog.this));
				bottomButtons.add(configureButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));
			}
			// bottomButtons fills column 0 of row 1. The helpButton cell has weight 1.0 and
			// anchors EAST, so help, actions, export, form-network and close line up on the right.
			buttonPanel2.add(bottomButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
					new Insets(0, 5, 3, 5), 0, 0));

			// ---- helpButton ----
			helpButton.setText(bundle.getString("BeltarixManagerDialog.buttonHelp.text"));
			helpButton.addActionListener(new ManagerDialogClickForwarder(BeltarixManagerDialog.this));
			buttonPanel2.add(helpButton, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 3, 3, 3), 0, 0));

			// ---- actionButton ----
			actionButton.setText(bundle.getString("BeltarixManagerDialog.buttonActions.text"));
			actionButton.setHorizontalTextPosition(SwingConstants.LEADING);
			actionButton.addActionListener(new ManagerDialogSaveForwarder(BeltarixManagerDialog.this));
			buttonPanel2.add(actionButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 3, 3, 3), 0, 0));
			
			// ---- exportButton ----
			exportButton.setText(bundle.getString("BeltarixManagerDialog.menuItemQB.text"));
			exportButton.setIcon(null);
			exportButton.setFocusPainted(false);
			
			exportButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonPlotExportData.toolTipText"));
			exportButton.addActionListener(new ManagerDialogCancelForwarder(BeltarixManagerDialog.this));
			buttonPanel2.add(exportButton, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 3, 3, 3), 0, 0));
			
			// ---- formNetworkButton ----
			formNetworkButton.setText(bundle.getString("BeltarixManagerDialog.buttonFormNetwork.text"));
			formNetworkButton.setIcon(null);
			formNetworkButton.setFocusPainted(false);
			formNetworkButton.addActionListener(new BeltarixManagerDialogClosure70(BeltarixManagerDialog.this));
			buttonPanel2.add(formNetworkButton, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 3, 3, 3), 0, 0));

			// ---- closeButton ----
			closeButton.setText(bundle.getString("BeltarixManagerDialog.buttonClose.text"));
			closeButton.setIcon(null);
			closeButton.setFocusPainted(false);
			closeButton.addMouseListener(new ManagerDialogStatusHoverListener(BeltarixManagerDialog.this));
			closeButton.addActionListener(new ManagerDialogHelpForwarder(BeltarixManagerDialog.this));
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
			// The alert area spans all 8 columns of row 2, below the button row.
			buttonPanel2.add(buttonPanel3, new GridBagConstraints(0, 2, 8, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		}
		contentPane.add(buttonPanel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	
		// Passing null centers the window on the screen rather than on ownerFrame.
		setLocationRelativeTo(null);

		// ======== tagsPopupMenu ========
		{
			// The tags popup holds text fields and a scrolling panel, not just menu items. The
			// listener reacts to it opening and closing.
			tagsPopupMenu.addPopupMenuListener(new BeltarixManagerDialogClosure73(BeltarixManagerDialog.this));

			// ---- deviceSearchField ----
			deviceSearchField.setToolTipText(bundle.getString("BeltarixManagerDialog.textFieldSearchTags.toolTipText"));
			
			tagsPopupMenu.add(deviceSearchField);

			// ---- newTagField ----
			newTagField.setToolTipText(bundle.getString("BeltarixManagerDialog.textFieldNewTag.toolTipText"));
			tagsPopupMenu.add(newTagField);
			// The cast assumes the text field's document is an AbstractDocument, which is true for
			// a default JTextField. DocumentSizeFilter is set up with 30, limiting how long a
			// typed tag can be.
			AbstractDocument doc = (AbstractDocument)newTagField.getDocument();
			doc.setDocumentFilter(new DocumentSizeFilter(30));
			// ---- applyNewTagItem ----
			applyNewTagItem.setText(bundle.getString("BeltarixManagerDialog.menuItemApplyNewTag.text"));
			// Starts disabled. Something outside this method has to enable it before a new tag can
			// be applied.
			applyNewTagItem.setEnabled(false);
			applyNewTagItem.addActionListener(new ManagerDialogActionForwarder(
					BeltarixManagerDialog.this));
			tagsPopupMenu.add(applyNewTagItem);

			// ======== logScrollPane ========
			{
				logScrollPane.setPreferredSize(new Dimension(100, 100));
				// The vertical scrollbar is always shown, so the 100x100 log area keeps the same
				// width as entries are added.
				logScrollPane
						.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

				// ======== logPanel ========
				{
					// VerticalLayout stacks the log entries top to bottom inside the scroll pane.
					logPanel.setLayout(new VerticalLayout());
				}
				logScrollPane.setViewportView(logPanel);
			}
			tagsPopupMenu.add(logScrollPane);

			// ---- exportMenuItem ----
			exportMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemManageTags.text"));
			exportMenuItem
					.addActionListener(new ManagerDialogRefreshForwarder(BeltarixManagerDialog.this));
			tagsPopupMenu.add(exportMenuItem);

			// ---- applyCheckedTagsItem ----
			applyCheckedTagsItem.setText(bundle
					.getString("BeltarixManagerDialog.menuItemApplyCheckedTags.text"));
			applyCheckedTagsItem
					.addActionListener(new ManagerDialogExportForwarder(BeltarixManagerDialog.this));
			tagsPopupMenu.add(applyCheckedTagsItem);
		}

		// ======== buttonPopupMenu ========
		{
			// ---- deleteMenuItem ----
			deleteMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemPrintTable.text"));
			// The action command differs from the displayed text. Listeners that check
			// getActionCommand see "Start/Stop Logging", not the localized label.
			deleteMenuItem.setActionCommand("Start/Stop Logging");
			deleteMenuItem
					.addActionListener(new ManagerDialogImportForwarder(BeltarixManagerDialog.this));
			buttonPopupMenu.add(deleteMenuItem);
			// The separators split the popup into three groups: the first action, preferences, and
			// the deployment, console and alarm-reset items.
			buttonPopupMenu.addSeparator();

			// ---- preferencesMenuItem ----
			preferencesMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemPrefs.text"));
			preferencesMenuItem
					.addActionListener(new ManagerDialogResetForwarder(BeltarixManagerDialog.this));
			buttonPopupMenu.add(preferencesMenuItem);
			buttonPopupMenu.addSeparator();

			// ---- addDeviceMenuItem ----
			addDeviceMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemNewDeployment.text"));
			addDeviceMenuItem.addActionListener(new BeltarixManagerDialogClosure79(BeltarixManagerDialog.this));
			buttonPopupMenu.add(addDeviceMenuItem);

			// ---- consoleItem ----
			consoleItem.setText(bundle.getString("BeltarixManagerDialog.menuItemConsole.text"));
			consoleItem.addActionListener(new ManagerDialogApplyForwarder(BeltarixManagerDialog.this));
			buttonPopupMenu.add(consoleItem);

			// ---- actionsMenuItem ----
			actionsMenuItem
					.setText(bundle.getString("BeltarixManagerDialog.menuItemResetSystemAlarms.text"));
			actionsMenuItem.addActionListener(new BeltarixManagerDialogClosure81(BeltarixManagerDialog.this));
			buttonPopupMenu.add(actionsMenuItem);
		}

		// ======== popupMenu2 ========
		{

			// ---- menuItem3 ----
			menuItem3.setText(bundle.getString("restore.sort.order"));
			// Restores the default sort order of the plots. menuItem4 reuses the print-table text
			// key.
			menuItem3.addActionListener(new DialogActionListener(BeltarixManagerDialog.this));
			popupMenu2.add(menuItem3);

			// ---- menuItem4 ----
			menuItem4.setText(bundle.getString("BeltarixManagerDialog.menuItemPrintTable.text"));
			menuItem4.addActionListener(new ManagerDialogCloseForwarder(BeltarixManagerDialog.this));
			popupMenu2.add(menuItem4);
		}
	}
}
