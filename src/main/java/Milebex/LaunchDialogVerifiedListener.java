/*
 * On every verify event, runs the launch dialog's refresh handler; the event contents are not
 * used.
 */
package Milebex;

final class LaunchDialogVerifiedListener implements OVerifyListener
{
	
	private LaunchDialog dialog;
	
	LaunchDialogVerifiedListener( LaunchDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void verified( OVerifyEvent event )
	{
		dialog.jButtonRefreshActionPerformed();
	}
	
}
