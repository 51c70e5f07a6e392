/*
 * Delegates each action event to the preferences dialog's setup-assistant handler and hands the
 * event over unchanged; the dialog set in the constructor is its only state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link PreferencesDialog#jButtonSetupAssistantActionPerformed(ActionEvent)}
 * when the "Setup Assistant" button is clicked.
 */
final class PreferencesSetupAssistantListener implements ActionListener {
    private PreferencesDialog dialog;

    PreferencesSetupAssistantListener(PreferencesDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.jButtonSetupAssistantActionPerformed(event);
    }
}
