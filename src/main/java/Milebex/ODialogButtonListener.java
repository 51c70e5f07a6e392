package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Records the clicked button's index through getOptionResult, then closes the dialog.
 */
final class ODialogButtonListener implements ActionListener
{
    private ODialog owner;
    private int index;

    ODialogButtonListener(ODialog owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The result must be stored before closing so it is present after the dialog goes away.
        owner.showResult = ODialog.getOptionResult(
            2, index, e);
        owner.thisWindowClosing(null);
    }
}
