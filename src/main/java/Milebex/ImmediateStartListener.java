/*
 * Ignores the event's contents and calls checkImmediateStart on the launch dialog given at
 * construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImmediateStartListener
implements ActionListener
{
    private LaunchDialogHWS hws;
	
	
	
	ImmediateStartListener(LaunchDialogHWS hws)
	{
		this.hws = hws;
	}
	public final void actionPerformed(ActionEvent e)
	{
		hws.checkImmediateStart();
	}
}
