package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events to the second of the sensor panel's action handlers.
 */
final class SensorsSecondaryActionListener
  implements ActionListener
{
  SensorsSecondaryActionListener(LaunchPanelSensors sensors)
  {
    this.sensorPanel = sensors;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.sensorPanel.dataAssistButtonActionPerformed(event);
  }

  private LaunchPanelSensors sensorPanel;
}
