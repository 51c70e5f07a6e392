package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fired by the third (cancel) button to close the dialog, recording a result for the given mode
 * first.
 */
final class ODialogTimedCloseListener
    implements ActionListener
{
    private ODialog dialog;
    private int mode;

    ODialogTimedCloseListener(ODialog dialog, int mode)
    {
        this.dialog = dialog;
        this.mode = mode;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The result must be stored before closing so it is in place once the window has gone.
        dialog.showResult = ODialog.getOptionResult(3, mode, e);
        dialog.thisWindowClosing(null);
    }
}
