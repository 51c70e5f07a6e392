/*
 * Passes the OK action to a static PieChartDialog handler, together with the dialog captured at
 * construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PieChartOkButtonListener
  implements ActionListener
{
  PieChartOkButtonListener(PieChartDialog adaptee)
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
