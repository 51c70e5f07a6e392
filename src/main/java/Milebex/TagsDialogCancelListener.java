package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owning tags dialog's Cancel handler; holds no state of its own.
 */
final class TagsDialogCancelListener
    implements ActionListener
{
    /**
     * The dialog is kept for the listener's lifetime; a null one fails only at the first event.
     */
    private TagsDialog dialog;

    TagsDialogCancelListener(TagsDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        dialog.cancelButtonActionPerformed();
    }

}
