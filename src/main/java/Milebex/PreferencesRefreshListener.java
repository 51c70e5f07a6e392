/*
 * On any action, asks the preferences dialog to refresh its report paths; the event itself is not
 * used.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesRefreshListener implements ActionListener
{
	private PreferencesDialog owner;

	PreferencesRefreshListener(PreferencesDialog OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.refreshReportsPaths();
		return;
	}
}
