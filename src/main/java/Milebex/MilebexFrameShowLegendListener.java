/*
 * Forwards legend-menu actions to the topmost plot's legend handler with the original source and
 * event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameShowLegendListener
    implements ActionListener
{
    private MilebexFrame frame;

    MilebexFrameShowLegendListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e1)
    {
        // Skipped when there is no plot manager or it holds zero plots.
        if(frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() > 0)
            frame.m_PlotManager.getTopMostPlot().ShowLegendMenuItem_Click(e1.getSource(), e1);
    }
}
