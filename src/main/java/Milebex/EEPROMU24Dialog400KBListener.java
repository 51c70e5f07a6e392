/*
 * Action listener that passes each 400KB radio button event unchanged to
 * jRadioButton400KBstateChange on the EEPROM dialog it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMU24Dialog400KBListener implements ActionListener {
   private EEPROMU24Dialog dialog;

   EEPROMU24Dialog400KBListener(EEPROMU24Dialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.jRadioButton400KBstateChange(e);
   }
}
