package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

/**
 * Carries one new alarm to the panel's notification of the server and the alarm observers, off the
 * event thread.
 */
final class AlarmsRefreshRunnable
implements Runnable {

  private AlarmsPanel panel;

  private Alarms alarms;

  AlarmsRefreshRunnable(final AlarmsPanel alarmsPanel, 
                        final Alarms targetAlarms) {
    panel = alarmsPanel;
    alarms = targetAlarms;
  }

  public final void run() {
    panel.notifyAlarmCreated(alarms);
  }
}
