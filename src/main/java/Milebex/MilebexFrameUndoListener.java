/*
 * Passes each action event unchanged to the main frame's undo menu handler and carries nothing but
 * the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameUndoListener
    implements ActionListener
{
    private MilebexFrame frame;

    MilebexFrameUndoListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        frame.jMenuItemUndoActionPerformed(e);
    }

}
