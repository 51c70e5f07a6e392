package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.AlarmLogs;

import javax.swing.table.DefaultTableModel;

/**
 * Removes one row from the alarm log table on the event thread, then refreshes the display.
 */
final class RemoveAlarmLogRowTask implements Runnable {
    private AlarmsPanel panel;
    private AlarmLogs alarmLog;
    private int rowIndex;

    RemoveAlarmLogRowTask(AlarmsPanel alarmsPanel, int n, AlarmLogs alarmLogs) {
        panel = alarmsPanel;
        rowIndex = n;
        alarmLog = alarmLogs;
    }

    @Override
    public final void run() {

        AlarmsPanel.log.debug(new StringBuilder().append("Number of rows BEFORE remove ").append(panel.alarmLogTable.getRowCount()).toString());
        ((DefaultTableModel) panel.alarmLogTable.getModel()).removeRow(rowIndex);
        AlarmsPanel.log.info(new StringBuilder().append("Removed at row ").append(rowIndex).append(" id ").append(alarmLog.getId()).toString());

        // update log panel display after delete
        AlarmsPanel.log.debug(new StringBuilder().append("Number of rows AFTER remove ").append(panel.alarmLogTable.getRowCount()).toString());
        panel.fireLogTableChanged();
        // The clear button is enabled only while any log rows remain.
        panel.clearLogButton.setEnabled(panel.alarmLogTable.getRowCount() > 0);

    }
}
