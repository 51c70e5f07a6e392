package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to another of the sensor panel's handlers.
 */
final class SensorsActionListenerFour
  implements ActionListener
{
  SensorsActionListenerFour(LaunchPanelSensors sensors)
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
