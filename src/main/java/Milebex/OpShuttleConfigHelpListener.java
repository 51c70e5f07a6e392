package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleConfigHelpListener implements ActionListener {
  private OpShuttleConfigDialog dialog; /* Enclosing-this reference */
  
  OpShuttleConfigHelpListener(OpShuttleConfigDialog dialog) {
    this.dialog = dialog;
  }
  
  /**
   * Passes every action from this control on to the dialog's help.
   */
  public final void actionPerformed(java.awt.event.ActionEvent evt) {
    // Every action opens help whatever its source; the dialog and the event are handed over
    // unchanged.
    OpShuttleConfigDialog.showHelp(dialog, evt);
  }
  
}
