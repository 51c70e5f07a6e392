/*
 * Handles only focusLost, passing the event to SerialSensorPanel.labelTextFieldFocusLost;
 * focus-gained events fall to FocusAdapter's empty default.
 */
package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SerialPanelFocusListener extends FocusAdapter
{
  SerialPanelFocusListener(SerialSensorPanel panel)
  {
    this.serialSensorPanel = panel;
  }

  @Override
  public final void focusLost(FocusEvent event)
  {
    this.serialSensorPanel.labelTextFieldFocusLost(event);
  }

  private SerialSensorPanel serialSensorPanel;
}
