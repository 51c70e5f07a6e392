/*
 * Deletes every checked alarm in the sensor table on a background thread, first gathering the
 * checked Alarms objects from column 0 and then calling deleteSensorAlarm on each.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

final class DeleteCheckedAlarmsThread extends Thread {
    private AlarmsPanel panel;


    DeleteCheckedAlarmsThread(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void run() {
        int i = 0;
        try {
            final List alarmList = new ArrayList();
            AlarmsPanel.log.debug("Table has " + panel.sensorTable.getRowCount() + " rows");
            Alarms alarm;
            Object idcol;
            // Gathering before deleting means the scan of the table is finished before the first
            // delete runs.
            for (; i < panel.sensorTable.getRowCount(); i++) {
                if ((idcol = panel.sensorTable.getValueAt(i, 0)) instanceof Alarms) {
                    if ((alarm = (Alarms) idcol).isChecked()) {
                        alarmList.add(alarm);


                    }
                }
            }

            // delete selected alarms
            for (Iterator alarmIter = alarmList.iterator(); alarmIter.hasNext();) {
                alarm = (Alarms) alarmIter.next();
                AlarmsPanel.log.debug("DELETING ALARM with id:" + alarm.getId());
                panel.deleteSensorAlarm(alarm);
            }
        } catch (HOBOSQLException ex) {
            // A failure ends the delete loop, so alarms after the failing one stay undeleted; a
            // HOBOSQLException shows its own message, and any other exception shows a generic one.
            JOptionPane.showMessageDialog(panel.parentContainer, ex.getMessage(), ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
        } catch (Exception ex1) {
            JOptionPane.showMessageDialog(panel.parentContainer, AlarmsPanel.resourceBundle.getString("error.deleting.selected.alarms"), ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
        } finally {
            // In finally, so the progress indicator stops on success and after every caught error.
            ProgressPanel.getInstance().stop();
        }
    }
}
