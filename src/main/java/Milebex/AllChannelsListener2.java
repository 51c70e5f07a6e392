package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the all-channels button action to the merge dialog, passing the event.
 */
final class AllChannelsListener2 implements ActionListener {

  private OMergeDialog dialog;

  AllChannelsListener2(OMergeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.jButtonAllChannelsActionPerformed(ae);
  }
}
