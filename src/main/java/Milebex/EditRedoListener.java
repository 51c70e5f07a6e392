/*
 * Routes the Edit menu's Redo action to the frame's redo handler, passing the event unchanged and
 * holding no other state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditRedoListener implements ActionListener {
  private MilebexFrame frame;
  
  EditRedoListener(MilebexFrame frame) {
    this.frame = frame;
  }
  
  public final void actionPerformed(ActionEvent e) {
    frame.jMenuEditRedoActionPerformed(e);
  } // end of actionPerformed method
} // end of EditRedoListener
