package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The callback that marks the export dialog as confirmed and hides it.
 *  @see OExportDialog #confirm()
 *  @see Milebex.ExportDialogHideListener
 *  @see Milebex.ExportDialogCallbackListener
 */
final class ExportDialogHideListener implements ActionListener
{
	/**
	 * The dialog whose confirmed flag and visibility this listener changes.
	 */
	private OExportDialog owner;

	ExportDialogHideListener( OExportDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e )
	{
		// Set the flag before hiding, so code that resumes once the dialog hides already sees it
		// as confirmed.
		owner.confirmed = true;
		owner.setVisible( false );
	}
}
