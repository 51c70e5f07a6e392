/*
 * Forwards a cancel action to the license key dialog's cancel handler, passing null in place of
 * the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseKeyCancelListener implements ActionListener
{
	private LicenseKeyDialog owner;
	LicenseKeyCancelListener( LicenseKeyDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e )
		{ owner.jButtonCancelActionPerformed( null ); }
}
