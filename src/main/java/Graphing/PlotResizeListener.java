/*
 * Forwards each resize of the plot component to the plot control's resize handler.
 */
package Graphing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PlotResizeListener extends ComponentAdapter {
    private PlotControl plotControl;

    PlotResizeListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        plotControl.OnResize(e);
    }
}
