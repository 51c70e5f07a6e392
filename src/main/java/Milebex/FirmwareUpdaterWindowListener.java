package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FirmwareUpdaterWindowListener extends WindowAdapter
{
  FirmwareUpdaterWindowListener(UXFirmwareUpdater adaptee)
  {
    this.updater = adaptee;
  }

  private UXFirmwareUpdater updater;

  /**
   * On window closing, closes the updater through its window-closing handler.
   */
  public final void windowClosing(WindowEvent e)
  {
    this.updater.thisWindowClosing();
  }
}
