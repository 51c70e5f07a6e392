/*
 * Forwards the show-title menu action, with its source and event, to the plot control's handler
 * unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowTitleMenuListener implements ActionListener {
    private PlotControl plotControl;

    ShowTitleMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.ShowTitleMenuItem_Click(e.getSource(), e);
    }
}
