/*
 * Records the option result for the button at its index, then closes the dialog through its
 * window-closing routine.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogResultActionListener implements ActionListener
{
	
	private ODialog dialog;
	/**
	 * Position of the button this listener was built for, passed to the result lookup.
	 */
	private int index;
	
	DialogResultActionListener( ODialog dialog, int index )
	{
		this.dialog = dialog;
		this.index  = index;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		/* store result */
		dialog.showResult = ODialog.getOptionResult( 3,index, event );
		
		/* close dialog (call window closing) */
		dialog.thisWindowClosing( null );
	}
	
}
