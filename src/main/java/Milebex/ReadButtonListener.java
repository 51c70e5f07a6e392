/*
 * Forwards Read button action events to the EEPROM dialog's jButtonReadActionPerformed handler,
 * passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadButtonListener implements ActionListener
{
   private EEPROMDialog dialog;

   ReadButtonListener(EEPROMDialog dialog)
   {
      this.dialog = dialog;
   }
   
   public final void actionPerformed(ActionEvent event)
   {
      dialog.jButtonReadActionPerformed(event);
   }
}
