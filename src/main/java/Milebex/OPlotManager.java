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

public class OPlotManager
{
	/**
	 * The bundles load when the class is initialized, so a missing bundle fails class
	 * initialization with MissingResourceException.
	 */
	static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
	public static ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");
	protected static ResourceBundle filtersLaunchDialogBundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");
	protected static ResourceBundle pieChartBundle = ResourceBundle.getBundle("Milebex.PieChart");

	/** Logger object for this class. */
	private static Logger logger = Logger.getLogger(OPlotManager.class);

	private CrosshairCommand crosshairCommand = null;
	
	Timer statsTimer;
	
	private ArrayList splitPanes = new ArrayList();
	private ArrayList frames = new ArrayList();
	private ArrayList plotControls = new ArrayList();
	private ArrayList axisList = new ArrayList();
	private ArrayList plotPanels = new ArrayList();
	private ArrayList dataSets = new ArrayList();
	private ArrayList annotationList = new ArrayList();
	
	private ArrayList hoboSeriesArrays = new ArrayList();
	private JScrollPane scrollPane = null;
	JDesktopPane desktopPane = null;
	public MilebexFrame m_Parent = null;
	private boolean pieChartEnabled = false;
	ArrayList pieChartItems;
	private boolean allow4SlicePie = false;
	int counter = 0;
	public ArrayList m_copiedSeries = new ArrayList();
	private Image frameIcon = null;
	int layoutMode;
	JTabbedPane tabbedPane;
	private int selectedTabIndex = 0;
	String nameStr = null;

	/** Mediates graph linking between the applet and desktop environments. */
	private GraphLinker graphLinker;
	public JApplet m_Applet = null;

	/**
	 * The map is static, so plot indexes from every manager share the same keys.
	 */
	public static Map selectedIndexMap = new HashMap();

	public static List listeners = new ArrayList();

	protected boolean m_containerIsSmall = false;
	protected Preferences m_UserPrefs;
	protected OnsetSystem m_OSystem;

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
	 * These keys must exist in the OPlot bundle, or class initialization fails.
	 */
	public final static String EVENT_AXIS_NAME = oplotBundle.getString("event");
	public final static String TIME_COLUMN_NAME = oplotBundle.getString("time");
	public final static String NUMBER_COLUMN_NAME = oplotBundle.getString("#");
	public final static String DATE_COLUMN_NAME = oplotBundle.getString("date");
	public final static String UNKNOWN_STRING = oplotBundle.getString("unknown");
	public static int TREE_INDEX = 2;
	public final static int SERIES_COLUMN_OFFSET = 2;

	public static final boolean DEFAULT_VERT_GRID = true;
	public static final boolean DEFAULT_HORIZ_GRID = false;

	/**
	 * The pattern is localized with the default locale when the class loads and does not change if
	 * the locale changes later.
	 */
	public final static String MILLISECS_PATTERN = new SimpleDateFormat("M/d/yy hh:mm:ss:SS a", Locale.getDefault()).toLocalizedPattern();
	public static final String LOGGER_INFO_BUNDLE_ID = "logger.info";

	protected static final int HEADER_COLUMNS = 2;
	protected static final double DIVIDER = .20;
	protected static double TAB;
	protected static int TAB_HEIGHT;
	protected static int PLOT_HEIGHT;
	protected static int PLOT_WIDTH;
	protected static double SCREEN_RES_CONVERSION = 1.0;

	protected static int LEGEND_PAD = 8;
	protected static String NULL_STR = "";

	public OPlotManager(MilebexFrame myParent, javax.swing.JScrollPane scrollPane, javax.swing.JDesktopPane desktopPane)
	{
		new ArrayList();
		Executors.newFixedThreadPool(1);

		// Any value of this property, even an empty one, selects the desktop linker. Only its
		// absence selects the applet linker.
		if (System.getProperty("HOBOware.inDesktop") != null)
			graphLinker = new DesktopGraphLinker();
		else
			graphLinker = new AppletGraphLinker();

		// Every later step in this constructor logs through m_OSystem, so it must be assigned
		// before any writeLoggingMessage call.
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

		// These are static, so each new manager overwrites them for all instances; they hold the
		// desktop pane's size at construction time, which is 0 if it has not been laid out yet.
		PLOT_HEIGHT = this.desktopPane.getHeight();
		PLOT_WIDTH = this.desktopPane.getWidth();
		TAB = .2;
		// The tab strip gets 20% of the plot height, truncated: a 500 pixel pane gives TAB_HEIGHT
		// 100, and 503 gives 100 as well.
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

		tabbedPane = new javax.swing.JTabbedPane(javax.swing.JTabbedPane.TOP, javax.swing.JTabbedPane.WRAP_TAB_LAYOUT);
		tabbedPane.addMouseListener(new TabButtonListener(this));

		// This must follow the creation of tabbedPane, because it makes it visible and attaches
		// the tab change listener to it.
		initializePlotContainers();

		// The marker patterns are static, so they are generated only by the first manager that
		// finds them missing.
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
		return graphLinker.IS_APPLET;
	}

	/**
	 * Getthe jar file location
	 * return the jar file location
	 */
	public String getJarFileLocation() {
		// m_Applet starts as null, so this needs it to be assigned first.
		return m_Applet.getParameter("aurora_jarfile_location");
	}

	// Getters and setters

	protected void addSplitPane(javax.swing.JSplitPane panel)
	{
		splitPanes.add(panel);
	}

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
	 * Returns null for an out-of-range index and logs the failure, so callers that dereference the
	 * result must pass a valid index.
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
	 * Any failure while removing is only logged, so the caller cannot tell whether the item was
	 * removed.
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
	 * Only check boxes exactly two JPanel levels below the given panel are shown or hidden. Check
	 * boxes at any other depth are left unchanged.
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

	/**
	 * If the preferences lookup in the constructor failed, m_UserPrefs is null and entering the
	 * synchronized block throws NullPointerException.
	 */
	public Preferences getPreferences()
	{
		Preferences prefs;
		synchronized (m_UserPrefs)
		{
			prefs = m_UserPrefs;
		}
		return prefs;
	}

	public void setPlotContainerVisible(boolean visible)
	{
	}

	/**
	 * This shows every child of the desktop pane, not only internal frames, and repaints once
	 * after the whole loop.
	 */
	public void showPlotContainer()
	{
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

	/**
	 * Unlike show/hidePlotContainer, this touches only internal frames and does not repaint.
	 */
	public void setInternalFramesVisible(boolean val)
	{
		javax.swing.JInternalFrame[] frames = desktopPane.getAllFrames();
		for (int i = 0; i < frames.length; i++)
		{
			frames[i].setVisible(val);
		}
	}

	/**
	 * With no plots yet, only the mode is recorded and the existing windows are left alone.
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
		// The focused index is read before the windows are rebuilt and set again afterwards,
		// shifted by one.
		int focusedIndex = getFocusedIndex();
		m_OSystem.writeLoggingMessage("Setting plot configuration to: " + configuration);
		layoutMode = configuration;
		if (layoutMode == TABBED)
		{
			// This loop relies on splitPanes and plotControls being index-aligned: the pane at i
			// is re-added with the description of plot i.
			for (int i = 0; i < splitPanes.size(); i++)
			{
				addPlotToWindow(getPlotControl(i).getPlotDescription(), (JSplitPane) splitPanes.get(i), false);
			}
		}
		else if ((layoutMode == TILE_HORIZ || layoutMode == TILE_VERT) && getNumberOfPlots() > 0)
		{
			addPlotToWindow(null, null, false);
		}
		if (focusedIndex != -1)
		{
			setFocusedIndex(focusedIndex + 1);
		}
		computePieChartEnabled();
		setPlotContainerVisible(true);
	}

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

	protected void jTabbedPanePlotsStateChanged(ChangeEvent event)
	{
		try
		{
			JTabbedPane source = (JTabbedPane) event.getSource();
			m_OSystem.writeLoggingMessage("m_jTabbedPanePlots state changed...");
			m_OSystem.writeLoggingMessage("# Tabs = " + source.getTabCount());
			// With no tabs left there is nothing to sync, so the event is ignored.
			if (source.getTabCount() <= 0)
			{
				return;
			}
			// The grid states are taken from the focused plot before selectedTabIndex moves to the
			// new tab. Repeated events for the same tab do nothing.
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
		String selection = (String) selectedIndexMap.get(plotIndex);
		if (selection == null)
		{
			return;
		}
		SelectedIndexTask task = new SelectedIndexTask(this, selection);
		Thread thread = new Thread(task);
		thread.start();
	}

	/**
	 * Only the desktop pane is cleared. The plot, frame, pane and data set lists keep their
	 * entries.
	 */
	protected void removeAllPlots()
	{
		m_OSystem.writeLoggingMessage("Removing all components from plot container");
		desktopPane.removeAll();
		desktopPane.repaint();
	}
}
