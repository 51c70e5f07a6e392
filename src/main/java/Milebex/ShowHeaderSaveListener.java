/*
 * Saves the header dialog's tree as text when the button fires, delegating to saveTreeToText and
 * ignoring the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHeaderSaveListener implements ActionListener {
  private ShowHeaderDialog dialog; // Enclosing-this reference
  
  ShowHeaderSaveListener(ShowHeaderDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent evt) {
    dialog.saveTreeToText();
  }
}
