/*
 * Forwards mouse clicks on the Start Now radio button to the launch dialog's handler; other mouse
 * events are ignored.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StartNowMouseListener  extends MouseAdapter 
{
   private LaunchDialog dialog;


   StartNowMouseListener(LaunchDialog dialog)
   {
      this.dialog = dialog;
   }
   
   
   public final void mouseClicked(MouseEvent e)
   {
      dialog.jRadioButtonStartNowMouseClicked(e);
   }

}
