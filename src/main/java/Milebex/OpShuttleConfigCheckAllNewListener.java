/*
 * Marks shuttle banks as checked for two statuses, notOffloadedMarker and errorOnOffloadMessage,
 * through two calls to the static setBanksCheckedByStatus.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleConfigCheckAllNewListener
  implements ActionListener
{
  private OpShuttleConfigDialog opShuttleConfigDialog;

  OpShuttleConfigCheckAllNewListener(OpShuttleConfigDialog opShuttleConfigDialog)
  {
    this.opShuttleConfigDialog = opShuttleConfigDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    // Once a readout has started, the bank selection is left as it is.
    if (this.opShuttleConfigDialog.readoutStarted)
      return;
    OpShuttleConfigDialog.setBanksCheckedByStatus(this.opShuttleConfigDialog, true, OpShuttleConfigDialog.notOffloadedMarker);
    OpShuttleConfigDialog.setBanksCheckedByStatus(this.opShuttleConfigDialog, true, OpShuttleConfigDialog.errorOnOffloadMessage);
  }
}
