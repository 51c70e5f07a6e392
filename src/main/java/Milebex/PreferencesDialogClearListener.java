/*
 * Clears the bookmarking checkboxes and then the by-type checkboxes by passing false to each of
 * the dialog's helpers.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesDialogClearListener
    implements ActionListener
{
    private PreferencesDialog dialog;

    PreferencesDialogClearListener(PreferencesDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        dialog.doCheckBoxBookmarking(false);
        dialog.doCheckBoxByType(false);
    }
}
