package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class LoadConfigKeyListener implements KeyListener
{
   private LoadConfigurationDialog dialog;

   LoadConfigKeyListener(LoadConfigurationDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void keyPressed(KeyEvent key)
   {
      // Pressing Enter (a newline character) reloads the configurations from the typed location. Typed
      // and released events are ignored.
      if (key.getKeyChar() == '\n')
      {
         LoadConfigurationDialog.refreshFromLocationField(dialog);
      }
   }
   
   public final void keyTyped(KeyEvent key)
   {

   }
   
   public final void keyReleased(KeyEvent key)
   {

   }
}
