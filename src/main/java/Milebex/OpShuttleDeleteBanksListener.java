package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the checked banks unless a readout is running.
 */
final class OpShuttleDeleteBanksListener implements ActionListener
{
	
	private OpShuttleConfigDialog dialog;
	
	OpShuttleDeleteBanksListener( OpShuttleConfigDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		// Ignored while a readout is started so no bank is deleted underneath it.
		if ( dialog.readoutStarted == true )
		{
			return;
		}
		
		// The dialog picks which banks to delete from their checks at click time; nothing is
		// cached here.
		OpShuttleConfigDialog.deleteCheckedBanks( dialog );
	}
	
}
