/*
 * Action handler that makes the held date-time dialog save its input and close, whatever the
 * event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateTimeDialogActionListener implements ActionListener
{
	
	private TextImportDateTimeDialog dialog;
	
	DateTimeDialogActionListener( TextImportDateTimeDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.saveAndClose();
	}
	
}
