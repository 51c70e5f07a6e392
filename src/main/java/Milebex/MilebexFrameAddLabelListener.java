/*
 * Adds a label to the topmost plot and ties it to the first selected pane when that pane is a
 * series.
 */
package Milebex;

import Graphing.LGPane;
import Graphing.LGSeries;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameAddLabelListener
    implements ActionListener
{
    private MilebexFrame frame;

    MilebexFrameAddLabelListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // With no plot manager, or a manager holding zero plots, the action is ignored.
        if(frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() > 0)
        {
            LGPane pane = frame.m_PlotManager.getTopMostPlot().plotViewState.view.GetSelectedPaneAtIndex(0);
            LGSeries series = null;
            // Any other kind of pane leaves series null, and addLabel is still called with null.
            if(pane instanceof LGSeries)
                series = (LGSeries)pane;
            frame.m_PlotManager.getTopMostPlot().addLabel(series);
        }
    }
}
