/*
 * When run, passes the stored alarm to updateObjectsInTable on the panel. It reaches that panel
 * through the field of the ApplyAlarmActionsThread that owns it.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

final class AlarmsTableUpdateRunnable
implements Runnable {

  private ApplyAlarmActionsThread owner;

  private Alarms alarms;

  AlarmsTableUpdateRunnable(final ApplyAlarmActionsThread thread, 
                            final Alarms targetAlarms) {
    owner = thread;
    alarms = targetAlarms;
  }

  public final void run() {
    owner.panel.updateObjectsInTable(alarms);
  }
}
