package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * When the button for stopping the readout is pressed, calls
 * {@link RemoteConnectionDialog#jButtonStopReadoutActionPerformed(ActionEvent)}.
 */
final class RemoteConnectionStopReadoutListener implements ActionListener {
    private RemoteConnectionDialog dialog;

    RemoteConnectionStopReadoutListener(RemoteConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Passes the event through unchanged; the dialog stops the readout.
        dialog.jButtonStopReadoutActionPerformed(event);
    }
}
