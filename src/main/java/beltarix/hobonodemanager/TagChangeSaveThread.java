/*
 * Background thread that saves a tag change on a deployment and then deletes the given Taggings
 * record. It persists the dialog's deployment with a TAG_CHANGED event and the serial numbers of
 * the given sensors. On a stale-object conflict it adopts the refreshed deployment, reapplies the
 * change through adjustTagName, and tries again until a save succeeds.
 */
package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Taggings;
import com.onset.cosmos.persistence.sql.SqlTaggingsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.utilities.DatabaseUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class TagChangeSaveThread extends Thread {

    @Override
    public final void run() {
        
        // Single-event change list that is passed to every persist attempt.
        ArrayList deploymentChanges = new ArrayList();
        deploymentChanges.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.TAG_CHANGED);

        // cache the full serial number of each sensor
        HashSet snCache = new HashSet();
        // Built once from the sensors given at construction and reused on each retry.
        for (Iterator j = deploymentSensors.iterator(); j.hasNext(); ) {
            DeploymentDeviceSensors dds = (DeploymentDeviceSensors) j.next();
            snCache.add(dds.getSensorId().getFullSensorSerialNumber());
        }

        // Each pass stops the progress panel in its finally block, including passes that end in a
        // retry.
        while (true) {
            try {
                DatabaseUtilities.persistDeploymentToDB(tagManagerDialog.deployment, deploymentChanges, snCache, TagManagerDialog.logger);

                // delete the tag from the database
                SqlTaggingsFacade taggingsFact2 = new SqlTaggingsFacade();
                List taggingsList2 = taggingsFact2.getTaggingsOrderName();
                for (Iterator i = taggingsList2.iterator(); i.hasNext(); ) {
                    Taggings tagSearch = (Taggings) i.next();
                    // Matched by id against the loaded list. The first match is deleted and the
                    // loop stops; if nothing matches, the save still counts as done.
                    if (tagSearch.getId().equals(taggings.getId())) {
                        taggingsFact2.deleteTaggings(tagSearch);
                        break;
                    }
                }

                // Leaves the retry loop. Exception types other than the stale-object one escape
                // run without any retry.
                break;
            } catch (HOBOStaleObjectStateException staleException) {
                // database values changed as we were saving the deployment. get the latest deployment
                // and try to save all of our changes again.
                TagManagerDialog.logger.debug("Stale object exception, retrying");
                Deployments refreshedDeployment = (Deployments) staleException.getRefreshedObject();
                tagManagerDialog.deployment = refreshedDeployment;
                ArrayList sensorsWithTag = tagManagerDialog.getSensorsWithTag(tagManagerDialog.deployment, taggings);
                // Recomputes which sensors carry the tag in the refreshed deployment and reapplies
                // the change before the loop persists again.
                tagManagerDialog.adjustTagName(sensorsWithTag, taggings, groupTag);
            }finally{
                 // stop the progress dialog
                 Milebex.ProgressPanel.getInstance().stop();
            }
        } 	
    }

    TagChangeSaveThread(TagManagerDialog tagManager, ArrayList sensorsWithTag, Taggings tag, GroupTags groupTagging) {
        tagManagerDialog = tagManager;
        deploymentSensors = sensorsWithTag;
        taggings = tag;
        groupTag = groupTagging;
    }

    private TagManagerDialog tagManagerDialog;
    private ArrayList deploymentSensors;
    private Taggings taggings;
    private GroupTags groupTag;
}
