/*
 * Refreshes the dialog's alarms panel when a deployment change includes a label, sensor type,
 * interval, device status, device removal or tag change. The else-if chain works as a single OR,
 * so refreshOnDeploymentChange runs once per notification however many of these events it carries.
 * Notifications with none of these events, such as new observations or map events, leave the panel
 * alone.
 */
package beltarix.hobonodemanager;

import java.util.Observable;
import java.util.Observer;

public class DeploymentChangeObserverAlarms implements Observer {
    private BeltarixManagerDialog dialog;


    public DeploymentChangeObserverAlarms(BeltarixManagerDialog parentDialog, BeltarixManagerDialog mainDialog) {
        dialog = parentDialog;
    }

    @Override
    public void update(Observable o, Object arg) {
        BeltarixManagerDialog.logger.debug("Updating DeploymentChangeObserverAlarms from deployment change.");
                
        // The argument must be a DeploymentChangeObject; anything else throws ClassCastException.
        DeploymentChangeObject chgObject = (DeploymentChangeObject) arg;

        boolean updated = false;
        if (chgObject.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED)) {
            updated = true;
        } else if (chgObject.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED)) {
            updated = true;
        } else if (chgObject.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED)) {
            updated = true;
        } else if (chgObject.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED)) {
            updated = true;
        } else if (chgObject.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED)) {
            updated = true;
        } else if (chgObject.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.TAG_CHANGED)) {
            updated = true;
        }

        if (updated) {
            dialog.alarmsPanel.refreshOnDeploymentChange(chgObject);
        }

    }

}
