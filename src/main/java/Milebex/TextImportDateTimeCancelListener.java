/*
 * Closes the date and time import dialog through closeDialog whenever the action this listener is
 * registered on fires.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportDateTimeCancelListener implements ActionListener {
	
	// class variables	
	private TextImportDateTimeDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	TextImportDateTimeCancelListener(TextImportDateTimeDialog d)
	{
		dialog = d;
	}

	
	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// closeDialog takes no arguments, so the event is dropped. Every source sharing this
		// listener closes the dialog in the same way.
		dialog.closeDialog();
	}
}
