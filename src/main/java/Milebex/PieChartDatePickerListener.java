package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Sets a date picker that has no date to the current date.
 */
final class PieChartDatePickerListener implements ActionListener {
    PieChartDatePickerListener(PieChartDialog dialog) {
      super();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The source must be a JXDatePicker, otherwise the cast throws.
        JXDatePicker picker = (JXDatePicker)e.getSource();
        Date         date   = picker.getDate();
        // Only an empty picker is filled; an existing date is left as chosen.
        if (date == null) {
            picker.setDate(new Date(System.currentTimeMillis()));
        }
    }
}
