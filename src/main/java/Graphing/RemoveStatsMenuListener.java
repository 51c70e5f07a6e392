/*
 * Forwards the remove-stats menu action, with its source and event, to the plot control's handler
 * unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveStatsMenuListener implements ActionListener {
    private PlotControl plotControl;

    RemoveStatsMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.RemoveStatsMenuItem_Click(e.getSource(), e);
    }
}
