/*
 * Action listener that passes each clear button event unchanged to jButtonClearActionPerformed on
 * the command console it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HTCommandConsoleClearListener implements ActionListener {
   private HTCommandConsole console;

   HTCommandConsoleClearListener(HTCommandConsole console) {
      this.console = console;
   }

   public final void actionPerformed(ActionEvent event) {
      this.console.jButtonClearActionPerformed(event);
   }
}
