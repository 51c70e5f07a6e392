/*
 * Forwards each action event unchanged to the held OMergeDialog's
 * jButtonAllChannelsActionPerformed handler, keeping no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MergeDialogAllChannelsListener implements ActionListener {

  private OMergeDialog dialog;

  MergeDialogAllChannelsListener(OMergeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.jButtonAllChannelsActionPerformed(ae);
  }
}
