/*
 * Relays key presses and key releases on the plot component to the plot control's key-down and
 * key-up handlers.
 */
package Graphing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PlotKeyAdapter extends KeyAdapter {
    private PlotControl plotControl;

    PlotKeyAdapter(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        plotControl.OnKeyDown(e);
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        plotControl.OnKeyUp(e);
    }
}
