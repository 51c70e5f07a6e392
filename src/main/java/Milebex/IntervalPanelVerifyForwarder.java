/*
 * Relays each verify event unchanged to the held interval panel's fireVerifyEvent method.
 */
package Milebex;

final class IntervalPanelVerifyForwarder implements OVerifyListener
{
	
	private LaunchDialog.JIntervalPanel panel;
	
	IntervalPanelVerifyForwarder( LaunchDialog.JIntervalPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public final void verified( OVerifyEvent event )
	{
		panel.fireVerifyEvent( event );
	}
	
}
