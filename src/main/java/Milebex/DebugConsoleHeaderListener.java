/*
 * On any action, calls the static DebugConsole.showHeader with the console given at construction;
 * the event itself is ignored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugConsoleHeaderListener
        implements ActionListener {
    private DebugConsole console;

    DebugConsoleHeaderListener(DebugConsole console) {
        this.console = console;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        DebugConsole.showHeader(this.console);
    }
}
