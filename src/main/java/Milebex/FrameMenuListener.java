/*
 * Relays only menu selection to the frame's jMenuRelaySelected; cancel and deselect events are
 * ignored, so nothing reacts when the menu closes.
 */
package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class FrameMenuListener
implements MenuListener
{
    private MilebexFrame frame;

    FrameMenuListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void menuCanceled(MenuEvent e)
    {
    }

    @Override
    public final void menuDeselected(MenuEvent e)
    {
    }

    @Override
    public final void menuSelected(MenuEvent e)
    {
        frame.jMenuRelaySelected(e);
    }
}
