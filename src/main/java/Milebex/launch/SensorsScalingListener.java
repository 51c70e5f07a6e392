package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Scaling button's action events to the sensor panel's scaling handler.
 */
final class SensorsScalingListener
  implements ActionListener
{
  /**
   * Keeps the panel whose scaling handler every event goes to; a null panel fails on the first
   * click.
   */
  SensorsScalingListener(LaunchPanelSensors sensors)
  {
    this.sensorPanel = sensors;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.sensorPanel.scalingButtonActionPerformed(event);
  }

  private LaunchPanelSensors sensorPanel;
}
