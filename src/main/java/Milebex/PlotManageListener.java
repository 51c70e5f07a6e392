/*
 * Hands the plot dialog's manage button action and its event to jButtonManageActionPerformed on
 * that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotManageListener
  implements ActionListener
{
  private OPlotDialog plotDialog;

  PlotManageListener(OPlotDialog plotDialog)
  {
    this.plotDialog = plotDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.plotDialog.jButtonManageActionPerformed(event);
  }
}
