package Milebex;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts a readout and shows a wait cursor while it runs.
 */
final class OpShuttleConfigWaitListener implements ActionListener {

	// class variables	
	private OpShuttleConfigDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OpShuttleConfigWaitListener(OpShuttleConfigDialog d)
	{
		dialog = d;
	}
	
	
	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent event)
	{
		// Ignores repeated clicks once a readout has begun, so no save is started during it.
		if (dialog.readoutStarted)
			return;
	
		// The cursor only shows while saveCheckedFiles blocks; if it throws, the wait cursor stays.
		dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		OpShuttleConfigDialog.saveCheckedFiles(dialog);
		dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
