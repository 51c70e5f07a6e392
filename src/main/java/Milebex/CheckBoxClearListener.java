package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Clears every check box in the preferences dialog when its action fires, unless the dialog is
 * blocked.
 */
final class CheckBoxClearListener
implements ActionListener
{
   /** Reference to dialog */
   private PreferencesDialog thePreferencesDialog;

   /** Ctor */
   CheckBoxClearListener( PreferencesDialog aDialog)
   {
      thePreferencesDialog = aDialog;
   }

   /** Clear all */
   @Override
   public final void actionPerformed( ActionEvent action)
   {
      /** We have to react to clicks only if we are not initializing */
      if ( thePreferencesDialog.blocked == true)
      {
         // While the dialog is blocked, clicks are ignored so its own setup does not clear the
         // boxes.
         return;
      }

      /** Clear all check boxes */
      for (int i = 0; i < thePreferencesDialog.checkBoxList.size(); i++)
      {
         ((JCheckBox) thePreferencesDialog.checkBoxList.get(i)).setSelected(
            false);
      }
   }
}
