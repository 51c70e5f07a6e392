/*
 * On any action, asks the preferences dialog to handle it through handleAction; the event itself
 * is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesApplyListener
        implements ActionListener {
    private PreferencesDialog dialog;

    PreferencesApplyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.handleAction();
    }
}
