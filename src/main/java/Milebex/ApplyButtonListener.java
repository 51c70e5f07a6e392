/*
 * Forwards Apply button action events to the format dialog's jButtApplyActionPerformed handler,
 * passing the event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyButtonListener  implements ActionListener
{
   private OPlotFormatDialog dialog;


   ApplyButtonListener (OPlotFormatDialog dialog)
   {
      this.dialog = dialog;
   }
   
   
   public final void actionPerformed(ActionEvent e)
   { dialog.jButtApplyActionPerformed(e);
   }

}
