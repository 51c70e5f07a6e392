/*
 * Guards the preferences dialog's unassociate action: when OnsetSystem.isWindoze() is true and
 * hasElevatedPermissions() is not, it shows a warning and stops. Otherwise it calls
 * jButtonFileUnAssocHOBOActionPerformed.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class UnassocHoboListener
  implements ActionListener
{
  private PreferencesDialog preferencesDialog;

  UnassocHoboListener(PreferencesDialog preferencesDialog)
  {
    this.preferencesDialog = preferencesDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    if ((OnsetSystem.isWindoze()) && (!OnsetSystem.hasElevatedPermissions()))
    {
      // The title and message are looked up in preferencesBundle, and the null parent leaves
      // placement to JOptionPane's default.
      JOptionPane.showMessageDialog(null, PreferencesDialog.preferencesBundle.getString("no.permission.to.modify.mapping"), PreferencesDialog.preferencesBundle.getString("permissions.error.title"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    this.preferencesDialog.jButtonFileUnAssocHOBOActionPerformed(event);
  }
}
