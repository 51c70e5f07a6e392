/*
 * Saves a tag change on the selected devices to the database in the background, and retries while
 * the save fails because the deployment copy is stale. Serial numbers of the selected sensors and
 * a TAG_CHANGED event go to persistDeploymentToDB. On a stale-object error the refreshed
 * deployment from the exception becomes the dialog's current one, and the tag is applied or
 * removed again on that copy, based on the checkbox, before the next try.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JCheckBox;

final class BeltarixManagerDialogTagSaveThread extends Thread {
    private JCheckBox box;
    private GroupTags tags;
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogTagSaveThread(BeltarixManagerDialog managerDialog, JCheckBox checkbox, GroupTags groupTags) {
        super();
        dialog = managerDialog;
        box = checkbox;
        tags = groupTags;
    }

    @Override
    public final void run() {
        // The change list holds only the TAG_CHANGED event.
        ArrayList list = new ArrayList();
        list.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.TAG_CHANGED);
        HashSet set = new HashSet();
        // The serial set is built once from the table selection before any attempt, so retries
        // save against the same sensors.
        Iterator iterator = BeltarixUtilities.getSelectedElements(dialog.deviceTable).iterator();
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
            // Elements that are not sensors are skipped, so only sensor serial numbers go into the
            // set.
            if (element.isSensor())
                set.add(element.getFullSensorSerialNumber());
        }
        // Retry with the refreshed deployment until the save no longer hits a stale object
        boolean needToReTry = true;
        // The loop ends only after a save succeeds, and any exception other than a stale object
        // leaves run().
        do {
            try {
                DatabaseUtilities.persistDeploymentToDB(dialog.getCurrentDep(), list, set, BeltarixManagerDialog.logger);
                // The table model is rebuilt from the deployment only after the save succeeds.
                dialog.replaceDataModelWithDeployment(dialog.getCurrentDep(), dialog.deviceTable);
                needToReTry = false;
            } catch (HOBOStaleObjectStateException staleException) {
                BeltarixManagerDialog.logger.debug("Stale object exception, retrying");
                Deployments deployments = (Deployments) staleException.getRefreshedObject();
                dialog.setCurrentDep(deployments);
                // The refreshed deployment does not carry this change, so it is made again on the
                // new selection: added if the box is checked, removed if not.
                if (box.isSelected())
                    BeltarixManagerDialog.applyTagToElements(dialog, tags, BeltarixUtilities.getSelectedElementsInDeployment(dialog.getCurrentDep()));
                else
                    BeltarixManagerDialog.removeTagFromElements(dialog, tags, BeltarixUtilities.getSelectedElementsInDeployment(dialog.getCurrentDep()));
            } finally {
                // This runs after every attempt, including failed ones, so the progress panel may
                // be told to stop several times.
                ProgressPanel.getInstance().stop();
            }
        } while (needToReTry);
        // The active sensor tags are logged only after a save has succeeded.
        BeltarixManagerDialog.logActiveSensorTags(dialog);
    }
}
