package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesSecondaryToggleListener implements ActionListener
{
   // $FF: synthetic field
   private PreferencesDialog dialog;

   PreferencesSecondaryToggleListener(PreferencesDialog dialog)
   {
      this.dialog = dialog;
   }

   /**
    * Passes the secondary toggle's current selected state to the dialog's handler.
    */
   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.setSecondaryToggle(this.dialog.secondaryToggle.isSelected());
   }
}
