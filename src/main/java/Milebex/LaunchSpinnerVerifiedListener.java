/*
 * Relays verify events from a launch dialog spinner to its panel's spinnerVerified, passing the
 * event unchanged so the panel can read it.
 */
package Milebex;

final class LaunchSpinnerVerifiedListener implements OVerifyListener {
	
	// class variables	
	private LaunchDialog.JSpinnerPanel panel = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	LaunchSpinnerVerifiedListener(LaunchDialog.JSpinnerPanel p)
	{
		panel = p;
	}

	// +=================================================================+
	// | verified                                                        |
	// +=================================================================+
	public final void verified(OVerifyEvent event) 
	{
		// Every event goes to the panel set in the constructor; nothing is filtered here.
		panel.spinnerVerified(event);
	}
}
