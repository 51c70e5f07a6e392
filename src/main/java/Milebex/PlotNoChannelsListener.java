/*
 * Forwards the plot dialog's no-channels button action and its event to its
 * jButtonNoChannelsActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotNoChannelsListener
  implements ActionListener
{
  private OPlotDialog plotDialog;

  PlotNoChannelsListener(OPlotDialog plotDialog)
  {
    this.plotDialog = plotDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.plotDialog.jButtonNoChannelsActionPerformed(event);
  }
}
