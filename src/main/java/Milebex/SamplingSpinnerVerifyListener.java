/*
 * Forwards verify events to the sampling panel's spinner verification handler.
 */
package Milebex;

final class SamplingSpinnerVerifyListener implements OVerifyListener
{
	private LaunchDialog.JSamplingIntvPanel owner;
	SamplingSpinnerVerifyListener(LaunchDialog.JSamplingIntvPanel owner)
		{ this.owner = owner; }

	public final void verified(OVerifyEvent e) { owner.spinnerVerified(e); }
}
