/*
 * Turns each mouse press into a label request on the shared plot control.
 */
package Graphing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddLabelMouseAdapter extends MouseAdapter {
    private PlotControl plotControl;

    AddLabelMouseAdapter(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        LGPane selectedPane = plotControl.plotViewState.view.GetSelectedPaneAtIndex(0);
        LGSeries series = null;
        // Only a series pane is passed on; any other selected pane, or none, gives addLabel a null
        // series.
        if (selectedPane instanceof LGSeries) {
            series = (LGSeries) selectedPane;
        }
        plotControl.addLabel(series);
    }
}
