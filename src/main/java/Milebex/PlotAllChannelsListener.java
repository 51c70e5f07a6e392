/*
 * Forwards each action event to the plot dialog's all-channels button handler, passing the event
 * unchanged to that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotAllChannelsListener
        implements ActionListener {
    private OPlotDialog dialog;

    PlotAllChannelsListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.jButtonAllChannelsActionPerformed(e);
    }
}
