/*
 * Action handler that ignores the event details and asks the held dialog to configure its alarms.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmConfigActionListener implements ActionListener
{
	
	private LaunchDialogHWS hws;
	
	AlarmConfigActionListener( LaunchDialogHWS hws )
	{
		this.hws = hws;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		/* configure alarms */
		hws.configureAlarms();
	}
	
}
