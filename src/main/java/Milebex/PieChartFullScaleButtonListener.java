/*
 * Passes each action event, together with the pie chart dialog given at construction, to the
 * dialog class's static full-scale handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PieChartFullScaleButtonListener
        implements ActionListener {
    private PieChartDialog dialog;

    PieChartFullScaleButtonListener(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        PieChartDialog.fullScaleButtonActionPerformed(this.dialog, e);
    }
}
