/*
 * On any action, checks every box in PreferencesDialog's checkBoxList unless the dialog is
 * blocked, in which case nothing changes. Each list item must be a JCheckBox for the cast to
 * succeed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SelectAllCheckBoxListener2 implements ActionListener
{
   private PreferencesDialog dialog;

   SelectAllCheckBoxListener2(PreferencesDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      if(!this.dialog.blocked)
      {
         for(int index = 0; index < this.dialog.checkBoxList.size(); ++index)
         {
            ((JCheckBox)this.dialog.checkBoxList.get(index)).setSelected(true);
         }

      }
   }
}
