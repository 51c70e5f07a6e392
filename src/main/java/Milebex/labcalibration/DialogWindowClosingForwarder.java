/*
 * Forwards only window-closing events to the dialog's handleWindowClosing; all other window events
 * use the adapter's empty methods.
 */
package Milebex.labcalibration;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowClosingForwarder extends WindowAdapter{
	private LabCalibrationDialog dialog;

	DialogWindowClosingForwarder(LabCalibrationDialog dialog) {
		this.dialog = dialog;
	}

	public final void windowClosing(WindowEvent we) {
		dialog.handleWindowClosing(we);
	}
}
