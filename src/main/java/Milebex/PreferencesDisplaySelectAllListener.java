/*
 * Selects all ten group checkboxes of the preferences dialog in one action, the mirror of the
 * clear-all listener, unless the dialog is blocked.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesDisplaySelectAllListener
    implements ActionListener
{
    private PreferencesDialog dialog;

    PreferencesDisplaySelectAllListener(PreferencesDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        // When the blocked flag is set, the click does nothing.
        if(dialog.blocked)
        {
            return;
        } else
        {
            // Boxes that are already selected fire no item event; only the boxes that change do.
            dialog.firstGroupCheckBox.setSelected(true);
            dialog.secondGroupCheckBox.setSelected(true);
            dialog.thirdGroupCheckBox.setSelected(true);
            dialog.fourthGroupCheckBox.setSelected(true);
            dialog.fifthGroupCheckBox.setSelected(true);
            dialog.sixthGroupCheckBox.setSelected(true);
            dialog.seventhGroupCheckBox.setSelected(true);
            dialog.eighthGroupCheckBox.setSelected(true);
            dialog.ninthGroupCheckBox.setSelected(true);
            dialog.tenthGroupCheckBox.setSelected(true);
            return;
        }
    }

}
