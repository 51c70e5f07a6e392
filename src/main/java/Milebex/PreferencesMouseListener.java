/*
 * Selects the clicked component in PreferencesDialog unless the dialog's blocked flag is set; the
 * press, release, enter and exit callbacks do nothing.
 */
package Milebex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class PreferencesMouseListener implements MouseListener
{
   private PreferencesDialog dialog;

   PreferencesMouseListener(PreferencesDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void mouseExited(MouseEvent event)
   {
   }

   public final void mouseEntered(MouseEvent event)
   {
   }

   public final void mousePressed(MouseEvent event)
   {
   }

   public final void mouseReleased(MouseEvent event)
   {
   }

   public final void mouseClicked(MouseEvent event)
   {
      // While blocked, clicks are ignored.
      if(!this.dialog.blocked)
      {
         this.dialog.selectButton(event.getComponent());
      }

   }
}
