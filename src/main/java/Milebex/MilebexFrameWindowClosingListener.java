/*
 * On a window-closing request, prints a console trace and then lets the main frame run its own
 * closing handling.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MilebexFrameWindowClosingListener extends WindowAdapter
{
    private MilebexFrame frame;
    MilebexFrameWindowClosingListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public final void windowClosing(WindowEvent e)
    {
        System.out.println("window closing...");
        frame.handleWindowClosing();
    }
}
