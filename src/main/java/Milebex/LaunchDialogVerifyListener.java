/*
 * Verify listener that makes the launch dialog recompute its stopping conditions on every verify
 * event.
 */
package Milebex;

final class LaunchDialogVerifyListener implements OVerifyListener 
{
	private LaunchDialog dialog;
	
	LaunchDialogVerifyListener(LaunchDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	public final void verified(OVerifyEvent event) 
	{
		dialog.updateStoppingConditions();
	}

} //end LaunchDialogVerifyListener
