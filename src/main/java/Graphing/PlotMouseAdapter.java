/*
 * Relays mouse presses, releases and entry on the plot component to the matching handlers on the
 * plot control.
 */
package Graphing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PlotMouseAdapter extends MouseAdapter {
    private PlotControl plotControl;

    PlotMouseAdapter(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // A press with click count 2 goes only to the double-click handler, so it does not also
        // reach onMouseDown; other presses pass -1 as the second argument.
        if (e.getClickCount() == 2) {
            plotControl.onDoubleClick(e);
        } else {
            plotControl.onMouseDown(e, -1);
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        plotControl.onMouseUp(e, -1);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        plotControl.onMouseEnter(e);
    }
}
