/*
 * Sends each Help button action to the frame's help handler with the original event, holding no
 * state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexHelpListener implements ActionListener {
  private MilebexFrame frame; // Enclosing-this reference
  MilebexHelpListener(MilebexFrame frame) {
    this.frame = frame;
  }
  public void actionPerformed(ActionEvent evt) {
    frame.jButtonHelpActionPerformed(evt);
  }
}
