/*
 * Forwards each action event to the print preview dialog's close-button handler, passing the event
 * unchanged to the dialog given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintPreviewCloseButtonListener
        implements ActionListener {
    private PrintPreviewDialog dialog;

    PrintPreviewCloseButtonListener(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.dialog.jButtonCloseActionPerformed(evt);
    }
}
