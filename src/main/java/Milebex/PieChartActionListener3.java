package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PieChartActionListener3
  implements ActionListener
{
  PieChartActionListener3(PieChartDialog adaptee)
  {
    this.dialog = adaptee;
  }

  private PieChartDialog dialog;

  /**
   * Forwards the action event to PieChartDialog through its access$100 method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    PieChartDialog.access$100(this.dialog, e);
  }
}
