package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.pojos.Status.STATUS;
import beltarix.hobonodemanager.charts.types.ceDataRecord;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.hobonodemanager.exceptions.DeviceRemovedException;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.JFreeChart;

/**
 * Manager window holding the device table, the map and the charts of the current deployment.
 */ 
public class BeltarixManagerDialog extends JFrame {
    /** Resources. */
    protected static ResourceBundle hobonodedialogBundle = 
        ResourceBundle.getBundle("Milebex/BeltarixManager");
    
    
    /** Logging. */
    static Logger logger = Logger.getLogger( BeltarixManagerDialog.class );
    
    
    /**
     * Contains the current deployment.  Other classes should use getCurrentDep() to read it.
     */
    private Deployments currentDep = null;
    MapViewerPanel mapViewer = new MapViewerPanel();
    
    JFreeChart chart = null;
    
    /** Reference to observation queue. */
    public ObservationQueue observationQueue = null;
    
    /** Reference to the singleton facade. */
    public static RegisterDeploymentFacade deploymentFacade;
    
    /**Tabbed pane that contains the chart and the map. */
    JTabbedPane tabbedPane;
    /** 
     * Table on the left showing current devices */
    JXTable deviceTable;
    
    
    /**
     * Adds the element and its sensors to the table, or updates them if already present.
     * @return Whether the element was newly added to the table.
     */
    
    public boolean addDeviceToTableByElement(Element addThis) 
    throws DeviceRemovedException {

        if (addThis == null) {
            return false;
        }
        
        boolean addedNewDevice = false;
        
        
        // An element already in the table is only updated or removed; only an unseen element
        // counts as newly added.
        if (doesElementExistInTable(addThis)) {
            
            if (addThis.getStatusId().getStatus() == STATUS.REMOVED) {
                logger.debug("Device status is REMOVED, removing it from table");
                // The row is taken out before the exception is thrown, so the caller sees a
                // removed device already gone from the table.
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
            addedNewDevice = true;
            // A device seen for the first time with REMOVED status is never added; addedNewDevice
            // is set but the exception means it is not returned.
            if (addThis.getStatusId().getStatus() == STATUS.REMOVED) {
                throw (new DeviceRemovedException(0, 0, "Device is REMOVED"));
            }
            logger.debug("Adding device to table");
            addElementToTable(addThis);
            ArrayList listToAdd = new ArrayList();
            listToAdd.add(addThis);
            
            // Only elements flagged for the map are loaded into it; a map failure is logged and
            // does not stop the table update.
            if (addThis.getShowOnMap().intValue() != 0) {
                logger.debug("Adding element to map");
                
                try {
                    mapViewer.loadElements(listToAdd);   
                } catch (Exception e) {
                    OSwingUtilities.printStackTrace(e, logger);
                }
            }
        }

        
        
        if ( (addThis.isEndpoint()) || addThis.isRepeater()) {
            logger.debug("Adding sensors to table...");
            // Sensors are taken from the last DeploymentDevices record of the element, which is
            // treated as the current one; an empty list would fail here.
            List listOfSensors = ((DeploymentDevices) (addThis.getDeploymentDevices()).get(addThis.getDeploymentDevices().size() - 1)).getActiveDeploymentDeviceSensors();
            
            if (listOfSensors == null) {
                logger.debug("Error, no sensors found on this device, yet it is listed as an endpoint or router");
                JOptionPane.showMessageDialog(this, 
                        hobonodedialogBundle.getString("error.device.is.not.a.receiver.but.has.no.sensors.in.the.database"),
                        hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                // A missing sensor list only shows a warning; the device row itself has already
                // been added or updated above.
                return addedNewDevice;
            }
            
            Iterator iterator = listOfSensors.iterator();
            
            while ( iterator.hasNext() ) {
                DeploymentDeviceSensors ddsRecord = (DeploymentDeviceSensors) iterator.next();
                Element anotherSensor = ddsRecord.getSensorId();
                // This status is the device's, not the sensor's, and cannot be REMOVED here since
                // both REMOVED paths above throw.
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
        try {
            // Readings are copied into a new list so later changes to the caller's list do not
            // alter the queued record.
            ceDataRecord newRecord = new ceDataRecord();
            newRecord.objDeployment = objDeployment;
            
            List uiObservations = new ArrayList();
            Iterator iterator = readings.iterator();
            while ( iterator.hasNext() ) {
                Observation obsCur = (Observation) iterator.next();
                uiObservations.add(obsCur);
            }
            
            newRecord.setObsList(uiObservations);
            // Any failure, including a queue not yet assigned, is printed and the readings are
            // dropped.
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
        DeploymentDevices dep_dev = DatabaseUtilities.getCurrentDeviceFromDB(sn, null, logger);
        Element element;
        // The device looked up by serial number may have no element; the update is then skipped
        // with only a log message.
        if ((element = dep_dev.getDeviceId()) == null) {
            logger.debug("Error, element is null for SN " + sn);
            return;
        }
        
        try {
            int row = getRowNumberFromTable(element, true);
            logger.debug("Device SN: " + sn + " was found at row: " + row);
            logger.debug("Changing element to status: " + element.getStatusId().getStatus());
        
            // Column 4 of the model holds the Element itself; the row index comes from a
            // model-side lookup, so it is written through the model rather than the view.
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
                                        // The first sensor missing from the table aborts the
                                        // remaining sensors and skips the refresh below.
                                        return;
                    }
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error, status update received for device that isn't in table, S/N " +
                    sn, hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Only reached when the device and all its sensors were found in the table.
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
        
        String serialNumber = "";
        boolean alreadyExists = false;
        
        if (element.isSensor()) {
            // Sensors share their parent's serial number, so the sub serial number is folded in to
            // keep each sensor's key distinct from its device and from its sibling sensors.
            serialNumber = BeltarixUtilities.formatSensorSN(element.getSerialNumber(), element.getSubSerialNumber());
        } else {
            serialNumber = element.getSerialNumber();
        }
        
        for ( int i = 0 ; i < deviceTable.getRowCount() ; i++ ) {
            // Rows are matched by serial number, not by object identity, so a freshly loaded
            // Element for the same device is found. This reads the view, whose row order may
            // differ from the model's once the table is sorted or filtered.
            Element checkThisElement = (Element)deviceTable.getValueAt(i, 4);
            String currentSerialNumber = "";
            if (checkThisElement.isSensor()) {
                currentSerialNumber = BeltarixUtilities.formatSensorSN(checkThisElement.getSerialNumber(), 
                        checkThisElement.getSubSerialNumber());
            } else {
                currentSerialNumber = checkThisElement.getSerialNumber();
            }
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
        
        int returnValue = 0;
        String serialNumber = "";
        boolean alreadyExists = false;
        
        if (element.isSensor()) {
            serialNumber = BeltarixUtilities.formatSensorSN(element.getSerialNumber(), element.getSubSerialNumber());
        } else {
            serialNumber = element.getSerialNumber();
        }
        
        // The loop is bounded by the view's row count even when reading the model, so model rows
        // beyond the visible count are never searched.
        for ( int i = 0 ; i < deviceTable.getRowCount() ; i++ ) {
            Element checkThisElement;
            if (transform) {
                // With transform set the returned index is a model index, which is what the later
                // getModel().setValueAt calls need; without it the index is a view index for use
                // with deviceTable.getValueAt.
                checkThisElement = (Element)deviceTable.getModel().getValueAt(i, 4);
            } else {
                checkThisElement = (Element)deviceTable.getValueAt(i, 4);
            }
            
            String currentSerialNumber = "";
            if (checkThisElement.isSensor()) {
                currentSerialNumber = BeltarixUtilities.formatSensorSN(checkThisElement.getSerialNumber(), 
                        checkThisElement.getSubSerialNumber());
            } else {
                currentSerialNumber = checkThisElement.getSerialNumber();
            }
            
            if ( serialNumber.equals(currentSerialNumber) ) {
                returnValue = i;
                alreadyExists = true;
                logger.debug("Found SN: " + serialNumber + " at row " + i);
                break;
            }
        }
        
        if (alreadyExists) {
            return returnValue;
        } else {
            // Absence is signalled by an exception rather than a sentinel, so callers must catch
            // it; updateDeviceStatus turns it into a warning dialog.
            throw new Exception("Row does not exist in database");
        }
    }

    /** Returns which row in the sensor table a matching record can be found at.*/
    
    public int getRowNumberFromSensorTable(Element element, boolean transform, JTable tableToReadFrom) {
        
        // Unlike getRowNumberFromTable, a missing record gives -1 instead of an exception, so
        // callers must check for it before using the index.
        int returnValue = -1;
        String serialNumber = "";
        
        if (element.isSensor()) {
            serialNumber = BeltarixUtilities.formatSensorSN(element.getSerialNumber(), element.getSubSerialNumber());
        } else {
            serialNumber = element.getSerialNumber();
        }
        
        for ( int i = 0 ; i < tableToReadFrom.getRowCount() ; i++ ) {
            chartRecord cr = (chartRecord)tableToReadFrom.getValueAt(i, 0);
                
            // Column 0 of the sensor table holds chartRecord objects, and the match is against
            // their unique ID formatted the same way as the serial key above.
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
        
        if (doesElementExistInTable(element)) {
            try {
                updateElementInTable(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Is there already a sensor in the table?
            boolean makeColumnVisible = false;
            // Whether any sensor is present is checked before the new row is added, so adding the
            // first sensor does not itself trigger the column change.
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
            tempArray[0] = element;
            tempArray[1] = (element.getLabel() == null)? "" : element.getLabel();
            // Sensors and receivers have no signal strength
            if (element.isSensor() || element.isReceiver()) {
                // -1 marks "no signal strength" for sensors and receivers, which have none.
                tempArray[2] = (int) -1;
            } else {
                tempArray[2] = element.getSignalStrength();
            }
            
            // If the element is a sensor, it won't have a battery percentage
            if (element.isSensor()) {
                // -1 marks "no battery percentage" for sensors.
                tempArray[3] = (float) -1;
            } else {
                tempArray[3] = BeltarixUtilities.getBatteryPercentageForDisplay(element, null);
            }
            
            
            ((DeviceTableModel)deviceTable.getModel()).addRow(tempArray);
            refreshTable();
            
            
            // Alter the columns once the table holds sensors
            if (makeColumnVisible) {
                logger.debug("Laying out columns...");
                
                TableColumn column = deviceTable.getColumnModel().getColumn( 2 );
                // A zero minimum width lets column 2 be shrunk, once the table already held a
                // sensor.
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
        int row = 0;
        try {
            if (element.isSensor()) {
                logger.debug("Sensor status: " + element.getParentDevice().getStatusId().getStatus());
            } else {
                logger.debug("Node status: " + element.getStatusId().getStatus());
            }

            
            // A model index is fetched because all writes below go through the model.
            row = getRowNumberFromTable(element, true);
            logger.debug("Row being updated: " + row);
            if (element.isSensor()) {
                try {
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
        element.setChecked(current.isChecked());
        deviceTable.getModel().setValueAt(element, row, 0);

        deviceTable.getModel().setValueAt((element.getLabel() == null)? "" : element.getLabel(), row, 1);
    
        if (element.isSensor() || element.isReceiver()) {
            // Signal strength and battery are written to model columns 12 and 13, using the same
            // -1 markers as addElementToTable.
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

            // A view index is used here because the measurement cells are read through the view
            // below.
            row = getRowNumberFromTable(element, false);
            logger.debug("Row being updated: " + row);
        } catch (Exception e) {
            throw e;
        }
        
        
        // Columns 6 and 7 hold Element objects whose sensors are changed in place, so no
        // setValueAt fires; the table only shows the new values once it repaints.
        Element currentSensorElement = (Element)deviceTable.getValueAt(row, 6);
        Element currentSensorTimeElement = (Element)deviceTable.getValueAt(row, 7);
        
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
        DeploymentDevices receiverDepDevice = BeltarixUtilities.getReceiverFromDep(receiverMAC, getCurrentDep());
        if (receiverDepDevice != null) {
            Element oldReceiverElement = receiverDepDevice.getDeviceId();
            
            if (oldReceiverElement.getProductId().getDeviceTypeId().getDeviceType() == DEVICE_TYPE.RECEIVER) {
                
                List existingDeps = getCurrentDep().getDeploymentDevices();
                // The replacement warning is shown only when the deployment holds more than one
                // device; with a single device no popup is needed.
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
            this.removeDeviceFromTable(receiverDepDevice.getDeviceId(), true);
            // The map flag may be null; only elements shown on the map (flag 1) are deleted from
            // it, and the flag is cleared first.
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

        // Sensors are removed with their device or deselected, never on their own.
        if (deviceToRemove.isSensor()) {
            logger.debug("Cannot explicitly remove a sensor, returning.");
            return;
        }
        
        String status = hobonodedialogBundle.getString("removing.node");
        
        // Show the progress panel
        ProgressPanel.getInstance().start(this, status);
        
        RemoveNodeThread deployThread = new RemoveNodeThread(this, deviceToRemove);
        deployThread.start();
    }

    /** 
     * Spawns a thread that completes the deselection of a sensor type while the progress panel is shown.
     *  @param sensorToRemove Which sensor should be deselected.
     **/
    public void sensorTypeDeselected_Thread( Element sensorToRemove ) {
        
        // Only sensors can be deselected by type; other elements return without starting the
        // progress panel.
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


    


}
