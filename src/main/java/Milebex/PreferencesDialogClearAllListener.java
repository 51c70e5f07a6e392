/*
 * Clears all ten group checkboxes of the preferences dialog in one action unless the dialog's
 * blocked flag is set.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesDialogClearAllListener
    implements ActionListener
{
    private PreferencesDialog dialog;

    PreferencesDialogClearAllListener(PreferencesDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        // While the dialog is blocked, the click is ignored and no checkbox changes.
        if(dialog.blocked)
        {
            return;
        } else
        {
            // Only boxes whose state actually changes fire item events to their own listeners, one
            // box at a time in this order.
            dialog.firstGroupCheckBox.setSelected(false);
            dialog.secondGroupCheckBox.setSelected(false);
            dialog.thirdGroupCheckBox.setSelected(false);
            dialog.fourthGroupCheckBox.setSelected(false);
            dialog.fifthGroupCheckBox.setSelected(false);
            dialog.sixthGroupCheckBox.setSelected(false);
            dialog.seventhGroupCheckBox.setSelected(false);
            dialog.eighthGroupCheckBox.setSelected(false);
            dialog.ninthGroupCheckBox.setSelected(false);
            dialog.tenthGroupCheckBox.setSelected(false);
            return;
        }
    }

}
