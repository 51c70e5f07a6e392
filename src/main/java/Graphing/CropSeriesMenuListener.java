/*
 * Forwards the crop-series menu action, with its source and event, to the plot control's crop
 * handler unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CropSeriesMenuListener implements ActionListener {
    private PlotControl plotControl;

    CropSeriesMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.CropSeriesMenuItemClicked(e.getSource(), e);
    }
}
