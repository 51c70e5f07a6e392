/*
 * Calls the launch dialog's jButtonSetLabelActionPerformed when the set-label button fires; the
 * event is not passed along.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetLabelListener
  implements ActionListener
{
  private LaunchDialogHWS launchDialogHws;

  SetLabelListener(LaunchDialogHWS launchDialogHws)
  {
    this.launchDialogHws = launchDialogHws;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.launchDialogHws.jButtonSetLabelActionPerformed();
  }
}
