/*
 * Closes the save dialog on any action, without reading the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleSaveActionListener implements ActionListener
{
	
	private OpShuttleSaveDialog dialog;
	
	OpShuttleSaveActionListener( OpShuttleSaveDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.close();
	}
	
}
