package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Filters button's action events to the sensor panel's filters handler.
 */
final class SensorsFiltersListener
  implements ActionListener
{
  SensorsFiltersListener(LaunchPanelSensors sensors)
  {
    this.sensorPanel = sensors;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.sensorPanel.filtersButtonActionPerformed(event);
  }

  /**
   * Fixed at construction, so one listener serves one LaunchPanelSensors.
   */
  private LaunchPanelSensors sensorPanel;
}
