/*
 * Forwards a cancel click to the string input dialog's cancel handler without passing the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StringInputCancelListener implements ActionListener
{
	private HWSConfiguratorDialog.StringInputDialog owner;
	StringInputCancelListener( HWSConfiguratorDialog.StringInputDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed(ActionEvent e)
		{ owner.buttonCancelActionPerformed(); }
}
