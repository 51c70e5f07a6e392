/*
 * Brings the dialogs' deployment and device table up to date when the deployment changes. update
 * logs every event, then picks a special path only when the notification carries a single event.
 * New observations refresh individual measurement cells and return early. A map event re-enables
 * the table and tabbed pane, and a firmware change refreshes the affected device rows. Both of
 * these paths carry transient fields from the old current deployment onto the incoming one before
 * it is set on the main dialog. Every path except new observations, including notifications with
 * several events, ends by rebuilding the table model from the deployment on a separate thread.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class DeploymentChangeObserver implements Observer {
    /**
     * dialog supplies the table, tabbed pane and current deployment read here, while mainDialog
     * receives the new deployment and runs the rebuild.
     */
    private BeltarixManagerDialog dialog;
    private BeltarixManagerDialog mainDialog;


    public DeploymentChangeObserver(BeltarixManagerDialog parentDialog, BeltarixManagerDialog mainDialog) {
        dialog = parentDialog;
        this.mainDialog = mainDialog;
    }

    @Override
    public void update(Observable o, Object arg) {
        BeltarixManagerDialog.logger.debug("Updating DeploymentChangeObserver from deployment change.");

        DeploymentChangeObject data = (DeploymentChangeObject) arg;
        Deployments dep = data.getDeployment();
        List<DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS> eventList = data.getEventList();
        // The counter only numbers events in the log; the post-increment inside the message makes
        // the first event 0.
        int i=0;
        for (DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS e : eventList) {
            BeltarixManagerDialog.logger.debug("Event "+i+++" received in DeploymentChangeObserver: "+e);
        }


        // Only a notification whose sole event is NEW_OBSERVATIONS_ADDED takes this path; when
        // combined with other events it falls through to the full rebuild.
        if (data.isSingleEvent() && data.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.NEW_OBSERVATIONS_ADDED)) {
            BeltarixManagerDialog.logger.debug("NEW_OBSERVATIONS_ADDED event");
            
            // This path carries no transient fields over; the deployment is set directly before
            // the cells are updated.
            mainDialog.setCurrentDep(dep);
            Set<String> changedSerialNumbers = data.getChangedSerialNumbers();
            for (String s : changedSerialNumbers) {
                BeltarixManagerDialog.logger.debug("Updating observation for SN: "+s);
                DeploymentDeviceSensors matchingDds = BeltarixUtilities.getActiveSensorFromDep(s,dialog.getCurrentDep());
                Element changedSensor = matchingDds.getSensorId();
                try {                  
                    dialog.updateMeasurementInTable(changedSensor);
                } catch (Exception e) {
                    OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                }
            }
            dialog.refreshTable();
            
            // Returning here skips the final setCurrentDep and model rebuild, so only the
            // measurement cells change.
            return;
        }
        

        //If this is a Map event
        else if (data.isSingleEvent() && data.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT)) {
            BeltarixManagerDialog.logger.debug("Map event fired, enabling table and tabbed pane.");
            dialog.deviceTable.setEnabled(true);
            dialog.tabbedPane.setEnabled(true);

            //carry the transient fields of the current deployment over to the passed in one
            BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), dep, BeltarixManagerDialog.logger);
        }

        //If this is a firmware version update, update the table rows of the changed devices
        else if (data.isSingleEvent() && data.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_FIRMWARE_CHANGE)) {
           BeltarixManagerDialog.logger.debug("FW version update event fired, processing.");

           //reset transient stuff here
           
           BeltarixManagerDialog.logger.debug("Remap transient fields BEFORE you set the deployment passed up from the CE");
           BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), dep, BeltarixManagerDialog.logger);
           
           // Devices are looked up in the incoming deployment rather than the current one, so each
           // row gets the element carrying the new firmware.
           Set<String> changedSerialNumbers = data.getChangedSerialNumbers();
           for (String s : changedSerialNumbers) {
               BeltarixManagerDialog.logger.debug("Updating FW version for SN: "+s);
               DeploymentDevices matchingDd = BeltarixUtilities.getDeviceFromDep(s,dep);
               Element changedElement = matchingDd.getDeviceId();
               try {
                   dialog.updateElementInTable(changedElement);
               } catch (Exception e) {
                   OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
               }
           }           
           // This path does not return, so it also goes on to set the deployment and rebuild the
           // whole table model.
           dialog.refreshTable();
        }
        

        //set the deployment here, after resetting transients
        mainDialog.setCurrentDep(dep);
        
        //rebuild the table model from the deployment on a separate thread
        mainDialog.replaceDataModelWithDeployment_Thread(dep, dialog.deviceTable, data);
        


}

}
