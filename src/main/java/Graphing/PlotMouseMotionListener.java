package Graphing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Forwards mouse moves and drags on the plot to the plot control; Swing reports drags while a
 * button is held and moves otherwise.
 */
final class PlotMouseMotionListener extends MouseMotionAdapter {
    private PlotControl plotControl;

    PlotMouseMotionListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        plotControl.OnMouseMove(e);
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        plotControl.OnMouseDrag(e);
    }
}
