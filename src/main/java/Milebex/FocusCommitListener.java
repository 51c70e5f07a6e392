/*
 * Commits the date picker's edited value each time it loses focus, printing a trace line first;
 * gaining focus does nothing.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusCommitListener implements FocusListener {

    private ODatePicker picker;

    /**
     * The first argument is not stored; only the second picker is committed on focus loss.
     */
    FocusCommitListener(ODatePicker temp, ODatePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void focusGained(FocusEvent fe) {
    }

    @Override
    public final void focusLost(FocusEvent fe) {
        System.out.println("Focus Lost!");
        picker.commitEdit();
    }
}
