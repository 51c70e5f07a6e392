package beltarix.hobonodemanager;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.LocalChartArray;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.awt.BasicStroke;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;

public class BeltarixManagerDialog extends javax.swing.JFrame {
    
    protected static java.util.ResourceBundle hobonodedialogBundle = java.util.ResourceBundle.getBundle(
            "Milebex/BeltarixManager");
    protected java.util.prefs.Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    // Set up the logging class
    static Logger logger = Logger.getLogger(BeltarixManagerDialog.class);
    private Deployments currentDep = null;
    
    /**
     * A swing component helper class for displaying maps and layouts.
     */
    MapViewerPanel mapViewer = new MapViewerPanel();
    JFreeChart chart = null;
    JFreeChart activeMeasurementChart = null;
    public RealTimeCharts rtCharts = null;
    private ProgressPanel progressPanel = null;
    private javax.swing.JSplitPane splitPane;
    JTabbedPane tabbedPane;
    JXTable sensorPlotTable;
    JXTable measurementTable;
    AlarmsPanel alarmsPanel;
    JXTable deviceTable;
    JButton button;
    
    public void sensorTypeDeselected(Element sensor) {
        DeploymentDeviceSensors deploymentDeviceSensorsObj = null;
        Element sensorId = null;
        
        ArrayList<Element> changeSet = new ArrayList<Element>();
        HashSet<String> snSet = new HashSet<String>();
        
        // Resolves the sensor the caller passed to the matching active sensor in the current
        // deployment. Every later step works on that deployment copy, so changes land on the
        // object that gets persisted.
        sensorId = BeltarixUtilities.getActiveSensorFromDep(
            sensor.getSerialNumber(), sensor.getFullSensorSerialNumber(),
            this.getCurrentDep()
        ).getSensorId();
        changeSet.add(sensorId);
        snSet.add(sensorId.getSerialNumber());
        // Takes the last entry of the active deployment-device-sensor list as the current one. An
        // empty list makes get(-1) throw, and nothing in this method catches it.
        deploymentDeviceSensorsObj = (DeploymentDeviceSensors) sensorId.getActiveDeploymentDeviceSensors().get(
            sensorId.getActiveDeploymentDeviceSensors().size() - 1
        );
        
        // This adds the same element a second time, so the retry loop visits it twice.
        // setShowOnPlot(0) gives the same result on each visit.
        changeSet.add(sensorId);
        // snSet now holds both the plain and the full sensor serial number, and both are passed to
        // the persist call.
        snSet.add(sensorId.getFullSensorSerialNumber());
        
        // A null show-on-plot value counts as not plotted. In that case the plots are left alone
        // and nothing is written to the database.
        if (deploymentDeviceSensorsObj.getShowOnPlot() != null
                && deploymentDeviceSensorsObj.getShowOnPlot().intValue() == 1) {
            ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("removing.sensor.from.plots"));
            logger.debug("Removing sensor from plots.");
            
            // Remove the sensor's charts from the plots
            removeElementFromPlot(sensorId, false, true);
            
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
            // Repeats until the persist succeeds. A stale-object conflict is the only exception
            // handled here; any other exception leaves the loop and the method. There is no retry
            // limit, so a conflict that never clears keeps this loop running.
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
                    // The refreshed deployment replaces the current one. Its sensors then need
                    // show-on-plot cleared again, because the earlier change was made on the stale
                    // copy.
                    setCurrentDep((Deployments) hbse.getRefreshedObject());
                    for (Iterator<Element> iteratorEvent = changeSet.iterator(); iteratorEvent.hasNext();) {
                        // This reassigns the method parameter. From here on the original argument
                        // is no longer reachable.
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
        // This uses the full deployment-device-sensor list rather than the active one, so it can
        // pick a different entry than the one used above. An empty list makes get(-1) throw.
        DeploymentDeviceSensors lastSensorDeployment = (DeploymentDeviceSensors) sensorId.getDeploymentDeviceSensors().get(
            sensorId.getDeploymentDeviceSensors().size() - 1
        );
        for (Iterator<AlarmConditions> alarmsForDisableIterator =
                lastSensorDeployment.getAlarmConditions().iterator();
                alarmsForDisableIterator.hasNext();) {
            AlarmConditions condition = alarmsForDisableIterator.next();
            // The progress text is set at most once, and only when at least one alarm condition
            // exists. With no conditions the panel text stays as it was.
            if (once == false) {
                //once per detection of one or more alarms, change progress panel text
                ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("deleting.all.alarms.for.this.sensor"));
                once = true;
            }
            Alarms theId = condition.getAlarmId();
            alarmsForDisable.add(theId);
            logger.debug("Adding alarm " + condition.getAlarmId() + " to be disabled");
            // Each alarm is deleted through the alarms panel as soon as it is found.
            // alarmsForDisable only gathers the alarms and is not read later.
            alarmsPanel.deleteSensorAlarm(condition.getAlarmId());
        }
    }
    
    protected void removeDeviceFromTable(Element sensorOrDevice, boolean save) {
        // Delete device
        try {
            // A negative row means the element is not shown in the table, and the row removal is
            // skipped.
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
        
        if (save) {
            refreshTable();
        }
    } // end removeDeviceFromTable();
    
    protected void addElementToPlot(Element sensor, boolean repaint) {
        // Check to see if this element can be plotted
        boolean layoutChanged = rtCharts.addSensorToSensorPlots(sensor, sensorPlotTable, measurementTable, true);
        
        // Nothing changes unless the plot layout actually changed. In that case the element was
        // added, and show-on-plot gets set to match.
        if (layoutChanged) {
            locatePlotInTable(sensor, sensorPlotTable);
            
            // Toggle the Show On Plot field if there is an active sensor in the deployment
            DeploymentDeviceSensors ddsObj = (DeploymentDeviceSensors) sensor.getDeploymentDeviceSensors().get(
                sensor.getDeploymentDeviceSensors().size() - 1
            );
            ddsObj.setShowOnPlot(1);
            
            // Retrieve the sensor serial number and find the sensor in the deployment that has the same serial number
            Element sensorId = BeltarixUtilities.getActiveSensorFromDep(
                sensor.getSerialNumber(), sensor.getFullSensorSerialNumber(),
                this.getCurrentDep()
            ).getSensorId();
            // This goes through sensorId's full list instead of the active list. An empty list
            // throws.
            DeploymentDeviceSensors activeDDSobj = (DeploymentDeviceSensors) sensorId.getDeploymentDeviceSensors().get(
                sensorId.getDeploymentDeviceSensors().size() - 1
            );
            activeDDSobj.setShowOnPlot(1);
            
            if (repaint) {
                sensorPlotTable.repaint();
                measurementTable.repaint();
            }
            showAndFadePlotRow(sensor, sensorPlotTable);
        }
    }
    
    protected void removeAllPlots(boolean repaint) {
        try {
            List<DeploymentDeviceSensors> activeSensorList =
                    BeltarixUtilities.getAllActiveSensorFromDep(this.getCurrentDep());
            
            // A null list is treated the same as an empty deployment.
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
        
        try {
            // Remove the chart from the plot table immediately
            rtCharts.removeSensorFromSensorPlots(sensor, sensorPlotTable, keepZoom);
            
            // Remove the chart from the plot table immediately
            rtCharts.removeSensorFromMeasurementPlots(sensor, measurementTable, keepZoom);
            
            // Toggle the Show On Plot field if there is an active sensor in the deployment
            DeploymentDeviceSensors ddsObj = (DeploymentDeviceSensors) sensor.getDeploymentDeviceSensors().get(
                sensor.getDeploymentDeviceSensors().size() - 1
            );
            ddsObj.setShowOnPlot(0);
            
            // Retrieve the sensor serial number and find the sensor in the deployment that has the same serial number
            Element sensorId = BeltarixUtilities.getActiveSensorFromDep(
                sensor.getSerialNumber(), sensor.getFullSensorSerialNumber(),
                this.getCurrentDep()
            ).getSensorId();
            DeploymentDeviceSensors activeDDSobj = (DeploymentDeviceSensors) sensorId.getDeploymentDeviceSensors().get(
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
        try {
            // Use sensor element and display selected plot onto graph component
            DeploymentDeviceSensors tempDDSObj = (DeploymentDeviceSensors) sensor.getDeploymentDeviceSensors().get(
                sensor.getDeploymentDeviceSensors().size() - 1
            );
            
            // Check to see if local chart array has contents
            int localChartArraySize = LocalChartArray.getArraySize();
            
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
                                    // Unhighlights the previously selected chart so that only one
                                    // chart shows a border at a time.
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
                                    XYPlot plot = (XYPlot) selectedChart.getXYPlot();
                                    
                                    plot.getRenderer();
                                    
                                    // Set the active sensor chart
                                    rtCharts.setChartActiveSensorChart(selectedChart);
                                    //Set the active ChartPanel
                                    rtCharts.setActiveSensorChartPanel(tempChartRecord.getChartPanel());
                                    
                                    // Allow the panel to be used by the user
                                    chartPanel.setEnabled(true);
                                    
                                    // Enable crosshairs on the selected plot
                                    plot.setRangeCrosshairVisible(true);
                                    // The domain crosshair is locked to data points, so it snaps
                                    // to actual samples.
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
    
    protected void selectAlarm(Element deployedSensor) {
        selectTab(FUNCTIONS.ALARMS);
        // Check if alarms is supported
        Alarms.ALARM_STATE alarmState = BeltarixUtilities.getAlarmStateForElement(deployedSensor);
        // A null state means no alarm exists yet. A new one is created, but only for a sensor that
        // has a selected sensor type.
        if (alarmState == null) {
            if ((deployedSensor.getProductId() != null)
                    && (deployedSensor.isSensor() && deployedSensor.getProductId().isSensorTypeSelected())) {
                DeploymentDeviceSensors dds = (DeploymentDeviceSensors) deployedSensor.getActiveDeploymentDeviceSensors().get(
                    deployedSensor.getActiveDeploymentDeviceSensors().size() - 1
                );
                alarmsPanel.addAlarm(dds);
            }
        } else if (alarmState == Alarms.ALARM_STATE.NOT_SUPPORTED) {
            // Alarms not supported by this device 
            // Do nothing
        } else {
            // An alarm already exists. The panel is reset to its first tab and state, and the
            // combo boxes are set to this sensor so the edit dialog opens with its context.
            alarmsPanel.getTabbedPane1().setSelectedIndex(0);
            alarmsPanel.getComboBoxAlarmStates().setSelectedIndex(0);
            // populate the popup with sensor deployment info
            DeploymentDeviceSensors deploymentDevSen = (DeploymentDeviceSensors) deployedSensor.getActiveDeploymentDeviceSensors().get(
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
                    // Only sensor-type alarms count. The one with the greatest updatedAt is
                    // chosen; when two are equal, the first one found is kept.
                    if (thisAlarm.getAlarmTypeId().isSensor()) {
                        if (mostRecentAlarm == null
                                || element.getAlarmId().getUpdatedAt()
                                > mostRecentAlarm.getUpdatedAt()) {
                            mostRecentAlarm = element.getAlarmId();
                        }
                    }
                }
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
        Iterator<DeploymentDevices> deviceIterator = this.getCurrentDep().getDeploymentDevices().iterator();
        while (deviceIterator.hasNext()) {
            DeploymentDevices device = deviceIterator.next();
            List<DeploymentDeviceSensors> sensorList = device.getActiveDeploymentDeviceSensors();
            // An empty device list only prints a message. The loop below then does nothing for
            // that device.
            if (sensorList.isEmpty()) {
                System.out.println("sensorWithMeasurementExists: NO ACTIVE SENSORS");
            }
            Iterator<DeploymentDeviceSensors> sensorIterator = sensorList.iterator();
            while (sensorIterator.hasNext()) {
                DeploymentDeviceSensors sensor = sensorIterator.next();
                // Returns true at the first active sensor whose product has a sensor type
                // selected. The result is false when the deployment has no devices.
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
        selectTab(FUNCTIONS.MAP);
        // Allow for any tabs to fade back in
        try {
            // These fixed sleeps run on the calling thread. When that is the Swing event thread,
            // the UI freezes for their length.
            Thread.sleep(400);
        } catch (InterruptedException ex) {
        }
        
        CancelAddElementTask cancelTask = new CancelAddElementTask(this,
            deployedDevice);
        // A previous progress panel that is still running has to finish before a new one starts.
        // Both panels are the same singleton instance.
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
        ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString(
                "click.on.map.to.add.device"), cancelTask);
        progressPanel = ProgressPanel.getInstance();
        // The add runs on its own thread after the progress panel starts. Cancelling from the
        // panel goes through cancelTask.
        AddElementThread addElement = new AddElementThread(this, deployedDevice);
        addElement.start();
    }
    
    protected void removedDeviceFromMap(Element deployedDevice) {
        selectTab(FUNCTIONS.MAP);
        // Allow for any tabs to fade back in
        try {
            Thread.sleep(400);
        } catch (InterruptedException ex) {
        }
        // The element is removed from the map first. The show-on-map change is then saved to the
        // database on a background thread.
        mapViewer.deleteElement(deployedDevice);
        
        ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString(
                "saving.to.database"));
        progressPanel = ProgressPanel.getInstance();
        PersistShowOnMapThread persistShowOnMapThread =
                new PersistShowOnMapThread(this, deployedDevice);
        persistShowOnMapThread.start();
    }
    
    private void selectTab(FUNCTIONS f) {
        // A null selection falls back to the first tab.
        if (f == null) {
            tabbedPane.setSelectedIndex(0);
            return;
        }
        logger.debug("Selecting tab: " + f + ", " + f.getInt());
        switch (f) {
            case PLOT:
            case MAP:
            case ALARMS:
                // The enum values are 1-based and tab indexes are 0-based. PLOT with getInt() 1,
                // for example, selects tab 0.
                tabbedPane.setSelectedIndex(f.getInt() - 1);
                break;
            case NONE:
                // NONE brings back the tab saved in preferences, or the default if none is saved.
                // A stored index outside the tab range makes setSelectedIndex throw.
                int lastTab = prefs.getInt(
                        "beltarix_last_tab",
                        PreferencesDialog.iBELTARIX_LAST_TAB);
                tabbedPane.setSelectedIndex(lastTab);
                break;
            default:
                tabbedPane.setSelectedIndex(0);
        }
    }
    
}
