/*
 * Forwards only focus-gained events to the given PlotControl's OnFocusGained; focus loss keeps
 * FocusAdapter's empty handler.
 */
package Graphing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PlotFocusListener extends FocusAdapter  {

	private PlotControl control;
	
	PlotFocusListener(PlotControl c) {
		control = c;
	}

	public final void focusGained (final FocusEvent e) {
		control.OnFocusGained(e);
	}

}
