/*
 * Forwards the logger status menu item's action event unchanged to the frame's
 * jMenuLoggerStatusActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggerStatusMenuListener implements ActionListener
{
	private MilebexFrame owner;

	LoggerStatusMenuListener(MilebexFrame OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.jMenuLoggerStatusActionPerformed(e);
	}
}
