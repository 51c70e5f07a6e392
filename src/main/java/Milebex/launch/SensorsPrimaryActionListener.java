package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events to the first of the sensor panel's action handlers.
 */
final class SensorsPrimaryActionListener
  implements ActionListener
{
  SensorsPrimaryActionListener(LaunchPanelSensors sensors)
  {
    this.sensorPanel = sensors;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.sensorPanel.alarmsButtonActionPerformed(event);
  }

  private LaunchPanelSensors sensorPanel;
}
