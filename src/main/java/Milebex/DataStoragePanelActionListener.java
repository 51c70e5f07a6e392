/*
 * Calls the help handler of the panel given at construction for every event from any control this
 * listener is registered on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DataStoragePanelActionListener
  implements ActionListener
{
  DataStoragePanelActionListener(DataStoragePanel adaptee)
  {
    this.panel = adaptee;
  }

  private DataStoragePanel panel;

  /**
   * Forwards the Help button action to DataStoragePanel.
   */
  public final void actionPerformed(ActionEvent e)
  {
    this.panel.helpButtonActionPerformed(e);
  }
}
