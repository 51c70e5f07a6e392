/*
 * Toggles the developer tools menu's enabled and visible states, sets each menu item's enabled
 * state to match the menu, then forces four specific items to fixed states.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class HideDevToolsListener implements ActionListener {
    private MilebexFrame frame;

    HideDevToolsListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.jMenuDevTools.setEnabled(!frame.jMenuDevTools.isEnabled());
        frame.jMenuDevTools.setVisible(!frame.jMenuDevTools.isVisible());
        JMenuItem it;
        // getItem returns null for components that are not menu items, such as separators, and the
        // empty catch skips those entries.
        for (int i = 0; i < frame.jMenuDevTools.getMenuComponentCount(); i++) {
            it = frame.jMenuDevTools.getItem(i);
            try {
                it.setEnabled(frame.jMenuDevTools.isEnabled());
            } catch (NullPointerException ne) {
            }
        }
        // These fixed settings run after the loop and override what the toggle just applied:
        // emptyItemB always ends enabled and the other three always end disabled.
        frame.emptyItemB.setEnabled(true);
        frame.sendDefaultsToEepromItem.setEnabled(false);
        frame.initWaterLoggerItem.setEnabled(false);
        frame.initEepromRawItem.setEnabled(false);
    }
}
