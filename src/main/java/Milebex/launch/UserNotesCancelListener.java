package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Cancel button to the user notes dialog.
 */
final class UserNotesCancelListener implements ActionListener
{
    private UserNotesDialog dialog;

    UserNotesCancelListener(UserNotesDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Passes the event on unchanged; all Cancel handling lives in the dialog's handler.
        dialog.jButtonCancelActionPerformed(event);
    }
}
