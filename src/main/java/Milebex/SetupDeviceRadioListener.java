/*
 * Tells the setup assistant that a device radio button changed state whenever one fires an action
 * event; the event is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupDeviceRadioListener  implements ActionListener
{
   private SetupAssistant assistant;
   
   
   SetupDeviceRadioListener (SetupAssistant assistant)
   {
      this.assistant = assistant;
   }
   
   
   public final void actionPerformed(ActionEvent event)
   {
      assistant.deviceRadioButtonStateChanged();
   }

}
