/*
 * Passes window-closing events of the conversion dialog to its thisWindowClosing. Because it
 * extends WindowAdapter, every other window event does nothing.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OConversionCloseListener extends WindowAdapter {
	
	// class variables	
	private OConversionDialog dialog = null;
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OConversionCloseListener(OConversionDialog d)
	{
		super();
		dialog = d;
	}
	
	// +=================================================================+
	// | windowClosing                                                   |
	// +=================================================================+
	public final void windowClosing(WindowEvent event) 
	{
		// Runs when a close of the window is requested. The event is passed on, and the dialog's
		// method decides what follows.
		dialog.thisWindowClosing(event);
	}
}
