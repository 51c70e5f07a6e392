/*
 * Forwards each mouse click to SelectDeviceDialog2.loggerLabelMouseClicked, passing the event
 * through unchanged; other mouse events are ignored.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LoggerLabelMouseListener extends MouseAdapter {
    private SelectDeviceDialog2 dialog;

    LoggerLabelMouseListener(SelectDeviceDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        dialog.loggerLabelMouseClicked(e);
    }
}
