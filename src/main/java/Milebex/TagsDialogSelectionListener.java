/*
 * Tells the tags dialog that its table selection changed, for every event including adjusting
 * ones, without passing the event on.
 */
package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TagsDialogSelectionListener
    implements ListSelectionListener
{
    private TagsDialog dialog;

    TagsDialogSelectionListener(TagsDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent e)
    {
        dialog.tableSelectionChanged();
    }
}
