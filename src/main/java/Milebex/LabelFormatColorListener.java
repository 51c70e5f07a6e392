/*
 * Opens the label format dialog's text colour chooser whenever the action this listener is
 * registered on fires; the dialog given to the constructor receives every event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LabelFormatColorListener implements ActionListener {

	// class variables	
	private LabelFormatDialog dialog = null;
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	LabelFormatColorListener(LabelFormatDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// The ActionEvent is not passed on, since showTextColorChooser takes no arguments.
		dialog.showTextColorChooser();
	}
}
