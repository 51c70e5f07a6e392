/*
 * Refreshes the frame's Edit menu state whenever the menu is selected, deselected or canceled, so
 * the state is recomputed each time it opens or closes.
 */
package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class EditMenuListener implements MenuListener
{
   private MilebexFrame frame;
   
   EditMenuListener(MilebexFrame frame)
   {
      this.frame = frame;
   }
   
   public final void menuSelected(MenuEvent event)
   {
      frame.setEditMenuState();
   }
   
   public final void menuCanceled(MenuEvent event)
   {
      frame.setEditMenuState();
   }
   
   public final void menuDeselected(MenuEvent event)
   {
      frame.setEditMenuState();
   }

}
