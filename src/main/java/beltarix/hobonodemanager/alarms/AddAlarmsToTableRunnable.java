/*
 * Adds one alarm as a row in the panel's sensor table and enables the two selection buttons only
 * when the table has rows. It then refreshes the panel's filters with the supplied list and passes
 * the same alarm to the panel's system alarm refresh.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

import java.util.ArrayList;

final class AddAlarmsToTableRunnable
implements Runnable {

  private AlarmsPanel panel;

  private Alarms alarms;

  private ArrayList list;

  AddAlarmsToTableRunnable(final AlarmsPanel alarmsPanel, 
                        final Alarms targetAlarms, 
                        final ArrayList alarmList) {
    panel = alarmsPanel;
    alarms = targetAlarms;
    list = alarmList;
  }

  public final void run() {
    panel.addSensorAlarmRow(alarms);

    panel.selectAllButton.setEnabled(panel.sensorTable.getRowCount() > 0);
    panel.selectNoneButton.setEnabled(panel.sensorTable.getRowCount() > 0);

    // Only the middle argument is given; the other two are passed as null.
    panel.refreshFilters(null, list, null);
    panel.refreshSystemAlarm(alarms);
  }
}
