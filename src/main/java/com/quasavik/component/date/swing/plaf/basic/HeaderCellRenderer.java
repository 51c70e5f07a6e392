/*
 * Renders month-table header cells as centered, top-aligned labels in the table header's font,
 * then lets LabelStyler style them. With dates orientation 0 they are styled as day-of-week labels
 * by column; otherwise they are styled as week labels by value. The same renderer instance is
 * returned for every cell.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderCellRenderer extends DefaultTableCellRenderer {
   private LabelStyler delegate = new LabelStyler(this);

   private final MonthTable monthUI;

   public HeaderCellRenderer(MonthTable monthUI) {
      this.monthUI = monthUI;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      setHorizontalAlignment(SwingConstants.CENTER);
      setVerticalAlignment(SwingConstants.TOP);

      setValue(value);
      setFont(monthUI.getTableHeader().getFont());

      if (MonthTable.getMonth(monthUI).getDatesOrientation() == 0) {
         delegate.styleDowLabel(column, MonthTable.getMonth(monthUI));
      }
      else {
         delegate.styleWeekLabel(value, MonthTable.getMonth(monthUI));
      }

      return this;
   }
}
