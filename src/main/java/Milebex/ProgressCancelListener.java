/*
 * Forwards the cancel action, event included, to the progress dialog's cancel handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgressCancelListener implements ActionListener
{
	
	private ProgressDialog dialog;
	
	ProgressCancelListener( ProgressDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.jButtonCancelActionPerformed( event );
	}
	
}
