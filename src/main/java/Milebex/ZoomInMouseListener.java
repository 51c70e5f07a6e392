/*
 * Forwards each mouse click to the print preview dialog's jButtonZoomInMouseClicked; other mouse
 * events keep the adapter defaults.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ZoomInMouseListener extends MouseAdapter{
    private PrintPreviewDialog dialog;

    ZoomInMouseListener(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void mouseClicked(MouseEvent e) {
        dialog.jButtonZoomInMouseClicked(e);
    }
}
