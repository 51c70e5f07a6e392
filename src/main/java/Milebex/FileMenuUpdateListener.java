package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/* Updates the enabled menu items when the menu is selected */
final class FileMenuUpdateListener
implements MenuListener {
private MilebexFrame parent;

FileMenuUpdateListener(MilebexFrame parent){
        this.parent = parent;    
}
    public void menuCanceled(MenuEvent me) {
    }

    public void menuDeselected(MenuEvent me) {
    }

   /**
    * Refreshes enabled items each time the menu opens, so they match the current state.
    */
   public void menuSelected(MenuEvent me) {
       parent.updateFWEnabledItems();
   }
}
