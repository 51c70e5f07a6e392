/*
 * Renders the day cells of the month table. Each call asks the month component for its
 * DateRenderer. When one is set, that renderer builds the cell from the cell value cast to Date,
 * and the selection and focus flags are not passed to it. Otherwise the standard label rendering
 * applies.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.DateRenderer;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DateCellRenderer extends DefaultTableCellRenderer {

   private final MonthTable monthUI;

   DateCellRenderer(MonthTable monthUI) {
      this.monthUI = monthUI;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      DateRenderer renderer = MonthTable.getMonth(monthUI).getDateRenderer();

      if (renderer != null) {
         return renderer.getDateRendererComponent(MonthTable.getMonth(monthUI),
               (Date) value);
      }

      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
            column);
   }
}
