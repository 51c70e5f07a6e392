package beltarix.hobonodemanager.charts;

import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OLineRule;
import Milebex.OSwingUtilities;
import Milebex.OnsetLogging;
import Milebex.PreferencesDialog;

import Graphing.ULGHelp;

import RalreVan.BtraceLog;
import RalreVan.OMeasurement;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.interfaces.GetObservationFacade;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.GetObservationResponse;
import com.onset.cosmos.persistence.pojos.MeasurementTypes;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.ScaledSeries;
import com.onset.cosmos.persistence.pojos.SensorType;
import com.onset.cosmos.persistence.pojos.TemporalFilter;
import com.onset.cosmos.persistence.pojos.TimePeriod;

import beltarix.hobonodemanager.DeploymentChangeObject;
import beltarix.hobonodemanager.BeltarixManagerDialog;
import beltarix.hobonodemanager.charts.types.ALARMRECORD;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.hobonodemanager.charts.types.observation;
import beltarix.hobonodemanager.exceptions.SensorTypeNotSelectedException;
import beltarix.utilities.BeltarixUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.xy.ClusteredXYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;
import java.util.Observable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.Timer;

/**
 * This is the primary class that is responsible for rendering real-time charts and adding data to the real-time charts.
 * It is also used to adjust the view of the real-time charts.
 */
public class RealTimeCharts extends javax.swing.JPanel
{
    /**
     * The log4j Logger implementation that is used to provide information regarding messages for this class.
     */
    static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(RealTimeCharts.class);

    /**
     * A temperature time series.
     */
    public TimeSeries temperature;

    /**
     * The sensor table, that is a member variable for this class.
     */
    public JXTable xtblMasterDeviceTable;

    /**
     * The maximum number of plots.
     */
    public int intMaxCount = 25;

    /**
     * The number of added plots.
     */
    public int intAddedPlots = 0;

    /**
     * A time index object that is associated to the time of the user selected time.
     */
    public int intTimeIndex = 0;

    /**
     * The number of data series that have been added to a dataset.
     */
    public static int intDatasetCount = 0;

    /**
     * A date formatting variable.
     */
    public final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";

    /**
     * A boolean flag that forces the chart's axes to be updated.
     */
    public boolean bolForceAxisUpdate = true;

    /**
     * The most recent user defined zoom factor.
     */
    public static int intLastZoomFactor = 0;

    /**
     * A boolean flag that is used to determine if the real-time charts are being zoomed.
     */
    private boolean zooming = false;

    /**
     * A reference back to the main BeltarixManagerDialog object.
     */
    BeltarixManagerDialog dialog;

    /**
     * The user preferences that set the default behavior of graphical elements in the program.
     */
    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

    /**
     * The resource bundle that contains all of the real-time charts user interface text
     */
    protected static ResourceBundle realTimeChartsBundle = ResourceBundle.getBundle("Milebex/RealTimeCharts");

    /**
     * The resource bundle that contains all of the beltarix manager user interface text
     */
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

    /**
     * The plot font
     */
    public static String strPlotFont;

    /**
     * The size of the plot
     */
    public static int intPlotSize;

    /**
     * A boolean value that is used to enable or disable plot data point markers
     */
    public boolean bolTogglePoints = prefs.getBoolean("mark_all_points", false);

    /**
     * A boolean value that determines if the beltarix plots exist or not.
     */
    public boolean bolPlotsExist = false;

    /**
     * The prior OMeasurement object, reused while the measurement type does not change.
     */
    public OMeasurement priorOM = null;

    /**
     * The last OMeasurement object.
     */
    public OMeasurement lastOM = null;

    /**
     * The previous measurement type used to render a given plot.
     */
    public String priorMeasurementType;

    /**
     * An ArrayList of threads.
     */
    public ArrayList threadList = new ArrayList();

    /**
     * A count of the number of old threads.
     */
    public int numberOfOldThreads = 0;

    /**
     * A boolean value that determines if beltarix plots are currently being updated with data.
     */
    public boolean bolPlotsBeingUpdated = false;

    /**
     * A reference to the JXTable that stores the beltarix Sensor Table.
     */
    private JXTable sensorTable = null;

    /**
     * A reference to the JXTable that stores the beltarix measurement Table.
     */
    private JXTable measurementTable = null;

    /**
     * This integer index will either identify the sensor table (0 value) or the measurement table (1 value).
     */
    private int intActiveChartTable = 0;

    /**
     * The JFreeChart that is associated to the active real-time sensor chart.
     */
    private JFreeChart chartActiveSensorChart = null;

    /**
     * The JFreeChart that is associated to the active real-time measurement chart.
     */
    private JFreeChart chartActiveMeasurementChart = null;

    /**
     * The ChartPanel that is associated to the active real-time sensor chart.
     */
    private OTooltipChartPanel activeSensorChartPanel = null;

    /**
     * The ChartPanel that is associated to the active real-time measurement chart.
     */
    private OTooltipChartPanel activeMeasurementChartPanel = null;

    /**
     * The time series object that stores the total amount of memory that is available.
     */
    TimeSeries totalMemory;

    /**
     * The time series object that identifies how much free memory is currently available.
     */
    TimeSeries freeMemory;

    /**
     * The PersistenceFactory that is used to retrieve observations
     */
    private PersistenceFactory persistenceFactory = null;

    private boolean plotsSuspended = false;

    private boolean updatesSuspended = false;

    private boolean restartPending = false;

    /**
     * The date format to be used.
     */
    private SimpleDateFormat strDateFormat;

    /**
     * The font size that will be used to render the text on the beltarix related charts
     */
    private int fontSize;

    /**
     * The font style that will be used for rendering text on beltarix charts
     */
    private int fontStyle;

    /**
     * The name of the font type as a String object
     */
    private String fontName;

    /**
     * This boolean flag is set to true, if the vertical grid lines are displayed
     */
    private boolean enableVertGrid = false;

    /**
     * This boolean flag is set to true, if the horizontal grid lines are displayed
     */
    private boolean enableHorizGrid = false;

    /**
     * <p>Returns a boolean flag, indicating if vertical grid lines should be painted on the beltarix charts</p>
     */
    public boolean getEnableVertGrid()
    {
        return enableVertGrid;
    }

    /**
     * This method simply accepts a boolean flag, indicating if vertical grid lines should be painted on the
     * beltarix charts
     *
     * @param enableVertGrid should the vertical grid lines be rendered on the beltarix charts
     */
    public void setEnableVertGrid(boolean enableVertGrid)
    {
        this.enableVertGrid = enableVertGrid;
    }

    /**
     * Returns a boolean flag, indicating if horizontal grid lines should be painted on the beltarix charts
     */
    public boolean getEnableHorizGrid()
    {
        return enableHorizGrid;
    }

    /**
     * This method simply accepts a boolean flag, indicating if horizontal grid lines should be painted on the
     * beltarix charts
     *
     * @param enableHorizGrid should the horizontal grid lines be rendered on the beltarix charts
     */
    public void setEnableHorizGrid(boolean enableHorizGrid)
    {
        this.enableHorizGrid = enableHorizGrid;
    }

    /**
     * Returns an integer value that represents the  font size used for rendering text on beltarix charts
     */
    public int getFontSize()
    {
        return fontSize;
    }

    /**
     * The integer value that represents the font size used for rendering labels on beltarix plots
     *
     * @param fontSize an integer value indicating the font size that is to be used in the rendering of the beltarix
     *                 data series
     */
    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
    }

    /**
     * Gets the font style used for rendering data plots
     */
    public int getFontStyle()
    {
        return fontStyle;
    }

    /**
     * This method sets the font style that will be used with rendering the text associated to
     * beltarix plots
     *
     * @param fontStyle an integer value that represents the font style
     */
    public void setFontStyle(int fontStyle)
    {
        this.fontStyle = fontStyle;
    }

    /**
     * Returns a String object representing the beltarix font name.
     */
    public String getFontName()
    {
        return fontName;
    }

    /**
     * This method simply affects the font name used for rendering beltarix real-time charts
     *
     * @param fontName the name of the desired font
     */
    public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }

    /**
     * Gets the java.text.SimpleDateFormat object used to format dates associated to sensor or measurement plots.
     */
    public SimpleDateFormat getStrDateFormat()
    {
        return strDateFormat;
    }

    /**
     * Sets the java.text.SimpleDateFormat object used to format dates associated to sensor or measurement
     * plots.
     *
     * @param strDateFormat a java.text.SimpleDateFormat object used to format dates
     */
    public void setStrDateFormat(SimpleDateFormat strDateFormat)
    {
        this.strDateFormat = strDateFormat;
    }

    /**
     * Returns an integer flag, that indicates if the active chart is displayed by the sensor table or the
     * measurement table.  A value of 1 = measurementTable, and a value of 0 = sensorTable.
     */
    public int getIntActiveChartTable()
    {
        return intActiveChartTable;
    }

    /**
     * This method simply sets an integer flag that indicates if the active
     * chart is displayed by the sensor table or the measurement table.
     * If intActiveChartTable == 1 ==> measurement table, and
     * if intActiveChartTable == 0 ==> sensorTable
     *
     * @param intActiveChartTable an integer value, 0 or 1, that identifies either the sensor table or measurement
     *                            table
     */
    public void setIntActiveChartTable(int intActiveChartTable)
    {
        this.intActiveChartTable = intActiveChartTable;
    }

    /**
     * Returns the chart panel of the active beltarix sensor chart.
     */
    public ChartPanel getActiveSensorChartPanel()
    {
        return activeSensorChartPanel;
    }

    /**
     * This method simply assigns a reference to the active beltarix sensor chart panel.
     *
     * @param activeSensorChartPanel the Chart Panel of the active sensor chart.
     */
    public void setActiveSensorChartPanel(OTooltipChartPanel activeSensorChartPanel)
    {
        this.activeSensorChartPanel = activeSensorChartPanel;
    }

    /**
     * Returns the chart panel of the active beltarix measurement chart.
     */
    public ChartPanel getActiveMeasurementChartPanel()
    {
        return activeMeasurementChartPanel;
    }

    /**
     * Sets the chart panel of the active beltarix measurement chart.
     *
     * @param activeMeasurementChartPanel the Chart Panel of the active measurement chart
     */
    public void setActiveMeasurementChartPanel(OTooltipChartPanel activeMeasurementChartPanel)
    {
        this.activeMeasurementChartPanel = activeMeasurementChartPanel;
    }

    /**
     * Returns the JFreeChart of the active sensor chart.
     */
    public JFreeChart getChartActiveSensorChart()
    {
        return chartActiveSensorChart;
    }

    /**
     * Sets the JFreeChart of the active sensor chart.
     *
     * @param chartActiveSensorChart the active sensor chart
     */
    public void setChartActiveSensorChart(JFreeChart chartActiveSensorChart)
    {
        this.chartActiveSensorChart = chartActiveSensorChart;
    }

    /**
     * Returns the JFreeChart of the active measurement chart.
     */
    public JFreeChart getChartActiveMeasurementChart()
    {
        return chartActiveMeasurementChart;
    }

    /**
     * Sets the JFreeChart of the active measurement chart.
     */
    public void setChartActiveMeasurementChart(JFreeChart chartActiveMeasurementChart)
    {
        this.chartActiveMeasurementChart = chartActiveMeasurementChart;
    }

    /**
     * This method returns the time series of the total amount of memory of the JVM.
     */
    public TimeSeries getTotalMemory()
    {
        return totalMemory;
    }

    /**
     * Sets the time series of the total amount of memory of the JVM.
     *
     * @param totalMemory a reference to the TimeSeries data series that contains the total memory time series.
     */
    public void setTotalMemory(TimeSeries totalMemory)
    {
        this.totalMemory = totalMemory;
    }

    /**
     * Returns the time series of the free memory of the JVM.
     */
    public TimeSeries getFreeMemory()
    {
        return freeMemory;
    }

    /**
     * Sets the time series of the free memory of the JVM.
     */
    public void setFreeMemory(TimeSeries freeMemory)
    {
        this.freeMemory = freeMemory;
    }

    /**
     * The RealTimeCharts constructor.  This method accepts a Deployment object, a sensor table, a measurement table,
     * a panel and the owning dialog.
     *
     * @param deployment       The current Deployment object
     * @param sensorTable      The beltarix sensor table.
     * @param measurementTable The beltarix measurement table
     * @param statusBar        A panel that is not used
     * @param dialog           The owning BeltarixManagerDialog
     */
    public RealTimeCharts(Deployments deployment, JXTable sensorTable, JXTable measurementTable, JPanel statusBar, BeltarixManagerDialog dialog)
    {
        realTimeChartsBundle.getString("get.old.observations");
        realTimeChartsBundle.getString("default.sensor.label");
        realTimeChartsBundle.getString("exceeded.max.plots");

        try
        {
            OnsetLogging.getInstance();
            this.dialog = dialog;
            if (persistenceFactory == null)
            {
                persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
            }

            try
            {
                // The parsed maximum is thrown away; the limit comes from the preferences in
                // checkForMaximumPlots.
                String intMax = System.getProperty("hoboware.plots.maximum.chart.count");
                if (intMax != null)
                {
                    Integer.parseInt(intMax);
                }
            }
            catch (NumberFormatException e)
            {
                // do nothing
            }

            logger.debug("Started RealTimeCharts");
            this.sensorTable = sensorTable;
            this.measurementTable = measurementTable;

            sensorTable.setVisible(true);
            measurementTable.setVisible(true);

            // Create the real-time plots.
            CreateRealTimePlots newThread = new CreateRealTimePlots(sensorTable, measurementTable, deployment);
            logger.debug("RealTimeCharts are now established at startup");
            newThread.setAutoscrolls(false);
            newThread.setEnabled(true);
            newThread.setVisible(true);
            sensorTable.setAutoscrolls(false);
            measurementTable.setAutoscrolls(false);
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * This method shuts down the entire set of beltarix plots, removing every chart record and clearing
     * the active chart references.
     */
    public void shutdownPlots()
    {
        try
        {
            logger.debug("shutdownPlots started in RealTimeCharts");
            bolPlotsExist = false;
            // Each removal starts the iteration again on a new iterator, so the map is never
            // changed under a live iterator; a null value is never removed, and the loop ends only
            // when no more records are found.
            Set keys = LocalChartArray.vecLocalCharts.keySet();
            for (Iterator i = keys.iterator(); i.hasNext();)
            {
                Object key = i.next();
                chartRecord rec = (chartRecord) LocalChartArray.vecLocalCharts.get(key);
                if (rec != null)
                {
                    JFreeChart chart = rec.getJChart();
                    ChartPanel chPanel = rec.getChartPanel();
                    TimeSeriesCollection locSeriesColl = rec.getLocalDataset();
                    locSeriesColl.removeAllSeries();
                    chPanel.removeAll();
                    LocalChartArray.vecLocalCharts.remove(key);
                    // Restart the iteration after the removal.
                    keys = LocalChartArray.vecLocalCharts.keySet();
                    i = keys.iterator();
                }
            }

            setActiveSensorChartPanel(null);
            setActiveMeasurementChartPanel(null);
            setChartActiveSensorChart(null);
            setChartActiveMeasurementChart(null);
            // All series and panels have just been released, so a garbage collection is requested.
            System.gc();
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * This state information inquiry method simply returns the count of the number of beltarix
     * charts that are currently active.
     *
     * @return an integer value that corresponds to the number of active beltarix charts
     */
    public int getCountOfCharts()
    {
        int intCountOfCharts = 0;
        try
        {
            intCountOfCharts = LocalChartArray.getArraySize();
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        return intCountOfCharts;
    }

    /**
     * This method simply assigns the currently active chart index.
     *
     * @param index an integer reflecting the current chart selection.
     */
    public void setActiveChartIndex(int index)
    {
        try
        {
            intActiveChartTable = index;
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * This method is responsible for restoring the plots to the user selected default timebase once
     * the user has zoomed in.
     */
    public void restorePlot()
    {
        logger.debug("Entering restorePlot");
        try
        {
            zooming = false;
            bolForceAxisUpdate = true;
            bolPlotsBeingUpdated = true;

            Date date1 = new Date();
            long date1InMillis = date1.getTime();

            adjustPlotTimeFrame(intTimeIndex, date1InMillis, "all", "all", null, true, null);
            bolForceAxisUpdate = false;
            bolPlotsBeingUpdated = false;
        }
        catch (Exception e)
        {
            logger.debug("Exception in restorePlot");
            OSwingUtilities.printStackTrace(e, logger);
        }
        finally
        {
            logger.debug("Exiting restorePlot");
        }
    }

    /**
     * This method accepts a single index variable that identifies the time frame that the user has
     * selected and that is to be applied to all beltarix charts.
     *
     * @param index the user specified time index, indicating which time frame to use
     */
    public void setPlotTimeFrame(int index)
    {
        logger.debug("Entering setPlotTimeFrame, index = " + Integer.toString(index));

        try
        {
            bolForceAxisUpdate = true;
            bolPlotsBeingUpdated = true;

            // Determine specifically which time index the user selected.
            switch (index)
            {
                case 0:
                    intTimeIndex = 0;
                    break;

                case 1:
                    intTimeIndex = 1;
                    break;

                case 2:
                    intTimeIndex = 2;
                    break;

                case 3:
                    intTimeIndex = 3;
                    break;
            }

            // First, adjust the date axis, then the plot time frame.
            logger.debug("in setPlotTimeFrame, before calling adjustPloDateAxis, index = " + Integer.toString(index));
            adjustPlotDateAxis(intTimeIndex, 0, "all", "all", null, true, true);

            adjustPlotTimeFrame(intTimeIndex, 0, "all", "all", null, true, null);

            logger.debug("in setPlotTimeFrame, after calling adjustPlotRangeAxis");
        }
        catch (Exception e)
        {
            logger.debug("Exception in setPlotTimeFrame " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
        finally
        {
            bolPlotsBeingUpdated = false;
            bolForceAxisUpdate = false;
            zooming = false;
            intLastZoomFactor = 0;
            logger.debug("Exiting setPlotTimeFrame ");
        }
    }

    /**
     * Adjusts the time frame of one beltarix chart or of all of them, and updates the min/max subtitle of the
     * sensor charts. One caller at a time (chart creation, observations, stored-reading loaders), so a
     * subtitle is never replaced twice at once.
     *
     * @param intIndex       The time frame index.
     * @param oldestDataTime Not used.
     * @param chartType      If "all", all charts are adjusted.
     * @param chartName      Not used.
     * @param chartRecord    The chart record to adjust when not all charts are adjusted.
     * @param allCharts      A flag that is used to determine if all beltarix charts should be adjusted or only
     *                       a single beltarix chart should be adjusted.
     * @param log            A BtraceLog object that is used to log the performance of the operation.
     */
    public synchronized void adjustPlotTimeFrame(int intIndex, long oldestDataTime, String chartType, String chartName, chartRecord chartRecord, boolean allCharts, BtraceLog log)
    {
        try
        {
            if (chartType.equalsIgnoreCase("all"))
            {
                allCharts = true;
            }

            if (!allCharts)
            {
                JFreeChart chart = chartRecord.getJChart();

                if (chart != null)
                {
                    setChartMaxDate(chart, intIndex, chartRecord.isBolAutoRange(), null, chartRecord);
                }
            }
            else
            {
                BtraceLog btl;

                btl = new BtraceLog("hnm.adjust-time-frame");
                Set s = LocalChartArray.vecLocalCharts.keySet();

                for (Iterator i = s.iterator(); i.hasNext();)
                {

                    Object key = i.next();
                    chartRecord rec = (chartRecord) LocalChartArray.vecLocalCharts.get(key);
                    btl.tagRunStart();

                    btl.tagRunState("Find chart", null);
                    JFreeChart chart = null;
                    if (rec != null)
                    {
                        chart = rec.getJChart();
                    }
                    XYPlot plot = null;
                    if (chart != null)
                    {
                        plot = chart.getXYPlot();
                        if (plot != null)
                        {
                            try
                            {
                                // Evaluate the current index (used to identify the desired time period to display on the chart)
                                int intIndexValue = intTimeIndex;

                                // Setup the subtitle, that describes the Min and Max values currently being rendered
                                // on this particular beltarix graph.
                                if (rec.getChartMode().equalsIgnoreCase("SENSOR"))
                                {
                                    Title t = null;

                                    try
                                    {
                                        t = chart.getSubtitle(0);
                                    }
                                    catch (Exception e)
                                    {
                                        OSwingUtilities.printStackTrace(e, logger);
                                    }

                                    Double dblLow = rec.getLastLowValue();
                                    Double dblHigh = rec.getLastHighValue();
                                    DecimalFormat df = rec.getMinMaxDisplayFormat();

                                    String strMinLabel = "";
                                    String strMaxLabel = "";
                                    try
                                    {
                                        strMinLabel = df.format(dblLow);
                                    }
                                    catch (Exception e)
                                    {
                                        OSwingUtilities.printStackTrace(e, logger);
                                    }

                                    try
                                    {
                                        strMaxLabel = df.format(dblHigh);
                                    }
                                    catch (Exception e)
                                    {
                                        OSwingUtilities.printStackTrace(e, logger);
                                    }

                                    String strID = "";
                                    if (t != null)
                                    {
                                        strID = t.getID();
                                    }
                                    String strName = " Min: " + strMinLabel + "  , " + "Max: " + strMaxLabel;
                                    TextTitle tt = new TextTitle(strName);
                                    tt.setFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));
                                    tt.setPosition(RectangleEdge.BOTTOM);
                                    tt.setHorizontalAlignment(HorizontalAlignment.LEFT);
                                    chart.removeSubtitle(t);
                                    chart.addSubtitle(tt);
                                    // t is the old subtitle and is null when the chart has none,
                                    // which throws here after the new subtitle was added.
                                    t.setID(strName);
                                    t.setNotify(true);
                                }

                                // Now, adjust the date axis.
                                if (rec.isBolAdjustDate())
                                {
                                    setChartMaxDate(chart, intIndexValue, true, btl, rec);
                                }
                            }
                            catch (Exception e)
                            {
                                OSwingUtilities.printStackTrace(e, logger);
                                logger.debug("Exception calling setChartMaxDate. " + e.getMessage());
                            }
                        }
                    }
                    btl.tagRunState(null, null);
                }
            }

            if (log != null)
            {
                log.tagRunState("Repaint plots", null);
            }
            DefaultTableModel model = (DefaultTableModel) sensorTable.getModel();
            model.fireTableDataChanged();
            model = (DefaultTableModel) measurementTable.getModel();
            model.fireTableDataChanged();
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * This code that is responsible for adjusting the date axis for one plot or
     * all plots.
     *
     * @param intIndex       The time frame index.
     * @param oldestDataTime Not used.
     * @param chartType      If "all", all charts are adjusted.
     * @param chartName      Not used.
     * @param chartRecord    The chart record to adjust when not all charts are adjusted.
     * @param allCharts      A flag that is used to determine if all beltarix charts should be adjusted or only one
     * @param adjustAxes     Not used.
     */
    public void adjustPlotDateAxis(int intIndex, long oldestDataTime, String chartType, String chartName, chartRecord chartRecord, boolean allCharts, boolean adjustAxes)
    {
        try
        {
            if (chartType.equalsIgnoreCase("all"))
            {
                allCharts = true;
            }

            if (!allCharts)
            {
                JFreeChart chart = chartRecord.getJChart();
                if (chart != null)
                {
                    setChartMaxDate(chart, intIndex, chartRecord.isBolAutoRange(), null, chartRecord);
                }
            }
            else
            {
                Set s = LocalChartArray.vecLocalCharts.keySet();
                for (Iterator i = s.iterator(); i.hasNext();)
                {
                    Object key = i.next();
                    chartRecord rec = (chartRecord) LocalChartArray.vecLocalCharts.get(key);
                    JFreeChart chart = null;
                    if (rec != null)
                    {
                        chart = rec.getJChart();
                    }
                    XYPlot plot = null;
                    if (chart != null)
                    {
                        plot = chart.getXYPlot();
                        if (plot != null)
                        {
                            try
                            {
                                // Evaluate the current index (used to identify the desired time period to display on the chart)
                                int intIndexValue = intTimeIndex;

                                if (rec.getChartMode().equalsIgnoreCase("SENSOR"))
                                {

                                }

                                // Now, adjust the date axis.
                                if (rec.isBolAdjustDate())
                                {
                                    logger.debug("Before calling setChartDateAxis for sensor " + rec.getStrUniqueID() + " , mode = " + rec.getChartMode());
                                    setChartDateAxis(chart, intIndexValue);
                                    logger.debug("After calling setChartDateAxis for sensor " + rec.getStrUniqueID());
                                }

                            }
                            catch (Exception e)
                            {
                                OSwingUtilities.printStackTrace(e, logger);
                            }
                        }
                    }
                }
            }

            DefaultTableModel model = (DefaultTableModel) sensorTable.getModel();
            model.fireTableDataChanged();
            model = (DefaultTableModel) measurementTable.getModel();
            model.fireTableDataChanged();
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * Sets the lower bound of the date axes of the chart from the selected time frame, adjusts the range margins and
     * the tick units.
     *
     * @param chart    the chart to adjust
     * @param intIndex the time frame index
     */
    private void setChartDateAxis(JFreeChart chart, int intIndex)
    {
        try
        {
            long displayDataHours = 0;
            switch (intIndex)
            {
                case 0:
                    // 4 hours
                    displayDataHours = 14400000L;
                    break;

                case 1:
                    // 24 hours
                    displayDataHours = 86400000L;
                    break;

                case 2:
                    // 7 days
                    displayDataHours = 604800000L;
                    break;

                case 3:
                    // 31 days
                    displayDataHours = 2678400000L;
                    break;
            }

            Calendar cal = Calendar.getInstance();
            XYPlot tempPlot = chart.getXYPlot();
            DateAxis axis = (DateAxis) tempPlot.getDomainAxis();
            DateAxis minorAxis = (DateAxis) tempPlot.getDomainAxis(1);
            if (axis != null && axis instanceof DateAxis)
            {
                Date newestDate = new Date(cal.getTimeInMillis());
                // The lower bound is taken from the axis's current maximum, not from now, so the
                // window ends wherever the last setChartMaxDate left it; the extra 60 000 ms keeps
                // a one-minute lead before the oldest point. Example: for index 1 the span is 86
                // 400 000 + 60 000 ms.
                long oldestTime = axis.getMaximumDate().getTime() - displayDataHours - (1000 * 60);
                Date oldestDate = new Date(oldestTime);
                axis.setMinimumDate(oldestDate);
                setChartRangeMargin(chart);
                if (minorAxis != null)
                {
                    minorAxis.setMaximumDate(newestDate);
                    minorAxis.setMinimumDate(oldestDate);
                }
                setChartTickUnits(intIndex, axis, minorAxis);
            }
        }
        catch (Exception e)
        {
            logger.debug("Exception in setChartDateAxis , " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * Gets the alarm records for the sensor, assuming that they are specified.
     *
     * @param element the Beltarix element object that identifies the beltarix sensor that you're retrieving the alarm records for.
     * @return A Java Vector Collection containing all active alarm records.
     */
    private static Vector getAlarmRecords(Element element)
    {
        Vector vecAlarmsToReturn = new Vector();
        try
        {
            // The String construct used to keep track of and differentiate between low-limit and high-limit alarms.
            String strType = "";

            // The alarms come from the last deployment device sensor of the element.
            DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);

            List alarmConditionsList = dds.getAlarmConditions();
            Iterator iterator = alarmConditionsList.iterator();

            while (iterator.hasNext())
            {
                AlarmConditions ac = (AlarmConditions) iterator.next();
                Alarms coAlarmRecord = null;
                coAlarmRecord = ac.getAlarmId();

                // Only active alarms are returned.
                if (coAlarmRecord.getIsActive().intValue() != 0)
                {
                    ALARMRECORD hi = null;
                    double dblAlarmValue = 0.0D;
                    if (ac.getHighLimit() != null)
                    {
                        strType = "HIGH";
                        hi = new ALARMRECORD();
                        dblAlarmValue = ac.getHighLimit().floatValue();
                        hi.setDblValue(dblAlarmValue);
                        hi.setStrType(strType);
                        vecAlarmsToReturn.add(hi);
                    }

                    ALARMRECORD lo = null;
                    if (ac.getLowLimit() != null)
                    {
                        strType = "LOW";
                        lo = new ALARMRECORD();
                        dblAlarmValue = ac.getLowLimit().floatValue();
                        lo.setDblValue(dblAlarmValue);
                        lo.setStrType(strType);
                        vecAlarmsToReturn.add(lo);
                    }
                }
            }
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }

        return vecAlarmsToReturn;
    }

    /**
     * This method is responsible for checking to determine if the maximum number
     * of beltarix sensor charts has already been met.
     *
     * @param blnShowCount if true, an error is shown when the maximum number of beltarix charts has been met.
     * @return boolean A boolean flag, indicating if the maximum number of beltarix chart has been met.
     */
    public boolean checkForMaximumPlots(boolean blnShowCount)
    {
        boolean bolChartCountExceeded = false;

        try
        {
            String strMessage = "";
            Preferences userPreferences = Preferences.userNodeForPackage(Milebex.class);
            Preferences generalPrefs = userPreferences.node("General");
            Preferences appsPrefs = generalPrefs.node(PreferencesDialog.bz);

            // Make sure that application doesn't exceed the number of plots the user has
            // set in preferences
            int intMax = appsPrefs.getInt("maximum_real_timePlots", 20);
            // Only sensor charts count against the limit; the default is 20.
            int intCur = LocalChartArray.getCountOfSensorCharts();
            if (intCur >= intMax)
            {
                bolChartCountExceeded = true;

                if (blnShowCount)
                {
                    Object[] paramChartArray = new Object[1];
                    paramChartArray[0] = new Integer(intMax);
                    strMessage = MessageFormat.format(realTimeChartsBundle.getString("exceeded.max.plots"), paramChartArray);
                    JOptionPane.showMessageDialog(this, strMessage, hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("RealTimeCharts>checkForMaximumPlots, Exception = " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
        return bolChartCountExceeded;
    }

    /**
     * This method is responsible for retrieving historical observations for
     * the specified sensor and adding them to the given time series.
     *
     * @param strUniqueID          A unique identifier for the beltarix sensor, in the form
     *                             BaseSerial:BaseSerial-SubSerial.
     * @param strSensorDescription The sensor serial Number
     * @param strChartMode         The chart mode of the chart record to update.
     * @param localSeries          The time series object that receives the historical data.
     * @param daysToDownload       The maximum number of days of observations to retrieve.
     */
    private void getSensorObservations(String strUniqueID, String strSensorDescription, String strChartMode, Element element, TimeSeries localSeries, int daysToDownload, XYPlot subPlotToUse)
    {
        String strUnitOfMeasure;
        String strMeasurementType;
        int countProcessed = 0;

        try
        {
            logger.debug("Started getSensorObservations for sensor " + strUniqueID);

            // Determine if the given sensor is enabled for a scaling function.
            String strStoredMeasurementType;
            DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
            Deployments currentDep = dialog.getCurrentDep();

            boolean bolScalingActive = (dds.getProductId().getIsScalable() != null && dds.getProductId().getIsScalable().intValue() == 1) ? true : false;

            if (bolScalingActive && dds.getScaledSeriesId() != null)
            {
                ScaledSeries ss = dds.getScaledSeriesId();
                strStoredMeasurementType = ss.getScaledMeasurementType();
            }
            else
            {
                MeasurementTypes mt = dds.getProductId().getDefaultMeasurementTypeId();
                strStoredMeasurementType = mt.getTranslatedMeasurementType();
            }

            Date date1 = new Date();
            long date1InMillis = date1.getTime();
            Date startDate = null;

            int intNumberOfDays = daysToDownload;
            long intMillisecondsInADay = 86400000L;
            // Example: 31 days gives 31 × 86 400 000 = 2 678 400 000 ms before now.
            long intDaysMillis = ((intNumberOfDays) * intMillisecondsInADay);
            long startDateInMillis = date1.getTime() - intDaysMillis;
            long deploymentActivateTime = currentDep.getActivateAt();
            logger.debug("the date of deployment activation is " + new Date(deploymentActivateTime));
            Date endDate = new Date(date1InMillis);

            GetObservationFacade observationFacade = persistenceFactory.getObservation();
            GetObservationRequest request = new GetObservationRequest();
            TemporalFilter filter = new TemporalFilter();
            filter.setOperator("During");
            TimePeriod tp = new TimePeriod();

            // Never request observations older than the deployment activation.
            if (startDateInMillis < deploymentActivateTime)
            {
                startDateInMillis = deploymentActivateTime;
            }
            startDate = new Date(startDateInMillis);

            tp.setStart(startDate);
            tp.setEnd(endDate);
            filter.setTime(tp);
            request.setTimePeriod(filter);
            logger.info("Before calling facade to GetObservations for sensor " + strUniqueID);
            logger.info("Before calling facade to GetObservations , startDate is: " + startDate);
            ArrayList ids = new ArrayList();
            request.setDeploymentDeviceSensorIds(ids);
            request.getDeploymentDeviceSensorIds().add(strUniqueID);
            GetObservationResponse response = observationFacade.getObservation(request);

            logger.debug("After calling facade to GetObservations for sensor " + strUniqueID);

            if (response.getObservations() != null)
            {
                String strBaseSerial = "";
                String strSubSerial = "";

                // strUniqueID = BaseSerial:BaseSerial-SubSerial
                int intPos = strUniqueID.indexOf(":");
                if (intPos > 0)
                {
                    strBaseSerial = strUniqueID.substring(0, intPos);
                    // The sub-serial is everything after the first '-'; an ID without ':' leaves
                    // both serials empty.
                    strSubSerial = strUniqueID.substring(strUniqueID.indexOf("-") + 1, strUniqueID.length());
                    strSubSerial = strSubSerial.trim();
                }

                // Obtain the chart record for this particular beltarix chart.
                chartRecord cr = LocalChartArray.getChartRecord(strSensorDescription + "-" + strSubSerial, strChartMode);

                List listOfObservations = response.getObservations();
                Iterator listIterator = listOfObservations.iterator();

                logger.debug("Before calling iteration loop to add old data for sensor  " + strUniqueID);
                long lastObsTime = 0;
                long delt = 0;
                long logInt = 0;
                boolean bolU = prefs.getBoolean("us_units", true);

                boolean bolUS = false;
                Element e = element;
                OMeasurement tempStoredOM = BeltarixUtilities.getSmokeSignalsMeasurementObject(e.getSensor());
                if (tempStoredOM.getPrefUSUnitIndex() != 0)
                {
                    bolUS = true;
                }

                long timeOfLateObservation = 0;
                long logIntOfLateObservation = 0;
                boolean bolLateObservationDetected = false;

                while (listIterator.hasNext())
                {
                    long longTime;
                    double data;
                    observation obsStructure = new observation();
                    Observation ob;

                    ob = (Observation) listIterator.next();
                    String strData = ob.getValue();
                    cr.getLastObservationValue();
                    data = Double.valueOf(strData.trim());

                    longTime = ob.getTimestamp();

                    strMeasurementType = ob.getMeasurementType();
                    strUnitOfMeasure = ob.getUnitOfMeasurement();

                    // Make sure to eliminate the records that are older than the deployment activation time.
                    if (longTime >= deploymentActivateTime)
                    {
                        obsStructure.setStrSensorSerialNumber(strSensorDescription);
                        obsStructure.setData(data);
                        obsStructure.setObservationTime(longTime);
                        obsStructure.setStrSensorName("sensor");
                        obsStructure.setStrMeasurementType(strMeasurementType);
                        obsStructure.setStrUnitsOfMeasure(strUnitOfMeasure);
                        obsStructure.setStrSensorBaseSerialNumber(strBaseSerial);
                        obsStructure.setStrSensorSubSerialNumber(strSubSerial);
                        obsStructure.setSensorElment(element);
                        obsStructure.setUsUnits(bolU);
                        obsStructure.setLocalSeries(localSeries);
                        obsStructure.setOm(tempStoredOM);
                        obsStructure.setChartRecord(cr);
                        // Only observations of the sensor's stored (scaled or default) measurement
                        // type are plotted; all others still update the chart record's last time
                        // and value.
                        if (strStoredMeasurementType.equalsIgnoreCase(strMeasurementType))
                        {
                            countProcessed++;
                            updatePlotsLocalSeries(obsStructure, false, null, false, bolUS);

                            // Seconds since the previous observation.
                            delt = (longTime - lastObsTime) / 1000;

                            // After a late observation, add a missing data point at its time when the interval changed.
                            if (bolLateObservationDetected && delt != logIntOfLateObservation)
                            {
                                obsStructure.setObservationTime(timeOfLateObservation);
                                updatePlotsLocalSeries(obsStructure, false, null, true, bolUS);
                            }

                            if (delt > logInt && lastObsTime > 0)
                            {
                                logger.debug("!! Detected late observation for sensor " + strUniqueID + " , date is " + new Date(longTime));
                                timeOfLateObservation = longTime;
                                bolLateObservationDetected = true;
                                logIntOfLateObservation = delt;
                            }
                            else
                            {
                                bolLateObservationDetected = false;
                            }
                            logInt = delt;
                            lastObsTime = longTime;
                        }
                        cr.setLastObservationTime(longTime);
                        cr.setLastObservationValue(data);
                    }
                    else
                    {
                        logger.debug("** The date of the observation is older than the deployment date, not added");
                    }

                    // With the system property set to "on", each observation also calls
                    // updatePlotsLocalSeries with a null observation, which throws and is logged
                    // there.
                    String strSetting = System.getProperty("hoboware.plots.observations.show.restart", "off");
                    if (strSetting.equals("on"))
                    {
                        updatePlotsLocalSeries(null, true, null, false, bolUS);
                    }

                    // These assignments cancel each other: the method always leaves zooming and
                    // bolForceAxisUpdate false.
                    zooming = false;
                    bolForceAxisUpdate = true;
                    zooming = false;
                    bolForceAxisUpdate = false;
                }
            }
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        logger.debug("Processed " + countProcessed + " observations for sensor " + strUniqueID);
        logger.debug("Finished getSensorObservations for sensor " + strUniqueID);
    }

    /**
     * This method is responsible for printing the currently selected beltarix chart.
     */
    public void printCharts()
    {
        String strMessage = "";
        try
        {
            // Get the active table index to determine if we're looking at the sensor table or the measurement table.
            JFreeChart activeChart = null;
            ChartPanel activePanel = null;

            if (getIntActiveChartTable() == 0)
            {
                activeChart = this.getChartActiveSensorChart();
                activePanel = this.getActiveSensorChartPanel();
            }
            else
            {
                activeChart = this.getChartActiveMeasurementChart();
                activePanel = this.getActiveMeasurementChartPanel();
            }

            if (activeChart != null)
            {
                XYPlot tempPlot = activeChart.getXYPlot();
                if (tempPlot != null)
                {
                    if (activePanel != null)
                    {
                        activePanel.createChartPrintJob();
                    }
                }
            }
            else
            {
                strMessage = realTimeChartsBundle.getString("please.click.on.a.plot.first.to.select.it");
                JOptionPane.showMessageDialog(dialog, strMessage, hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            }

        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * This method is responsible for setting the domain axis minimum and maximum value and the range axis
     * auto range of the respective beltarix chart, based upon the selected time range of 4 hours, 24 hours,
     * 1 week or 1 month.
     *
     * @param chart     the beltarix chart that will be modified to contain the respective start and end time
     * @param intIndex  the index indicating what type of time range is being used
     * @param autoRange a boolean flag indicating if the chart range values should be automatically generated
     */
    private void setChartMaxDate(JFreeChart chart, int intIndex, boolean autoRange, BtraceLog log, chartRecord rec)
    {
        try
        {
            if (log != null)
            {
                log.tagRunState("Determine min/max date", null);
            }

            // A temporary holding value for the amount of data to display in the chart
            long displayDataHours = 0;
            long displayDataMinutes = 0;

            // Determine specifically which time index the user selected.
            switch (intIndex)
            {
                case 0:
                    // We need to display 4 hours of data here.
                    displayDataHours = 14400000L;
                    displayDataMinutes = 240000L;
                    break;

                case 1:
                    // We need to display 24 hours of data here.
                    displayDataHours = 86400000L;
                    displayDataMinutes = 1440000L;

                    break;

                case 2:
                    // We need to display 7 days of data here.
                    displayDataHours = 604800000L;
                    displayDataMinutes = 10080000L;
                    break;

                case 3:
                    // We need to display 31 days of data here.
                    displayDataHours = 2678400000L;
                    displayDataMinutes = 44640000L;
                    break;
            }

            XYPlot tempPlot;
            DateAxis axis = null;
            ValueAxis rangeAxis;
            DateAxis minorAxis = null;
            long newestDataTime = 0;
            Calendar cal = Calendar.getInstance();
            NumberAxis rangeAxisNum = null;
            tempPlot = chart.getXYPlot();

            if (tempPlot != null)
            {
                axis = (DateAxis) tempPlot.getDomainAxis();
                minorAxis = (DateAxis) tempPlot.getDomainAxis(1);
                rangeAxis = tempPlot.getRangeAxis();
                rangeAxisNum = (NumberAxis) tempPlot.getRangeAxis();
                if (axis != null && axis instanceof DateAxis)
                {
                    Date oldestDate = axis.getMinimumDate();
                    Date newestDate = new Date();

                    long timediffInMillis;
                    long timediffInMinutes;
                    boolean bolUpdate = false;
                    long oldestTime = oldestDate.getTime();
                    if (newestDataTime == 0)
                    {
                        newestDataTime = newestDate.getTime();
                    }
                    timediffInMillis = newestDataTime - oldestTime;
                    // This divides milliseconds by 60, not 60 000, so the value is in units of 60
                    // ms; displayDataMinutes uses the same units (240 000 for index 0 is 4 hours
                    // of 60 ms units), so the comparison still holds.
                    timediffInMinutes = timediffInMillis / 60;
                    // While the visible span is shorter than the selected time frame the window is
                    // still filling, and bolUpdate blocks the automatic move of the bounds unless
                    // an update is forced.
                    if (timediffInMinutes < displayDataMinutes)
                    {
                        bolUpdate = true;
                    }

                    // If an axis update is forced, update the axis; otherwise only when not zooming.
                    boolean bolAllowedToAdjust = false;

                    // A forced update always wins and also ends any zoom, so restorePlot and
                    // setPlotTimeFrame snap every chart back to the full time frame.
                    if (bolForceAxisUpdate)
                    {
                        bolAllowedToAdjust = true;
                        zooming = false;
                    }
                    else
                    {
                        // Without a forced update, the bounds stay put while zooming or while the
                        // span is short, so a live observation never undoes the user's zoom.
                        if (bolUpdate || zooming == true)
                        {
                            bolAllowedToAdjust = false;
                        }
                        else
                        {
                            bolAllowedToAdjust = true;
                        }
                    }

                    if (bolAllowedToAdjust)
                    {
                        if (log != null)
                        {
                            log.tagRunState("Set min/max date", null);
                        }

                        long newest = cal.getTimeInMillis();
                        newestDate = new Date(newest);
                        axis.setMaximumDate(newestDate);
                        // minorAxis is used without a null check here, unlike setChartDateAxis; a
                        // chart that has only one domain axis throws, and the catch below ends the
                        // method before the range axis is updated.
                        minorAxis.setMaximumDate(newestDate);

                        oldestTime = axis.getMaximumDate().getTime();
                        // The window ends at now and starts the full time frame plus ten minutes
                        // earlier. Example: for index 0 the span is 14 400 000 + 600 000 = 15 000
                        // 000 ms.
                        oldestTime = oldestTime - displayDataHours - (1000 * 60 * 10);
                        oldestDate = new Date(oldestTime);
                        axis.setMinimumDate(oldestDate);
                        minorAxis.setMinimumDate(oldestDate);
                        axis.setMinorTickMarksVisible(true);
                    }

                    if (log != null)
                    {
                        log.tagRunState("Start set chart params", null);
                    }

                    if (log != null)
                    {
                        log.tagRunState("Set autoRange", null);
                    }
                    if (log != null)
                    {
                        log.tagRunState("Finish set chart params", null);
                    }

                    // A minimum auto range of 0.3 keeps a flat series from collapsing to a
                    // zero-height range.
                    rangeAxisNum.setAutoRangeMinimumSize(.3);
                    rangeAxisNum.setAutoRangeStickyZero(false);
                    double diff = rangeAxisNum.getUpperBound() - rangeAxisNum.getLowerBound();

                    // All three branches set the same value, so the range never includes zero,
                    // whatever the spread.
                    if (diff < 1)
                    {
                        boolean bolTemp = false;
                        rangeAxisNum.setAutoRangeIncludesZero(bolTemp);
                    }
                    else if (diff == 1)
                    {
                        boolean bolTemp = false;
                        rangeAxisNum.setAutoRangeIncludesZero(bolTemp);
                    }
                    else
                    {
                        boolean bolTemp = false;
                        rangeAxisNum.setAutoRangeIncludesZero(bolTemp);
                    }

                    if (rec.getChartMode().equalsIgnoreCase("MEASUREMENT"))
                    {
                        // Measurement charts keep the requested auto range setting.
                    }
                    else
                    {
                        // On sensor and node charts a spread under 0.01 turns auto range off and
                        // keeps the current range, so a nearly constant signal is not stretched
                        // over the full height.
                        if (diff < .01)
                        {
                            autoRange = false;
                        }
                        else
                        {
                            autoRange = true;
                        }
                    }

                    // Node charts always auto range; this overrides the spread test above.
                    if (rec.getChartMode().equalsIgnoreCase("NODE"))
                    {
                        autoRange = true;
                    }

                    rangeAxis.setAutoRange(autoRange);
                }
            }
        }
        catch (Exception oome)
        {
            logger.debug("Exception in setChartMaxDate , " + oome.getMessage());
            OSwingUtilities.printStackTrace(oome, logger);
        }
    }

    /**
     * This method sets the upper and lower margins of the range axis of a given beltarix chart.
     *
     * @param chart the JFreeChart object that is associated to the currently displayed beltarix chart.
     */
    private static void setChartRangeMargin(JFreeChart chart)
    {
        XYPlot tempPlot;

        try
        {
            tempPlot = chart.getXYPlot();
            if (tempPlot != null)
            {
                NumberAxis numAxis = (NumberAxis) tempPlot.getRangeAxis();
                numAxis.setUpperMargin(0.05);
                numAxis.setLowerMargin(0.05);
            }
        }
        catch (Exception oome)
        {
            logger.debug("Exception in setChartRangeMargin , " + oome.getMessage());
            OSwingUtilities.printStackTrace(oome, logger);
        }
    }

    /**
     * This method is responsible for setting the chart major and tick units for the respective beltarix
     * chart, given the selected range of the x-axis
     *
     * @param intIndex an integer value indicating the range index of the chart specified by the user
     * @param majorAxis the x-axis that is to have its tick units adjusted
     * @param minorAxis the secondary time axis that is to have its tick units adjusted
     */
    private void setChartTickUnits(int intIndex, DateAxis majorAxis, DateAxis minorAxis)
    {
        try
        {
            long oldestTime, newestTime;
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            boolean macFlag = false;
            String osName = System.getProperty("os.name");

            if ( osName.equals("Mac OS X") )
            {
                macFlag = true;
            }

            oldestTime = majorAxis.getMinimumDate().getTime();
            newestTime = majorAxis.getMaximumDate().getTime();

            // Based on the current index, adjust the tick units of both axes.
            if (intIndex == 0)
            {
                DateTickUnit unit = new DateTickUnit(DateTickUnitType.MINUTE, 30);
                majorAxis.setTickUnit(unit);
                unit = new DateTickUnit(DateTickUnitType.HOUR, 2);
                minorAxis.setTickUnit(unit);
                majorAxis.setVisible(true);
            }

            if (intIndex == 1)
            {
                DateTickUnit unit = new DateTickUnit(DateTickUnitType.HOUR, 2);
                majorAxis.setTickUnit(unit);
                unit = new DateTickUnit(DateTickUnitType.HOUR, 6);
                minorAxis.setTickUnit(unit);
                majorAxis.setVisible(true);
            }

            if (intIndex == 2)
            {
                DateTickUnit unit = new DateTickUnit(DateTickUnitType.HOUR, 12);
                majorAxis.setTickUnit(unit);
                unit = new DateTickUnit(DateTickUnitType.DAY, 2);
                minorAxis.setTickUnit(unit);
                majorAxis.setVisible(true);
            }

            if (intIndex == 3)
            {
                DateTickUnit unit = new DateTickUnit(DateTickUnitType.HOUR, 72);
                majorAxis.setTickUnit(unit);
                unit = new DateTickUnit(DateTickUnitType.DAY, 4);
                minorAxis.setTickUnit(unit);
                majorAxis.setVisible(false);

                // Small screens on Mac OS X show only the time.
                if (macFlag && screen_size.getWidth() <= 1024)
                {
                    majorAxis.setDateFormatOverride(new SimpleDateFormat("kk:mm"));
                }

            }

            majorAxis.setMinorTickCount(4);
        }
        catch (Exception oome)
        {
            logger.debug("Exception in setChartTickUnits, " + oome.getMessage());
            OSwingUtilities.printStackTrace(oome, logger);

        }
    }

    /**
     * This is a beltarix charting zooming method, that widens the displayed time range of
     * the beltarix charts.
     */
    public void zoomOut()
    {
        try
        {
            long minuteThreshold = 0;
            long newestTime, oldestTime;
            long displayDataHours;
            int intIndex;
            XYPlot tempPlot;
            DateAxis majorAxis = null;
            DateAxis minorAxis = null;

            // Setup a copy of the current time index.
            intIndex = intTimeIndex;
            zooming = true;

            Calendar cal = Calendar.getInstance();
            long timeNow = cal.getTimeInMillis();

            Set s = LocalChartArray.vecLocalCharts.keySet();
            // The zoom-out limit shrinks with the font size: intZoomFactor is fontSize - 9, at
            // least 1. Example: font size 12 gives 3, so for index 0 the limit is 43 200 000 - 3 ×
            // 3 600 000 = 32 400 000 ms (9 hours).
            int intZoomFactor = this.getFontSize() - 9;
            if (intZoomFactor <= 0)
            {
                intZoomFactor = 1;
            }
            for (Iterator i = s.iterator(); i.hasNext();)
            {
                Object key = i.next();
                chartRecord rec = (chartRecord) LocalChartArray.vecLocalCharts.get(key);
                if (rec != null)
                {
                    JFreeChart chart = rec.getJChart();
                    String strSensorName = rec.getStrSensorName();
                    // Charts whose sensor name equals their unique ID are skipped; the measurement
                    // and memory chart records are built that way in createSensorCharts and
                    // memoryUsageCharting.
                    if (chart != null && !strSensorName.equalsIgnoreCase(rec.getStrUniqueID()))
                    {
                        tempPlot = chart.getXYPlot();
                        if (tempPlot != null)
                        {
                            majorAxis = (DateAxis) tempPlot.getDomainAxis();
                            minorAxis = (DateAxis) tempPlot.getDomainAxis(1);
                            if (majorAxis instanceof DateAxis)
                            {
                                Date oldestDate = majorAxis.getMinimumDate();
                                Date newestDate = majorAxis.getMaximumDate();

                                oldestTime = oldestDate.getTime();
                                newestTime = newestDate.getTime();

                                // The zoom step depends on how big the current time base is.
                                long timeDiffInMinutes = (newestTime - oldestTime) / 1000 / 60;
                                long delta = 0;
                                if (timeDiffInMinutes < 60)
                                {
                                    delta = 60 * 1000 * 2;
                                }
                                else
                                {
                                    delta = 60 * 1000 * 30;
                                }

                                // The right edge moves out by one step but never past the current
                                // time.
                                minuteThreshold = newestTime + delta;

                                if (minuteThreshold > timeNow)
                                {
                                    minuteThreshold = timeNow;
                                }

                                // The left edge always moves 15 minutes back, independently of the
                                // step used on the right.
                                long oldestTime2 = oldestTime - (1000 * 60 * 15);

                                // Setup the oldest limits, so that we never exceed the total count of
                                // time allocated.
                                switch (intIndex)
                                {

                                    // 4 hours for the maximum size of the chart
                                    case 0:
                                        displayDataHours = 43200000L - (intZoomFactor * 3600000L);
                                        break;

                                    // 24 hours for the maximum size of the chart.
                                    case 1:
                                        displayDataHours = 172800000L - (intZoomFactor * 14400000L);
                                        break;

                                    // 7 days  for the maximum size of the chart.
                                    case 2:
                                        displayDataHours = 777600000L - (intZoomFactor * 14400000L);
                                        break;

                                    // Index 3 and any other index give 0, and then the span test
                                    // below never passes, so the 31-day view never zooms out.
                                    default:
                                        displayDataHours = 0;
                                        break;
                                }

                                // Zoom out only if it is still less than the index time variable
                                if (oldestTime > newestTime - displayDataHours)
                                {

                                    majorAxis.setMinimumDate(new Date(oldestTime2));
                                    majorAxis.setMaximumDate(new Date(minuteThreshold));

                                    if (minorAxis != null)
                                    {
                                        minorAxis.setMinimumDate(new Date(oldestTime2));
                                        minorAxis.setMaximumDate(new Date(minuteThreshold));
                                    }

                                }
                                setChartTickUnits(intIndex, majorAxis, minorAxis);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.debug("Exception in zoomOut , " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }

        DefaultTableModel model = (DefaultTableModel) sensorTable.getModel();
        model.fireTableDataChanged();
        model = (DefaultTableModel) measurementTable.getModel();
        model.fireTableDataChanged();
    }

    /**
     * This is a beltarix zooming method, that narrows the displayed time range of the beltarix
     * charts by a set amount of time.
     *
     * @param intZoomFactor An integer representing the current user selected zoom factor
     */
    public void zoomIn(int intZoomFactor)
    {
        int intIndex;
        long oldestTime, newestTime;
        long displayDataHours = 0;
        XYPlot tempPlot;
        DateAxis minAxis = null;
        DateAxis majAxis = null;

        try
        {
            // Setup a copy of the current time index.
            intIndex = intTimeIndex;
            zooming = true;

            Set s = LocalChartArray.vecLocalCharts.keySet();
            for (Iterator i = s.iterator(); i.hasNext();)
            {
                Object key = i.next();
                chartRecord rec = (chartRecord) LocalChartArray.vecLocalCharts.get(key);
                if (rec != null)
                {
                    JFreeChart chart = rec.getJChart();
                    String strSensorName = rec.getStrSensorName();
                    if (chart != null && !strSensorName.equalsIgnoreCase(rec.getStrUniqueID()))
                    {
                        tempPlot = chart.getXYPlot();
                        if (tempPlot != null)
                        {
                            majAxis = (DateAxis) tempPlot.getDomainAxis();
                            minAxis = (DateAxis) tempPlot.getDomainAxis(1);

                            if (majAxis instanceof DateAxis)
                            {
                                Date oldestDate = majAxis.getMinimumDate();
                                Date newestDate = majAxis.getMaximumDate();

                                oldestTime = oldestDate.getTime();
                                newestTime = newestDate.getTime();

                                long timeDiffInMinutes = (newestTime - oldestTime) / 1000 / 60;
                                long delta = 0;
                                if (timeDiffInMinutes < 60)
                                {
                                    delta = 60 * 1000 * 2;
                                }
                                else
                                {
                                    delta = 60 * 1000 * 30;
                                }

                                // Both edges move in by one step, 2 minutes while less than an
                                // hour is shown and 30 minutes otherwise.
                                long zoomedTime = oldestTime + (delta);
                                long zoomedNewestTime = newestTime - (delta);
                                // intZoomFactor is stored for the other views only; it does not
                                // change the step.
                                RealTimeCharts.intLastZoomFactor = intZoomFactor;

                                // The minimum time range that must always be rendered.
                                switch (intIndex)
                                {
                                    case 0:
                                        displayDataHours = 1 * 60 * 60 * 1000;
                                        break;

                                    case 1:
                                        displayDataHours = 4 * 60 * 60 * 1000;
                                        break;

                                    case 2:
                                        displayDataHours = 28 * 60 * 60 * 1000;
                                        break;

                                    default:
                                        displayDataHours = 0;
                                        break;
                                }

                                // Zooming in stops once the new left edge would leave less than
                                // the minimum span before the right edge: 1 hour for index 0, 4
                                // hours for index 1, 28 hours for index 2. Index 3 gives 0 and so
                                // always narrows.
                                if (zoomedTime < newestTime - (displayDataHours))
                                {
                                    majAxis.setMinimumDate(new Date(zoomedTime));        // left
                                    majAxis.setMaximumDate(new Date(zoomedNewestTime));    // right

                                    if (minAxis != null)
                                    {
                                        minAxis.setMinimumDate(new Date(zoomedTime));        // left
                                        minAxis.setMaximumDate(new Date(zoomedNewestTime));    // right
                                    }

                                }
                                setChartTickUnits(intIndex, majAxis, minAxis);
                            }
                        }
                    }
                }
            }

            DefaultTableModel model = (DefaultTableModel) sensorTable.getModel();
            model.fireTableDataChanged();
            model = (DefaultTableModel) measurementTable.getModel();
            model.fireTableDataChanged();
        }
        catch (Exception e)
        {
            logger.debug("Exception in zoomIn , " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * Adds a sensor to the sensor and measurement plots, unless the maximum number of plots has been met,
     * and starts loading its historical data.
     *
     * @param element the sensor Element object
     * @param sensorTable the sensor chart table
     * @param measurementTable the measurement chart table
     * @param allowRefresh passed to the historical data loader
     *
     * @return true if the sensor has been added
     */
    public boolean addSensorToSensorPlots(Element element, JXTable sensorTable, JXTable measurementTable,boolean allowRefresh)
    {
        logger.debug("Entering addSensorToSensorPlots");
        boolean success = false;
        try
        {
            boolean bolMaximumChartCountExceeded = checkForMaximumPlots(true);
            if (!bolMaximumChartCountExceeded)
            {
                enableRealTimeCharts(false, true);
                // dds is not used; the lookup of the last deployment device sensor still throws
                // for an element with none.
                DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
                createSensorCharts(sensorTable, measurementTable, element);
                createSensorChartsOldData(sensorTable, measurementTable, element,allowRefresh);
                dialog.sensorPlotSortIndexChanged(true);
                success = true;
                // restorePlot resets the zoom of all charts, not only of the new one.
                restorePlot();
            }
        }
        catch (Exception ll)
        {
            OSwingUtilities.printStackTrace(ll, logger);
        }
        finally
        {
            // Notification is turned back on even when the check or the creation failed.
            enableRealTimeCharts(true, true);
            logger.debug("Exiting addSensorToSensorPlots");
        }

        return success;
    }

    /**
     * This charting method removes a given beltarix sensor component from the current
     * beltarix sensor plot only.
     *
     * @param element the Element object instance that denotes a sensor
     * @param sensorTable the table that is used to manage all real-time beltarix sensor plots
     */
    public void removeSensorFromSensorPlots(Element element, JXTable sensorTable,boolean allowRefresh)
    {
        try
        {
            logger.debug("Entering removeSensorFromSensorPlots");
            // Notification is paused only when allowRefresh is true, and it is turned back on in
            // finally.
            enableRealTimeCharts(false, allowRefresh);
            String strAct = "SENSOR";
            DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
            Element o = dds.getSensorId();
            String strSensor = o.getSerialNumber();
            String strSubSensor = o.getSubSerialNumber();
            XYPlot tempPlot = null;
            chartRecord tChartRecord = null;
            logger.debug("locating sensor = " + strSensor + "_" + strSubSensor);
            tChartRecord = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensor, strAct);
            if (tChartRecord != null)
            {
                tempPlot = tChartRecord.getSensorPlot();
                if (tempPlot != null)
                {
                    if (tChartRecord.getChartPanel() != null)
                    {
                        // Clear the currently active list of range and domain axis
                        tempPlot.clearDomainAxes();
                        tempPlot.clearRangeAxes();

                        // Now, clear the table entry that is associated to the sensor.
                        int idx = 0;
                        while (idx < sensorTable.getRowCount())
                        {
                            chartRecord rec = (chartRecord) sensorTable.getValueAt(idx, 0);
                            // Each row of the sensor table holds the chartRecord in column 0.
                            if (rec.getUniqueID().equals(tChartRecord.getUniqueID()))
                            {
                                MouseListener[] lstnr = sensorTable.getMouseListeners();
                                sensorTable.setValueAt(null, idx, 0);
                                ((DefaultTableModel) sensorTable.getModel()).removeRow(idx);
                                if (tChartRecord.getJChart() == this.getChartActiveSensorChart())
                                {
                                    setActiveSensorChartPanel(null);
                                    setChartActiveSensorChart(null);
                                }

                                // The measurement chart is cleared here together with the sensor
                                // panel, unlike the check above.
                                if (tChartRecord.getChartPanel() == this.getActiveSensorChartPanel())
                                {
                                    this.setActiveSensorChartPanel(null);
                                    this.setChartActiveMeasurementChart(null);
                                }

                                break;
                            }
                            idx++;
                        }

                        // Remove the chart record itself.
                        LocalChartArray.delete(strSensor + "-" + strSubSensor, strAct);
                        try
                        {
                            // m_NumberSensorsPlotted is decremented here and incremented in
                            // createSensorCharts.
                            BeltarixManagerDialog.m_NumberSensorsPlotted--;
                        }
                        catch (Exception e1)
                        {
                            OSwingUtilities.printStackTrace(e1, logger);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        finally
        {
            enableRealTimeCharts(true, allowRefresh);
            logger.debug("Exiting removeSensorFromSensorPlots");
        }
    }

    /**
     * This method simply removes a beltarix sensor from its corresponding measurement plot.
     * The measurement plot is removed (by removeFromPlot) when its last sensor has been removed.
     *
     * @param element the Sensor Element object
     * @param chartTable the master chart table
     */
    public void removeSensorFromMeasurementPlots(Element element, JXTable chartTable,boolean allowRefresh)
    {
        String strAct = "";
        int intCount = 0;
        try
        {
            logger.debug("Entered removeSensorFromMeasurementPlots");
            enableRealTimeCharts(false, allowRefresh);
            String strSensor = "";
            String strSubSensor = "";
            String strTransformedMeasurementType = "";
            DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
            intCount = LocalChartArray.getArraySize();
            XYPlot tempPlot = null;
            chartRecord tChartRecordMeasurement = null;
            chartRecord tempChartRecord = null;
            if (dds != null)
            {
                // The sensor table objects are always stored as the unique serial number along with the sub-serial number.
                Element o = dds.getSensorId();
                strSensor = o.getSerialNumber();
                strSubSensor = o.getSubSerialNumber();
                logger.debug("sensor = " + strSensor + "_" + strSubSensor);
                MeasurementTypes mType = dds.getProductId().getDefaultMeasurementTypeId();
                if (element.getProductId().getIsScalable() != null && element.getProductId().getIsScalable().equals(new Integer(1)) && element.getSensor().getScaledSeriesId() != null)
                {
                    ScaledSeries series = element.getSensor().getScaledSeriesId();
                    strTransformedMeasurementType = series.getScaledMeasurementType();
                }
                else
                {
                    strTransformedMeasurementType = mType.getTranslatedMeasurementType();
                }
                try
                {
                    BeltarixUtilities.getSmokeSignalsMeasurementObject(dds);
                }
                catch (SensorTypeNotSelectedException sse)
                {
                    logger.debug("SensorTypeNotSelectedException, message: " + sse.getMessage());
                }
            }

            // Locate the plot object that refers to the current measurement plot.
            if (intCount > 0)
            {
                strAct = "measurement";
                tChartRecordMeasurement = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensor, strAct);
                // The measurement chart record is keyed by the measurement type under both key
                // parts.
                tempChartRecord = LocalChartArray.getChartRecord(strTransformedMeasurementType, strTransformedMeasurementType);
                tempPlot = null;
                if (tChartRecordMeasurement != null)
                {
                    tempPlot = tChartRecordMeasurement.getPlot();
                }
                if (tempPlot != null && tempChartRecord != null)
                {
                    this.removeFromPlot(element, chartTable, strSensor, strSubSensor, tChartRecordMeasurement, tempChartRecord);
                }
            }
        }
        catch (Exception e)
        {
            logger.debug("Caught an exception in removeSensorFromMeasurementPlots, message is " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
        finally
        {
            enableRealTimeCharts(true, allowRefresh);
            logger.debug("Exiting removeSensorFromMeasurementPlots");
        }
    }

    /**
     * This method removes the specified beltarix sensor from its measurement plot, locating the
     * measurement chart by the given serial and sub-serial numbers.
     *
     * @param element the Sensor Element object
     * @param chartTable the master chart table
     */
    public void removeFromMeasurementPlotsBySerial(Element element, JXTable chartTable, String strSensor, String strSubSensor,boolean allowRefresh)
    {
        String strType = "measurement";
        int intCount = 0;
        try
        {
            logger.debug("Entered removeFromMeasurementPlotsBySerial");
            enableRealTimeCharts(false, allowRefresh);

            intCount = LocalChartArray.getArraySize();
            logger.debug("sensor = " + strSensor + "_" + strSubSensor);

            XYPlot tempPlot = null;
            chartRecord tChartRecordMeasurement = null;
            chartRecord tempChartRecord = null;

            if (intCount > 0)
            {

                // Retrieve the measurement record for the specified sensor
                tChartRecordMeasurement = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensor, strType);

                // Use its chart title to get at the chart record for the measurement plot.
                String strChartTitle = tChartRecordMeasurement.getChartTitle();
                tempChartRecord = LocalChartArray.getChartRecord(strChartTitle, strChartTitle);
                tempPlot = null;
                if (tChartRecordMeasurement != null)
                {
                    tempPlot = tChartRecordMeasurement.getPlot();
                }
                if (tempPlot != null)
                {
                    this.removeFromPlot(element, chartTable, strSensor, strSubSensor, tChartRecordMeasurement, tempChartRecord);
                }
            }
        }
        catch (Exception e)
        {
            logger.debug("Caught an exception in removeSensorFromMeasurementPlotsBySerial, message is " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
        finally
        {
            enableRealTimeCharts(true, allowRefresh);
            logger.debug("Exiting removeFromMeasurementPlotsBySerial");
        }
    }

    /**
     * This actually performs the removal, by hiding and clearing the line plot of the sensor, and by removing
     * the measurement chart when no sensor remains on it.
     *
     * @param element the Beltarix Element object
     * @param chartTable the master chart table
     * @param strSensor the serialnumber
     * @param strSubSensor the sub-serial number
     * @param tChartRecordMeasurement the measurement chartRecord that describes the sensor
     * @param tempChartRecord the measurement chart record that describes the actual chart
     */
    public void removeFromPlot(Element element, JXTable chartTable, String strSensor, String strSubSensor, chartRecord tChartRecordMeasurement, chartRecord tempChartRecord)
    {
        int idx = 0;

        try
        {
            logger.debug("Entered removeFromPlot");

            logger.debug("sensor = " + strSensor + "_" + strSubSensor);
            XYPlot tempPlot = null;

            if (tChartRecordMeasurement != null)
            {
                tempPlot = tChartRecordMeasurement.getPlot();
            }
            if (tempPlot != null)
            {
                if (tChartRecordMeasurement != null)
                {
                    // Now, toggle the series off, so that the user no longer sees this series.
                    boolean bolTemp = false;
                    int intDatasetIndex = tChartRecordMeasurement.getIntDatasetCount();
                    AbstractRenderer r = (AbstractRenderer) tempChartRecord.getJChart().getXYPlot().getRenderer();
                    // The series is hidden by its stored index; later series keep their indexes.
                    r.setSeriesVisible(intDatasetIndex, bolTemp);
                    tChartRecordMeasurement.getLocalSeries().clear();
                    tempChartRecord.setIntDatasetCount(tempChartRecord.getIntDatasetCount() - 1);

                    // If the dataset count is at zero, then remove the entire measurement chart
                    // altogether because there is no longer an active sensor remaining.
                    String strChartTitle = tChartRecordMeasurement.getStrChartTitle();
                    if (tempChartRecord.getIntDatasetCount() <= 0)
                    {
                        tempPlot.clearDomainAxes();
                        tempPlot.clearRangeAxes();
                        logger.debug("Removing measurement chart: " + strChartTitle + ", sensor = " + strSensor + "-" + strSubSensor);

                        // Now, clear the table entry that is associated to the chart.
                        idx = 0;
                        while (idx < chartTable.getRowCount())
                        {
                            chartRecord rec = (chartRecord) chartTable.getValueAt(idx, 0);
                            logger.debug("Comparing to measurement plot: " + rec.getUniqueID());
                            // The chart table row is found by the chart title, which is the
                            // measurement chart's unique ID.
                            if (rec.getUniqueID().equals(strChartTitle))
                            {
                                ((DefaultTableModel) chartTable.getModel()).removeRow(idx);
                                LocalChartArray.delete(strSensor.toUpperCase() + "-" + strSubSensor, "MEASUREMENT");
                                break;
                            }
                            idx++;
                        }

                        LocalChartArray.delete(strChartTitle, strChartTitle);
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.debug("Caught an exception in removeFromPlot, message is " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
        finally
        {
            logger.debug("Exiting removeFromPlot");
        }
    }

    /**
     * This parsing method is responsible for obtaining information related to the sensor and segregating the
     * information into component parts.
     *
     * @param element the Element object that corresponds to the current sensor
     * @return a String[] array structured like so;<br><br>
     * 0: deployment device sensor label<br>
     * 1: element label<br>
     * 2: sensor label<br>
     * 3: sensor serial number<br>
     * 4: sensor sub-serial number<br>
     * 5: translated measurement type<br>
     * 6: SI units<br>
     * 7: working range low<br>
     * 8: working range high<br>
     *
     */
    public String[] parseElementInfo(Element element)
    {
        // The array has ten slots, but slot 9 is never set; all slots stay null when parsing
        // fails.
        String[] strReturnArray = new String[10];
        try
        {
            DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
            String strLabelName = dds.getLabel();
            String strTemp = element.getLabel();
            Element oSensor = dds.getSensorId();
            String strTemperature = oSensor.getLabel();
            String strSensorSerial = oSensor.getSerialNumber();
            String strSubSerialSmoke = oSensor.getSubSerialNumber();
            MeasurementTypes measType = dds.getProductId().getDefaultMeasurementTypeId();
            String strMeasurement = measType.getTranslatedMeasurementType();
            String strUnits = measType.getSiUnits();
            String strWorkingRangeHi = dds.getProductId().getWorkingRangeHi();
            String strWorkingRangeLo = dds.getProductId().getWorkingRangeLo();

            // Now, assign the objects
            strReturnArray[0] = strLabelName;
            strReturnArray[1] = strTemp;
            strReturnArray[2] = strTemperature;
            strReturnArray[3] = strSensorSerial;
            strReturnArray[4] = strSubSerialSmoke;
            strReturnArray[5] = strMeasurement;
            strReturnArray[6] = strUnits;
            strReturnArray[7] = strWorkingRangeLo;
            strReturnArray[8] = strWorkingRangeHi;
        }
        catch (Exception ll)
        {
            OSwingUtilities.printStackTrace(ll, logger);
        }
        return strReturnArray;
    }

    /**
     * Starts a thread that populates real time sensor charts.
     *
     * @param tblSensorChart the sensor chart table
     * @param tblMeasurementChart the measurement chart table
     * @param dds the sensor Element object
     */
    public void createSensorCharts_Thread(JXTable tblSensorChart, JXTable tblMeasurementChart, Element dds)
    {
        // The table and element arguments are not passed on to the thread.
        IdleThread thread = new IdleThread(this);
        thread.start();
    }

    /**
     * This spawns a new thread that is responsible for loading the historical data of a beltarix sensor into its plots.
     *
     * @param tblRealTimeDataTransform the sensor chart table
     * @param tbltblRealTimeDataOrig the measurement chart table
     * @param sensor the sensor Element object
     * @param allowRefresh passed to the historical data loader
     */
    final void createSensorChartsOldData(JXTable tblRealTimeDataTransform, JXTable tbltblRealTimeDataOrig, Element sensor,boolean allowRefresh)
    {
        Thread fred = new OldObservationsLoader(this, sensor, tblRealTimeDataTransform, tbltblRealTimeDataOrig,allowRefresh);
        fred.setName("createSensorChartsOldData_Thread_" + sensor.getFullSensorSerialNumber());
        logger.debug("Starting thread to createSensorChartsOldData, thread name is " + fred.getName());
        fred.start();
    }

    /**
     * This method is called to create the beltarix sensor chart and, for a new sensor chart, the beltarix
     * measurement chart entry with its corresponding data series array. Synchronized like
     * adjustPlotTimeFrame and the stored-reading loaders, so their redraw never meets a record half made.
     *
     * @param tblRealTimeDataTransform the sensor chart table
     * @param tbltblRealTimeDataOrig the measurement chart table
     * @param sensor the Element object that identifies the beltarix sensor
     *
     * @return the sensor chart table
     */
    private synchronized JTable createSensorCharts(JXTable tblRealTimeDataTransform, JXTable tbltblRealTimeDataOrig, Element sensor)
    {
        JFreeChart chart = null;

        chartRecord chRecord;
        TimeSeriesCollection dataset = null;
        XYPlot plot = null;
        XYPlot tempPlot = null;
        String strLabelName;
        TimeSeriesCollection tSerColMeas = null;
        JFreeChart chMeasChart = null;
        XYPlot tempPlotMeas = null;
        OTooltipChartPanel panel = null;
        DecimalFormat df = null;
        String strAct;

        String strSensorSerial;
        String strSubSensorSerial;
        String strMeasurement;

        try
        {
            logger.debug("Entered createSensorCharts");

            DeploymentDeviceSensors dds = sensor.getDeploymentDeviceSensors().get(sensor.getDeploymentDeviceSensors().size() - 1);

            // The serial number of the device that the sensor belongs to.
            strLabelName = sensor.getLabel();
            String strSensor = dds.getDeploymentDeviceId().getDeviceId().getSerialNumber();
            String[] strSensorArray = parseElementInfo(sensor);
            strSensorSerial = strSensorArray[3];
            strSubSensorSerial = strSensorArray[4];
            strMeasurement = strSensorArray[5];

            Preferences prefRoot = Preferences.userNodeForPackage(Milebex.class);
            Preferences userPreferences = prefRoot.node(PreferencesDialog.GENERAL);
            boolean bolNation = prefs.getBoolean("us_units", true);
            Preferences appsPreferences = userPreferences.node(PreferencesDialog.bz);
            // Adjust the way that plot points are rendered on the screen, based upon user preferences.
            boolean bolDisplayPointsInChart = appsPreferences.getBoolean("display.real.time.plots.observation.points", false);

            // Setup the font type, style and size.
            setupChartPrefs();

            // If the label name isn't set yet, substitute it in.
            if (strLabelName == null || strLabelName.equalsIgnoreCase(""))
            {
                strLabelName = strSensorSerial + "-" + strSubSensorSerial;
            }
            String strChartTitle1 = strSensorSerial + "-" + strSubSensorSerial;

            // Retrieve the alarm records (if any are enabled for the beltarix sensor component).
            Vector vectorAlarms = getAlarmRecords(sensor);

            // Attempt to locate the existing data plot record, if one already exists,
            // based upon the active serial number.
            logger.debug("checking for sensor chart " + strSensorSerial + "-" + strSubSensorSerial);
            // Chart record keys are the upper-cased serial, "-", sub-serial, "_" and the chart
            // mode.
            chartRecord tChartRecordSensor = (chartRecord) LocalChartArray.vecLocalCharts.get(strSensorSerial.toUpperCase() + "-" + strSubSensorSerial + "_" + "SENSOR");
            logger.debug("chRecord is " + tChartRecordSensor);
            boolean bolChartExists = false;
            boolean bolPulseSensor = false;
            SensorType.SENSOR_TYPE sensorType = dds.getSensorId().getProductId().getSensorTypeId().getSensorType();
            if(sensorType == SensorType.SENSOR_TYPE.PULSE) {
                bolPulseSensor = true;
            }
            if (tChartRecordSensor == null)
            {
                // Setup a new data series for this sensor
                logger.debug("No record found for for sensor chart " + strSensorSerial + "-" + strSubSensorSerial + ", will create one");
                tChartRecordSensor = LocalChartArray.createChartRecord();
                dataset = new TimeSeriesCollection();
                logger.debug("dataset is " + dataset);
            }
            else
            {
                logger.debug("-- thinks there is already a chart record for " + strSensorSerial + "-" + strSubSensorSerial);
                bolChartExists = true;
            }

            if (!bolChartExists)
            {
                logger.debug("Before calling createCombinedJFreeChart for  " + strSensorSerial + "-" + strSubSensorSerial);
                chart = createCombinedJFreeChart(dataset, false, true, sensor, "SENSOR", vectorAlarms, bolDisplayPointsInChart);
                plot = chart.getXYPlot();
                panel = new OTooltipChartPanel(chart);

                // These text objects are used to display the values (for the range axis).
                TextTitle tLeft = new TextTitle("Minimum: ");
                Font font = new Font("SansSerif", Font.PLAIN, 10);
                tLeft.setFont(font);
                tLeft.setPosition(RectangleEdge.BOTTOM);
                tLeft.setHorizontalAlignment(HorizontalAlignment.LEFT);
                chart.addSubtitle(tLeft);

                TextTitle tRight = new TextTitle("Maximum: ");
                font = new Font("SansSerif", Font.PLAIN, 10);
                tRight.setFont(font);
                tRight.setPosition(RectangleEdge.BOTTOM);
                tRight.setHorizontalAlignment(HorizontalAlignment.RIGHT);

                panel.setVisible(true);
                panel.setMinimumDrawHeight(100);
                panel.setMinimumDrawWidth(200);
                panel.setMaximumDrawHeight(2000);
                panel.setMaximumDrawWidth(5000);

                // Disable mouse zooming on the chart panel.
                boolean bolMouseZoomable = false;
                boolean bolUseBuffer = false;
                panel.setMouseZoomable(bolMouseZoomable, bolUseBuffer);

                // The user should be able to hold down the mouse to pan around the region.
                panel.getChart().getXYPlot().setDomainPannable(true);
                panel.getChart().getXYPlot().setRangePannable(true);
                panel.setDateFormat(getStrDateFormat());

                // Remove the popup menu.
                panel.setPopupMenu(null);

                if (!bolDisplayPointsInChart)
                {
                    panel.getChartRenderingInfo().setEntityCollection(null);
                }
            }

            // Setup the marker shapes for the current series associated to this data series.
            createSeriesPointsShape(chart, dataset, bolPulseSensor);

            if (panel != null && !bolChartExists)
            {
                // Setup the chart that is used for the sensor table.
                panel.setPreferredSize(new Dimension(680, 200));
                Object[] oFooData = new Object[1];

                tChartRecordSensor.setSensorPlot(plot);
                tChartRecordSensor.setSubPlot(null);
                tChartRecordSensor.setLocalDataset(dataset);
                tChartRecordSensor.setLocalSeries(null);
                tChartRecordSensor.setJChart(chart);
                // -1 marks the low and high values as unset; see updatePlots.
                tChartRecordSensor.setLastLowValue(-1);
                tChartRecordSensor.setLastHighValue(-1);

                logger.debug("Adding new sensor chart to table, serial # is " + strSensorSerial + "-" + strSubSensorSerial);

                tblRealTimeDataTransform.setRowSelectionAllowed(true);
                tChartRecordSensor.setStrSensorName("SENSOR");
                tChartRecordSensor.setElement(sensor);
                tChartRecordSensor.setStrSensorID("");
                tChartRecordSensor.setStrUniqueID(strSensorSerial + "-" + strSubSensorSerial);
                tChartRecordSensor.setStrSensorType(strMeasurement);
                tChartRecordSensor.setChartPanel(panel);
                tChartRecordSensor.setChartName(strSensor);
                tChartRecordSensor.setStrChartMode("SENSOR");
                tChartRecordSensor.setChartLabel(strLabelName);
                tChartRecordSensor.setChartTitle(strChartTitle1);
                tChartRecordSensor.setBolUSUnits(bolNation);
                tChartRecordSensor.setStrChartingStatus("running");
                tChartRecordSensor.setBolAdjustDate(true);

                LocalChartArray.putChartRecord(strSensorSerial.toUpperCase() + "-" + strSubSensorSerial, "SENSOR", tChartRecordSensor);
                if (this.bolTogglePoints)
                {
                    this.setPlotPointsMarkers(true, chart, tChartRecordSensor);
                }

                // Now, refresh the sensor table - by retrieving the very latest record and adding it to the model.
                chRecord = (chartRecord) LocalChartArray.vecLocalCharts.get(strSensorSerial.toUpperCase() + "-" + strSubSensorSerial + "_" + "SENSOR");
                oFooData[0] = chRecord;
                ((DefaultTableModel) tblRealTimeDataTransform.getModel()).addRow(oFooData);
                tblRealTimeDataTransform.setRowSelectionAllowed(true);
                tblRealTimeDataTransform.setEditable(true);
                tblRealTimeDataTransform.setEnabled(true);
                tblRealTimeDataTransform.setCellSelectionEnabled(true);

                // Now go have a look at the measurement chart, does it exist, does it reference a plot, etc.
                logger.debug("Create the measurement chart");
                OMeasurement om = null;
                df = null;
                String strChartTitle2 = strMeasurement;
                try {
                    om = BeltarixUtilities.getSmokeSignalsMeasurementObject(dds);
                    if (om != null) {
                        // Without a preferred US unit the first unit option (index 0) is used,
                        // whatever the units preference says.
                        int intOption = (bolNation) ? om.getPrefUSUnitIndex() : om.getPrefSIUnitIndex();
                        boolean bolUS = (om.getPrefUSUnitIndex() != 0) ? true : false;
                        if (!bolUS) {
                            intOption = 0;
                        }

                        boolean bolScalingActive = (dds.getProductId().getIsScalable() != null && dds.getProductId().getIsScalable().intValue() == 1) ? true : false;
                        if (bolScalingActive && dds.getScaledSeriesId() != null) {
                            ScaledSeries ss = dds.getScaledSeriesId();
                            strChartTitle2 = ss.getScaledMeasurementType();
                        }

                        String strFormat = om.getDisplayFormat(intOption);
                        df = new DecimalFormat(strFormat);
                        chRecord.setMinMaxDisplayFormat(df);
                    }
                }
                catch (SensorTypeNotSelectedException sse) {
                    OSwingUtilities.printStackTrace(sse, logger);
                }

                // Attempt to locate the existing measurement chart record.
                logger.debug("checking for measurement master chart " + strChartTitle2);
                // The measurement chart is shared by all sensors of one measurement type and is
                // keyed by the upper-cased type under both key parts.
                chartRecord tChartRecordMeasurement = LocalChartArray.getChartRecord(strChartTitle2.toUpperCase(), strChartTitle2.toUpperCase());
                int intDatsetCount = 0;

                if (tChartRecordMeasurement == null)
                {
                    tChartRecordMeasurement = LocalChartArray.createChartRecord();
                }
                strAct = strChartTitle2.toUpperCase();

                // A new or empty measurement record gets a new chart and a new table row; an
                // existing one keeps its chart and dataset and only gets another sensor entry.
                if (tChartRecordMeasurement != null && tChartRecordMeasurement.getPlot() == null)
                {
                    // Create the measurement chart.
                    tSerColMeas = new TimeSeriesCollection();
                    chMeasChart = createCombinedJFreeChart(tSerColMeas, true, false, sensor, "measurement", vectorAlarms, bolDisplayPointsInChart);
                    tempPlotMeas = (XYPlot) chMeasChart.getPlot();
                    panel = new OTooltipChartPanel(chMeasChart);

                    if (!bolDisplayPointsInChart)
                    {
                        panel.getChartRenderingInfo().setEntityCollection(null);
                    }

                    panel.setMinimumDrawHeight(100);
                    panel.setMinimumDrawWidth(200);
                    panel.setMaximumDrawHeight(2000);
                    panel.setMaximumDrawWidth(5000);

                    // Disable mouse zooming on the chart panel.
                    panel.setMouseZoomable(false, false);

                    // The user should be able to hold down the mouse to pan around the region.
                    panel.getChart().getXYPlot().setDomainPannable(true);
                    panel.getChart().getXYPlot().setRangePannable(true);
                    panel.setDateFormat(getStrDateFormat());

                    // Remove the popup menu.
                    panel.setPopupMenu(null);

                    // Now add this chart to the measurement table.
                    Object[] oMeasData = new Object[1];
                    oMeasData[0] = tChartRecordMeasurement;
                    logger.debug("Adding new measurement chart to table .. not getting here???");
                    ((DefaultTableModel) tbltblRealTimeDataOrig.getModel()).addRow(oMeasData);
                }
                else
                {
                    tempPlotMeas = (XYPlot) tChartRecordMeasurement.getJChart().getPlot();
                    tempPlot = tChartRecordMeasurement.getSubPlot();
                    intDatsetCount = tChartRecordMeasurement.getIntDatasetCount();
                    tSerColMeas = tChartRecordMeasurement.getLocalDataset();
                    panel = tChartRecordMeasurement.getChartPanel();
                    chMeasChart = tChartRecordMeasurement.getJChart();
                }

                // A new measurement chart record gets its identification here.
                if (tChartRecordMeasurement.getPlot() == null)
                {
                    tChartRecordMeasurement.setJChart(chMeasChart);
                    tChartRecordMeasurement.setStrUniqueID(strAct);
                    tChartRecordMeasurement.setChartName(strAct);
                    tChartRecordMeasurement.setStrSensorName(strAct);
                    tChartRecordMeasurement.setChartMode("MEASUREMENT");
                }
                tempPlotMeas.setOrientation(PlotOrientation.VERTICAL);

                // Change the marker types of each of the series associated to the current beltarix
                // measurement chart.
                createSeriesPointsShape(chMeasChart, tSerColMeas, bolPulseSensor);

                chartRecord local = new chartRecord();
                if (panel != null)
                {
                    panel.setPreferredSize(new Dimension(680, 200));
                    panel.setMouseWheelEnabled(true);

                    // The sensor name MEASUREMENT marks the sensor's entry on a measurement chart.
                    local.setStrSensorName("MEASUREMENT");
                    local.setStrSensorID("");
                    local.setStrUniqueID(strSensorSerial + "-" + strSubSensorSerial);
                    local.setStrSensorType(strMeasurement);
                    local.setChartPanel(panel);
                    local.setPlot(tempPlotMeas);
                    local.setSubPlot(tempPlot);
                    local.setLocalDataset(tSerColMeas);
                    local.setLocalSeries(null);
                    local.setIntDatasetCount(intDatsetCount);
                    local.setChartName(strSensor);
                    local.setStrChartMode("MEASUREMENT");
                    local.setJChart(chMeasChart);
                    local.setBolUSUnits(bolNation);
                    local.setBolAdjustDate(false);
                    local.setChartTitle(strAct);
                    local.setMinMaxDisplayFormat(df);
                    Calendar cal = Calendar.getInstance();
                    local.setStrChartingStatus("running");
                    if (this.bolTogglePoints)
                    {
                        this.setPlotPointsMarkers(true, chMeasChart, local);
                    }
                    LocalChartArray.putChartRecord(strSensorSerial.toUpperCase() + "-" + strSubSensorSerial, "MEASUREMENT", local);

                    // Now, put the actual measurement dataset and chart panel into the
                    // combined measurement chart record.
                    tChartRecordMeasurement.setStrSensorType("");
                    tChartRecordMeasurement.setPlot(tempPlotMeas);
                    tChartRecordMeasurement.setSubPlot(tempPlot);
                    tChartRecordMeasurement.setStrUniqueID(strAct);
                    tChartRecordMeasurement.setChartName(strAct);
                    tChartRecordMeasurement.setChartTitle(strAct);
                    tChartRecordMeasurement.setStrChartMode("MEASUREMENT");
                    tChartRecordMeasurement.setLocalDataset(tSerColMeas);
                    // The count of sensors on the measurement chart goes up by one here and down
                    // by one in removeFromPlot, which deletes the chart when it reaches zero.
                    tChartRecordMeasurement.setIntDatasetCount(tChartRecordMeasurement.getIntDatasetCount() + 1);
                    tChartRecordMeasurement.setJChart(chMeasChart);
                    tChartRecordMeasurement.setChartPanel(panel);
                    tChartRecordMeasurement.setBolAdjustDate(true);

                    LocalChartArray.putChartRecord(strAct, strAct, tChartRecordMeasurement);

                    if (this.bolTogglePoints)
                    {
                        this.setPlotPointsMarkers(true, chMeasChart, tChartRecordMeasurement);
                    }
                }

                // The beltarix plot has been added.
                BeltarixManagerDialog.m_NumberSensorsPlotted++;
            }
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        // The axes of every chart are readjusted even when the creation above failed.
        adjustPlotTimeFrame(intTimeIndex, 0, "all", "all", null, true, null);
        adjustPlotDateAxis(intTimeIndex, 0, "all", "all", null, true, true);
        logger.debug("Exiting createSensorCharts");
        return tblRealTimeDataTransform;
    }

    /**
     * This method is responsible for populating the sensor, measurement and node charts of a sensor
     * with its historical data.
     *
     * @param tblRealTimeData the sensor table
     * @param sensor the Element object that describes the beltarix sensor
     * @param allowRefresh if true, the series is added to the existing measurement dataset; otherwise the
     *                     previous series are replaced
     */
    synchronized JTable populateChartHistoricalData(JXTable tblRealTimeData, Element sensor,boolean allowRefresh)
    {
        TimeSeries localSeries;
        String strChartTitle2;
        OMeasurement om;

        TimeSeriesCollection tSerColMeas;
        chartRecord tChartRecordMeasurement;
        String strLabelName = "";
        boolean bolChartExists;
        String strSubSensorSerial = "";

        String strMeasurement;
        String strSensor = "";
        OTooltipChartPanel panel = null;

        try
        {
            String[] strSensorArray = parseElementInfo(sensor);
            strSensor = strSensorArray[3];
            strSubSensorSerial = strSensorArray[4];
            strMeasurement = strSensorArray[5];

            logger.debug("Entered populateChartHistoricalData for sensor " + strSensor + "-" + strSubSensorSerial);

            bolChartExists = false;

            DeploymentDeviceSensors dds = sensor.getDeploymentDeviceSensors().get(sensor.getDeploymentDeviceSensors().size() - 1);

            strLabelName = sensor.getLabel();
            if (strLabelName == null || strLabelName.equalsIgnoreCase(""))
            {
                strLabelName = strSensor + "-" + strSubSensorSerial;
            }
            localSeries = null;

            // Attempt to locate the existing sensor chart record.
            logger.debug("checking for sensor chart " + strSensor + "-" + strSubSensorSerial);
            chartRecord tChartRecordSensor = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensorSerial, "SENSOR");

            Preferences p = Preferences.userNodeForPackage(Milebex.class);
            Preferences q = p.node("General");
            Preferences r = q.node(PreferencesDialog.bz);
            int intMaxObsDays = r.getInt("maximum_number_of_observation_days", 31);

            if (tChartRecordSensor != null && tChartRecordSensor.getSensorPlot() != null)
            {
                // Positive confirmation that the chart exists.
                bolChartExists = true;

                // create a new local series and assign it to the current beltarix sensor
                localSeries = new TimeSeries(strLabelName);
                logger.debug("localSeries is " + localSeries);

                // add the maximum age and item count to the series.
                localSeries.setMaximumItemAge(intMaxObsDays * 86400);
                localSeries.setMaximumItemCount(intMaxObsDays * 1440);

                logger.debug("Before getSensorObservations for sensor " + strSensor + "-" + strSubSensorSerial);
                getSensorObservations(strSensor + ":" + strSensor + "-" + strSubSensorSerial, strSensor, "sensor", sensor, localSeries, intMaxObsDays, null);
                logger.debug("After getSensorObservations for sensor " + strSensor + "-" + strSubSensorSerial);

                // Add the series to the chart record, so it can be updated throughout a logging session.
                logger.debug("chRecord is " + tChartRecordSensor);
                TimeSeriesCollection tSerCol = tChartRecordSensor.getLocalDataset();
                logger.debug("after call to getLocalDataset, dataset is " + tSerCol);
                tSerCol.addSeries(localSeries);
                tChartRecordSensor.setLocalDataset(tSerCol);
                tChartRecordSensor.setLocalSeries(localSeries);

                LocalChartArray.putChartRecord(strSensor.toUpperCase() + "-" + strSubSensorSerial, "SENSOR", tChartRecordSensor);
                logger.debug("after calling putChartRecord");
            }

            // Now go have a look at the measurement chart, does it exist, does it reference a plot, etc.
            logger.debug("bolChartExists is " + bolChartExists);
            if (bolChartExists)
            {
                tSerColMeas = null;
                strLabelName = sensor.getLabel();
                logger.debug("strLabel is " + strLabelName);
                tChartRecordMeasurement = null;

                strChartTitle2 = strMeasurement;
                logger.debug("strChartTitle is " + strChartTitle2);
                om = null;
                try
                {
                    // The OMeasurement is reused while consecutive sensors have the same
                    // measurement type, so it is fetched only when the type changes.
                    if (!strMeasurement.equalsIgnoreCase(priorMeasurementType))
                    {
                        om = BeltarixUtilities.getSmokeSignalsMeasurementObject(dds);
                    }
                    else
                    {
                        // No need to recreate the measurement here, just refer to the old one.
                        om = priorOM;
                    }
                    priorMeasurementType = strMeasurement;
                    logger.debug("priorMeasurementType is " + priorMeasurementType);
                    if (om != null)
                    {
                        priorOM = om;
                        boolean bolScalingActive = (dds.getProductId().getIsScalable() != null && dds.getProductId().getIsScalable().intValue() == 1) ? true : false;
                        if (bolScalingActive && dds.getScaledSeriesId() != null)
                        {
                            ScaledSeries ss = dds.getScaledSeriesId();
                            strChartTitle2 = ss.getScaledMeasurementType();
                            logger.debug("now  strChartTitle is " + strChartTitle2);
                        }
                    }
                }
                catch (SensorTypeNotSelectedException sse)
                {
                    OSwingUtilities.printStackTrace(sse, logger);
                    logger.error("Exception - SensorTypeNotSelectedException");
                }

                logger.debug("checking for measurement master chart " + strChartTitle2);
                tChartRecordMeasurement = LocalChartArray.getChartRecord(strChartTitle2, strChartTitle2);
                if (tChartRecordMeasurement != null && tChartRecordMeasurement.getPlot() != null)
                {
                    // This assigns the static intDatasetCount, which memoryUsageCharting uses
                    // later.
                    intDatasetCount = tChartRecordMeasurement.getIntDatasetCount() + 1;
                    tSerColMeas = tChartRecordMeasurement.getLocalDataset();
                    panel = tChartRecordMeasurement.getChartPanel();
                }

                // Now, add the series to the measurement chart dataset.
                logger.debug("Before adding to the dataset in measurement mode (old data) sensor " + strSensor + "-" + strSubSensorSerial);
                chartRecord mRecord = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensorSerial, "MEASUREMENT");
                // With allowRefresh the new series is added next to the existing ones; otherwise
                // the sensor's previous series and the first series of the dataset are removed
                // first, and only then is the new one added.
                if (tSerColMeas != null && allowRefresh)
                {
                    tSerColMeas.addSeries(localSeries);
                    int intCount2 = tSerColMeas.getSeriesCount();
                    logger.debug("After adding to the dataset in measurement mode (old data) sensor " + strSensor + "-" + strSubSensorSerial);
                    if (panel != null)
                    {
                        mRecord.setLocalSeries(localSeries);
                        // The sensor's measurement record stores the index of its series in the
                        // measurement dataset, which removeFromPlot uses to hide that series.
                        mRecord.setIntDatasetCount(intCount2 - 1);
                        LocalChartArray.putChartRecord(strSensor + "-" + strSubSensorSerial, "MEASUREMENT", mRecord);
                    }
                }
                else
                {
                    try
                    {
                        logger.error("before removeSeries");
                        tSerColMeas.removeSeries(mRecord.getLocalSeries());
                        tSerColMeas.removeSeries(mRecord.getLocalDataset().getSeries(0));
                    }
                    catch (Exception e)
                    {
                        OSwingUtilities.printStackTrace(e, logger);
                        logger.error("Excption removing series from dataset");
                    }
                    tSerColMeas.addSeries(localSeries);
                    mRecord = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensorSerial, "MEASUREMENT");

                    mRecord.setLocalSeries(localSeries);
                    LocalChartArray.putChartRecord(strSensor + "-" + strSubSensorSerial, "MEASUREMENT", mRecord);
                }
                createSeriesPointsShape(mRecord.getJChart(), tSerColMeas, false);

                if (this.bolTogglePoints)
                {
                    this.setPlotPointsMarkers(true, mRecord.getJChart(), mRecord);

                }

                // Also, check for the node chart
                logger.debug("checking for node master chart " + strChartTitle2 + " , localSeries is " + localSeries);
                // A node chart for the sensor receives the same series object, so both charts show
                // the same data.
                chartRecord tempRecord = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensorSerial, "NODE");
                if (tempRecord != null)
                {
                    TimeSeriesCollection tSerCol = tempRecord.getLocalDataset();
                    logger.debug("dataset is " + tSerCol);
                    OTooltipChartPanel chartPanel = tempRecord.getChartPanel();
                    logger.debug("chartPanel is " + chartPanel);
                    tSerCol.addSeries(localSeries);
                    tempRecord.setLocalSeries(localSeries);
                    tempRecord.setLocalDataset(tSerCol);
                    LocalChartArray.putChartRecord(strSensor + "-" + strSubSensorSerial, "NODE", tempRecord);
                }

                chartRecord ch = LocalChartArray.getChartRecord(strSensor, strSensor);
                if (ch != null)
                {
                    ch.getChartPanel();
                }

            }
        }
        catch (Exception e)
        {
            logger.debug("Exception in populateChartHistoricalData sensor is " + strSensor + "-" + strSubSensorSerial);
            OSwingUtilities.printStackTrace(e, logger);
        }
        // The min/max subtitle is redrawn from the stored readings just loaded.
        adjustPlotTimeFrame(intTimeIndex, 0, "all", "all", null, true, null);

        logger.debug("Exiting populateChartHistoricalData sensor is " + strSensor + "-" + strSubSensorSerial);
        return tblRealTimeData;
    }

    /**
     * This method creates a chart of the total and free memory of the Java virtual machine and adds it
     * to the given table.
     *
     * @param nodeCount not used
     * @param tblMaster the master chart table, containing all charts
     */
    public void memoryUsageCharting(int nodeCount, JXTable tblMaster)
    {
        chartRecord chRecord = null;
        String strChartName = "";
        try
        {
            // Create a dataset of two series, one series will be 'free memory' the other series will
            // be 'total memory'.
            totalMemory = new TimeSeries("Total Memory");
            totalMemory.setMaximumItemAge(100000);

            freeMemory = new TimeSeries("Free Memory");
            freeMemory.setMaximumItemAge(100000);

            TimeSeriesCollection dataset = new TimeSeriesCollection();
            dataset.addSeries(totalMemory);
            dataset.addSeries(freeMemory);
            chRecord = new chartRecord();

            DateAxis dateAxis = new DateAxis("Time");
            NumberAxis rangeAxis = new NumberAxis("Memory");
            Font font = new Font("SansSerif", Font.PLAIN, 12);
            dateAxis.setTickLabelFont(font);
            rangeAxis.setTickLabelFont(font);

            font = new Font("SansSerif", Font.PLAIN, 14);
            dateAxis.setLabelFont(font);
            rangeAxis.setLabelFont(font);

            XYItemRenderer renderer = new XYLineAndShapeRenderer(true, false);
            renderer.setSeriesPaint(0, Color.orange);
            renderer.setSeriesPaint(1, Color.green);
            renderer.setSeriesStroke(0, new BasicStroke(3.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
            renderer.setSeriesStroke(1, new BasicStroke(3.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
            XYPlot plot = new XYPlot(dataset, dateAxis, rangeAxis, renderer);
            dateAxis.setAutoRange(true);
            dateAxis.setLowerMargin(0.0);
            dateAxis.setUpperMargin(0.0);
            dateAxis.setTickLabelsVisible(true);
            plot.setRenderer(renderer);
            rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

            font = new Font("SansSerif", Font.PLAIN, 18);
            // The memory chart takes the static intDatasetCount as its dataset count.
            JFreeChart chart = new JFreeChart("JVM Memory Usage", font, plot, true);
            ChartUtilities.applyCurrentTheme(chart);
            OTooltipChartPanel chartPanel = new OTooltipChartPanel(chart, true);
            chartPanel.setMinimumDrawHeight(100);
            chartPanel.setMinimumDrawWidth(200);
            chartPanel.setMaximumDrawHeight(2000);
            chartPanel.setMaximumDrawWidth(5000);
            chart.setBackgroundPaint(Color.WHITE);
            plot.setBackgroundPaint(Color.WHITE);
            chartPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4), BorderFactory.createLineBorder(Color.black)));

            Object[] oMeasData = new Object[1];
            oMeasData[0] = chRecord;
            ((DefaultTableModel) tblMaster.getModel()).addRow(oMeasData);
            strChartName = "MEMORY";
            chRecord.setStrUniqueID(strChartName);
            chRecord.setChartName(strChartName);
            chRecord.setStrSensorName(strChartName);
            chRecord.setChartMode("MEASUREMENT");
            chRecord.setLocalDataset(dataset);
            chRecord.setIntDatasetCount(intDatasetCount);
            chRecord.setJChart(chart);
            chRecord.setChartPanel(chartPanel);

            LocalChartArray.putChartRecord(strChartName, strChartName, chRecord);

        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * Adds a data point to the given series, or a missing data point when bolMissingData is set.
     *
     * @param localSeries the series to update
     * @param oldData the data value
     * @param second the time of the data point
     * @param bolMissingData true to add a missing data point
     */
    public void updatePlotSeries(TimeSeries localSeries, double oldData, Second second, boolean bolMissingData)
    {
        try
        {
            if (localSeries == null)
            {
                return;
            }
            try
            {
                if (!bolMissingData)
                {
                    try
                    {
                        localSeries.add(second, oldData);
                    }
                    catch (Exception e)
                    {
                        // When the second already holds a value, add throws; the old item is
                        // deleted and the new value is added in its place.
                        localSeries.delete(second);
                        localSeries.add(second, oldData);
                    }
                }
                else
                {
                    try
                    {
                        // A null value marks a gap; when the second already holds a value, the
                        // data value replaces it instead.
                        localSeries.add(second, null);
                    }
                    catch (Exception e)
                    {
                        localSeries.addOrUpdate(second, oldData);
                    }
                }
            }
            catch (Exception e)
            {
                logger.error("RealTimeCharts>updatePlotSeries, Exception = " + e.getMessage());
                OSwingUtilities.printStackTrace(e, logger);
            }
        }
        catch (Exception e)
        {
            logger.error("RealTimeCharts>updatePlotSeries, Exception = " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * This method is responsible for updating a specified sensor's plot with
     * a given observation.
     *
     * @param observation the observation object that corresponds to a sensor observation
     * @param btl an instance of the BtraceLog class
     */
    public void updatePlots(observation observation, BtraceLog btl)
    {
        double dblData;
        chartRecord chRecord;
        TimeSeries localSeries;

        String strSensorDesc = "";
        try
        {
            btl.tagRunState("Prepare obs. for chart", null);

            strSensorDesc = observation.getStrSensorSerialNumber();
            String strSensor = observation.getStrSensorName();
            logger.debug("Entering updatePlots, sensor is " + strSensorDesc);

            long longTime = observation.getObservationTime();

            // Attempt to locate the existing data plot record.
            chRecord = (chartRecord) LocalChartArray.vecLocalCharts.get(strSensorDesc.toUpperCase() + "_" + strSensor.toUpperCase());
            localSeries = (chRecord != null) ? chRecord.getLocalSeries() : null;

            if (localSeries != null)
            {
                Date dataTime = new Date(longTime);
                Second s = new Second(dataTime);
                Element elementSensor = observation.getSensorElment();
                OMeasurement om = null;
                try
                {
                    om = BeltarixUtilities.getSmokeSignalsMeasurementObject(elementSensor.getSensor());
                    // dblData stays 0.0 when the conversion below fails, and that 0 is plotted.
                    dblData = 0.0D;
                }
                catch (SensorTypeNotSelectedException sse)
                {
                    logger.error("RealTimeCharts, Exception = " + sse.getMessage());
                    OSwingUtilities.printStackTrace(sse, logger);
                    throw new Exception();
                }

                try
                {
                    boolean bolUSUnits = this.prefs.getBoolean("us_units", true);
                    boolean oBolUSUnits = chRecord.getBolUSUnits();
                    int selUnitIndex = om.getPrefUSUnitIndex();

                    // When the unit preference has changed, all temperature charts are removed and added again.
                    if (bolUSUnits != oBolUSUnits && chRecord.getStrSensorType().equalsIgnoreCase("temperature"))
                    {
                        Map map = new HashMap();
                        // chartsReady stays true while the charts are recreated and is reset to
                        // false afterwards.
                        dialog.chartsReady = true;
                        Element o = null;
                        Object key = null;
                        try
                        {
                            Set s2 = LocalChartArray.vecLocalCharts.keySet();
                            for (Iterator i2 = s2.iterator(); i2.hasNext();)
                            {
                                key = i2.next();
                                chRecord = (chartRecord) LocalChartArray.vecLocalCharts.get(key);
                                String strTempMeas = chRecord.getStrSensorType();
                                if (strTempMeas.equalsIgnoreCase("temperature"))
                                {
                                    Element o2 = chRecord.getElement();
                                    if (o2 != null)
                                    {
                                        map.put((String) key, o2);
                                    }
                                }
                            }
                        }
                        catch (Exception eee)
                        {
                            OSwingUtilities.printStackTrace(eee, logger);
                        }

                        // Now, go remove the charts
                        try
                        {
                            Set s2 = map.keySet();
                            for (Iterator i2 = s2.iterator(); i2.hasNext();)
                            {
                                key = i2.next();
                                o = (Element) map.get(key);
                                if (o != null)
                                {
                                    removeSensorFromSensorPlots(o, sensorTable,true);
                                    removeFromMeasurementPlotsBySerial(o, measurementTable, o.getSerialNumber(), o.getSubSerialNumber(),true);
                                }
                            }
                        }
                        catch (Exception eee)
                        {
                            OSwingUtilities.printStackTrace(eee, logger);
                        }

                        // Now add them all back in
                        try
                        {

                            Set s2 = map.keySet();
                            for (Iterator i2 = s2.iterator(); i2.hasNext();)
                            {
                                key = i2.next();
                                o = (Element) map.get(key);
                                if (o != null)
                                {
                                    addSensorToSensorPlots(o, sensorTable, measurementTable,true);
                                }
                            }

                        }
                        catch (Exception eee)
                        {
                            OSwingUtilities.printStackTrace(eee, logger);
                        }

                        // The chart records have been recreated, so retrieve the current one again.
                        chRecord = (chartRecord) LocalChartArray.vecLocalCharts.get(strSensorDesc.toUpperCase() + "_" + strSensor.toUpperCase());
                        dialog.chartsReady = false;
                    }

                    observation.setUsUnits(chRecord.getBolUSUnits());
                    dblData = convertObservation(observation, om);
                }
                catch (Exception e)
                {
                    logger.error("RealTimeCharts, Exception = " + e.getMessage());
                    OSwingUtilities.printStackTrace(e, logger);
                }

                // An observation arriving later than the last observation time plus the logging interval is late.
                boolean bolLateObservation = false;
                // The logging interval is used in milliseconds; with no previous observation time
                // the expected time equals the interval.
                long expectedLoggingInterval = elementSensor.getLoggingInterval().intValue();
                long expectedObservationTime = chRecord.getLastObservationTime() + expectedLoggingInterval;
                long deltaLogIntervalInMillis = 0;

                if (expectedObservationTime > 0 && expectedLoggingInterval > 0)
                {
                    logger.debug("logging interval is  " + expectedLoggingInterval + " ms , expected observation time is " + expectedObservationTime + " , observation time is "
                        + longTime);
                    deltaLogIntervalInMillis = longTime - expectedObservationTime;

                    // An observation is late when it comes more than one extra logging interval
                    // after the expected time, that is more than two intervals after the previous
                    // one. Example: interval 60 000 ms, last at 0 ms, expected at 60 000; an
                    // observation at 180 001 ms is late.
                    if (deltaLogIntervalInMillis > expectedLoggingInterval && chRecord.getLastObservationTime() > 0)
                    {
                        bolLateObservation = true;
                        try
                        {
                            logger.debug("!! detected late observation, sensor is " + strSensorDesc + " , late by " + (deltaLogIntervalInMillis - expectedLoggingInterval) + " ms");
                        }
                        catch (Exception dmde)
                        {
                            logger.error("RealTimeCharts, Exception = " + dmde.getMessage());
                            OSwingUtilities.printStackTrace(dmde, logger);
                        }
                    }
                }

                btl.tagRunState("Add obs. point to chart", null);
                try
                {
                    if (bolLateObservation)
                    {
                        // A late observation adds a record with a null data value, which creates a gap in the plot.
                        logger.debug("*** missing data Before calling localSeries.addOrUpdate");
                        // The late observation's own value is not plotted; only the gap is
                        // recorded at its time.
                        localSeries.addOrUpdate(s, null);
                    }
                    else
                    {
                        localSeries.add(s, dblData);
                    }
                }
                catch (Exception e)
                {
                    logger.error("RealTimeCharts, Exception = " + e.getMessage() + " , sensor is " + chRecord.getStrUniqueID() + " , bolMissingData is " + bolLateObservation);
                    OSwingUtilities.printStackTrace(e, logger);
                }

                // Track the last high and last low values.
                if (chRecord.getLastHighValue() == -1)
                {
                    chRecord.setLastHighValue(dblData);
                }
                else if (dblData > chRecord.getLastHighValue())
                {
                    chRecord.setLastHighValue(dblData);
                }

                if (chRecord.getLastLowValue() == -1)
                {
                    chRecord.setLastLowValue(dblData);
                }
                else if (dblData < chRecord.getLastLowValue())
                {
                    chRecord.setLastLowValue(dblData);
                }

                // Auto range only when the new value differs from the old value.
                if (chRecord.getLastObservationValue() != dblData)
                {
                    chRecord.setBolAutoRange(true);
                }
                else
                {
                    chRecord.setBolAutoRange(false);
                }

                chRecord.setLastObservationTime(longTime);
                chRecord.setLastObservationValue(dblData);
            }
        }
        catch (Exception oome)
        {
            logger.error("RealTimeCharts, Exception = " + oome.getMessage());
            OSwingUtilities.printStackTrace(oome, logger);
        }
        logger.debug("Exiting updatePlots, sensor is " + strSensorDesc);
    }

    /**
     * Adds an observation to the local series of its chart record.
     * @param observation The Observation object that corresponds to a beltarix observation
     * @param addDongleRestartPoint A boolean flag, that indicates if a restart annotation should be added
     * @param subPlotToUse The plot that receives the restart annotation
     * @param bolMissingData A boolean flag, set to true if the observation is a missing data point
     * @param bolUSUnit Not used.
     */
    public void updatePlotsLocalSeries(observation observation, boolean addDongleRestartPoint, XYPlot subPlotToUse, boolean bolMissingData, boolean bolUSUnit)
    {
        try
        {
            TimeSeries localSeries;
            chartRecord chRecord;
            double dblData;

            long longTime = observation.getObservationTime();

            dblData = observation.getData();
            chRecord = observation.getChartRecord();

            localSeries = observation.getLocalSeries();
            if (localSeries == null || chRecord == null)
            {
                return;
            }

            double convertedData = dblData;
            try
            {
                convertedData = convertObservation(observation, observation.getOm());
            }
            catch (Exception e)
            {
                logger.debug("Exception in updatePlotsLocalSeries, converting SI > US , " + e.getMessage());
                OSwingUtilities.printStackTrace(e, logger);
            }

            if (chRecord.getLastHighValue() == -1)
            {
                chRecord.setLastHighValue(convertedData);
            }
            else if (convertedData != 999.189)
            {
                if (convertedData > chRecord.getLastHighValue())
                {
                    chRecord.setLastHighValue(convertedData);
                }
            }

            if (chRecord.getLastLowValue() == -1)
            {
                chRecord.setLastLowValue(convertedData);
            }
            else if (convertedData < chRecord.getLastLowValue())
            {
                chRecord.setLastLowValue(convertedData);
            }

            addObservationToPlotSeries(localSeries, bolMissingData, convertedData, observation.getObservationTime(), chRecord);
            try
            {
                if (!bolMissingData)
                {
                    // Auto range is switched on only for a changed, non-zero previous value and a
                    // new value above 1, so small or zero readings keep the range fixed.
                    if (!chRecord.isBolAutoRange() && chRecord.getLastObservationValue() != convertedData && chRecord.getLastObservationValue() != 0 && convertedData > 1)
                    {
                        chRecord.setBolAutoRange(true);
                    }

                    chRecord.setLastObservationTime(observation.getObservationTime());
                    chRecord.setLastObservationValue(convertedData);

                    if (addDongleRestartPoint && subPlotToUse != null)
                    {
                        XYPointerAnnotation e = new XYPointerAnnotation("Restart point", longTime, convertedData, Math.PI / 2);
                        // Only the annotation's renderer is used; the plot itself is not changed.
                        XYItemRenderer r = subPlotToUse.getRenderer();
                        r.addAnnotation(e);
                    }
                }

            }
            catch (Exception socie)
            {
                logger.error("RealTimeCharts>updatePlotsLocalSeries, Exception = " + socie.getMessage());
                OSwingUtilities.printStackTrace(socie, logger);
            }
        }
        catch (Exception oome)
        {
            logger.error("RealTimeCharts>updatePlotsLocalSeries, Exception = " + oome.getMessage());
            OSwingUtilities.printStackTrace(oome, logger);
        }
    }

    /**
     * This method is used to add a beltarix observation record to its respective plot data series
     * array.
     *
     * @param oS The series that receives the observation
     * @param bolMissingData A boolean flag that indicates if the data is missing
     * @param dblData  A double that is used to indicate the observation data
     * @param longTime A long that is used to indicate the date in milliseconds since 1970
     * @param chRecord The beltarix chart record that identifies the respective beltarix
     */
    public void addObservationToPlotSeries(TimeSeries oS, boolean bolMissingData, double dblData, long longTime, chartRecord chRecord)
    {
        try
        {
            Date dataTime = new Date(longTime);
            Second s = new Second(dataTime);
            if (!bolMissingData)
            {
                try
                {
                    oS.add(s, dblData);
                }
                catch (Exception e)
                {
                    logger.error("RealTimeCharts>addObservationToPlotSeries, Exception from localSeries.add. bolMissingData is false , msg = " + e.getMessage());
                    oS.addOrUpdate(s, dblData);
                }
                if (!chRecord.isBolAutoRange() && chRecord.getLastObservationValue() != dblData && chRecord.getLastObservationValue() != 0 && dblData > 1)
                {
                    chRecord.setBolAutoRange(true);
                }
                chRecord.setLastObservationTime(longTime);
                chRecord.setLastObservationValue(dblData);
            }
            else
            {
                try
                {
                    oS.addOrUpdate(s, null);
                }
                catch (Exception e)
                {
                    logger.error("RealTimeCharts>addObservationToPlotSeries, Exception from localSeries.addOrUpdate null value , msg = " + e.getMessage());
                    OSwingUtilities.printStackTrace(e, logger);
                }
            }
        }
        catch (Exception oome)
        {
            logger.error("Exception in addObservationToPlotSeries" + oome.getMessage());
            OSwingUtilities.printStackTrace(oome, logger);
        }
    }

    /**
     * This method is used to convert a beltarix observation data value from SI units to the preferred
     * US unit, when the observation is marked for US units, and to round it.
     *
     * @param ob the observation containing the value to be converted to the desired unit
     * @param om the OMeasurement object that describes how to convert from SI units to US units
     *
     * @return the converted and rounded observation data value
     */
    private static double convertObservation(observation ob, OMeasurement om)
    {
        double convertedData = 0.0D;
        try
        {
            double dblData = ob.getData();
            convertedData = dblData;

            // The value is converted only when the measurement has a preferred US unit and the
            // observation asks for US units; it is then always rounded to the measurement's
            // decimal places.
            boolean bolUSUnits = (om.getPrefUSUnitIndex() != 0) ? true : false;
            try
            {
                if (bolUSUnits && ob.isUsUnits())
                {
                    convertedData = om.convertTo(convertedData, om.getPrefUSUnitIndex());
                }
            }
            catch (Exception e)
            {
                logger.debug("Exception in UpdatePlots_New, converting SI > US , " + e.getMessage());
                OSwingUtilities.printStackTrace(e, logger);
            }

            // Now, round the value according to the number of decimal places of the measurement.
            convertedData = ULGHelp.roundTo(convertedData, om.getNumDecPlaces());
        }
        catch (Exception sne)
        {
            logger.error("RealTimeCharts>updatePlotsLocalSeries, Exception = " + sne.getMessage());
            OSwingUtilities.printStackTrace(sne, logger);
        }
        return convertedData;
    }

    /**
     * This method is used to turn the notification of the beltarix charts and series on or off.
     *
     * @param bolStop the notify flag; false pauses the charts and true resumes them
     * @param all if "false", nothing is changed
     */
    public void enableRealTimeCharts(boolean bolStop,boolean all)
    {
        chartRecord chRecord;
        JFreeChart chart = null;

        // With all set to false nothing is changed, so a false allowRefresh leaves the charts
        // running.
        if (all)
        {
            try
            {
                logger.debug("Entered enableRealTimeCharts, bolStop is " + bolStop);

                Set s = LocalChartArray.vecLocalCharts.keySet();
                logger.debug("enableRealTimeCharts, keys is " + s);
                for (Iterator i = s.iterator(); i.hasNext();)
                {
                    Object key = i.next();
                    logger.debug("enableRealTimeCharts, key is " + key);
                    chRecord = (chartRecord) LocalChartArray.vecLocalCharts.get(key);
                    logger.debug("enableRealTimeCharts, chRecord is " + chRecord);
                    if (chRecord != null)
                    {

                        chart = chRecord.getJChart();
                        TimeSeries localSeries = chRecord.getLocalSeries();

                        if (localSeries != null)
                        {
                            localSeries.setNotify(bolStop);
                        }
                        if (chart != null)
                        {
                            chart.setNotify(bolStop);
                        }

                        // Set charting status
                        if (chart != null && !bolStop)
                        {
                            chRecord.setStrChartingStatus("paused");
                        }
                        else if (chart != null && bolStop)
                        {
                            chRecord.setStrChartingStatus("running");
                        }

                        // Each record is written back under its upper-cased unique ID and sensor
                        // name.
                        LocalChartArray.putChartRecord(chRecord.getUniqueID().toUpperCase(), chRecord.getStrSensorName(), chRecord);
                    }
                }
            }
            catch (Exception oome)
            {
                logger.error("RealTimeCharts, Exception = " + oome.getMessage());
                OSwingUtilities.printStackTrace(oome, logger);
            }
        }
        logger.debug("Exiting enableRealTimeCharts");
    }

    /**
     * This method starts a thread that toggles the data-point markers of the beltarix plots.
     *
     * @param bolPointMarkers A boolean value, that identifies if the points are turned on or off
     *
     */
    public void togglePointsMarkers(boolean bolPointMarkers)
    {
        Thread thread = new PlotMarkersToggler(this, bolPointMarkers);
        String strName = thread.getName();
        thread.start();
    }

    /**
     * This method toggles the data-point markers on or off for the entire set of beltarix plots.
     *
     * @param bolShow not used; the current marker state is inverted.
     */
    public void togglePlotsPointsMarkers(boolean bolShow)
    {
        logger.debug("In togglePointsMarkersThread");

        chartRecord chRecord = null;
        JFreeChart chart = null;

        // Now toggle the points off on each of the series.
        this.bolTogglePoints = !this.bolTogglePoints;

        Set s = LocalChartArray.vecLocalCharts.keySet();
        for (Iterator i = s.iterator(); i.hasNext();)
        {
            Object key = i.next();
            chRecord = (chartRecord) LocalChartArray.vecLocalCharts.get(key);

            // Now go over the single chart record and hide or reveal the points.
            if (chRecord != null)
            {
                chart = chRecord.getJChart();
                try
                {
                    if (chart != null)
                    {
                        createSeriesPointsShape(chart, chRecord.getLocalDataset(), false);
                        setPlotPointsMarkers(bolTogglePoints, chart, chRecord);
                    }

                }
                catch (Exception e)
                {
                    OSwingUtilities.printStackTrace(e, logger);
                }
            }
        }
    }

    /**
     * This method is responsible for showing or hiding the markers of every series of a given chart.
     *
     * @param bolShow the value that flags the method to turn on or off the points at each data point
     * of a particular data series array.
     * @param chart the JFreeChart object to which the data point markers should or should not be set
     * @param chartRecord the chart record whose dataset determines the number of series
     */
    public void setPlotPointsMarkers(boolean bolShow, JFreeChart chart, chartRecord chartRecord)
    {

        XYPlot plot = null;
        int intDatasetCount = 0;
        logger.debug("Entering setPlotPointsMarkers");

        int i = 0;
        int inc = 0;
        XYLineAndShapeRenderer l = null;
        TimeSeriesCollection tSerCol = null;

        try
        {
            if (chartRecord != null)
            {
                tSerCol = chartRecord.getLocalDataset();
                intDatasetCount = tSerCol.getSeriesCount();

                plot = chart.getXYPlot();
                if (plot != null)
                {
                    // Bar renderers of pulse charts are skipped.
                    if (!(plot.getRenderer() instanceof ClusteredXYBarRenderer))
                    {
                        l = (XYLineAndShapeRenderer) plot.getRenderer();
                    }
                }

                if (l != null)
                {
                    // The loop runs to the series count inclusive, so one index past the last
                    // series is set too; inc and i stay equal, so both branches set the same
                    // index.
                    for (i = 0, inc = 0; i <= intDatasetCount; i++)
                    {
                        if (intDatasetCount > 1)
                        {
                            l.setSeriesShapesVisible(inc, new Boolean(bolShow));
                        }
                        else
                        {
                            l.setSeriesShapesVisible(i, new Boolean(bolShow));
                        }
                        inc++;
                    }
                }
            }

            DefaultTableModel model = (DefaultTableModel) sensorTable.getModel();
            model.fireTableDataChanged();
            model = (DefaultTableModel) measurementTable.getModel();
            model.fireTableDataChanged();
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        logger.debug("Exiting setPlotPointsMarkers");
    }

    /**
     * This method creates the JFreeChart of a beltarix sensor or measurement chart.
     *
     * @param dataset the TimeSeries collection that the chart renders
     * @param bolReportOnly passed as the legend flag of the chart factory
     * @param bolSensorPlot not used
     * @param element The Element object of the beltarix sensor
     * @param chartMode A String value that identifies the mode of the beltarix chart ("SENSOR" or "MEASUREMENT").
     * @param vecAlarms The Vector object that contains all of the enabled alarms for the current beltarix sensor
     * @param bolDisplayPointsInChart not used
     * @return The JFreeChart chart that is created.
     */
    public JFreeChart createCombinedJFreeChart(TimeSeriesCollection dataset, boolean bolReportOnly, boolean bolSensorPlot, Element element, String chartMode, Vector vecAlarms, boolean bolDisplayPointsInChart)
    {
        JFreeChart chart = null;
        logger.debug("Entering createCombinedJFreeChart");
        try
        {
            // Line size and line style read from the user's line rules.
            int intLine_Size = 1;
            int intLine_Style = 1;

            int seriesType;
            DecimalFormat df;
            OMeasurement om = null;
            String strTitle;
            String strUnitMeasure;
            String strMeasurement;
            String strTemperature;
            String strSensorSerial;
            String strSubSerial;
            String strSensorAndSubSerial;

            DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
            Element o = dds.getSensorId();
            strTemperature = o.getLabel();
            MeasurementTypes measType = dds.getProductId().getDefaultMeasurementTypeId();
            strMeasurement = measType.getTranslatedMeasurementType();
            strUnitMeasure = measType.getSiUnits();
            strSensorSerial = o.getSerialNumber();
            strSubSerial = o.getSubSerialNumber();

            if (strTemperature == null || strTemperature.equalsIgnoreCase(""))
            {
                strTemperature = strSensorSerial + "-" + strSubSerial;
                if (chartMode.equalsIgnoreCase("SENSOR"))
                {
                    // Prefix the default label with the device label.
                    DeploymentDevices deploymentDevice = dds.getDeploymentDeviceId();
                    String strLabel = deploymentDevice.getLabel();
                    if(strLabel == null) {
                        strLabel = "";
                    }
                    strTemperature = strLabel + " " + this.realTimeChartsBundle.getString("default.sensor.label") + " " + strTemperature;
                }
            }

            // Retrieve the latest preferences relative to the line rules, fonts and alarms.
            Preferences prefRoot = Preferences.userNodeForPackage(Milebex.class);
            Preferences genPref = prefRoot.node("General");
            Preferences appsPreferences = genPref.node(PreferencesDialog.bz);
            Color c = new Color(appsPreferences.getInt("font_color", 0));
            boolean bolDefaultUnits = genPref.getBoolean("us_units", false);
            boolean bolShowAlarmAsLabel = appsPreferences.getBoolean("show.alarm.reference.point.as.line", false);
            boolean bolShowAlarmAsIntervalIndicator = appsPreferences.getBoolean("show.alarm.reference.point.as.interval", false);
            boolean bolShowAlarmsOnChart = appsPreferences.getBoolean("show.alarms.on.real.time.plots", false);
            int intTimeFormat = genPref.getInt("time_format", 0);
            SimpleDateFormat sdf = OSwingUtilities.getDateFormat(0);
            SimpleDateFormat hourSDF = new SimpleDateFormat("hh:mm:ss");
            this.setStrDateFormat(sdf);
            if (intTimeFormat == 1)
            {
                hourSDF = new SimpleDateFormat("kk:mm:ss");
            }
            SensorType.SENSOR_TYPE sensorType = dds.getSensorId().getProductId().getSensorTypeId().getSensorType();
            boolean bolPulseSensor = false;
            if(sensorType == SensorType.SENSOR_TYPE.PULSE) {
                bolPulseSensor = true;
            }

            // The line rules are stored pipe delimited, each rule comma delimited.
            ArrayList vecLineStyles = new ArrayList();
            String strStyles = null;
            String strDelimiter = "\\|";
            strStyles = "";
            strStyles = appsPreferences.get("line_rules", strStyles);
            if (!strStyles.equals(""))
            {
                String strTempLineStyles[] = strStyles.split(strDelimiter);
                // Each rule holds series type, line size, line style and colour as comma-separated
                // integers; a rule that does not parse throws and ends chart creation.
                for (int i = 0; i < strTempLineStyles.length; i++)
                {
                    if (strTempLineStyles[i].toString().equals(""))
                    {

                    }
                    else
                    {
                        String[] line_rules = strTempLineStyles[i].toString().split(",");
                        OLineRule l = new OLineRule(Integer.parseInt(line_rules[0].toString()), Integer.parseInt(line_rules[1].toString()),
                            Integer.parseInt(line_rules[2].toString()), new Color(Integer.parseInt(line_rules[3].toString())));
                        vecLineStyles.add(l);
                    }
                }
            }
            int intArraySize = vecLineStyles.size();
            ResourceBundle myStrings = ResourceBundle.getBundle("Milebex/Channels");
            if (!bolPulseSensor)
            {
                for (int i = 0; i < intArraySize; i++)
                {
                    seriesType = ((OLineRule) vecLineStyles.get(i)).getSeriesType();
                    strTitle = myStrings.getString(Integer.toString(seriesType));
                    intLine_Size = ((OLineRule) vecLineStyles.get(i)).getLineSize();
                    // The first rule whose series title matches the measurement sets the line; the
                    // colour is used only on sensor charts.
                    if (strMeasurement.equalsIgnoreCase(strTitle))
                    {
                        df = new DecimalFormat("0.00");
                        if (chartMode.equalsIgnoreCase("SENSOR"))
                        {
                            c = ((OLineRule) vecLineStyles.get(i)).getLineColor();
                        }
                        intLine_Style = ((OLineRule) vecLineStyles.get(i)).getLineStyle();
                        break;
                    }
                }
            }
            // A line style outside 0 to 4 gives a null stroke.
            BasicStroke bs = createLineStyle(intLine_Style, intLine_Size);

            // The chart title depends on the chart mode.
            if (chartMode.equalsIgnoreCase("MEASUREMENT"))
            {
                strSensorAndSubSerial = strMeasurement;
            }
            else if (chartMode.equalsIgnoreCase("SENSOR"))
            {
                strSensorAndSubSerial = strTemperature;
            }
            else if (chartMode.equalsIgnoreCase("NODE"))
            {
                strSensorAndSubSerial = strSensorSerial;
            }
            else
            {
                strSensorAndSubSerial = strSensorSerial;
            }

            om = null;

            try
            {
                om = BeltarixUtilities.getSmokeSignalsMeasurementObject(dds);
                if (om != null)
                {
                    boolean bolScalingActive = (dds.getProductId().getIsScalable() != null && dds.getProductId().getIsScalable().intValue() == 1) ? true : false;
                    if (bolScalingActive && dds.getScaledSeriesId() != null)
                    {
                        ScaledSeries ss = dds.getScaledSeriesId();
                        strUnitMeasure = ss.getScaledUnits();
                        if (strUnitMeasure != null && !strUnitMeasure.equalsIgnoreCase(""))
                        {
                            strMeasurement = ss.getScaledMeasurementType();
                        }
                        if (chartMode.equalsIgnoreCase("MEASUREMENT"))
                        {
                            strSensorAndSubSerial = ss.getScaledMeasurementType();
                        }
                    }
                    else
                    {
                        // Use the preferred US or SI unit; without a preferred US unit, the first unit is used.
                        boolean bolUS = prefs.getBoolean("us_units", true);
                        // Without a preferred US unit the first unit option is used.
                        int intOption = (bolUS) ? om.getPrefUSUnitIndex() : om.getPrefSIUnitIndex();
                        boolean bolU = (om.getPrefUSUnitIndex() != 0) ? true : false;
                        if (!bolU)
                        {
                            intOption = 0;

                        }
                        String strUnits[] = om.getUnitOptions();
                        strUnitMeasure = strUnits[intOption];
                        logger.debug("Current unit: " + strUnitMeasure);
                        String strFormat = om.getDisplayFormat(intOption);
                        df = new DecimalFormat(strFormat);
                    }

                }
            }
            catch (SensorTypeNotSelectedException sse)
            {
                logger.error("Sensor type isn't selected, should never get in here..." + sse.getMessage());
            }

            String strLabelWithMeasurement = getMeasurementLabel(element);
            if (chartMode.equalsIgnoreCase("MEASUREMENT"))
            {
                strLabelWithMeasurement = strUnitMeasure;
            }

            String strXLabel = "";
            XYPlot plot = null;

            try
            {
                StandardXYToolTipGenerator tGen = new StandardXYToolTipGenerator("{1}, {2}", sdf, new DecimalFormat("0.000"));
                if (!bolPulseSensor)
                {
                    // bolReportOnly is the legend flag, so only measurement charts get a legend
                    // from the factory; all charts then get the framed legend below.
                    chart = ChartFactory.createTimeSeriesChart(strSensorAndSubSerial, strXLabel, strLabelWithMeasurement, dataset, bolReportOnly, true, true);
                    plot = chart.getXYPlot();

                    // Line renderer for the series.
                    XYLineAndShapeRenderer lineRenderer = null;
                    lineRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
                    lineRenderer.setSeriesPaint(0, c);
                    lineRenderer.setToolTipGenerator(tGen);
                    lineRenderer.setSeriesStroke(0, bs);
                    plot.setRenderer(lineRenderer);
                }
                else
                {
                    chart = ChartFactory.createXYBarChart(strSensorAndSubSerial, strXLabel, true, strLabelWithMeasurement, dataset, PlotOrientation.VERTICAL, bolReportOnly, true, true);
                    chart.getXYPlot().getRenderer().setBaseToolTipGenerator(null);

                    // A pulse sensor uses a bar renderer.
                    plot = (XYPlot) chart.getPlot();

                    ItemLabelPosition p1 = new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 0d);
                    ClusteredXYBarRenderer renderer = new ClusteredXYBarRenderer(0.0, false);
                    plot.setRenderer(renderer);
                    renderer.setDrawBarOutline(false);
                    renderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
                    renderer.setShadowVisible(false);
                    renderer.setMargin(70);
                    renderer.setBasePositiveItemLabelPosition(p1);
                    renderer.setBaseItemLabelsVisible(true);
                    plot.setRenderer(renderer);
                }

            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }
            TextTitle title = chart.getTitle();
            Font chartTitleFont = new Font(this.getFontName(), this.getFontStyle(), this.getFontSize() + 3);
            title.setFont(chartTitleFont);
            plot.setOrientation(PlotOrientation.VERTICAL);
            ValueAxis lRangeAxis = plot.getRangeAxis();
            NumberAxis rangeAxis1 = (NumberAxis) plot.getRangeAxis();
            // The range axis shows two decimals and groups thousands.
            rangeAxis1.setNumberFormatOverride(new DecimalFormat("#,######.00"));
            lRangeAxis.setLabelFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));
            lRangeAxis.setTickLabelFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));
            chartsSetPlotDomainRangeOptions(plot, getEnableHorizGrid(), getEnableVertGrid());

            // Now, setup the time axis.
            DateAxis dateAxis = (DateAxis) plot.getDomainAxis();
            dateAxis.setTickLabelFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));
            dateAxis.setLabelFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));

            Calendar currentCal = Calendar.getInstance();
            Date timeStamp = currentCal.getTime();
            dateAxis.setDateFormatOverride(sdf);
            dateAxis.setTickMarkPosition(DateTickMarkPosition.START);

            String strXName = "";
            DateAxis minutesAxis = new DateAxis(strXName);

            dateAxis.setMaximumDate(timeStamp);

            // Set the background color to white.
            chart.setBackgroundPaint(Color.WHITE);
            plot.setBackgroundPaint(Color.WHITE);

            // Create the range markers of the defined alarms.
            if (bolShowAlarmsOnChart)
            {
                chartsCreateRangeMarkers(chartMode, vecAlarms, om, plot, strMeasurement, bolDefaultUnits, bolShowAlarmAsLabel, bolShowAlarmAsIntervalIndicator);
            }

            // Replace the legend with a framed legend subtitle.
            LegendTitle legend = new LegendTitle(plot);
            legend.setFrame(new BlockBorder());
            legend.setItemFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));
            chart.addSubtitle(legend);
            chart.removeLegend();

            chart.setAntiAlias(true);
            // Auto range starts off; setChartMaxDate decides it for each update.
            lRangeAxis.setAutoRange(false);

            // Setup the secondary time axis.
            minutesAxis.setTickLabelFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));
            minutesAxis.setLabelFont(new Font(this.getFontName(), this.getFontStyle(), this.getFontSize()));
            minutesAxis.setDateFormatOverride(hourSDF);
            minutesAxis.setAxisLineVisible(false);
            minutesAxis.setTickMarkInsideLength(4.0f);

            minutesAxis.setLabelInsets(new RectangleInsets(10, 10, 10, 10));
            minutesAxis.setMaximumDate(timeStamp);

            // After the swap, index 0 is the time-of-day axis and index 1 is the date axis;
            // setChartTickUnits and the zoom methods read them in that order.
            plot.setDomainAxisLocation(1, AxisLocation.BOTTOM_OR_LEFT);
            plot.setDomainAxis(0, minutesAxis);
            plot.setDomainAxis(1, dateAxis);

            RectangleInsets p = new RectangleInsets(10, 20, 10, 40);
            plot.setInsets(p);
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }

        logger.debug("Exiting createCombinedJFreeChart");
        return chart;
    }

    /**
     * This method is responsible for retrieving the latest preferences data relative to a user's settings
     * for the beltarix sensor or measurement chart display.
     */
    public void setupChartPrefs()
    {
        try
        {
            logger.debug("Entering setupChartPrefs");

            Preferences prefRoot = Preferences.userNodeForPackage(Milebex.class);
            Preferences userPreferences = prefRoot.node("General");
            Preferences appsPreferences = userPreferences.node(PreferencesDialog.bz);

            // Obtain the font name, style and size and the grid settings from the preferences.
            String strFontType = appsPreferences.get("font_type", PreferencesDialog.FONT_TYPE);
            int intStyle = appsPreferences.getInt("font_style", Font.PLAIN);
            int intSize = appsPreferences.getInt("font_size", 9);
            boolean bolShowHorizGrid = userPreferences.getBoolean("enable_horiz_grid", false);
            boolean bolShowVericalGrid = userPreferences.getBoolean("enable_vert_grid", true);

            setEnableHorizGrid(bolShowHorizGrid);
            setEnableVertGrid(bolShowVericalGrid);
            setFontName(strFontType);
            setFontSize(intSize);
            setFontStyle(intStyle);
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        logger.debug("Exiting setupChartPrefs");
    }

    /**
     * This method returns the measurement type with the currently selected unit of measure.
     *
     * @param element the Element object of the beltarix sensor
     *
     * @return A String value of the form "measurement (unit)"
     */
    private String getMeasurementLabel(Element element)
    {
        OMeasurement om = null;
        String strMeasurement;
        String strUnitMeasure = "";
        String strLabelWithMeasurement = "";
        try
        {
            DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
            MeasurementTypes measType = dds.getProductId().getDefaultMeasurementTypeId();
            strMeasurement = measType.getTranslatedMeasurementType();
            strUnitMeasure = measType.getSiUnits();

            try
            {
                om = BeltarixUtilities.getSmokeSignalsMeasurementObject(dds);
                if (om != null)
                {
                    boolean bolScalingActive = (dds.getProductId().getIsScalable() != null && dds.getProductId().getIsScalable().intValue() == 1) ? true : false;
                    if (bolScalingActive && dds.getScaledSeriesId() != null)
                    {
                        ScaledSeries ss = dds.getScaledSeriesId();
                        strUnitMeasure = ss.getScaledUnits();
                        if (strUnitMeasure != null && !strUnitMeasure.equalsIgnoreCase(""))
                        {
                            strMeasurement = ss.getScaledMeasurementType();
                        }
                    }
                    else
                    {
                        // Use the preferred US or SI unit; without a preferred US unit, the first unit is used.
                        boolean bolUS = prefs.getBoolean("us_units", true);
                        int intOption = (bolUS) ? om.getPrefUSUnitIndex() : om.getPrefSIUnitIndex();
                        boolean bolU = (om.getPrefUSUnitIndex() != 0) ? true : false;
                        if (!bolU)
                        {
                            intOption = 0;

                        }
                        String strUnits[] = om.getUnitOptions();
                        strUnitMeasure = strUnits[intOption];
                        logger.debug("Current unit: " + strUnitMeasure);
                    }

                }
            }
            catch (SensorTypeNotSelectedException sse)
            {
                logger.error("Sensor type isn't selected, should never get in here..." + sse.getMessage());
            }

            strLabelWithMeasurement = strMeasurement + " (" + strUnitMeasure + ")";
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        return strLabelWithMeasurement;
    }

    /**
     * This method applies the user selected render preferences to the plot.
     *
     * @param plot the XYPlot object that will render the data series
     * @param bolShowHorizGrid A flag to  indicate if the horizontal grid should be displayed.
     * @param bolShowVerticalGrid A flag to indicated if the vertical grid should be displayed.
     */
    protected void chartsSetPlotDomainRangeOptions(XYPlot plot, boolean bolShowHorizGrid, boolean bolShowVerticalGrid)
    {
        try
        {
            logger.debug("Entering chartsSetPlotDomainRangeOptions");

            // A 30% margin on the top and the bottom of the range axis.
            double dblBoundary = .3;
            ValueAxis rangeAxis = plot.getRangeAxis();
            rangeAxis.setUpperMargin(dblBoundary);
            rangeAxis.setLowerMargin(dblBoundary);

            // Set up the crosshair and panning enablements
            boolean bolForceCrossHair = true;
            plot.setDomainCrosshairLockedOnData(bolForceCrossHair);
            plot.setDomainCrosshairVisible(bolForceCrossHair);
            plot.setRangeCrosshairVisible(bolForceCrossHair);
            plot.setDomainPannable(true);
            plot.setRangePannable(true);

            BasicStroke s = new BasicStroke(.2F);
            plot.setDomainCrosshairStroke(s);
            plot.setRangeCrosshairStroke(s);

            if (bolShowHorizGrid)
            {
                s = new BasicStroke(.2F);
                plot.setRangeGridlineStroke(s);
                plot.setRangeMinorGridlineStroke(s);
                plot.setRangeGridlinePaint(Color.blue);
                plot.setRangeGridlinesVisible(true);
            }
            else
            {
                plot.setRangeGridlinesVisible(false);
            }

            if (bolShowVerticalGrid)
            {
                s = new BasicStroke(.2F);
                plot.setDomainGridlineStroke(s);
                plot.setDomainMinorGridlineStroke(s);
                plot.setDomainGridlinePaint(Color.blue);
                plot.setDomainGridlinesVisible(true);
            }
            else
            {
                plot.setDomainGridlinesVisible(false);
            }

            // The x-axis has minor tick marks between the major tick marks.
            DateAxis ogDateAxis = null;
            ogDateAxis = (DateAxis) plot.getDomainAxis();
            ogDateAxis.setAxisLineVisible(false);
            ogDateAxis.setMinorTickCount(4);

            plot.setBackgroundPaint(Color.WHITE);
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        logger.debug("Exiting chartsSetPlotDomainRangeOptions");
    }

    /**
     * This is a charting method that creates the range markers for any defined alarms for the
     * given beltarix data series.
     *
     * @param chartMode a string value that identifies if the chart rendered supports a sensor (or) measurement mode
     * @param vecAlarms the Vector object that contains all of the ALARMRECORD alarms that will be rendered
     * @param om the OMeasurement object that describes the current beltarix measurement
     * @param plot the XYPlot object this is being rendered
     * @param strMeasurement the measurement type of the chart
     * @param bolDefaultUnits A boolean value identifying if the US unit representation should be rendered
     * @param bolShowAlarmAsLabel Show the alarms as lines
     * @param bolShowAlarmAsIntervalIndicator Show the low alarms as a bounded region
     */
    private static void chartsCreateRangeMarkers(String chartMode, Vector vecAlarms, OMeasurement om, XYPlot plot, String strMeasurement, boolean bolDefaultUnits, boolean bolShowAlarmAsLabel, boolean bolShowAlarmAsIntervalIndicator)
    {
        logger.debug("Entering chartsCreateRangeMarkers");

        String strDegC = realTimeChartsBundle.getString("temperature");

        try
        {
            GradientPaint gp = null;

            // Only sensor charts render alarms.
            if (chartMode.equalsIgnoreCase("SENSOR"))
            {
                int intAlarmCount = vecAlarms.size();
                for (int i = 0; i < intAlarmCount; i++)
                {
                    ALARMRECORD alarm = (ALARMRECORD) vecAlarms.get(i);
                    double dblVal = alarm.getDblValue();
                    String strLabel = alarm.getStrType();

                    // An alarm value of -1 is taken as "not set" and draws no marker.
                    if (dblVal != -1)
                    {
                        // The alarm value is an SI value; convert temperatures to the US unit when needed.
                        double dblCurrentAlarmValue = dblVal;

                        boolean bolUSUnits = (om.getPrefUSUnitIndex() != 0) ? true : false;
                        // Alarm limits are SI values; only temperature alarms are converted, and
                        // only when US units are preferred and the measurement has a US unit.
                        if (strMeasurement.equalsIgnoreCase(strDegC) && bolDefaultUnits && bolUSUnits)
                        {
                            dblCurrentAlarmValue = om.convertTo(dblVal, om.getPrefUSUnitIndex());
                        }

                        Marker alarmRangeMarker;
                        if (strLabel.equalsIgnoreCase("HIGH"))
                        {
                            // A high alarm band reaches 50 units above the limit, and a low alarm
                            // band 100 units below it.
                            double startDbl = dblCurrentAlarmValue + 50;

                            gp = new GradientPaint(0, 0, new Color(255, 0, 0), 0.5f, 0.5f, new Color(255, 0, 0));
                            Color c = new Color(255, 0, 0);
                            if (bolShowAlarmAsLabel)
                            {
                                alarmRangeMarker = new ValueMarker(dblCurrentAlarmValue);
                            }
                            else
                            {
                                alarmRangeMarker = new IntervalMarker(dblCurrentAlarmValue, startDbl, gp);
                                alarmRangeMarker.setAlpha(0.1f);
                            }
                            alarmRangeMarker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
                            if (bolShowAlarmAsLabel)
                            {
                                alarmRangeMarker.setPaint(c);
                            }
                            else
                            {
                                alarmRangeMarker.setPaint(gp);
                            }
                            alarmRangeMarker.setStroke(new BasicStroke(1f));
                            plot.addRangeMarker(alarmRangeMarker);
                        }
                        else
                        {
                            double stopDbl = dblCurrentAlarmValue - 100;
                            Color c = new Color(0, 0, 255);

                            gp = new GradientPaint(0, 0, new Color(0, 0, 255), 0.5f, 0.5f, new Color(0, 0, 255));
                            if (bolShowAlarmAsIntervalIndicator)
                            {
                                alarmRangeMarker = new IntervalMarker(stopDbl, dblCurrentAlarmValue, gp);
                                alarmRangeMarker.setAlpha(0.1f);
                            }
                            else
                            {
                                alarmRangeMarker = new ValueMarker(dblCurrentAlarmValue);
                            }
                            alarmRangeMarker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
                            if (bolShowAlarmAsLabel)
                            {
                                alarmRangeMarker.setPaint(c);
                            }
                            else
                            {
                                alarmRangeMarker.setPaint(gp);
                            }

                            alarmRangeMarker.setStroke(new BasicStroke(1f));
                            plot.addRangeMarker(alarmRangeMarker);
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        logger.debug("Exiting chartsCreateRangeMarkers");
    }

    /**
     * This method is used to recreate the alarm range markers of the sensor chart of the given beltarix sensor.
     *
     * @param plot not used; the plot of the sensor chart is used
     * @param element the Element object that describes the beltarix sensor
     */
    public void chartsRecreateRangeMarkers(XYPlot plot, Element element)
    {
        logger.debug("Entering chartsRecreateRangeMarkers");

        String strBeltarixUniqueID = element.getSerialNumber();
        String strSensorUniqueID = element.getSubSerialNumber();
        Preferences prefRoot = Preferences.userNodeForPackage(Milebex.class);
        Preferences userPreferences = prefRoot.node("General");
        Preferences appsPreferences = userPreferences.node(PreferencesDialog.bz);
        boolean bolShowAlarmsOnChart = appsPreferences.getBoolean("show.alarms.on.real.time.plots", false);
        boolean bolShowAlarmAsLabel = appsPreferences.getBoolean("show.alarm.reference.point.as.line", false);
        boolean bolShowAlarmAsIntervalIndicator = appsPreferences.getBoolean("show.alarm.reference.point.as.interval", false);
        if (bolShowAlarmsOnChart)
        {
            try
            {
                chartRecord chRecord;

                chRecord = (chartRecord) LocalChartArray.vecLocalCharts.get(strBeltarixUniqueID.toUpperCase() + "-" + strSensorUniqueID.toUpperCase() + "_" + "SENSOR");

                if (chRecord != null)
                {
                    // Remove all range markers of the plot and create the current alarm range markers.
                    plot = chRecord.getJChart().getXYPlot();
                    plot.clearRangeMarkers();
                    DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);

                    Vector vecAlarms = getAlarmRecords(element);
                    OMeasurement om = BeltarixUtilities.getSmokeSignalsMeasurementObject(dds);
                    if (om != null)
                    {
                        chartsCreateRangeMarkers("SENSOR", vecAlarms, om, plot, chRecord.getSensorType(), chRecord.getBolUSUnits(), bolShowAlarmAsLabel, bolShowAlarmAsIntervalIndicator);
                    }
                }
            }
            catch (SensorTypeNotSelectedException sse)
            {
                OSwingUtilities.printStackTrace(sse, logger);
            }
        }
        logger.debug("Exiting chartsRecreateRangeMarkers");
    }

    /**
     * This procedure is used to turn on/off the shadow mode for the category plot.
     *
     * @param chart the chart to modify
     * @param bolShadowVisible true to show the bar shadows
     */
    public static final void setShadowVisible(JFreeChart chart, boolean bolShadowVisible)
    {
        try
        {
            if (chart != null)
            {
                Plot p;
                p = chart.getPlot();
                if (p instanceof CategoryPlot)
                {
                    CategoryPlot cp;
                    BarRenderer r;
                    cp = (CategoryPlot) p;
                    CategoryItemRenderer c;
                    c = cp.getRenderer();
                    if (c instanceof BarRenderer)
                    {
                        r = (BarRenderer) c;
                        r.setShadowVisible(bolShadowVisible);
                    }
                }
            }
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * This method sets up the point shape of the last series of the collection, hidden by default.
     *
     * @param chart the chart to modify
     * @param localCollection the main set of TimeSeries objects to use
     * @param bolIsPulseObject if TRUE, the object is a pulse object and nothing is changed.
     */
    private static void createSeriesPointsShape(JFreeChart chart, TimeSeriesCollection localCollection, boolean bolIsPulseObject)
    {
        int intCount = 0;

        try
        {
            logger.debug("Entering createSeriesPointsShape");
            XYLineAndShapeRenderer tRenderer = null;
            XYPlot plot = (XYPlot) chart.getPlot();

            if (!bolIsPulseObject)
            {
                tRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
            }

            intCount = localCollection.getSeriesCount();
            // Only the last series of the collection is set up, index 0 for an empty collection.
            intCount -= 1;
            if (intCount < 0)
            {
                intCount = 0;
            }

            if (!bolIsPulseObject)
            {
                // Shapes start hidden; setPlotPointsMarkers shows them.
                tRenderer.setSeriesShape(intCount, new Ellipse2D.Double(-2.5, -2.5, 5, 6));
                tRenderer.setSeriesShapesFilled(intCount, true);
                tRenderer.setSeriesFillPaint(intCount, Color.white);
                tRenderer.setSeriesOutlinePaint(intCount, Color.white);
                tRenderer.setUseFillPaint(true);

                // Hide the marker shapes so that the user can show them if they so choose.
                tRenderer.setSeriesShapesVisible(intCount, false);

                plot.setRenderer(tRenderer);
            }
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        logger.debug("Exiting createSeriesPointsShape");
    }

    /**
     * This method is responsible for creating the line stroke for a line style.
     *
     * @param style the style value
     * @param size the size of the line
     *
     * @return a BasicStroke that can be set on the JFreeChart, or null for an unknown style
     */
    private static BasicStroke createLineStyle(int style, int size)
    {
        logger.debug("Entering createLineStyle");
        BasicStroke bs = null;
        try
        {
            switch (style)
            {
                case 0:
                    // Dotted
                    float[] mHObj = new float[2];
                    mHObj[0] = 1.0f;
                    mHObj[1] = 4.0f;
                    bs = new BasicStroke(size, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, mHObj, 0.0f);
                    break;
                case 1:
                    // Solid
                    bs = new BasicStroke(size, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);

                    break;
                case 2:
                    // Short dash
                    float[] mHObj2 = new float[2];
                    mHObj2[0] = 5.0f;
                    mHObj2[1] = 6.0f;
                    bs = new BasicStroke(size, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, mHObj2, 0.0f);
                    break;
                case 3:
                    // Long dash
                    float[] mHObj3 = new float[2];
                    mHObj3[0] = 15.0f;
                    mHObj3[1] = 6.0f;
                    bs = new BasicStroke(size, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, mHObj3, 0.0f);
                    break;
                case 4:
                    // Dash dot
                    float[] mHObj4 = new float[4];
                    mHObj4[0] = 6.0f;
                    mHObj4[1] = 4.0f;
                    mHObj4[2] = 1.0f;
                    mHObj4[3] = 4.0f;
                    bs = new BasicStroke(size, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, mHObj4, 0.0f);
                    break;
            }
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        logger.debug("Exiting createLineStyle");
        return bs;
    }

    /**
     * This method updates the charts of the changed sensors of a deployment: a changed label renames the
     * sensor chart and its measurement series, and a changed sensor type recreates the sensor's charts.
     *
     * @param deploymentChangeObject the object that describes the deployment changes
     */
    public void deploymentChangedUpdateCharts(DeploymentChangeObject deploymentChangeObject)
    {
        logger.debug("Entering deploymentChangedUpdateCharts");
        JFreeChart chart = null;
        try
        {
            DeploymentChangeObject oDeploymentChangeObject = deploymentChangeObject;
            ArrayList alEvents = deploymentChangeObject.getEventList();
            int iSize = 0;
            if (alEvents != null)
            {
                iSize = alEvents.size();
            }
            enableRealTimeCharts(false, true);

            DeploymentDevices tempDDS = null;
            List vecDeploymentDevices = deploymentChangeObject.getDeployment().getDeploymentDevices();
            Set vecSensors = oDeploymentChangeObject.getChangedSerialNumbers();
            Object key = null;
            Iterator iL = null;
            for (Iterator i = alEvents.iterator(); i.hasNext();)
            {

                key = i.next();

                // Loop over the deployment devices
                for (Iterator iIter = vecDeploymentDevices.iterator(); iIter.hasNext();)
                {
                    tempDDS = (DeploymentDevices) iIter.next();

                    Element oElement = tempDDS.getDeviceId();
                    if (!oElement.isReceiver())
                    {
                        // Iterate over the active sensors of the latest deployment device of the beltarix
                        oElement.getDeploymentDevices();
                        DeploymentDevices lastDeploymentDevice = oElement.getDeploymentDevices().get(oElement.getDeploymentDevices().size() - 1);
                        iL = ((List) lastDeploymentDevice.getActiveDeploymentDeviceSensors()).iterator();
                        while (iL.hasNext())
                        {
                            DeploymentDeviceSensors tempiDDS = (DeploymentDeviceSensors) iL.next();
                            Element tempElement = tempiDDS.getSensorId();
                            String strSensorObjectDef = tempElement.getFullSensorSerialNumber();
                            // tempElement is used before this null check, so a null sensor throws
                            // first.
                            if (tempElement != null && tempElement.isSensor() && vecSensors.contains(strSensorObjectDef))
                            {
                                if (tempiDDS.getShowOnPlot().intValue() == 1)
                                {
                                    String strLabelName = tempElement.getLabel();
                                    MeasurementTypes measType = tempiDDS.getProductId().getDefaultMeasurementTypeId();
                                    String strMeasurement = measType.getTranslatedMeasurementType();
                                    String strSensor = tempElement.getSerialNumber();
                                    String strSubSensor = tempElement.getSubSerialNumber();
                                    if (strLabelName == null || strLabelName.equalsIgnoreCase(""))
                                    {
                                        strLabelName = strSensor + "-" + strSubSensor;
                                    }

                                    // Obtain the chart record of the sensor chart
                                    chartRecord oRecord = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensor, "SENSOR");
                                    if (oRecord.getJChart() != null)
                                    {
                                        chart = oRecord.getJChart();
                                    }

                                    String strNewLabel = strLabelName;
                                    // Events are compared by reference with the enum constants.
                                    if (chart != null && key == DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED)
                                    {
                                        if (!strLabelName.equals(oRecord.getChartLabel()))
                                        {
                                            // The chart title is the label.
                                            chart.setTitle(strLabelName);
                                            oRecord.setChartLabel(strNewLabel);
                                            LocalChartArray.putChartRecord(strSensor + "-" + strSubSensor, "SENSOR", oRecord);

                                            // Rename the series of the sensor on its measurement chart.
                                            oRecord = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensor, "MEASUREMENT");

                                            if (oRecord.getPlot() != null)
                                            {
                                                chart = oRecord.getJChart();
                                                TimeSeries tST = oRecord.getLocalSeries();
                                                LegendTitle sS2 = chart.getLegend(0);
                                                // The legend is hidden while the series key changes
                                                // and then shown again.
                                                sS2.setVisible(false);
                                                String strAUX = (String) tST.getKey();
                                                tST.setKey(strNewLabel);
                                                sS2.setVisible(true);
                                            }
                                        }
                                    }

                                    if (chart != null && key == DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED)
                                    {
                                        String strStuff = oRecord.getStrSensorType();

                                        DeploymentDeviceSensors tempiDDS2 = tempElement.getDeploymentDeviceSensors().get(tempElement.getDeploymentDeviceSensors().size() - 1);

                                        // Determine the new measurement type of the sensor.
                                        if (tempElement.getProductId().getIsScalable() != null && tempElement.getProductId().getIsScalable().equals(new Integer(1)) && tempiDDS2.getScaledSeriesId() != null)
                                        {
                                            ScaledSeries ss = tempiDDS2.getScaledSeriesId();
                                            strStuff = ss.getScaledMeasurementType();
                                        }
                                        else
                                        {
                                            strStuff = measType.getMeasurementType();
                                        }

                                        chartRecord assRecord = null;
                                        assRecord = LocalChartArray.getChartRecord(strSensor + "-" + strSubSensor, "measurement");

                                        // When the measurement type differs from the measurement chart, recreate the charts.
                                        if (!strStuff.equalsIgnoreCase(assRecord.getChartTitle()))
                                        {
                                            this.removeSensorFromSensorPlots(tempElement, sensorTable, true);
                                            this.removeFromMeasurementPlotsBySerial(tempElement, measurementTable, strSensor, strSubSensor, true);

                                            if (!strStuff.equalsIgnoreCase("unknown"))
                                            {
                                                this.addSensorToSensorPlots(tempElement, this.sensorTable, measurementTable, false);
                                            }
                                        }
                                        // After a type change the rest of the device's sensors are
                                        // skipped for this event.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, logger);
        }
        finally
        {
            enableRealTimeCharts(true, true);
            logger.debug("Exiting deploymentChangedUpdateCharts");
        }
    }

    public void addSeriesToTimeSeriesChart(TimeSeriesCollection tSerCol, TimeSeries tSer)
    {
        tSerCol.addSeries(tSer);
    }

	/**
	 * Observable that tells its observers an element changed; the charts argument is not kept.
	 */
	public static class ElementChangedObservable extends Observable
	{

		private Element element;

		public ElementChangedObservable(RealTimeCharts charts)
		{

		}

		public void alert()
		{
			// With no element set, observers are not notified.
			if (element==null)
			{
				return;
			}
			// setChanged is needed, or notifyObservers sends nothing.
			setChanged();
			notifyObservers();

		}
		/**
		 * @return the element
		 */
		public Element getElement() {
			return element;
		}
		/**
		 * @param element the element to set
		 */
		public void setElement(Element element) {
			this.element = element;
		}


	}

	/**
	 * Panel that charts, at construction, every active sensor of a deployment whose showOnPlot is set.
	 */
	public class CreateRealTimePlots extends JPanel {

		private RealTimeCharts charts;

		public CreateRealTimePlots(JXTable realTimeDataTable,
				JXTable realTimeDataTableOld, Deployments currentDep) {

			super();
			this.charts = RealTimeCharts.this;
			// Any failure while building the charts is logged here, so a half-built panel is still
			// returned.
			try {
				dataToCharts(currentDep,realTimeDataTable,realTimeDataTableOld);
			} catch (Exception ex) {
				OSwingUtilities.printStackTrace(ex, RealTimeCharts.logger);
			}
		}



		/**
		 * Walks the active sensors once; a sensor charts only when showOnPlot is non-null and
		 * non-zero.
		 */
		public void dataToCharts(Deployments currentDep,
				JXTable realTimeDataTable, JXTable realTimeDataTableOld) 
		{
			// Creates the charts for the active sensors that have plot checked.

			try
			{
				ArrayList resArray = new ArrayList();
				DeploymentDeviceSensors myDds = null;
				// Passed to checkForMaximumPlots so only the first sensor past the limit is treated as
				// the first one; cleared after that.
				boolean firstOne = true;

				RealTimeCharts.logger.debug("In dataToCharts, start of creating charts for sensors that have plot checked");
				ArrayList activeSensors = BeltarixUtilities.getAllActiveSensorFromDep(currentDep);
				RealTimeCharts.logger.debug("Sensor count: " + activeSensors.size());
			     for (Iterator it = activeSensors.iterator(); it.hasNext();)
			     {  
			       DeploymentDeviceSensors dds = (DeploymentDeviceSensors) it.next();
			       Element deviceSensor = dds.getSensorId();
			       int intChartMode = 0;

			       try
			       {
			       // A null showOnPlot counts as 0, meaning not plotted.
			       if (dds.getShowOnPlot() == null)
			       {
			    	   intChartMode = 0;
			       }
			       else
			       {
			    	   intChartMode = dds.getShowOnPlot();
			    	   RealTimeCharts.logger.debug("showOnPlot for Element: " + deviceSensor.getFullSensorSerialNumber() + " = " + intChartMode);
			       }	    	   
			       }
			       catch (NullPointerException nulex)
			       {
			    	   RealTimeCharts.logger.error("RealTimeCharts, Exception = " + nulex.getMessage());		    	   
					   OSwingUtilities.printStackTrace(nulex, RealTimeCharts.logger);
			       }

			  	 // Mode 0 skips the sensor, so a deployment with no plotted sensors builds no charts.
			  	 if (intChartMode != 0)
			  	 {
			  		 if (charts.checkForMaximumPlots(firstOne))
					 {
			  			 firstOne = false;
						 charts.dialog.showHidePlot(deviceSensor);
						 // The maximum is reached: clear showOnPlot so the element is not charted again
						 DeploymentDeviceSensors myDeviceDeploException = BeltarixUtilities.getActiveSensorFromDep(deviceSensor.getSerialNumber(), charts.dialog.getCurrentDep());
						 myDeviceDeploException.setShowOnPlot(0);
						 charts.dialog.refreshTable();
					 }
			  		 else
					{
					// Prepares the chart first; the old observations are then loaded into it.
					charts.createSensorCharts(realTimeDataTable,realTimeDataTableOld,deviceSensor);
					charts.createSensorChartsOldData(realTimeDataTable,realTimeDataTableOld,deviceSensor,true);			  		         	  
					}

			  	 }

			     }
			     RealTimeCharts.logger.debug("In dataToCharts, end of processing old observations");

				     // Debug option: chart the memory usage
				     if ("on_auth12".equalsIgnoreCase(System.getProperty("hobonodemanager.debug.memoryplot")))
				     {			    	 
				    	 charts.memoryUsageCharting(100000,realTimeDataTableOld);
				    	 // The 60000 passed here is ignored; the timer always uses 60000 ms.
				    	 RealTimeCharts.DataGenerator dg = new RealTimeCharts.DataGenerator(charts, 60000);     
				    	 dg.start(); 

				     }

				     // Runs once after every sensor has been handled, also when none were charted.
				     charts.restorePlot();				  

			} catch (Exception ex) {
				RealTimeCharts.logger.error("RealTimeCharts, Exception = " + ex.getMessage());		    	   
				OSwingUtilities.printStackTrace(ex, RealTimeCharts.logger);
			}
		}


	    /** The time series data. */
	    public TimeSeries total;

	    /**
	     * Returns the given panel unchanged.
	     */
	    public JPanel createMeasurementPanel(JPanel chartGoesHere) 
	    {

	    	return chartGoesHere;

	    }
	    public void addSeriesToTimeSeriesChart(TimeSeriesCollection localDataset, TimeSeries localSeries)
	    {

	    	localDataset.addSeries(localSeries);
	    }
	}

	/**
	 * Swing timer that adds total and free JVM memory to the memory charts each time it fires.
	 */
	static class DataGenerator extends Timer
	implements ActionListener {

		private RealTimeCharts charts;

	    /**
	     * Constructor. The timer always fires every 60000 ms.
	     *
	     * @param interval  not used.
	     */
	    DataGenerator(RealTimeCharts charts, int interval) {
	        // The period is fixed at 60000 ms and the interval argument is ignored.
	        super(60000, null);
	        this.charts = charts;
	        addActionListener(this);
	    }

	    /**
	     * Receives an action from the Timer.
	     *
	     * @param event  the action event.
	     */
	    @Override
	    public void actionPerformed(ActionEvent event)
	    {

			// Both values come from Runtime in bytes and are read at the moment of each tick.
			long lngFreeMem = Runtime.getRuntime().freeMemory();
			long lngTotMem = Runtime.getRuntime().totalMemory();

			charts.updatePlotSeries(charts.getTotalMemory(), lngTotMem, new Second(), false);
			charts.updatePlotSeries(charts.getFreeMemory(), lngFreeMem, new Second(), false);
	    }



	}
}
