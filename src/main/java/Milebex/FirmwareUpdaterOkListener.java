package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirmwareUpdaterOkListener
  implements ActionListener
{
  FirmwareUpdaterOkListener(UXFirmwareUpdater adaptee)
  {
    this.updater = adaptee;
  }

  /**
   * Fixed at construction. Every action, whatever its source, goes to the updater's OK handler.
   */
  private UXFirmwareUpdater updater;

  /**
   * Forwards the action event to UXFirmwareUpdater through its okButtonActionPerformed method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    this.updater.okButtonActionPerformed(e);
  }
}
