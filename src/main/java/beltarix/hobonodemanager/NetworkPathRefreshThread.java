/*
 * Background thread that refreshes the network paths only when the current deployment has more
 * devices than the dialog's recorded count, and always stops the progress panel.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

final class NetworkPathRefreshThread extends Thread {

	private BeltarixManagerDialog dialog;

	NetworkPathRefreshThread(BeltarixManagerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		try {
			if (dialog.numDevicesBefore < dialog.getCurrentDep().getDeploymentDevices().size()) {
				dialog.logger.debug("Refreshing network paths in the background");
				dialog.deploymentDetailsPanel.refreshNetworkPaths();
			}
		} finally {
			ProgressPanel.getInstance().stop();
		}
	}
}
