/*
 * On each action event, advances the XLCal dialog by calling processNextAction; the event itself
 * is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class XLCalWriteEepromListener implements ActionListener
{
   private XLCalDialog dialog;


   XLCalWriteEepromListener(XLCalDialog dialog)
   {
      this.dialog = dialog;
   }


   public final void actionPerformed(ActionEvent event)
   {
      dialog.processNextAction();
   }
   
}
