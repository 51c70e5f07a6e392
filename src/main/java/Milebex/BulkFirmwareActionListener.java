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
    * Routes the action into the dialog's private handler through its accessor.
    */
   public final void actionPerformed(ActionEvent event)
   {
      OBulkFirmwareUpdateDialog2.access$200(this.dialog, event);
   }
}
