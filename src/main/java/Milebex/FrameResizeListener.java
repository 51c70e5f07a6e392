/*
 * On each resize, compares the secondary toolbar's preferred width with its actual width. If the
 * toolbar is too narrow, its preferred height grows by a whole number of rows; otherwise the
 * original height is restored. The first resize records that original height. The last height
 * applied is remembered, so the frame is revalidated only when the height really changes.
 */
package Milebex;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 *
 * Listens for resize events for the main window. This adjusts the height of the secondary
 * toolbar so that it's always large enough to show all buttons.
 */
final class FrameResizeListener
implements ComponentListener {
    private MilebexFrame parent;
    /**
     * Toolbar height taken on the first resize; zero means it has not been taken yet.
     */
    private int baseHeight;
    /**
     * Height last applied as the preferred size, compared before each update.
     */
    private int lastHeight;

    FrameResizeListener(MilebexFrame parent) {
       this.parent = parent;
       lastHeight = 0;
    }

    public final void componentResized(ComponentEvent e) {
        double prefWidth = parent.secondToolBar.getPreferredSize().getWidth();
        int realToolbarWidth = parent.secondToolBar.getWidth();
        if (baseHeight == 0){
            baseHeight = parent.secondToolBar.getHeight();
            lastHeight = baseHeight;
        }
        if (realToolbarWidth < prefWidth){
            Insets margin = parent.secondToolBar.getMargin();
            // Example: a preferred width of 900 in a 400-wide toolbar gives ceil(2.25) = 3 rows;
            // with a base height of 30 and margins of 2 and 2, the height becomes (30 - 4) * 3 =
            // 78.
            int numRowsNeeded = (int)Math.ceil(prefWidth/realToolbarWidth);
            int requiredHeight = (baseHeight - (margin.top + margin.bottom))*
                                  numRowsNeeded;
            if (requiredHeight != lastHeight) {
                lastHeight = requiredHeight;
                parent.secondToolBar.setPreferredSize(new Dimension((int)prefWidth, requiredHeight));
                parent.secondToolBar.invalidate();
                // invalidate marks the toolbar, and validate on the frame lays it out again using
                // the new preferred size.
                parent.validate();
            }
        }
        else {
            if (baseHeight != lastHeight){
                lastHeight = baseHeight;
                parent.secondToolBar.setPreferredSize(new Dimension((int)prefWidth,
                                                                  baseHeight));
                parent.secondToolBar.invalidate();
                parent.validate();
            }
        }
    }

    public final void componentHidden(ComponentEvent e) {
    }

    public final void componentMoved(ComponentEvent e) {
    }

    public final void componentShown(ComponentEvent e) {
    }
}
