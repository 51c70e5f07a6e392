/*
 * Manages every open plot of the main window. For each plot it keeps parallel lists that share one
 * index: plot controls, split panes, points tables, internal frames and pie-chart series arrays.
 * It lays the plots out as tabs or as tiled internal frames in the desktop pane and tracks which
 * plot has focus. Plots arrive through addPlotControl, which runs a PlotBuilder and appends to
 * each list before addPlotToWindow places the plot; closeTopMostPlot removes that index from every
 * list and shifts selectedIndexMap. Around this it builds the details tree, statistics pane and
 * points table, derives filter and light/occupancy series, converts units and time zones, and
 * saves or restores plots as XML.
 */
package Milebex;

import Milebex.Command.Command;
import Milebex.Command.CrosshairCommand;
import Graphing.AppletGraphLinker;
import Graphing.DesktopGraphLinker;
import Graphing.GraphLinker;
import Graphing.LGAbsTimeAxis;
import Graphing.LGLabel;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.PaneEventAdapter;
import Graphing.PlotControl;
import Graphing.ULGMarker;
import RalreVan.ODataSet;
import RalreVan.OnsetSystem;
import java.awt.Component;
import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.prefs.Preferences;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;
import org.apache.log4j.Logger;
import Data.PerFileEhCache;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Iterator;
import java.util.ListIterator;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import Graphing.LGAxis;
import Graphing.LGValueAxis;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.Enumeration;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import Milebex.Command.PaneFormatCommand;
import Graphing.ULGHelp;
import RalreVan.OChannel;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.tree.TreeSelectionModel;
import Milebex.HOBOViewX.HOBOSeriesX;
import Graphing.LGView;
import java.net.URL;
import javax.swing.JComponent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import Milebex.launch.LaunchPanelSensors;
import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;
import RalreVan.OIntervalItem;
import RalreVan.OLFilterParams;
import RalreVan.OLFilterParamsX;
import RalreVan.OMeasurement;
import RalreVan.ObjectId;
import RalreVan.ODataSetSource;
import RalreVan.OEvent;
import RalreVan.OMLightsOffOccupied;
import RalreVan.OMLightsOffUnoccupied;
import RalreVan.OMLightsOnOccupied;
import RalreVan.OMLightsOnUnoccupied;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.table.DefaultTableModel;
import Graphing.LGLegend;
import Graphing.LGTitle;
import Graphing.SeriesChannel;
import RalreVan.OException;
import java.awt.event.MouseEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import Milebex.Command.MergeCropSeriesCommand;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Holds the plot lists and the Swing containers that show them. One instance belongs to the
 * MilebexFrame passed to the constructor. Most methods act on the plot whose index getFocusedIndex
 * returns, so which tab or frame is selected decides what they change.
 */
public class OPlotManager
{
	/**
	 * Whether a series' channel names come from the logger or from the wireless network.
	 */
	public enum ChannelDisplayModes
	{
		/**
		 * createDetailsPanel compares the mode with NETWORK only. NETWORK adds a sensor summary
		 * and device info under a series node; LOGGER, or any other value, adds sensor info,
		 * devices and deployment info instead.
		 */
		LOGGER,
		NETWORK
	}

	/**
	 * The bundles are loaded once, when the class is initialized. A missing bundle throws
	 * MissingResourceException at that point and the class cannot be used. oplotBundle supplies
	 * the column and axis names below as well as the messages and tree labels of this class.
	 */
	static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
	public static ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");
	protected static ResourceBundle filtersLaunchDialogBundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");
	protected static ResourceBundle pieChartBundle = ResourceBundle.getBundle("Milebex.PieChart");

	/** Logger object for this class. */
	private static Logger logger = Logger.getLogger(OPlotManager.class);

	/**
	 * Holds the last crosshair command built by selectPointInGraph. Each table selection replaces
	 * it, and it is added to the plot's command manager only when it ends valid.
	 */
	private CrosshairCommand crosshairCommand = null;
	
	/**
	 * Shared by showStatsPane and hideStatsPane for their divider changes. Each call replaces it
	 * with a new Timer, so only the most recent timer can be reached through this field.
	 */
	Timer statsTimer;
	
	/**
	 * These lists are indexed by plot position: entry i of splitPanes, frames, plotControls,
	 * annotationList and hoboSeriesArrays belongs to the same plot. removeVectorElements removes
	 * index i from all five so that they stay aligned. axisList, plotPanels and dataSets are only
	 * appended to or read by the methods below, and closing a plot does not touch them.
	 */
	private ArrayList splitPanes = new ArrayList();
	private ArrayList frames = new ArrayList();
	private ArrayList plotControls = new ArrayList();
	private ArrayList axisList = new ArrayList();
	private ArrayList plotPanels = new ArrayList();
	private ArrayList dataSets = new ArrayList();
	/**
	 * Holds the points JTable of each plot at that plot's index. addDataTable appends to it,
	 * regeneratePointsTable replaces an entry, and getDataTable and cleanupPlotMemory read it.
	 */
	private ArrayList annotationList = new ArrayList();
	
	/**
	 * Holds one pie-chart series array per plot, built by setupPieChartData. It is appended to
	 * when the focused index has no entry yet and replaced at that index otherwise.
	 */
	private ArrayList hoboSeriesArrays = new ArrayList();
	private JScrollPane scrollPane = null;
	JDesktopPane desktopPane = null;
	public MilebexFrame m_Parent = null;
	private boolean pieChartEnabled = false;
	/**
	 * Rebuilt on each setupPieChartData call. It holds one PieChartListItem per offered series, or
	 * per light/occupancy group, numbered from 0 in the order they were added.
	 */
	ArrayList pieChartItems;
	/**
	 * True only after the last setupPieChartData call found or built the four light/occupancy
	 * series for the focused plot.
	 */
	private boolean allow4SlicePie = false;
	int counter = 0;
	public ArrayList m_copiedSeries = new ArrayList();
	private Image frameIcon = null;
	/**
	 * Holds one of TABBED, TILE_HORIZ or TILE_VERT. The constructor sets it to -1, which matches
	 * none of them, until setPlotConfiguration stores a mode. Many methods compare it with the
	 * literal values 0, 1 and 2 instead of the constants.
	 */
	int layoutMode;
	JTabbedPane tabbedPane;
	/**
	 * The last tab index seen by jTabbedPanePlotsStateChanged. Repeated change events for the same
	 * tab do nothing.
	 */
	private int selectedTabIndex = 0;
	/**
	 * Header text that constructPointsTable and selectPointInGraph match to find the date column
	 * of the points table.
	 */
	String nameStr = null;

	/** Mediates graph linking between the applet and desktop environments. */
	private GraphLinker graphLinker;
	/**
	 * Read by getJarFileLocation for its applet parameter.
	 */
	public JApplet m_Applet = null;

	/**
	 * Static map from plot index to the data set id of that plot's source, so all instances share
	 * it. addPlotControl puts the new plot under plotSize - 1. closeTopMostPlot removes the closed
	 * index and moves every higher key down by one. restoreSelectedIndex reads it.
	 */
	public static Map selectedIndexMap = new HashMap();

	/**
	 * Static list of PropertyChangeListeners. closeTopMostPlot releases and removes each
	 * PerFileEhCache entry whose file id equals the data set id of the plot being closed.
	 */
	public static List listeners = new ArrayList();

	/**
	 * Remembers resizePanel's last state, so that a repeated shrink request does not remove and
	 * re-add the scroll pane again.
	 */
	protected boolean m_containerIsSmall = false;
	/** Set while points-table columns are moved, so the column-selection listener waits for the move. */
	public boolean m_bMovingColumns = false;
	/**
	 * User preferences taken from the parent in the constructor. getPreferences, createPointsModel
	 * and selectPointInGraph read them.
	 */
	protected Preferences m_UserPrefs;
	protected OnsetSystem m_OSystem;

	/**
	 * Values of layoutMode. TABBED shows each plot as a tab of tabbedPane inside the desktop pane.
	 * The two TILE modes put each plot in its own JInternalFrame: TILE_HORIZ stacks the frames top
	 * to bottom, TILE_VERT places them side by side.
	 */
	public static final int TABBED = 0;
	public static final int TILE_HORIZ = 1;
	public static final int TILE_VERT = 2;

	public static final int PLOT_ONLY = 0;
	public static final int POINTS_ONLY = 1;
	public static final int DETAILS_ONLY = 2;
	public static final int PLOT_DETAILS_POINTS = 3;
	public static final int PLOT_DETAILS = 4;
	public static final int POINTS_AND_DETAILS = 5;
	public static final int MAX_PLOTS = 6;

	public int numOfLogers = 0;

	/**
	 * These names are looked up in oplotBundle when the class loads, so they follow the default
	 * locale of that moment. constructPointsTable compares headers with NUMBER_COLUMN_NAME to size
	 * and skip the number column.
	 */
	public final static String EVENT_AXIS_NAME = oplotBundle.getString("event");
	public final static String TIME_COLUMN_NAME = oplotBundle.getString("time");
	public final static String NUMBER_COLUMN_NAME = oplotBundle.getString("#");
	public final static String DATE_COLUMN_NAME = oplotBundle.getString("date");
	public final static String UNKNOWN_STRING = oplotBundle.getString("unknown");
	/**
	 * Child index of the JTree inside the panel built by createDetailsPanel. That panel adds the
	 * show-all button, then the hide-all button, then the tree, so the tree is component 2.
	 * regenerateDetailsNodes fetches the tree by this index and depends on that add order.
	 */
	public static int TREE_INDEX = 2;
	/**
	 * The data columns of the points table start after two leading columns. Much of the code below
	 * uses the literal 2 for the same offset, for example moveColumn(j + 2, ...) and
	 * getColumnIds()[col - 2].
	 */
	public final static int SERIES_COLUMN_OFFSET = 2;

	public static final boolean DEFAULT_VERT_GRID = true;
	public static final boolean DEFAULT_HORIZ_GRID = false;

	/**
	 * A date-time pattern with a milliseconds field, turned into the localized pattern letters of
	 * the default locale at class load.
	 */
	public final static String MILLISECS_PATTERN = new SimpleDateFormat("M/d/yy hh:mm:ss:SS a", Locale.getDefault()).toLocalizedPattern();
	public static final String LOGGER_INFO_BUNDLE_ID = "logger.info";

	protected static final int HEADER_COLUMNS = 2;
	protected static final double DIVIDER = .20;
	/**
	 * Static sizes taken from the desktop pane in the constructor, so each new instance overwrites
	 * them. TAB_HEIGHT is 20% of PLOT_HEIGHT; for example, a 600-pixel-high pane gives 120.
	 * resizePanel uses PLOT_HEIGHT as the vertical padding when the container grows.
	 */
	protected static double TAB;
	protected static int TAB_HEIGHT;
	protected static int PLOT_HEIGHT;
	protected static int PLOT_WIDTH;
	protected static double SCREEN_RES_CONVERSION = 1.0;

	protected static int LEGEND_PAD = 8;
	protected static String NULL_STR = "";

	/**
	 * The system object is taken from the parent before anything else because every later step
	 * logs through it. Then come the parent, the scroll and desktop panes, the preferences, the
	 * frame icon and the tabbed pane. A failure while getting the preferences or the icon is
	 * logged and the constructor continues.
	 */
	public OPlotManager(MilebexFrame myParent, javax.swing.JScrollPane scrollPane, javax.swing.JDesktopPane desktopPane)
	{
		new ArrayList();
		Executors.newFixedThreadPool(1);

		// Any value of this system property selects the desktop linker; when it is unset the
		// applet linker is used.
		if (System.getProperty("HOBOware.inDesktop") != null)
			graphLinker = new DesktopGraphLinker();
		else
			graphLinker = new AppletGraphLinker();

		m_OSystem = myParent.getOnsetSystem();	//...this had better be done first!!!
		m_OSystem.writeLoggingMessage("Got OnsetSystem");

		m_OSystem.writeLoggingMessage("Getting parent...");
		m_Parent = myParent;

		m_OSystem.writeLoggingMessage("Getting scrollpane...");
		this.scrollPane = scrollPane;

		m_OSystem.writeLoggingMessage("Getting desktoppane...");
		this.desktopPane = desktopPane;

		m_OSystem.writeLoggingMessage("Getting OLogger...");

		try
		{
			m_OSystem.writeLoggingMessage("Retrieving Prefs from MilebexFrame");
			m_UserPrefs = myParent.getPreferences();
		}
		catch (Exception e)
		{
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}

		m_OSystem.writeLoggingMessage("Inside OPlotManager constructor");

		//getting the initial plot container configuration...
		layoutMode = -1;

		// These are the desktop pane's size at construction time. If the pane has not been laid
		// out yet, both are 0 and TAB_HEIGHT is 0 too.
		PLOT_HEIGHT = this.desktopPane.getHeight();
		PLOT_WIDTH = this.desktopPane.getWidth();
		TAB = .2;
		TAB_HEIGHT = (int)(TAB*PLOT_HEIGHT);

		m_OSystem.writeLoggingMessage("PLOT_HEIGHT: " + PLOT_HEIGHT);
		m_OSystem.writeLoggingMessage("PLOT_WIDTH: " + PLOT_WIDTH);

		try
		{
			frameIcon = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/PlotFrameIcon.png"));

			m_OSystem.writeLoggingMessage("Got plot frame image.");
		}
		catch (Exception e)
		{
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}

		// WRAP_TAB_LAYOUT puts tabs on extra rows instead of scrolling them. TabButtonListener
		// closes a plot when the close icon on its tab is clicked.
		tabbedPane = new javax.swing.JTabbedPane(javax.swing.JTabbedPane.TOP, javax.swing.JTabbedPane.WRAP_TAB_LAYOUT);
		tabbedPane.addMouseListener(new TabButtonListener(this));

		// layoutMode is still -1 here, so initializePlotContainers only sets up the tabbed pane
		// and adds its change listener; it leaves the desktop layout unchanged.
		initializePlotContainers();

		// The marker patterns are generated only when ULGMarker reports that none exist yet, so a
		// second manager reuses them.
		if (!ULGMarker.areLocalPatterns()) {
	    ULGMarker.generateLocalPatterns();
		  }
	}

	public OnsetSystem getOnsetSystem(){
		return m_OSystem;
	}

	public MilebexFrame getParent(){
		return m_Parent;
	}

	public boolean isAllow4SlicePie() {
			return allow4SlicePie;
	}

	/**
	 * set the state of the ready/busy label
	 *
	 * @param statusString String status string
	 *
	 */

	public void updateLabelText(String statusString)
	{
		// Writes straight into the parent's status label. As with any Swing component, this
		// belongs on the event dispatch thread.
		getParent().jLabelStatus.setText(statusString);
	}

	public void selectPlotTool(int plotTool) {
		getParent().selectPlotTool(plotTool);
	}

	public java.text.SimpleDateFormat getDateFormat(int style) {
		return OSwingUtilities.getDateFormat(style);
	}

	public SeriesFilterDialog createFilterDialog(LGSeries comps, boolean normalOps) {
		return new SeriesFilterDialog(m_Parent, comps, normalOps);
	}

	public SeriesCropDialog createCropDialog(LGPane series, boolean history, LGAbsTimeAxis axis, LGSeries currentHS) {
		return new SeriesCropDialog(m_Parent, series, history, axis, currentHS);
	}

	public LabelFormatDialog createLabelDialog(boolean history, PlotControl lgView, LGLabel label, Command changeCommand) {
		return new LabelFormatDialog(m_Parent, history, lgView, label, changeCommand);
	}

	/**
	 * Returns true if we are running as an applet.
	 * @return true if running in an applet context, false otehrwise.
	 */
	public boolean isApplet()
	{
		// IS_APPLET is a static field reached through the instance, so the result does not depend
		// on which linker the constructor picked.
		return graphLinker.IS_APPLET;
	}

	/**
	 * Getthe jar file location
	 * return the jar file location
	 */
	public String getJarFileLocation() {
		// Reads an applet parameter from m_Applet, so this can be called only after m_Applet has
		// been assigned.
		return m_Applet.getParameter("aurora_jarfile_location");
	}

	// Getters and setters

	protected void addSplitPane(javax.swing.JSplitPane panel)
	{
		splitPanes.add(panel);
	}

	/**
	 * Returns a plot's outer vertical split pane. Its top holds the points table's scroll pane and
	 * its bottom holds another split pane, whose left side shows the details and whose right side
	 * shows the plot.
	 */
	public javax.swing.JSplitPane getSplitPane(int index)
	{
		try
		{
			return (javax.swing.JSplitPane) splitPanes.get(index);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes the manager's
	 * per-plot state.
	 */
	public ArrayList getPanes()
	{
		return splitPanes;
	}

	protected void addFrame(javax.swing.JInternalFrame frame)
	{
		frames.add(frame);
	}

	public javax.swing.JInternalFrame getFrame(int index)
	{
		try
		{
			return (javax.swing.JInternalFrame) frames.get(index);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	public ArrayList getFrames()
	{
		return frames;
	}

	protected void addPlotControl(PlotControl plotControl)
	{
		plotControls.add(plotControl);
	}

	/**
	 * For an index outside the list it logs the failure and returns null. That includes the -1
	 * getFocusedIndex gives when nothing has focus.
	 */
	public PlotControl getPlotControl(int index)
	{
		try
		{
			return (PlotControl) plotControls.get(index);
		}
		catch (IndexOutOfBoundsException e)
		{
			m_OSystem.writeLoggingMessage("Failed trying to retrieve plot # " + index);
			OSwingUtilities.printStackTrace(e, m_OSystem);
			return null;
		}
	}

	/**
	 * Removes by index. Any exception, such as an index past the end of a shorter list, is logged
	 * and swallowed so the caller can continue with its next list.
	 */
	public void removeCollectionItem(ArrayList obj, int index)
	{
		try
		{
			obj.remove(index);
		}
		catch (Exception e)
		{
			m_OSystem.writeLoggingMessage("Error: No element " + index + " in collection");
		}
	}

	protected void addPlotPanel(OPlotManager.OPanel plotPanel)
	{
		plotPanels.add(plotPanel);
	}

	public OPlotManager.OPanel getPlotPanel(int index)
	{
		try
		{
			return (OPlotManager.OPanel) plotPanels.get(index);
		}
		catch (IndexOutOfBoundsException e)
		{
			OSwingUtilities.printStackTrace(e, m_OSystem);
			return null;
		}
	}

	public int getToolCode()
	{
		return m_Parent.getToolCode();
	}

	/**
	 * Walks exactly three panel levels below the given panel and shows or hides each JCheckBox
	 * found at the third level. Check boxes at other depths, or inside non-JPanel containers, are
	 * left as they are.
	 */
	public void setCheckBoxState(JPanel panel, boolean focus)
	{
		java.awt.Component[] comp = panel.getComponents();

		for (int i = 0; i < panel.getComponentCount(); i++)
		{
			if (comp[i] instanceof JPanel)
			{
				JPanel innerPanel = (JPanel) comp[i];
				java.awt.Component[] innerComps = innerPanel.getComponents();
				for (int j = 0; j < innerPanel.getComponentCount(); j++)
				{
					if (innerComps[j] instanceof JPanel)
					{
						JPanel x = (JPanel) innerComps[j];
						java.awt.Component[] c = x.getComponents();
						for (int k = 0; k < x.getComponentCount(); k++)
						{
							if (c[k] instanceof JCheckBox)
							{
								c[k].setVisible(focus);
							}
						}
					}
				}
			}
		}
	}

	public void createPrintablePlot(OPlotManager.OPanel plotPanel){};

	public ArrayList getPlots()
	{
		return plotControls;
	}

	protected void addDataSet(ODataSet dataSet)
	{
		dataSets.add(dataSet);
	}

	public ODataSet getDataSet(int index)
	{
		try
		{
			return (ODataSet) dataSets.get(index);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	public ArrayList getDataSets()
	{
		return dataSets;
	}

	protected void addDataTable(JTable table)
	{
		annotationList.add(table);
	}

	public JTable getDataTable(int index)
	{
		try
		{
			return (JTable) annotationList.get(index);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	public ArrayList getDataTables()
	{
		return annotationList;
	}

	public Preferences getPreferences()
	{
		Preferences prefs;
		// The lock orders this read with other code that locks the same preferences object. The
		// method returns that same object, not a copy.
		synchronized (m_UserPrefs)
		{
			prefs = m_UserPrefs;
		}
		return prefs;
	}

	public void setPlotContainerVisible(boolean visible)
	{
	}

	public void showPlotContainer()
	{
		// Changes the visibility of the desktop pane's direct children only, then repaints.
		// hidePlotContainer below does the reverse.
		Component[] entities = desktopPane.getComponents();
		for (int i = 0; i < entities.length; i++)
		{
			entities[i].setVisible(true);
		}
		desktopPane.repaint();
	}

	public void hidePlotContainer()
	{
		Component[] entities = desktopPane.getComponents();
		for (int i = 0; i < entities.length; i++)
		{
			entities[i].setVisible(false);
		}
		desktopPane.repaint();
	}

	public void setInternalFramesVisible(boolean val)
	{
		// getAllFrames also returns iconified internal frames, so they are shown or hidden too.
		javax.swing.JInternalFrame[] frames = desktopPane.getAllFrames();
		for (int i = 0; i < frames.length; i++)
		{
			frames[i].setVisible(val);
		}
	}

	/**
	 * With no plots yet, only the mode is stored, and it takes effect when the first plot is
	 * added. Otherwise every plot is re-added in the new layout: tabbed mode re-adds each split
	 * pane under its description, and the tiled modes lay out all frames in one call. The pie
	 * chart button is recomputed for the plot that ends up focused.
	 */
	public void setPlotConfiguration(int configuration)
	{
		if (getNumberOfPlots() <= 0)
		{
			m_OSystem.writeLoggingMessage("No plots yet... plot config set to: " + configuration);
			layoutMode = configuration;
			return;
		}
		setPlotContainerVisible(false);
		// This is read before layoutMode changes, because getFocusedIndex reads either the tab
		// selection or the frames depending on the mode. setFocusedIndex takes a 1-based position,
		// hence the + 1 below: a focus of 2 is restored with setFocusedIndex(3).
		int focusedIndex = getFocusedIndex();
		m_OSystem.writeLoggingMessage("Setting plot configuration to: " + configuration);
		layoutMode = configuration;
		if (layoutMode == TABBED)
		{
			for (int i = 0; i < splitPanes.size(); i++)
			{
				// With zoomAnimation false, each call adds one tab without centering anything.
				// addPlotToWindow then reapplies the details and points dividers to all plots at
				// the end of every call.
				addPlotToWindow(getPlotControl(i).getPlotDescription(), (JSplitPane) splitPanes.get(i), false);
			}
		}
		else if ((layoutMode == TILE_HORIZ || layoutMode == TILE_VERT) && getNumberOfPlots() > 0)
		{
			// Both tiled modes lay out every plot in a single pass, so no description or split
			// pane is passed.
			addPlotToWindow(null, null, false);
		}
		if (focusedIndex != -1)
		{
			setFocusedIndex(focusedIndex + 1);
		}
		computePieChartEnabled();
		setPlotContainerVisible(true);
	}

	/**
	 * Sets the desktop pane's layout for the current mode. Tabbed mode uses a horizontal BoxLayout
	 * that will hold the tabbed pane; the tiled modes use no layout manager, so frames stay at the
	 * locations addPlotToWindow gives them. Each call adds another PlotTabChangeListener to
	 * tabbedPane, and addPlotToWindow calls this whenever the tab set starts empty or a tiled
	 * layout is rebuilt.
	 */
	protected void initializePlotContainers()
	{
		m_OSystem.writeLoggingMessage("Initializing plot containers");
		tabbedPane.setVisible(true);
		tabbedPane.setOpaque(false);
		if (layoutMode == TABBED)
		{
			desktopPane.setLayout(new BoxLayout(desktopPane, BoxLayout.X_AXIS));
		}
		else if (layoutMode == TILE_HORIZ)
		{
			desktopPane.setLayout(null);
		}
		else if (layoutMode == TILE_VERT)
		{
			desktopPane.setLayout(null);
		}
		tabbedPane.addChangeListener(new PlotTabChangeListener(this));
	}

	/**
	 * Runs on every tab change event, but acts only when the selected tab differs from the one
	 * recorded last. It then syncs the grid buttons and the mark-points button to the newly
	 * focused plot, recomputes the pie chart button and starts the stored selection task. Any
	 * exception is printed and logged instead of reaching Swing.
	 */
	protected void jTabbedPanePlotsStateChanged(ChangeEvent event)
	{
		try
		{
			JTabbedPane source = (JTabbedPane) event.getSource();
			m_OSystem.writeLoggingMessage("m_jTabbedPanePlots state changed...");
			m_OSystem.writeLoggingMessage("# Tabs = " + source.getTabCount());
			if (source.getTabCount() <= 0)
			{
				return;
			}
			// An empty pane has already returned above, so the selected index here belongs to a
			// real tab.
			if (selectedTabIndex != source.getSelectedIndex())
			{
				if (getFocusedIndex() >= 0)
				{
					setGridStatesFromAxes(getPlotControl(getFocusedIndex()).plotViewState.view);
					getParent().setMarkPointsButton(getParent().getMarkedPointsState());
				}
				selectedTabIndex = source.getSelectedIndex();
				computePieChartEnabled();
				restoreSelectedIndex(getFocusedIndex(), true);
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
			e.printStackTrace();
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}
	}

	/**
	 * Refreshes the plot whose container is the activated frame; the loop stops at the first
	 * match. It then restores the stored selection of the focused plot, syncs the grid buttons to
	 * that plot's axes and refreshes the undo and redo controls without clearing them.
	 */
	protected void jInternalFrameActivated(InternalFrameEvent event)
	{
		JInternalFrame internalFrame = event.getInternalFrame();
		for (int i = 0; i < getNumberOfPlots(); i++)
		{
			PlotControl plotControl = getPlotControl(i);
			if (plotControl.getPlotContainer().equals(internalFrame))
			{
				plotControl.REFRESH();
				break;
			}
		}
		restoreSelectedIndex(getFocusedIndex(), true);
		setGridStatesFromAxes(getPlotControl(getFocusedIndex()).plotViewState.view);
		m_Parent.refreshUndoRedoControls(false);
	}

	/**
	 * Starts a background task for the selection stored for the given plot, if any.
	 */
	private void restoreSelectedIndex(int plotIndex, boolean focused)
	{
		// The int is boxed to an Integer, which matches the Integer keys addPlotControl stores.
		// Each call with a stored entry starts a new thread running IndexChangedNotifier with that
		// data set id; with no entry, nothing starts.
		String selection = (String) selectedIndexMap.get(plotIndex);
		if (selection == null)
		{
			return;
		}
		IndexChangedNotifier task = new IndexChangedNotifier(this, selection);
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Only empties the desktop pane; the per-plot lists keep all their entries.
	 */
	protected void removeAllPlots()
	{
		m_OSystem.writeLoggingMessage("Removing all components from plot container");
		desktopPane.removeAll();
		desktopPane.repaint();
	}



	public boolean isPieChartEnabled() {
    		return pieChartEnabled;
    	}

    	public void setPieChartEnabled(boolean pieChartEnabled) {
    		this.pieChartEnabled = pieChartEnabled;
    	}
    	
	/**
	 * Writes at the focused index, so the focused plot must already have an entry.
	 * setupPieChartData checks this before choosing between replace and add.
	 */
	protected void replaceHoboSeriesArray(HOBOViewX.HOBOSeriesX[] hoboSeriesArray) {
		hoboSeriesArrays.set(getFocusedIndex(), hoboSeriesArray);
	}

	/**
	 * Appends, so it stays aligned with the other per-plot lists only when it is called once for
	 * the newest plot. setupPieChartData does this right after addPlotControl has focused that
	 * plot.
	 */
	protected void addHoboSeriesArray(HOBOViewX.HOBOSeriesX[] hoboSeriesArray) {
		hoboSeriesArrays.add(hoboSeriesArray);
	}

	/**
	 * Returns null instead of throwing for -1, for an index past the end and for an empty list.
	 */
	public HOBOViewX.HOBOSeriesX[] getHoboSeriesArray(int position) {
		if (hoboSeriesArrays == null || hoboSeriesArrays.size() == 0)
			return null;
		if (position == -1)
			return null;
		if (position >= hoboSeriesArrays.size())
			return null;
		return (HOBOViewX.HOBOSeriesX[])hoboSeriesArrays.get(position);
	}
	
	/**
	 * Get number of plots
	 * 
	 * @return			number of plots
	 */
	public int getNumberOfPlots() {
		return plotControls.size();
	}

	/**
	 * Get top most plot
	 */
	public PlotControl getTopMostPlot() {
		/* Bail if no plots
		 */
		if (getNumberOfPlots() == 0) {
			return null;
		}

    	// There is no top plot when no plots exist or when getFocusedIndex finds no selected tab
    	// or frame; both cases return null.
    	int plotIndex = getFocusedIndex();
    	if (plotIndex == -1)
    		return null;
    	
        return getPlotControl(plotIndex);
	}
	
	/**
	 * The plot in front; a closing or activated plot frame is the one in front.
	 */
	public PlotControl getPlotControl()
	{
		return getTopMostPlot();
	}

	/**
	 * After a plot frame closes, the last plot left takes the focus.
	 */
	protected void setPlotFocusedState()
	{
		// setFocusedIndex is 1-based, so passing the plot count selects the last plot; with 3
		// plots left it selects index 2.
		setFocusedIndex(getNumberOfPlots());
	}

	/**
	 * The file of the plot in front, or null; the file dialogs then open in its folder.
	 */
	protected String getCurrentTreeFile()
	{
		PlotControl plot = getTopMostPlot();
		return (plot == null) ? null : plot.getTempFileName();
	}

	/**
	 * Get HOBOSeriesX[] of top most plot
	 */
	public HOBOViewX.HOBOSeriesX[] getTopMostHoboSeriesArray() {
		/* Bail if no plots
		 */
		if (getNumberOfPlots() == 0) {
			return null;
		}
		
    	int plotIndex = getFocusedIndex();
    	if (plotIndex == -1)
    		return null;

        return getHoboSeriesArray(plotIndex);
	}

	/**
	 * printingType 0 returns the focused plot's panel and 1 returns its points table; every other
	 * value returns null.
	 */
	public Component getPlotToPrint(int printingType) {
		Component comp = null;
        int focusedIndex = getFocusedIndex();
        
		switch (printingType)
		{
			case 0: // graph
				comp = getPlotPanel(focusedIndex);
				break;
			case 1: // data
				comp = getDataTable(focusedIndex);
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
		}
		return comp;
	}
	
	/**
	 * Get plot index for top most plot based on layout mode
	 */
	public int getFocusedIndex() {		
		int returnValue = -1;
		if (layoutMode == 0) {
			return tabbedPane.getSelectedIndex();		
		} else {
			// Return internal frame plot index
		    ArrayList framesArray = getFrames();		

			int currentIndex = -1;
			ListIterator iterator = framesArray.listIterator();
			while (iterator.hasNext()) {
				JInternalFrame p = (JInternalFrame)iterator.next();
				
				if (p.isSelected()) {
					// After next(), previousIndex is the index of the element just returned.
					currentIndex = iterator.previousIndex();
					break;
				}
			}
			returnValue = currentIndex;
		}
		
		m_OSystem.writeLoggingMessage("Focused index: " + returnValue);
		
		if (returnValue == -1)
			m_OSystem.writeLoggingMessage("No focus owner found for tiled configuration");
		return returnValue;
	}
	
	/**
	 * Takes a 1-based position: it selects tab or frame plotIndex - 1. A bad tab index is logged,
	 * while frames.get throws for a bad frame index in tiled modes. After selecting, it refreshes
	 * the undo and redo controls and the pie chart button for the new plot.
	 */
	protected void setFocusedIndex(int plotIndex) {
		m_OSystem.writeLoggingMessage("Focusing on index: " + plotIndex);
		
		if (layoutMode == 0) {
			try
			{
				tabbedPane.setSelectedIndex(plotIndex-1);				
			}
			catch (IndexOutOfBoundsException indexOutOfBoundsException)
			{
				OSwingUtilities.printStackTrace(indexOutOfBoundsException, m_OSystem);
			}
		} else if (layoutMode == 1 || layoutMode == 2) {
			// Set internal frame with plot index to top most and selected
		    JInternalFrame iFrame = (JInternalFrame)frames.get(plotIndex-1);
			
			m_OSystem.writeLoggingMessage("Moving " + iFrame.getTitle() + " to front");
			iFrame.toFront();
			try {
				// A listener can veto setSelected. A veto is logged and the frame stays
				// unselected, although it was already brought to the front.
				iFrame.setSelected(true);
			} catch (PropertyVetoException e) {
				OSwingUtilities.printStackTrace(e, m_OSystem);
			}
		}

	    m_Parent.refreshUndoRedoControls(false);
	    
	    computePieChartEnabled();
	    
	    m_OSystem.writeLoggingMessage("-> Done setting focus to index: " + plotIndex);
	}

	/**
	 * Each list is handled by removeCollectionItem, which logs a missing index and continues. A
	 * short list therefore does not stop removal from the lists after it.
	 */
	protected boolean removeVectorElements(int plotIndex) {
		try {
			removeCollectionItem(plotControls, plotIndex);
			removeCollectionItem(splitPanes, plotIndex);
			removeCollectionItem(annotationList, plotIndex);
			removeCollectionItem(frames, plotIndex);
			removeCollectionItem(hoboSeriesArrays, plotIndex);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Closes the focused plot. Unless bypassSavePrompt is set, it first asks the parent to save
	 * and stops if that check says so. Then it removes the tab or disposes the frame, drops the
	 * plot's entries from the per-plot lists, shifts selectedIndexMap and releases the plot's
	 * PerFileEhCache listeners. When no plots remain, the containers are emptied and the parent is
	 * told plots are unavailable. enableGC queues a GarbageCollectionTask on the event thread.
	 */
	public void closeTopMostPlot(boolean enableGC, boolean bypassSavePrompt) {
		boolean cancelled = false;

		if (!bypassSavePrompt) {
			// Platform 3 uses the parent's separate save check, and platform 1 and all others use
			// the same common one. A true result ends the close with nothing removed.
			switch (OnsetSystem.getPlatform()) {
				case 1:
					cancelled = m_Parent.saveHoboFileIfNeeded(false);
					break;
				case 3: // Windows
					cancelled = m_Parent.saveHoboFileIfNeededWindows(false);
					break;
				default:
					cancelled = m_Parent.saveHoboFileIfNeeded(false);
			}
			if (cancelled)
				return;
		}

		int topPlotIndex = -1;

		if (layoutMode == 0) {
			topPlotIndex = tabbedPane.getSelectedIndex();
			
			// remove tab only if valid index
			m_OSystem.writeLoggingMessage("Top tab index = " + topPlotIndex);
			if (topPlotIndex >= 0) {
				m_OSystem.writeLoggingMessage("Removing tab index " + topPlotIndex);
				// Hiding and showing the pane after removing the tab makes it lay out and repaint
				// again. The last remaining tab is then selected.
				tabbedPane.removeTabAt(topPlotIndex);
				tabbedPane.setVisible(false);
				tabbedPane.setVisible(true);

				if (tabbedPane.getTabCount() > 0) {
					tabbedPane.setSelectedIndex(tabbedPane.getTabCount()-1);
				}
			}
		} else if (layoutMode == 1 || layoutMode == 2) {
			topPlotIndex = getFocusedIndex();
			
			m_OSystem.writeLoggingMessage("topIndex: " + topPlotIndex);
			if (topPlotIndex < 0) {
				m_OSystem.writeLoggingMessage("Error getting top index: " + topPlotIndex);
				return;
			}
			
			JInternalFrame toCloseFrame = (JInternalFrame)frames.get(topPlotIndex);
			m_OSystem.writeLoggingMessage("Removing one JInternalFrame from m_DesktopPane");
			// dispose closes the internal frame, which also fires the internalFrameClosed handler
			// added in createInternalFrame.
			toCloseFrame.dispose();
		}

		// In tabbed mode with no selected tab, topPlotIndex is still -1 here, and each list logs
		// an error for that index.
		boolean removeIsSuccessful = removeVectorElements(topPlotIndex);

		// Keys are plot indexes. With keys 0 to 3 and plot 1 closed, key 1 is removed and the loop
		// moves 2 to 1 and 3 to 2. The loop's upper limit is the map size taken before the
		// removal.
		int maxSelectedIndex = selectedIndexMap.size();
		// The cast boxes the int to an Integer so it matches the Integer keys in the map.
		String idToRemove = (String)selectedIndexMap.get((Object)topPlotIndex);

		selectedIndexMap.remove(Integer.valueOf(topPlotIndex));
		for (int mapPlotIndex = topPlotIndex + 1; mapPlotIndex < maxSelectedIndex; mapPlotIndex++) {
			String id = (String)selectedIndexMap.get((Object)mapPlotIndex);
			selectedIndexMap.remove(Integer.valueOf(mapPlotIndex));
			selectedIndexMap.put(mapPlotIndex - 1, id);
		}

		// An explicit Iterator is used so that matching entries can be removed with it.remove()
		// while the list is being walked.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			PropertyChangeListener listener = (PropertyChangeListener)it.next();
			if (listener instanceof PerFileEhCache) {
				PerFileEhCache perFileCache = (PerFileEhCache)listener;
				if (idToRemove.equals(perFileCache.getFileId())) {
					perFileCache.release();
					it.remove();
				}
			}
		}

		// In tiled modes, the last remaining frame, at 1-based position getNumberOfPlots(), gets
		// focus. Tabbed mode already selected the last tab above.
		if (layoutMode == 1 || layoutMode == 2) {
			if (getNumberOfPlots() != 0) {
				setFocusedIndex(getNumberOfPlots());
			}
		}

		if (removeIsSuccessful) {
			if (getNumberOfPlots() == 0) {
				m_OSystem.writeLoggingMessage("Removing all tabs from m_jTabbedPanePlots");
				tabbedPane.removeAll();
				m_OSystem.writeLoggingMessage("Removing all components from m_DesktopPane");
				desktopPane.removeAll();
			}
		}

		if (getNumberOfPlots() == 0) {
			m_Parent.setPlotsAvailable(false);
			m_Parent.refreshUndoRedoControls(true);
		}

		// The collection runs later on the event thread, after this close has returned.
		if (enableGC) {
			m_OSystem.writeLoggingMessage("Performing GC");
			GarbageCollectionTask task = new GarbageCollectionTask(this);
			SwingUtilities.invokeLater(task);
		}
		
		// This runs last so that the pie chart button matches whichever plot has focus now; with
		// no plot, the button is disabled.
		computePieChartEnabled();
	}
	
	/**
	 * Set divider locations of the details and points panes of one plot
	 * (index) or of all plots (index -1). A setting of 1 skips the details
	 * pane, a setting of 2 skips the points pane.
	 * 
	 * @param index
	 * @param adding
	 * @param setting
	 */
	public void setPlotInfoState(int index, boolean adding, int setting) {
		// Update state of all plots
		int totalPlots = getNumberOfPlots();
		int totalCharts = 0;
		// The divisors turn the parent frame's size into divider positions: details get width /
		// detailsDivisor and points get height / pointsDivisor. Tiled layouts multiply the
		// divisors so each tile gets a smaller share. For example, in TILE_VERT with 3 plots the
		// details divisor becomes 15, and a 1500-pixel-wide frame puts the divider at 100.
		int detailsDivisor = 5;
		int pointsDivisor = 6;
		m_OSystem.writeLoggingMessage("Found " + totalPlots + " plots");
		// When index is set, the loop jumps to that plot, runs its body once and breaks at the
		// end; with -1 it visits every plot from 0.
		for (int plotIndex=0; plotIndex<totalPlots; plotIndex++) {
			if (index != -1) {
				plotIndex = index;
			}
			
			PlotControl p = getPlotControl(plotIndex);

			JSplitPane splitPane1 = getSplitPane(plotIndex);
			// The outer pane's bottom component must be the inner split pane that holds the
			// details; any other component throws ClassCastException here.
			JSplitPane splitPane2 = (JSplitPane)splitPane1.getBottomComponent();
			
			boolean addingLastPane = false;
			// addingLastPane marks the newest plot while it is being added with the zoom step. The
			// tiling multipliers below are not applied to it.
			if (adding && plotIndex == totalPlots-1) {
				addingLastPane = true;
			}
			
			// Set divider locations of all plots based on resize contoller flags
			double resizeWeightOn = 0.2;
			double resizeWeightOff = 0.0;
			int h = 0;
			int w = 0;
			int tmpTiledConfigCount = 0;
			
			if (setting != 1) { // details
				if (p.getShowDetails()) {
					m_OSystem.writeLoggingMessage("Showing Details");
					
					// The truncated square root of the plot count is the number of columns of the
					// grid addPlotToWindow uses for 6 or more plots; 7 plots give 2.
					tmpTiledConfigCount = (int)Math.sqrt(totalPlots);
					detailsDivisor = 5;
	
					// Only TILE_VERT, where plots sit side by side and each gets width / count,
					// narrows the details divider for fewer than 6 plots. With 6 or more plots,
					// both tiled modes multiply by the grid column count instead.
					if (layoutMode == 2) {
						if (!addingLastPane && totalPlots < 6) {
							detailsDivisor = detailsDivisor*totalPlots;
						}
					}
					if (layoutMode != 0 && totalPlots >= 6) {
						if (!addingLastPane) {
							detailsDivisor = detailsDivisor*tmpTiledConfigCount;
						}
					}
					w = m_Parent.getWidth();
					if (detailsDivisor != 0)
						w = w/detailsDivisor;
					splitPane2.setDividerLocation(w);
					splitPane2.setResizeWeight(resizeWeightOn);
				} else {
					m_OSystem.writeLoggingMessage("Hiding Details");
					// setDividerLocation(double) takes a proportion, so 0.0 moves the divider to
					// the start and hides the details side. A resize weight of 0 keeps it there
					// when the pane grows.
					splitPane2.setDividerLocation(0.0);
					splitPane2.setResizeWeight(resizeWeightOff);
				}
			}
				
			if (setting != 2) { // points
				if (p.getShowPoints()) {
					m_OSystem.writeLoggingMessage("Showing Points");
					
					tmpTiledConfigCount = (int)Math.sqrt(totalPlots);
					pointsDivisor = 6;
	
					// Only TILE_HORIZ, where plots are stacked and each gets height / count,
					// shrinks the points divider for fewer than 6 plots.
					if (layoutMode == 1) {
						if (!addingLastPane && totalPlots < 6) {
							pointsDivisor = pointsDivisor*totalPlots;
						}
					}
					if (layoutMode != 0 && totalPlots >= 6) {
						if (!addingLastPane) {
							pointsDivisor = pointsDivisor*tmpTiledConfigCount;
						}
					}
					// For example, an 800-pixel-high frame with one plot in tabbed mode puts the
					// points divider at 800 / 6 = 133.
					h = m_Parent.getHeight();
					if (pointsDivisor != 0)
						h = h/pointsDivisor;
					splitPane1.setDividerLocation(h);
					splitPane1.setResizeWeight(resizeWeightOn);
				} else {
					m_OSystem.writeLoggingMessage("Hiding Points");
					splitPane1.setDividerLocation(0.0);
					splitPane1.setResizeWeight(resizeWeightOff);
				}
			}
			
			splitPane1.repaint();
			splitPane2.repaint();
			
			// Break if actually calling with control index
			if (index != -1) {
				break;
			}
		}
	}

	/**
	 * Places plots into the desktop pane for the current layout. With zoomAnimation true it adds
	 * only the newest plot: tabbed mode adds its split pane as a new tab, and tiled modes center
	 * the last frame at 80% of the visible area. With false, tiled modes clear the desktop and lay
	 * out every frame: stacked or side by side for fewer than 6 plots, in a grid for 6 or more.
	 * Then every plot's details and points dividers are reapplied.
	 */
	protected void addPlotToWindow(String plotDescription, JSplitPane newSplitPane, boolean zoomAnimation) {
		int totalPlots = getNumberOfPlots();
		JSplitPane splitPane = newSplitPane;
		
	    // set layout
    	if (layoutMode == 1 || layoutMode == 2) {
            // Set all internal frames not visible while adding
			setInternalFramesVisible(false);
    	}
		
		// offset for border and scroll panes automatically added
		JScrollPane plotScrollPane = m_Parent.getPlotScrollPane();
		JScrollBar vScrollBar = plotScrollPane.getVerticalScrollBar();
		JScrollBar hScrollBar = plotScrollPane.getHorizontalScrollBar();
		// The scroll bars' preferred sizes plus 5 pixels are taken off the visible area. For
		// example, a 1000x700 scroll pane with 15-pixel bars leaves w = 980 and h = 680.
		int vbarWidth = (int)vScrollBar.getPreferredSize().getWidth() + 5;
		int hbarHeight = (int)hScrollBar.getPreferredSize().getHeight() + 5;
		m_OSystem.writeLoggingMessage("vBarWidth = " + vbarWidth);
		m_OSystem.writeLoggingMessage("hBarWidth = " + hbarHeight);
		
		int w = plotScrollPane.getWidth() - vbarWidth;
		int h = plotScrollPane.getHeight() - hbarHeight;
		
		Dimension newPanelSize = null;
		
		// Setting 5 is neither 1 nor 2, so both the details divider and the points divider of the
		// newest plot are set.
		if (zoomAnimation) {
			// apply details and points settings to the new plot
    		setPlotInfoState(getNumberOfPlots()-1, zoomAnimation, 5);
		}
		
    	int desiredX = 0;
    	int desiredY = 0;

		// find index of new multiPlot
		int plotIndex = -1;
		int tmpTiledConfigCount = 0;

		int gridRows = 0;
		int gridRow = 0;
		int gridColumn = 0;
		int newPlotWidth = 0;
		int newPlotHeight = 0;
		
		switch (layoutMode) {
			case 0: // tabbed
			{
				m_OSystem.writeLoggingMessage("Adding plot in tabbed config");
			    
				// The plot's index is found by matching the split pane in splitPanes, so the pane
				// must already be in that list. addPlotControl adds it before calling here.
				if (zoomAnimation) {
				    // Get tab index
				    ArrayList panes = getPanes();	
				    
					for (int i=0; i<panes.size(); i++) {
					    JSplitPane pane = (JSplitPane)panes.get(i);
						if (splitPane.equals(pane)) {
							plotIndex = i;
							break;
						}
					}
					
					if (plotIndex == -1) {
						m_OSystem.writeLoggingMessage("Error getting plotIndex: " + plotIndex);
						return;
					}
					
				    // Get the plot's control
				    PlotControl p = getPlotControl(plotIndex);
					
				    // Set plot container
					p.setPlotContainer(tabbedPane);
				}
				
				m_Parent.setReady();
				
				// Check if its the first tab we're adding
				if (tabbedPane.getTabCount() == 0) {
					// The first tab puts tabbedPane into the freshly emptied desktop pane, and
					// later tabs go into the pane already there. A failure adding the tabbed pane
					// is only logged.
					m_OSystem.writeLoggingMessage("JTabbedPane has no tabs yet.");
					
					// initialize all things related to Plots
					initializePlotContainers();

					// remove all previous components
					m_OSystem.writeLoggingMessage("Removing all components from plot container");
					desktopPane.removeAll();
					
					try
					{
						desktopPane.add(tabbedPane);				
					}
					catch (Exception exception)
					{
						// not critical, ignored
						m_OSystem.writeLoggingMessage("Exception thrown trying to add tabbed pane to desktop pane, not critical, moving on...");
					}
					
					// Clear all tabs
					tabbedPane.removeAll();
				}

				// Add the tab
				try
				{
					m_OSystem.writeLoggingMessage("Adding tab: " + plotDescription);
					m_OSystem.writeLoggingMessage("Before... # Tabs = " + tabbedPane.getTabCount());
					// TabButtonListener tests for the parent's close icon on each tab to decide
					// whether a click closes that plot.
					tabbedPane.addTab(plotDescription, m_Parent.closeIcon, splitPane);
					m_OSystem.writeLoggingMessage("After... # Tabs = " + tabbedPane.getTabCount());
				}
				catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
				{
					m_OSystem.writeLoggingMessage("Exception... # Tabs = " + tabbedPane.getTabCount());
					OSwingUtilities.printStackTrace(arrayIndexOutOfBoundsException, m_OSystem);
				}
				break;
			}
			case 1: // horizontal
			{
				m_OSystem.writeLoggingMessage("Adding plot in horizontal config");
				
				// A full rebuild clears the desktop pane first. The zoom case keeps the frames
				// already shown and adds only the newest.
				if (!zoomAnimation) {
					// initialize all things related to Plots
					initializePlotContainers();

					// remove all previous components
					m_OSystem.writeLoggingMessage("Removing all components from plot container");
					desktopPane.removeAll();
				}
			
				m_OSystem.writeLoggingMessage("Adding " + totalPlots + " JInternalFrames");
				// Loop for multiple plots
				for (int plotIter=0; plotIter < totalPlots; plotIter++) {
					// In the zoom case the loop jumps straight to the last plot, so its body runs
					// once.
					if (zoomAnimation) {
						plotIter = totalPlots-1;
					}
					
				    // Get the plot's control
				    PlotControl p = getPlotControl(plotIter);
					
				    // Get the plot's internal frame
					JInternalFrame newJIFrame = (JInternalFrame)frames.get(plotIter);
					
					newJIFrame.setVisible(false);
					
					// Set the title
					newJIFrame.setTitle(p.getPlotDescription());
					
				    // Set plot container
					p.setPlotContainer(newJIFrame);
					
					// The frame is centered at 80% of the area; with w = 980 and h = 680 it is
					// 784x544 at (98, 68).
					if (zoomAnimation) {
						newPanelSize = new Dimension((int)(w*0.80), (int)(h*0.80));
						desiredX = (int)((w-newPanelSize.getWidth())/2);
						desiredY = (int)((h-newPanelSize.getHeight())/2);
					} else {				
						// 5 or less, stack them top to bottom
						if (totalPlots < 6) {
							// Fewer than 6 plots are stacked at full width. For example, 3 plots
							// with h = 680 get 226 pixels each at y = 2, 228 and 454.
							newPanelSize = new Dimension(w, h/totalPlots);
							desiredX = 2;
							desiredY = 2 + (plotIter * (h/totalPlots));
							
							m_Parent.setReady();
						} else {
							// Six or more plots form a grid with the truncated square root of the
							// count as columns and enough rows for the rest, filled left to right.
							// For example, 7 plots give 2 columns and 4 rows, each 490x170 for w =
							// 980 and h = 680.
							tmpTiledConfigCount = (int)Math.sqrt(totalPlots);
							
							gridRows = totalPlots/tmpTiledConfigCount;
							
							if (totalPlots % tmpTiledConfigCount > 0) {
								gridRows = gridRows + 1;
							} 
							
							newPlotWidth = (w/tmpTiledConfigCount);
							newPlotHeight = (h/gridRows); 
							
							newPanelSize = new Dimension(newPlotWidth, newPlotHeight);
							desiredX = 2 + (gridColumn * newPlotWidth);
							desiredY = 2 + (gridRow * newPlotHeight);
							gridColumn++;
							
							if (gridColumn >= tmpTiledConfigCount) {
								gridColumn = 0;
								gridRow++;
							}
			
							// This status message is sent once for every plot placed in the grid.
							m_Parent.updateStatusCallback(oplotBundle.getString("exceeded.horizontal.tiling.limit"));
						}
					}
					
					newJIFrame.setPreferredSize(newPanelSize);			
					newJIFrame.setLocation(desiredX, desiredY);
				
					JSplitPane sp = (JSplitPane)splitPanes.get(plotIter);
					// Adding the split pane to the frame's content pane removes it from any
					// container that held it before, such as a tab.
					newJIFrame.getContentPane().add(sp);
					newJIFrame.setVisible(true);
					desktopPane.add(newJIFrame);
					// pack sizes the frame to the preferred size set above; its location was
					// already set.
					newJIFrame.pack();
				}
				break;
			}
			case 2: // vertical
			{
				m_OSystem.writeLoggingMessage("Adding plot in vertical config");

				if (!zoomAnimation) {
					// initialize all things related to Plots
					initializePlotContainers();

					// remove all previous components
					m_OSystem.writeLoggingMessage("Removing all components from plot container");
					desktopPane.removeAll();
				}

				m_OSystem.writeLoggingMessage("Adding " + totalPlots + " JInternalFrames");
				// Loop for multiple plots
				for (int plotIter=0; plotIter < frames.size(); plotIter++) {
					if (zoomAnimation) {
						plotIter = totalPlots-1;
					}
					
				    // Get the plot's control
				    PlotControl p = getPlotControl(plotIter);
					
				    // Get the plot's internal frame
					JInternalFrame newJIFrame = (JInternalFrame)frames.get(plotIter);
					
					newJIFrame.setVisible(false);
					
					// Set the title
					newJIFrame.setTitle(p.getPlotDescription());

				    // Set plot container
					p.setPlotContainer(newJIFrame);
					
					if (zoomAnimation) {
						newPanelSize = new Dimension((int)(w*0.80), (int)(h*0.80));
						desiredX = (int)((w-newPanelSize.getWidth())/2);
						desiredY = (int)((h-newPanelSize.getHeight())/2);
					} else {				
						// 5 or less, place them side by side
						if (totalPlots < 6) {
							// Fewer than 6 plots sit side by side at full height. For example, 4
							// plots with w = 980 are 245 wide at x = 2, 247, 492 and 737.
							newPanelSize = new Dimension(w/totalPlots, h);
							desiredX = 2 + (plotIter * (w/totalPlots));
							desiredY = 2;
							
							m_Parent.setReady();
						} else {
							// This is the same grid as in the horizontal case; only the status
							// message differs.
							tmpTiledConfigCount = (int)Math.sqrt(totalPlots);
							
							gridRows = totalPlots/tmpTiledConfigCount;
							
							if (totalPlots % tmpTiledConfigCount > 0) {
								gridRows = gridRows + 1;
							} 
							
							newPlotWidth = (w/tmpTiledConfigCount);
							newPlotHeight = (h/gridRows); 
							
							newPanelSize = new Dimension(newPlotWidth, newPlotHeight);
							desiredX = 2 + (gridColumn * newPlotWidth);
							desiredY = 2 + (gridRow * newPlotHeight);
							gridColumn++;
							
							if (gridColumn >= tmpTiledConfigCount) {
								gridColumn = 0;
								gridRow++;
							}
			
							m_Parent.updateStatusCallback(oplotBundle.getString("exceeded.vertical.tiling.limit"));
						}
					}

					newJIFrame.setPreferredSize(newPanelSize);
					newJIFrame.setLocation(desiredX, desiredY);

					JSplitPane sp = (JSplitPane)splitPanes.get(plotIter);
					newJIFrame.getContentPane().add(sp);
					newJIFrame.setVisible(true);
					desktopPane.add(newJIFrame);
					newJIFrame.pack();
				}
				break;
			}
		}

		// Adding the first plot tells the parent that plots are available, so it can enable its
		// plot controls.
		if (zoomAnimation && getNumberOfPlots() == 1) {
			m_Parent.setPlotsAvailable(true);
		}
		
		if (!zoomAnimation) { // reapply details and points settings to all plots
    		setPlotInfoState(-1, zoomAnimation, 5);
		}

	    if (layoutMode == 1 || layoutMode == 2) {
            // Set all internal frames visible
			setInternalFramesVisible(true);
		       
	        // Set focus on new frame	       
	        JInternalFrame[] iFrames = desktopPane.getAllFrames(); 	       
	        try {
				// The last element returned by getAllFrames is selected. A veto of the selection
				// is logged.
				iFrames[iFrames.length-1].setSelected(true);   
			} catch (PropertyVetoException e) {
				m_OSystem.writeLoggingMessage("Could not set InternalFrame selected");
				OSwingUtilities.printStackTrace(e, m_OSystem);
			}
		}

	    desktopPane.repaint();

	    m_OSystem.writeLoggingMessage("Done with addPlotToWindow");
	}


    /**
     * Save the format info of the current plot.
     *
     * @param plotControl the PlotControl that has a graph to be saved.
     */
    public void savePlotToXML(PlotControl plotControl)
    {
        // Asks for a project file name and saves the plot there. The suggested name is the plot
        // description with spaces turned into underscores, known data file extensions and
        // asterisks removed, and the project extension added. If that file already exists in the
        // project folder, numbered names are tried: when Plot_1.hproj exists, Plot_1_0.hproj is
        // suggested next, then Plot_1_1.hproj. On success the folder becomes the new default, the
        // file joins the recent list and the plot is marked unchanged.
        boolean needSuffix = false;
        String saveFile;
        File selectedFile = null;
        String selectedPath = null;
        String selectedDir;

        String sep = System.getProperty("file.separator");
        Preferences prefs = m_Parent.getPreferences();

        String plotTitle = plotControl.getPlotDescription();
        String lastFile = plotTitle.trim();
        if (lastFile == null)
            lastFile = "Plot_Data";
        if (lastFile.trim().length() == 0)
            lastFile = "Plot_Data";

        // replace spaces and strip the known data file extensions
        lastFile = lastFile.trim().replaceAll(" ", "_");
        for (int f = 0; f < MilebexFrame.FILE_EXTS.length; f++)
        {
            // replaceAll treats its first argument as a regular expression, so the leading dot
            // matches any one character before the extension.
            lastFile = lastFile.replaceAll("." + MilebexFrame.FILE_EXTS[f], "");
            lastFile = lastFile.replaceAll("." + MilebexFrame.FILE_EXTS[f].toUpperCase(), "");
        }

        // should be no * in the filenames
        if (lastFile.indexOf("*") >= 0)
        {
            // Change any asterisks to spaces
            lastFile = lastFile.replace('*', ' ');
            lastFile = lastFile.trim();
        }

        // Change suffix
        if (lastFile.indexOf(".hproj") == -1)
            lastFile += ".hproj";

        // get the proj_directory
        String defaultDir = prefs.get("proj_directory", PreferencesDialog.strPROJ_DIRECTORY);

        // See if default file exists
        File theFile = new File(defaultDir + lastFile);
        // The folder and the name are joined without a separator, so the stored folder must end
        // with one. The success path below stores it with a trailing separator.
        if (theFile.exists())
        {
            int i = 0;
            File curFile = null;
            String fileNoExt = lastFile.replaceAll(".hproj", "");
            do
            {
                lastFile = fileNoExt + "_" + Integer.toString(i++) + ".hproj";
                curFile = new File(defaultDir + lastFile);
            }
            while (curFile.exists());
        }

        while (true)
        {
            // A null result ends the method without saving anything.
            saveFile = OSwingUtilities.saveFile(m_Parent, defaultDir, lastFile, "hproj",
                                                false, false);
            if (saveFile == null)
                return;

            selectedDir = saveFile.substring(0, saveFile.lastIndexOf(sep));
            // On platform 3 needSuffix is always true when replaceExistingFile is called.
            // Elsewhere it is true only when the extension had to be appended.
            if (OnsetSystem.getPlatform() == 3)
                needSuffix = true;

            try
            {
                selectedPath = saveFile;
                if (selectedPath.indexOf(".hproj") == -1)
                {
                    needSuffix = true;
                    selectedPath += ".hproj";
                }
                selectedFile = new File(selectedPath);
            }
            catch (NullPointerException np)
            {
                OSwingUtilities.printStackTrace(np, m_OSystem);
            }

            // The loop ends only when replaceExistingFile returns true; otherwise the save dialog
            // is shown again.
            if (OSwingUtilities.replaceExistingFile(selectedFile, needSuffix))
                break;
        }

        // Save data
        m_Parent.getOnsetSystem().writeLoggingMessage("Saving plot format info to: " + selectedPath);
        // On failure nothing more happens here, because the called method has already shown the
        // error to the user.
        if (savePlotToXML(plotControl, selectedPath))
        {
            // Record back selected dir
            if (!selectedDir.substring(selectedDir.length() - 1, selectedDir.length()).
                equals(sep))
                selectedDir += sep;
            prefs.put("proj_directory", selectedDir);
            // Add to recent files
            m_Parent.addRecentFile(selectedPath);
            plotControl.setDirtyPlot(false);
        }
    }

    /**
     * Saves the focused plot as HOBOView
     */
    public void saveTopPlotToXML()
    {
        PlotControl plotControl = getPlotControl(this.getFocusedIndex());
        if (plotControl == null)
            return;
        savePlotToXML(plotControl);
    }


    protected boolean savePlotToXML(PlotControl plotControl, String fileName)
    {
        // Writes the HOBOViewX snapshot from createHOBOViewX with java.beans.XMLEncoder and
        // returns true once the encoder is closed. Only a file that cannot be opened is caught:
        // the user sees an error and false is returned. The success message is logged as soon as
        // the stream opens, before anything is written.
        boolean returnVal = false;
        // Get HOBOViewX from Plot
        HOBOViewX justSaved = plotControl.createHOBOViewX();
        try
        {
            FileOutputStream fos = new FileOutputStream(new File(fileName));
            m_Parent.getOnsetSystem().writeLoggingMessage("Saved plot format info to: " + fileName);
            XMLEncoder e = new XMLEncoder(fos);
            e.writeObject(justSaved);
            e.close();
            returnVal = true;
        }
        catch (FileNotFoundException ioe)
        {
            OSwingUtilities.printStackTrace(ioe, m_OSystem);
            m_OSystem.writeLoggingMessage("Failed to write " + fileName);
            JOptionPane.showMessageDialog(null,
                                          UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE),
                                          oplotBundle.getString("write.error"),
                                          JOptionPane.ERROR_MESSAGE);
            returnVal = false;
        }
        return returnVal;
    }

    /**
     * Restores the top level plot from a HOBOView
     *
     * @return HoboPlot
     */
	 public HoboPlot restoreTopPlotFromXML(String fileName)
	 {
	  // Passes a null plot control, so the file becomes a new HoboPlot. A NullPointerException
	  // during the restore is logged and null is returned.
	  HoboPlot justRestored = null;
	  try
	  {
			justRestored = restorePlotFromXML(null, fileName);
	 	}
		catch (NullPointerException np)
		{
			OSwingUtilities.printStackTrace(np, m_OSystem);
		}
	  return justRestored;
	 }

    /**
     * Restores a plot from a HOBOViewX
     *
     * @param plotControl PlotControl
     * @param fileName String
     *
     * @return HoboPlot
     */

    protected HoboPlot restorePlotFromXML(PlotControl plotControl, String fileName)
    {
        // BeanFileCheck.check filters the stream so that XMLDecoder accepts only classes under the
        // listed name prefixes. An older HOBOView is converted to HOBOViewX, and each series is
        // stamped with the view's id and a derived/real flag based on the file version. Files
        // newer than SAVE_FORMAT_VERSION are refused, while older ones load after a warning. A
        // missing, unreadable or rejected file shows an error and returns null.
        HOBOViewX justRestored = null;
        try
        {
            File file = new File(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            XMLDecoder d = null;
            Object object = null;
            try
            {
                // only the classes a saved plot holds
                d = new XMLDecoder(BeanFileCheck.check(inputStream, "Milebex.HOBOView", "Graphing.LG",
                      "Milebex.OPlotManager$ChannelDisplayModes", "RalreVan.OChannel$ERUNTIME_"));
                object = d.readObject();
                // An object that is neither HOBOView nor HOBOViewX makes this cast throw, and the
                // catch below turns that into the format error.
                if (object instanceof HOBOView)
                    justRestored = convertToHOBOViewX((HOBOView) object);
                else
                    justRestored = (HOBOViewX) object;
                d.close();
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(null,
                                              UIMessageLibrary.getMessage(UIMessageLibrary.HVIEW_FORMAT_ERROR),
                                              oplotBundle.getString("file.format.error"),
                                              JOptionPane.ERROR_MESSAGE);
                OSwingUtilities.printStackTrace(ex, m_OSystem);
                return null;
            }

            // Verify plot series
            for (HOBOViewX.HOBOSeriesX eachSeries : justRestored.getSeries())
            {
                // Each restored series is pointed at its own view's id, so that its data set can
                // be found from the series.
                eachSeries.getSeries().dataSetId = justRestored.id;

                // only files of version 8 and later use the derived and real series
                if (justRestored.getVersion() >= 8)
                    eachSeries.setUseDerivedAndReal(true);
                else
                    eachSeries.setUseDerivedAndReal(false);
            }

            // a file whose first series has no sample count is rejected
            if (!(justRestored.getSeries().length > 0 &&
                  justRestored.getSeries()[0].getSamplesN() == null))
            {

                // Check HOBOView Version against codes version
                if (justRestored.getVersion() < Milebex.SAVE_FORMAT_VERSION)
                {
                    String message = UIMessageLibrary.getMessage(UIMessageLibrary.SAVE_FORMAT_VERSION_WARNING);
                    ODialog.showSuperMessageDialog(
                          this.m_Parent,
                          oplotBundle.getString("file.format.warning"),
                          message,
                          501,
                          JOptionPane.WARNING_MESSAGE);
                }
                if (justRestored.getVersion() > Milebex.SAVE_FORMAT_VERSION)
                {
                    String message = UIMessageLibrary.getMessage(UIMessageLibrary.SAVE_FORMAT_VERSION_HIGH_WARNING);
                    ODialog.showSuperMessageDialog(
                          this.m_Parent,
                          oplotBundle.getString("file.format.warning"),
                          message,
                          501,
                          JOptionPane.WARNING_MESSAGE);
                    return null;
                }

                HoboPlot aProjectFile = null;
                // applyHOBOView always returns a new HoboPlot, so an accepted file returns here.
                // The error below is reached only when the sample-count check rejects the file.
                if ((aProjectFile = applyHOBOView(plotControl, justRestored, file)) != null)
                {
                    return aProjectFile;
                }
            }
        }
        catch (FileNotFoundException ffe)
        {
            String errorMessage = MessageFormat.format(
                  oplotBundle.getString("could.not.open.0.file.not.exist"),
                  fileName);  // file doesn't exist, so let's display more information
            JOptionPane.showMessageDialog(m_Parent,
                                          errorMessage,
                                          oplotBundle.getString("open.file.error"),
                                          JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // The file could not be used as a project
        JOptionPane.showMessageDialog(null,
                                      UIMessageLibrary.getMessage(UIMessageLibrary.HVIEW_FORMAT_ERROR),
                                      oplotBundle.getString("file.format.error"),
                                      JOptionPane.ERROR_MESSAGE);

        return null;
    }

    /**
     * This method converts a HOBOView object to a HOBOViewX object.
     *
     * @param hov HOBOView
     *
     * @return HOBOViewX
     */
    public HOBOViewX convertToHOBOViewX(HOBOView hov)
    {
        // Copies the view, each series and each axis into their X forms. An axis becomes a time
        // axis when some series uses its index as the x axis, and a value axis otherwise. For
        // example, with series x axes {0, 0}, axis 0 is a time axis and axis 1 a value axis.
        m_Parent.m_OSystem.writeLoggingMessage("In convertToHOBOViewX");

        HOBOViewX hovx = new HOBOViewX(hov);
        // Transfer series
        HOBOViewX.HOBOSeriesX[] hsx;
        HOBOView.HOBOSeries[] hs = hov.getSeries();
        hsx = new HOBOViewX.HOBOSeriesX[hs.length];
        for (int i = 0; i < hs.length; i++)
        {
            hsx[i] = new HOBOViewX.HOBOSeriesX(hs[i]);
        }
        hovx.setSeries(hsx);

        // Transfer axes
        LGAxis[] la;
        HOBOView.HOBOAxis[] ah = hov.getAxes();
        la = new LGAxis[ah.length];
        for (int i = 0; i < ah.length; i++)
        {
            boolean hasSeries = false;
            for (int sIdx = 0; sIdx < hsx.length; sIdx++)
            {
                if (hsx[sIdx].getXAxis() == i)
                {
                    hasSeries = true;
                    break;
                }
            }
            la[i] = convertAxis(ah[i], hasSeries);
        }

        hovx.setAxes(la);

        m_Parent.m_OSystem.writeLoggingMessage("Exiting convertToHOBOViewX");
        return hovx;
    }

    /**
     * Converts HOBOAxis to Axis for contained members
     *
     * @param axis HOBOView.HOBOAxis
     * @param hasSeries boolean
     *
     * @return LGAxis
     */
    public LGAxis convertAxis(HOBOView.HOBOAxis axis, boolean hasSeries)
    {
        // The bounds and both kinds of ticks of an axis that a series uses as x axis are
        // multiplied by 1000 for the time axis; value axes keep their numbers. A stored bound of
        // 60 becomes 60000.
        LGAxis returnAxis = null;

        // an axis used as x axis by a series becomes a time axis
        if (hasSeries)
            returnAxis = new LGAbsTimeAxis();
        else
            returnAxis = new LGValueAxis();
        returnAxis.setLocation(axis.getLocn());
        returnAxis.setName(axis.getLabel());
        if (hasSeries)
            returnAxis.SetRealBounds(axis.getBndsMin() * 1000.0, axis.getBndsMax() * 1000.0);
        else
            returnAxis.SetRealBounds(axis.getBndsMin(), axis.getBndsMax());

        returnAxis.setCustomTicks(axis.getTckType());
        // Both ticks start at zero, so the branches below only need to set the non-zero one.
        returnAxis.setMajorTick(0.0);
        returnAxis.setMinorTick(0.0);

        long tckMjr = axis.getTckMjr();
        long tckMnr = axis.getTckMnr();
        double dblTckMjr = axis.getDblTckMjr();
        double dblTckMnr = axis.getDblTckMnr();

        // scale the ticks by 1000 for the time axis
        if (hasSeries)
        {
            tckMjr *= 1000;
            tckMnr *= 1000;

            // do same to double ticks
            dblTckMjr *= 1000;
            dblTckMnr *= 1000;


        }

        /*
         * Set whichever of the long and double tick is non-zero.
         * If both or neither are non-zero the tick stays zero.
         */
        if (tckMjr == 0 && dblTckMjr != 0)
            returnAxis.setMajorTick(dblTckMjr);
        else if (tckMjr != 0 && dblTckMjr == 0)
            returnAxis.setMajorTick(tckMjr);

        // For example, a value axis with long minor tick 0 and double minor tick 0.5 gets a minor
        // tick of 0.5.
        if (tckMnr == 0 && dblTckMnr != 0)
            returnAxis.setMinorTick(dblTckMnr);
        else if (tckMnr != 0 && dblTckMnr == 0)
            returnAxis.setMinorTick(tckMnr);

        returnAxis.setPaneColor((axis.getColor()));
        returnAxis.setGrid(axis.getGrid());
        returnAxis.setHidden(axis.getHide());
        returnAxis.setCrosshair(axis.getXHairTag());
        returnAxis.setLocked(axis.getLock());

        return returnAxis;
    }

    /**
     * This method creates a HoboPlot from the HOBOViewX.
     *
     * @param plotControl PlotControl
     * @param hovx HOBOViewX
     *
     * @return HoboPlot
     */
    public HoboPlot applyHOBOView(PlotControl plotControl, HOBOViewX hovx)
    {
        // needed to keep result
         return applyHOBOView(plotControl, hovx, null);
    }

    /**
     * This method creates a HoboPlot from the HOBOViewX.
     *
     * @param plotControl PlotControl
     * @param hovx HOBOViewX
     * @param fileName the file the HOBOViewX was read from, may be null
     *
     * @return HoboPlot
     */
    public HoboPlot applyHOBOView(PlotControl plotControl, HOBOViewX hovx, File fileName)
    {
        // can be null
        String strFileName = null;
        // Only the file's base name, not its path, goes into the HoboPlot; with no file, null is
        // passed.
        if (fileName != null)
           strFileName = fileName.getName();

        // needed to keep result
        // get the last file name not the whole path
        HoboPlot aProjectFile = new HoboPlot(hovx, strFileName, null, 0, false);
        return aProjectFile;
    }

    /**
     * this method regenerates the details tree. This version of the method uses the
     * focused plot to get information.
     *
     * @param series the ArrayList of LGSeries being used in the details pane.
     *
     * @return JTree returns a new JTree object for the details pane.
     */
    public JTree regenerateDetailsNodes(ArrayList series)
    {
        return regenerateDetailsNodes(series, this.getFocusedIndex());
    }

    /**
     * this method regenerates the details tree.
     *
     * @param series the ArrayList of LGSeries being used in the details pane.
     * @param i the index of the plot for which details are being drawn.
     *
     * @return JTree returns a new JTree object for the details pane.
     */
    public JTree regenerateDetailsNodes(ArrayList series, int i)
    {
        // Rebuilds plot i's details panel from the series whose indexes the plot's column ids
        // list, in column order. An index past the list or a null entry is logged and skipped;
        // with column ids {2, 0} and three series, the tree lists series 2 and then series 0. The
        // new panel replaces the old one and keeps the divider: inside the stats split when a
        // stats pane shows, otherwise as the body split's left side.
        PlotControl plotControl = getPlotControl(i);
        ArrayList refSeries = new ArrayList(); // list of series to see in the details pane

        int[] ColIds = plotControl.getColumnIds(); // columns from current view

        logger.debug("Regenerating details nodes");
        // Loop through those indices and get the series
        for (int x = 0; x < Array.getLength(ColIds); x++)
        {
            if (ColIds[x] < series.size())
            {
                LGSeries nullChecker;
                // grab the details
                nullChecker = (LGSeries) series.get(ColIds[x]);
                if (nullChecker != null)
                    refSeries.add(nullChecker);
                else
                    logger.warn("ColIds[" + x + "] = " + ColIds[x] + " is null");
            }
            else
                logger.warn("ColIds[" + x + "] = " + ColIds[x] + " too large for series list");
        }
        // merge the trees into the pane
        JSplitPane splitPane = getSplitPane(i);
        JSplitPane boddySplit = (JSplitPane) splitPane.getBottomComponent();
        JPanel detailsPanel = createDetailsPanel(refSeries);
        JScrollPane scrollDetails = new JScrollPane(detailsPanel);
        scrollDetails.setMinimumSize(new Dimension(0, 0));
        // Will be set to a pane if stats pane is showing
        if (isShowingStatsPane(i))
        {
            // With a stats pane showing, the left side is itself a split pane with the details on
            // top and the stats below, so only its top is replaced.
            JSplitPane innerSplit = (JSplitPane) (boddySplit.getLeftComponent());
            int statsDivLocn = innerSplit.getDividerLocation();
            innerSplit.setTopComponent(scrollDetails);
            innerSplit.setDividerLocation(statsDivLocn);
            innerSplit.repaint();
        }
        else
        {
            // Just display the normal thing
            // this is the location of the divider
            int div = boddySplit.getDividerLocation();
            boddySplit.setLeftComponent(scrollDetails);
            boddySplit.setDividerLocation(div);
            boddySplit.repaint();
        }

        JTree detailsTree = null;
        // return the details tree so it can be reconstructed.
        try
        {
            // A ClassCastException here, which means the panel's child order is not what
            // TREE_INDEX expects, is logged and null is returned.
            detailsTree = (JTree) detailsPanel.getComponent(TREE_INDEX);
        }
        catch (ClassCastException cce)
        {
            OSwingUtilities.printStackTrace(cce, m_Parent.m_OSystem);
        }
        return detailsTree;
    }

    /**
     * Shows the stats pane of the given plot again for its first time axis that has
     * the stats flag set.
     *
     * @param plotControl the plot whose stats pane is regenerated
     */
    public void regenerateStatsPane(PlotControl plotControl)
    {
        // Finds the plot's position by walking getPlots until equals matches; if the plot is not
        // in the list, the index ends at the list size. It then shows the stats pane for the first
        // absolute time axis whose stats flag is set. If no axis has the flag, nothing changes.
        int plotIndex = 0;
        ListIterator plotIter = getPlots().listIterator();
        while (plotIter.hasNext() && !plotIter.next().equals(plotControl))
            plotIndex++;

        ListIterator paneIter = plotControl.plotViewState.view.getPanes().listIterator();
        while (paneIter.hasNext())
        {
            LGPane pane = (LGPane) paneIter.next();
            if (pane instanceof LGAbsTimeAxis && ((LGAxis) pane).getStatsFlag())
            {
                showStatsPane((LGAbsTimeAxis) pane, plotIndex);
                return;
            }
        }
    }

    /**
     * this method creates the stats nodes in the window for the focused plot, and shows
     * them by animating the divider
     *
     * @param axis Options for the axis
     */
    public void showStatsPane(LGAbsTimeAxis axis)
    {
        showStatsPane(axis, getFocusedIndex());
    }

    /**
     * this method creates the stats nodes in the window for this plot, and shows
     * them by animating the divider
     *
     * @param axis Options for the axis
     * @param plotIndex the index of the plot being viewed.
     */
    public void showStatsPane(LGAbsTimeAxis axis, int plotIndex)
    {
        // Shows or refreshes the statistics for the axis's stats range; the lite version returns
        // at once. Without a stats pane, the details component moves into a new vertical split
        // with the stats below it, and a 1 ms timer runs PlotDividerAnimator toward maxStatsDiv.
        // With a stats pane, the stats tree is rebuilt in place, and nodes whose text matches an
        // expanded node of the old tree are expanded again.
        if (HOBOware.isLiteVersion())
            return;

        double minT = axis.getMinStats();
        double maxT = axis.getMaxStats();

        JSplitPane splitPane = getSplitPane(plotIndex);
        JSplitPane bodySplit = (JSplitPane) (splitPane.getBottomComponent());
        Component detailsComp = bodySplit.getLeftComponent();
        // See if there is an old stats tree to replace
        if (!isShowingStatsPane(plotIndex))
        {
            // this is the details and stats panes
            JSplitPane innerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            JScrollPane statsPane = new JScrollPane(createStatsNodes(axis, minT, maxT, plotIndex));
            statsPane.setVisible(true);
            statsPane.setVisible(true);
            int detailsLocn = bodySplit.getDividerLocation();
            // As an example with numbers: a 600-pixel body height, right inset 0, divider size 5
            // and a details divider at 100 give 600 - 0 - 5 - max(100, 150) = 445.
            int maxStatsDiv = bodySplit.getSize().height -
                              innerSplit.getInsets().right - innerSplit.getDividerSize() -
                              Math.max(detailsLocn, 150);
            innerSplit.setBorder(null);
            innerSplit.setTopComponent(detailsComp);
            innerSplit.setBottomComponent(statsPane);
            // The divider starts at the full height, so the stats pane begins hidden and the
            // animator opens it.
            innerSplit.setDividerLocation(bodySplit.getSize().height);
            bodySplit.setLeftComponent(innerSplit);
            bodySplit.setDividerLocation(detailsLocn);

            statsTimer = new Timer(1, (new PlotDividerAnimator(this, maxStatsDiv, innerSplit,
                                                               bodySplit, statsPane)));
            statsTimer.start();
        }
        else
        {
            OTree statsTree = null;

            JSplitPane splitPane2 = (JSplitPane) detailsComp;
            JScrollPane scrollDetails = (JScrollPane) splitPane2.getBottomComponent();
            JPanel viewport = (JPanel) (scrollDetails.getViewport().getView());
            for (int i = 0; i < viewport.getComponents().length; i++)
            {
                if (viewport.getComponent(i) instanceof OTree)
                {
                    statsTree = (OTree) viewport.getComponent(i);
                    break;
                }
            }

            // The expanded paths of the old tree are collected from its root row before the tree
            // is replaced. In this branch detailsComp is the stats split, and its bottom holds the
            // old tree.
            Enumeration treeNodesEnum = statsTree.getExpandedDescendants(statsTree.getPathForLocation(0, 0));

            // Regenerate nodes
            JScrollPane scrollPane = new JScrollPane(createStatsNodes(axis, minT, maxT, plotIndex));
            int detailsLocn = splitPane2.getDividerLocation();
            splitPane2.setBottomComponent(scrollPane);
            splitPane2.setDividerLocation(detailsLocn);

            viewport = (JPanel) (scrollPane.getViewport().getView());
            for (int i = 0; i < viewport.getComponents().length; i++)
            {
                if (viewport.getComponent(i) instanceof OTree)
                {
                    statsTree = (OTree) viewport.getComponent(i);
                    break;
                }
            }

            // expand the nodes of the new tree that were expanded in the old one
            while (treeNodesEnum.hasMoreElements())
            {
                TreePath path = (TreePath) treeNodesEnum.nextElement();
                Object[] objArray = path.getPath();
                // Nodes are matched by text only. The first node in preorder whose text equals an
                // old expanded node is expanded, so when several nodes share a label, only the
                // first one is opened.
                if (objArray.length > 0)
                {
                    DefaultMutableTreeNode root;
                    DefaultMutableTreeNode exp = (DefaultMutableTreeNode) objArray[objArray.length - 1];
                    Enumeration comp;
                    TreeModel model = statsTree.getModel();
                    root = (DefaultMutableTreeNode) model.getRoot();
                    comp = root.preorderEnumeration();
                    while (comp.hasMoreElements())
                    {
                        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) comp.nextElement();
                        if (exp.toString().equals(currentNode.toString()))
                        {
                            statsTree.expandPath(new TreePath(currentNode.getPath()));
                            break;
                        }
                    }
                }
            }


        } // end else replace
    }

    /**
     * This method resizes the stats buttons to the new size of the divider
     */

    protected void resizeStatsButtons()
    {
        // Sizes the first component of the stats view, which createStatsNodes makes the button
        // box, to the body split's divider. It subtracts the stats scroll bar's width when the bar
        // shows and 4 more pixels: a divider at 300 with a 15-pixel bar gives 281. The height
        // stays the component's preferred height. The focused plot must be showing a stats pane,
        // because the casts expect the inner split.
        int plotIndex = this.getFocusedIndex();
        JSplitPane splitPane = getSplitPane(plotIndex);
        JSplitPane bodySplit = (JSplitPane) (splitPane.getBottomComponent());
        JSplitPane innerSplit = (JSplitPane) (bodySplit.getLeftComponent());
        JScrollPane statsScroll = (JScrollPane) innerSplit.getBottomComponent();
        // New scroll bar may fit or not
        JScrollBar scrollBar = statsScroll.getVerticalScrollBar();
        JPanel statsViewport = (JPanel) (statsScroll.getViewport().getView());

        JPanel nodesPanel = (JPanel) (statsViewport.getComponent(0));

        int viewWidth = (scrollBar.isVisible() ? scrollBar.getSize().width : 0);
        int bodyWidth = bodySplit.getDividerLocation();
        Dimension viewSize = new Dimension(bodyWidth - viewWidth - 4,
                                           nodesPanel.getPreferredSize().height);
        nodesPanel.setPreferredSize(viewSize);
        nodesPanel.setSize(viewSize);
    }



    private ArrayList entries = new ArrayList<>();

    public void showStatsProperties( LGAxis lgAxis )
    {
      
        // Opens the time axis properties through a PaneFormatCommand of command type 1 on the top
        // plot. If the command ends valid, it is added to that plot's command manager and the plot
        // is marked changed.
        String subject = MessageFormat.format( commandNameBundle.getString("edit.0.properties"), 
                commandNameBundle.getString("time.axis") );      
        
        PaneFormatCommand command = new PaneFormatCommand(subject, lgAxis, 
                this.getTopMostPlot().plotViewState.view, this );
        command.setPlotControl(this.getTopMostPlot());
        command.setCommandType(1);
        command.execute();
        
        if ( command.isValid() )
        {
            this.getTopMostPlot().setDirtyPlot(true);
            this.getTopMostPlot().getCommandManager().add(command);
        }

    }

    /**
     * This method shuts down an already-opened stats pane.
     *
     */
    public void hideStatsPane()
    {
        // Closes the focused plot's stats pane by putting the details component back as the body
        // split's left side, keeping the body divider. The change runs from a 1 ms Swing timer
        // that stops itself on its first tick, so it happens once, later, on the event thread.
        // With no stats pane showing, nothing happens.
        JSplitPane  plotSplitPane       = getSplitPane(getFocusedIndex());
        JSplitPane  splitGLPSplitPane   = (JSplitPane)plotSplitPane.getBottomComponent();
        Component   statsSplitComponent = splitGLPSplitPane.getLeftComponent();
        
        if ( isShowingStatsPane( getFocusedIndex() ) )
        {
       
            JSplitPane  statsSplitPane = (JSplitPane)statsSplitComponent;
            Component   statsComponent = statsSplitPane.getTopComponent();
            int         dividerLoc = splitGLPSplitPane.getDividerLocation();
            int         statHeight = statsSplitComponent.getSize().height;
     
            // Collapse the stats pane and put its top component back in place.
            statsTimer = new Timer( 1, new ActionListener()
            {
                public void actionPerformed( ActionEvent event )
                {
                    statsTimer.stop( );
                    statsSplitPane.setDividerLocation( statHeight );
                    splitGLPSplitPane.setLeftComponent( statsComponent );
                    splitGLPSplitPane.setDividerLocation( dividerLoc );
                }
            } );
        
            statsTimer.start( );
        }
        
        
    }
    
    public boolean isShowingStatsPane()   
    {
        return ( isShowingStatsPane( getFocusedIndex() ) );
    }

    public boolean isShowingStatsPane( int plotIndex )
    {
        // A stats pane is present exactly when the body split's left side is a JSplitPane;
        // showStatsPane and hideStatsPane build and remove that shape.
        JSplitPane  plotSplitPane              = getSplitPane( plotIndex );
        JSplitPane  splitGLPSplitPane          = (JSplitPane)plotSplitPane.getBottomComponent();
        Component   splitStatsSplitComponent   = splitGLPSplitPane.getLeftComponent();
        return ( splitStatsSplitComponent instanceof JSplitPane);
    }
    
    /**
     * Builds the panel holding the statistics tree and its buttons for the
     * given time axis and time range.
     *  
     * @param lgAxis time axis whose series are reported
     * @param lowerbound start of the time range
     * @param upperbound end of the time range
     * @param index index of the plot
     * @return the stats panel
     */
    public JPanel createStatsNodes(LGAbsTimeAxis lgAxis, double lowerbound, double upperbound, int index)
    {
        // Builds a tree rooted at a subset statistics node. First comes an axis node with the
        // range's start, end and duration, then one node per series on this axis that is not
        // special case 2. Each series node holds its sample count in the range and, when there are
        // samples, one set of figures: an accumulation for special case 1, a sum for types 15 and
        // 17, on/off figures for type 10, and max, min, average and standard deviation for other
        // types except 9, 46 and 47.
        ArrayList viewPanes       = getPlotControl( index ).plotViewState.view.getPanes();
        ArrayList theSeries = new ArrayList<>( );
        ArrayList reportSeries = new ArrayList<>();
        LGSeries  theLGSeries;
        DefaultMutableTreeNode statsRootNode = new DefaultMutableTreeNode(oplotBundle.getString("subset.statistics"));
        
        // calculate the formatting for time.        
        SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat(2);
        Preferences prefs = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );
        prefs.getInt( "year_format", 0 );
        prefs.getInt( "time_format", 0 );       
        
        for (int i = 0; i < viewPanes.size(); i++){
            if ( viewPanes.get(i) instanceof LGSeries){
                theLGSeries = (LGSeries)(viewPanes.get(i));
                
                // Series are matched to the axis by identity of their axis 0.
                if(lgAxis == theLGSeries.GetAxis( 0 ))
                    theSeries.add(theLGSeries);
            }
        }      
        // get the list of series which can have their statistics reported.
        for(int series = 0; series < theSeries.size(); series++){
            LGSeries srsElement = (LGSeries)theSeries.get( series );
            if (! srsElement.GetSpecialCase( 2 ) )
                reportSeries.add( srsElement );
        }
        
        statsRootNode.setAllowsChildren( true );
        
        Calendar calStart;
        Calendar calEnd;
        SimpleDateFormat sf;
        
        //First loop, axis name.
        String axisName = lgAxis.getName();
        if(axisName.equals( "" )) axisName = oplotBundle.getString("time");
        DefaultMutableTreeNode axis = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("axis.0"),
                axisName) );
        axis.setAllowsChildren( true );
        
        //Cal Start time.
        calStart = ULGHelp.DoubleMillisToDateTime( lowerbound, lgAxis.GetTimeZoneID() );
        //Cal End time.
        calEnd = ULGHelp.DoubleMillisToDateTime( upperbound, lgAxis.GetTimeZoneID() );
        //Duration of time.
        Calendar calDuration = Calendar.getInstance( );
        calDuration.setTimeInMillis( calEnd.getTimeInMillis() - calStart.getTimeInMillis() );
           
        sf = new SimpleDateFormat( "HH:mm:ss.SS", Locale.getDefault() );
        sf.setTimeZone( TimeZone.getTimeZone("GMT") );
        // The axis lines use the axis's time zone. Each series later resets dateFormat to its own
        // zone.
        dateFormat.setTimeZone( TimeZone.getTimeZone( lgAxis.GetTimeZoneID() ) );
        
        String timeString = MessageFormat.format( oplotBundle.getString("start.time.0"), 
                ULGHelp.formatSpecial( dateFormat, calStart.getTime() ) );
        axis.add( new DefaultMutableTreeNode( timeString ) );
        
        //End time.
        timeString = MessageFormat.format( oplotBundle.getString("end.time.0"), 
                ULGHelp.formatSpecial( dateFormat, calEnd.getTime() ) );
        axis.add( new DefaultMutableTreeNode( timeString ) );
        
        //Duration of time.
        String durationString = MessageFormat.format( oplotBundle.getString("duration.0"), 
                ULGMarker.getElapsedTimeString( upperbound - lowerbound ) );
        axis.add( new DefaultMutableTreeNode( durationString ) );
        statsRootNode.add( axis );
        
        // for each series, calculate it's statistics, add a tree node, and
        // add the child.
        for(int series = 0; series < reportSeries.size(); series++){
            LGSeries srsElement = (LGSeries)reportSeries.get( series );
            HOBOViewX.HOBOSeriesX serie = srsElement.m_HOBOseries;
            dateFormat.setTimeZone( TimeZone.getTimeZone(serie.getTimeZoneID()) );
            DefaultMutableTreeNode seriesNode;
            // The three-part name needs the preference on, a non-empty label and a unit name. A
            // unit name alone gives the two-part form, and with no unit name only the description
            // is used.
            boolean getLabel = m_Parent.getPreferences().getBoolean("USE_LABEL_IN_NAME", PreferencesDialog.bUSE_LABEL_IN_NAME);
            if( getLabel && ((serie.getLabel() != null) && (serie.getLabel().length() > 0)) && (srsElement.getUnitName().length() > 0))
                seriesNode = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("series.0.1.2"),
                    serie.getSDesc(), srsElement.getUnitName(), serie.getLabel() ) );
           else if ( srsElement.getUnitName().length() > 0)
               seriesNode = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("series.0.1"),
                   serie.getSDesc(), srsElement.getUnitName() ) );
            else
                seriesNode = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("series.0"),
                    serie.getSDesc() ) );
            
            seriesNode.setAllowsChildren( true );
            
            
            // scan data for boundary.
            int startROI = -1;
            int endROI = -1;  
                      
            double theTimes[] = srsElement.GetTimeData();
            DecimalFormat statisticsDecimalFormat = new DecimalFormat(serie.getValPatt() );
            // startROI is the first sample at or after lowerbound. endROI is the sample equal to
            // upperbound, or the one just before the first sample past it. For example, times 0,
            // 10, 20 and 30 with the range 5 to 25 give startROI 1 and endROI 2.
            for(int times = 0; times < theTimes.length; times++){
                
                if( (lowerbound <= theTimes[times]) && ( startROI == -1 ) )
                    { startROI = times; }
                if( upperbound == theTimes[times] )
                    { endROI = times; break;}
                else if( upperbound < theTimes[times] ){
                    endROI = times - 1;
                    break;
                }
                             
            }
            
            // With no sample in the range, startROI 0 and endROI -1 give an empty value array.
            // With no sample past the range, endROI is the last sample.
            if( startROI == -1 ){
                startROI = 0;
                endROI = -1;
            }
            else if (endROI < 0) endROI = theTimes.length - 1;
            
            // add the values to this subset.
            double theValues[] = new double[endROI - startROI + 1];
            System.arraycopy( srsElement.GetValueData(), startROI, theValues, 0, theValues.length );
            
            DefaultMutableTreeNode node = new DefaultMutableTreeNode( MessageFormat.format(
                    oplotBundle.getString("samples.0"), new Integer(theValues.length) ));
            seriesNode.add( node );

            //Now lets find out the proper stats to display.
            //Boolean, Accumulation, or Linear
            if(theValues.length > 0){
                System.out.println("Series: " + serie.getSDesc() + " Type: " + serie.getID() );
                // The rate is the difference of the first two values and is multiplied by the
                // number of samples, less one for each end of the range that touches the first or
                // last sample. For example, values 10, 12 and 14 away from both ends give 3 × 2 =
                // 6.
                if( srsElement.GetSpecialCase( 1 )) //Accumulation Data
                {
                    int length = theValues.length;                  
                    double rate;
                    if ( length > 1 )
                        rate = theValues[1] - theValues[0];
                    else
                        rate = 0;
                    
                    String unitString = srsElement.GetUnitOptions()[srsElement.getCurrentUnitIndex()];
                                        
                    if( startROI == 0 ) length = length - 1;
                    if( endROI == theTimes.length - 1 ) length = length - 1;
                    
                    node = new DefaultMutableTreeNode( MessageFormat.format( 
                            oplotBundle.getString("accumulation.0.1"), 
                            statisticsDecimalFormat.format( length*rate ), unitString ) );
                    seriesNode.add( node );
                }
                //Single State Data: series types 15 and 17 report the sum of their values
                else if(  (serie.getID() == 15)||(serie.getID() == 17))
                {
                double accumulation = 0;
                String unitString = srsElement.GetUnitOptions()[srsElement.getCurrentUnitIndex()];
                for(int trash = 0; trash < theValues.length; trash++)
                    accumulation += theValues[trash];
                node = new DefaultMutableTreeNode( MessageFormat.format( 
                        oplotBundle.getString("accumulation.0.1"), 
                        statisticsDecimalFormat.format( accumulation ), unitString) );
                seriesNode.add( node );
                }
                
                //Boolean Logic Data, series type 10
                else if( serie.getID() == 10 )
                {
                	//Create a time array;
                	double[] theSelectedTimeData = new double[endROI - startROI +1]; 
                	// The arrays are padded at both ends so that the range edges count. A leading
                	// point at lowerbound holds the opposite of the first value, and a trailing
                	// point at upperbound repeats the last value. For example, values {1, 0} at 10
                	// and 20 in the range 0 to 30 become values {0, 1, 0, 0} at times {0, 10, 20,
                	// 30}.
                	System.arraycopy( theTimes, startROI, theSelectedTimeData, 0, theSelectedTimeData.length );
                	
                	//Create a range for x.
                	double[] theExtValueData = new double[theValues.length+2];
                	//Create a range for t.
                	double[] theExtTimeData = new double[theSelectedTimeData.length+2];
                	               	
                    //Initialize the values
                	theExtValueData[0]=theValues[0]== 0 ? (double) 1 : (double) 0;//Make sure that the first v1 value cancels the first v2 value
                	theExtValueData[theExtValueData.length-1] = theValues[theValues.length-1]; //Make sure last value is appended to the last value
                	theExtTimeData[0] = lowerbound;
                	theExtTimeData[theExtTimeData.length-1] = upperbound;
                	System.arraycopy( theValues, 0, theExtValueData, 1, theSelectedTimeData.length );
                	System.arraycopy( theSelectedTimeData, 0, theExtTimeData, 1, theSelectedTimeData.length );
                	
                	// onOffPct[2] and [3] are shown as the on and off percentages and [4] and [5]
                	// as transition counts. The two total times come from the series itself, not
                	// from this range.
                	double[] onOffPct = OSwingUtilities.getOnOffStatistics( theExtValueData, theExtTimeData );
                	
                   	Locale loc;
                	loc = Locale.getDefault();
                	String langCode = loc.getLanguage().toUpperCase();
                    String prefixON = "";
                    String prefixOFF = "";

                	// When the default language code contains FR, a space is added after each
                	// state name.
                	if (langCode.contains("FR"))
                	{
                		prefixON = serie.getSeries().getStateNames()[1] + " ";
                		prefixOFF = serie.getSeries().getStateNames()[0] + " ";
                	}
                	else
                	{
                		prefixON = serie.getSeries().getStateNames()[1];
                		prefixOFF = serie.getSeries().getStateNames()[0];
                	}
                	
                    String toAdd = String.format("%s %s: %s", oplotBundle.getString("total.time"), 
                          prefixON, OSwingUtilities.secondsToHMS( serie.getTotalOnTime(), false ));
                    seriesNode.add( new DefaultMutableTreeNode(toAdd ) );
                    
                    toAdd = String.format("%s %s: %s", oplotBundle.getString("total.time"), prefixOFF, 
                        OSwingUtilities.secondsToHMS( serie.getTotalOffTime(), false ));
                    seriesNode.add( new DefaultMutableTreeNode( toAdd ) );
                    
                    //Display percentage
                    toAdd = String.format("%s %s: %.2f", oplotBundle.getString("percent.time"), 
                            prefixON, onOffPct[2] );
                    seriesNode.add( new DefaultMutableTreeNode( toAdd ) );
                    toAdd = String.format("%s %s: %.2f", oplotBundle.getString("percent.time"), 
                      prefixOFF, onOffPct[3] );
                    seriesNode.add( new DefaultMutableTreeNode(toAdd ) );
                    
                    toAdd = String.format("%s %s: %d", oplotBundle.getString("number.of.transitions.to"), prefixON, (long) onOffPct[4]);
                    seriesNode.add( new DefaultMutableTreeNode(toAdd ) );
                    toAdd = String.format("%s %s: %d", oplotBundle.getString("number.of.transitions.to"), prefixOFF, (long) onOffPct[5]);
                    seriesNode.add( new DefaultMutableTreeNode(toAdd ) );
                    
                }
                
                //Also check Voltage Levels and Binary State Data
                else if((serie.getID() != 10)&&(serie.getID() != 9)&&(serie.getID() != 47)&&(serie.getID() != 46 ))
                {
	                // if not boolean, then regular numeric series.
	               	double[] statistics = OSwingUtilities.getStatistics( theValues );
	               	// Type 45 series in time runtime units show max, min and average as times
	               	// through secondsToHMS, with true passed only for the average.
	               	if ((serie.getID() == 45)&&(serie.getRuntimeUnits() == OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_TIME)){
	               		node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("max.0"), 
	                            OSwingUtilities.secondsToHMS( statistics[1], false ) ) );
	               		seriesNode.add( node );
	                    node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("min.0"), 
	                            OSwingUtilities.secondsToHMS( statistics[0], false ) ) );
	                    seriesNode.add( node );
	                    node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("avg.0"), 
	                            OSwingUtilities.secondsToHMS( statistics[2], true ) ) );
	                    seriesNode.add( node );
	               	}else{
	               		node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("max.0"), 
		                            statisticsDecimalFormat.format(statistics[1]) ) );
		               		seriesNode.add( node );
		                    node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("min.0"), 
		                            statisticsDecimalFormat.format(statistics[0]) ) );
		                    seriesNode.add( node );
		                    node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("avg.0"), 
		                            statisticsDecimalFormat.format(statistics[2]) ) );
		                    seriesNode.add( node );
	               	}
	                   
	                // The standard deviation always uses the series' decimal pattern, even when
	                // the lines above are shown as times.
	                node = new DefaultMutableTreeNode( MessageFormat.format( oplotBundle.getString("std.dev.0"), 
	                       statisticsDecimalFormat.format(statistics[3]) ) );
	                seriesNode.add( node );
                }
            }
            //End Stats Display for the Specific element.
            statsRootNode.add( seriesNode );
        }        
        
        // once the nodes have been set up, we need to attach it to a jtree.
        Image seriesImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/Schenkons/Series.png") );
        Image eventImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/Schenkons/Event.png") );
        Image info1Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details info.png") );
        Image info2Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/logger info.png") );
        Image info3Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/deploy info.png") );
        Image info4Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/stats info.png") );
        Image info5Image = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details custom info.png") );
        Image channelImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/channel.png") );
        Image lockImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock-small.png") );
        
        // Passing the manager selects the renderer form that gives the first level-1 node, here
        // the axis node, the channel icon.
        OTree statsTree = new OTree(statsRootNode);
        statsTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        statsTree.setCellRenderer( new DetailsRenderer( this, 
                	new ImageIcon(eventImage), 
        			new ImageIcon(seriesImage), 
        			new ImageIcon(info2Image), 
        			new ImageIcon(info3Image), 
        			new ImageIcon(info4Image), 
        			new ImageIcon(info1Image), 
        			new ImageIcon(info5Image), 
        			new ImageIcon(channelImage), 
        			new ImageIcon(lockImage.getScaledInstance(13,13,Image.SCALE_SMOOTH))) );
		
        statsTree.putClientProperty("JTree.lineStyle", "Angled");
        statsTree.setRowHeight(-1);
        
        // create the buttonBox here.
    	JPanel    buttonBox = new JPanel(new GridBagLayout());
        JButton   showAllButton = new JButton( oplotBundle.getString("show.all") );
        JButton   hideAllButton = new JButton( oplotBundle.getString("hide.all") );
        JButton   statsPropertiesButton = new JButton();
        JButton   closeButton = new JButton();
        
        showAllButton.setVisible( true );
        showAllButton.setBackground( null );
        showAllButton.setMargin( new Insets(2,4,2,4) );
        
        hideAllButton.setVisible( true );
        hideAllButton.setBackground( null );
        hideAllButton.setMargin( new Insets(2,4,2,4) );
        
        //Make em' both the same size.
        if( showAllButton.getPreferredSize().width > hideAllButton.getPreferredSize().width)
           hideAllButton.setPreferredSize( showAllButton.getPreferredSize() );
        else
           showAllButton.setPreferredSize( hideAllButton.getPreferredSize() );
                  
        statsPropertiesButton.setVisible( true );
        statsPropertiesButton.setBackground( null );
        statsPropertiesButton.setMargin( new Insets(2,2,2,2) );
        statsPropertiesButton.setToolTipText( oplotBundle.getString("properties.tt"));
        
        closeButton.setVisible( true );
        closeButton.setBackground( null );
        closeButton.setMargin( new Insets(2,2,2,2) );
        closeButton.setToolTipText( oplotBundle.getString("close.tt"));
        
        // The icons are scaled to the button font's line height, so the icon buttons match the
        // text buttons' height.
        int iconSizer = statsPropertiesButton.getFontMetrics(statsPropertiesButton.getFont()).getHeight();
        Image statsPropertiesImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/format plot mini.png") ).getScaledInstance(iconSizer, iconSizer, Image.SCALE_SMOOTH);
        Image closeImage = m_Parent.getToolkit().getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/close.png") ).getScaledInstance(iconSizer, iconSizer, Image.SCALE_SMOOTH);
        statsPropertiesButton.setIcon( new ImageIcon(statsPropertiesImage) );
        closeButton.setIcon( new ImageIcon( closeImage) );
        
        // add listeners
        showAllButton.addActionListener( new ActionListener()
        {
            // Expands every row of the stats tree next to the button box.
            public void actionPerformed( ActionEvent event )
            {
                // The button sits in buttonBox, whose parent is the stats panel that also holds
                // the tree, so two getParent calls reach the tree's container.
                Container statsContainer = ((Component) event.getSource()).getParent().getParent();
                for ( Component child : statsContainer.getComponents() )
                {
                    if ( child instanceof JTree )
                    {
                        JTree tree = (JTree) child;
                        for ( int row = 0; row < tree.getRowCount(); row++ )
                            tree.expandRow( row );
                    }
                }
            }
        } );
        hideAllButton.addActionListener( new CollapseAllDetailsListener(this) );
        statsPropertiesButton.addActionListener( new StatsPropertiesListener( this, lgAxis ) );
        closeButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent event )
            {
                hideStatsPane( );
            }
        } );
        
        // pack buttonBox with some things...
        buttonBox.setBackground( Color.WHITE );
        buttonBox.setVisible( true );
        buttonBox.add( showAllButton, createConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(3,3,0,3),0,0) );
        buttonBox.add( hideAllButton, createConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(3,0,0,0),0,0) );
        buttonBox.add( statsPropertiesButton, createConstraints(2,0,1,1,1,0,GridBagConstraints.EAST,
                GridBagConstraints.NONE,new Insets(3,3,0,3),0,0) );
        buttonBox.add( closeButton, createConstraints(3,0,1,1,0,0,GridBagConstraints.EAST,
                GridBagConstraints.NONE,new Insets(3,0,0,0),0,0) );
           
        JSplitPane  plotSplitPane       = getSplitPane(getFocusedIndex());
        JSplitPane  splitGLPSplitPane   = (JSplitPane)plotSplitPane.getBottomComponent(); 
        
        // The width follows the focused plot's body split divider, less 3 pixels; the height is
        // the show-all button's height plus 6.
        buttonBox.setPreferredSize(new Dimension(splitGLPSplitPane.getDividerLocation()-3, showAllButton.getPreferredSize().height + 6 ) );
        
        // put both of these in a container;
        JPanel statsPane = new JPanel( new GridBagLayout() );
        statsPane.setBackground( Color.WHITE );
        statsPane.setVisible( true );
        statsPane.add( buttonBox, createConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                GridBagConstraints.NONE,new Insets(0,0,0,0),0,0) );
        // A gridwidth and gridheight of 0 are REMAINDER, so the tree takes the rest of its row and
        // column, and the weights of 1 give it all extra space.
        statsPane.add( statsTree, createConstraints(0,1,0,0,1,1,GridBagConstraints.WEST,
                GridBagConstraints.BOTH,new Insets(0,3,0,0),0,0) );

        return statsPane;
    }


	public void computePieChartEnabled()
	{
		// Without a series array for the focused plot, the pie chart button is disabled with the
		// unavailable tip. pieChartEnabled itself is left unchanged on this path.
		HOBOSeriesX[] topMostHoboSeriesArray;
		topMostHoboSeriesArray = getTopMostHoboSeriesArray();

		if(topMostHoboSeriesArray != null)
		{
			computePieChartEnabled(topMostHoboSeriesArray);
		}
		else
		{
			m_Parent.cursorButton.setEnabled(false);
			m_Parent.cursorButton.setToolTipText(MilebexFrame.uimessageBundle.getString("pie.charts.unavailable.tip"));
		}
	}

	public void computePieChartEnabled(HOBOSeriesX[] hobo)
	{
		// Enables pie charts only when some series has channel type id 10, isLiteVersion() is
		// false and the pie chart system property equals exactly "true". In every other case the
		// flag and the parent's cursorButton are turned off. The loop stops at the first type 10
		// series.
		int channelTypeId;
        boolean hasWoodAtmos = false;
        HOBOSeriesX[] seriesArray = hobo;
		int len = hobo.length;

		for(int i1 = 0; i1 < len; ++i1)
		{
			channelTypeId = seriesArray[i1].getSeries().getChannelTypeIdentifier();
			if(channelTypeId == 10)
			{
				hasWoodAtmos = true;
                break;
			}
		}

		boolean isHoboEnabled = "true".equals(System.getProperty("hoboware.enable.piecharts"));

		//if the series is Wood_Atmos only enable the Pie Chart
		if(hasWoodAtmos &&
				!HOBOware.isLiteVersion() &&
				isHoboEnabled)
		{
			pieChartEnabled = true;
			m_Parent.cursorButton.setEnabled(true);
			m_Parent.cursorButton.setToolTipText(MilebexFrame.uimessageBundle.getString("pie.chart.button.tip"));


		}
		else //if anything other than a Wood_Atmos is selected then disable pie chart
		{
			pieChartEnabled = false;
			m_Parent.cursorButton.setEnabled(false);
			m_Parent.cursorButton.setToolTipText(MilebexFrame.uimessageBundle.getString("pie.charts.unavailable.tip"));

		}
	}


	/**
	 * Takes an ArrayList of all of the LGSeries instances in the current
	 * plot and their contents to a more readable JPanel representation.
	 * Contains the actions related to the expand and collapse
	 * all buttons.
	 *
	 * @param seriesList
	 * @return JPanel
	 */
	public JPanel createDetailsPanel(ArrayList seriesList)
	{
		// Builds one node per series. A special case 2 series (isSchenken) gets an event node with
		// devices, deployment and statistics. Other series get a series node whose children depend
		// on the channel display mode, followed by statistics and processing info. The panel adds
		// the two buttons on the first row and the tree below them, in the add order TREE_INDEX
		// depends on.
		DefaultMutableTreeNode root;
		root = new DefaultMutableTreeNode(oplotBundle.getString("details"));
		root.setAllowsChildren(true);

		logger.debug("Adding each series to details tree");

		for(LGSeries series : (ArrayList<LGSeries>)seriesList)
		{
			HOBOSeriesX hobo = series.m_HOBOseries;
			boolean isSchenken = series.GetSpecialCase(2);
			logger.debug("Adding series: " + hobo.getSDesc());

			SeriesNodeBuilder nodeBuilder = new SeriesNodeBuilder(this, hobo.getTimeZoneID());

			DefaultMutableTreeNode seriesNode;
			if(isSchenken)
			{
				seriesNode = nodeBuilder.createEventNode(series);
				nodeBuilder.addDevices(series, seriesNode);
				nodeBuilder.addDeploymentInfo(series, seriesNode);
				nodeBuilder.addStatistics(series, seriesNode);
			}
			else
			{
				seriesNode = nodeBuilder.createSeriesNode(series);
				// different mode shows a different version...
				if(hobo.getChannelDisplayMode() == ChannelDisplayModes.NETWORK)
				{
					nodeBuilder.addSensorSummary(series, seriesNode);
					nodeBuilder.addDeviceInfo(series, seriesNode);
				}
				else
				{
					nodeBuilder.addSensorInfo(series, seriesNode);
					nodeBuilder.addDevices(series, seriesNode);
					nodeBuilder.addDeploymentInfo(series, seriesNode);
				}

				nodeBuilder.addStatistics(series, seriesNode);
				nodeBuilder.addProcessingInfo(series, seriesNode);
			}

			seriesNode.setAllowsChildren(true);
            root.add(seriesNode);
		}

		//create the images
		URL seriesImageUrl = ClassLoader.getSystemResource("Milebex/Images/Schenkons/Series.png");
		URL eventImageUrl = ClassLoader.getSystemResource("Milebex/Images/Schenkons/Event.png");

		URL sensorImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details info.png");
		URL deviceImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/logger info.png");
		URL deploymentImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/deploy info.png");
		URL statImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/stats info.png");
		URL processImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details custom info.png");
		URL channelImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/channel.png");
		URL lockImageUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock-small.png");

		ImageIcon seriesImage = new ImageIcon(m_Parent.getToolkit().getImage(seriesImageUrl));
		ImageIcon eventImage = new ImageIcon(m_Parent.getToolkit().getImage(eventImageUrl));
		ImageIcon sensorImage = new ImageIcon(m_Parent.getToolkit().getImage(sensorImageUrl));
		ImageIcon sdImage = new ImageIcon(m_Parent.getToolkit().getImage(deviceImageUrl));
		ImageIcon deploymentImage = new ImageIcon(m_Parent.getToolkit().getImage(deploymentImageUrl));
		ImageIcon statImage = new ImageIcon(m_Parent.getToolkit().getImage(statImageUrl));
		ImageIcon processImage = new ImageIcon(m_Parent.getToolkit().getImage(processImageUrl));
		ImageIcon channelImage = new ImageIcon(m_Parent.getToolkit().getImage(channelImageUrl));
        ImageIcon lockImage = new ImageIcon(m_Parent.getToolkit().getImage(lockImageUrl).getScaledInstance(13, 13, Image.SCALE_SMOOTH));

		logger.debug("Creating JPanel for plot details");
		JPanel detailsPortalPanel = new JPanel();
		JButton detailsShowAllButton = new javax.swing.JButton( oplotBundle.getString("show.all"));
		JButton detailsHideAllButton = new javax.swing.JButton( oplotBundle.getString("hide.all"));

		detailsShowAllButton.setVisible(true);
		detailsShowAllButton.setBackground(null);
		detailsShowAllButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
		detailsHideAllButton.setVisible(true);
		detailsHideAllButton.setBackground(null);
		detailsHideAllButton.setMargin(new java.awt.Insets(2, 4, 2, 4));

		if(detailsShowAllButton.getPreferredSize().width > detailsHideAllButton.getPreferredSize().width)
		{
			detailsHideAllButton.setPreferredSize(detailsShowAllButton.getPreferredSize());
		}
		else
		{
			detailsShowAllButton.setPreferredSize(detailsHideAllButton.getPreferredSize());
		}

		detailsShowAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonExpandAllDetailsActionPerformed(evt);
			}
		});


		detailsHideAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonCollapseAllDetailsActionPerformed(evt);
			}
		});

		detailsPortalPanel.setVisible(true);
		detailsPortalPanel.setBackground(java.awt.Color.WHITE);
		detailsPortalPanel.setLayout(new java.awt.GridBagLayout());


		//create the tree object
		final OTree tree = new OTree(root);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new DetailsRenderer(eventImage, seriesImage, sdImage, deploymentImage, statImage, sensorImage, processImage, channelImage, lockImage));
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setRowHeight(-1);

        // Selecting a first-level node selects that series in the plot through onDetailsSelection.
        TreeSelectionListener treeSelLstnr = new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent tse) {
            	onDetailsSelection((JTree)tse.getSource(), tse.getPath());
            }
        };
        tree.addTreeSelectionListener(treeSelLstnr);

		java.awt.GridBagConstraints gridBagConstraints;

		gridBagConstraints = createConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets(3, 3, 0, 3), 0, 0);
		detailsPortalPanel.add(detailsShowAllButton, gridBagConstraints);

		gridBagConstraints = createConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,0,0, 0), 0, 0);
		detailsPortalPanel.add(detailsHideAllButton, gridBagConstraints);

		gridBagConstraints = createConstraints(0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,3,0, 0), 0, 0);
		detailsPortalPanel.add(tree, gridBagConstraints);

		return detailsPortalPanel;
	}

	protected void onDetailsSelection(final JTree tree, final TreePath tp)
	{
		// Acts only for direct children of the root. The child's position is looked up in the top
		// plot's column ids, which is the order regenerateDetailsNodes builds the tree in, to get
		// a group index; with column ids {3, 0, 2}, position 1 picks group 0. The matching series
		// is selected in the points table and the plot. With modifier 4 held, GlobalSelect gets
		// that series; otherwise it gets null.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();

		if((parent != null) && (node.getParent().equals(root)))
		{
			int index = root.getIndex(node);
			PlotControl pc = getTopMostPlot();
			LGView view = pc.plotViewState.view;
			int[] groupIds = pc.getColumnIds();

			ListIterator lit = view.GetSeriesGroup().getAllSeries().listIterator();
			while(lit.hasNext())
			{
				LGSeries series = (LGSeries)lit.next();

				if(series.GetGroupIndex() == groupIds[index])
				{
					pc.plotViewState.doSelectionInPoints(series);
					if(pc.plotViewState.Modifier(4))
					{
						view.GlobalSelect(series, false);
					}
					else
					{
						view.GlobalSelect(null, false);
					}


					series.SetSelectedFlag(true);
					//repaint for the selected series.
					pc.REFRESH();
					return;
				}
			}
		}
	}

	/**
	 *
	 * This loops over the PlotDetails JTree instance and forces the tree instance to
	 * show all expandable nodes.
	 *
	 * @param evt java.awt.event.ActionEvent
	 */
	protected void jButtonExpandAllDetailsActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Finds the tree among the button's siblings and walks it in preorder. It expands each
		// node whose leaf count equals its child count, which includes every node whose children
		// are all leaves. expandPath also makes a node viewable, so its ancestors open too. A
		// failed cast ends the method quietly.
		try
		{
			JPanel parent = (JPanel)((JComponent)evt.getSource()).getParent();
			JTree tree = null;

			for(int i = 0; i < parent.getComponents().length; i++)
			{
				if(parent.getComponent(i) instanceof javax.swing.JTree)
				{
					tree = (JTree)parent.getComponent(i);
					break;
				}
			}

			TreeModel treeModel = tree.getModel();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
			Enumeration tree_enum = rootNode.preorderEnumeration();
			while(tree_enum.hasMoreElements())
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)tree_enum.nextElement();
				if(treeNode.getLeafCount() == treeNode.getChildCount())
				{
					tree.expandPath(new TreePath(treeNode.getPath()));
				}
			}
		}
		catch(java.lang.ClassCastException ccex)
		{
			//catch casting exception into the tree
			return;
		}
	}

	/**
	 * loops over the PlotDetails JTree instance and collapses all collapsable nodes
	 *
	 * @param evt java.awt.event.ActionEvent
	 */
	protected void jButtonCollapseAllDetailsActionPerformed(java.awt.event.ActionEvent evt)
	{
		// collapsePath also makes a node viewable, which would reopen a parent collapsed earlier.
		// Postorder visits children first, so each parent is collapsed after its children. Every
		// non-leaf node except the root is collapsed, so the root stays open to show the series
		// nodes.
		try
		{
			JPanel parent = (JPanel)((JComponent)evt.getSource()).getParent();
			JTree tree = null;

			for(int i = 0; i < parent.getComponents().length; i++)
			{
				if(parent.getComponent(i) instanceof javax.swing.JTree)
				{
					tree = (JTree)parent.getComponent(i);
					break;
				}
			}

			TreeModel treeModel = tree.getModel();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
			Enumeration tree_enum = rootNode.postorderEnumeration();
			while(tree_enum.hasMoreElements())
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)tree_enum.nextElement();
				if(!(treeNode.isLeaf()) && !(treeNode.equals(rootNode)))
				{
					tree.collapsePath(new TreePath(treeNode.getPath()));
				}
			}
		}
		catch(java.lang.ClassCastException ccex)
		{
			//catch casting exception into the tree
			return;
		}
	}

	protected void resizePanel(boolean shrink)
	{
		// New grid constraints are applied by removing the scroll pane from the parent's content
		// pane and adding it again. Shrinking uses no vertical padding and runs once until the
		// panel grows again. Growing always re-adds it with PLOT_HEIGHT as vertical padding.
		if(shrink)
		{
			m_OSystem.writeLoggingMessage("Trying to resize plot container smaller");

			if(!m_containerIsSmall)
			{
				m_OSystem.writeLoggingMessage("Container is BIG, shrinking container size to: 0");
				m_Parent.getContentPane().remove(scrollPane);
				GridBagConstraints scrollPaneGridBagConstraints =
						createConstraints(0, 2, 25, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(10, 0, 10, 0), 0, 0);

				//re-add the component with new constraints
				m_Parent.getContentPane().add(scrollPane, scrollPaneGridBagConstraints);
				m_containerIsSmall = true;
			}
		}
		else
		{
			m_OSystem.writeLoggingMessage("Container is SMALL, increasing container size to:" + PLOT_HEIGHT);
			m_Parent.getContentPane().remove(scrollPane);
			GridBagConstraints scrollPaneGridBagConstraints =
					createConstraints(0, 2, 25, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(10, 0, 10, 0), 0, PLOT_HEIGHT);
			m_Parent.getContentPane().add(scrollPane, scrollPaneGridBagConstraints);

			m_containerIsSmall = false;
		}
	}



  public static OChannel filterChannel(OChannel inputChannel, int filterInterval, int filterFactor, short filterInteger, String newSeriesName) {
    // Builds a new channel that summarizes the input over fixed time buckets. filterInterval 0 to
    // 3 picks days, hours, minutes or seconds and filterInteger how many, so 2 and 15 give
    // 900-second buckets. filterFactor picks the summary: 0 max, 1 min, 2 average, 3 and 4 percent
    // of time on and off, 5 and 6 seconds on and off, 7 to 9 transition counts, 10 a sum, 11 a
    // sample count. An input with no samples returns null.
    OChannel resultantChannel = null;
    double intv = 0.0D;
    Calendar firstFilterCalendar = null;
    String setName = inputChannel.getDataSetId();
    IData filterTimeObj;
    IData filterDataObj;
    IDataFactory factory = IDataAbstractFactory.getFactory();
    factory.setId(setName);

    switch (filterInterval) {
    case 0:
      intv = (double) (24 * 60 * 60) * (double) filterInteger;
      break;
    case 1:
      intv = (double) (60 * 60) * (double) filterInteger;
      break;
    case 2:
      intv = (double) 60 * (double) filterInteger;
      break;
    case 3:
      intv = (double) 1 * (double) filterInteger;
      break;
    default:
      break;
    }
    double milInterval = intv * 1000;
    if (inputChannel.getDataSampleCount() != 0) {
      double firstSample;

      double[] xTempValues = null;
      OChannel tempChannel = inputChannel;
      // Times are kept relative to the first sample, in milliseconds. A channel with one logging
      // interval, no event burst logging and at most one start time gets evenly spaced times built
      // from that interval; an interval of 60 gives 0, 60000, 120000. Every other channel uses its
      // stored time array.
      if (tempChannel.getIntervalCount() <= 0) {
        xTempValues = tempChannel.getTimeArray();
      }
      else if (tempChannel.hasSingleLoggerInterval() &&
               !tempChannel.isEventBurstLoggingEnabled() &&
               (tempChannel.getStartTimes() == null ||
                tempChannel.getStartTimes().size() <= 1)) {
        xTempValues = new double[tempChannel.getDataSampleCount()];
        for (int samples = 0; samples < tempChannel.getDataSampleCount(); samples++) {
          xTempValues[samples] =
              (double) samples * 1000.0 * tempChannel.getLoggingInterval();
        }
      }
      else {
        xTempValues = tempChannel.getTimeArray();
      }
      double[] xValues = xTempValues;
      double[] yValues = inputChannel.getSensorData().getDataArray();
      Calendar firstTime = inputChannel.getFirstSampleTime();
      TimeZone timeZone = firstTime.getTimeZone();
      firstSample = firstTime.getTimeInMillis();
      double dbTime = firstSample + xValues[0];
      double dbFirstRawSample = ULGMarker.DateTimePartSec(dbTime)[0];
      Calendar firstRawCalendar = Calendar.getInstance();
      firstRawCalendar.setTimeZone(timeZone);
      firstRawCalendar.setTimeInMillis( (long) dbFirstRawSample * 1000);
      firstFilterCalendar = (Calendar) firstRawCalendar.clone();
      // The first bucket starts at the first sample rounded down in the bucket's unit, with
      // smaller fields set to 0. For days, the day of month becomes 1 plus a multiple of the
      // count: day 17 with 5-day buckets gives day 16. For hours, the hour drops to a multiple:
      // hour 14 with 4-hour buckets gives 12. Minutes and seconds work the same way.
      if (intv >= (double) (24 * 60 * 60)) {
        firstFilterCalendar.set(firstRawCalendar.get(Calendar.YEAR),
                                firstRawCalendar.get(Calendar.MONTH),
                                1 + ( (firstRawCalendar.get(Calendar.DAY_OF_MONTH) - 1) /
                                     filterInteger) * filterInteger, 0, 0, 0);
      }
      else if (intv >= (double) (60 * 60)) {
        firstFilterCalendar.set(firstRawCalendar.get(Calendar.YEAR),
                                firstRawCalendar.get(Calendar.MONTH),
                                firstRawCalendar.get(Calendar.DAY_OF_MONTH),
                                firstRawCalendar.get(Calendar.HOUR_OF_DAY) -
                                firstRawCalendar.get(Calendar.HOUR_OF_DAY) %
                                filterInteger, 0, 0);
      }
      else if (intv >= (double) 60) {
        firstFilterCalendar.set(firstRawCalendar.get(Calendar.YEAR),
                                firstRawCalendar.get(Calendar.MONTH),
                                firstRawCalendar.get(Calendar.DAY_OF_MONTH),
                                firstRawCalendar.get(Calendar.HOUR_OF_DAY),
                                firstRawCalendar.get(Calendar.MINUTE) -
                                firstRawCalendar.get(Calendar.MINUTE) %
                                filterInteger, 0);
      }
      else {
        firstFilterCalendar.set(firstRawCalendar.get(Calendar.YEAR),
                                firstRawCalendar.get(Calendar.MONTH),
                                firstRawCalendar.get(Calendar.DAY_OF_MONTH),
                                firstRawCalendar.get(Calendar.HOUR_OF_DAY),
                                firstRawCalendar.get(Calendar.MINUTE),
                                firstRawCalendar.get(Calendar.SECOND) -
                                firstRawCalendar.get(Calendar.SECOND) %
                                filterInteger);
      }

      double xSampleTime = firstFilterCalendar.getTimeInMillis();
      int samples = 0;
      int count = samples;
      // This first pass only counts buckets so the output storage can be sized. Each outer step
      // skips the samples before the current bucket's end, and empty buckets between samples count
      // too. For example, samples at 0, 5 and 130 seconds with 60-second buckets give 3 buckets.
      while (samples < inputChannel.getDataSampleCount()) {
        while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
          samples++;
        }
        xSampleTime += milInterval;
        count++;
      }
      int numIntervals = count;

      filterTimeObj = factory.getInstance(numIntervals);
      filterDataObj = factory.getInstance(numIntervals);
      int m = 0; //index for writing filter data arrays
      samples = 0; //index for reading original arrays
      xSampleTime = firstFilterCalendar.getTimeInMillis();
      filterTimeObj.begin();
      filterDataObj.begin();
      count = 0;
      // m counts the entries written. In cases 0 to 2 an empty bucket writes nothing, so m can end
      // below numIntervals; only the first m entries are kept at the end.
      switch (filterFactor) {
      case 0:
        while (samples < inputChannel.getDataSampleCount()) {
          double max = yValues[samples];
          count = 0;
          while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
            if (max < yValues[samples]) {
              max = yValues[samples]; //if there is a tie, choose the earliest
            }
            samples++;
            count++;
          }
          if (count != 0) {
            filterDataObj.set(m, max);
            filterTimeObj.set(m, xSampleTime);
            m++;
          }
          xSampleTime += milInterval;
        }
        break;
      case 1:
        while (samples < inputChannel.getDataSampleCount()) {
          double min = yValues[samples];
          count = 0;
          while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
            if (min > yValues[samples]) {
              min = yValues[samples]; //if there is a tie, choose the earliest
            }
            samples++;
            count++;
          }
          if (count != 0) {
            filterDataObj.set(m, min);
            filterTimeObj.set(m, xSampleTime);
            m++;
          }
          xSampleTime += milInterval;
        }
        break;
      case 2:
        while (samples < inputChannel.getDataSampleCount()) {
          // The average divides the bucket's sum by its sample count; values 2, 4 and 9 give 5.
          double sampleAverage = 0.0D;
          int sampCount = 0;
          count = 0;
          while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
            sampleAverage = sampleAverage + yValues[samples];
            sampCount++;
            samples++;
            count++;
          }
          if (count != 0) {
            if (sampCount != 0) {
              filterDataObj.set(m, sampleAverage / sampCount);
            }
            else {
              filterDataObj.set(m, 0.0D);
            }
            filterTimeObj.set(m, xSampleTime);
            m++;
          }
          xSampleTime += milInterval;
        }
        break;
      case 3:
      case 4:
      case 5:
      case 6:
        // Each step adds the span from the previous sample to this one, clipped to the current
        // bucket, to the on total when the previous value is non-zero and to the off total
        // otherwise. A sample at or past the bucket end, or the last sample, writes the bucket and
        // resets the totals. A sample advances only once it lies inside the current bucket, so it
        // is counted again in the next bucket. For example, with factor 5, 60-second buckets and a
        // non-zero value from 0 to 90 s, the results are 60 and then 30.
        double totalTimeOn = 0.0D;
        double totalTimeOff = 0.0D;
        while (samples < inputChannel.getDataSampleCount()) {
          if (samples > 0) {
            if (yValues[samples - 1] != 0) {
              double timeMin = Math.min(xValues[samples] + firstSample,
                                        xSampleTime + milInterval);
              double timeMax = Math.max(xValues[samples - 1] + firstSample,
                                        xSampleTime);
              totalTimeOn = totalTimeOn + (timeMin - timeMax);
            }
            if (yValues[samples - 1] == 0) {
              double timeMin = Math.min(xValues[samples] + firstSample,
                                        xSampleTime + milInterval);
              double timeMax = Math.max(xValues[samples - 1] + firstSample,
                                        xSampleTime);
              totalTimeOff = totalTimeOff + (timeMin - timeMax);
            }
          }
          // end of the current interval, taken before the interval is advanced
          double intervalEnd = xSampleTime + milInterval;
          if ( (samples == inputChannel.getDataSampleCount() - 1) ||
              ( (xValues[samples] + firstSample) >= (xSampleTime + milInterval))) {
            switch (filterFactor) {
            case 3:
              if ( (totalTimeOn + totalTimeOff) != 0) {
                filterDataObj.set(m,
                                  totalTimeOn / (totalTimeOn + totalTimeOff) *
                                  100.0D);
              }
              else {
                filterDataObj.set(m, 0.0D);
              }
              break;
            case 4:
              if ( (totalTimeOn + totalTimeOff) != 0) {
                filterDataObj.set(m,
                                  totalTimeOff / (totalTimeOn + totalTimeOff) *
                                  100.0D);
              }
              else {
                filterDataObj.set(m, 0.0D);
              }
              break;
            case 5:
              // Dividing by 1000 turns the millisecond totals into seconds.
              filterDataObj.set(m, totalTimeOn / 1000);
              break;
            case 6:
              filterDataObj.set(m, totalTimeOff / 1000);
              break;
            default:break;
            }
            filterTimeObj.set(m, xSampleTime);
            xSampleTime += milInterval;
            m++;
            totalTimeOn = 0.0D;
            totalTimeOff = 0.0D;
          }
          if ( (xValues[samples] + firstSample) < intervalEnd) {
            samples++;
          }
        }
        break;
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        // Here every bucket writes a value, with 0 for an empty one, so m equals the bucket count.
        // Factor 7 counts value changes, 8 counts changes from non-zero to zero, 9 counts changes
        // from zero to non-zero, and 11 counts samples. Factor 10 sums values, or, for type 9
        // channels, sums each sample's difference from the one before. The channel's first sample
        // has no predecessor, so it is never counted as a transition.
        double filterValue = 0.0D;
        while (samples < inputChannel.getDataSampleCount()) {
          filterValue = 0.0D;
          while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
            switch (filterFactor) {
            case 7:
              if (samples != 0) {
                if (yValues[samples - 1] != yValues[samples]) {
                  filterValue++;
                } //transitions
              }
              break;
            case 8:
              if (samples != 0) {
                if (yValues[samples - 1] != 0 && yValues[samples] == 0) {
                  filterValue++;
                } //going to a zero value
              }
              break;
            case 9:
              if (samples != 0) {
                if (yValues[samples - 1] == 0 && yValues[samples] != 0) {
                  filterValue++;
                } //going from zero to a non-zero value
              }
              break;
            case 10:
              if (inputChannel.getChannelTypeIdentifier() == 9 &&
                  samples != 0) {
                filterValue = filterValue + (yValues[samples] - yValues[samples - 1]);
              }
              else {
                filterValue = filterValue + yValues[samples];
              }
              break;

            case 11:
              filterValue++;
              break;
            default:break;
            }
            samples++;
          }
          filterDataObj.set(m, filterValue);
          filterTimeObj.set(m, xSampleTime);
          xSampleTime = xSampleTime + milInterval;
          m++;
        }
        break;
      default:break;
      }
      // Every written value goes through ULGHelp.roundTo with a step of 0.0000001.
      for (int realCount = 0; realCount < m; realCount++) {
        filterDataObj.set(realCount,
                          ULGHelp.roundTo(filterDataObj.get(realCount),
                                          0.0000001));
      }
      filterTimeObj.complete();
      filterDataObj.complete();
      resultantChannel = new OChannel(inputChannel.getDataSetId());
      resultantChannel.setChannelTypeIdentifier(inputChannel.
          getChannelTypeIdentifier());
      // A type 10 source gives a type 46 result that keeps the high and low descriptions, and a
      // type 9 source gives a type 47 result. Every other type is kept.
      if (inputChannel.getChannelTypeIdentifier() == 10) {
        resultantChannel.setChannelTypeIdentifier(46);
        resultantChannel.setChannelHighDescription(inputChannel.
            getChannelHighDescription());
        resultantChannel.setChannelLowDescription(inputChannel.
            getChannelLowDescription());
      }
      else if (resultantChannel.getChannelTypeIdentifier() == 9) {
        resultantChannel.setChannelTypeIdentifier(47);
      }
      double[] xTime = filterTimeObj.getDataArray();
      double[] yData = filterDataObj.getDataArray();
      // The storage was sized for numIntervals, so it is cut to the m entries actually written
      // before it becomes the channel's data.
      double[] xNewTime = new double[m];
      double[] yNewData = new double[m];

      System.arraycopy(xTime, 0, xNewTime, 0, m);
      System.arraycopy(yData, 0, yNewData, 0, m);
      filterTimeObj.setDataArray(xNewTime);
      filterDataObj.setDataArray(yNewData);

      //assign resulting array as the new channel's array
      resultantChannel.setRangeSelection(inputChannel.getRangeSelection());
      resultantChannel.setIsFilter(true);
      resultantChannel.setLongDescription(newSeriesName);
      resultantChannel.setShortDescription(newSeriesName);
      resultantChannel.addSensorData(filterDataObj, m);
      resultantChannel.setTimeArray(filterTimeObj.getDataArray());
      resultantChannel.setReal(false);
      resultantChannel.setEnabled(true);
      resultantChannel.setSelected(true);
      Calendar newDataTime = Calendar.getInstance();
      newDataTime.setTimeZone(timeZone);
      // The result's first sample time is the start of the first bucket, not the first raw sample.
      newDataTime.setTimeInMillis( (long) filterTimeObj.getDataArray()[0]);
      resultantChannel.setFirstSampleTime(newDataTime);
      resultantChannel.setDataSampleCount(filterTimeObj.length());
      resultantChannel.setOLogger(inputChannel.getOLogger());
      resultantChannel.setLoggerParameters(inputChannel.getLoggerParameters());
      resultantChannel.setPhysicalChannelNumber(inputChannel.
                                                getPhysicalChannelNumber());
      resultantChannel.setObjectId(null);
      ArrayList alIntervals = new ArrayList(1);
      // The interval item records the bucket length in seconds, the same intv the buckets were
      // built from.
      OIntervalItem fracturedInterval = new OIntervalItem(intv, -1);
      alIntervals.add(fracturedInterval);
      resultantChannel.setIntervals(alIntervals);
      OMeasurement objMeasurement = null;

      // Units follow the filter type. Factors 3 and 4 give percent; case 3 falls through to 4.
      // Factors 5 and 6 give the time description, and 7, 8, 9 and 11 give a whole-number count.
      // Factors 0 to 2 and 10 clone the source's measurement under the new name and, for a type 9
      // source, take its event units.
      switch (filterFactor) {
      case 3:

      case 4:
        String percentageDesc = "%";
        objMeasurement = new OMeasurement(newSeriesName, newSeriesName,
                                          percentageDesc);
        objMeasurement.setUnit(percentageDesc);
        resultantChannel.setObjMeasurement(objMeasurement);
        resultantChannel.setEventUnits(percentageDesc);
        break;
      case 5:

      case 6:
        String secondsDesc = oplotBundle.getString("time.description");
        objMeasurement = new OMeasurement(newSeriesName, newSeriesName,
                                          secondsDesc);
        objMeasurement.setUnit(secondsDesc);
        resultantChannel.setObjMeasurement(objMeasurement);
        resultantChannel.setEventUnits(secondsDesc);
        break;
      case 7:
      case 8:
      case 9:
      case 11:
        String countDesc = "#";
        objMeasurement = new OMeasurement(newSeriesName, newSeriesName,
                                          countDesc);
        objMeasurement.setUnit(countDesc);
        objMeasurement.setDisplayFormat("#,##0;-#,##0");
        objMeasurement.setNumDecPlaces( (double) 0);
        resultantChannel.setObjMeasurement(objMeasurement);
        resultantChannel.setEventUnits(countDesc);
        break;
      default:
        resultantChannel.setObjMeasurement( (OMeasurement) inputChannel.
                                           getObjMeasurement().clone());
        resultantChannel.getObjMeasurement().setWorkingRangeIndex(inputChannel.
            getMeasurementObj().getWorkingRangeIndex());
        resultantChannel.getObjMeasurement().setLongProp(newSeriesName);
        resultantChannel.getObjMeasurement().setProp(newSeriesName);
      if (inputChannel.getChannelTypeIdentifier() == 9) {
        resultantChannel.setEventUnits(inputChannel.getEventUnits());
        resultantChannel.getObjMeasurement().setUnit(inputChannel.getEventUnits());
      }
      break;
      }
      // Min, max, average and standard deviation are stored only when the source is not type 9 or
      // type 10.
      if (inputChannel.getChannelTypeIdentifier() != 10 &&
          inputChannel.getChannelTypeIdentifier() != 9) {
        double[] subData = OSwingUtilities.getStatistics(filterDataObj.
            getDataArray());

        //Update the channel's min, max, ave and sd values
        resultantChannel.setChannelMin(subData[0]);
        resultantChannel.setChannelMax(subData[1]);
        resultantChannel.setAverage(subData[2]);
        resultantChannel.setStdDev(subData[3]);
      }
    }

    return resultantChannel;
  }

  private void addFilterChannels(ODataSet dataSet) {
    // Adds the prefiltered channels a logger was launched with. For each filter parameter set it
    // looks for a matching source channel, computes the filter with filterChannel, attaches the
    // settings as custom info and marks the source as a derived parent. Derived and statistics
    // channels are removed from the candidates first. New channels join the data set only after
    // all filters are processed, so they are never used as sources.
    if (dataSet == null) {
      System.out.println("DataSet is null");
      return;
    }
    if (dataSet.getLogger() != null &&
        dataSet.getLogger().getLaunchParameters() != null &&
        dataSet.getLogger().getLaunchParameters().
        getFilter_Params() != null) {
      ArrayList filterVector = dataSet.getLogger().getLaunchParameters().
          getFilter_Params();
      ArrayList fileFilters = new ArrayList();
      ArrayList allInputChannels = LaunchDialog2.
          removeDerivedChannels(dataSet.getChannels()); //we don't want to add derived channel to another derived channel
      allInputChannels = LaunchPanelSensors.
          removeLoggedStatisticsChannels(allInputChannels); //we don't want to add statistics to a statistics channel

      OLFilterParamsX curFilterParams;
      //create filter channels
      for (Iterator iterator = filterVector.iterator(); iterator.hasNext(); ) {
        curFilterParams = (OLFilterParamsX) iterator.next();
        int curSerialNumber = curFilterParams.getSerialNumber();
        int curSubSerialNumber = curFilterParams.getSubSerialNumber();
        ObjectId curObjectId = curFilterParams.getObjectId();
        String curPropertyName = curFilterParams.getPropertyName();
        OChannel newFilterChannel = null;
        OChannel inputChannel = null;
        //go through input channels to find a real channel that matches the values in each filter vector element
        for (int j = 0; j < allInputChannels.size(); j++) {
          inputChannel = (OChannel) allInputChannels.get(j);
          // Channels without a serial number are skipped.
          if (inputChannel.getSerialNumber() != null) {
            int inputChannelSN = Integer.parseInt(inputChannel.getSerialNumber());
            int inputChannelSubSN;
            // When isHWS is true, the sub-serial number is the channel's sub-sensor number;
            // otherwise it is the physical channel number.
            if (dataSet.getLogger().isHWS()) {
              inputChannelSubSN = inputChannel.getSubSensorNumber();
            }
            else {
              inputChannelSubSN = inputChannel.getPhysicalChannelNumber();
            }
            String inputChannelName =
                inputChannel.getMeasurementObj().getLongProp();
            if (inputChannel.getChannelTypeIdentifier() == 45) {
              inputChannelName = inputChannelName + " " +
                  inputChannel.getChannelHighDescription();
            }

            //are objectIds defined and matching, or matching serial numbers and subSensorNumbers?
            if ( (inputChannel.getObjectId() != null &&
                  !inputChannel.getObjectId().get().isEmpty() &&
                  curObjectId != null && !curObjectId.get().isEmpty() &&
                  OnsetSystem.doObjectIdsMatch(inputChannel.getObjectId(),
                                                 curObjectId)) ||
                ( (inputChannel.getObjectId() == null ||
                   inputChannel.getObjectId().get().isEmpty() ||
                   curObjectId == null || curObjectId.get().isEmpty()) &&
                 (inputChannelSN == curSerialNumber) &&
                 (inputChannelSubSN == curSubSerialNumber) &&
                 inputChannel.isReal())) {
              // Reached when both sides have non-empty object ids that doObjectIdsMatch accepts,
              // or, when either id is missing or empty, when serial and sub-serial numbers are
              // equal and the channel is real.
              if (curFilterParams.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.runtime"))) {
                //In case of filter on Runtime, use the channel two positions after the source channel in the data set
                int inputPosition;
                // The position is found by identity in the data set's own list. If the matched
                // channel is not in that list, the loop ends at the list size and the channel is
                // used as it is.
                for (inputPosition = 0; inputPosition < dataSet.getChannels().size(); inputPosition++) {
                  if (inputChannel == dataSet.getChannels().get(inputPosition)) {
                    break;
                  }
                }

                // For example, a match at position 4 filters the channel at position 6. When there
                // is no position 6, inputChannel becomes null and no filter is built for this
                // parameter set.
                if (inputPosition < dataSet.getChannels().size()) {
                  int inputPositionToCalculateFilter = -1;
                  if ((inputPosition+2) < dataSet.getChannels().size()) {
                    inputPositionToCalculateFilter = inputPosition+2;
                    inputChannel = dataSet.getChannels().get(inputPositionToCalculateFilter);
                  }
                  else
                    inputChannel = null;
                }
              }

              if (inputChannel != null) {
                boolean invalidInputChannel = false;
                // A state or event filter is dropped when the channel found no longer has type 10
                // or type 9 respectively.
                if (curFilterParams.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.state"))) {
                  m_OSystem.writeLoggingMessage("Pre-filtered series was originally on a state channel");
                  if (inputChannel.getChannelTypeIdentifier() != 10) {
                    m_OSystem.writeLoggingMessage("Do not show this pre-filtered series as the source channel is no longer a state channel");
                    invalidInputChannel = true;
                  }
                }
                if (curFilterParams.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.event"))) {
                  m_OSystem.writeLoggingMessage("Pre-filtered series was originally on an event channel");
                  if (inputChannel.getChannelTypeIdentifier() != 9) {
                    m_OSystem.writeLoggingMessage("Do not show this pre-filtered series as the source channel is no longer an event channel");
                    invalidInputChannel = true;
                  }
                }
                if (inputChannel != null && (invalidInputChannel == false)) {//apply the filter to the current source channel
                  //apply filter and add channel to channel collection
                  newFilterChannel = filterChannel(inputChannel,
                                                   curFilterParams.
                                                   getEnumeratedInterval(),
                                                   curFilterParams.
                                                   getFilterType(),
                                                   curFilterParams.
                                                   getMultiplier(),
                                                   curFilterParams.
                                                   getResultantSeries());
                  if (newFilterChannel != null) { //filter might not be applicable to source channel
                    //add filter information as custom info built out of filter parameters
                    ArrayList customInfo = new ArrayList();
                    customInfo.add(oplotBundle.
                                   getString("filter.parameters"));
                    customInfo.
                        add(MessageFormat.format(oplotBundle.
                                                 getString("filter.type.0"),
                                                 OLFilterParams.filterTypeString(curFilterParams.getFilterType())));
                    // A multiplier above 1 uses the plural interval word, for example 15 with the
                    // plural word; 1 uses the singular word.
                    if (curFilterParams.getMultiplier() > 1) {
                      customInfo.
                          add(MessageFormat.format(oplotBundle.
                                                   getString("filter.interval.0"),
                                                   Short.toString(curFilterParams.getMultiplier()) +
                                                   " " +
                                                   OLFilterParams.
                                                   intervalPluralString(curFilterParams.
                          getEnumeratedInterval()))
                          );
                    }
                    else {
                      customInfo.
                          add(MessageFormat.format(oplotBundle.
                                                   getString("filter.interval.0"),
                                                   Short.toString(curFilterParams.getMultiplier()) +
                                                   " " +
                                                   OLFilterParams.
                                                   intervalString(curFilterParams.
                          getEnumeratedInterval())));
                    }
                    customInfo.
                        add(MessageFormat.format(oplotBundle.
                                                 getString("original.series.0"),
                                                 curFilterParams.
                                                 getRawSeries()));
                    String[] customInfoArray = new String[customInfo.size()];
                    for (int index = 0; index < customInfo.size(); index++) {
                      customInfoArray[index] = (String) customInfo.get(index);
                    }
                    newFilterChannel.setCustomInfo(customInfoArray);
                    fileFilters.add(newFilterChannel);
                    inputChannel.setIsDerivedParent(true);
                    break; //break if we've found a channel to filter on from various input channels
                  }
                }
              }
            }
          }
        }
      }
      //add the filter channels to the data set
      for (Iterator iterator1 = fileFilters.iterator(); iterator1.hasNext(); ) {
        OChannel channel = (OChannel) iterator1.next();
        dataSet.addChannelObject(channel);
      }
    }

  }


  private ArrayList plotList = new ArrayList<>();
  private ArrayList seriesList = new ArrayList<>();

  // Collects the pie chart series of the top-most plot, adds the four light/occupancy
  // series when they are available, and stores the result for the focused plot
  public void setupPieChartData()
  {
    // The array has room for every plot series plus 4 for the light/occupancy series, and it is
    // cut to the number of entries actually chosen at the end.
    HOBOViewX.HOBOSeriesX[] hoboSeries;
    int index = getFocusedIndex();
    boolean isPlotJustDropped = false;

    // No stored array at the focused index means the plot was just added, so the result is
    // appended instead of replacing an entry.
    if (null == getHoboSeriesArray( index ))
    {
      isPlotJustDropped = true;
    }

    PlotControl pCtrl = getTopMostPlot();
    LGView view = pCtrl.plotViewState.view;

    // build set of HOBOSeriesX from the plot's series group
    ArrayList lgSeries = view.GetSeriesGroup().getAllSeries();

    int insert = 0;

    int pieNum = 0;

    boolean isFound = false;

    pieChartItems = new ArrayList();

    hoboSeries = new HOBOViewX.HOBOSeriesX[lgSeries.size() + 4];

    allow4SlicePie = false;
    ArrayList occupancyLightSeries;
    if (null != ( occupancyLightSeries = findLightOccupancySeries( lgSeries ) ))
    {
      allow4SlicePie = true;
    }

    // The four light/occupancy series go first, but they share a single list item labelled
    // light.occupancy, which gets number 0.
    if (null != occupancyLightSeries)
    {
      for (Iterator it = occupancyLightSeries.iterator(); it.hasNext(); )
      {
        HOBOViewX.HOBOSeriesX series = ( (HOBOViewX.HOBOSeriesX) it.next() );

        if (!isFound)
        {
          pieChartItems.add( new PieChartListItem( series.getSeries().seriesUUID,
              insert++,
              pieChartBundle.getString( "light.occupancy" ) ) );
          isFound = true;
        } // if( !isFound )

        hoboSeries[pieNum++] = series;

      } // for( Iterator it=occupancyLightSeries.iterator(); it.hasNext(); )
    } // if( null != occupancyLightSeries )

    for (Iterator it = lgSeries.iterator(); it.hasNext(); )
    {

      LGSeries plotSeries = (LGSeries) it.next();
      HOBOViewX.HOBOSeriesX series = new HOBOViewX.HOBOSeriesX( plotSeries.m_HOBOseries );

      // Only type 10 series are offered. With derived/real flags in use, series whose product id
      // starts with the checked prefix are offered if they are not derived. Derived ones are
      // skipped when the four light/occupancy series were found, unless they were pasted. Type 10
      // series with other product ids, or without flags in use, are always offered.
      if (series.useDerivedAndReal())
      {
        if (series.getID() == 10)
        {

          if (series.getProdID().startsWith( "HOBO UX90-005" ))
          {
            if (!isSeriesDerived( series ))
            {
              pieChartItems.add( new PieChartListItem( plotSeries.seriesUUID,
                  insert++,
                  series.getSDesc() ) );
              hoboSeries[pieNum++] = series;
            } // if( !isSeriesDerived( series ) )
            else
            {
              if ((null != occupancyLightSeries) && (!series.getPasted()))
              {
                continue;
              }
              pieChartItems.add( new PieChartListItem( plotSeries.seriesUUID,
                  insert++,
                  series.getSDesc() ) );

              hoboSeries[pieNum++] = series;

            } // else, series is derived
          } // if UX90-005 series
          else
          {
            pieChartItems.add( new PieChartListItem( plotSeries.seriesUUID,
                insert++,
                series.getSDesc() ) );

            hoboSeries[pieNum++] = series;
          } // anything that is not a UX90-005
        } // if( series.getID() == 10 )
      } // if( series.useDerivedAndReal() )
      else
      {
        if (series.getID() == 10)
        {
          pieChartItems.add( new PieChartListItem( plotSeries.seriesUUID,
              insert++,
              series.getSDesc() ) );

          hoboSeries[pieNum++] = series;
        } // if( series.getID() == 10 )
      } // else old standard piechart useDerivedAndReal

    } // for( Iterator it=lgseries.iterator(); it.hasNext(); )

    // For example, 3 plot series give room for 7 entries; if 6 were filled, the array is cut to 6.
    if (pieNum < hoboSeries.length)
    {
      HOBOViewX.HOBOSeriesX[] hoboSeriesTemp = new HOBOViewX.HOBOSeriesX[pieNum];

      System.arraycopy( hoboSeries, 0, hoboSeriesTemp, 0, hoboSeriesTemp.length );

      hoboSeries = hoboSeriesTemp;

    } // if( pieNum < hoboSeries.length )

    if (isPlotJustDropped)
    {
      addHoboSeriesArray( hoboSeries );
    }
    else
    {
      replaceHoboSeriesArray( hoboSeries );
    }

    computePieChartEnabled( hoboSeries );

  } //setupPieChartData

  // Returns the four derived light/occupancy series, building them from the two real
  // UX90-005 series when they are not already present; returns null otherwise
  private ArrayList findLightOccupancySeries( ArrayList lgSeries )
  {

    // Copies of type 10 series with the checked product prefix are sorted into two lists: derived
    // ones into occupancySeries, and real, not pasted ones into milliWattSeries. Exactly four
    // derived series are returned as found. Otherwise, when there are exactly two real ones, four
    // new series are built from them in the order of keys 5, 6, 7 and 8. In every other case the
    // result is null.
    ArrayList milliWattSeries = new ArrayList();
    ArrayList occupancySeries = new ArrayList();

    for (Iterator it = lgSeries.iterator(); it.hasNext(); )
    {
      HOBOViewX.HOBOSeriesX series = new HOBOViewX.HOBOSeriesX( ( (LGSeries) it.next() ).m_HOBOseries );

      if (series.useDerivedAndReal())
      {
        if (series.getID() == 10)
        {
          if (series.getProdID().startsWith( "HOBO UX90-005" ))
          {
            if (isSeriesDerived( series ))
            {
              occupancySeries.add( series );
            }
            if (series.getReal().booleanValue())
            {
              if (!series.getPasted())
              {
                milliWattSeries.add( series );
              }
            }
          }
        } // if( series.getID() == 10 )
      } // if( series.useDerivedAndReal() )
    } // for( Iterator it=lgSeries.iterator(); it.hasNext(); )

    boolean bothSeries = false;

    if (2 == milliWattSeries.size())
    {
      bothSeries = true;
    }

    if (4 != occupancySeries.size())
    {
      occupancySeries = new ArrayList();
      if (bothSeries)
      {
        // create the four new derived series and return

        HashMap occupancyMap = buildLightOccupancySeries( (HOBOViewX.HOBOSeriesX) milliWattSeries.get( 0 ),
            (HOBOViewX.HOBOSeriesX) milliWattSeries.get( 1 ) );

        occupancySeries.add( occupancyMap.get( Integer.valueOf( 5 ) ) );
        occupancySeries.add( occupancyMap.get( Integer.valueOf( 6 ) ) );
        occupancySeries.add( occupancyMap.get( Integer.valueOf( 7 ) ) );
        occupancySeries.add( occupancyMap.get( Integer.valueOf( 8 ) ) );
      } // if( bothSeries )
    } // if( 4 != occupancySeries.size() )

    if (4 != occupancySeries.size())
    {
      occupancySeries = null;
    }

    return occupancySeries;
  } // findLightOccupancySeries

  public static boolean isSeriesDerived( HOBOViewX.HOBOSeriesX series )
  {
    // Both helpers return false when derived/real flags are not in use or when the flag is null.
    if ((series.useDerivedAndReal()) && (null != series.getDerived()))
    {
      if (series.getDerived().booleanValue())
      {
        return true;
      }
    }
    return false;
  } // isSeriesDerived

  public static boolean isSeriesReal( HOBOViewX.HOBOSeriesX series )
  {
    if ((series.useDerivedAndReal()) && (null != series.getReal()))
    {
      if (series.getReal().booleanValue())
      {
        return true;
      }
    }
    return false;
  } // isSeriesReal

  public HashMap buildLightOccupancySeries( HOBOViewX.HOBOSeriesX newElement, HOBOViewX.HOBOSeriesX newElementSerNum )
  {
    // Merges the two state time lines and, at each merged time, records which of four state
    // combinations holds, each as its own 0/1 series. Key 5 means both states are 1, 6 means first
    // 1 and second 0, 7 means first 0 and second 1, and 8 means both 0. States carry forward
    // between changes and start at 0. Any exception is printed, and the map is returned with
    // whatever keys were already set, possibly none.
    HashMap retList = new HashMap();
    try
    {
      HOBOViewX.HOBOSeriesX seriesOnOccupied = new HOBOViewX.HOBOSeriesX();
      HOBOViewX.HOBOSeriesX seriesOnUnoccupied = new HOBOViewX.HOBOSeriesX();
      HOBOViewX.HOBOSeriesX seriesOffOccupied = new HOBOViewX.HOBOSeriesX();
      HOBOViewX.HOBOSeriesX seriesOffUnoccupied = new HOBOViewX.HOBOSeriesX();

      double time1[] = newElement.getSeries().GetTimeData();
      double time2[] = newElementSerNum.getSeries().GetTimeData();

      double state1[] = newElement.getSeries().GetValueData();
      double state2[] = newElementSerNum.getSeries().GetValueData();

      double time[] = new double[ time1.length + time2.length ];

      double resTimeOnOccupied[] = new double[ time.length ];
      double resTimeOnUnoccupied[] = new double[ time.length ];
      double resTimeOffOccupied[] = new double[ time.length ];
      double resTimeOffUnoccupied[] = new double[ time.length ];

      int timeIndex1 = 0;
      int timeIndex2 = 0;
      int timeArrayIndex = 0;
      double outTime = 0;
      double state = 0;
      double currentState1 = 0;
      double currentState2 = 0;
      double timetemp = 0;
      double timeArray[] = null;

      // merge both time lines, carrying the latest state of each series forward
      for (int i = 0; (i < time.length) && (timeIndex2 < time2.length) && (timeIndex1 < time1.length); i++)
      {
        // For example, first-series times 0 and 10 with states 1 and 0, and a second-series time 5
        // with state 1, give merged times 0, 5 and 10. Those points fall under keys 6, 5 and 7,
        // with the last point added by the remainder loop below.
        timetemp = time2[ timeIndex2 ];

        if (timetemp < time1[ timeIndex1 ])
        {
          outTime = timetemp;
          currentState2 = state2[ timeIndex2 ];
          timeIndex2++;
        }
        else
        {
          if (time1[ timeIndex1 ] < timetemp)
          {
            outTime = time1[ timeIndex1 ];
            currentState1 = state1[ timeIndex1 ];
            timeIndex1++;
          }
          else
          {
            // Equal times take both states at once and advance both indexes, so that time appears
            // only once in the merged line.
            if (time1[ timeIndex1 ] == timetemp)
            {
              outTime = time1[ timeIndex1 ];
              currentState2 = state2[ timeIndex2 ];
              currentState1 = state1[ timeIndex1 ];
              timeIndex1++;
              timeIndex2++;
            }
          }
        }
        time[ timeArrayIndex ] = outTime;

        state = (currentState1 == 1 && currentState2 == 1) ? 1 : 0;
        resTimeOnOccupied[ timeArrayIndex ] = state;

        state = (currentState1 == 1 && currentState2 == 0) ? 1 : 0;
        resTimeOnUnoccupied[ timeArrayIndex ] = state;

        state = (currentState1 == 0 && currentState2 == 1) ? 1 : 0;
        resTimeOffOccupied[ timeArrayIndex ] = state;

        state = (currentState1 == 0 && currentState2 == 0) ? 1 : 0;
        resTimeOffUnoccupied[ timeArrayIndex ] = state;
        timeArrayIndex++;

      }
      // After either series runs out, the remaining points of whichever series still has points
      // are appended, carrying its state changes into the combined state.
      boolean bool = timeIndex1 < time1.length;

      if (bool)
      {
        for (int i = timeIndex1; i < time1.length; i++)
        {
          timetemp = time1[ i ];
          currentState1 = state1[ i ];
          time[ timeArrayIndex ] = timetemp;

          state = (currentState1 == 1 && currentState2 == 1) ? 1 : 0;
          resTimeOnOccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 1 && currentState2 == 0) ? 1 : 0;
          resTimeOnUnoccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 0 && currentState2 == 1) ? 1 : 0;
          resTimeOffOccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 0 && currentState2 == 0) ? 1 : 0;
          resTimeOffUnoccupied[ timeArrayIndex ] = state;
          timeArrayIndex++;
        }
      }
      else
      {
        for (int i = timeIndex2; i < time2.length; i++)
        {
          timetemp = time2[ i ];
          currentState2 = state2[ i ];
          time[ timeArrayIndex ] = timetemp;

          state = (currentState1 == 1 && currentState2 == 1) ? 1 : 0;
          resTimeOnOccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 1 && currentState2 == 0) ? 1 : 0;
          resTimeOnUnoccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 0 && currentState2 == 1) ? 1 : 0;
          resTimeOffOccupied[ timeArrayIndex ] = state;

          state = (currentState1 == 0 && currentState2 == 0) ? 1 : 0;
          resTimeOffUnoccupied[ timeArrayIndex ] = state;
          timeArrayIndex++;
        }
      }

      // The arrays were sized for both lengths together. Each is cut to the number of merged
      // points, which is smaller when times coincided.
      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( time, 0, timeArray, 0, timeArrayIndex );
      time = timeArray;

      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( resTimeOnOccupied, 0, timeArray, 0, timeArrayIndex );
      resTimeOnOccupied = timeArray;

      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( resTimeOnUnoccupied, 0, timeArray, 0, timeArrayIndex );
      resTimeOnUnoccupied = timeArray;

      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( resTimeOffOccupied, 0, timeArray, 0, timeArrayIndex );
      resTimeOffOccupied = timeArray;

      timeArray = new double[ timeArrayIndex ];
      System.arraycopy( resTimeOffUnoccupied, 0, timeArray, 0, timeArrayIndex );
      resTimeOffUnoccupied = timeArray;

      seriesOnOccupied = buildDerivedSeries( seriesOnOccupied,
          newElement,
          resTimeOnOccupied,
          5,
          time );

      seriesOnUnoccupied = buildDerivedSeries( seriesOnUnoccupied,
          newElement,
          resTimeOnUnoccupied,
          6,
          time );

      seriesOffOccupied = buildDerivedSeries( seriesOffOccupied,
          newElement,
          resTimeOffOccupied,
          7,
          time );

      seriesOffUnoccupied = buildDerivedSeries( seriesOffUnoccupied,
          newElement,
          resTimeOffUnoccupied,
          8,
          time );

      retList.put( Integer.valueOf( 5 ), seriesOnOccupied );
      retList.put( Integer.valueOf( 6 ), seriesOnUnoccupied );
      retList.put( Integer.valueOf( 7 ), seriesOffOccupied );
      retList.put( Integer.valueOf( 8 ), seriesOffUnoccupied );

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return retList;
  }

  private static HOBOViewX.HOBOSeriesX buildDerivedSeries( HOBOViewX.HOBOSeriesX series,
      HOBOViewX.HOBOSeriesX element,
      double value[],
      int type,
      double time[] )
  {

    // Fills the given empty series as a derived, not real, type 10 series. It takes the element's
    // product id, data set id and time zone, and gets a new LGSeries that links back to it, with
    // the merged times and the 0/1 values. The measurement for type 5 to 8 supplies the series
    // name and the state names; any other type keeps the type 5 default.
    ResourceBundle lRes = ResourceBundle.getBundle( "RalreVan/OLMessage" );
    IDataFactory factory = IDataAbstractFactory.getFactory();

    factory.setId( element.getSeries().dataSetId );

    IData timeFactory = factory.getInstance( time.length );

    timeFactory.setDataArray( time );

    OMeasurement measure = new OMLightsOnOccupied();

    switch (type)
    {

      case 5:
        measure = new OMLightsOnOccupied();
        break;
      case 6:
        measure = new OMLightsOnUnoccupied();
        break;
      case 7:
        measure = new OMLightsOffOccupied();
        break;
      case 8:
        measure = new OMLightsOffUnoccupied();
        break;
    } // switch (type)
    series.setOMName( measure.getLongProp() );
    series.setDerived( true );
    series.setReal( false );
    series.setUseDerivedAndReal( true );
    series.addProdID( element.getProdID() );

    IData iDataFactory = factory.getInstance( value.length );

    iDataFactory.setDataArray( value );
    series.setID( 10 );
    series.setSeries( new LGSeries() );
    series.getSeries().m_HOBOseries = series;
    series.getSeries().setChannelTypeIdentifier( 10 );
    series.getSeries().dataSetId = element.getSeries().dataSetId;
    series.getSeries().SetValueData( iDataFactory );
    series.getSeries().SetTimeData( timeFactory );
    series.setTimeZoneID( element.getTimeZoneID() );

    String[] stateName = new String[2];

    // Index 1 is the true state name and index 0 the false one, matching values 1 and 0;
    // createStatsNodes reads index 1 as the on state.
    stateName[ 1 ] = MessageFormat.format( lRes.getString( "0.true" ),
        measure.getProp() );
    stateName[ 0 ] = MessageFormat.format( lRes.getString( "0.false" ),
        measure.getProp() );

    series.getSeries().setStateNames( stateName );
    return series;
  } // buildDerivedSeries

  /**
   * This builds the OPlot dialog.
   *
   * @param anony The source that supplies the data set for the OPlotDialog.
   * @return the parameters that should be used for the OPlot, or null if the dialog failed.
   */
  public OPlotParameters displayPlotDialog( ODataSetSource anony,
      String type,
      boolean doGraph,
      boolean serialNumbers,
      boolean assignProcessors )
  {
    try
    {
      // Prefiltered channels are added to the source's data set before the dialog is built, so the
      // dialog lists them. With doGraph false the dialog is shown to the user; with true its OK
      // action runs at once with its defaults. Any exception shows an error message and returns
      // null.
      m_OSystem.writeLoggingMessage( "Initializing plot dialog" );

      m_OSystem.writeLoggingMessage( "Setting up PreFiltered Channels" );
      addFilterChannels( anony.getDataSet() );

      m_OSystem.writeLoggingMessage( "Reordering Channels based upon preferences." );

      //Constructing the dialog.
      OPlotDialog d = new OPlotDialog( m_Parent,
          anony, oplotBundle.getString( "plot.setup" ), type, true );
      d.setShowSerialNumber( serialNumbers );
      d.setEnableProcessors( assignProcessors );
      d.initComponents();
      //showing the dialog.
      if (!doGraph)
      {
        d.showWindow( false );
      }
      else
      {
        d.jButtonOKActionPerformed();
      }
      //Returning the parameters..
      return d.getOPlotParameters();

    }
    catch (Exception e)
    {
      String m = MessageFormat.format( oplotBundle.getString( "error.from.plot.dialog.0" ), e.getMessage() );
      JOptionPane.showMessageDialog( m_Parent, m, oplotBundle.getString( "error" ), JOptionPane.ERROR_MESSAGE );
      OSwingUtilities.printStackTrace( e, m_Parent.m_OSystem );
      return null;
    }
  }

  public OPlotParameters displayMergeDialog( ArrayList anony, String[] projectNames )
  {
    try
    {
      // Works like displayPlotDialog for several sources. Prefilters are added to each entry that
      // is not a HoboPlot, and the merge dialog is always shown to the user.
      m_OSystem.writeLoggingMessage( "Initializing plot dialog" );

      for( int idx = 0; idx < anony.size(); idx++ )
      {
        // Project files get no prefilters; every other entry must be an PlotBuilder,
        // and a failed cast is handled by the catch below.
        if( !( anony.get( idx ) instanceof HoboPlot ) )
        {
          ODataSet dataSet = ( (PlotBuilder)anony.get( idx ) ).getDataSet();

          m_OSystem.writeLoggingMessage( "Setting up PreFiltered Channels" );

          addFilterChannels( dataSet );
        } // if( !( anony.get( idx ) instanceof HoboPlot ) )
        else
        {
          m_OSystem.writeLoggingMessage( "File is a Project, no need for prefilters" );
        }

      } // for( each project

      //Constructing the dialog.
      OMergeDialog d = new OMergeDialog( m_Parent,
          anony, oplotBundle.getString( "merge.plot.setup" ), true, projectNames );
      d.initComponents();
      //showing the dialog.
      d.showWindow( false );
      //Returning the parameters..
      return d.getOPlotParameters();

    }
    catch (Exception e)
    {
      String m = MessageFormat.format( oplotBundle.getString( "error.from.plot.dialog.0" ), e.getMessage() );
      JOptionPane.showMessageDialog( m_Parent, m, oplotBundle.getString( "error" ), JOptionPane.ERROR_MESSAGE );
      OSwingUtilities.printStackTrace( e, m_Parent.m_OSystem );
      return null;
    }
  }

  public boolean reactToNoChansOrEventsSelected( int channelsSize, int eventSize )
  {

    // handle the plotting of nothing
    if (channelsSize == 0 && eventSize == 0)
    {
      // Only when both counts are zero: after a 250 ms pause it warns the user, closes the
      // parent's progress display and returns true. In every other case it returns false at once.
      try
      {
        Thread.sleep( 250 );
      }
      catch (InterruptedException ie)
      {
      }
      String m = oplotBundle.getString( "cant.generate.plot" );
      JOptionPane.showMessageDialog( m_Parent, m, oplotBundle.getString( "no.plot.data" ), JOptionPane.WARNING_MESSAGE );
      m_Parent.killProgress( true );
      setPlotContainerVisible( true );
      return true;
    } // if no channels and no events

    return false;
  } // reactToNoChansOrEventsSelected

  public int getTotalEventCount( ArrayList events, boolean[] selected, ArrayList typeCodes )
  {
    // Counts events whose full type equals a selected type code. typeCodes must hold at least as
    // many Integers as selected has flags. An event whose type appears twice among the selected
    // codes is counted twice.
    int totalCount = 0;

    for (int i = 0; i < events.size(); i++)
    {
      byte type = ( (OEvent)events.get( i ) ).getFullEventType();
      for (int j = 0; j < selected.length; j++)
        if (type == ( (Integer)typeCodes.get( j ) ).intValue() && selected[ j ])
        {
          totalCount++;
        }

    }
    return totalCount;
  }

  /**
   * Creates a vertical split pane with the given scroll pane on top and the given split pane below.
   */
  final JSplitPane createSplitPane( JScrollPane topComp, JSplitPane bottomPane )
  {
    return new JSplitPane( JSplitPane.VERTICAL_SPLIT, topComp, bottomPane )
    {
    };
  }

  /**
   * This will return a fully formatted internal frame with every thing it needs.
   */
  public JInternalFrame createInternalFrame( String title, JSplitPane pane )
  {
    // The four true flags make the frame resizable, closable, maximizable and iconifiable. On
    // close, the view state of the plot getPlotControl() returns is torn down; then the parent's
    // plot label is disabled when no frames remain, or the last plot takes focus. Activating the
    // frame points the parent's file dialogs at the folder of the top plot's file.
    JInternalFrame mFrame = new JInternalFrame( title, true, true, true, true );
    if (frameIcon != null)
    {
      mFrame.setFrameIcon( new ImageIcon( frameIcon ) );
    } //if
    mFrame.getContentPane().add( pane );

    mFrame.show();

    mFrame.addInternalFrameListener( new InternalFrameAdapter()
    {

      /**
       * Invoked when a internal frame is closed.
       */
      public void internalFrameClosed( InternalFrameEvent e )
      {
        // Every Throwable from this cleanup is swallowed, so a failure stays inside the close
        // handler.
        try
        {
          getPlotControl().plotViewState.PlotViewStateDestructor();
          if (m_Parent.getInternalFrameCount() <= 0)
          {
            m_Parent.jPlotLabel.setEnabled( false );
          } //if
          else
          {
            setPlotFocusedState();
          } //else
        } //try
        catch( Throwable tc )
        {
        } //catch
      } //internalFrameClosed

      /**
       * Invoked when a internal frame has been activated.
       */
      public void internalFrameActivated( InternalFrameEvent e )
      {
        // set data set so if the current directory is changed, the I/O dialogs will default correctly
        if (getCurrentTreeFile() != null)
        {
          m_Parent.setCurrentDirectory( getCurrentTreeFile(), false );

        } // if( getCurrentTreeFile() != null )
      }

    } );

    return mFrame;
  }

  public void cleanupPlotMemory( PlotControl plotControl, int index )
  {
    try
    {
      // index must be valid for annotationList; axisList is cleaned only when it holds that index.
      // Only a NullPointerException is caught, so a bad index propagates.
      JTable annotations = (JTable)annotationList.get( index );

      DefaultTableModel aModel = (DefaultTableModel)annotations.getModel();
      // Rows are removed from the last one down, so each removal leaves the indexes still to be
      // removed unchanged.
      for( int i = aModel.getRowCount() - 1; i >= 0; i-- )
      {
        aModel.removeRow( i );
      }
      annotations.removeAll();
      if( index < axisList.size() )
      {
        JPanel axis = (JPanel)axisList.get( index );
        axis.removeAll();
      }
      plotControl.removeAll();
      // This only asks the JVM to collect garbage; it may do nothing.
      System.gc();
    }
    catch( NullPointerException npe )
    {
      OSwingUtilities.printStackTrace( npe, m_Parent.getOnsetSystem() );
    }
  } //cleanupPlotMemory


	private ArrayList itemList = new ArrayList<>();

	private ArrayList extraItemList = new ArrayList<>();
	
	/** Chooses the point shape and color of an event series from its event type. */
	public static void formatNamedEvent(LGSeries aSeries)
	{
		// Every event series starts dark gray, with point markers of radius 4 and no lines or
		// steps. The switch then picks a point type and, for some types, red or green. Type 14 is
		// decided by its sub-event type, and sub-types not listed use point type 5. Event types
		// not listed keep the series' previous point type.
		aSeries.setPaneColor(Color.darkGray);
		aSeries.setShowPoints(true);
		aSeries.mLinesFlag = false;
		aSeries.mPtRadius = 4;
		aSeries.mStepFlag = false;	
		System.out.println("Series event code: " + aSeries.getEventType());
		switch (aSeries.getEventType())
		{
		case 0:
			aSeries.mPointType = 3;
			break;
		case 1:
			aSeries.mPointType = 4;
			break;
		case 2:
			aSeries.mPointType = 0;
			break;
		case 3:
			aSeries.mPointType = 7;
			break;
		case 4:
			aSeries.mPointType = 1;
			aSeries.setPaneColor(Color.red);
			break;
		case 5:
			aSeries.mPointType = 8;
			aSeries.setPaneColor(Color.green);
			break;
		case 6:
			aSeries.mPointType = 2;
			break;
		case 14:
			switch (aSeries.getSubEventType())
			{
			case 0:
				aSeries.mPointType = 2;
				break;

			case 1:
				aSeries.mPointType = 0;
				break;

			case 2:
				aSeries.mPointType = 7;
				break;

			case 3:
				aSeries.mPointType = 3;
				break;

			case 4:
				aSeries.mPointType = 4;
				break;

			case 5:
				aSeries.mPointType = 1;
				aSeries.setPaneColor(Color.red);
				break;

			case 6:
				aSeries.mPointType = 8;
				aSeries.setPaneColor(Color.green);
				break;
				
			case 32:
				aSeries.mPointType = 11;
				break;
				
			case 33:
				aSeries.mPointType = 11;
				break;
				
			case 34:
				aSeries.mPointType = 4;
				aSeries.setPaneColor(Color.red);
				break;
				
			default:
				aSeries.mPointType = 5;
			break;
			}
			// A type 14 series whose name contains Alarm ends darker red, replacing the color set
			// by its sub-type.
			if (aSeries.getName().indexOf("Alarm") != -1) aSeries.setPaneColor(Color.red.darker());
			break;
		case 15:
			aSeries.mPointType = 5;
			break;			
		}			
	}
	
	/** Sets all axes of the LGView to match what
	   * is considered the current state of each
	   grid button
	   */
	public void setAxesFromGridStates(LGView aView)
	{
		// get the grid button states
		boolean vertState = this.getParent().getVerticalGridState();
		// Time axes take the vertical button state and visible value axes take the horizontal one.
		// Hidden value axes keep their own grid setting.
		boolean horzState = this.getParent().getHorizontalGridState();
		LGAbsTimeAxis absAx = null;
		LGValueAxis va = null;
		// time axes take the vertical state, visible value axes the horizontal state
		for (int idx=0;idx < aView.GetNumPanes(); idx++)
		{
			if ((aView.GetPaneAtIndex(idx) instanceof LGAbsTimeAxis))
			{
				absAx = (LGAbsTimeAxis)aView.GetPaneAtIndex(idx);
				if (absAx != null)
				{
					absAx.setGrid(vertState);
				}
			}

			if ((aView.GetPaneAtIndex(idx) instanceof LGValueAxis) && !((LGValueAxis)aView.GetPaneAtIndex(idx)).mHidden)
			{
				va = (LGValueAxis)aView.GetPaneAtIndex(idx);
				if (va != null)
				{
					va.setGrid(horzState);
				}
			}
		}

	}
	
	/** Sets the vertical 
	   * and horizontal grid states based on the
	   * axes encountered. An axis without a grid locks out
	   * the state of its kind.
	   * Stores grid states in the parent's grid buttons.
	   */
	public void setGridStatesFromAxes(LGView aView)
	{
		// The loop ends early once both kinds are locked out. For example, time axes with grids
		// on, on, off give vertical false; value axes with grids all on give horizontal true. A
		// view with no axis of a kind gives false for that kind.
		boolean vertState = false;
		boolean horzState = false;
		boolean vertLockedOut = false;
		boolean horzLockedOut = false;
		LGAbsTimeAxis absAx = null;
		LGValueAxis va = null;
		// time axes give the vertical state, visible value axes the horizontal state
		for (int idx=0; idx < aView.GetNumPanes() && (!vertLockedOut || !horzLockedOut); idx++)
		{
			if ((aView.GetPaneAtIndex(idx) instanceof LGAbsTimeAxis))
			{
				absAx = (LGAbsTimeAxis)aView.GetPaneAtIndex(idx);
				if (absAx != null && !vertLockedOut)
				{
					if (absAx.getGrid())
					{
						vertState = true;
					}
					else
					{
						vertLockedOut = true;
						vertState = false;
					}			
				}
			}

			if ((aView.GetPaneAtIndex(idx) instanceof LGValueAxis) && !((LGValueAxis)aView.GetPaneAtIndex(idx)).mHidden)
			{
				va = (LGValueAxis)aView.GetPaneAtIndex(idx);
				if (va != null && !horzLockedOut)
				{
					if (va.getGrid())
					{
						horzState = true;
					}
					else
					{
						horzLockedOut = true;
						horzState = false;
					}
				}
			}
		}
		this.getParent().setGridButtonVert(vertState);
		this.getParent().setGridButtonHoriz(horzState);
	}
	
	public void PlotPropertiesDialog(LGPane thePane, LGView theView, Command undoCmd)
	{
		// Opens the format dialog for the clicked pane, chosen by its type; in an applet nothing
		// opens. For a series, the name with its unit is read before and after showWindow. If it
		// changed, the matching points table header is renamed and the details tree rebuilt.
		if (GraphLinker.IS_APPLET) return;
		
		PlotControl currentPlot = this.getTopMostPlot();
		OPlotFormatDialog dialog = null;

		boolean changedSeriesName = false;
		if (thePane instanceof LGView)		// user clicked on background of plot view
		{
			dialog = new ViewFormatDialog((LGView)thePane, this.getParent(), true, currentPlot,undoCmd);
		}
		else if (thePane instanceof LGLegend) // user clicked on legend in plot view
		{
			dialog = new LegendFormatDialog((LGLegend)thePane, this.getParent(), true, currentPlot,undoCmd);
		}
		else if (thePane instanceof LGSeries) // user clicked on series in plot view
		{
			boolean noUnits = false;

			// A missing or empty unit name gives the bare series name; otherwise the name and unit
			// are joined by a comma and a space, as in the table header.
			String unitName = ((LGSeries)thePane).getUnitName();
			if (unitName == null || unitName.length() == 0) noUnits = true;
			String initialName = null;
			if (noUnits) 
			{
				initialName = ((LGSeries)thePane).getName();
			} else 
			{
				initialName = ((LGSeries)thePane).getName()+", "+((LGSeries)thePane).getUnitName();
			}
			initialName = initialName.trim();
			SeriesFormatDialog formatDialog = new SeriesFormatDialog((LGSeries)thePane, theView, this.getParent(), true, currentPlot,undoCmd);
			formatDialog.showWindow(false);
			dialog = formatDialog;

			String currentName = null;
			if (noUnits) 
			{
				currentName = ((LGSeries)thePane).getName();
			} else 
			{
				currentName = ((LGSeries)thePane).getName()+", "+((LGSeries)thePane).getUnitName();
			}
			currentName = currentName.trim();
			changedSeriesName = !initialName.equals(currentName);
			
			if (changedSeriesName)
			{
				logger.info("Changing series name to: "+currentName);
				// The group index is looked up in the column ids. The header normally sits at that
				// position + 2; if that header no longer has the old name, columns from 2 onward
				// are searched for the old name instead.
				int groupID = ((LGSeries)thePane).GetGroupIndex();
				int[] columnIds = this.getTopMostPlot().getColumnIds();
				for(int i = 0;i < columnIds.length;i++)
				{
					if (columnIds[i] == groupID)
					{
						JTable topMostTable = currentPlot.getTable();
						TableColumnModel columnModel = topMostTable.getTableHeader().getColumnModel();
						
						TableColumn tableColumn = null;
						String v;
						try
						{
							v = (String)columnModel.getColumn(i+2).getHeaderValue();
						} catch (ArrayIndexOutOfBoundsException err)
						{
							break;
						}
						if (!v.equals(initialName))
						{
							for(int m = 2; m < topMostTable.getColumnCount(); m++)
							{
								if (topMostTable.getColumnName(m).equals(initialName))
								{
									tableColumn = columnModel.getColumn(m);
									break;
								}
							}
						}
						else
						{
							tableColumn = columnModel.getColumn(i+2);
						}
						tableColumn.setHeaderValue(currentName);
						
						ArrayList seriesList = this.getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries();
						this.regenerateDetailsNodes(seriesList);
						this.m_Parent.repaint();
						break;
					}
				}
				
			}
		}
		else if (thePane instanceof LGLabel) // user clicked on label
		{
			dialog = new LabelFormatDialog(this.getParent(), true, this.getTopMostPlot(), (LGLabel)thePane,undoCmd);
		}
		else if (thePane instanceof LGAxis)	// user clicked on time or value axis
		{
			dialog = new AxisFormatDialog((LGAxis)thePane, theView, this.getParent(), true, this.getTopMostPlot(), false,undoCmd);
		} 
		else if (thePane instanceof LGTitle)	// user clicked on title
		{
			dialog = new TitleFormatDialog((LGTitle)thePane, this.getParent(), true, this.getTopMostPlot(), undoCmd);
		}
		
		if (dialog != null)
		{
			boolean dialogAlreadyShown = false;
			// The series dialog was already shown above, so only the other dialogs are shown here.
			if (thePane instanceof LGSeries)
			{
				dialogAlreadyShown = true;
			}
			if (!dialogAlreadyShown)
			{
				dialog.showWindow(false);
			}
		}					
	}
	
	public void reBuildSeriesForTZ(final LGSeries result, String zoneID, int GMTMinsUser)
	{
		
		// Moves a series to a new time zone. Its first sample, launch, header and nonzero
		// calibration times are each read as a calendar in the old zone, switched to the new zone
		// and converted back with ULGHelp. Every x value is then shifted by the change in first
		// sample time: a shift of 3,600,000 moves each x value by 3,600,000. CalcBaseBounds then
		// recomputes the series bounds.
		TimeZone newTimeZone = TimeZone.getTimeZone(zoneID);
		SeriesChannel xdata = result.GetChannel((short) 0);
		double[] xdatavals = xdata.getDataArray();
		
		HOBOViewX.HOBOSeriesX theSeries = result.m_HOBOseries;
		
		double firstSampleTime = theSeries.getFstSampleTime();
		// calculate new first sample time
		Calendar c = ULGHelp.DoubleMillisToDateTime(theSeries.getFstSampleTime(), result.getTimeZoneID());
		c.setTimeZone(newTimeZone);
		double dFstSampTime = ULGHelp.DateTimeToDoubleMillis(c, null);
		theSeries.setFstSampleTime(dFstSampTime);
		
		c = ULGHelp.DoubleMillisToDateTime(theSeries.getLnchTime(), result.getTimeZoneID());
		c.setTimeZone(newTimeZone);
		double dLaunchTime = ULGHelp.DateTimeToDoubleMillis(c, null);
		theSeries.setLnchTime(dLaunchTime);		
		
		// do header date
		c = ULGHelp.DoubleMillisToDateTime(theSeries.getHdrDate(), result.getTimeZoneID());
		c.setTimeZone(newTimeZone);
		double dHDRtime = ULGHelp.DateTimeToDoubleMillis(c, null);
		theSeries.addHdrDate(dHDRtime);

		// calibrated date (maybe)
		if (theSeries.getCalDate() != 0)
		{
			c = ULGHelp.DoubleMillisToDateTime(theSeries.getCalDate(), result.getTimeZoneID());
			c.setTimeZone(newTimeZone);
			double dCALtime = ULGHelp.DateTimeToDoubleMillis(c, null);
			theSeries.addCalDate(dCALtime);
		}
		theSeries.setTimeZoneID(zoneID);
		theSeries.setGMTMinsUser(GMTMinsUser);
		double timeDifference = dFstSampTime-firstSampleTime;
		// offset each of the actual sampleTime values by timeDifference
		int numSamps = theSeries.getTotalSamples();
		SeriesChannel theChannel = result.GetChannel((short) 0);
		// Only getTotalSamples values are shifted, each read from the array taken before the loop.
		for(int i=0; i < numSamps; i++)
		{
			theChannel.SetValueAtIndex(i,xdatavals[i]+timeDifference);
		}
		result.CalcBaseBounds();
	}	

	public void changeUnitsInSeries(LGSeries theSeries, int newUnitIndex, LGView theView, ArrayList seriesList)
	{	
		// Converts a series and its stored figures (min, max, average, channel range, alarm
		// levels) to the unit at newUnitIndex, through the measurement made for the series. Event
		// series, types 9 and 10, and series with linear scaling are left unchanged. The series
		// then moves to a value axis named after the new unit: another series' axis with that name
		// if one exists, or else a copy of its old axis scaled to the data. The old axis is passed
		// to TryRemovePane.
		HOBOViewX.HOBOSeriesX hoboSeries = theSeries.m_HOBOseries;
		if (hoboSeries.getEvent() || hoboSeries.getID() == 10 || hoboSeries.getID() == 9 || hoboSeries.getLinScaleEnable())
		{
			return; 
		}
		IData valueData = theSeries.getValueData();
		double[] data = valueData.getDataArray();
		// Converted values go into a new array, and the series data is swapped in only after the
		// last convertTo. If convertTo throws, the data keeps its old unit, but any setters already
		// run keep their new values.
		double[] convertedData = new double[data.length];
		try {
			OMeasurement measurement = m_OSystem.createMeasurementInstance(hoboSeries.getOMName(),hoboSeries.getSDesc(),
					hoboSeries.getSDesc(),
					theSeries.getUnitName(), hoboSeries.getValPatt(), theSeries.getCurrentUnitIndex());
		
			//series values conversions 
			for(int i=0; i < data.length; i++)
			{
				double convertedValue = measurement.convertTo(data[i],newUnitIndex);
				convertedData[i] = convertedValue;
			}
			
			double min = hoboSeries.getMin(); 
			double max = hoboSeries.getMax(); 
			double avg = hoboSeries.getAvg(); 
			double stdDev = 0;
			
			// min
			min = measurement.convertTo(min, newUnitIndex);
			
			// max
			max = measurement.convertTo(max, newUnitIndex);
			
			// avg
			avg = measurement.convertTo(avg, newUnitIndex);
			
			// std dev
			stdDev = OSwingUtilities.getStatistics(convertedData, hoboSeries.getTotalSamples())[3];
			
			// The standard deviation is recomputed from the converted values, while min, max and
			// average are converted one by one.
			hoboSeries.setMin(min);
			hoboSeries.setMax(max);
			hoboSeries.setAvg(avg);
			hoboSeries.setStdDev(stdDev);
			
			if (hoboSeries.getAlHiEnLaunch())
			{
				double alHiLaunch = hoboSeries.getAlHiLaunch();
				hoboSeries.setAlHiLaunch(measurement.convertTo(alHiLaunch,newUnitIndex));
			}
			if (hoboSeries.getAlLoEnLaunch())
			{
				double alLoLaunch = hoboSeries.getAlLoLaunch();
				hoboSeries.setAlLoLaunch(measurement.convertTo(alLoLaunch,newUnitIndex));
			}
			if (theSeries.mHighAlarmsFlag)
			{
				theSeries.mAlarmHigh = measurement.convertTo(theSeries.mAlarmHigh, newUnitIndex);
			}
			if (theSeries.mLowAlarmsFlag)
			{
				theSeries.mAlarmLow = measurement.convertTo(theSeries.mAlarmLow, newUnitIndex);
			}
			hoboSeries.setChannelMin(measurement.convertTo(hoboSeries.getChannelMin(), newUnitIndex));
			hoboSeries.setChannelMax(measurement.convertTo(hoboSeries.getChannelMax(), newUnitIndex));
			hoboSeries.setValPatt(measurement.getDisplayFormat(newUnitIndex));
			measurement.setUnitIndex(newUnitIndex);
			// The converted data goes in before the value axis is picked, so a new axis can span it;
			// CalcBaseBounds resets the series to its data's range, so it takes its time axis back.
			valueData.setDataArray(convertedData);
			theSeries.CalcBaseBounds();
			theView.UpdateSeriesToAxisBounds(theSeries.GetAxis(0));
			
			this.m_Parent.getOnsetSystem().writeLoggingMessage("Unit Name: "+measurement.getCurrentUnit());
			
			if (measurement.getCurrentUnit() != null)
			{
				theSeries.setCurrentUnitIndex(measurement.getUnitIndex());
				theSeries.setUnitName(null); // remove any old unit name
				theSeries.setUnitName(measurement.getCurrentUnit());
				LGAxis oldAxis = theSeries.GetAxis(1);
				
				// we'll initialize this to false, and set to true if we find the axis with the same name as the units name of this series
				boolean axisAlreadyExists = false;
				
				for(int i = 0; i < seriesList.size(); i++)
				{
					LGSeries otherSeries = (LGSeries)seriesList.get(i);
					theSeries.applyLineRules(); 
					// The first series whose value axis name equals the new unit lends its axis
					// and color. This can be the series itself when its own axis already has that
					// name.
					if (otherSeries.GetAxis(1).getName().equals(measurement.getCurrentUnit()))
					{
						// make this axis the same
						theSeries.SetAxis(1,otherSeries.GetAxis(1));
						theSeries.setPaneColor(otherSeries.GetAxis(1).getPaneColor());
						axisAlreadyExists = true;
						break;
					}
				}
				
				
				if (!axisAlreadyExists)
				{
					// create the new axis; the copy holds the old unit's bounds, so it is scaled to the
					// converted data as Full scale does.
					LGValueAxis newAxis = new LGValueAxis(theSeries.GetAxis(1));
	
					newAxis.setName(measurement.getCurrentUnit());
					theView.AddPane(newAxis);
					theSeries.SetAxis(1,newAxis);
					double[] bounds = new double[2];
					theView.UnionAttachedSeries(newAxis, bounds);
					// The new axis spans the union of the series attached to it, rounded by
					// ULGMarker.SmartScaleValue.
					ULGMarker.SmartScaleValue(bounds);
					newAxis.SetRealBounds(bounds[0], bounds[1]);
				}
				
				theView.UpdateSeriesToAxisBounds(theSeries.GetAxis(1));
				theView.TryRemovePane(oldAxis);
				this.setGridStatesFromAxes(theView);
			}			
			this.m_Parent.getOnsetSystem().writeLoggingMessage("New series name: "+theSeries.getName());
			// Set again so the index also follows newUnitIndex when getCurrentUnit() is null.
			theSeries.setCurrentUnitIndex(newUnitIndex);
		} catch (OException oe)
		{
			OSwingUtilities.printStackTrace(oe, m_OSystem);
		}
	}
	
	public JTable regeneratePointsTable(ArrayList seriesList, final PlotControl currentPlot)
	{
		return this.regeneratePointsTable(seriesList,currentPlot,this.getFocusedIndex());
	}
	
	public JTable regeneratePointsTable(ArrayList seriesList, final PlotControl currentPlot, int focusedIndex)
	{
		// Rebuilds the points table of the plot at focusedIndex and puts it into the top of the
		// outer split pane, keeping the divider. The table's SeriesGroup and the table itself are
		// then stored on the plot and in annotationList at that index.
		logger.debug("Regenerating points table");
		
		// replace tabular view with a new one corresponding to the selected plot
		JSplitPane theSplitPane = this.getSplitPane(focusedIndex);
		
		// generate the new points table
		JTable theTable = null;
		try
		{
			// The plot gets a new array sized to the series count, which is passed to
			// createPointsTable as the column ids.
			currentPlot.setColumnIds(new int[seriesList.size()]);
			theTable = this.createPointsTable(seriesList, currentPlot.getColumnIds(), false);
			this.reorderPointsTableForDisplay(theTable);
		} catch (Exception ex) 
		{
			OSwingUtilities.printStackTrace(ex, m_OSystem);
		}
		JScrollPane theScrollPane = new JScrollPane(theTable);
		theScrollPane.setMinimumSize(new Dimension(0, 0));
		
		// remember the divider position of the pane we're replacing
		int dividerPosition = theSplitPane.getDividerLocation();

		// replace the pane with the new one
		theSplitPane.setTopComponent(theScrollPane);
		
		// restore the divider position
		theSplitPane.setDividerLocation(dividerPosition);
		theSplitPane.repaint();
		
		// get the SeriesGroupTableModel for theTable because it contains a reference to the underlying SeriesGroup that our currentplot uses
		SeriesGroupTableModel sgtm = (SeriesGroupTableModel)theTable.getModel();
		
		currentPlot.setTableSeriesGroup(sgtm.getSeriesGroup());
		currentPlot.setTable(theTable);
		annotationList.set(focusedIndex, theTable);
		
		return theTable;
	}
	
	public JTable createPointsTable(ArrayList pointsTableSeriesList, int[] groupIDs,boolean generateStartingPointsTable)
	{	
		// Builds the table model over a copy of the given list. Double-clicking a data column
		// opens ColumnFormatDialog for that column's series; the time and date columns open it
		// with no series. Moving a column updates the top plot's column ids. A change of column
		// selection in the shown points table reorders its columns and redraws the plot.
		logger.debug("Creating points table");
		
		ArrayList seriesList = new ArrayList();
		seriesList.addAll(pointsTableSeriesList);
		
		TableModel dataModel = this.createPointsModel(seriesList, groupIDs, generateStartingPointsTable);
		JTable theTable = null;
		Calendar startTime = Calendar.getInstance();
		theTable = this.constructPointsTable(dataModel);
		
		theTable.addMouseListener(new java.awt.event.MouseListener() // add mouse listener to edit number of digits
		{
			public void mouseClicked(MouseEvent e) 
			{		
				if (e.getClickCount() == 2)
				{		
					JTable source = (JTable)e.getSource();		
					SeriesGroupTableModel theDataModel = (SeriesGroupTableModel)source.getModel();
					String toTitle = theDataModel.getSeriesGroup().getSeriesList().size() > 1? "s" : "";			
					// With the meta key down, the dialog is opened in its all-columns form and the
					// title uses the plural word.
					String action = (e.isMetaDown())? "Columns" : "Column";
					String title = action+" Format for "+theDataModel.getSeriesGroup().getSeriesList().size()+" Series"+toTitle;
					int selectedCol = source.columnAtPoint(e.getPoint());
					LGSeries selectedSeries = null;
					if (selectedCol != Globals.LISTTIMECOL && selectedCol != Globals.LISTDATECOL)
					{
						SeriesGroupTableModel sgtm = (SeriesGroupTableModel)((JTable)e.getSource()).getModel();
						// Data columns start at Globals.LISTDATACOLOFFS, so subtracting that
						// offset gives the series position in the group.
						selectedSeries = (LGSeries)sgtm.getSeriesGroup().getSeriesList().get(selectedCol-Globals.LISTDATACOLOFFS);
					}
					ColumnFormatDialog cfd = new ColumnFormatDialog(m_Parent, title, true, (e.isMetaDown()), selectedSeries,selectedCol);
					cfd.show();
				}
			}

			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {}

			public void mouseReleased(MouseEvent e) {}
			
		});
		
		theTable.addKeyListener(new OPlotManagerKeyListener(this));
		
		TableColumnModel colModel = theTable.getColumnModel();
		colModel.addColumnModelListener(new TableColumnModelListener(){
			public void columnAdded(TableColumnModelEvent e) {}

			public void columnMarginChanged(ChangeEvent e) {}

			// The ids follow each move with data columns starting at 2. For example, moving column
			// 3 to column 5 turns ids {0,1,2,3} into {0,2,3,1}. A move to the same place is
			// ignored.
			public void columnMoved(TableColumnModelEvent e)
			{
				// the ids follow each move, so the reordering finds every column where it now is
				if (e.getFromIndex() != e.getToIndex())
					getTopMostPlot().setColumnIds(updateColumnIds(e.getFromIndex(), e.getToIndex(), 2, getTopMostPlot().getColumnIds()));
			}

			public void columnRemoved(TableColumnModelEvent e) {}

			public void columnSelectionChanged(ListSelectionEvent e) 
			{
				Object source = e.getSource();
				// source is the column selection of the shown table when its cell selection changed;
				// a table still being built and reordered is left alone, and so is one whose columns
				// are being moved: a move takes its column out before it puts it back
				if (source != null && source.equals(m_Parent.getPointsTable().getColumnModel().getSelectionModel()) && !m_bMovingColumns)
				{
					m_Parent.getPointsTable().repaint();
					PlotControl currentPlotControl = m_Parent.getPlotManager().getTopMostPlot();
					LGView currentView = currentPlotControl.plotViewState.view;
					if (m_Parent.getAutoScrollingEnabled() && m_Parent.getAutoHorizScrolling() != 0)				
					{
						currentPlotControl.updateViewToMatchTable(true);
					}
					m_bMovingColumns = true;
					m_Parent.getPlotManager().reorderPointsTableForDisplay(m_Parent.getPointsTable());
					m_bMovingColumns = false;
					currentView.Redraw();
					// The view's event adapter is disabled while the selected pane is cleared and
					// is enabled again afterwards.
					PaneEventAdapter listener = m_Parent.getPlotManager().graphLinker.getAdapterForView(currentView);
					if (listener != null)
					{
						listener.setEnabled(false);
						currentView.SetSelectedPane(null);
						listener.setEnabled(true);
					}
				}
			}
			
		});
		
		Calendar endTime = Calendar.getInstance();
		long timeTaken = endTime.getTimeInMillis()-startTime.getTimeInMillis();
		logger.debug("Formatting JTable took: " +(timeTaken / 1000.0)+" seconds");
		return theTable;
	}
	
	public TableModel createPointsModel(ArrayList selectedSeries, int[] columnIds, boolean makingInitialTable)
	{
		PointsModelFactory pmb =  new PointsModelFactory(selectedSeries, columnIds, makingInitialTable, m_UserPrefs);
		return pmb.createModel(this);
	}
		

  
  protected JTable constructPointsTable(final TableModel model) {
    // The tooltip shows a cell's text, except for the number column and empty cells.
    JTable pointsTable = new JTable(model) {
      public String getToolTipText(MouseEvent e) {
        String tip = null;
        java.awt.Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);
        int realColumnIndex = convertColumnIndexToModel(colIndex);
        try {
          if (model.getColumnName(realColumnIndex).equals(NUMBER_COLUMN_NAME) || getValueAt(rowIndex, colIndex) == null) return null;
          return getValueAt(rowIndex, colIndex).toString();
        }
        catch (RuntimeException e1) {}
        // Any RuntimeException while reading the cell gives no tooltip.
        return tip;
      }
    };
    pointsTable.setShowGrid(true);
    pointsTable.setShowHorizontalLines(false);
    pointsTable.setShowVerticalLines(true);
    pointsTable.setGridColor(Color.lightGray);
    pointsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    pointsTable.setColumnSelectionAllowed(true);
    pointsTable.setRowSelectionAllowed(true);
    
    // setting up alignment of columns. Right justified.
    DefaultTableCellRenderer numberCellRender = new DefaultTableCellRenderer();
    numberCellRender.setHorizontalAlignment(SwingConstants.RIGHT);
    
    // Not allowing column reordering
    JTableHeader header = pointsTable.getTableHeader();
    // Users cannot drag headers, so columns move only through moveColumn calls in code, such as
    // reorderPointsTableForDisplay.
    header.setReorderingAllowed(false);
    
    // Automatically sets column widths according to their data. 
    TableColumnModel tcm = pointsTable.getColumnModel();
    FontMetrics fm = pointsTable.getFontMetrics(pointsTable.getFont());
    // The number column is sized to the digits of the row count plus 18; 1250 rows size it for
    // "1250". The nameStr column fits its first row's text plus 15. Every other column fits its
    // header plus 20, or 80 for the last column, and is right aligned.
    String numStr = Integer.toString(model.getRowCount()); // used to get preferred width of '#' column's
    int padding = 20; // temporary variable for column calculations, wider for the last column
    for (int i = 0; i < model.getColumnCount(); ++i) {
      TableColumn column = tcm.getColumn(i);
      if (column.getHeaderValue().toString().equals(NUMBER_COLUMN_NAME)) column.setPreferredWidth(fm.stringWidth(numStr) + 18);
      else if (column.getHeaderValue().toString().equals(nameStr)) {
        try {
          String longestStr = (String)model.getValueAt(0, i);
          column.setPreferredWidth(fm.stringWidth(longestStr) + 15);
        }
        catch (ArrayIndexOutOfBoundsException exc) {
          OSwingUtilities.printStackTrace(exc, m_OSystem);
        }
      }
      else {
        if (i == model.getColumnCount() - 1) padding = 80;
        column.setPreferredWidth(fm.stringWidth(model.getColumnName(i)) + padding);
        column.setCellRenderer(numberCellRender);
      }
    }
    return pointsTable;
  }
  
  public void reorderPointsTableForDisplay(JTable table) {
    // Moves columns so that they follow the series order of the top plot's group: regular series
    // first, then special case 2 series. For each series it compares the id at its target position
    // with its group index. On a mismatch it moves the first group's column to the front, the last
    // group's column to the end of its block, or this series' column into place. Each move fires
    // columnMoved, which updates the column ids.
    PlotControl control = getTopMostPlot();
    if (control == null) return;
    logger.info("Reordering points table columns");
    
    ArrayList allSeries = control.plotViewState.view.GetSeriesGroup().getAllSeries();
    ArrayList regularSeries = new ArrayList();
    ArrayList specialSeries = new ArrayList();
    
    for (int i = 0; i < allSeries.size(); ++i) {
      LGSeries s = (LGSeries)allSeries.get(i);
      if (s.GetSpecialCase(2)) specialSeries.add(s);
      else regularSeries.add(s);
    }
    // Setting up regular series
    int removeFactor = regularSeries.size();
    if (regularSeries.size() > 0) {
      int firstGroupIndex = ((LGSeries)regularSeries.get(0)).GetGroupIndex();
      int lastGroupIndex = ((LGSeries)regularSeries.get(regularSeries.size() - 1)).GetGroupIndex();
      
      int j = 0; // index for regular loop
      for (ListIterator li = regularSeries.listIterator(); li.hasNext();) {
        LGSeries s = (LGSeries)li.next();
        // The ids are read again on every step because each moveColumn has already updated them
        // through the columnMoved listener.
        int colIds[] = control.getColumnIds();
        if (j >= Array.getLength(colIds)) {
          logger.warn("Series index i: " + j + " > colIds length");
          break;
        }
        if (colIds[j] != s.GetGroupIndex()) {
          logger.debug("Moving column colIds[" + j + "] = " + colIds[j]);
          logger.debug("for Series named: " + s.getName());
          if (table == null) return;
          // Table positions are id positions + 2 because of the two leading columns.
          if (colIds[j] == firstGroupIndex) table.moveColumn(j + 2, 2);
          else if (colIds[j] == lastGroupIndex) table.moveColumn(j + 2, regularSeries.size() - 1 + 2);
          else table.moveColumn(getSeriesColumnIndex(s.GetGroupIndex(), colIds) + 2, j + 2);
        }
        ++j;
      }
    }

    // Setting up special series
    if (specialSeries.size() > 0) {
      int firstGroupIndex = ((LGSeries)specialSeries.get(0)).GetGroupIndex();
      int lastGroupIndex = ((LGSeries)specialSeries.get(specialSeries.size() - 1)).GetGroupIndex();
      
      // The special block starts right after the regular one, at position removeFactor.
      int j = removeFactor; // index for special loop
      for (ListIterator li = specialSeries.listIterator(); li.hasNext();) {
        LGSeries s = (LGSeries)li.next();
        int colIds[] = control.getColumnIds();
        if (j >= Array.getLength(colIds)) {
          logger.warn("Series index i: " + j + " > colIds length");
          return;
        }
        if (colIds[j] != s.GetGroupIndex()) {
          logger.debug("Moving column colIds[" + j + "] = " + colIds[j]);
          logger.debug("for Series named: " + s.getName());
          if (table == null) return;
          if (colIds[j] == firstGroupIndex) table.moveColumn(j + 2, removeFactor + 2);
          else if (colIds[j] == lastGroupIndex) table.moveColumn(j + 2, colIds.length - 1 + 2);
          else table.moveColumn(getSeriesColumnIndex(s.GetGroupIndex(), colIds) + 2, j + 2);
        }
        ++j;
      }
    }
  }
  
  /**
   * Return the column which the given groupIndex is currently displayed in.
   * @param groupIndex number which is by default associated with that series
   * @param colIds currently displayed column Ids 
   * @return column which the groupIndex's series are currently displayed in.
   */
  protected int getSeriesColumnIndex(int groupIndex, int colIds[]) {
    // Returns 0 when the group index is not found, which is the same result as a match at position
    // 0.
    int returnValue = 0;
    for (int j = 0; j < colIds.length; ++j)
      if (colIds[j] == groupIndex) {
        returnValue = j;
        break;
      }
    return returnValue;
  }
  
  public boolean addPlotControl(PlotBuilder dialog) {
    ArrayList list = new ArrayList();
    list.add(dialog);
    return addPlotControl(list, false, null, null);
  }
  
  public boolean addPlotControl(PlotBuilder dialog, boolean isRecursive, MergeCropSeriesCommand mcsc, MilebexFrame parent, boolean dummy) {
    ArrayList list = new ArrayList();
    list.add(dialog);
    return addPlotControl(list, isRecursive, mcsc, parent);
  }
  
  // calls dialog's build and adds it to the plotmanager
  public boolean addPlotControl(ArrayList dialogs, boolean isRecursive, MergeCropSeriesCommand mcsc, MilebexFrame parent) {
    // Runs each builder's build, or runAppend for an append builder, and returns false at the
    // first failure. Unless isRecursive, each plot is added to the per-plot lists in one fixed
    // order and fitted to its data when it has no source view. Axis and line rules are applied,
    // and the data set id is stored under its index. Then it is placed and focused, and its pie
    // data, crosshair, stats pane and column order are restored before a refresh.
    for (int i = 0; i < dialogs.size(); ++i) {
      PlotBuilder dialog = (PlotBuilder)dialogs.get(i);
      if (dialog instanceof AppendPlotControlBuilder) {
        if (!((AppendPlotControlBuilder)dialog).runAppend(this, mcsc, parent)) return false; // plot couldn't be created
      }
      else if (!dialog.build(this, isRecursive)) return false; // plot couldn't be created
      
      // A recursive build only runs the builder and registers nothing.
      if (isRecursive) continue;
      
      PlotControl control = dialog.plotControl;
      addPlotControl(control);
      addSplitPane(dialog.splitPane);
      addDataTable(dialog.pointsTable);
      addFrame(dialog.internalFrame);
      
      control.setPlotDescription(dialog.title);
      control.setTable(dialog.pointsTable);
      if (dialog.getSourceView() == null) 
        control.plotViewState.view.UnionAll();
      control.setVisible(true);

      control.updateAxis(LGSeries.USE_AXIS_RULES, LGSeries.AXIS_RULES, m_OSystem);
      if (getPreferences().getBoolean("use_same_series_color", PreferencesDialog.bUSE_SAME_SERIES_COLOR)) 
          control.updateLines(LGSeries.USE_SAME_SERIES_COLOR, LGSeries.USE_LINE_RULES, LGSeries.LINE_RULES);
      
      String sourceSet = null;
      // plotSize already counts the new plot, so its 0-based index is plotSize - 1 and its 1-based
      // focus position is plotSize. For example, the third plot is stored under key 2 and focused
      // with 3.
      int plotSize = getNumberOfPlots(); 
      if (dialog.getDataSet() == null)
        sourceSet = dialog.getSourceView().id;
      else {
        // The first channel's data set id is the one stored for the plot.
        OChannel channel = dialog.getDataSet().getChannels().get(0); 
        sourceSet = channel.getDataSetId();
      }
      selectedIndexMap.put(plotSize - 1, sourceSet);
      addPlotToWindow(dialog.title, dialog.splitPane, true);
      setPlotContainerVisible(true);
      setFocusedIndex(plotSize);
      
      setupPieChartData();
      if (!desktopPane.isVisible()) desktopPane.setVisible(true);
      if (layoutMode == 0) {
        if (!tabbedPane.isVisible()) tabbedPane.setVisible(true);
      }
      
      // Restoring the crosshair of the source view
      if (dialog.getSourceView() != null) { 
        if (dialog.getSourceView().getXHair() != 0) {
          m_OSystem.writeLoggingMessage("Setting XHair pending...");
          control.plotViewState.SetXHairPending(dialog.getSourceView().getXHair());
        }
        regenerateStatsPane(control);
      }
      reorderPointsTableForDisplay(dialog.pointsTable);
      // repainting graph
      control.REFRESH();
      m_Parent.killProgress(true);
      
      // Passes the parent's current tool code to the new plot.
      control.handleKeyEvent(getToolCode(), 0);
      m_OSystem.writeLoggingMessage("Done with addPlot");
    }
    return true;
  }
  
  /**
   * Assuming that original id's were numbers 0,1,2,..., finds the new column id order for the table
   * @param from index move column original position
   * @param to index move column to this position
   * @param firstColIndex first column index to move column
   * @return new Ids associate with the new indexes
   */
  protected static int[] updateColumnIds(int from, int to, int firstColIndex, int colIds[]) {
    // Moving right shifts the ids between the two positions left, and moving left shifts them
    // right. For example, from 4 to 2 with offset 2 turns {0,1,2,3} into {2,0,1,3}. Equal
    // positions return an all-zero array, which is why callers skip that case.
    int returnIds[] = new int[colIds.length];
    from -= firstColIndex;
    to -= firstColIndex;
    boolean copying = false;
    if (from < to) {
      for (int i = 0; i < colIds.length; ++i) {
        if (i == to) {
          copying = false;
          returnIds[i] = colIds[from];
        }
        else {
          if (i == from) copying = true;
          if (copying) returnIds[i] = colIds[i + 1];
          else returnIds[i] = colIds[i];
        }
      }
    }
    else if (from > to) {
      for (int i = 0; i < colIds.length; ++i) {
        if (i == to) {
          copying = true;
          returnIds[i] = colIds[from];
        }
        else {
          if (copying) returnIds[i] = colIds[i - 1];
          else returnIds[i] = colIds[i];
          if (i == from) copying = false;
        }
      }
    }
    return returnIds;
  }
  
  protected void addLegendLabel(String string, OPanel channelBar) {
    // Adds the bold label between two invisible 5-point spacer labels. Its minimum height is its
    // preferred height plus 12.
    JLabel namelabel = new JLabel(string);
    namelabel.setFont(namelabel.getFont().deriveFont(Font.BOLD, namelabel.getFont().getSize()));
    Dimension dim = namelabel.getPreferredSize();
    namelabel.setMinimumSize(new Dimension(dim.width, dim.height + 6 + 6));
    namelabel.setVerticalTextPosition(JLabel.CENTER);
    JLabel junkLabel1 = new JLabel(oplotBundle.getString("junk")); //Used for spacing
    junkLabel1.setFont(new Font("Application", Font.PLAIN, 5));
    junkLabel1.setVisible(false);
    JLabel junkLabel2 = new JLabel(oplotBundle.getString("junk")); //Used for spacing
    junkLabel2.setFont(new Font("Application", Font.PLAIN, 5));
    junkLabel2.setVisible(false);
    channelBar.add(junkLabel1);
    channelBar.add(namelabel);
    channelBar.add(junkLabel2);
  }
  
  protected boolean isChannelDisplayed(JLabel label) {
    // Returns the state of the first JCheckBox beside the label in its parent. It returns false
    // when the parent is not a JPanel or holds no check box.
    JPanel panel = null;
    try { panel = (JPanel)label.getParent(); }
    catch(ClassCastException e) {
      OSwingUtilities.printStackTrace(e, m_OSystem);
      return false;
    }
    Component components[] = panel.getComponents();
    for (int i = 0; i < components.length; ++i) 
      if (components[i] instanceof JCheckBox) 
        return ((JCheckBox)components[i]).isSelected();
    return false;
  }
  
  protected void selectPointInGraph(InputEvent event) {
    // Puts the crosshair on the point of the selected cell. Clicks on the date or number column,
    // or on empty cells, are ignored. The row's date is parsed with the medium pattern, minus time
    // zone letters, in the series' zone. With the scroll preference on, any time axis and the
    // matching value axis that miss the point are recentered with their width kept. A
    // CrosshairCommand sets the crosshair and is added to the command manager when valid.
    JTable table = (JTable)event.getComponent();
    int selectedBatchRow = table.getSelectedRow();
    int selectedBatchCol = table.getSelectedColumn();
    if (selectedBatchCol == -1) return;
    String header = (String)table.getTableHeader().getColumnModel().getColumn(selectedBatchCol).getHeaderValue();
    int dateColumn = 1, numberColumn = 0; // default values
    boolean foundDate = false, foundNumber = false;
    // Searching for columns of interest
    for (int i = 0; i < table.getColumnCount(); ++i) {
      if (foundDate == false || foundNumber == false) {
        if (foundDate == false && table.getColumnName(i).indexOf(nameStr) != -1) {
          dateColumn = i;
          foundDate = true;
        }
        if (foundNumber == false && table.getColumnName(i).indexOf(NUMBER_COLUMN_NAME) != -1) {
          numberColumn = i;
          foundNumber = true;
        }
      }
      else break;
    }
    int selectedIndex = getFocusedIndex();
    PlotControl control = (PlotControl)plotControls.get(selectedIndex);
    Date entryDate = null;
    String value;
    try {
      value = (String)table.getValueAt(selectedBatchRow, selectedBatchCol);
      if (selectedBatchCol == dateColumn || selectedBatchCol == numberColumn || value.equals("") || value == null || value.equals(NULL_STR)) 
        return;
    }
    catch (Exception e) { return; }
    String actualDateStr = (String)table.getValueAt(selectedBatchRow, dateColumn);
    String actualValStr = (String)table.getValueAt(selectedBatchRow, selectedBatchCol);
    // Table column c shows the series whose id is at position c - 2.
    int seriesIndex = control.getColumnIds()[selectedBatchCol - 2];
    TimeZone oldTimezone = TimeZone.getTimeZone(control.plotViewState.view.getTimeZoneID(seriesIndex));
    // Finding date in series
    SimpleDateFormat displayDateFormat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
    String pattern = OSwingUtilities.removeTimeZoneChars(displayDateFormat.toPattern());
    String originalPatternWithTimeZone = pattern.trim();
    displayDateFormat.applyLocalizedPattern(originalPatternWithTimeZone);
    displayDateFormat.setTimeZone(oldTimezone);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(oldTimezone);
    calendar.setTime(ULGHelp.parseSpecial(displayDateFormat, actualDateStr));
    double markedTime = ULGHelp.DateTimeToDoubleMillis(calendar, null);
    
    // Adjusting view range
    if (m_UserPrefs.getBoolean("scroll", true)) {
      ArrayList panes = control.plotViewState.view.getPanes();
      for (ListIterator i = panes.listIterator(); i.hasNext();) {
        LGPane pane = (LGPane)i.next();
        if (pane instanceof LGAbsTimeAxis) {
          LGAbsTimeAxis absAxis = (LGAbsTimeAxis)pane;
          double boundsArray[] = new double[2];
          absAxis.GetRealBounds(boundsArray);
          if (markedTime < boundsArray[1] && markedTime > boundsArray[0]) {
            m_OSystem.writeLoggingMessage("Inside of plot at x = " + markedTime);
          }
          else {
            m_OSystem.writeLoggingMessage("Outside of plot... rescaling");
            // Recentering keeps the axis span; bounds 0 to 100 and a point at 150 become 100 to
            // 200.
            double halfLength = Math.abs(boundsArray[1] - boundsArray[0]) / 2;
            absAxis.SetRealBounds(markedTime - halfLength, markedTime + halfLength);
            control.plotViewState.view.UpdateSeriesToAxisBounds(absAxis);
          }
        }
        else if (pane instanceof LGSeries) {
          LGSeries series = (LGSeries)pane;
          String paneHeader = series.getName() + ", " + series.getUnitName();
          // A series matches the clicked column only when its name, a comma, a space and its unit
          // equal the header text exactly.
          if (paneHeader.equals(header)) {
            LGValueAxis valAxis = (LGValueAxis)series.GetAxis(1);
            double boundsArray[] = new double[2];
            valAxis.GetRealBounds(boundsArray); 
            try {
              DecimalFormat valFormat = new DecimalFormat(series.m_HOBOseries.getValPatt());
              double valDouble;
              valDouble = valFormat.parse(actualValStr).doubleValue();
              if (valDouble < boundsArray[1] && valDouble > boundsArray[0]) {
                m_OSystem.writeLoggingMessage("Inside of plot at y = " + valDouble);
              }
              else {
                m_OSystem.writeLoggingMessage("Outside of plot... rescaling");
                double halfLength = Math.abs(boundsArray[1] - boundsArray[0]) / 2;
                valAxis.SetRealBounds(valDouble - halfLength, valDouble + halfLength);
                control.plotViewState.view.UpdateSeriesToAxisBounds(valAxis);
              }
            } catch (ParseException septException) {}
          }
        }
      }
    }
    // Making X-hair command
    String cmdName = commandNameBundle.getString("table.crosshair");
    crosshairCommand = new CrosshairCommand(cmdName, control.plotViewState);
    crosshairCommand.setCommandType(3);
    crosshairCommand.setSeriesIndex(seriesIndex);
    crosshairCommand.setMarkedTime(markedTime);
    crosshairCommand.execute();
    if (crosshairCommand.isValid()) {
      control.setDirtyPlot(true);
      control.getCommandManager().add(crosshairCommand);
    }
    control.REFRESH();
  }
  
  public int getPlotConfig() { return layoutMode; } 
  
  private static GridBagConstraints createConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
                                                       double weighty, int anchor, int fill, Insets inset, int ipadx, int ipady) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = gridx;
    constraints.gridy = gridy;
    constraints.gridwidth = gridwidth;
    constraints.gridheight = gridheight;
    constraints.weightx = weightx;
    constraints.weighty = weighty;
    constraints.anchor = anchor;
    constraints.fill = fill;
    constraints.insets = inset;
    constraints.ipadx = 0;
    constraints.ipady = ipady;
    return constraints;
  }
  
  // Tells the user that memory ran out and closes the application
  private void showOutOfMemoryAndClose() {
    JOptionPane.showMessageDialog(m_Parent,
        MessageFormat.format(oplotBundle.getString("run.out.of.memory.0.closing"), Milebex.getApplicationName()),
        oplotBundle.getString("out.of.memory"), JOptionPane.ERROR_MESSAGE);
    m_Parent.exitApplication();
  }

	/**
	 * Panel that carries a plot and its channel bar labels.
	 */
	public static class OPanel extends JPanel
	{
	}

	/**
	 * Closes the plot of a tab when the close icon on that tab is clicked.
	 */
	static class TabButtonListener extends java.awt.event.MouseAdapter
	{
		private OPlotManager manager;

		TabButtonListener(OPlotManager manager)
		{
			this.manager = manager;
		}

		public void mouseClicked(MouseEvent e)
		{
			JTabbedPane pane = (JTabbedPane) e.getSource();
			// tabForCoordinate gives -1 when the click is outside every tab.
			int index = pane.getUI().tabForCoordinate(pane, e.getX(), e.getY());
			if (index < 0)
				return;
			javax.swing.Icon icon = pane.getIconAt(index);
			java.awt.Rectangle bounds = pane.getBoundsAt(index);
			// The close icon stands at the left of the tab, before its title.
			if (icon != null && e.getX() < bounds.x + icon.getIconWidth() + 8)
			{
				// The clicked tab is selected first because closeTopMostPlot closes the selected
				// one. The true flag also queues a garbage collection, and the false flag keeps
				// the save prompt.
				pane.setSelectedIndex(index);
				manager.closeTopMostPlot(true, false);
			}
		}
	}

	/**
	 * Gives each node of the details and statistics trees its icon. Nodes made by
	 * SeriesNodeBuilder carry their kind; the statistics tree's plain nodes show the series icon
	 * on their first level and the statistics icon below it.
	 */
	static class DetailsRenderer extends javax.swing.tree.DefaultTreeCellRenderer
	{
		private OPlotManager manager;
		private ImageIcon[] icons;

		DetailsRenderer(OPlotManager manager, ImageIcon eventImage, ImageIcon seriesImage, ImageIcon deviceImage,
				ImageIcon deploymentImage, ImageIcon statImage, ImageIcon sensorImage, ImageIcon processImage,
				ImageIcon channelImage, ImageIcon lockImage)
		{
			this(eventImage, seriesImage, deviceImage, deploymentImage, statImage, sensorImage, processImage,
					channelImage, lockImage);
			this.manager = manager;
		}

		DetailsRenderer(ImageIcon eventImage, ImageIcon seriesImage, ImageIcon deviceImage,
				ImageIcon deploymentImage, ImageIcon statImage, ImageIcon sensorImage, ImageIcon processImage,
				ImageIcon channelImage, ImageIcon lockImage)
		{
			// The order follows the kinds of SeriesNodeBuilder.DetailsNode.
			icons = new ImageIcon[] { eventImage, seriesImage, deviceImage, deploymentImage, statImage,
					sensorImage, processImage, channelImage, lockImage };
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus)
		{
			// The superclass call sets text, colors and a default icon; the icon is then replaced
			// by node kind or by depth. Only a renderer built with a manager, as createStatsNodes
			// builds it, gives the first level-1 node the channel icon. The details tree's
			// renderer has no manager and shows the series icon on all plain level-1 nodes.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if (node instanceof SeriesNodeBuilder.DetailsNode)
			{
				// The kind is the index into icons, in the order the second constructor stores
				// them.
				setIcon(icons[((SeriesNodeBuilder.DetailsNode) node).kind]);
			}
			else if (node.getLevel() == 1)
			{
				// In the statistics tree the first node is the time axis, the others are series.
				if (manager != null && node.getParent().getIndex(node) == 0)
					setIcon(icons[SeriesNodeBuilder.CHANNEL]);
				else
					setIcon(icons[SeriesNodeBuilder.SERIES]);
			}
			else if (node.getLevel() > 1)
			{
				setIcon(icons[SeriesNodeBuilder.STATISTICS]);
			}
			return this;
		}
	}
}
