/*
 * Menu listener that, each time the menu is opened, enables the save-datafile item only when the
 * top-most plot has a non-null temp file name; deselecting or cancelling the menu does nothing.
 */
package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class SaveDatafileMenuListener implements MenuListener {
   private MilebexFrame frame;

   SaveDatafileMenuListener(MilebexFrame frame) {
      this.frame = frame;
   }

   public final void menuSelected(MenuEvent e) {
      try {
         String tempFileName = this.frame.m_PlotManager.getTopMostPlot().getTempFileName();
         if (tempFileName == null) {
            this.frame.saveDatafileMenuItem.setEnabled(false);
         } else {
            this.frame.saveDatafileMenuItem.setEnabled(true);
         }
      } catch (NullPointerException ex) {
         MilebexFrame.logger.error("No plots");
      }

   }

   public final void menuDeselected(MenuEvent e) {
   }

   public final void menuCanceled(MenuEvent e) {
   }
}
