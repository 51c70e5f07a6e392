/*
 * Links an action source to OBulkFirmwareUpdateDialog2 by calling its static handler with the
 * stored dialog and the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BulkFirmwareUncheckAllListener implements ActionListener
{
   private OBulkFirmwareUpdateDialog2 dialog;

   BulkFirmwareUncheckAllListener(OBulkFirmwareUpdateDialog2 dialog)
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
