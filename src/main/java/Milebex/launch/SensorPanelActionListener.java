/*
 * Forwards every action event, unchanged, to loggingCheckboxActionPerformed on the SensorPanel
 * given at construction.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler for the sensor panel.
 *
 */
final class SensorPanelActionListener
  implements ActionListener
{
  private SensorPanel  panel;

  SensorPanelActionListener(SensorPanel sensorPan)
  {
    panel	= sensorPan;
  }

  @Override
  public final void actionPerformed(ActionEvent action)
  {
    panel.loggingCheckboxActionPerformed(action);
  }
}
