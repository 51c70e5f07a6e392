/*
 * Handles an element change from the map viewer. It puts the element's newest deployed device into
 * the dialog's current deployment and then saves it on a separate thread. The in-memory list is
 * updated first, then the progress panel text is set, and only then does DeploymentPersistThread
 * start with this observer, the element and the device.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Element;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

final class ElementChangeObserver implements Observer {

    final BeltarixManagerDialog dialog;

    ElementChangeObserver(BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Step through all devices of this deployment and if the serial number
     * matches, then replace the old entry with the newly deployed device.
     *
     * @param o the observable holding the changed element
     * @param arg unused
     */
    @Override
    public final void update(Observable o, Object arg) {
        final MapViewerPanel.ElementChangedObservable observable;
        observable = (MapViewerPanel.ElementChangedObservable) o;
        final Element element = observable.getElement();
        // The newest device is taken to be the last one in the element's list. An empty list makes
        // the index -1, and get throws.
        final DeploymentDevices newDeployedDevice = element.getDeploymentDevices().
                get(element.getDeploymentDevices().size() - 1);
        List<DeploymentDevices> deploymentDevices = dialog.
                getCurrentDep().getDeploymentDevices();
        int count = 0;
        // Only the first entry whose serial number matches is replaced, at the index held in
        // count. When nothing matches, the list is left unchanged, but the save below still runs.
        for (DeploymentDevices deploymentDevice : deploymentDevices) {
            if (deploymentDevice.getDeviceId().getSerialNumber().
                    equals(newDeployedDevice.getDeviceId().getSerialNumber())) {
                deploymentDevices.set(count,
                        newDeployedDevice);
                break;
            }
            count++;
        }
        ProgressPanel.getInstance().setText(BeltarixManagerDialog.hobonodedialogBundle.
                getString("saving.to.database"));

        DeploymentPersistThread deploymentPersistThread;
        deploymentPersistThread = new DeploymentPersistThread(this,
                element, newDeployedDevice);
        deploymentPersistThread.start();
    }
}
