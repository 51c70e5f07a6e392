package Milebex;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/* Action listener that opens MilebexFrame's BeltaRix manager.
 */

final class FrameBeltarixManagerListener implements ActionListener {

   private MilebexFrame af;

   /**
    * Keeps the main frame that owns the BeltaRix manager.
    */
   FrameBeltarixManagerListener( MilebexFrame mainFrame ) {
      af = mainFrame;
   }

   @Override
   public final void actionPerformed( ActionEvent evt ) {
      int nResult;
      // An already visible dialog skips the prompt, but the manager is still started below.
      if ( ( null != af.beltarixManagerDialog )
        && ( true == af.beltarixManagerDialog.isVisible() ) ) {
         MilebexFrame.logger.debug( "Dialog is up, so no need to pop up the dialog." );
      } else {
         //first of all, verify that beltarix support is on

         //if this is OFF, then inform user that opting to view beltarix manager window
         //will add beltarix support
            if ( false == af.getPreferences().getBoolean( "hoboware.using.hobonodes", PreferencesDialog.bBELTARIX_USING_HOBONODES ) ) {
               // A null parent centers the prompt on screen rather than on the frame.
               nResult = JOptionPane.showOptionDialog(
                  null,
                  MilebexFrame.uimessageBundle.getString("selecting.this.option.will.add.beltarix.support"),
                  MilebexFrame.uimessageBundle.getString("beltarix.manager"),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE,
                  null,
                  null,
                  null
               );
               //if user didn't agree to enable beltarix support, return
               if ( JOptionPane.YES_OPTION != nResult ) {
                  MilebexFrame.logger.debug( "User aborted" );
                  return;
               } //else nResult == JOptionPane.YES_OPTION, so user has agreed to enable hobonodes
            } //else beltarix support is already enabled, so skip this dialog box test
      }
      // Reached when the dialog is up, support is on, or the user agreed.
      af.startBeltaRixManager( BeltarixManagerDialog.FUNCTIONS.NONE );
   }
}
