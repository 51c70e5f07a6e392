/*
 * Routes each key release, with the owning panel, to the static
 * SharingPanel.textFieldPortKeyReleased; key presses and typed keys are ignored.
 */
package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SharingPanelKeyListener extends KeyAdapter
{
	private SharingPanel owner;

	SharingPanelKeyListener(SharingPanel OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		SharingPanel.textFieldPortKeyReleased(owner, e);
	}
}
