package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owning tags dialog's OK handler; holds no state of its own.
 */
final class TagsDialogOkListener
    implements ActionListener
{
    private TagsDialog dialog;

    TagsDialogOkListener(TagsDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        // The event is dropped, so keyboard and mouse activation of OK act alike.
        dialog.okButtonActionPerformed();
    }

}
