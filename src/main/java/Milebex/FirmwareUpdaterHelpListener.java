package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirmwareUpdaterHelpListener
  implements ActionListener
{
  FirmwareUpdaterHelpListener(UXFirmwareUpdater adaptee)
  {
    this.updater = adaptee;
  }

  /**
   * Fixed at construction. Every action, whatever its source, goes to the updater's help handler.
   */
  private UXFirmwareUpdater updater;

  /**
   * Forwards the action event to UXFirmwareUpdater through its helpButtonActionPerformed method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    this.updater.helpButtonActionPerformed(e);
  }
}
