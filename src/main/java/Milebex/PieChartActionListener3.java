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
   * Forwards the OK button action to PieChartDialog.
   */
  public final void actionPerformed(ActionEvent e)
  {
    PieChartDialog.okButtonActionPerformed(this.dialog, e);
  }
}
