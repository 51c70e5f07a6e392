/*
 * Forwards the send-to-back menu action, with its source and event, to the plot control's handler
 * unchanged.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendToBackMenuListener implements ActionListener {
    private PlotControl plotControl;

    SendToBackMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.SendToBackMenuItem_Click(e.getSource(), e);
    }
}
