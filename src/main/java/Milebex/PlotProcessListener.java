/*
 * Relays each Process button action with its event to OPlotDialog's JButtonProcessActionPerformed.
 * Only the dialog is stored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for OPlotDialog's Process button
 */

final class PlotProcessListener implements ActionListener {

    private OPlotDialog d;

    PlotProcessListener(OPlotDialog plotDialog) {
        d = plotDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        d.JButtonProcessActionPerformed(evt);
    }
}
