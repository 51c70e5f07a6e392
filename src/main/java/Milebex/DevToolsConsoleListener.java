/*
 * Forwards each action event unchanged to jMenuDevToolsOSERConsoleActionPerformed on the frame
 * given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsConsoleListener
implements ActionListener
{
    private MilebexFrame frame;

	
	
	DevToolsConsoleListener(MilebexFrame frame)
	{
		this.frame = frame;
	}
	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuDevToolsOSERConsoleActionPerformed(e);
	}
}
