package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to PlotControl.metaFileMenuItemActionPerformed
 **/
final class CopyAsMetaFileMenuListener implements ActionListener {
	
    private PlotControl plot;
	
    /**
     * The listener holds only the plot; the event source is handed on so the handler can tell
     * senders apart.
     */
    CopyAsMetaFileMenuListener(final PlotControl pc) {
        plot = pc;
    }
	
    public final void actionPerformed(final ActionEvent ae) {
        // The static handler is given the plot explicitly, together with the event source and the
        // whole event.
        PlotControl.metaFileMenuItemActionPerformed(plot, ae.getSource(), ae);
    }
	
}
