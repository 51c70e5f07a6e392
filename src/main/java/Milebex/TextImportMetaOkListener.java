/*
 * Hands the OK action event to the text import meta dialog's okButtonActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportMetaOkListener implements ActionListener
{
	
	private TextImportMetaDialog dialog;
	
	TextImportMetaOkListener( TextImportMetaDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.okButtonActionPerformed( event );
	}
	
}
