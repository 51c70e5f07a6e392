package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unchecks the banks not yet offloaded or in error unless a readout is running.
 */
final class OpShuttleConfigUncheckAllNewListener implements ActionListener
{
	
	private OpShuttleConfigDialog dialog;
	
	OpShuttleConfigUncheckAllNewListener( OpShuttleConfigDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		// Resetting during a readout is ignored so the checked banks stay unchanged.
		if ( dialog.readoutStarted == true )
		{
			return;
		}
		
		// One call per status with false, so banks not offloaded and those marked with
		// errorOnOffloadMessage are both unchecked.
		OpShuttleConfigDialog.setBanksCheckedByStatus(dialog, false, OpShuttleConfigDialog.notOffloadedMarker);
        OpShuttleConfigDialog.setBanksCheckedByStatus(dialog, false, OpShuttleConfigDialog.errorOnOffloadMessage);
	}
	
}
