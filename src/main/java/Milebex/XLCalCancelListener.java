/*
 * Calls XLCalDialog.jButtonCancelActionPerformed on each action event; the event itself is not
 * passed on to the dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class XLCalCancelListener implements ActionListener {
    private XLCalDialog dialog;

    XLCalCancelListener(XLCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.jButtonCancelActionPerformed();
    }
}
