/*
 * Routes action events from any component it is registered on to the alarms dialog's cancel
 * handler, passing each event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action event to {@link AlarmsDialog}.
 */
final class AlarmsDialogActionListener implements ActionListener {
  private AlarmsDialog dialog;

  AlarmsDialogActionListener(AlarmsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.cancelButtonActionPerformed(event);
  }
}
