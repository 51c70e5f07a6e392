/*
 * On each action, reads the dialog's enableCheckBox and passes its current state to
 * PreferencesDialog.applyEnableState, so the dialog follows the box's value rather than the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesCheckBoxListener
implements ActionListener
{
    private PreferencesDialog dialog;

    PreferencesCheckBoxListener(PreferencesDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        PreferencesDialog.applyEnableState(dialog, dialog.enableCheckBox.isSelected());
    }
}
