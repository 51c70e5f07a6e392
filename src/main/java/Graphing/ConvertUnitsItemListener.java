package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards conversion submenu events for a series pane to the PlotControl
 **/
final class ConvertUnitsItemListener implements ActionListener {
	
	private PlotControl plot;
	private LGPane pane;
	
	/**
	 * The pane is fixed at construction, so every event from this listener is routed to that one
	 * pane.
	 */
	ConvertUnitsItemListener (final PlotControl pc, LGPane lp) {
		plot = pc;
		pane = lp;
	}
	
	public final void actionPerformed (final ActionEvent ae) {
		// Events for panes that are not LGSeries are dropped, because only series have a
		// conversion submenu.
		if ( pane instanceof LGSeries ) {
			plot.convertSubMenuChanged(ae, (LGSeries)pane);
		}
	}
}
