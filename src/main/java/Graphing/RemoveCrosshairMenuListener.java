/*
 * Forwards the remove-crosshair menu action, with its source and event, to the plot control's
 * handler unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveCrosshairMenuListener implements ActionListener {
    private PlotControl plotControl;

    RemoveCrosshairMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.RemoveCrosshairMenuItem_Click(e.getSource(), e);
    }
}
