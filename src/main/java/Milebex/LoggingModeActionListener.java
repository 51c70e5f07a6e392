/*
 * Passes each action event, event included, to the launch dialog's jrbNormalLoggingActionPerformed
 * handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggingModeActionListener implements ActionListener
{
	
	private LaunchDialog dialog;
	
	LoggingModeActionListener( LaunchDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		dialog.jrbNormalLoggingActionPerformed( event );
	}
	
}
