/*
 * Routes each action to the launch dialog's start-button handler and passes the event through
 * unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchDialog2StartButtonListener
  implements ActionListener
{
  LaunchDialog2StartButtonListener(LaunchDialog2 adaptee)
  {
    this.dialog = adaptee;
  }

  private LaunchDialog2 dialog;

  public final void actionPerformed(ActionEvent e)
  {
    this.dialog.startButtonActionPerformed(e);
  }
}
