package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the launch dialog without launching (its Cancel button).
 */
final class LaunchDialog2CancelListener
  implements ActionListener
{
  LaunchDialog2CancelListener(LaunchDialog2 adaptee)
  {
    this.dialog = adaptee;
  }

  private LaunchDialog2 dialog;

  public final void actionPerformed(ActionEvent e)
  {
    // Takes the same path as the window's close box, so both end the dialog alike.
    this.dialog.thisWindowClosing();
  }
}
