/*
 * Calls SendToFrontMenuItem_Click on the frame's top-most plot, forwarding the event's source
 * along with the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendToFrontMenuListener
implements ActionListener
{
    private MilebexFrame frame;

    SendToFrontMenuListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Does nothing when no plot manager exists or it holds no plots, so getTopMostPlot is only
        // called once a plot is present.
        if ((frame.m_PlotManager != null) && (frame.m_PlotManager.getNumberOfPlots() > 0))
            frame.m_PlotManager.getTopMostPlot().SendToFrontMenuItem_Click(e.getSource(), e);
    }
}
