/*
 * When run, passes the alarm fixed at construction to updateObjectsInTable on the panel.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

final class UpdateAlarmInTableRunnable
implements Runnable {

  private AlarmsPanel panel;

  private Alarms alarms;

  UpdateAlarmInTableRunnable(final AlarmsPanel alarmsPanel, 
                             final Alarms targetAlarms) {
    panel = alarmsPanel;
    alarms = targetAlarms;
  }

  public final void run() {
    panel.updateObjectsInTable(alarms);
  }
}
