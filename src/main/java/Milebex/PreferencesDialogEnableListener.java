package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesDialogEnableListener implements ActionListener {
   private PreferencesDialog dialog;

   PreferencesDialogEnableListener(PreferencesDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Both dependent components follow the enabling box, so they are always enabled or disabled
    * together.
    */
   public final void actionPerformed(ActionEvent e) {
      this.dialog.firstDependentComponent.setEnabled(this.dialog.enablingCheckBox.isSelected());
      this.dialog.secondDependentComponent.setEnabled(this.dialog.enablingCheckBox.isSelected());
   }
}
