/*
 * Turns any action event into a call to the preferences dialog's device radio handler, which takes
 * no arguments, so the event itself is dropped.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls
 * {@link PreferencesDialog#deviceRadioButtonStateChanged()}.
 */
final class PreferencesDeviceRadioListener implements ActionListener {
    private PreferencesDialog dialog;

    PreferencesDeviceRadioListener(PreferencesDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.deviceRadioButtonStateChanged();
    }
}
