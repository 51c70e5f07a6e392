/*
 * Action listener that passes each open button event unchanged to jButtonOpenActionPerformed on
 * the command console it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HTCommandConsoleOpenListener implements ActionListener {
   private HTCommandConsole console;

   HTCommandConsoleOpenListener(HTCommandConsole console) {
      this.console = console;
   }

   public final void actionPerformed(ActionEvent event) {
      this.console.jButtonOpenActionPerformed(event);
   }
}
