/*
 * Forwards the deselect-all menu action, with its source and event, to the plot control's deselect
 * handler unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeselectAllMenuListener implements ActionListener {
    private PlotControl plotControl;

    DeselectAllMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.DeselectAllMenuItem_Click(e.getSource(), e);
    }
}
