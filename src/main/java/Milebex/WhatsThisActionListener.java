/*
 * Forwards each action event, unchanged, to the plot dialog's JButtonWhatsThisActionPerformed
 * handler, keeping no state but that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WhatsThisActionListener implements ActionListener
{
   private OPlotDialog dialog;
   WhatsThisActionListener (OPlotDialog adaptee)
   {
      this.dialog = adaptee;
   }
   
   @Override
   public final void actionPerformed (ActionEvent event)
   {
      dialog.JButtonWhatsThisActionPerformed (event);
   }

}
