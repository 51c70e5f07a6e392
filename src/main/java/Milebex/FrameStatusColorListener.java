package Milebex;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/* Component Listener that recolors MilebexFrame's deviceLabel
 */

final class FrameStatusColorListener extends ComponentAdapter {

    private MilebexFrame p;
    private Color c;

    // Constructor associates adapter with a frame
    // Frame also passes in the color used while the component is shown
    FrameStatusColorListener(MilebexFrame panel, Color color) {
        p = panel;
        c = color;
    }

    /* Component hiding or showing triggers color change */
    @Override
    public final void componentHidden(ComponentEvent evt) {
        // Hiding always resets the label to black, whatever the shown color was.
        p.deviceLabel.setForeground(Color.black);
    }

    @Override
    public final void componentShown(ComponentEvent evt) {
        // Showing restores the color given to the constructor.
        p.deviceLabel.setForeground(c);
    }
}
