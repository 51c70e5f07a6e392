/*
 * Enables the custom tick-interval spinners of the axis format dialog only while its custom tick
 * radio button is selected, and checks the button again on every change event.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AxisFormatCustomTickListener
implements ChangeListener {
private AxisFormatDialog parent;

AxisFormatCustomTickListener(AxisFormatDialog parent){
        this.parent = parent;    
}

    public final void stateChanged(ChangeEvent e) {
            // The date and time spinners and the value spinners are set in separate try blocks, so
            // a null field in one group is swallowed without skipping the other group.
            try {
                parent.majorDaysSpinner.setEnabled(parent.customTickRadio.isSelected());
                parent.minorDaysSpinner.setEnabled(parent.customTickRadio.isSelected());
                parent.majorTimeSpinner.setEnabled(parent.customTickRadio.isSelected());
                parent.minorTimeSpinner.setEnabled(parent.customTickRadio.isSelected());
            }
            catch (NullPointerException nre){}
            try {
                parent.majorValueSpinner.setEnabled(parent.customTickRadio.isSelected());
                parent.minorValueSpinner.setEnabled(parent.customTickRadio.isSelected());
            }
            catch (NullPointerException nre){}
         }
}
