/*
 * Action listener that runs CopyPlotMenuItem_Click on the frame's topmost plot and passes it the
 * event's source and the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexCopyPlotListener implements ActionListener
{
    private MilebexFrame owner;

    MilebexCopyPlotListener(MilebexFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The call is skipped when there is no plot manager or it holds zero plots, so
        // getTopMostPlot is only reached when a plot exists.
        if (owner.m_PlotManager != null &&
           (owner.m_PlotManager.getNumberOfPlots() > 0))
        {
            owner.m_PlotManager.getTopMostPlot().CopyPlotMenuItem_Click(
                e.getSource(), e);
        }
    }
}
