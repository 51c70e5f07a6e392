/*
 * Deletes one alarm log entry, together with its table row index, off the calling thread by
 * handing both to the panel's deleteAlarmLog; a HOBOSQLException from it is shown as a warning
 * dialog on the panel's parent container.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

final class AlarmLogDeleteThread extends Thread {
    private AlarmsPanel panel;
    private AlarmLogs alarmLog;
    private int rowIndex;

    AlarmLogDeleteThread(AlarmsPanel alarmsPanel, AlarmLogs alarmLogs, int n) {
        panel = alarmsPanel;
        alarmLog = alarmLogs;
        rowIndex = n;
    }

    @Override
    public final void run() {
        try {
            panel.deleteAlarmLog(alarmLog, rowIndex);
        } catch (HOBOSQLException ex) {
            JOptionPane.showMessageDialog(panel.parentContainer, ex.getMessage(), ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
        }
        // Reached after success or after the caught HOBOSQLException, so the progress indicator
        // stops in both cases.
        ProgressPanel.getInstance().stop();
    }
}
