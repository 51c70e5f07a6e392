/*
 * Adds one alarm as a row in the panel's sensor table, then logs its id.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

final class AddAlarmToTableRunnable
implements Runnable {

  private AlarmsPanel panel;

  private Alarms alarms;

  AddAlarmToTableRunnable(final AlarmsPanel alarmsPanel, 
                        final Alarms targetAlarms) {
    panel = alarmsPanel;
    alarms = targetAlarms;
  }

  public final void run() {
    panel.addSensorAlarmRow(alarms);

    // Both selection buttons are enabled only while the table has at least one row, so an empty
    // table leaves them disabled.
    panel.selectAllButton.setEnabled(panel.sensorTable.getRowCount() > 0);
    panel.selectNoneButton.setEnabled(panel.sensorTable.getRowCount() > 0);

    AlarmsPanel.log.info("Added alarm to table for id: " + 
      alarms.getId());
  }
}
