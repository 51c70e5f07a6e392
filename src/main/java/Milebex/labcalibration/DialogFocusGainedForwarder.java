/*
 * Forwards only focus-gained events to the dialog's baroFieldFocusGained; focus-lost events fall
 * through to the adapter's empty method.
 */
package Milebex.labcalibration;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class DialogFocusGainedForwarder extends FocusAdapter{
	private LabCalibrationDialog dialog;

	DialogFocusGainedForwarder(LabCalibrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void focusGained(FocusEvent fe) {
		dialog.baroFieldFocusGained(fe);
	}
}
