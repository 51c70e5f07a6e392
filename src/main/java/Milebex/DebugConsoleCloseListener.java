/*
 * Routes each action event to the debug console's close-button handler, passing the event through
 * to the console given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugConsoleCloseListener
        implements ActionListener {
    private DebugConsole console;

    DebugConsoleCloseListener(DebugConsole console) {
        this.console = console;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.console.jButtonCloseActionPerformed(evt);
    }
}
