/*
 * Routes the full-scale menu action through the static menu handler on PlotControl, passing the
 * control, the source item and the event.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FullScaleMenuListener implements ActionListener {
    private PlotControl plotControl;

    FullScaleMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        PlotControl.menuItemActionPerformed(plotControl, e.getSource(), e);
    }
}
