package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

/**
 * Carries one alarm to the panel's system-alarm refresh, meant to be queued as a Runnable.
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
    panel.refreshSystemAlarm(alarms);
  }
}
