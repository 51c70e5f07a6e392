/*
 * Calls the held OMergeDialog's jButtonOKActionPerformed on each action event; the event itself is
 * not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {

  private OMergeDialog dialog;

  OkListener(OMergeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.jButtonOKActionPerformed();
  }
}
