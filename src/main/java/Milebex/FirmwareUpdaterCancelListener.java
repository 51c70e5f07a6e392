package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirmwareUpdaterCancelListener
  implements ActionListener
{
  FirmwareUpdaterCancelListener(UXFirmwareUpdater adaptee)
  {
    this.updater = adaptee;
  }

  /**
   * Fixed at construction. Every action, whatever its source, goes to the updater's cancel
   * handler.
   */
  private UXFirmwareUpdater updater;

  /**
   * Forwards the action event to UXFirmwareUpdater through its cancelButtonActionPerformed method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    this.updater.cancelButtonActionPerformed(e);
  }
}
