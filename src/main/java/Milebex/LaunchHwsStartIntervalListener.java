/*
 * Action listener that asks the HWS launch dialog to re-check its immediate start setting on each
 * event.
 */
package Milebex;

final class LaunchHwsStartIntervalListener implements java.awt.event.ActionListener
{
	private LaunchDialogHWS hws;
	
	LaunchHwsStartIntervalListener(LaunchDialogHWS hws)
	{
		super();
		this.hws = hws;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		hws.checkImmediateStart();
	}
	
} //end LaunchHwsStartIntervalListener
