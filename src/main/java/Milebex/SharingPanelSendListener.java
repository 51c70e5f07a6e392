/*
 * Routes each action event, together with the owning panel, to the static
 * SharingPanel.comboBox2ActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SharingPanelSendListener implements ActionListener
{
	private SharingPanel owner;

	SharingPanelSendListener(SharingPanel OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		SharingPanel.comboBox2ActionPerformed(owner, e);
	}
}
