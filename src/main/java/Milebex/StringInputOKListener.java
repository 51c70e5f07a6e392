/*
 * Forwards an OK click to the string input dialog's OK handler without passing the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StringInputOKListener implements ActionListener
{
	private HWSConfiguratorDialog.StringInputDialog owner;
	StringInputOKListener( HWSConfiguratorDialog.StringInputDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed(ActionEvent e)
		{ owner.buttonOKActionPerformed(); }
}
