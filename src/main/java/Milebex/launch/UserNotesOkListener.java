package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the OK button to the user notes dialog.
 */
final class UserNotesOkListener implements ActionListener
{
    private UserNotesDialog dialog;

    UserNotesOkListener(UserNotesDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Passes the event on unchanged; all OK handling lives in the dialog's handler.
        dialog.jButtonOKActionPerformed(event);
    }
}
