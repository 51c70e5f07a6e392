/*
 * Orders alarm log entries in ascending order of their createdAt value.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.AlarmLogs;

import java.util.Comparator;

final class AlarmLogCreatedAtComparator
implements Comparator {

  AlarmLogCreatedAtComparator(AlarmsPanel alarmsPanel) { }

  public final int compare(Object first, Object second) {
    try {
      return 
        ((AlarmLogs)first).getCreatedAt().compareTo( 
          ((AlarmLogs)second).getCreatedAt());
    } catch (Exception e) {
      AlarmsPanel.log.error(
        "Exception while sorting alarm logs on createdAt - " + 
          e.getMessage());
    }

    // Reached only when the cast or the comparison throws, for example on a null createdAt. The
    // pair is then treated as first-greater, and the sort goes on.
    return 1;
  }
}
