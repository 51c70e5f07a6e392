/*
 * Sends each action event it receives to the static OK-button handler of VisibleAlarmDialog, along
 * with the dialog it was built for.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VisibleAlarmDialogActionListener
implements ActionListener {

  private VisibleAlarmDialog dialog;

  VisibleAlarmDialogActionListener(final VisibleAlarmDialog visibleAlarmDialog) {
    dialog = visibleAlarmDialog;
  }

  public final void actionPerformed(ActionEvent event) {
    VisibleAlarmDialog.okButtonActionPerformed(dialog, event);
  }
}
