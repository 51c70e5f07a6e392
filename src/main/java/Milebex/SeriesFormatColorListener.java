package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener that opens SeriesFormatDialog's color chooser
 */

final class SeriesFormatColorListener implements ActionListener {

    private SeriesFormatDialog p;

    // Constructor sets object to a dialog
    SeriesFormatColorListener(SeriesFormatDialog panel) {
        // The dialog whose color chooser is opened on each action.
        p = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The event itself is not needed; the dialog shows its own chooser.
        p.showColorChooser();
    }
}
