/*
 * Sends the alarms dialog's window-closing event to its thisWindowClosing method, so the dialog
 * itself decides how closing is handled.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AlarmsDialogWindowListener extends WindowAdapter
{
  private AlarmsDialog alarmsDialog;

  AlarmsDialogWindowListener(AlarmsDialog alarmsDialog)
  {
    this.alarmsDialog = alarmsDialog;
  }

  public final void windowClosing(WindowEvent event)
  {
    this.alarmsDialog.thisWindowClosing(event);
  }
}
