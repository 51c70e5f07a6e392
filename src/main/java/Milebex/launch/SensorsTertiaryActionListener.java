package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events to the third of the sensor panel's action handlers.
 */
final class SensorsTertiaryActionListener
  implements ActionListener
{
  SensorsTertiaryActionListener(LaunchPanelSensors sensors)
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
