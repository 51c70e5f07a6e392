/*
 * Persists a tagging change to the current deployment on its own thread and rebuilds the device
 * table once the save succeeds. On a stale-object conflict it takes the refreshed deployment
 * carried by the exception, reapplies the first group tag of the taggings to the elements selected
 * there, and retries until a save goes through. Unlike GroupTagsPersistThread, it does not reload
 * the dialog's tag list after saving.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Taggings;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Persist <code>Taggings</code> asynchronously.
 */
final class TaggingsPersistThread extends Thread {
    /**
     * Only the first entry of its group tag list is reapplied after a conflict, so that list needs
     * at least one entry for a retry to proceed.
     */
    private Taggings taggings;

    private BeltarixManagerDialog dialog;

    /** 
     * Constructor.
     * 
     * @param hmd <code>BeltarixManagerDialog</code>
     * @param grp <code>Taggings</code>
     */
    TaggingsPersistThread(final BeltarixManagerDialog hmd, final Taggings grp) {
        dialog = hmd;
        taggings = grp;
    }

    /** {@inheritDoc} */
    public final void run() {
        ArrayList changes = new ArrayList();
        // Retry flag: 0 after a successful save ends the loop, 1 after a conflict requests another
        // attempt.
        int mask;

        changes.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.TAG_CHANGED);
        // Sensor serials from the table selection are collected once, before any attempt, and
        // reused for every retry; devices that are not sensors add nothing.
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
                mask = 0;
            } catch (HOBOStaleObjectStateException e) {
                // Reapply the tag to the refreshed deployment and try again
                BeltarixManagerDialog.logger.debug("Stale object exception, retrying");
                Deployments refreshedDep = (Deployments) e.getRefreshedObject();
                // Must be set before applyTag, which works on the elements selected in the current
                // deployment.
                dialog.setCurrentDep(refreshedDep);
                dialog.applyTag(taggings.getGroupTags().get(0),
                        BeltarixUtilities.getSelectedElementsInDeployment(dialog.getCurrentDep()));
                mask = 1;
            } finally {
                // Stops the progress indicator after every attempt, including those that hit a
                // conflict.
                ProgressPanel.getInstance().stop();
            }
        } while (mask != 0);
    }
}
