/*
 * Action listener that changes the DTF file association through the preferences dialog. When
 * OnsetSystem.isWindoze is true and hasElevatedPermissions is false, it shows a warning and
 * returns without calling the handler.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class PreferencesUnassocListener implements ActionListener
{
    private PreferencesDialog owner;

    PreferencesUnassocListener(PreferencesDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Make sure we have the necessary privileges
        if (OnsetSystem.isWindoze() && !OnsetSystem.hasElevatedPermissions())
        {
            // Because the parent is null, JOptionPane positions the warning by its default frame
            // rather than over the preferences dialog.
            JOptionPane.showMessageDialog(null,
                    PreferencesDialog.preferencesBundle.getString("no.permission.to.modify.mapping"),
                    PreferencesDialog.preferencesBundle.getString("permissions.error.title"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Change the DTF association
        owner.jButtonFileUnAssocDTFActionPerformed(e);
    }
}
