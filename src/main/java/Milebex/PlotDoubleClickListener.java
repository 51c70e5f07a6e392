/*
 * Runs the plot dialog's process action on a double-click.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PlotDoubleClickListener extends MouseAdapter
{
  private OPlotDialog dialog;

  PlotDoubleClickListener(OPlotDialog adaptee)
  {
    this.dialog = adaptee;
  }

  public final void mouseClicked(MouseEvent e)
  {
    // Only a click count of exactly 2 triggers the action, so the third click of a triple-click
    // does nothing; the event passed on is null.
    if (e.getClickCount() == 2) {
      this.dialog.JButtonProcessActionPerformed(null);
    }
  }

  public final void mousePressed(MouseEvent e)
  {
  }

  public final void mouseReleased(MouseEvent e)
  {
  }
}
