/*
 * Passes the close action to a static handler on PieChartDialog, giving it the dialog that was
 * captured at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PieChartCloseButtonListener
  implements ActionListener
{
  PieChartCloseButtonListener(PieChartDialog adaptee)
  {
    this.dialog = adaptee;
  }

  private PieChartDialog dialog;

  /**
   * Forwards the close button action to PieChartDialog.
   */
  public final void actionPerformed(ActionEvent e)
  {
    PieChartDialog.closeButtonActionPerformed(this.dialog, e);
  }
}
