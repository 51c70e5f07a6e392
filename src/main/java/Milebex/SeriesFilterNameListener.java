/*
 * On any action, asks the series filter dialog to update its default series name; the event itself
 * is not used.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesFilterNameListener
        implements ActionListener {
    private SeriesFilterDialog dialog;

    SeriesFilterNameListener(SeriesFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.updateDefaultSeriesName();
    }
}
