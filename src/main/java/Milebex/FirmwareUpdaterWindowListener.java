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
   * On window closing, calls UXFirmwareUpdater's thisWindowClosing method with the updater.
   */
  public final void windowClosing(WindowEvent e)
  {
    this.updater.thisWindowClosing();
  }
}
