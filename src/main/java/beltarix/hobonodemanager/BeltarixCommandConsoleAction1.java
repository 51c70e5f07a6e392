package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the <code>BeltarixCommandConsole</code>.
 */
final class BeltarixCommandConsoleAction1 implements ActionListener {
    private BeltarixCommandConsole console;

    BeltarixCommandConsoleAction1(final BeltarixCommandConsole console) {
        this.console = console;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(final ActionEvent evt) {
        // All events go to the console's handleAction1.
        console.multicastCheckBoxActionPerformed(evt);
    }
}
