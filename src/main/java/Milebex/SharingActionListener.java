/*
 * Calls the panel class's static browse handler with the stored panel and the event on each
 * action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the browse button to the sharing panel.
 */
final class SharingActionListener implements ActionListener
{
	
	private SharingPanel panel;
	
	SharingActionListener( SharingPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		SharingPanel.buttonBrowseActionPerformed( panel, event );
	}
	
}
