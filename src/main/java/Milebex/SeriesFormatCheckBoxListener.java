/*
 * Keeps the marker and point-size boxes enabled exactly while the source checkbox is selected,
 * reading the selection again on every change event.
 */
package Milebex;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SeriesFormatCheckBoxListener
        implements ChangeListener {
    private SeriesFormatDialog dialog;

    SeriesFormatCheckBoxListener(SeriesFormatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        // The change source must be a JCheckBox.
        JCheckBox box = (JCheckBox) e.getSource();
        this.dialog.markerBox.setEnabled(box.isSelected());
        this.dialog.pointSizeBox.setEnabled(box.isSelected());
    }
}
