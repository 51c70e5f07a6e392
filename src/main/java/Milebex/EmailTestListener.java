/*
 * On each click, calls the dialog's sendEmail with the "email" text from the BeltarixManager
 * bundle, an empty string, zero and true. The bundle is looked up again on every click.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

final class EmailTestListener implements ActionListener
{
	private PreferencesDialog owner;

	EmailTestListener(PreferencesDialog OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Attempts to send a test e-mail
		owner.sendEmail(ResourceBundle.getBundle("Milebex/BeltarixManager").getString("email"), "", 0, true);
	}
}
