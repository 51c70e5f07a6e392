/*
 * Reads the processor's description and icon fresh on each action, so the sheet reflects the
 * processor's state at click time.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * Shows the processor's description and icon in an OK sheet.
 */
final class OkSheetActionListener implements ActionListener
{
	
	private OProcessor processor;
	private AnimatedSheetDialog dialog;
	
	OkSheetActionListener( OProcessor processor, AnimatedSheetDialog dialog )
	{
		this.processor = processor;
		this.dialog    = dialog;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		
		// While the dialog is blocked the click is dropped entirely, not queued for later.
		if ( dialog.blocked == true )
		{
			return;
		}
			
		String l_Message  = this.processor.getDescription();
		ImageIcon l_Image = this.processor.getIcon();
		
		dialog.showOKSheet( l_Message, l_Image );
	}
	
}
