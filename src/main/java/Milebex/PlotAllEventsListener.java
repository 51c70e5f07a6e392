/*
 * Relays each All Events button action with its event to OPlotDialog's
 * jButtonAllEventsActionPerformed. Only the dialog is stored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for OPlotDialog's All Events button
 */

final class PlotAllEventsListener implements ActionListener {

    private OPlotDialog d;

    PlotAllEventsListener(OPlotDialog plotDialog) {
        d = plotDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        d.jButtonAllEventsActionPerformed(evt);
    }
}
