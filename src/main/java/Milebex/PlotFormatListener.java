/*
 * Forwards the plot-format button action and its event to the frame's
 * jButtonPlotFormatActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotFormatListener
  implements ActionListener
{
  private MilebexFrame frame;

  PlotFormatListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jButtonPlotFormatActionPerformed(event);
  }
}
