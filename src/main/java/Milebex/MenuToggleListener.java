/*
 * Flips the debug menu's enabled and visible flags, then copies the menu's new enabled state to
 * each of its items.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/** Toggles visibility and enabled state of the debug menu. */
final class MenuToggleListener
implements ActionListener {
private MilebexFrame parent;

MenuToggleListener(MilebexFrame parent){
    this.parent = parent;    
}

public final void actionPerformed(ActionEvent action) {
    parent.debugMenu.setEnabled(!(parent.debugMenu.isEnabled()));
    parent.debugMenu.setVisible(!(parent.debugMenu.isVisible()));
    for (int i = 0; i < parent.debugMenu.getMenuComponentCount(); i++){
        JMenuItem item = parent.debugMenu.getItem(i);
        // JMenu.getItem returns null for components that are not menu items, such as separators;
        // the catch skips those.
        try {
            item.setEnabled(parent.debugMenu.isEnabled());
        }
        catch (NullPointerException e){}
    }
    // emptyMenuItem is always enabled afterwards, whatever the new toggle state.
    parent.emptyMenuItem.setEnabled(true);
}
}
