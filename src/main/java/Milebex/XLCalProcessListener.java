/*
 * Each action advances the calibration dialog by one step through processNextAction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class XLCalProcessListener implements ActionListener
{
	private XLCalDialog owner;

	XLCalProcessListener( XLCalDialog owner)
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e )
		{ owner.processNextAction(); }
}
