/*
 * Sends only window-closing events to LaunchDialog2.thisWindowClosing; other window events keep
 * WindowAdapter's empty defaults.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LaunchDialogWindowAdapter extends WindowAdapter
{
   private LaunchDialog2 dialog;

   LaunchDialogWindowAdapter(LaunchDialog2 dialog)
   {
      this.dialog = dialog;
   }

   public final void windowClosing(WindowEvent event)
   {
      this.dialog.thisWindowClosing(event);
   }
}
