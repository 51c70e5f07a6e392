package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unchecks every file of the save form unless a readout is running.
 */
final class OpShuttleUncheckAllSaveListener implements ActionListener
{
	
	private OpShuttleConfigDialog dialog;
	
	OpShuttleUncheckAllSaveListener( OpShuttleConfigDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		// Reloading during a readout is ignored.
		if ( dialog.readoutStarted == true )
		{
			return;
		}
		
		// false is the counterpart of the Check All save listener, which passes true to the same
		// method.
		OpShuttleConfigDialog.setAllSaveFilesChecked( dialog, false );
	}
	
}
