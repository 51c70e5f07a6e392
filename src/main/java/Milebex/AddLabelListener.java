/*
 * Adds a label to the top-most plot when the action fires, provided a plot manager exists with at
 * least one plot, and attaches the label to the first selected pane when that pane is a series.
 */
package Milebex;

import Graphing.LGPane;
import Graphing.LGSeries;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddLabelListener implements ActionListener {
    private MilebexFrame frame;

    AddLabelListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() > 0) {
            LGPane pane = frame.m_PlotManager.getTopMostPlot().plotViewState.view.GetSelectedPaneAtIndex(0);
            LGSeries series = null;
            // A first selected pane that is not an LGSeries leaves series null, and addLabel is
            // still called with that null.
            if(pane instanceof LGSeries)
            	series = (LGSeries) pane;
            frame.m_PlotManager.getTopMostPlot().addLabel(series);
        }
    }
}
