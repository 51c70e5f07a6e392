package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action event to LaunchDialog2 through its access$000 method.
 */
final class LaunchDialogActionListener
  implements ActionListener
{
  LaunchDialogActionListener(LaunchDialog2 adaptee)
  {
    this.dialog = adaptee;
  }

  private LaunchDialog2 dialog;

  public final void actionPerformed(ActionEvent e)
  {
    LaunchDialog2.access$000(this.dialog, e);
  }
}
