/*
 * Action listener that passes each redo menu event unchanged to jMenuItemRedoActionPerformed on
 * the main frame.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameRedoListener implements ActionListener {
   private MilebexFrame frame;

   MilebexFrameRedoListener(MilebexFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent e) {
      this.frame.jMenuItemRedoActionPerformed(e);
   }
}
