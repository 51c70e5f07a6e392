/*
 * Action listener that passes each action event to the main frame's jButtonUnitsActionPerformed,
 * so the frame does the work.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexUnitsListener implements ActionListener
{
    private MilebexFrame frame;

    MilebexUnitsListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        frame.jButtonUnitsActionPerformed(e);
    }
}
