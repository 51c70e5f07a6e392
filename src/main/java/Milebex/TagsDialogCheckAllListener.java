package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owning tags dialog's All handler; holds no state of its own.
 */
final class TagsDialogCheckAllListener
    implements ActionListener
{
    private TagsDialog dialog;

    TagsDialogCheckAllListener(TagsDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Every action this listener receives, whatever its source, runs the All handler.
     */
    public final void actionPerformed(ActionEvent event)
    {
        dialog.allButtonActionPerformed();
    }

}
