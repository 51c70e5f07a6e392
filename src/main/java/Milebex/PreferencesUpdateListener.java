/*
 * Refreshes the preferences dialog's components on every action event; the update method takes no
 * arguments, so the event itself is ignored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link PreferencesDialog#updateComponents()}.
 */
final class PreferencesUpdateListener implements ActionListener {
    private PreferencesDialog dialog;

    PreferencesUpdateListener(PreferencesDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.updateComponents();
    }
}
