/*
 * Toggles sensor enabling by calling the launch dialog's enableDisableSensor; the action event
 * itself is ignored by this listener.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableDisableSensorListener
  implements ActionListener
{
  private LaunchDialogHWS launchDialogHws;

  EnableDisableSensorListener(LaunchDialogHWS launchDialogHws)
  {
    this.launchDialogHws = launchDialogHws;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.launchDialogHws.enableDisableSensor();
  }
}
