/*
 * Forwards action events to the frame's jMenuDevToolsTextImportDialogActionPerformed handler,
 * passing the event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportDialogMenuListener
      implements ActionListener
{
   private MilebexFrame frame;


   TextImportDialogMenuListener(MilebexFrame frame)
   {
      this.frame = frame;
   }

   
   public final void actionPerformed(ActionEvent e)
   { frame.jMenuDevToolsTextImportDialogActionPerformed(e);
   }


}
