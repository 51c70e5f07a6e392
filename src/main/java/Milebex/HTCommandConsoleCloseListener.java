/*
 * Action listener that passes each close button event unchanged to jButtonCloseActionPerformed on
 * the command console it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HTCommandConsoleCloseListener implements ActionListener {
   private HTCommandConsole console;

   HTCommandConsoleCloseListener(HTCommandConsole console) {
      this.console = console;
   }

   public final void actionPerformed(ActionEvent event) {
      this.console.jButtonCloseActionPerformed(event);
   }
}
