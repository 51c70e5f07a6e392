/*
 * Handles the DTF file-association button of the preferences dialog and passes the event to the
 * dialog only when the permission check passes.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DtfFileAssociationListener implements ActionListener
{
  DtfFileAssociationListener(PreferencesDialog adaptee)
  {
    this.dialog = adaptee;
  }

  private PreferencesDialog dialog;

  public final void actionPerformed(ActionEvent e)
  {
    // On Windows without elevated permissions, shows a warning dialog and does
    // not change the file association.
    if ((OnsetSystem.isWindoze()) && (!OnsetSystem.hasElevatedPermissions()))
    {
      // Message and title text come from the preferences resource bundle; a null parent means the
      // dialog is not tied to any window.
      JOptionPane.showMessageDialog(null, PreferencesDialog.preferencesBundle.getString("no.permission.to.modify.mapping"), PreferencesDialog.preferencesBundle.getString("permissions.error.title"), JOptionPane.WARNING_MESSAGE);

      return;
    }

    // Reached when not on Windows, or on Windows with elevated permissions.
    this.dialog.jButtonFileAssocDTFActionPerformed(e);
  }
}
