package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Advanced button's action events to the sensor panel's advanced handler.
 */
final class SensorsAdvancedListener
  implements ActionListener
{
  SensorsAdvancedListener(LaunchPanelSensors sensors)
  {
    this.sensorPanel = sensors;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.sensorPanel.advancedButtonActionPerformed(event);
  }

  /**
   * Fixed at construction, so one listener serves one LaunchPanelSensors.
   */
  private LaunchPanelSensors sensorPanel;
}
