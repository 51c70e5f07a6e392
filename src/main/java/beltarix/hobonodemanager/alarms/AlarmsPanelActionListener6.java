package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the panel's static handler, so all decisions live in the panel.
 */
final class AlarmsPanelActionListener6
implements ActionListener {

  private AlarmsPanel panel;

  AlarmsPanelActionListener6(final AlarmsPanel alarmsPanel) {
    panel = alarmsPanel;
  }

  public final void actionPerformed(ActionEvent event) {
    panel.checkMissingActionPerformed(event);
  }
}
