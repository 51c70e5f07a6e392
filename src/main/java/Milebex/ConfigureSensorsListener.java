/*
 * Calls the launch dialog's configureSensors when its button fires; the event carries nothing the
 * dialog needs.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigureSensorsListener
  implements ActionListener
{
  private LaunchDialogHWS launchDialogHws;

  ConfigureSensorsListener(LaunchDialogHWS launchDialogHws)
  {
    this.launchDialogHws = launchDialogHws;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.launchDialogHws.configureSensors();
  }
}
