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
   * Forwards item state changes to PieChartDialog through its access$000 method.
   */
  public final void itemStateChanged(ItemEvent e)
  {
    PieChartDialog.access$000(this.dialog, e);
  }
}
