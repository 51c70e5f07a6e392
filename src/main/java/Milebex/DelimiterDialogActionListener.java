package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A new date-time delimiter refreshes the preview, keeping that choice.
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
		dialog.refreshPreview();
	}
	
}
