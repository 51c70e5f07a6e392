package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus-loss events to the serial sensor panel.
 */
final class SerialPanelFocusListener extends FocusAdapter
{
  SerialPanelFocusListener(SerialSensorPanel panel)
  {
    this.serialSensorPanel = panel;
  }

  @Override
  public final void focusLost(FocusEvent event)
  {
    SerialSensorPanel.access$000(this.serialSensorPanel, event);
  }

  private SerialSensorPanel serialSensorPanel;
}
