/*
 * Forwards each action event unchanged to jMenuLoggerUtilitiesForceOffloadShuttleActionPerformed
 * on the frame given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForceOffloadShuttleListener
implements ActionListener
{
    private MilebexFrame frame;

	
	
	ForceOffloadShuttleListener(MilebexFrame frame)
	{
	    this.frame = frame;
	}
	public final void actionPerformed(ActionEvent e)
	{
	    frame.jMenuLoggerUtilitiesForceOffloadShuttleActionPerformed(e);
	}
}
