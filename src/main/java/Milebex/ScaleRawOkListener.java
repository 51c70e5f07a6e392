/*
 * Forwards each action event to the scale raw dialog's OK-button handler, passing the event
 * unchanged to that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScaleRawOkListener
        implements ActionListener {
    private ScaleRawDialog dialog;

    ScaleRawOkListener(ScaleRawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.dialog.jButtonOKActionPerformed(evt);
    }
}
