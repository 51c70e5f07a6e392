/*
 * Calls the calibration dialog's processNextAction on each action event; the event itself is
 * discarded and no state is kept.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class XLCalSecondNextListener implements ActionListener {
    private XLCalDialog dialog;

    XLCalSecondNextListener(XLCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.processNextAction();
    }
}
