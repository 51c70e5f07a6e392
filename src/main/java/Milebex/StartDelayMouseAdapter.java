/*
 * Mouse adapter that overrides only mouseClicked, forwarding those clicks to the launch dialog's
 * start delay handler.
 */
package Milebex;

final class StartDelayMouseAdapter extends java.awt.event.MouseAdapter
{
	private LaunchDialog dialog;
	
	StartDelayMouseAdapter(LaunchDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	public final void mouseClicked(java.awt.event.MouseEvent evt)
	{
		dialog.jRadioButtonStartDelayMouseClicked(evt);
	}
	
} //end StartDelayMouseAdapter
