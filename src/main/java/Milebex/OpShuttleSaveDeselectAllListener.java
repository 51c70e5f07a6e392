/*
 * Listener that passes the stored OpShuttleSaveDialog to the static setAllSelected method on every
 * action event.
 */
package Milebex;

final class OpShuttleSaveDeselectAllListener implements java.awt.event.ActionListener {
	private OpShuttleSaveDialog dialog;

	OpShuttleSaveDeselectAllListener(OpShuttleSaveDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void actionPerformed(java.awt.event.ActionEvent evt) {
		// false unchecks every file.
		OpShuttleSaveDialog.setAllSelected(this.dialog, false);
	}
} //end OpShuttleSaveDeselectAllListener
