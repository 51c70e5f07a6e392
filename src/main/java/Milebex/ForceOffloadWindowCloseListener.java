/*
 * Forwards window-closing events to the owning force offload progress dialog's thisWindowClosing
 * handler; all other window events keep WindowAdapter's empty defaults.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ForceOffloadWindowCloseListener extends WindowAdapter
{
    private ForceOffloadProgressDialog owner;

    ForceOffloadWindowCloseListener(ForceOffloadProgressDialog owner)
    {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e)
    {
        owner.thisWindowClosing(e);
    }
}
