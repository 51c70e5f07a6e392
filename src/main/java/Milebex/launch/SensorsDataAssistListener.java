package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Data Assist button's action events to the sensor panel's data assist handler.
 */
final class SensorsDataAssistListener
  implements ActionListener
{
  SensorsDataAssistListener(LaunchPanelSensors sensors)
  {
    this.sensorPanel = sensors;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.sensorPanel.dataAssistButtonActionPerformed(event);
  }

  /**
   * Fixed at construction, so one listener serves one LaunchPanelSensors panel.
   */
  private LaunchPanelSensors sensorPanel;
}
