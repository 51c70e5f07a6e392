package Milebex;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/* Change listener for SeriesFormatDialog's line check box
 */

final class SeriesFormatCheckListener implements ChangeListener {

    private SeriesFormatDialog p;

    // Constructor sets object to a dialog
    SeriesFormatCheckListener(SeriesFormatDialog panel) {
        p = panel;
    }

    // Enable/disable line options to follow the check box
    @Override
    public final void stateChanged(ChangeEvent evt) {
        JCheckBox box;
        // The source must be a JCheckBox; other sources make the cast throw.
        box = (JCheckBox) evt.getSource();
        // All three line controls share one enabled state, taken from the box.
        p.lineStyleBox.setEnabled(box.isSelected());
        p.lineWidthBox.setEnabled(box.isSelected());
        p.connectAsStepsCheckBox.setEnabled(box.isSelected());
    }
}
