/*
 * Forwards every item event, whether a selection or a deselection, to the dialog's
 * baroUnitsItemStateChanged without checking its state.
 */
package Milebex.labcalibration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DialogSelectionChangeForwarder implements ItemListener{
	private LabCalibrationDialog dialog;

	DialogSelectionChangeForwarder(LabCalibrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void itemStateChanged(ItemEvent ie) {
		dialog.baroUnitsItemStateChanged(ie);
	}
}
