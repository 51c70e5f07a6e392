/*
 * Forwards action events to the setup assistant's cancelClicked method, passing the original event
 * along.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener  implements ActionListener
{
   private SetupAssistant assistant;
   
   
   CancelListener (SetupAssistant assistant)
   {
      this.assistant = assistant;
   }
   
   
   public final void actionPerformed(ActionEvent e)
   { assistant.cancelClicked(e);
   }

}
