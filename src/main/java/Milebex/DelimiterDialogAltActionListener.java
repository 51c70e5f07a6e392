/*
 * Forwards each action event to the held dialog's okAction method, dropping the event object.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK action for the delimiter dialog.
 */
final class DelimiterDialogAltActionListener implements ActionListener
{
	
	/**
	 * Set once at construction; every event goes to this one dialog.
	 */
	private TextImportDelimiterDialog dialog;
	
	DelimiterDialogAltActionListener( TextImportDelimiterDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.okAction();
	}
	
}
