/*
 * Forwards each action event to the main frame's export-as-Excel menu handler; the listener keeps
 * no state beyond the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportExcelListener
        implements ActionListener {
    private MilebexFrame frame;

    ExportExcelListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.frame.jMenuFileExportasExcelActionPerformed(evt);
    }
}
