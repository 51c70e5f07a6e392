package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the restore query dialog's Cancel handler without inspecting the
 * event.
 */
final class QueryRestoreDialogCancelListener
    implements ActionListener
{
    private QueryRestoreDialog dialog;

    QueryRestoreDialogCancelListener(QueryRestoreDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * The event is ignored, so any action source wired to this listener cancels the dialog.
     */
    public final void actionPerformed(ActionEvent event)
    {
        dialog.cancelButtonActionPerformed();
    }

}
