package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The callback that forwards the action to the export dialog's confirm handler.
 *  @see OExportDialog #confirm()
 *  @see Milebex.ExportDialogHideListener
 *  @see Milebex.ExportDialogCallbackListener
 */
final class ExportDialogCallbackListener implements ActionListener
{
	/**
	 * Every action is passed to this dialog's confirm handler.
	 */
	private OExportDialog owner;

	ExportDialogCallbackListener( OExportDialog owner )
		{ this.owner = owner; }

	/**
	 * The event itself is dropped, so confirm() cannot tell which control fired.
	 */
	public final void actionPerformed( ActionEvent e )
		{ owner.confirm(); }
}
