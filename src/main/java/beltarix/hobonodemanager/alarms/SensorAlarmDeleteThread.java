/*
 * Deletes one sensor alarm through the panel off the calling thread; a HOBOSQLException appears as
 * a warning dialog titled from the Milebex/UIMessage bundle, and the progress indicator stops
 * after either outcome.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

final class SensorAlarmDeleteThread extends Thread {
    private AlarmsPanel panel;
    private Alarms alarm;


    SensorAlarmDeleteThread(AlarmsPanel alarmsPanel, Alarms alarms) {
        panel = alarmsPanel;
        alarm = alarms;
    }

    @Override
    public final void run() {
        try {
            panel.deleteSensorAlarm(alarm);
        } catch (HOBOSQLException ex) {
            JOptionPane.showMessageDialog(panel.parentContainer, ex.getMessage(), ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
        }
        ProgressPanel.getInstance().stop();
    }
}
