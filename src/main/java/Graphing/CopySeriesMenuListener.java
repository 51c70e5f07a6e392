/*
 * Forwards the copy-series menu action, with its source and event, to the plot control, after
 * printing a trace line to standard output.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopySeriesMenuListener implements ActionListener {
    private PlotControl plotControl;

    CopySeriesMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        System.out.println("Copying selected series: from Plot Context Menu");
        plotControl.copySeriesMenuItem_Click(e.getSource(), e);
    }
}
