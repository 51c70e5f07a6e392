/*
 * Hands the cancel button's action event to the text import meta dialog's cancel handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportMetaCancelListener implements ActionListener
{
	
	private TextImportMetaDialog dialog;
	
	TextImportMetaCancelListener( TextImportMetaDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.cancelButtonActionPerformed( event );
	}
	
}
