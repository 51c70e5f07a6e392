package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;

import RalreVan.BtraceLog;
import RalreVan.PerfLogging;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.Status.STATUS;
import com.onset.cosmos.persistence.pojos.Status;

import beltarix.hobonodemanager.charts.LocalChartArray;
import beltarix.hobonodemanager.charts.types.ceDataRecord;
import beltarix.hobonodemanager.charts.types.observation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Thread to process newly received observations from the CE and parse them into charts
 *
 */
final class ObservationProcessorThread extends Thread {

    //thread management data
    private volatile Thread workerThread = null;
    //run log for processing the observations from the CE
    private BtraceLog runLog;
    //BeltarixManagerDialog, for operation with data fresh from the GUI
    private BeltarixManagerDialog dialog;
    
    /**
     * Constructor
     */
    ObservationProcessorThread(BeltarixManagerDialog dialog) {
        // The dialog is held for the life of the thread; every loop pass reads its queue,
        // deployment and charts directly.
        super();
        this.dialog = dialog;
    }

    /**
     * Stop the worker thread
     */
    public final void stopThread() {
        // Clearing workerThread makes the run loop's identity check fail, and interrupt wakes a
        // thread blocked in the queue pop.
        try {
            workerThread = null;
            this.interrupt();
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
    }
    
    /**
     * Main method for retrieving observations
     */
    @Override
    public final void run() {
        try {
            Thread thisThread = Thread.currentThread();
            // The loop keeps running only while workerThread still points at this thread, so
            // stopThread can end it by clearing the field.
            workerThread = thisThread;
            new LocalChartArray();
            // Zero makes the first pass see a huge gap since the last plot, so the timeframe is
            // adjusted at once.
            long lastPlot = 0;
            Logger processObservationsLogger = Logger.getLogger("perf.hnm.process-observations");
            Logger observationsCountLogger = Logger.getLogger("perf.hnm.observations-count");
            runLog = new BtraceLog("hnm.process-observations");
            BtraceLog readCeObservationsRunLog = new BtraceLog("hnm.read-ce-observations");
            int size;



            // Exits after the current batch once stopThread has cleared workerThread.
            while (workerThread == thisThread) {

                // Batches are processed only while the charts are not flagged ready; otherwise the
                // loop spins without popping.
                if (!dialog.chartsReady) {

                    int startOfSensorSerialNumber;
                    String fullSensorSerialNumber, sensorSerialNumber, baseSerialNumber, subSerialNumber;
                    // Keyed by sensor serial number, so one batch yields at most one entry per
                    // sensor for the table update.
                    HashMap observations = new HashMap();


                    //observation data from the CE
                    ceDataRecord cr = (ceDataRecord) dialog.observationQueue.pop();

                    // The pop has already removed the record, so the size logged here excludes it.
                    BeltarixManagerDialog.logger.debug("After pulling from the observation queue size is now " + dialog.observationQueue.size());
                    //the CE observation list
                    List list = cr.obsList;

                    BeltarixManagerDialog.logger.debug("Received " + list.size() + " observations from the CE.");
                    //iterator for traversing the observation list
                    Iterator it = list.iterator();

                    if (PerfLogging.isActive()) {
                        PerfLogging.getInstance().startTimeLog(processObservationsLogger);
                        String strListSize = Integer.toString(list.size());
                        observationsCountLogger.info(strListSize);
                    }

                    //tag #1 start
                    runLog.tagRunStart();
                    //tag #1 state
                    runLog.tagRunState("read all CE observations", null);


                    //current observation item from the CE observation list
                    Observation obs;


                    while (it.hasNext()) {

                        //new observation from the list
                        obs = (Observation) it.next();

                        //value of the current observation (String type)
                        String sValue;

                        //get the full sensor serial number from the EH
                                                
                        fullSensorSerialNumber = obs.getDeploymentDeviceSensorId();

                        //get the value of the measurement from the EH
                        sValue = obs.getValue();
                        // A null value is only logged here; parsing it further down throws, which
                        // ends the run through the outer handler.
                        if (sValue == null) {
                            String nullMessage = null;

                            try {
                                StringBuilder sb = new StringBuilder(512);
                                sb.append("Observation value NULL for \n");
                                sb.append("Full Sensor SN: ").append(fullSensorSerialNumber);
                                sb.append("\nMeas. Type: ").append(obs.getMeasurementType());
                                sb.append("\nMeas. Time: ").append(obs.getTimestamp());
                                nullMessage = sb.toString();
                            } catch (Exception ex) {
                                OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
                                nullMessage = "Observation value NULL for \n" + "Full Sensor SN: " + fullSensorSerialNumber;
                            }

                            BeltarixManagerDialog.logger.debug(nullMessage);
                        }

                        //get the measurement type of the measurement
                        String measurementType = obs.getMeasurementType();

                        //get the measurement oum of the measurement
                        String measurementOUM = obs.getUnitOfMeasurement();
                        long epochTime = obs.getTimestamp();
                        //find startOfSensorSerialNumber (assuming that it exists)

                        if ((startOfSensorSerialNumber = fullSensorSerialNumber.indexOf(":")) <= 0) {
                            continue;
                        } else {
                            readCeObservationsRunLog.tagRunStart();
                            //tag #2 state
                            readCeObservationsRunLog.tagRunState("Create chart observation", null);

                            // Example: for "1234:5678-2" the base is "1234", the sensor part is
                            // "5678-2" and the sub part is "2".
                            baseSerialNumber = fullSensorSerialNumber.substring(0, startOfSensorSerialNumber);
                            //the sub serial number follows the "-"
                            int subSerialNumberIndexOf = fullSensorSerialNumber.indexOf("-");
                            int fullSensorSerialNumberLen = fullSensorSerialNumber.length();
                            subSerialNumber = fullSensorSerialNumber.substring(subSerialNumberIndexOf + 1, fullSensorSerialNumberLen);
                            sensorSerialNumber = fullSensorSerialNumber.substring(startOfSensorSerialNumber + 1, fullSensorSerialNumberLen);

                            // A value that does not parse as a double throws here and is not
                            // caught inside the loop.
                            double latestValue = Double.valueOf(sValue.trim()).doubleValue();


                            // "NaN" parses to a NaN double, so it is charted and stored like any
                            // other value and only logged here.
                            if (sValue.trim().equalsIgnoreCase("NaN")) {
                                String sb = "Observation contained NaN for " + "\n" + "Full Sensor SN: " + fullSensorSerialNumber + "\n" + "Meas. Type: " + measurementType;
                                BeltarixManagerDialog.logger.debug(sb);
                            } else if (Double.toString(latestValue).equalsIgnoreCase("NaN")) {
                                String sb = "Parsed observation contained NaN for " + latestValue + "\n" + "Full Sensor SN: " + fullSensorSerialNumber + "\n" + "Meas. Type: " + measurementType;
                                BeltarixManagerDialog.logger.debug(sb);
                            }


                            //create a new ce observation from the present measurement
                            observation ceObs = new observation();



                            ceObs.setStrSensorSerialNumber(sensorSerialNumber);
                            ceObs.setData(latestValue);
                            ceObs.setObservationTime(epochTime);
                            ceObs.setStrSensorName("sensor");

                            ceObs.setStrMeasurementType(measurementType);
                            ceObs.setStrUnitsOfMeasure(measurementOUM);
                            ceObs.setStrSensorBaseSerialNumber(baseSerialNumber);
                            ceObs.setStrSensorSubSerialNumber(subSerialNumber);
                            //end CR setup

                            //hashmap key is the sensor serial number
                            if (observations.containsKey(sensorSerialNumber)) {

                                //check timestamps of this & existing obs to see which one is newer
                                //the existing observation
                                observation existingObs = (observation)
                                        observations.get(sensorSerialNumber);
                                // The remove call passes the observation rather than its key, so
                                // no entry is removed; the put below replaces the entry whatever
                                // the timestamps.
                                if (existingObs.getObservationTime() < ceObs.getObservationTime()) {

                                    observations.remove(existingObs);
                                }



                            }
                           

                      
                            
                            Date date = new Date(ceObs.getObservationTime());
                            

                            observations.put(sensorSerialNumber, ceObs);
                            //tag #2 state
                            readCeObservationsRunLog.tagRunState("Set sensor for observation", null);

                            // Finds the device whose serial number matches the base, then the
                            // sensor whose sub serial number matches.
                            List deploymentDevices = dialog.getCurrentDep().getDeploymentDevices();
                            //whether a device with the correct serial number has
                            // been found
                            boolean foundActiveDevice = false;

                            boolean includeServiceChartArray = false;

                            //go through all devices in the current deployment and
                            /// select the one with the correct serial number
                            //compare serial numbers            
                            Iterator it2 = deploymentDevices.iterator();
                            while (it2.hasNext()) {

                                //get the iterator  next device               
                                DeploymentDevices tempDevice = (DeploymentDevices) it2.next();
                                String ser1 = tempDevice.getDeviceId().getSerialNumber();
                                String ser2 = baseSerialNumber;

                                boolean isMatch = ser1.equals(ser2);
                                // Once a sensor has been matched, later devices with the same
                                // serial number are ignored.
                                if (!isMatch || foundActiveDevice) {

                                    continue;
                                }

                                Element correctDevice = tempDevice.getDeviceId();
                                //get the sub serial number of the current sensor
                                fullSensorSerialNumber = ceObs.getStrSensorSubSerialNumber();
                                try {
                                    //whether the device is an endpoint or a repeater
                                    
                                     if (!(correctDevice.isEndpoint() || correctDevice.isRepeater())) {
                                         continue;
                                     }
                                 
                                    //the sensors associated with the device
                                    List sensors = null;
                                    //the latest deployment device entry of this device
                                    DeploymentDevices deploymentDeviceSensors = correctDevice.getDeploymentDevices().get(correctDevice.getDeploymentDevices().size() - 1);
                                    sensors = deploymentDeviceSensors.getActiveDeploymentDeviceSensors();
                                    if (sensors == null) {
                                        //invalid sensors for the repeater
                                        String invalidSensors = BeltarixManagerDialog.hobonodedialogBundle.getString("error.device.is.not.a.receiver.but.has.no.sensors.in.the.database");
                                        BeltarixManagerDialog.logger.debug(invalidSensors);
                                        
                                        // A device with no active sensor list ends the whole
                                        // thread, not just this observation.
                                        return;
                                    }

                                    //iterate through the sensors
                                    Iterator iterator3 = sensors.iterator();
                                    while (iterator3.hasNext()) {
                                        
                                        //get the deploymnet device sensors relation 
                                        DeploymentDeviceSensors dds = (DeploymentDeviceSensors) iterator3.next();
                                        //the sensor element of the association
                                        Element tempRep = dds.getSensorId();
                                        //skip sensors of removed devices
                                        if (tempRep.getParentDevice().getStatusId().getStatus()
                                                == Status.STATUS.REMOVED) {
                                            continue;
                                        }

                                        //get the potential sub serial number
                                        //  of the current sensor
                                        String testFullSensorSerialNumber;
                                        testFullSensorSerialNumber = tempRep.getSubSerialNumber();
                                        boolean isMatched = fullSensorSerialNumber.equalsIgnoreCase(testFullSensorSerialNumber);
                                        
                                        if (isMatched) {
                                          
                                            boolean sensorExists = dialog.doesElementExistInTable(tempRep);
                                                                                                                                                            
                                            if (!sensorExists || !isMatched) {
                                                continue;
                                            }
                                            ceObs.setSensorElment(tempRep);

                                            //element found
                                            foundActiveDevice = true;
                                            
                                            //if the plot can be shown
                                            if (foundActiveDevice) {
                                                
                                                // Only sensors whose show-on-plot flag is positive
                                                // are sent to the live charts.
                                                includeServiceChartArray = dds.getShowOnPlot() != null && dds.getShowOnPlot().intValue() > 0;
                                                                                                
                                            }
                                            //only the first matching sensor is used
                                            break;

                                        }
                                    }//end for each repeater sensor
                                } //try

                                catch (Exception ex) {
                                    BeltarixManagerDialog.logger.debug("Exception checking for valid sensor in ProcessCEObservations");
                                    OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);                                
                                }
                            }

                            //update charts
                            if (includeServiceChartArray) {

                                try {
                                    //store the CR with the current set of charts
                                    dialog.rtCharts.updatePlots(ceObs, readCeObservationsRunLog);
                                } catch (Exception ex) {
                                    OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
                                }

                            }
                            // Closes the chart-observation run tag for this observation.
                            readCeObservationsRunLog.tagRunState(null, null);
                        }
                    } //for every ch value (e.g. temp value, or that and analog, etc.)

                    runLog.tagRunState("update all last meas. time/value", null);

                    //the set of serial numbers changed, for later firing
                    //of a DeploymentChangeObject
                    HashSet serialNumbersUpdated = new HashSet();

                    // Counts distinct sensors in this batch, not raw observations.
                    size = observations.size();
                    if (size > 0) {
                        dialog.showAlertControls(Color.black, false, "Processing " + size + " new observations");
                    }
                    //go through all the new observations and update the
                    // table accordingly
                    Iterator iterator = observations.entrySet().iterator();

                    //go through observations and update sensors
                    while (iterator.hasNext()) {

                        Map.Entry entry = (Map.Entry) iterator.next();

                        //the current observation out of the hashset
                        observation current = (observation) entry.getValue();


                        //the CR's base serial number
                        baseSerialNumber = current.getStrSensorBaseSerialNumber();
                        //the CR's sub serial number
                        subSerialNumber = current.getStrSensorSubSerialNumber();

                        //the current observation time


                        long currentObsTime = current.getObservationTime();

                        //the current observation vanue
                        double currentObsValue = current.getData();

                        //the technical iterator to go around the device sensors
                        Iterator it3;

                        // Second pass writes the newest value per sensor into its
                        // deployment-device-sensor row.
                        it3 = dialog.getCurrentDep().getDeploymentDevices().iterator();

                        //iterate through the monitoring devices
                        while (it3.hasNext()) {
                            final Element correctDevice;
                            DeploymentDevices tempDD = (DeploymentDevices) it3.next();

                            //the serial number of the device
                            String dSN = tempDD.getDeviceId().getSerialNumber();

                            //the serial number of the CR's sensor
                            String csbSN = baseSerialNumber;

                            //compare serial numbers
                            boolean isEqual = dSN.equals(csbSN);

                            //check if the serial number of the CR corresponds
                            //to the serial number of this device
                            if (isEqual) {

                                //the device
                                correctDevice = tempDD.getDeviceId();
                                try {
                                    //only endpoints and repeaters have sensors to update

                              if (correctDevice.isEndpoint() || correctDevice.isRepeater()) {
                                                                    
                                                        
                                    //the sensors  associated with the device
                                    List sensors = null;       
                                    //the latest deployment device entry of this device
                                    DeploymentDevices deploymentDeviceSensors = correctDevice.getDeploymentDevices().get(correctDevice.getDeploymentDevices().size() - 1);
                                    sensors = deploymentDeviceSensors.getActiveDeploymentDeviceSensors();

                                    if (sensors == null) {
                                        BeltarixManagerDialog.logger.debug("Error, device is not a receiver, but has no sensors in the database");
                                
                                        // As in the first pass, a device without an active sensor
                                        // list stops the thread.
                                        return;
                                    }

                                    //iterate through the sensors
                                    Iterator i = sensors.iterator();
                                    while (i.hasNext()) {

                                        DeploymentDeviceSensors dds = (DeploymentDeviceSensors) i.next();
                                        Element viewedSensor = dds.getSensorId();                                
                                                                                                                                                 

                                        //skip removed sensors
                                        if (viewedSensor.getParentDevice().getStatusId().getStatus() == Status.STATUS.REMOVED) {
                                            continue;
                                        }
                                       

                                        //get the potential sub serial number
                                        //  of the current sensor
                                        csbSN = viewedSensor.getSubSerialNumber();
                                        //checks whether the CR's sub serial number
                                        // equals the respective element's sub serial number
                                        boolean subSensorSNMatches = subSerialNumber.equalsIgnoreCase(csbSN);
                                        
                                        if (subSensorSNMatches && dialog.doesElementExistInTable(viewedSensor)) {
                                            
                                            try {
                                              
                                                // Stored as text; a NaN reading becomes the string
                                                // "NaN" and is logged below.
                                                String observationObject = String.valueOf(currentObsValue);
                                                BeltarixManagerDialog.logger.debug("Sensor " + baseSerialNumber + "-" + subSerialNumber + " being updated with: " + new Date(currentObsTime) + ", " + currentObsValue + ", " + observationObject);
                                              
                                                 if (observationObject.equalsIgnoreCase("NaN")) {
                                                     String nanMessage = "Error, toString() resulted in NaN for " + currentObsValue + "\nTime: " + currentObsTime + "\nFull Sensor SN: " + subSerialNumber + "\nProduct: " + viewedSensor.getProductId().getProductCode();
                                                     BeltarixManagerDialog.logger.debug(nanMessage);
                                                 }
                                                
                                                //update the data in the Table
                                                    dds.setLastMeasurementTime(currentObsTime);
                                                    dds.setLastMeasurementValue(observationObject);
                                                //add the changed element to the serial number set
                                                serialNumbersUpdated.add(viewedSensor.getFullSensorSerialNumber());                                                

                                                // Only the first matching sensor row on the device
                                                // is updated.
                                                break;
                                            } catch (Exception ex) {
                                                BeltarixManagerDialog.logger.debug("Exception setting table element with the latest observation");
                                                OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
                                            }
                                        }
                                    }
                                }

                            } catch (Exception ex) {
                                BeltarixManagerDialog.logger.debug("Exception updating table element with the latest observation");
                                OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
                            }
                                //only the first device with a matching serial number is used
                                break;
                            }
                        }
                    }

                    runLog.tagRunState("adjust plot timeframe", null);

                    //get the current date

                    Date currentDate = new Date();
                    long currentEpochTime = currentDate.getTime();
                    // Whole seconds since the last timeframe adjustment; with lastPlot 0 this is
                    // the full epoch time.
                    long deltaSecTime = (currentEpochTime - lastPlot) / 1000;
                    BeltarixManagerDialog.logger.debug("Before checking time diff before adjustPlotTimeFrame, queue size is " + dialog.observationQueue.size() );
                    // Limits the full chart timeframe refresh to one every 20 seconds or more,
                    // however often batches arrive.
                    if (deltaSecTime > 20) {
                        //refresh the plot timeframe
                        dialog.rtCharts.adjustPlotTimeFrame(dialog.rtCharts.intTimeIndex,
                                0, "all", "all", null, true, runLog);
                        lastPlot = (new Date()).getTime();
                    }

                    runLog.tagRunState("notify dep. change observers", null);
                    //let the observers know about this update
                    ArrayList updateFlags = new ArrayList();
                    updateFlags.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.NEW_OBSERVATIONS_ADDED);
                    // Observers receive the serial numbers of every sensor row updated in this
                    // batch, which may be empty.
                    DeploymentChangeObject updatedElement = new DeploymentChangeObject(updateFlags, serialNumbersUpdated, dialog.getCurrentDep());
                    DeploymentChangeObservable.getInstance().deploymentChanged(updatedElement);
                    runLog.tagRunState(null, null);

                    if (PerfLogging.isActive()) {
                        PerfLogging.getInstance().finishTimeLog(processObservationsLogger);
                    }
                }

            }//while the thread is running       
        } catch (InterruptedException ex) {
            // Reached when an interrupt surfaces as InterruptedException, normally from
            // stopThread.
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
        }
        BeltarixManagerDialog.logger.debug("thread processing should stop");
    }
}
