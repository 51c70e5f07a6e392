/*
 * Runs a receiver firmware update off the calling thread and reports the outcome in the dialog
 * that owns it. doInBackground calls performUpdate, which shows an indeterminate progress bar,
 * drives the dialog's firmwareUpdate object and stores its error code. SwingWorker then calls
 * done, which reads that stored code. A code of 0 means success: the user is told, a device-status
 * change is published and the dialog is disposed. Anything else, including no code at all, shows
 * the error and either re-enables the buttons or closes the dialog.
 */
package BrinoRia;

import Milebex.OSwingUtilities;

import RalreVan.OMessenger;

import beltarix.hobonodemanager.DeploymentChangeObject;
import beltarix.hobonodemanager.DeploymentChangeObservable;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class FirmwareUpdateWorker extends SwingWorker
{

    private ReceiverFirmwareUpdateDialog dialog;
	
	/**
	 * Written by performUpdate and read by done. It stays null if an exception is thrown before
	 * the update returns its code.
	 */
	private Integer errorCode;
	
	
	FirmwareUpdateWorker(final ReceiverFirmwareUpdateDialog dialog)
	{
		super();
		this.dialog = dialog;

	} // End class constructor
	
	
	/**
	 * Returns errorCode, which is null when an exception was caught before the code was read.
	 */
	private Integer performUpdate()
	{
        try 
        {
        	// The progress bar stays indeterminate because updateDeviceFW reports progress through
        	// the messenger, not as a percentage.
        	dialog.progressBar.setVisible(true);
        	dialog.progressBar.setIndeterminate(true);
        	dialog.statusLabel.setVisible(true);
        	
        	OMessenger messenger = new OMessenger(dialog.statusLabel, dialog.progressBar);
        	ReceiverFirmwareUpdateDialog.logger.info("Calling updateDeviceFW() on "+dialog.serialNumber);
            // Blocks until the update finishes. The messenger gets the status label and progress
            // bar so the update can write to them.
            dialog.firmwareUpdate.updateDeviceFW(dialog.updateTarget, messenger, -1, true);
            ReceiverFirmwareUpdateDialog.logger.info("Returned from updateDeviceFW()");
            
            errorCode = dialog.firmwareUpdate.getErrorCode();
            ReceiverFirmwareUpdateDialog.logger.info("Return code: " + errorCode.toString());
        }      
        catch(Exception exp)
        {
        	// Restores the idle look and re-enables both buttons. The null errorCode then leads
        	// done into its error branch.
        	dialog.progressBar.setIndeterminate(false);
        	dialog.progressBar.setVisible(false);
        	dialog.statusLabel.setVisible(false);
        	dialog.updateButton.setEnabled(true);
			dialog.cancelButton.setEnabled(true);
        	System.out.println("Exception updating receiver firmware");
			ReceiverFirmwareUpdateDialog.logger.error("Exception updating receiver firmware: "+exp.getMessage());
			
			exp.printStackTrace();
			OSwingUtilities.printStackTrace(exp, ReceiverFirmwareUpdateDialog.logger);
        }
        
        return errorCode;
	} // End performUpdate method

	
	/**
	 * Runs after doInBackground finishes. Only an error code equal to 0 counts as success; null
	 * and any non-zero value both take the error branch.
	 */
	protected final void done()
	{
		// Notify user if update successful
		if(errorCode != null && errorCode.intValue() == 0)
		{
			JOptionPane.showMessageDialog(dialog.getOwner(), ReceiverFirmwareUpdateDialog.rcvFirmwareUpdateDialogBundle.getString("firmware.update.successful"), ReceiverFirmwareUpdateDialog.rcvFirmwareUpdateDialogBundle.getString("success"), JOptionPane.INFORMATION_MESSAGE, dialog.icon);
			ReceiverFirmwareUpdateDialog.logger.info("Firmware update successful. Calling deploymentChanged() to notify HNM");
			// Publishes CE_DEVICE_STATUS_UPDATED for this serial number and deployment before the
			// dialog is disposed.
			DeploymentChangeObservable.getInstance().deploymentChanged(new DeploymentChangeObject(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED, dialog.serialNumber, dialog.deployment));
			ReceiverFirmwareUpdateDialog.logger.info("Returned from deploymentChanged(). Disposing this dialog.");
			dialog.dispose();
		}
		else 
		{
			// The text shown is taken from firmwareUpdate.getErrorMessage(), not from the numeric
			// code.
			JOptionPane.showMessageDialog(dialog.getOwner(), dialog.firmwareUpdate.getErrorMessage(), ReceiverFirmwareUpdateDialog.rcvFirmwareUpdateDialogBundle.getString("error.updating.firmware"), JOptionPane.ERROR_MESSAGE, dialog.icon);
			ReceiverFirmwareUpdateDialog.logger.error("Firmware update error: "+dialog.firmwareUpdate.getErrorMessage());
			dialog.progressBar.setIndeterminate(false);
			dialog.progressBar.setVisible(false);
			dialog.statusLabel.setVisible(false);
			// Per the log text, the buttons are re-enabled only when isDeviceActive() is true, for
			// a retry; otherwise the dialog closes.
			if (ReceiverFirmwareUpdateDialog.isDeviceActive(dialog))
			{
				ReceiverFirmwareUpdateDialog.logger.info("Device is still available. Re-enabling buttons for possible retry.");
				dialog.updateButton.setEnabled(true);
				dialog.cancelButton.setEnabled(true);
			} // End if
			else
			{
				ReceiverFirmwareUpdateDialog.logger.error("Device is no longer available. Disposing of dialog.");
				dialog.dispose();
			} // End else
		} // End else
		
	} // End done method

	
	/**
	 * Returns the boxed code from performUpdate, which may be null.
	 */
	public final Object doInBackground()
	{
		return performUpdate();
		
	} // End doInBackground method
	
	
}
