package beltarix.hobonodemanager;
import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.PillButtonGroup;
import com.onset.cosmos.persistence.pojos.Deployments;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.renderers.AlarmStateRenderer;
import beltarix.hobonodemanager.renderers.BatteryRenderer;
import beltarix.hobonodemanager.renderers.CheckRenderer;
import beltarix.hobonodemanager.renderers.LabelRenderer;
import beltarix.hobonodemanager.renderers.MapRendererEditor;
import beltarix.hobonodemanager.renderers.MeasTypeRenderer;
import beltarix.hobonodemanager.renderers.PlotRendererEditor;
import beltarix.hobonodemanager.renderers.RSSIRenderer;
import beltarix.hobonodemanager.renderers.ReadingRenderer;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer;
import beltarix.hobonodemanager.renderers.SensorTypeRenderer;
import beltarix.hobonodemanager.renderers.SerialNumRenderer;
import beltarix.hobonodemanager.renderers.StatusRenderer;
import beltarix.hobonodemanager.renderers.TagRenderer;
import beltarix.hobonodemanager.renderers.TimeRenderer;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.EmbedJetty;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.JFreeChart;
import org.xito.dazzle.widget.progress.ProgressSpinner;

public class BeltarixManagerDialog extends JFrame 
{
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	
	static Logger logger = Logger.getLogger(BeltarixManagerDialog.class);
	private Deployments currentDep = null;

	MapViewerPanel mapViewer = new MapViewerPanel();
	NetworkPathsObserver deploymentDetailsPanel;
	
	private JComboBox analogCombo;
    private JComboBox hiddenSortColumnCombo;
    private JToggleButton analogToggle = new JToggleButton();
    private JToggleButton hiddenSortOrderToggle = new JToggleButton();
	private PillButtonGroup plotTypeGroup;
	private PillButtonGroup plotSpanGroup;
	
	ProgressSpinner progressSpinner;

	private RealTimeChartRenderer sensorPlotRenderer = new RealTimeChartRenderer(RealTimeChartRenderer.PLOT_TYPES.SENSOR);
	private RealTimeChartRenderer measurementPlotRenderer = new RealTimeChartRenderer(RealTimeChartRenderer.PLOT_TYPES.MEASUREMENT);
	
	JFreeChart activeMeasurementChart = null;
	private List errors = new ArrayList();
	private Timer refreshTimer = null;
	private TableFlasher tableFlasher;
	
	boolean busy = false;

	private JSplitPane splitPane;
	JTabbedPane tabbedPane;
	private JPanel contentPanel;
	private JPanel plotToolbar;
	private JToggleButton columnToggleButton;
	private JButton actionButton2;
	private JScrollPane sensorPlotScrollPane;
	JXTable sensorPlotTable;
	private JScrollPane measurementScrollPane;
	JXTable measurementTable;
	private JPanel cardPanel2;
	AlarmsPanel alarmsPanel;
	JXTable deviceTable;
	private JPanel mainPanel;
	private JPanel bottomToolbarPanel;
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
	JTextArea alertTextArea;
	JTextField deviceSearchField;
	JTextField newTagField;
	JMenuItem removeDeviceMenuItem;
	private JMenuItem deleteMenuItem;
	private JMenuItem preferencesMenuItem;
	private JMenuItem addDeviceMenuItem;
	private JMenuItem consoleItem;
	private JMenuItem actionsMenuItem;

	/**
	 * Finishes building the frame once its components exist, and must run only after they do,
	 * since it dereferences them without null checks. It starts or stops the web server, wires
	 * renderers, listeners and observers, sizes the window from saved preferences, and finally
	 * opens the tab chosen by the given functions value.
	 */
	private void setUpDialog(FUNCTIONS functions) 
	{
		// Whether the embedded web server runs follows the "hnv.enable" preference each time this
		// runs. It is started only when not already running and stopped only when running. A
		// failure here is only logged, so dialog setup still continues.
		try
		{
			// set up the embedded web server, if required
			EmbedJetty ej = EmbedJetty.getInstance();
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
		
		// The progress text is cosmetic, so any failure to show it is ignored.
		try
		{
			ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("loading.images"));
		}
		catch(Exception e)
		{
		}

		// The console and actions menu items stay visible only when the system property is exactly
		// "true". A missing property or any other value hides them.
		if(!"true".equals(System.getProperty("hoboware.show.beltarix.debug")))
		{
			consoleItem.setVisible(false);
			actionsMenuItem.setVisible(false);
		}
			
		// The model must be installed before any getColumn call below, because the column model is
		// built from it. The hard-coded indices 0 to 13 depend on DeviceTableModel's column order.
		deviceTable.setModel(new DeviceTableModel(this));
		
		tableFlasher = new TableFlasher(deviceTable);
		
		// The map viewer is registered in the card panel under the name "card1", which is the name
		// used to switch to it.
		cardPanel2.add(mapViewer, "card1");

		// create and add spinner
		createAndAddProgressSpinner();
		
		//set up the alert text area
		alertTextArea.setText("");
		// A null background lets the text area inherit its parent's background.
		alertTextArea.setBackground(null);
		
		// Only column 0 of each plot table gets a chart renderer, so each row shows a single plot.
		sensorPlotTable.getColumnModel().getColumn(0).setCellRenderer(sensorPlotRenderer);
		sensorPlotTable.setSortable(true);
		measurementTable.getColumnModel().getColumn(0).setCellRenderer(measurementPlotRenderer);

		// Removing the headers leaves the plot tables as plain stacks of charts with no column
		// titles.
		sensorPlotTable.setTableHeader(null);
		measurementTable.setTableHeader(null);
		sensorPlotTable.setHighlighters(HighlighterFactory.createSimpleStriping());
		sensorPlotTable.setColumnSelectionAllowed(true);
		sensorPlotTable.setRowSelectionAllowed(true);
		sensorPlotTable.setEditable(true);
		// The selection foreground differs between the two plot tables: blue for sensor plots and
		// black for measurement plots.
		sensorPlotTable.setSelectionForeground(Color.blue);
		
		measurementTable.setColumnSelectionAllowed(true);
		measurementTable.setRowSelectionAllowed(true);
		measurementTable.setEditable(true);
		measurementTable.setSelectionForeground(Color.black);
		
		measurementTable.setHighlighters(HighlighterFactory.createSimpleStriping());

		int index = 0;
		
		// Both pill groups start with index 0 selected, so the initial plot view is sensor plots
		// over the first (4hr) span.
		plotTypeGroup = new PillButtonGroup(new String[]{hobonodedialogBundle.getString("sensor2"), hobonodedialogBundle.getString("measurement")}, 0);
		plotToolbar.add(plotTypeGroup, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				 0));
		
		boolean enableMonthView;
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
			plotSpanGroup = new PillButtonGroup(new String[]{hobonodedialogBundle.getString("4hr"), hobonodedialogBundle.getString("day"), hobonodedialogBundle.getString("week"), hobonodedialogBundle.getString("month")}, 0);
		}
		else
		{
			plotSpanGroup = new PillButtonGroup(new String[]{hobonodedialogBundle.getString("4hr"), hobonodedialogBundle.getString("day"), hobonodedialogBundle.getString("week")}, 0);
		}
		
		plotToolbar.add(plotSpanGroup, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				 0));

		//add action listeners
		plotTypeGroup.addPillButtonListener(new PrimaryPillButtonListener(this));
		plotSpanGroup.addPillButtonListener(new SecondaryPillButtonListener(this));
		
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
		// The point-marker toggle starts from the saved "mark_all_points" preference.
		markPointsButton.setSelected(prefs.getBoolean("mark_all_points", false));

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

		actionButton2.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/print.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));

		columnToggleButton.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/pause-plots.png")).getScaledInstance(18,
						18,
						Image.SCALE_SMOOTH)));

		// The selected icon is shown while the toggle is pressed, so its icon switches between the
		// pause and play images.
		columnToggleButton.setSelectedIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/play-plots.png")).getScaledInstance(18,
						18,
						Image.SCALE_SMOOTH)));
		
		// The order of these choices defines the sort index that SensorPlotSortIndexListener
		// receives.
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
		
		// The measurement-plot sort offers only measurement type and time.
		String[] hiddenSorts = new String[]{hobonodedialogBundle.getString("meas.type"), hobonodedialogBundle.getString("time")};
		hiddenSortColumnCombo = new JComboBox(hiddenSorts);
	    hiddenSortColumnCombo.setBackground(null);
	    hiddenSortColumnCombo.setVisible(false);
	    hiddenSortOrderToggle.setVisible(false);

	    analogToggle.setSelectedIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png"))); 
	    analogToggle.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Up Arrow North.png"))); 

	    hiddenSortOrderToggle.setSelectedIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png"))); 
	    hiddenSortOrderToggle.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Up Arrow North.png"))); 

	    analogToggle.setToolTipText(hobonodedialogBundle.getString("toggle.ascending.and.decending.sort.order"));
	    hiddenSortOrderToggle.setToolTipText(hobonodedialogBundle.getString("toggle.ascending.and.decending.sort.order"));

		JLabel sortPlotsBy = new JLabel(hobonodedialogBundle.getString("sort.plots.by"));
		int top = 8;

		// The sort combos get a top inset of 5 on Windows and 8 elsewhere, so they line up
		// vertically with the label and pill buttons on each look and feel.
		if(System.getProperty("os.name").indexOf("Windows") != -1)
		{
			top = 5;
		}
		plotToolbar.add(sortPlotsBy, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 5, 5, 2), 0,
				 0));
		
		// analogCombo and hiddenSortColumnCombo share one grid cell, because index is not
		// incremented here. Only one of them is shown at a time, and hiddenSortColumnCombo starts
		// out hidden, so they swap in place without shifting the toolbar.
		plotToolbar.add(analogCombo, new GridBagConstraints(index,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				 GridBagConstraints.NONE, new Insets(top, 2, 5, 1), 0,
				 0));
		
		plotToolbar.add(hiddenSortColumnCombo, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				 GridBagConstraints.NONE, new Insets(top, 2, 5, 1), 0,
				 0));
		
		// analogToggle and hiddenSortOrderToggle likewise share one cell, and
		// hiddenSortOrderToggle starts hidden.
		plotToolbar.add(analogToggle, new GridBagConstraints(index,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0,
				 0));
		
		plotToolbar.add(hiddenSortOrderToggle, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0,
				 0));
		
		// This is the only toolbar item with weightx 1.0. Together with the EAST anchor, it takes
		// up all spare width, which pushes the zoom buttons and the items after them to the right
		// edge.
		plotToolbar.add(zoomInButton, new GridBagConstraints(index++,
				 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				 GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0,
				 0));
		
		plotToolbar.add(zoomOutButton, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0,
				 0));
		
		plotToolbar.add(fullScaleButton, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0,
				 0));
		
		plotToolbar.add(markPointsButton, new GridBagConstraints(index++,
				 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				 GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0,
				 0));
		
		zoomInButton.addActionListener(new ZoomInListener(this));
		zoomOutButton.addActionListener(new ZoomOutListener(this));
		fullScaleButton.addActionListener(new BeltarixManagerDialogClosure14(this));
		markPointsButton.addActionListener(new TogglePointsListener(this));
		analogCombo.addActionListener(new SensorPlotSortIndexListener(this));
		hiddenSortColumnCombo.addActionListener(new MeasPlotSortIndexListener(this));
		analogToggle.addActionListener(new BeltarixManagerDialogClosure18(this));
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
			
		deleteMenuItem.setIcon(new ImageIcon(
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
			
		addDeviceMenuItem.setIcon(new ImageIcon(
				getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/add-medium-margin.png")).getScaledInstance(20,
						20,
						Image.SCALE_SMOOTH)));
			
		// The plot toolbar buttons are made square, using the tallest preferred height among them,
		// so icons of different sizes still line up in one row.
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

		if(actionButton2.getPreferredSize().height > buttonHeight2)
		{
			buttonHeight2 = actionButton2.getPreferredSize().height;
		}
			
		if(columnToggleButton.getPreferredSize().height > buttonHeight2)
		{
			buttonHeight2 = columnToggleButton.getPreferredSize().height;
		}
			
		zoomInButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		zoomOutButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		fullScaleButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		markPointsButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		actionButton2.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
		columnToggleButton.setPreferredSize(new Dimension(buttonHeight2, buttonHeight2));
			
		int buttonHeight3 = 0;
		buttonHeight3 = hiddenSortColumnCombo.getPreferredSize().height;
		// The sort-order toggles are sized as squares matching the combo's height, so each arrow
		// sits flush beside the combo in the shared cell.
		analogToggle.setPreferredSize(new Dimension(buttonHeight3, buttonHeight3));
		hiddenSortOrderToggle.setPreferredSize(new Dimension(buttonHeight3, buttonHeight3));
			
		//adjust heights for the various buttons on the upper bottom toolbar
		int height = 0;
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
		
		// The toolbar width is the sum of the button widths plus per-item gaps: 6 pixels per
		// button and 2 for the separator. For example, five 80-pixel buttons and a 4-pixel
		// separator give 5*86 + 6 = 436.
		width += (addButton.getPreferredSize().width + 6);
		width += (removeButton.getPreferredSize().width + 6);
		width += (separator.getPreferredSize().width + 2);
		width += (applyTagButton.getPreferredSize().width + 6);
		width += (deleteButton.getPreferredSize().width + 6);
		width += (configureButton.getPreferredSize().width + 6);

		// Preferred, minimum and maximum sizes are all pinned to the same value, so the layout
		// neither stretches nor shrinks this toolbar.
		bottomToolbarPanel.setPreferredSize(new Dimension(width, bottomToolbarPanel.getPreferredSize().height));
		bottomToolbarPanel.setSize(bottomToolbarPanel.getPreferredSize());
		bottomToolbarPanel.setMinimumSize(bottomToolbarPanel.getPreferredSize());
		bottomToolbarPanel.setMaximumSize(bottomToolbarPanel.getPreferredSize());
		
		// The sort arrows are drawn as bare icons, with no border or fill.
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
		
		columnToggleButton.setBorderPainted(true);
		columnToggleButton.setContentAreaFilled(true);
		columnToggleButton.setOpaque(false);

		actionButton2.setBorderPainted(true);
		actionButton2.setContentAreaFilled(true);
		actionButton2.setOpaque(false);

		// The content panel copies the tabbed pane's background so the two blend together.
		contentPanel.setBackground(tabbedPane.getBackground());
		
        plotTypeGroup.setBackground(null);
        plotSpanGroup.setBackground(null);
        
		deviceTable.setGridColor(Color.white);
		deviceTable.setHighlighters(HighlighterFactory.createSimpleStriping());

        try
		{
			ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("setting.up.table"));
		}
        catch(Exception e){}
		
		// Column 0 is sized to its content and drawn by CheckRenderer.
		deviceTable.getColumnModel().getColumn(0).sizeWidthToFit();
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
		// Renderers are assigned by fixed index. Changing the column order in DeviceTableModel
		// means updating every index here and in the comparator calls below.
		deviceTable.getColumnModel().getColumn(8).setCellRenderer(tag);

		MeasTypeRenderer measType = new MeasTypeRenderer();
		deviceTable.getColumnModel().getColumn(5).setCellRenderer(measType);
		
		ReadingRenderer reading = new ReadingRenderer(prefs);
		deviceTable.getColumnModel().getColumn(6).setCellRenderer(reading);

		TimeRenderer time = new TimeRenderer();
		deviceTable.getColumnModel().getColumn(7).setCellRenderer(time);

		// The plot and map renderer-editors are given their column index (9 and 10). Here they are
		// used as comparators for those columns.
		PlotRendererEditor plotRenderer = new PlotRendererEditor(9, this, logger);
		MapRendererEditor mapRenderer = new MapRendererEditor(10, this, logger);

		AlarmStateRenderer alarmState = new AlarmStateRenderer();
		deviceTable.getColumnModel().getColumn(11).setCellRenderer(alarmState);

		RSSIRenderer signalRenderer = new RSSIRenderer();
		deviceTable.getColumnModel().getColumn(12).setCellRenderer(signalRenderer);

		BatteryRenderer batteryRenderer = new BatteryRenderer();
		deviceTable.getColumnModel().getColumn(13).setCellRenderer(batteryRenderer);

		// Each renderer doubles as its column's comparator, so sorting follows the same
		// interpretation of a cell value that is used to display it.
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
		
		TableColumnModel colModel = deviceTable.getColumnModel();

		// fix the width of these columns to their header text plus padding
		index = 11;
		Font f = deviceTable.getFont();
		FontMetrics metrics = deviceTable.getFontMetrics(f);
		// The header text comes from the model by index, so this assumes view and model column
		// order still match at setup time.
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
		sensorPlotTable.addKeyListener(new EscapeKeyAdapter(this));
		measurementTable.addKeyListener(new BeltarixManagerDialogClosure22(this));
		
		sensorPlotTable.addMouseListener(new BeltarixDialogMouseForwarder(this));
		sensorPlotTable.addMouseMotionListener(new BeltarixDialogMouseMotionForwarder(this));

		measurementTable.addMouseListener(new BeltarixDialogMouseForwarderCopy(this));
		measurementTable.addMouseMotionListener(new DialogMouseMotionAdapter(this));

		// ToolTipManager is shared by the whole application, so these delays affect every tooltip,
		// not just this dialog's. Tooltips appear after 0.5 s and stay up to 60 s.
		ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
	    toolTipManager.setInitialDelay(500);
	    toolTipManager.setDismissDelay(60000);
	    
		// set dialog size
		int dialogWidth = prefs.getInt("beltarix_dialog_width", PreferencesDialog.iBELTARIX_DIALOG_WIDTH);
		int dialogHeight = prefs.getInt("beltarix_dialog_height", PreferencesDialog.iBELTARIX_DIALOG_HEIGHT);
		float widthFactor;
		logger.debug("Last width, height: " + dialogWidth + ", " + dialogHeight);
		
		Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();

		boolean useLastSize = false;
		
		// A stored size of -1 means no size was saved, and a stored size larger than the current
		// screen cannot be shown, for example after moving to a smaller monitor. In both cases the
		// size is derived from the screen instead. On a 1920x1080 screen that gives 0.90*1920 =
		// 1728 by 0.85*1080 = 918. On a 1024x768 screen it gives 0.95*1024 = 972 by 652, which is
		// then raised to the 600 minimum height only if needed.
		if(dialogWidth == -1 || dialogHeight == -1 || dialogWidth > screenDimension.width || dialogHeight > screenDimension.height)
		{
			// Screens narrower than 1050 pixels get a larger share of the width, so the table and
			// plots keep usable room.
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
			
			// Sizes are clamped to at least 800x600, so a very small screen can still get a window
			// larger than the screen itself.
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
			useLastSize = true;
			logger.debug("Size being set based on last w, h of: " + dialogWidth + ", " + dialogHeight);
		}
		
		Dimension prefDim = new Dimension(dialogWidth, dialogHeight);
		setPreferredSize(prefDim);
		// pack() must come before setLocationRelativeTo, so that centring uses the final size.
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(true);

		// The saved divider position is only meaningful together with the saved window size. When
		// the size was recomputed from the screen, the divider is centred instead.
		if(useLastSize)
		{
			int loc = prefs.getInt("beltarix_divider_location", PreferencesDialog.iBELTARIX_DIVIDER_LOCATION);
			splitPane.setDividerLocation(loc);
		}
		else
		{
			splitPane.setDividerLocation(0.5);
		}

		deviceTable.addMouseListener(new TableClickListener(this));
		deviceSearchField.addKeyListener(new BeltarixManagerKeyListener(this));
		deviceSearchField.addMouseListener(new DefaultTextClearListener(this));
		newTagField.addKeyListener(new TagMenuKeyListener(this));
		newTagField.addMouseListener(new PlaceholderClearListener(this));

		// listen for element changes in the map viewer
		MapViewerPanel.ElementChangedObservable observable = mapViewer.getObservable();
		observable.addObserver(new ElementChangeObserver(this));

		deploymentDetailsPanel = new NetworkPathsObserver(this, this);
		mapViewer.getRefreshNetworkObservable().addObserver(deploymentDetailsPanel);
		// watch for deployment changes
		DeploymentChangeObservable.getInstance().addObserver(new DeploymentChangeObserver(this));
		DeploymentChangeObservable.getInstance().addObserver(new DeploymentChangeObserverCharts(this));
		DeploymentChangeObservable.getInstance().addObserver(new DeploymentChangeObserverAlarms(this));
		// alarmsPanel must already be created before this point, because its observer is fetched
		// here.
		DeploymentChangeObservable.getInstance().addObserver(alarmsPanel.getNewDeviceObserver());
		AlarmChangeObservable.getInstance().addObserver(new AlarmChangeObserver(this));

		// perform any additional setup
		selectTab(functions);

		boolean isMaximized = prefs.getBoolean("beltarix_dialog_maximized", PreferencesDialog.bBELTARIX_DIALOG_MAXIMIZED);
		
		// Maximizing happens last, after the preferred size is applied, so the packed size is what
		// the window returns to when it is un-maximized.
		if(isMaximized)
		{
			this.setExtendedState(MAXIMIZED_BOTH);
		}
	}
}
