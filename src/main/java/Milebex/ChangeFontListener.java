/*
 * Forwards action events to the label format dialog's changeFont method; the event itself is not
 * passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChangeFontListener   implements ActionListener
{
   private LabelFormatDialog dialog;

   
   ChangeFontListener  (LabelFormatDialog dialog)
   {
      this.dialog = dialog;
   }
   
   
   public final void actionPerformed(ActionEvent e)
   { dialog.changeFont();
   }

}
