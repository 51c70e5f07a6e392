package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets two settings to their defaults unless a readout is running.
 */
final class OpShuttleDefaultsActionListener implements ActionListener
{
	
	private OpShuttleConfigDialog dialog;
	
	OpShuttleDefaultsActionListener( OpShuttleConfigDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		// Resetting during a readout is ignored so the running settings stay unchanged.
		if ( dialog.readoutStarted == true )
		{
			return;
		}
		
		OpShuttleConfigDialog.setBanksCheckedByStatus(dialog, false, OpShuttleConfigDialog.notOffloadedMarker);
        OpShuttleConfigDialog.setBanksCheckedByStatus(dialog, false, OpShuttleConfigDialog.errorOnOffloadMessage);
	}
	
}
