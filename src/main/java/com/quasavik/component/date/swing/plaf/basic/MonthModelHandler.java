/*
 * Reacts to month model events for a BasicMonthUI. A month change updates the title, refreshes the
 * day-grid headers and repaints the grid. A name change only updates the title, and a new today
 * only repaints the grid.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.event.MonthModelAdapter;
import com.quasavik.component.date.swing.event.MonthModelEvent;

final class MonthModelHandler extends MonthModelAdapter {
   private final BasicMonthUI monthUI;

   private MonthModelHandler(BasicMonthUI monthUI) {
      this.monthUI = monthUI;
   }

   public void monthChanged(MonthModelEvent e) {
      monthUI.updateTitle();
      monthUI.dayGrid.refreshHeaders();
      monthUI.dayGrid.repaint();
   }

   public void monthNamesChanged(MonthModelEvent e) {
      monthUI.updateTitle();
   }

   public void todayChanged(MonthModelEvent e) {
      monthUI.dayGrid.repaint();
   }

   MonthModelHandler(BasicMonthUI monthUI, byte dummy) {
      this(monthUI);
   }
}
