/*
 * On any action event, has the launch dialog state collect the user's selections; the event itself
 * is ignored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EvtStateListener
      implements ActionListener
{
   private LaunchDialogEvtState state;


   EvtStateListener(LaunchDialogEvtState state)
   {
      this.state = state;
   }


   public final void actionPerformed(ActionEvent event)
   {
      state.getEvtStateUserSelections();
   }
}
