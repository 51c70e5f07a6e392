/*
 * Saves the dialog's current deployment to the database on its own thread after a map change to
 * one element, retrying whenever a stale-object exception comes back. On each retry it installs
 * the refreshed deployment in the dialog and re-applies the element's show-on-map flag and
 * position to it. The progress panel is stopped once the loop ends, whichever way it ends.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Positions;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.util.ArrayList;

final class DeploymentPersistThread extends Thread {

    private Element element;
    private DeploymentDevices device;
    private ElementChangeObserver owner;

    DeploymentPersistThread(ElementChangeObserver owner, Element element, DeploymentDevices device) {
        super();
        this.owner = owner;
        this.element = element;
        this.device = device;
    }

    @Override
    public void run() {
        DeploymentDevices deviceToFix = null;
        try {
        while (true) {
            try {
                // The deployment is read from the dialog on every pass, so after setCurrentDep
                // below the next attempt saves the refreshed copy.
                DatabaseUtilities.persistDeploymentToDB(owner.dialog.getCurrentDep(), DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT, element.getSerialNumber(), BeltarixManagerDialog.logger);
            } catch (HOBOStaleObjectStateException ex) {
                BeltarixManagerDialog.logger.debug("Stale object exception in ElementChangedObserver, retrying");
                Deployments freshDep = (Deployments)ex.getRefreshedObject();
                owner.dialog.setCurrentDep(freshDep);
                deviceToFix = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), freshDep);
                deviceToFix.getDeviceId().setShowOnMap(element.getShowOnMap());
                Positions pos = new Positions();
                // The position comes from the device object given to the constructor, not from the
                // refreshed one, so the edit is carried over.
                Positions oldPos = device.getPositions().get(0);
                pos.setX(oldPos.getX());
                pos.setY(oldPos.getY());
                pos.setZ(oldPos.getZ());
                pos.setName(oldPos.getName());
                // The refreshed device's positions are replaced by a one-entry list holding this
                // copy.
                deviceToFix.setPositions(new ArrayList());
                deviceToFix.getPositions().add(pos);
                continue;
            }
            // Reached only after a save that threw nothing; exceptions other than the stale-object
            // one leave the loop and still pass through finally.
            break;
        }
        } finally {
            // Runs however the save ends, closing the progress panel.
            ProgressPanel.getInstance().stop();
        }
    }
}
