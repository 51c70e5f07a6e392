/*
 * Hands each action it receives, unchanged, to the import metadata dialog's
 * modelComboActionPerformed. The dialog is fixed by the constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportMetaListener implements ActionListener {

	// class variables	
	private TextImportMetaDialog dialog = null;
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	TextImportMetaListener(TextImportMetaDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// The event is forwarded as is, so the dialog can read its source.
		dialog.modelComboActionPerformed(e);
	}
}
