package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the <code>BeltarixCommandConsole</code>.
 */
final class CommandConsoleDoneListener implements ActionListener {
    private BeltarixCommandConsole console;

    /**
     * The console is stored as given; a null one fails only when an action fires.
     */
    CommandConsoleDoneListener(final BeltarixCommandConsole console) {
        this.console = console;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(final ActionEvent evt) {
        // All events go to the console's doneButtonActionPerformed.
        console.doneButtonActionPerformed(evt);
    }
}
