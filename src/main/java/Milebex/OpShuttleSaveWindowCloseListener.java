/*
 * Forwards window-closing events to the owning save dialog's thisWindowClosing; all other window
 * events keep WindowAdapter's empty defaults.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OpShuttleSaveWindowCloseListener extends WindowAdapter
{
    private OpShuttleSaveDialog owner;

    OpShuttleSaveWindowCloseListener(OpShuttleSaveDialog owner)
    {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e)
    {
        owner.thisWindowClosing(e);
    }
}
