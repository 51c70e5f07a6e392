/*
 * Action listener that forwards the event's source and the event itself to
 * RemoveStatsMenuItem_Click on the top-most plot, and does nothing when there is no plot manager
 * or it holds zero plots.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameRemoveStatsListener implements ActionListener {
   private MilebexFrame frame;

   MilebexFrameRemoveStatsListener(MilebexFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent e) {
      if (this.frame.m_PlotManager != null && this.frame.m_PlotManager.getNumberOfPlots() > 0) {
         this.frame.m_PlotManager.getTopMostPlot().RemoveStatsMenuItem_Click(e.getSource(), e);
      }

   }
}
