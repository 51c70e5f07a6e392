/*
 * Forwards each action event to the plot format dialog's cancel-button handler, passing the event
 * unchanged to that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotFormatCancelListener
        implements ActionListener {
    private OPlotFormatDialog dialog;

    PlotFormatCancelListener(OPlotFormatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.dialog.jButtCancelActionPerformed(evt);
    }
}
