/*
 * Passes each action on to the preferences dialog's handleSettingChange. While the dialog's
 * blocked flag is set, events are ignored instead.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesBlockedActionListener implements ActionListener
{
	private PreferencesDialog owner;

	PreferencesBlockedActionListener(PreferencesDialog OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (owner.blocked)
		{
			return;
		}

		owner.handleSettingChange();
		return;
	}
}
