/*
 * Action listener that passes each read button event unchanged to jButtonReadEEPROMActionPerformed
 * on the EEPROM dialog it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMU24DialogReadListener implements ActionListener {
   private EEPROMU24Dialog dialog;

   EEPROMU24DialogReadListener(EEPROMU24Dialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.jButtonReadEEPROMActionPerformed(e);
   }
}
