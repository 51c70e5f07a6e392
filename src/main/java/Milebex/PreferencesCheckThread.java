/*
 * Checks a preference name on its own thread, then stops the shared ProgressPanel.
 */
package Milebex;

final class PreferencesCheckThread extends Thread {

	PreferencesCheckThread(PreferencesDialog dialog, String name) {
		this.dialog = dialog;
		this.name = name;
	}

	public final void run() {
		try {
			if (!dialog.verifyPreferenceName(name)) {
				ProgressPanel.getInstance().stop();
				return;
			}
		} catch (Exception e) {
			ProgressPanel.getInstance().stop();
			return;
		}
		// Only a passing check reaches here; the panel stays up two more seconds, and an
		// interrupted sleep stops it early.
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
			;
		}
		ProgressPanel.getInstance().stop();
	}

	private PreferencesDialog dialog;
	private String name;
}
