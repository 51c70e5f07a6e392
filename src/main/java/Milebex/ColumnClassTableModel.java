/*
 * Fixes each column's class by index, so JTable shows column 1 as check boxes; any column index of
 * 7 or more throws.
 */
package Milebex;

import javax.swing.table.DefaultTableModel;

class ColumnClassTableModel extends DefaultTableModel
{
   private Class[] columnClasses = new Class[]{Byte.class, Boolean.class, Object.class, String.class, String.class, String.class, String.class};

   ColumnClassTableModel(OBulkFirmwareUpdateDialog2 dialog, Object[][] data, Object[] columnNames)
   {
      super(data, columnNames);
   }

   public Class getColumnClass(int column)
   {
      return this.columnClasses[column];
   }
}
