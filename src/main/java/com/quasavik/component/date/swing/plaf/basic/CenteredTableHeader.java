/*
 * Table header whose default renderer centers the header text horizontally.
 */
package com.quasavik.component.date.swing.plaf.basic;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

class CenteredTableHeader extends JTableHeader {
   CenteredTableHeader(MonthTable table, TableColumnModel cm) {
      super(cm);
   }

   /**
    * JTableHeader calls this while it initializes, so the centered DefaultTableCellRenderer serves
    * every column that has no header renderer of its own.
    */
   protected TableCellRenderer createDefaultRenderer() {
      DefaultTableCellRenderer label = new DefaultTableCellRenderer();
      label.setHorizontalAlignment(SwingConstants.CENTER);
      return label;
   }
}
