/*
 * Remove action for one TCP address panel: unless the panel's owning preferences dialog is
 * blocked, the panel removes itself. The dialog passed to the constructor is not stored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesDialogTCPAddressListener implements ActionListener {
   private PreferencesDialog.TCPAddressPanel panel;

   PreferencesDialogTCPAddressListener(PreferencesDialog.TCPAddressPanel panel, PreferencesDialog dialog) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent e) {
      if (!this.panel.preferencesDialog.blocked) {
         this.panel.removeSelf();
      }

   }
}
