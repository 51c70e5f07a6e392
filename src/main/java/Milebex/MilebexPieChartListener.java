/*
 * Action listener that passes each action event to the main frame's
 * jButtonPieChartActionPerformed, so the frame does all of the handling.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexPieChartListener implements ActionListener
{
    private MilebexFrame frame;

    MilebexPieChartListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        frame.jButtonPieChartActionPerformed(e);
    }
}
