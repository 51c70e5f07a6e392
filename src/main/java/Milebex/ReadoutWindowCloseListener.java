/*
 * Routes the window-closing event, with the event itself, to the readout dialog's
 * thisWindowClosing; other window events keep the adapter's empty defaults.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Listens for window closing events
 */
final class ReadoutWindowCloseListener extends WindowAdapter{
    private ReadoutDialog parent;

    ReadoutWindowCloseListener(ReadoutDialog parent) {
       this.parent = parent;
    }

    public final void windowClosing(WindowEvent e) {
       parent.thisWindowClosing(e);
    }
}
