/*
 * Calls the import wizard dialog's wizardActionPerformed whenever the action this listener is
 * registered on fires.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportWizardFinishListener implements ActionListener { 

	// class variables	
	private TextImportWizardDialog dialog = null;

	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	TextImportWizardFinishListener(TextImportWizardDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// wizardActionPerformed takes no arguments, so the event is dropped. The dialog cannot
		// tell which source fired.
		dialog.wizardActionPerformed();
	}
}
