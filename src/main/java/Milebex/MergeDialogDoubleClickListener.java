/*
 * Runs the merge dialog's process action with a null event on a click whose count is exactly 2;
 * press and release are overridden to do nothing, and every other click count is ignored.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MergeDialogDoubleClickListener
extends MouseAdapter
{
    private OMergeDialog dialog;

    MergeDialogDoubleClickListener(OMergeDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void mouseReleased(MouseEvent evt)
    {
    }

    @Override
    public final void mousePressed(MouseEvent evt)
    {
    }

    @Override
    public final void mouseClicked(MouseEvent evt)
    {
        if (evt.getClickCount() == 2)
            dialog.JButtonProcessActionPerformed(null);
    }
}
