/*
 * Forwards the filter-series menu action, with its source and event, to the plot control's filter
 * handler unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterSeriesMenuListener implements ActionListener {
    private PlotControl plotControl;

    FilterSeriesMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.filterSeriesMenuItemClicked(e.getSource(), e);
    }
}
