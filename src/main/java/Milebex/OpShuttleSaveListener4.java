package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes save checkbox events to the shuttle save dialog with the event, so the handler can tell
 * which box fired.
 */
final class OpShuttleSaveListener4 implements ActionListener {

	// class variables	
	private OpShuttleSaveDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OpShuttleSaveListener4(OpShuttleSaveDialog d)
	{
		// A null dialog is not checked and fails only when the first event arrives.
		dialog = d;
	}
	
	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent event) 
	{
		// The event is passed on unchanged.
		dialog.saveChecked(event);
	}
}
