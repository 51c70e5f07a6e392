/*
 * Key listener that sends both key presses and key releases to the plot manager's
 * selectPointInGraph; typed-key events fall through to KeyAdapter's empty default.
 */
package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OPlotManagerKeyListener extends KeyAdapter {
   private OPlotManager manager;

   OPlotManagerKeyListener(OPlotManager manager) {
      this.manager = manager;
   }

   public final void keyPressed(KeyEvent e) {
      this.manager.selectPointInGraph(e);
   }

   public final void keyReleased(KeyEvent e) {
      this.manager.selectPointInGraph(e);
   }
}
