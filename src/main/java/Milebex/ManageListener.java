/*
 * Forwards each action event unchanged to the held OMergeDialog's jButtonManageActionPerformed
 * handler, keeping no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManageListener implements ActionListener {

  private OMergeDialog dialog;

  ManageListener(OMergeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.jButtonManageActionPerformed(ae);
  }
}
