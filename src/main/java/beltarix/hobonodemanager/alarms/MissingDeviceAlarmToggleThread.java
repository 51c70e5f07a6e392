/*
 * Runs on a background thread and saves the missing-device alarm's active flag from the panel's
 * check box. Each pass copies the check box state into panel.missingAlarm and sends it through the
 * controller. On success the returned alarm replaces the stored one, the edit is announced, and
 * the tooltip and state icon are updated. A stale-object error swaps in the refreshed alarm and
 * tries again. A database error, or a null refreshed alarm, ends the loop.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

final class MissingDeviceAlarmToggleThread
extends Thread {

  private AlarmsPanel panel;

  MissingDeviceAlarmToggleThread(AlarmsPanel alarmsPanel) {
    panel = alarmsPanel;
  }

  public final void run() {
    boolean saved = false;
    // Retry the save with the refreshed alarm while it is stale.
    while (!saved) {
      // The flag is set on every pass because a stale retry replaces the alarm object, and the new
      // object would not carry the user's choice; a checked box gives 1, an unchecked box 0.
      panel.missingAlarm.setIsActive(panel.missingCheck.isSelected() ? 1 : 0);
      try {
        // The controller's returned alarm is kept, so later saves work from the stored copy.
        panel.missingAlarm = panel.controller.update(panel.missingAlarm);
        saved = true;

        AlarmsPanel.notifyCeOfAlarmEdit(panel.missingAlarm, null);

        // The tooltip names the opposite action: a checked box shows the off text and an unchecked
        // one shows the on text.
        panel.missingCheck.setToolTipText(
          panel.missingCheck.isSelected() ? 
            AlarmsPanel.hobonodedialogBundle.getString("AlarmsPanel.off.toolTipText"): 
            AlarmsPanel.hobonodedialogBundle.getString("AlarmsPanel.on.toolTipText"));
        panel.missingIcon.setIcon(
          AlarmsPanel.getIcon(panel.missingAlarm.getAlarmState()));
        panel.missingIcon.setToolTipText(
          panel.missingAlarm.getAlarmState().toString());
      } catch (HOBOStaleObjectStateException staleException) {
        AlarmsPanel.log.info("STALE OBJECT EXCEPTION IN TOGGLE MISSING DEVICE ALARM");
        // The refreshed alarm from the exception becomes the panel's alarm, and the loop saves it
        // again with the check box state.
        panel.missingAlarm = 
          ((Alarms)staleException.getRefreshedObject());
        // With no refreshed alarm to retry with, the loop is ended here instead of repeating
        // forever.
        if (panel.missingAlarm == null) {
          AlarmsPanel.log.error(
            "Refreshed object from stale exception is null, don't retry save");
          saved = true;
        }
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
        // A database error is not retried; the user is told to try the operation again.
        saved = true;
      }
    }

    // Reached once the loop ends on success, a null refresh, or a database error.
    ProgressPanel.getInstance().stop();
  }
}
