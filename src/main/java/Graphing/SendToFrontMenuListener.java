/*
 * Forwards the send-to-front menu action, with its source and event, to the plot control's handler
 * unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendToFrontMenuListener implements ActionListener {
    private PlotControl plotControl;

    SendToFrontMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.SendToFrontMenuItem_Click(e.getSource(), e);
    }
}
