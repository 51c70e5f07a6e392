/*
 * Action listener that forwards the event's source and the event itself to ShowTitleMenuItem_Click
 * on the top-most plot, skipping the call when the plot manager is null or empty.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameShowTitleListener implements ActionListener {
   private MilebexFrame frame;

   MilebexFrameShowTitleListener(MilebexFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent e) {
      if (this.frame.m_PlotManager != null && this.frame.m_PlotManager.getNumberOfPlots() > 0) {
         this.frame.m_PlotManager.getTopMostPlot().ShowTitleMenuItem_Click(e.getSource(), e);
      }

   }
}
