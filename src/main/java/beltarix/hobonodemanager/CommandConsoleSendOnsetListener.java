package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the <code>BeltarixCommandConsole</code>.
 */
final class CommandConsoleSendOnsetListener implements ActionListener {
    private BeltarixCommandConsole console;

    CommandConsoleSendOnsetListener(final BeltarixCommandConsole console) {
        // The console is stored as given; a null one fails only when the button fires.
        this.console = console;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(final ActionEvent evt) {
        // All events go to the console's sendOnsetButtonActionPerformed.
        console.sendOnsetButtonActionPerformed(evt);
    }
}
