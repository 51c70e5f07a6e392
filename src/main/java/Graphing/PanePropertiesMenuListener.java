/*
 * Routes the pane-properties menu action through the same static PlotControl menu handler, passing
 * the control, source item and event.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanePropertiesMenuListener implements ActionListener {
    private PlotControl plotControl;

    PanePropertiesMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        PlotControl.menuItemActionPerformed(plotControl, e.getSource(), e);
    }
}
