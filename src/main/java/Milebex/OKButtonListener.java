/*
 * Forwards OK button action events to the conversion dialog's jButtonOKActionPerformed handler,
 * passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OKButtonListener   implements ActionListener
{
   private OConversionDialog dialog;

   
   OKButtonListener  (OConversionDialog dialog)
   {
      this.dialog = dialog;
   }
   
   
   public final void actionPerformed(ActionEvent e)
   { dialog.jButtonOKActionPerformed(e);
   }
   
}
