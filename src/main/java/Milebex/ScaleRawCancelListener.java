/*
 * Relays action events to the scale dialog's cancel handler with the event unchanged; the listener
 * holds only the dialog reference and adds no logic.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link ScaleRawDialog#jButtonCancelActionPerformed(ActionEvent)} when
 * the "Cancel" button is pressed.
 */
final class ScaleRawCancelListener implements ActionListener {
    private ScaleRawDialog dialog;

    ScaleRawCancelListener(ScaleRawDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.jButtonCancelActionPerformed(event);
    }
}
