/*
 * Forwards each action event to the preferences dialog's restore-defaults button handler, passing
 * the event unchanged to that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesDefaultsListener
        implements ActionListener {
    private PreferencesDialog dialog;

    PreferencesDefaultsListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.dialog.jButtonRestoreDefaultsActionPerformed(evt);
    }
}
