package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Updates the enabled items of {@link MilebexFrame} through
 * {@link MilebexFrame#updateEnabledItems()} when the menu is selected.
 */
final class MilebexFrameMenuListener implements MenuListener {
    private MilebexFrame frame;

    MilebexFrameMenuListener(MilebexFrame frame) {
      this.frame = frame;
    }

    @Override
    public final void menuSelected(MenuEvent event) {
      // Re-evaluates which items are enabled each time the menu opens, so their state reflects the
      // frame at that moment rather than when it was built.
      frame.updateEnabledItems();
    }
    
    @Override
    public final void menuDeselected (MenuEvent event) {
    }
    @Override
    public final void menuCanceled   (MenuEvent event) {
    }
}
