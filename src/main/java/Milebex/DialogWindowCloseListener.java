/*
 * Treats closing the window like pressing OK: windowClosing calls the dialog's OK handler with a
 * null event.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowCloseListener extends WindowAdapter
{
   private StaticTempDialog dialog;
   
   DialogWindowCloseListener(StaticTempDialog dialog)
   {
      this.dialog = dialog;
   }
   
   public final void windowClosing(WindowEvent e)
   {
      dialog.jButtonOKActionPerformed(null);
   }
}
