/*
 * Forwards each action event unchanged to the held OMergeDialog's JButtonWhatsThisActionPerformed
 * handler, keeping no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WhatsThisListener implements ActionListener {

  private OMergeDialog dialog;

  WhatsThisListener(OMergeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.JButtonWhatsThisActionPerformed(ae);
  }
}
