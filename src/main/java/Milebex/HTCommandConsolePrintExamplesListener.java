/*
 * Action listener that ignores the event's details and asks the command console it was built with
 * to print its example commands.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HTCommandConsolePrintExamplesListener implements ActionListener {
   private HTCommandConsole console;

   HTCommandConsolePrintExamplesListener(HTCommandConsole console) {
      this.console = console;
   }

   public final void actionPerformed(ActionEvent event) {
      this.console.printExampleCommands();
   }
}
