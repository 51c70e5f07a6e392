/*
 * Passes combo box item events to a static PieChartDialog handler, together with the dialog
 * captured at construction.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PieChartItemListener
  implements ItemListener
{
  PieChartItemListener(PieChartDialog adaptee)
  {
    this.dialog = adaptee;
  }

  private PieChartDialog dialog;

  /**
   * Forwards series box item state changes to PieChartDialog.
   */
  public final void itemStateChanged(ItemEvent e)
  {
    PieChartDialog.seriesComboBoxItemStateChanged(this.dialog, e);
  }
}
