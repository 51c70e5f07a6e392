/*
 * Each instance holds one fixed option index. showResult is assigned before thisWindowClosing is
 * called, so the value is in place when the close handler runs. The close call receives null
 * instead of a window event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Records the given index through getOptionResult, then closes the dialog.
 */
final class ODialogNoCancelListener implements ActionListener
{
    private ODialog owner;
    private int index;

    ODialogNoCancelListener(ODialog owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.showResult = ODialog.getOptionResult(
            2, index, e);
        owner.thisWindowClosing(null);
    }
}
