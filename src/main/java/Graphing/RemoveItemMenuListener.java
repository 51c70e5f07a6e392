/*
 * Forwards the remove-item menu action, with its source and event, to the plot control's
 * RemoveItem_Click handler.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveItemMenuListener implements ActionListener {
    private PlotControl plotControl;

    RemoveItemMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.RemoveItem_Click(e.getSource(), e);
    }
}
