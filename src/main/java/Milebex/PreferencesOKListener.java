/*
 * Relays each OK button action with its event to PreferencesDialog's jButtonOKActionPerformed.
 * Only the dialog is stored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for PreferencesDialog's OK button
 */

final class PreferencesOKListener implements ActionListener {

    private PreferencesDialog p;

    PreferencesOKListener(PreferencesDialog panel) {
        p = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        p.jButtonOKActionPerformed(evt);
    }
}
