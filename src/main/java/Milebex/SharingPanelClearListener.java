/*
 * Routes each action event, together with the owning panel, to the static
 * SharingPanel.checkBoxFTPActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SharingPanelClearListener implements ActionListener
{
	private SharingPanel owner;

	SharingPanelClearListener(SharingPanel OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		SharingPanel.checkBoxFTPActionPerformed(owner, e);
	}
}
