/*
 * Routes each list selection event, including changes still in progress, to a static SharingPanel
 * handler with the panel captured at construction.
 */
package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SharingSelectionListener
  implements ListSelectionListener
{
  SharingSelectionListener(SharingPanel adaptee)
  {
    this.panel = adaptee;
  }

  private SharingPanel panel;

  /**
   * Forwards selection changes to SharingPanel through its list1ValueChanged method.
   */
  public final void valueChanged(ListSelectionEvent e)
  {
    SharingPanel.list1ValueChanged(this.panel, e);
  }
}
