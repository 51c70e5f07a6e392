package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class exists strictly to enable custom dragging on the splash screen,
 * as well as click dismissal.
 */
final class SplashDismissListener
extends MouseAdapter {

    private SplashDialog parent;

    SplashDismissListener(SplashDialog parent){
        this.parent = parent;
    }

    /**
     * A click anywhere on the splash dismisses it.
     */
    public final void mouseClicked(MouseEvent e) {
        parent.closeSplash();
    }

    public final void mousePressed (MouseEvent e) {
        // Records the press point inside the splash as the drag offset used by custom dragging.
        parent.offsetX = e.getX();
        parent.offsetY = e.getY();
    }
}
