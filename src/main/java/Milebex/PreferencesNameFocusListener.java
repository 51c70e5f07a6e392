/*
 * Treats the localised "new.saved.preferences" text as a placeholder in the name field: it is
 * cleared when focus arrives and put back when focus leaves an empty field.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PreferencesNameFocusListener
        implements FocusListener {
    private PreferencesDialog dialog;

    PreferencesNameFocusListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        if (this.dialog.nameField.getText().equals(PreferencesDialog.preferencesBundle.getString("new.saved.preferences"))) {
            this.dialog.nameField.setText("");
        }
    }

    @Override
    public final void focusLost(FocusEvent e) {
        // Only an exactly empty field is refilled; whitespace-only text is kept.
        if (this.dialog.nameField.getText().equals("")) {
            this.dialog.nameField.setText(PreferencesDialog.preferencesBundle.getString("new.saved.preferences"));
        }
    }
}
