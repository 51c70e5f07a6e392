/*
 * Forwards the show-legend menu action, with its source and event, to the plot control's handler
 * unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowLegendMenuListener implements ActionListener {
    private PlotControl plotControl;

    ShowLegendMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.ShowLegendMenuItem_Click(e.getSource(), e);
    }
}
