package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.util.Iterator;

import javax.swing.JTable;

/**
 * This task runs after a deployment change. It refills the table and then handles the first newly
 * added device.
 */
final class DeviceAddedTask implements Runnable {
	/** The deployment to display. */
	private Deployments deployments;
	/** The table that was changed. */
	private JTable table;
	/** change object with serial numbers etc... */
	private DeploymentChangeObject changeObject;
	/** the dialog to work on. */
	private BeltarixManagerDialog dialog;
	/**
	 * Constructor.
	 * @param argDialog The dialog
	 * @param argDeployments The deployment to display.
	 * @param argTable The table that was changed.
	 * @param argChangeObject change object with serial numbers etc..
	 */
	DeviceAddedTask(BeltarixManagerDialog argDialog,
			Deployments argDeployments,
			JTable argTable,
			DeploymentChangeObject argChangeObject) {
		//Hand off references.
		dialog = argDialog;
		deployments = argDeployments;
		table = argTable;
		changeObject = argChangeObject;
	}
	/**
	 * The work to perform.
	 */
	@Override
	public final void run() {
		//Fill the table.
		dialog.replaceDataModelWithDeployment(deployments, table);
		
		//Look for a change object that indicates a new device.
		if (changeObject != null &&
			changeObject.contains(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE)) {
			
			// Serial numbers that contain a dash are skipped, so only device serial numbers are
			// handled here and sensor entries are passed over.
			Iterator<String> itr = changeObject.getChangedSerialNumbers().iterator();
			
			while (itr.hasNext()) {
				String serNum = itr.next();
				
				if (serNum.indexOf("-") == -1) {
					try {
						//Update device table information for this new serial number.
						Element device = BeltarixUtilities.getDeviceFromDep(serNum, 
								deployments).getDeviceId();
						
						//Get the row of the table where device was added.
						int addedRowIndex = dialog.getRowNumberFromTable(device, true);
						
						// The row index comes from the model, so it is converted to a view index
						// because the table may be sorted or filtered.
						int viewIndex = table.convertRowIndexToView(addedRowIndex);
						
						//Select the row.
						dialog.scrollRowToCenter(viewIndex, false);
						
						//Make sure we're not a receiver and show popup.
						if (dialog.prefs.getBoolean("beltarix_show_new_device_popup", 
								PreferencesDialog.bBELTARIX_SHOW_NEW_DEVICE_POPUP) && !device.isReceiver()) {
							
							//Display the popup balloon.
							dialog.showDeviceBalloonTip(device, viewIndex);
							// Only one new device gets a popup, so the loop ends after the first
							// balloon is shown.
							break;
						} else if (device.isReceiver()) {
							//See if it's the first receiver.
							int receiverCount = 0;
							// Every receiver in the deployment is counted, and that includes the
							// one just added.
							Iterator<DeploymentDevices> devItr = deployments.getDeploymentDevices().iterator();
							
							while (devItr.hasNext()) {
								DeploymentDevices devs = devItr.next();
								if (devs.getDeviceId().isReceiver()) {
									receiverCount++;
								}
							}

							BeltarixManagerDialog.logger.debug("Number of receivers = " + 
								receiverCount);
							
							// A count of exactly one means this is the first receiver, so the
							// check warning appears only then.
							if (receiverCount == 1) {
								//Show the beltarix check warning.
								dialog.showBeltarixCheckWarning();
							}
						}
												
					} catch (Exception ex) {
						OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
					}
					// Whether handling succeeds or fails, the loop stops after the first serial
					// number without a dash.
					break;
				}
			}
			
		}
	} // end of run
}
