/*
 * Overrides only keyTyped, passing each typed key to LaunchPanelDevice.descriptionFieldKeyTyped;
 * press and release events fall to KeyAdapter's empty methods.
 */
package Milebex.launch;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DeviceKeyListener extends KeyAdapter
{
  DeviceKeyListener(LaunchPanelDevice device)
  {
    this.devicePanel = device;
  }

  @Override
  public final void keyTyped(KeyEvent event)
  {
    this.devicePanel.descriptionFieldKeyTyped(event);
  }

  private LaunchPanelDevice devicePanel;
}
