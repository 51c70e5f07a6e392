/*
 * Updates the real-time charts when a deployment change carries a label or sensor type change. It
 * passes the whole change object to the charts and then repaints the dialog, and ignores all other
 * events.
 */
package beltarix.hobonodemanager;

import java.util.Observable;
import java.util.Observer;

public class DeploymentChangeObserverCharts implements Observer {
    private BeltarixManagerDialog dialog;

    public DeploymentChangeObserverCharts(BeltarixManagerDialog parentDialog, BeltarixManagerDialog mainDialog) {
        dialog = parentDialog;
    }

    @Override
    public void update(Observable o, Object arg) {
        BeltarixManagerDialog.logger.debug("Updating DeploymentChangeObserverCharts from deployment change.");
        
        DeploymentChangeObject data = (DeploymentChangeObject)arg;

        boolean updated = false;
        if (data.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED)) {
            updated = true;
        } else if (data.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED)) {
            updated = true;
        }

        // Both events share one chart update and repaint, even when a notification holds both.
        if (updated) {
            dialog.rtCharts.deploymentChangedUpdateCharts(data);
            dialog.repaint();
        }

    }

}
