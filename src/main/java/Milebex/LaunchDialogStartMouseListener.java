/*
 * Reacts to mouse clicks on the start radio button only, so keyboard selection never reaches
 * jRadioButtonStartButtonMouseClicked.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LaunchDialogStartMouseListener extends MouseAdapter
{
  private LaunchDialog launchDialog;

  LaunchDialogStartMouseListener(LaunchDialog launchDialog)
  {
    this.launchDialog = launchDialog;
  }

  public final void mouseClicked(MouseEvent event)
  {
    this.launchDialog.jRadioButtonStartButtonMouseClicked(event);
  }
}
