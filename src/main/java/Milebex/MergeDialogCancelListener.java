/*
 * Forwards each action event unchanged to the held OMergeDialog's jButtonCancelActionPerformed
 * handler, keeping no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MergeDialogCancelListener implements ActionListener {

  private OMergeDialog dialog;

  MergeDialogCancelListener(OMergeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.jButtonCancelActionPerformed(ae);
  }
}
