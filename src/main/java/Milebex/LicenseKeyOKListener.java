/*
 * Forwards the OK button action, with its event, to the license key dialog's OK handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseKeyOKListener implements ActionListener
{
	private LicenseKeyDialog owner;
	LicenseKeyOKListener( LicenseKeyDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e )
		{ owner.jButtonOKActionPerformed( e ); }
}
