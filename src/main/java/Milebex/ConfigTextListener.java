/*
 * On an action in the save folder field, opens the folder chooser starting from the field's text,
 * unless a readout has already started.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigTextListener  implements ActionListener
{
   private OpShuttleConfigDialog dialog;

   ConfigTextListener(OpShuttleConfigDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      if (dialog.readoutStarted == true) return;
      OpShuttleConfigDialog.chooseSaveFolder(dialog, dialog.saveFolderField.getText());
   }
}
