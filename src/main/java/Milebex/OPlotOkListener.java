/*
 * Calls OPlotDialog.jButtonOKActionPerformed on each action; that method takes no arguments, so
 * the event is dropped.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPlotOkListener implements ActionListener {

	OPlotOkListener(OPlotDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		dialog.jButtonOKActionPerformed();
	}

	private OPlotDialog dialog;
}
