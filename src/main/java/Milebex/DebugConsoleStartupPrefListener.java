/*
 * Forwards each action from a DebugConsole button to the static saveDebugOnStartup, passing the
 * console kept at construction. The event itself is ignored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for a DebugConsole button
 */

final class DebugConsoleStartupPrefListener implements ActionListener {

    private DebugConsole c;

    DebugConsoleStartupPrefListener(DebugConsole console) {
        c = console;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        DebugConsole.saveDebugOnStartup(c);
    }
}
