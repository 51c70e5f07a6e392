package Milebex;

/**
 * Refreshes the launch dialog after a verify event.
 */
final class LaunchDialogVerifyListener2 implements OVerifyListener
{
	
	private LaunchDialog dialog;
	
	LaunchDialogVerifyListener2( LaunchDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void verified( OVerifyEvent event )
	{
		dialog.jButtonRefreshActionPerformed();
	}
	
}
