/*
 * Hands each action it receives, unchanged, to the conversion dialog's jButtonHelpActionPerformed.
 * The dialog is set once in the constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OConversionHelpListener implements ActionListener {

	// class variables	
	private OConversionDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OConversionHelpListener(OConversionDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e)
	{
		// The event is forwarded as is, so the dialog can read its source.
		dialog.jButtonHelpActionPerformed(e);
	}
}
