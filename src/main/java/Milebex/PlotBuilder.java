package Milebex;

import Graphing.LGLegend;
import Graphing.LGTitle;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.PlotViewState;
import Graphing.SeriesGroup;

import RalreVan.ODataSet;
import RalreVan.OnsetSystem;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class PlotBuilder {
	
	//Title information
	String title;
	String subtitle;
	int tempFileNameType;
	boolean checkOnly;
	
	//Graphical components
	PlotControl plotControl;
	/**
	 * These are static, so each build overwrites the manager and system shared by every plot
	 * builder.
	 */
	static OPlotManager plotManager;
	static OnsetSystem onsetSystem;
	LGView view;
	LGLegend legend;
	LGTitle plotTitle;

	//Title text of the plot
	String titleText;
	
	//Plot parameters
	OPlotParameters plotParameters;
	
	ArrayList seriesList;
	ArrayList eventList;
	
	//Wrapper components
	JSplitPane splitPane;
	JInternalFrame internalFrame;
	JTable pointsTable;
	
	//Initialize resource bundles
	static {
		// Loads the bundle at class load time; the result is not kept.
		ResourceBundle.getBundle("Milebex/OPlot");
	}
	
	//Constructor
	PlotBuilder(String title, String subtitle, int tempFileNameType, boolean checkOnly) {
		//Assign title fields
		this.title = title;
		this.subtitle = subtitle;
		this.tempFileNameType = tempFileNameType;
		this.checkOnly = checkOnly;
		
		//Initialize plot parameters
		this.plotParameters = null;
		
		//Initialize misc project information
		this.seriesList = new ArrayList();
		this.eventList = new ArrayList();
		
		//Initialize misc components
		this.pointsTable = null;
	}
	
	/* Returns the source data set. */
	ODataSet getDataSet() {
		return null;
	}
	
	/* Returns the source HOBOware plot. */
	HOBOViewX getSourceView() {
		return null;
	}
	
	/* Builds the plot. */
	final boolean build(OPlotManager opmManager, boolean useMemory) {
		// Must be assigned before initPlotControl, which reads plotManager and onsetSystem.
		this.plotManager = opmManager;
		opmManager.getPreferences();
		this.onsetSystem = opmManager.getOnsetSystem();
		
		//Initialize plot control, perform pre and actual plotting, and add menu
		initPlotControl();
		this.attachView();
		this.prepare();
		
		// When memory is used, validation, data loading and layout are all skipped, and the series
		// are taken as already present.
		if(!useMemory) {
			if(!this.validate())
				return false;
		}
		
		this.createPlot();
			
		//When use memory is selected, assume series already present
		if(!useMemory) {
			if(!this.loadData())
				return false;
			this.buildLayout();
		}
		
		return true;
	}

	/* Called to initialize the plot control and view. */
	void initPlotControl() {
		//Create plot of the traces
		plotControl = new PlotControl(plotManager);
		plotControl.setOpaquePrint(MilebexFrame.isOSXAnd142());
		plotControl.setTempFileNameType(tempFileNameType);
		
		//Determine whether to show details and points
		plotControl.setShowDetails(plotManager.m_Parent.getPreferences().
				getBoolean("show_details_pane", PreferencesDialog.bSHOW_DETAILS_PANE));
		plotControl.setShowPoints(plotManager.m_Parent.getPreferences().
				getBoolean("show_points_table", PreferencesDialog.bSHOW_POINTS_TABLE));
		
		//create a view state and view for this plot control
		plotControl.plotViewState = new PlotViewState(plotControl);
		
		//Create renderer for right alignment
		DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
		// The renderer is set up but never attached to anything.
		rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	/* Attaches the plot control's view to this plot builder instance. */
	void attachView() {
		//Perform logging and add the view to the plot control
		this.onsetSystem.writeLoggingMessage("Adding plot: "+this.title);
		this.onsetSystem.writeLoggingMessage("Title of plot: "+this.titleText);
		// Installs the view that initPlotControl built; in the base class it is still null at this
		// point.
		this.plotControl.plotViewState.view = this.view;
	}
	
	/* Called to prepare the plot for data loading.  This method should be called
	 * after the plot control is initialized.
	 */
	void prepare() {
		//Override this method...
	}
	
	/* Called to validate the feasibility of a plot prior to fully loading
	 * its data.
	 */
	boolean validate() {
		//Override as necessary
		return true;
	}
	
	/* Called to create the plot during the build process. */
	void createPlot() {
		//Initialize a plot
		this.plotControl.setVisible(false);
		this.plotControl.setDoubleBuffered(true);
		this.onsetSystem.writeLoggingMessage("Creating plot...");
	}
	
	/* Called to load data into the plot after it is initially built. */
	boolean loadData() {
		//Override this method, return false if errors occur during loading
		return true;
	}
	
	/* Builds the layout around the plot: details panel, points table and
	 * the internal frame holding them.
	 */
	void buildLayout() {
		//Create details panel
		SeriesGroup allSeries = this.plotControl.plotViewState.view.GetSeriesGroup();
		onsetSystem.writeLoggingMessage("Creating details panel for " + "plot");
		JPanel detail = plotManager.createDetailsPanel(allSeries.getAllSeries());
		JScrollPane props = new JScrollPane(detail);
			
		//set up the points table
		this.onsetSystem.writeLoggingMessage("Creating points table for plot");
		try {
			// Column ids are created once, one slot per series, and then reused on later builds.
			if(plotControl.getColumnIds()==null)
				plotControl.setColumnIds(new int[allSeries.GetNumSeries()]);
			allSeries.getAllSeries();
			pointsTable = plotManager.createPointsTable(allSeries.getAllSeries(), plotControl.getColumnIds(), false);
			SeriesGroupTableModel model = (SeriesGroupTableModel)pointsTable.getModel();
			plotControl.setTableSeriesGroup(model.getSeriesGroup());
		}
		catch(Exception e) {
			// On an exception or OutOfMemoryError, pointsTable may stay null and the layout still
			// goes on with an empty scroll pane.
			OSwingUtilities.printStackTrace(e, onsetSystem);
		}
		catch(OutOfMemoryError m) {
			OSwingUtilities.printStackTrace(m, onsetSystem);
		}
				
		//Create points viewer
		JScrollPane points = new JScrollPane(pointsTable);
	
		//Split horizontal panel for controlling points and properties
		props.setMinimumSize(new Dimension(0,0));
		// A unit increment of 16 makes mouse-wheel scrolling of the details panel go 16 pixels per
		// step.
		props.getVerticalScrollBar().setUnitIncrement(16);
		points.setMinimumSize(new Dimension(0,0));
		JSplitPane horizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,props,plotControl);
		horizontalSplitPane.setContinuousLayout(true);
		horizontalSplitPane.setBorder(null);

		//Split vertical panel for controlling points and properties
		this.splitPane = plotManager.createSplitPane(points, horizontalSplitPane);
		this.splitPane.setContinuousLayout(true);
		this.splitPane.setBorder(null);
		
		//Create the internal frame holding the layout
		this.internalFrame = plotManager.createInternalFrame(title, splitPane);
	}
}
