/*
 * When the key field gets focus, selects all its text so typing replaces it, and makes OK the
 * default button so Enter triggers it.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyFocusListener implements FocusListener
{
	private LicenseKeyDialog owner;
	LicenseKeyFocusListener( LicenseKeyDialog owner )
		{ this.owner = owner; }

	public final void focusLost( FocusEvent e ) {}

	public final void focusGained( FocusEvent e )
	{
		owner.keyField.selectAll();
		owner.getRootPane().setDefaultButton( owner.okButton );
	}
}
