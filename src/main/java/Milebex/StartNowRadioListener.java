/*
 * Listener that calls jLaunchRadioButtonChangeActionPerformed on the launch dialog for each event,
 * without passing the event on.
 */
package Milebex;

final class StartNowRadioListener implements java.awt.event.ActionListener
{
	private LaunchDialog dialog;

	StartNowRadioListener(LaunchDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		dialog.jLaunchRadioButtonChangeActionPerformed();
	}
} //end StartNowRadioListener
