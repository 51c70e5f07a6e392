/*
 * Passes every mouse click to OBulkFirmwareUpdateDialog2.tableClicked; other mouse events keep
 * MouseAdapter's empty defaults.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseAdapter extends MouseAdapter
{
   private OBulkFirmwareUpdateDialog2 dialog;

   TableMouseAdapter(OBulkFirmwareUpdateDialog2 dialog)
   {
      this.dialog = dialog;
   }

   public final void mouseClicked(MouseEvent event)
   {
      this.dialog.tableClicked(event);
   }
}
