/*
 * Passes the action event unchanged to the force-offload progress dialog's cancel handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForceOffloadCancelListener implements ActionListener
{
	
	private ForceOffloadProgressDialog dialog;
	
	ForceOffloadCancelListener( ForceOffloadProgressDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.jButtonCancelActionPerformed( event );
	}
	
}
