package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PieChartActionListener22
  implements ActionListener
{
  PieChartActionListener22(PieChartDialog adaptee)
  {
    this.dialog = adaptee;
  }

  private PieChartDialog dialog;

  /**
   * Forwards the action event to PieChartDialog through its access$600 method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    PieChartDialog.access$600(this.dialog, e);
  }
}
