/*
 * Selects both the primary and secondary default buttons, unless the preferences dialog is
 * blocked, in which case the action does nothing.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectDefaultsListener implements ActionListener {
    private PreferencesDialog dialog;

    SelectDefaultsListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (dialog.blocked) {
            return;
        }
        dialog.primaryDefaultButton.setSelected(true);
        dialog.secondaryDefaultButton.setSelected(true);
    }
}
