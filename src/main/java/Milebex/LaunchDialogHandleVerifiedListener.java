/*
 * Forwards verify events to the launch dialog's handleVerified. That method takes no arguments, so
 * the OVerifyEvent itself is dropped here.
 */
package Milebex;

final class LaunchDialogHandleVerifiedListener implements OVerifyListener {

	// class variables	
	private LaunchDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	LaunchDialogHandleVerifiedListener(LaunchDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | verified                                                        |
	// +=================================================================+
	public final void verified(OVerifyEvent e) 
	{
		// Each verified event triggers handleVerified once, with no check on the event first.
		dialog.handleVerified();
	}
}
