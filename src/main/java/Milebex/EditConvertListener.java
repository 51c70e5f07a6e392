/*
 * Passes each action event, unchanged, to the main frame's convert handler and keeps no state
 * beyond the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditConvertListener
    implements ActionListener
{
    private MilebexFrame frame;

    EditConvertListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        frame.jButtonConvertActionPerformed(e);
    }
}
