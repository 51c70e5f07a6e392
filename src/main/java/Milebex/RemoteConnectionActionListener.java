/*
 * Makes the held dialog run dumpToFile on every action, without looking at the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoteConnectionActionListener implements ActionListener
{
	
	private RemoteConnectionDialog dialog;
	
	RemoteConnectionActionListener( RemoteConnectionDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
	    dialog.dumpToFile();
	}
	
}
