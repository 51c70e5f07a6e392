/*
 * Forwards the OK button action, with its event, to the excitation power dialog's OK handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExcitationPowerOKListener implements ActionListener
{
	private HWSConfiguratorDialog.ExcitationPowerDialog owner;
	ExcitationPowerOKListener( HWSConfiguratorDialog.ExcitationPowerDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e )
		{ owner.jButtonOKActionPerformed( e ); }
}
