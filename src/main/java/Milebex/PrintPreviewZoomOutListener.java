/*
 * Extends MouseAdapter, so only clicks reach the print preview's zoom-out handler, and presses,
 * releases and other mouse events fall to the adapter's empty methods.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Calls {@link PrintPreviewDialog#jButtonZoomOutMouseClicked(MouseEvent)}
 * when the mouse is clicked.
 */
final class PrintPreviewZoomOutListener extends MouseAdapter {
    private PrintPreviewDialog dialog;

    PrintPreviewZoomOutListener(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        dialog.jButtonZoomOutMouseClicked(event);
    }
}
