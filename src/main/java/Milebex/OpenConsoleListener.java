/*
 * Forwards each action event to TCPCommandConsole.jButtonOpenActionPerformed, passing the event
 * through unchanged; the listener keeps no state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenConsoleListener implements ActionListener {
    private TCPCommandConsole console;

    OpenConsoleListener(TCPCommandConsole console) {
        this.console = console;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        console.jButtonOpenActionPerformed(e);
    }
}
