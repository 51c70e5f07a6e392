/*
 * A date picker whose constructor ignores both of its arguments and passes true to the superclass,
 * and whose UI is always replaced by StatusHidingDatePickerUI.
 */
package Milebex;

import com.quasavik.component.date.swing.JDatePicker;

class AxisFormatStartDatePicker
        extends JDatePicker {
    AxisFormatStartDatePicker(AxisFormatDialog dialog, boolean hasNoneOption) {
        super(true);
    }

    @Override
    public void updateUI() {
        setUI(new StatusHidingDatePickerUI(this));
    }
}
