/*
 * Passes window-closing events to OPlotDialog.thisWindowClosing; WindowAdapter leaves every other
 * window event as a no-op.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OPlotWindowListener extends WindowAdapter {

	OPlotWindowListener(OPlotDialog dialog) {
		this.dialog = dialog;
	}

	public final void windowClosing(WindowEvent e) {
		dialog.thisWindowClosing(e);
	}

	private OPlotDialog dialog;
}
