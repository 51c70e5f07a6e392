/*
 * Guards the HOBO file-association button: on Windows without elevated permissions it only shows a
 * localised warning, and in every other case it hands the event to the preferences dialog's
 * handler.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class HoboFileAssociationListener
        implements ActionListener {
    private PreferencesDialog dialog;

    HoboFileAssociationListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (OnsetSystem.isWindoze() && !OnsetSystem.hasElevatedPermissions()) {
            // A null parent centres the message on the screen.
            JOptionPane.showMessageDialog(null, PreferencesDialog.preferencesBundle.getString("no.permission.to.modify.mapping"), PreferencesDialog.preferencesBundle.getString("permissions.error.title"), JOptionPane.WARNING_MESSAGE);
        } else {
            // Reached on non-Windows systems, and on Windows when the process has elevated
            // permissions.
            this.dialog.jButtonFileAssocHOBOActionPerformed(evt);
        }
    }
}
