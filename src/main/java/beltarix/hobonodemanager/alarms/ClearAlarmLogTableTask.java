/*
 * Empties the alarm log table on the Swing thread by removing row 0 rowCount times, each removal
 * moving the next row up; rowCount must not exceed the model's rows. It then disables the clear
 * button and passes null to alarmLogsToForm.
 */
package beltarix.hobonodemanager.alarms;

import javax.swing.table.DefaultTableModel;

final class ClearAlarmLogTableTask implements Runnable {
    private int rowCount;
    private DeleteAlarmLogsThread panel;

    ClearAlarmLogTableTask(DeleteAlarmLogsThread deleteAlarmLogsThread, int i) {
        panel = deleteAlarmLogsThread;
        rowCount = i;
    }

    @Override
    public final void run() {
        for (int index = 0; index < rowCount; index++) {
            ((DefaultTableModel) panel.panel.alarmLogTable.getModel()).removeRow(0);
        }

        // update log panel display after delete all
        panel.panel.clearLogButton.setEnabled(false);
        panel.panel.alarmLogsToForm(null);

    }
}
