/*
 * Runnable that appends its fixed text to the console's output area, then moves the caret to the
 * document's end so the newest text stays in view.
 */
package Milebex;

final class HTCommandConsoleAppendRunnable implements Runnable {
   private String text;
   private HTCommandConsole console;

   HTCommandConsoleAppendRunnable(HTCommandConsole console, String text) {
      this.console = console;
      this.text = text;
   }

   public final void run() {
      this.console.outputArea.append(this.text);
      this.console.outputArea.setCaretPosition(this.console.outputArea.getDocument().getLength());
   }
}
