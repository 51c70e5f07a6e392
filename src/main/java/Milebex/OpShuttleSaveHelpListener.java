/*
 * Holds the save dialog given to its constructor and, on each action, calls a static helper with
 * that dialog and the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes Help button events to the shuttle save dialog.
 */
final class OpShuttleSaveHelpListener implements ActionListener {

	// class variables	
	private OpShuttleSaveDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OpShuttleSaveHelpListener(OpShuttleSaveDialog d)
	{
		dialog = d;
	}
	
	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent event) 
	{
		// showHelp is static, so the dialog instance must be passed explicitly as its first
		// argument, together with the event.
		OpShuttleSaveDialog.showHelp(dialog, event);
	}
}
