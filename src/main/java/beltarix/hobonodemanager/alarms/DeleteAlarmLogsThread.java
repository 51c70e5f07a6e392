/*
 * Runs on a background thread. It deletes every alarm log listed in the panel's alarm log table
 * through the panel's controller, then queues a task on the event thread to clear the table. A
 * database error shows a warning dialog and skips the clearing. The progress panel is stopped
 * afterwards either way.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class DeleteAlarmLogsThread
extends Thread {

  final AlarmsPanel panel;

  DeleteAlarmLogsThread(final AlarmsPanel alarmsPanel) {
    panel = alarmsPanel;
  }

  public final void run() {
    try {
      AlarmsPanel.log.info("Deleting " + 
        panel.alarmLogTable.getRowCount() + 
        " alarm log entries");
      // The row count is read once, so the clear task is given the number of rows that were
      // deleted.
      int rowCount = panel.alarmLogTable.getRowCount();

      for (int i = 0; i < rowCount; i++) {
        // Column 2 of each row holds the AlarmLogs object itself, and the controller deletes it.
        panel.controller.destroyAlarmLog(
          (AlarmLogs)panel.alarmLogTable.getValueAt(i, 2));
      }

      SwingUtilities.invokeLater(
        new ClearAlarmLogTableTask(this, rowCount));
    } catch (HOBOSQLException sqlException) {
      JOptionPane.showMessageDialog(panel.parentContainer, 
        sqlException.getMessage(), 
        ResourceBundle.getBundle("Milebex/UIMessage")
          .getString("beltarix.manager"), JOptionPane.WARNING_MESSAGE);
    }

    ProgressPanel.getInstance().stop();
  }
}
