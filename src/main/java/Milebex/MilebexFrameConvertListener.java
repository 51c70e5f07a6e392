/*
 * Action listener that passes each convert button event unchanged to jButtonConvertActionPerformed
 * on the main frame it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameConvertListener implements ActionListener {
   private MilebexFrame frame;

   MilebexFrameConvertListener(MilebexFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent e) {
      this.frame.jButtonConvertActionPerformed(e);
   }
}
