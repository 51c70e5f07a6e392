/*
 * Item listener tied to one series: it keeps the plot index, channel index and label given at
 * construction, and on each item state change hands them, together with the dialog and the event,
 * to the static handleSeriesItemStateChange.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OPlotDialogItemListener implements ItemListener {
   private int plotIndex;
   private int channelIndex;
   private String label;
   private OPlotDialog dialog;

   OPlotDialogItemListener(OPlotDialog dialog, int plotIndex, int channelIndex, String label) {
      this.dialog = dialog;
      this.plotIndex = plotIndex;
      this.channelIndex = channelIndex;
      this.label = label;
   }

   public final void itemStateChanged(ItemEvent e) {
      OPlotDialog.handleSeriesItemStateChange(this.dialog, e, this.plotIndex, this.channelIndex, this.label);
   }
}
