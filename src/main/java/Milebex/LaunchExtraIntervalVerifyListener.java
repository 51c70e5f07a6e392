/*
 * Any verify event triggers the dialog's refresh handler, the same reaction as
 * LaunchDialogVerifiedListener.
 */
package Milebex;

final class LaunchExtraIntervalVerifyListener implements OVerifyListener
{
	
	private LaunchDialog dialog;
	
	LaunchExtraIntervalVerifyListener( LaunchDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void verified( OVerifyEvent event )
	{
		dialog.jButtonRefreshActionPerformed();
	}
	
}
