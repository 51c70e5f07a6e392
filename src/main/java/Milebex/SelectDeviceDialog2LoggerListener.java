/*
 * Action listener that passes each logger button event unchanged to loggerButtonActionPerformed on
 * the device selection dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectDeviceDialog2LoggerListener implements ActionListener {
   private SelectDeviceDialog2 dialog;

   SelectDeviceDialog2LoggerListener(SelectDeviceDialog2 dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.loggerButtonActionPerformed(e);
   }
}
