/*
 * Persists a tag change to the current deployment on its own thread, then refreshes the device
 * table and the dialog's tag list. On a stale-object conflict it adopts the deployment carried by
 * the exception, reapplies the same tags to the elements selected there, and tries again, looping
 * until a save succeeds.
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
import java.util.List;
import java.util.Set;

/**
 * Persist <code>GroupTags</code> asynchronously.
 */
final class GroupTagsPersistThread extends Thread {
    /**
     * The group tags that are reapplied after each stale-object conflict.
     */
    private GroupTags tags;

    private BeltarixManagerDialog dialog;

    /** Constructor. */
    GroupTagsPersistThread(final BeltarixManagerDialog hmd, final GroupTags grp) {
        dialog = hmd;
        tags = grp;
    }

    /** {@inheritDoc} */
    public final void run() {
        ArrayList changes = new ArrayList();
        // Retry flag for the loop: 0 after a successful save ends it, 1 after a stale conflict
        // requests another attempt.
        int mask;

        changes.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.TAG_CHANGED);
        // Full serial numbers of the selected sensors, gathered once before the loop and reused on
        // every attempt; non-sensor elements are left out, so selecting only devices gives an
        // empty set.
        HashSet sensorsChanged = new HashSet();
        ArrayList selectedElements = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
        for (Iterator selectedElementsIterator = selectedElements.iterator(); selectedElementsIterator.hasNext();) {
            Element o = (Element) selectedElementsIterator.next();
            if (o.isSensor()) {
                sensorsChanged.add(o.getFullSensorSerialNumber());
            }
        }
        do {
            try {
                DatabaseUtilities.persistDeploymentToDB(dialog.getCurrentDep(),
                        changes,
                        sensorsChanged,
                        BeltarixManagerDialog.logger);
                dialog.replaceDataModelWithDeployment(dialog.getCurrentDep(), dialog.deviceTable);
                // Reloaded only after the save succeeds, so allDevices matches what was stored.
                dialog.allDevices = dialog.getTagsFromDatabase();
                mask = 0;
            } catch (HOBOStaleObjectStateException stale) {
                // Reapply the tag to the refreshed deployment and try again
                BeltarixManagerDialog.logger.debug("Stale object exception, retrying");
                Deployments refreshedDep = (Deployments) stale.getRefreshedObject();
                // The refreshed deployment must become current before applyTag, because the tags
                // are reapplied to the elements selected in that deployment.
                dialog.setCurrentDep(refreshedDep);
                dialog.applyTag(tags,
                        BeltarixUtilities.getSelectedElementsInDeployment(dialog.getCurrentDep()));
                mask = 1;
            } finally {
                // Runs on every pass, success or conflict, so the progress indicator is stopped
                // once per attempt.
                ProgressPanel.getInstance().stop();
            }
        } while (mask != 0);
    }
}
