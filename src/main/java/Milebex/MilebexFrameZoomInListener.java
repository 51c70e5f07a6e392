/*
 * Passes each action event unchanged to the main frame's zoom-in button handler and keeps no other
 * state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameZoomInListener
    implements ActionListener
{
    private MilebexFrame frame;

    MilebexFrameZoomInListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        frame.jButtonZoomInActionPerformed(e);
    }
}
