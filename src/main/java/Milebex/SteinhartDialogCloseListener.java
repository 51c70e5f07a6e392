/*
 * Hides the Steinhart dialog on the button's action; setVisible(false) only hides the window
 * without disposing it, so the same dialog can be shown again.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SteinhartDialogCloseListener
implements ActionListener
{
    private EEPROMSteinhartDialog dialog;

    SteinhartDialogCloseListener(EEPROMSteinhartDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        dialog.setVisible(false);
    }
}
