/*
 * Passes the plot dialog's no-events button action and its event to the dialog's
 * jButtonNoEventsActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotDialogNoEventsListener
  implements ActionListener
{
  private OPlotDialog plotDialog;

  PlotDialogNoEventsListener(OPlotDialog plotDialog)
  {
    this.plotDialog = plotDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.plotDialog.jButtonNoEventsActionPerformed(event);
  }
}
