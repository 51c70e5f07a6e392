/*
 * Treats closing the configurator window as a cancel: it hides and disposes the dialog, then sets
 * its cancelled flag, which stays readable on the disposed object.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HWSConfiguratorWindowListener extends WindowAdapter
{
  private HWSConfiguratorDialog hwsConfiguratorDialog;

  HWSConfiguratorWindowListener(HWSConfiguratorDialog hwsConfiguratorDialog)
  {
    this.hwsConfiguratorDialog = hwsConfiguratorDialog;
  }

  public final void windowClosing(WindowEvent event)
  {
    this.hwsConfiguratorDialog.setVisible(false);
    this.hwsConfiguratorDialog.dispose();
    this.hwsConfiguratorDialog.cancelled = true;
  }
}
