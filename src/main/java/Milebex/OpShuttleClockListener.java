package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the clock display of the shuttle configuration dialog.
 */
final class OpShuttleClockListener implements ActionListener {

	// class variables	
	private OpShuttleConfigDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OpShuttleClockListener(OpShuttleConfigDialog d)
	{
		dialog = d;
	}
	
	
	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent event)
	{
		// Does nothing during a readout, so the clock is not refreshed mid-transfer.
		if (dialog.readoutStarted)
			return;
			
		// The shuttle clock is set before the panel is rebuilt, so the panel shows the new value.
		OpShuttleConfigDialog.syncShuttleClock(dialog);
		dialog.createClockPanel(false);
	}
}
