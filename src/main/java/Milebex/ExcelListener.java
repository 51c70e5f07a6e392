/*
 * Forwards each action event to MilebexFrame.jButtonExcelActionPerformed, passing the event
 * through unchanged; no state is kept.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExcelListener implements ActionListener {
    private MilebexFrame frame;

    ExcelListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.jButtonExcelActionPerformed(e);
    }
}
