/*
 * Passes the action's source and event to the top-most plot's SendToBackMenuItem_Click. It does
 * nothing when the frame has no plot manager or the manager reports zero plots.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendToBackListener implements ActionListener {

  private MilebexFrame frame;

  SendToBackListener(MilebexFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    if ((frame.m_PlotManager != null) && (frame.m_PlotManager.getNumberOfPlots() > 0)) {
      frame.m_PlotManager.getTopMostPlot().SendToBackMenuItem_Click(ae.getSource(), ae);
    }
  }
}
