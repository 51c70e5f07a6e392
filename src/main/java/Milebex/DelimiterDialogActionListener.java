package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Accept action for the delimiter dialog; hands the choice to the dialog.
 */
final class DelimiterDialogActionListener implements ActionListener
{
	
	private TextImportDelimiterDialog dialog;
	
	DelimiterDialogActionListener( TextImportDelimiterDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.acceptDelimiters();
	}
	
}
