/*
 * Removes the crosshair from the topmost plot when a menu action fires.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CrosshairRemoveListener
  implements ActionListener
{
  CrosshairRemoveListener(MilebexFrame adaptee)
  {
    this.frame = adaptee;
  }

  private MilebexFrame frame;

  public final void actionPerformed(ActionEvent e)
  {
    // With no plot manager or no open plots nothing happens, so getTopMostPlot is never asked for
    // a plot that does not exist.
    if ((this.frame.m_PlotManager != null) && (this.frame.m_PlotManager.getNumberOfPlots() > 0))
    {
      this.frame.m_PlotManager.getTopMostPlot().RemoveCrosshairMenuItem_Click(e.getSource(), e);
    }
  }
}
