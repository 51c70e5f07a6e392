/*
 * Keeps the manager dialog's current deployment and its device table in step when an alarm is
 * edited or deleted. update receives an AlarmChangeObject and splits on the alarm's type. For
 * battery alarms it replaces, adds or removes the alarm in the matching device's alarm list, then
 * rewrites the battery cell in column 13 of that device's row. For sensor alarms it sets the
 * incoming conditions onto the matching active sensor, writes that sensor into column 11 and
 * rebuilds its chart range markers. Both paths end with refreshTable, and alarms of any other type
 * change nothing.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.utilities.BeltarixUtilities;

import java.util.Observable;
import java.util.Observer;

public class AlarmChangeObserver implements Observer {
    /**
     * Dialog whose current deployment, device table and charts are changed here; the second
     * constructor argument is not kept.
     */
    private BeltarixManagerDialog dialog;

    public AlarmChangeObserver(BeltarixManagerDialog parentDialog, BeltarixManagerDialog mainDialog) {
        dialog = parentDialog;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The notifier must pass an AlarmChangeObject; any other argument type throws
        // ClassCastException here.
        AlarmChangeObject data = (AlarmChangeObject) arg;

        //handle edited/deleted battery alarms here
        //get device, replace Alarm in the device.
        //  if not present, add to the device.
        //get the value from the device to update the table
        if (data.getAlarm().getAlarmTypeId().isBattery()) {
            // The device is found in the dialog's current deployment by the serial number of the
            // alarm's device, so the list changed below belongs to the dialog's deployment, not to
            // the incoming alarm.
            String sn = data.getAlarm().getDeploymentDeviceId().getDeviceId().getSerialNumber();
            Deployments dep = dialog.getCurrentDep();
            DeploymentDevices dd = BeltarixUtilities.getDeviceFromDep(sn,dep);
            // Stays null for deletes and for any event type other than EDITED, so the battery cell
            // is then computed with no alarm.
            Alarms aAlarm = null;

            if (data.getEventType().equals(AlarmChangeObject.ALARM_CHANGE_EVENTS.EDITED))  {
                BeltarixManagerDialog.logger.info("Received notification of battery alarm edited event for: "+data.getAlarm().getDeploymentDeviceId().getDeviceId().getSerialNumber());
                Alarms oldAlarm = AlarmsController.getBatteryAlarm(dd);
                //This is the new alarm that we will have to set into the deployment
                aAlarm = data.getAlarm();

                // An existing battery alarm is replaced in place at the index whose id matches,
                // e.g. if it sits at index 2 the loop reaches itemIndex 2 and set swaps it; if no
                // id matches, the list is left as it was.
                if (oldAlarm!=null) {
                    int itemIndex = 0;
                    for (Alarms a : dd.getAlarms()) {
                        if (a.getId().equals(oldAlarm.getId())) {
                            BeltarixManagerDialog.logger.info("Found the Battery Alarm in this device's list, overwriting it with the new one");
                            dd.getAlarms().set(itemIndex,aAlarm);
                            break;
                        }
                        itemIndex++;
                    }    
                }
                else {
                    BeltarixManagerDialog.logger.info("Updating HNM's deployment for device "+data.getAlarm().getDeploymentDeviceId().getDeviceId().getSerialNumber()+" so that has battery alarm");
                    // The device has no battery alarm yet, so the edited one is appended to its
                    // list.
                    dd.getAlarms().add(data.getAlarm());
                }


            }
            else if (data.getEventType().equals(AlarmChangeObject.ALARM_CHANGE_EVENTS.DELETED))  {
                BeltarixManagerDialog.logger.info("Received notification of battery alarm delete event for: "+data.getAlarm().getDeploymentDeviceId().getDeviceId().getSerialNumber());

                Alarms alarmToDelete = null;
                // Only the first battery alarm in list order is removed, even if the list holds
                // more than one.
                for (Alarms a : dd.getAlarms()) {
                    if (a.getAlarmTypeId().isBattery()) {
                        alarmToDelete = a;
                        break;
                    }
                }
                if (alarmToDelete!=null) {
                    BeltarixManagerDialog.logger.info("Removing battery alarm from device!");
                    dd.getAlarms().remove(alarmToDelete);

                }
                else {
                    BeltarixManagerDialog.logger.debug("No battery alarm found to remove");
                }
            }
            int row;
            // If the row cannot be found, the exception is logged and the method returns, leaving
            // the deployment already changed but the table cell as it was.
            try{
                row = dialog.getRowNumberFromTable(dd.getDeviceId(), true);
                BeltarixManagerDialog.logger.debug("Battery row being updated: "+row);
            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                return;
            }
                
            // Column 13 holds the battery value derived from the device and the alarm chosen
            // above.
            dialog.deviceTable.getModel().setValueAt(BeltarixUtilities.getBatteryPercentageForDisplay(dd.getDeviceId(),aAlarm), row, 13);
            dialog.refreshTable();
            
        } // if battery alarm data
        else if (data.getAlarm().getAlarmTypeId().isSensor()) {
            DeploymentDeviceSensors inDds = ((AlarmChangeObject)arg).getDeploymentDeviceSensor();
            // The matching sensor is looked up in the current deployment by both serial number and
            // full sensor serial number, and its alarm conditions are then replaced with those of
            // the incoming sensor.
            BeltarixManagerDialog.logger.debug("Received notification of alarm change event for: "+inDds.getSensorId().getFullSensorSerialNumber());

            //Find the matching DDS in HNM's model
            DeploymentDeviceSensors currentDds = BeltarixUtilities.getActiveSensorFromDep(inDds.getSensorId().getSerialNumber(), inDds.getSensorId().getFullSensorSerialNumber(), dialog.getCurrentDep());

            //Now update through the passed in DDS
            currentDds.setAlarmConditions(inDds.getAlarmConditions());
            BeltarixManagerDialog.logger.debug("Number of alarms of incoming DDS: "+inDds.getAlarmConditions().size());
            BeltarixManagerDialog.logger.debug("Number of alarms of matching DDS: "+currentDds.getAlarmConditions().size());

            Element sensor = currentDds.getSensorId();
            int row;
            try{
                row = dialog.getRowNumberFromTable(sensor, true);
                BeltarixManagerDialog.logger.debug("Alarm row being updated: "+row);
            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                return;
            }

            // Column 11 is given the sensor element itself, and the charts then rebuild their
            // range markers for that sensor so they match its new conditions.
            dialog.deviceTable.getModel().setValueAt(sensor, row, 11);
            dialog.refreshTable();

            dialog.rtCharts.chartsRecreateRangeMarkers(null, sensor);
        }




    }

}
