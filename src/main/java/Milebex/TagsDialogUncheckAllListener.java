package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owning tags dialog's None handler; holds no state of its own.
 */
final class TagsDialogUncheckAllListener
    implements ActionListener
{
    private TagsDialog dialog;

    /**
     * Nothing checks the dialog for null; a null reference fails only on the first event.
     */
    TagsDialogUncheckAllListener(TagsDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        dialog.noneButtonActionPerformed();
    }

}
