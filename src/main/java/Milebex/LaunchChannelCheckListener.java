/*
 * Forwards a channel checkbox action, with its event, to the launch dialog's channel handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchChannelCheckListener implements ActionListener
{
	private LaunchDialog owner;
	LaunchChannelCheckListener( LaunchDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e ){
		owner.jCheckBoxChannelActionPerformed(e); }
}
