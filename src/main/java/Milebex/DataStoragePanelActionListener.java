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
   * Forwards the action event to DataStoragePanel through its access$000 method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    DataStoragePanel.access$000(this.panel, e);
  }
}
