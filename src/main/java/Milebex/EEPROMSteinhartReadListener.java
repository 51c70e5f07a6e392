package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to the dialog's read handler; holds no state of its own.
 */
final class EEPROMSteinhartReadListener
implements ActionListener
{
   /** Reference to dialog */
   private EEPROMSteinhartDialog theEEPROMSteinhartDialog;

   /** Constructor /w reference to dialog */
   EEPROMSteinhartReadListener(EEPROMSteinhartDialog aDialog)
   {
      // Kept for the listener's lifetime. A null dialog throws NullPointerException only when the
      // first action arrives, not here.
      theEEPROMSteinhartDialog = aDialog;
   }

   /** Hand the action to the dialog */
   @Override
   public final void actionPerformed(ActionEvent action)
   {
      // Every action event goes to readButtonActionPerformed, whatever its source.
      theEEPROMSteinhartDialog.readButtonActionPerformed();
   }
}
