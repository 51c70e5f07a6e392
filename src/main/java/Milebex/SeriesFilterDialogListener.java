/*
 * Shows the series filter dialog's help on every action event, whatever its source; the event
 * itself is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link SeriesFilterDialog#showHelp()}.
 */
final class SeriesFilterDialogListener implements ActionListener {
    private SeriesFilterDialog dialog;

    SeriesFilterDialogListener(SeriesFilterDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.showHelp();
    }
}
