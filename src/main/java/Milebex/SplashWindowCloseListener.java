/*
 * Closing the splash window by any window-close request calls the dialog's closeSplash, which does
 * all of the handling.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SplashWindowCloseListener extends WindowAdapter
{
    private SplashDialog owner;

    SplashWindowCloseListener(SplashDialog owner)
    {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e)
    {
        owner.closeSplash();
    }
}
