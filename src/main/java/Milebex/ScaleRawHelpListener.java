package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for ScaleRawDialog's Help button
 */

final class ScaleRawHelpListener implements ActionListener {

    private ScaleRawDialog d;

    // Constructor sets object d to a particular dialog
    ScaleRawHelpListener(ScaleRawDialog scaleRawDialog) {
        // The dialog whose help handler receives every click.
        d = scaleRawDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passes the event unchanged to the dialog.
        d.jButtonHelpActionPerformed(evt);
    }
}
