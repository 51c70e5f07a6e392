/*
 * Runs on a background thread. It hands the alarms selected in the panel's sensor table, with the
 * supplied list and a localized no-selection message, to the panel's copyAlarms. A database error
 * during the copy is shown to the user as a warning dialog with its code and message.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

final class CopySelectedAlarmsThread
extends Thread {

  private AlarmsPanel panel;

  private ArrayList list;

  CopySelectedAlarmsThread(final AlarmsPanel alarmsPanel, 
                           final ArrayList alarmList) {
    panel = alarmsPanel;
    list = alarmList;
  }

  public final void run() {
    // The two trailing flags are passed to copyAlarms as false and true.
    try {
      // The selection is read from the table when the thread runs, not when it was constructed.
      // Rows selected at that moment are the ones copied.
      panel.copyAlarms(AlarmsPanel.getSelectedAlarms(panel.sensorTable), 
        list, AlarmsPanel.resourceBundle.getString("copied.none.selected.same.measurement"), 
        false, true);
    } catch (HOBOSQLException sqlException) {
      String message;
      AlarmsPanel.log.error("Popping up database error.");
      JOptionPane.showMessageDialog(
        null, 
        OSwingUtilities.reformatUIString(
          message = MessageFormat.format( 
            AlarmsPanel.resourceBundle.getString("error.saving.deployment.to.the.database.0"), new Object[] {
            " (" + sqlException.getCode() + ") " + "\"" + 
            sqlException.getMessage() + 
            ".\"  " + "Please try the operation again." }), 80), 
        AlarmsPanel.resourceBundle.getString("database.error"), 
        JOptionPane.WARNING_MESSAGE);
    }

    // Reached after a successful copy and after a handled database error, so the progress display
    // is stopped in both cases.
    ProgressPanel.getInstance().stop();
  }
}
