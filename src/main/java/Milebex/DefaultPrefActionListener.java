/*
 * Forwards action events to the frame's updateDefaultActionPref, always with the fixed argument
 * 12, and ignores the event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultPrefActionListener
      implements ActionListener
{
   private MilebexFrame frame;


   DefaultPrefActionListener(MilebexFrame frame)
   {
      this.frame = frame;
   }

   
   public final void actionPerformed(ActionEvent e)
   { frame.updateDefaultActionPref(12);
   }


}
