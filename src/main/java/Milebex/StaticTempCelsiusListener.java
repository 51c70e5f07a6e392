/*
 * Forwards the Celsius radio button action, with its event, to the static temperature dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StaticTempCelsiusListener implements ActionListener
{
	private StaticTempDialog owner;
	StaticTempCelsiusListener( StaticTempDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed(ActionEvent e )
		{ owner.jrbCelsActionPerformed( e); }

}
