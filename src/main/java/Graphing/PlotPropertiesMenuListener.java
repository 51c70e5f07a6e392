package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends clicks on the plot properties menu to the menu handler of the plot control.
 */
final class PlotPropertiesMenuListener implements ActionListener {
    private PlotControl plotControl;

    PlotPropertiesMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Forwards to the same static handler as the other context menu items, passing the source.
        PlotControl.menuItemActionPerformed(plotControl, e.getSource(), e);
    }
}
