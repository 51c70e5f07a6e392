package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DisplaySeriesItemListener implements ItemListener
{
   private DisplaySeriesPanel panel;

   DisplaySeriesItemListener(DisplaySeriesPanel panel)
   {
      this.panel = panel;
   }

   /**
    * Routes item changes into the panel's sort order handler.
    */
   public final void itemStateChanged(ItemEvent event)
   {
      this.panel.sortOrderComboItemStateChanged(event);
   }
}
