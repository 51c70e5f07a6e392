package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Refresh button's action events to the sensor panel's refresh handler.
 */
final class SensorsRefreshListener
  implements ActionListener
{
  /**
   * Keeps the panel whose refresh handler every event goes to; a null panel fails on the first
   * click.
   */
  SensorsRefreshListener(LaunchPanelSensors sensors)
  {
    this.sensorPanel = sensors;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.sensorPanel.refreshButtonActionPerformed(event);
  }

  private LaunchPanelSensors sensorPanel;
}
