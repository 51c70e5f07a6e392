package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to PlotControl.handleCommand
 **/
final class PlotCommandListener implements ActionListener {
	
    private PlotControl plot;
	
    /**
     * The listener holds only the plot; the event source is handed on so handleCommand can tell
     * senders apart.
     */
    PlotCommandListener(final PlotControl pc) {
        plot = pc;
    }
	
    public final void actionPerformed(final ActionEvent ae) {
        PlotControl.handleCommand(plot, ae.getSource(), ae);
    }
	
}
