/*
 * Forwards a click on the dialog's update button to the static
 * ReceiverFirmwareUpdateDialog.updatePressed, passing the dialog given at construction.
 */
package BrinoRia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirmwareDialogUpdateListener implements ActionListener
{

    private ReceiverFirmwareUpdateDialog dialog;
	
	
	FirmwareDialogUpdateListener(final ReceiverFirmwareUpdateDialog dialog)
	{
		super();
		this.dialog = dialog;
		
	} // End class constructor
	
	
	public final void actionPerformed(ActionEvent event)
	{
		// Only the stored dialog is passed on; the event itself is not used.
		ReceiverFirmwareUpdateDialog.updatePressed(dialog);
		
	} // End actionPerformed method
	
	
}
