package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Alarms button's action events to the sensor panel's alarms handler.
 */
final class SensorsAlarmsListener
  implements ActionListener
{
  SensorsAlarmsListener(LaunchPanelSensors sensors)
  {
    this.sensorPanel = sensors;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.sensorPanel.alarmsButtonActionPerformed(event);
  }

  /**
   * Fixed at construction, so one listener serves one LaunchPanelSensors.
   */
  private LaunchPanelSensors sensorPanel;
}
