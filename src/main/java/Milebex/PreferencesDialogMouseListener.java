/*
 * Mouse listener that sets the dialog's wasClicked flag on any click; no code in this class resets
 * the flag.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PreferencesDialogMouseListener extends MouseAdapter {
   private PreferencesDialog dialog;

   PreferencesDialogMouseListener(PreferencesDialog dialog) {
      this.dialog = dialog;
   }

   public final void mouseClicked(MouseEvent event) {
      this.dialog.wasClicked = true;
   }
}
