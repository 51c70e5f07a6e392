/*
 * Routes each action event to the conversion dialog's Cancel handler, so the dialog's own method
 * decides what cancelling does.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConversionCancelListener
        implements ActionListener {
    private OConversionDialog dialog;

    ConversionCancelListener(OConversionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.dialog.jButtonCancelActionPerformed(evt);
    }
}
