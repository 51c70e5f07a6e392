/*
 * On a time spinner change, first lets the dialog handle the new spinner value, then runs its
 * refresh handler.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LaunchTimeSpinnerChangeListener implements ChangeListener
{
	
	private LaunchDialog dialog;
	
	LaunchTimeSpinnerChangeListener( LaunchDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void stateChanged( ChangeEvent event )
	{
		dialog.jSpinnerTimeStateChanged( event );
		dialog.jButtonRefreshActionPerformed();
	}
	
}
