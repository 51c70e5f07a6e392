/*
 * On each action event, shows or hides the preferences dialog's device-specific section to match
 * whether its checkbox is currently selected.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowSelectionListener  implements ActionListener
{
   private PreferencesDialog dialog;
   
   
   ShowSelectionListener(PreferencesDialog prefs)
   {
      dialog = prefs;
   }
   
   
   public final void actionPerformed(ActionEvent event)
   {
      dialog.deviceSpecificVisible(dialog.showDeviceSpecificCheckBox.isSelected());
   }

}
