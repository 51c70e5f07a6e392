/*
 * When run, calls the panel's filter refresh with all three arguments null.
 */
package beltarix.hobonodemanager.alarms;

final class AlarmsPanelRefreshRunnable
implements Runnable {

  private AlarmsPanel panel;

  AlarmsPanelRefreshRunnable(AlarmsPanel alarmsPanel) {
    panel = alarmsPanel;
  }

  public final void run() {
    panel.refreshFilters(null, null, null);
  }
}
