package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BulkFirmwareActionListener implements ActionListener
{
   private OBulkFirmwareUpdateDialog2 dialog;

   BulkFirmwareActionListener(OBulkFirmwareUpdateDialog2 dialog)
   {
      this.dialog = dialog;
   }

   /**
    * Routes the Uncheck All action into the dialog's handler.
    */
   public final void actionPerformed(ActionEvent event)
   {
      OBulkFirmwareUpdateDialog2.uncheckAllButtonActionPerformed(this.dialog, event);
   }
}
