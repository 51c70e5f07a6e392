/*
 * Tells the preferences dialog that a device radio button changed state whenever one fires an
 * action event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeviceRadioListener  implements ActionListener
{
   private PreferencesDialog dialog;
   
   
   DeviceRadioListener(PreferencesDialog prefs)
   {
      dialog = prefs;
   }
   
   
   public final void actionPerformed(ActionEvent event)
   {
      dialog.deviceRadioButtonStateChanged();
   }

}
