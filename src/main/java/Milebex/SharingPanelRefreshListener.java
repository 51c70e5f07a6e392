/*
 * Routes each action event, together with the owning panel, to the static
 * SharingPanel.checkBoxEnableADDActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SharingPanelRefreshListener implements ActionListener
{
	private SharingPanel owner;

	SharingPanelRefreshListener(SharingPanel OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		SharingPanel.checkBoxEnableADDActionPerformed(owner, e);
	}
}
