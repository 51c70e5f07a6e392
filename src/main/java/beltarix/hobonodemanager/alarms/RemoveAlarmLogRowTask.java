/*
 * Removes one row from the alarm log table model on the Swing thread, logs the removed log's id,
 * signals the log table change and enables the clear button only while rows remain.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.AlarmLogs;

import javax.swing.table.DefaultTableModel;

final class RemoveAlarmLogRowTask implements Runnable {
    private AlarmsPanel panel;
    private AlarmLogs alarmLog;
    private int rowIndex;

    /**
     * Argument order is panel, row, log, unlike AlarmLogDeleteThread's panel, log, row.
     */
    RemoveAlarmLogRowTask(AlarmsPanel alarmsPanel, int n, AlarmLogs alarmLogs) {
        panel = alarmsPanel;
        rowIndex = n;
        alarmLog = alarmLogs;
    }

    @Override
    public final void run() {

        AlarmsPanel.log.debug("Number of rows BEFORE remove " + panel.alarmLogTable.getRowCount());
        ((DefaultTableModel) panel.alarmLogTable.getModel()).removeRow(rowIndex);
        AlarmsPanel.log.info("Removed at row " + rowIndex + " id " + alarmLog.getId());

        // update log panel display after delete
        AlarmsPanel.log.debug("Number of rows AFTER remove " + panel.alarmLogTable.getRowCount());
        panel.fireLogTableChanged();
        // Example: removing the only row leaves 0 rows, so the button is disabled.
        panel.clearLogButton.setEnabled(panel.alarmLogTable.getRowCount() > 0);

    }
}
