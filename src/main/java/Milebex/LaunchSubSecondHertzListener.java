/*
 * Passes the sub-second hertz control's action event straight to the launch dialog's handler,
 * keeping only that dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchSubSecondHertzListener implements ActionListener {
  private LaunchDialog dialog; // Enclosing-this reference
  
  LaunchSubSecondHertzListener(LaunchDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed (java.awt.event.ActionEvent evt) {
    dialog.jcbSubSecondHertzActionPerformed(evt);
  }
}
