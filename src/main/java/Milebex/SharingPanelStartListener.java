/*
 * Routes each action event, together with the owning panel, to the static
 * SharingPanel.checkBoxEnableViewerActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SharingPanelStartListener implements ActionListener
{
	private SharingPanel owner;

	SharingPanelStartListener(SharingPanel OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		SharingPanel.checkBoxEnableViewerActionPerformed(owner, e);
	}
}
