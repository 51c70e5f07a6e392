/*
 * Handles the paste-series menu action by first showing the localized "pasting.series" status text
 * through the plot manager, then forwarding the event to the paste handler.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteSeriesMenuListener implements ActionListener {
    private PlotControl plotControl;

    PasteSeriesMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.plotManager.updateLabelText(PlotControl.graphingBundle.getString("pasting.series"));
        plotControl.pasteSeriesMenuItem_Click(e.getSource(), e);
    }
}
