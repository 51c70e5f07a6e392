package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesIconTextToggleListener implements ActionListener
{
   // $FF: synthetic field
   private PreferencesDialog dialog;

   PreferencesIconTextToggleListener(PreferencesDialog dialog)
   {
      this.dialog = dialog;
   }

   /**
    * Passes the icon text toggle's current selected state to the dialog's handler.
    */
   public final void actionPerformed(ActionEvent event)
   {
      // Read at event time, after Swing has flipped the toggle, so the handler gets the new value.
      this.dialog.setIconTextToggle(this.dialog.iconTextToggle.isSelected());
   }
}
