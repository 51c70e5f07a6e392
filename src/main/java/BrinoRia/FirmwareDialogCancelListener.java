/*
 * Forwards a click on the dialog's cancel button to the static
 * ReceiverFirmwareUpdateDialog.cancelPressed, passing the dialog given at construction.
 */
package BrinoRia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirmwareDialogCancelListener implements ActionListener
{

    private ReceiverFirmwareUpdateDialog dialog;
	
	
	FirmwareDialogCancelListener(final ReceiverFirmwareUpdateDialog dialog)
	{
		super();
		this.dialog = dialog;
		
	} // End class constructor
	
	
	public final void actionPerformed(ActionEvent event)
	{
		// Only the stored dialog is passed on; the event itself is not used.
		ReceiverFirmwareUpdateDialog.cancelPressed(dialog);
		
	} // End actionPerformed method
	
	
}
