package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the next button to the calibration dialog.
 */
final class NextActionListener2 implements ActionListener {
    private XLCalDialog dialog;

    NextActionListener2(XLCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.processNextAction();
    }
}
