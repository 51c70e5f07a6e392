/*
 * Forwards each action event it receives, unchanged, to the held OMergeDialog's
 * JButtonBrowseActionPerformed handler, keeping no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseListener implements ActionListener {

  private OMergeDialog dialog;

  BrowseListener(OMergeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.JButtonBrowseActionPerformed(ae);
  }
}
