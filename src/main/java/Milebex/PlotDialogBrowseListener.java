/*
 * Forwards the plot dialog's browse button action and its event to JButtonBrowseActionPerformed on
 * that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotDialogBrowseListener
  implements ActionListener
{
  private OPlotDialog plotDialog;

  PlotDialogBrowseListener(OPlotDialog plotDialog)
  {
    this.plotDialog = plotDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.plotDialog.JButtonBrowseActionPerformed(event);
  }
}
