package beltarix.hobonodemanager;
import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.PillButtonGroup;

import BrinoRia.BrinoRiaFrame;
import BrinoRia.OnsetCEMBServer;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.EmbedJetty;
import beltarix.utilities.BeltarixUtilities;
import interfaces.ServiceInterface;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class BeltarixManagerDialog extends JFrame {

    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

    static Logger logger = Logger.getLogger(BeltarixManagerDialog.class);

    /**
     * Holds the currently loaded Deployments object.
     */
    private Deployments currentDep = null;

    private PillButtonGroup plotTypeGroup;

    private PillButtonGroup plotSpanGroup;

    List analogProducts;

    List pulseProducts;

    JFreeChart chart = null;

    JFreeChart activeMeasurementChart = null;

    public QueueThread queueThread = null;

    public RealTimeCharts rtCharts = null;

    private Observable ceObservable = null;

    private BrinoRiaObserver ceObserver = null;

    private Timer refreshTimer = null;

    private Timer clockTimer = null;

    private TableFlasher tableFlasher;

    public static PersistenceFactory persistenceFactory = PersistenceFactory.getPersistenceFactory(1);

    public static RegisterDeploymentFacade deploymentFacade;

    public SensorConfigDialog m_SensorConfigDialog = null;

    JXTable sensorPlotTable;

    JXTable measurementTable;

    AlarmsPanel alarmsPanel;

    JXTable deviceTable;

    private JMenuItem menuItem;

    /**
     * Makes the chart of the clicked record the active sensor chart and flashes
     * the matching row in the device table.
     */
    @SuppressWarnings("unchecked")
    private void selectSensorRecord(chartRecord sensorData, MouseEvent event) {
        // Ignore double clicks
        if (event.getClickCount() > 1) {
            return;
        }

        if (sensorData != null) {
            sensorData.getJChart();
            // The border of the previous active chart is cleared here as well as inside
            // activateSensorChart, so a failure there still leaves at most one bordered chart.
            if (this.chart != null) {
                this.chart.setBorderVisible(false);
            }
            this.activateSensorChart(sensorData, this.sensorPlotTable);
            this.showAndFadeRow(sensorData.getElement());
        }
    }

    /**
     * Draws a border around the chart of the record and makes it the active sensor chart.
     */
    @SuppressWarnings("unchecked")
    private void activateSensorChart(chartRecord sensorData, JTable table) {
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
                    // The border uses the table's selection color so the active chart matches the
                    // selected row.
                    chart.setBorderPaint(table.getSelectionForeground());
                    chart.setBorderStroke(new java.awt.BasicStroke(2f));

                    this.chart = chart;
                    ChartPanel chartPanel = sensorData.getChartPanel();
                    
                    // rtCharts must be set before this point; a null rtCharts throws and is caught
                    // and logged below, leaving the new border drawn but the chart not registered.
                    this.rtCharts.setChartActiveSensorChart(chart);
                    this.rtCharts.setActiveSensorChartPanel(sensorData.getChartPanel());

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

                    // The original mouse event is forwarded so the chart panel still handles the
                    // click itself, for example for zoom or tooltips.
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
        // Row lookup and scrolling happen first; -1 covers both disabled flashing and a missing
        // row, in which case no chart is activated.
        int row = flashMatchingPlotRow(matchingEl, sensorPlotTable);
        try {
            if (row != -1) {
                // Column 0 of the plot table holds the chartRecord for the row, hence the cast.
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
        // The fade is started only for a row that was actually scrolled to; when flashing is
        // disabled no fade runs either.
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
            // Row flashing can be turned off in the preferences; -1 then tells callers not to fade
            // or activate anything.
            if (!prefs.getBoolean("beltarix_enable_row_flash", PreferencesDialog.bBELTARIX_ENABLE_ROW_FLASH)) {
                return -1;
            }

            int modelRow = getRowNumberFromTable(matchingEl, true);
            // The model index is mapped to the view index because sorting or filtering can reorder
            // rows; a -1 model row is passed through unchecked.
            int row = table.convertRowIndexToView(modelRow);

            // Scroll to selected row
            //
            if (!(table.getParent() instanceof JViewport)) {
                logger.debug("No Viewport found");
                return -1;
            }
            JViewport viewport = (JViewport) (table.getParent());
            // The viewport is hidden while it scrolls and shown again before returning, so the
            // intermediate scroll position is not painted; an exception in between leaves it
            // hidden.
            viewport.setVisible(false);

            // The rectangle is taken one row above the target, so after centering the target row
            // sits just below the middle; for row 0 this asks for row -1, which yields an empty
            // rectangle at the top.
            Rectangle rectangle = table.getCellRect(row - 1, 0, true);
            Rectangle viewRect = viewport.getViewRect();
            // Converts the cell rectangle from table coordinates to viewport-relative coordinates,
            // because scrollRectToVisible on the viewport works in its own coordinate space.
            rectangle.setLocation(rectangle.x - viewRect.x, rectangle.y - viewRect.y);
            // Offset that would place the cell in the middle of the view, e.g. a 400-pixel-high
            // view and a 20-pixel row give (400 - 20) / 2 = 190.
            int centerX = (viewRect.width - rectangle.width) / 2;
            int centerY = (viewRect.height - rectangle.height) / 2;
            // When the cell lies left of or above the center, the offset is negated so the
            // rectangle moves toward the near edge and the viewport scrolls back rather than
            // forward.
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
            // A negative result only means the element's plot is filtered out of the table, so it
            // is logged at debug level and not reported as an error.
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
            viewport.setAutoscrolls(true);
            // Same centering as in flashRowInTable: the rectangle one row above the target is
            // centered, and row 0 asks for row -1.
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
        int origLogging = 0;
        int origConnection = 0;

        // There are no intervals for receivers, so don't read them from this element
        //
        if (!el.isReceiver()) {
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

        Products origProductId = el.getProductId();
        String origLabel = el.getLabel();

        List productlList = null;

        if (el.isSensor()) {
            // For analog and pulse sensors, we need to pass in the appropriate product
            // list to populate the dropdown.  For other element types, the list isn't
            // needed so we'll just pass in null.
            //
            if (el.getProductId().getSensorTypeId().getDescription().equals("Analog")) {
                productlList = analogProducts;
            } else {
                productlList = pulseProducts;
            }
        }

        // Open the device configuration dialog
        //
        m_SensorConfigDialog = new SensorConfigDialog(this, this.prefs, el, productlList);
        // The config dialog is expected to be modal, since its results are read straight after
        // setVisible returns.
        m_SensorConfigDialog.setVisible(true);

        // A removed device skips all change handling, and the dialog reference is cleared before
        // returning.
        if (m_SensorConfigDialog.isDeviceRemoved()) {
            this.removeDevice(el);
            m_SensorConfigDialog = null;
            return;
        }
        if (m_SensorConfigDialog.wereChangesMade()) {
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
                boolean scalingChanged = m_SensorConfigDialog.wasScalingChanged();
                boolean loggingChanged = origLogging != newEl.getLoggingInterval().intValue() ? true : false;
                boolean connectionChanged = origConnection != newEl.getConnectionInterval().intValue() ? true : false;

                int prevLoggingInterval = origLogging;

                int prevConnectionInterval = origConnection;

                String strMsg;
                // Product has changed, figure out which interval values have also changed
                //
                if (productChanged) {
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
                worker.execute();
            }

            // The sensor type has just been deselected in the dialog
            //
            if (newEl.isSensor() && !newEl.getProductId().isSensorTypeSelected() && origProductId.isSensorTypeSelected()) {
                sensorTypeDeselected_Thread(newEl);
            }
        }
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
        try {
            Deployments deployment = null;  // We will return this after loading
            try {
                // The facade is created lazily and kept in static fields, so later loads reuse one
                // database connection.
                if (persistenceFactory == null || deploymentFacade == null) {
                    try {
                        
                        // Progress text is best effort; a missing progress panel must not stop the
                        // load, so its exceptions are ignored.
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
                // Asks only for the current deployment; a null deployment in the response means
                // none exists yet.
                depReq.setCurrentOnly(true);
                RegisterDeploymentResponse depResponse = deploymentFacade.registerDeployment(depReq);
                // A non-empty error message in the response is turned into an exception so it
                // reaches the warning dialog below.
                if (depResponse != null && depResponse.getErrorMessage() != null && depResponse.getErrorMessage().getMessage().length() > 0) {
                    throw new Exception(depResponse.getErrorMessage().getMessage());
                }

                // == null if not set
                //
                if ((deployment = depResponse.getDeployment()) == null) {
                    try {
                        // The opening flag is set for the whole creation and always cleared in
                        // finally, even if registration fails.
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
                        dep.setDescription(prefs.get("beltarix_default_dep_name", PreferencesDialog.strBELTARIX_DEFAULT_DEP_NAME));
                        dep.setActivateAt(Calendar.getInstance().getTimeInMillis());
                        dep.setNotes(hobonodedialogBundle.getString("some.deployment.notes"));
                        // A new deployment starts with an empty device list rather than null.
                        dep.setDeploymentDevices(new ArrayList());
                        depReq.setDeployment(dep);
                        depResponse = deploymentFacade.registerDeployment(depReq);
                        if (depResponse != null && depResponse.getErrorMessage() != null && depResponse.getErrorMessage().getMessage().length() > 0) {
                            throw new Exception(depResponse.getErrorMessage().getMessage());
                        }
                        BeltarixUtilities.dumpDeploymentInfo(depResponse.getDeployment(), logger, null);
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
                // After the warning dialog the exception is rethrown, so callers never get a null
                // deployment from a failed load.
                throw e;
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    //-----------------------------------------------------------------------
    //------------------------- BEGIN CE STARTUP METHODS --------------------

    protected void startup() {
        
        ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("starting.device.communication"));

        showAlertControls(Color.black, false, hobonodedialogBundle.getString("initializing.communication.with.receiver"));

        // Starting device communication runs on its own thread so the window stays responsive
        // while the receiver starts up.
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
                // Only a collection engine that was already running can hold pending firmware
                // updates, so only then is the update list checked.
                blnCeAlreadyRunning = true;
            }
        }

        /*
         * Register to observe the CE if it exists.
         */
        ceObservable = Milebex.getServiceInterfaceNoWait().getCEObservable();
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
            if (blnCeAlreadyRunning) {
                if (((OnsetCEMBServer) (ceFrame.getManagementObject())).getCEServer().getOCEFirmwareUpdates().getFWUpdateList().size() > 0) {
                    logger.debug("Invoking firmwareActionReady notification on HNM re-start.");
                    ((OnsetCEMBServer) (ceFrame.getManagementObject())).getCEServer().getOCEFirmwareUpdates().firmwareActionReady();
                }
            }
        } catch (Exception e1) {
            // Failing to reach the firmware updates is only logged; CE startup continues and the
            // monitor timer still starts.
            logger.debug("CE is already running, trying to access FW updates for Actions menu.");
        }

        // Start the CE monitor timer
        //
        startCEMonitor();
    }

    public void startCEMonitor() {
        // A running timer is left alone so repeated calls never stack several 15-second monitors.
        if (refreshTimer != null) {
            if (refreshTimer.isRunning()) {
                logger.debug("CE monitor timer is already running, no need to start it.");
                return;
            }
        }
        logger.debug("Getting service interface.");
        ServiceInterface serviceInterface = Milebex.getServiceInterface();
        // Checks the collection engine every 15000 ms, that is every 15 seconds.
        refreshTimer = new Timer(15000, new BeltarixManagerDialogClosure33(this, serviceInterface));
        logger.debug("Starting CE monitor timer");
        refreshTimer.start();
    }

    public void startTimeColumnUpdater() {
        if (clockTimer != null) {
            if (clockTimer.isRunning()) {
                logger.debug("Time column timer is already running, no need to start it.");
                return;
            }
        }
        // Updates the time column every 1000 ms, that is once per second.
        clockTimer = new Timer(1000, new TimeColumnUpdater(this));
        logger.debug("Starting time column timer");
        clockTimer.start();
    }

    //----------------------- BEGIN SHUTDOWN METHODS ------------------------

    public void shutdown(boolean shutdownCE, boolean immediate) {
        try {
            // While the network is blocked, shutdown fails at once, before any observer or timer
            // is touched.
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
                this.ceObservable.deleteObserver(this.ceObserver);
                this.ceObservable.deleteObserver(this.alarmsPanel.getAlarmsObserver());
            }

            // Remove all observers on the various types of observable objects
            //
            DeploymentChangeObservable.getInstance().deleteObservers();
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
            // After this the plot tables are null, so any later use of them in this window throws.
            this.measurementTable = null;
            try {
                EmbedJetty jetty = EmbedJetty.getInstance();
                if (jetty.isRunning()) {
                    jetty.stopServer();
                }
            } catch (Exception e) {
                // A failure to stop the embedded Jetty server is logged but does not stop the
                // shutdown.
                logger.error(e.getMessage());
            }

            // Stop the CE refresh timer
            //
            if (this.refreshTimer != null) {
                logger.debug("Stopping CE monitoring timer.");
                this.refreshTimer.stop();
            }
            if (this.clockTimer != null) {
                logger.debug("Stopping time column update timer.");
                this.clockTimer.stop();
            }

            // Prepare new thread to run shutdown process
            //
            BeltarixManagerDialogClosure35 sdt = new BeltarixManagerDialogClosure35(this, shutdownCE, immediate);
            // The final shutdown steps run on a separate thread, so this method can return to the
            // event thread.
            sdt.start();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }

    }    // shutdown()

    private void setAllSensorsChecked(boolean checked) {
        for (int i = 0; i < this.deviceTable.getRowCount(); i++) {
            Object o = this.deviceTable.getValueAt(i, 0);
            if (o instanceof Element) {
                // Only sensors take the requested state; all other elements are always unchecked.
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

        if (v == null) {
            return false;
        }

        for (Object object : v) {
            Element e;
            // Each item must be an Element or the cast throws; the first non-sensor ends the scan
            // with true, and a null or empty list gives false.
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

}
