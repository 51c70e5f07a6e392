/*
 * Stores the dialog's option result for a button press, computed by ODialog.getOptionResult, and
 * then closes the dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to buttons being pressed for ODialog objects.
 *
 */
final class DialogButtonListener implements ActionListener {

	private ODialog dialog;
	private int showResult;
	
	DialogButtonListener( ODialog dialog, int showResult ) {
		this.dialog = dialog;
		this.showResult = showResult;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event ) {
		// The result is stored before thisWindowClosing runs, so it is already set during the
		// close.
		dialog.showResult = ODialog.getOptionResult( 1, showResult, event );
		dialog.thisWindowClosing( null );
	}
}
