/*
 * Opens web help by passing the dialog's help page and context identifier to the frame's
 * showWebHelp.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WebHelpActionListener implements ActionListener
{
	
	private LoadConfigurationDialog dialog;
	
	WebHelpActionListener( LoadConfigurationDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		// bring up online help
		dialog.frame.showWebHelp( dialog.getHelpWebPage(), dialog.getCshIdentifier() );
	}
	
}
