/*
 * Action listener that passes each 100KB radio button event unchanged to
 * jRadioButton100KBstateChange on the EEPROM dialog it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMU24Dialog100KBListener implements ActionListener {
   private EEPROMU24Dialog dialog;

   EEPROMU24Dialog100KBListener(EEPROMU24Dialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.jRadioButton100KBstateChange(e);
   }
}
