package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to the dialog's write handler; holds no state of its own.
 */
final class EEPROMSteinhartWriteListener
implements ActionListener
{
   /** Reference to dialog */
   private EEPROMSteinhartDialog theEEPROMSteinhartDialog;

   /** Constructor /w reference to dialog */
   EEPROMSteinhartWriteListener(EEPROMSteinhartDialog aDialog)
   {
      // Kept for the listener's lifetime. A null dialog throws NullPointerException only when the
      // first action arrives, not here.
      theEEPROMSteinhartDialog = aDialog;
   }

   /** Hand the action to the dialog */
   @Override
   public final void actionPerformed(ActionEvent action)
   {
      // Every action event goes to writeButtonActionPerformed, whatever its source.
      theEEPROMSteinhartDialog.writeButtonActionPerformed();
   }
}
