/*
 * Forwards only key-typed events to the dialog's baroFieldKeyTyped; pressed and released events
 * are ignored by the adapter.
 */
package Milebex.labcalibration;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DialogKeyTypedForwarder extends KeyAdapter{
	private LabCalibrationDialog dialog;

	DialogKeyTypedForwarder(LabCalibrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void keyTyped(KeyEvent ke) {
		dialog.baroFieldKeyTyped(ke);
	}
}
