/*
 * Keeps a JXDatePicker from staying empty: when an action leaves it with no date, it is set to the
 * current time, and a chosen date is left as it is.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

final class DeploymentDatePickerListener implements ActionListener {
    DeploymentDatePickerListener(LaunchPanelDeployment deployment){
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        JXDatePicker datePicker = (JXDatePicker)event.getSource();
        Date date = datePicker.getDate();
        // A cleared picker falls back to the current time
        if (date == null)
            datePicker.setDate(new Date(System.currentTimeMillis()));
    }
}
