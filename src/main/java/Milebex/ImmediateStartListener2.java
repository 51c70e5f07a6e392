package Milebex;

final class ImmediateStartListener2 implements java.awt.event.ActionListener
{
	private LaunchDialogHWS hws;
	
	ImmediateStartListener2(LaunchDialogHWS hws)
	{
		super();
		this.hws = hws;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		// Any press re-checks the immediate start setting.
		hws.checkImmediateStart();
	}
	
} //end ImmediateStartListener2
