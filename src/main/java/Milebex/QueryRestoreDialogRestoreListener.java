package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the restore query dialog's Restore handler without inspecting the
 * event.
 */
final class QueryRestoreDialogRestoreListener
    implements ActionListener
{
    private QueryRestoreDialog dialog;

    QueryRestoreDialogRestoreListener(QueryRestoreDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Any action event reaches the Restore handler, including Enter through the default Restore
     * button.
     */
    public final void actionPerformed(ActionEvent event)
    {
        dialog.restoreButtonActionPerformed();
    }
}
