/*
 * Forwards the copy-plot menu action to the plot control's handler, passing the event source and
 * the event unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyPlotMenuListener implements ActionListener {
    private PlotControl plotControl;

    CopyPlotMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.CopyPlotMenuItem_Click(e.getSource(), e);
    }
}
