/*
 * Same behaviour as XlCalNextActionListener: every action advances the dialog via
 * processNextAction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class XlCalNextListener implements ActionListener
{
	
	private XLCalDialog dialog;
	
	XlCalNextListener( XLCalDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		
		// proceed to next step
		dialog.processNextAction();
	}
	
}
