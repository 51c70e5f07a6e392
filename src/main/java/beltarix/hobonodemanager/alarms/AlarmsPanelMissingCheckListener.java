package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event of the missed-connection check box to the panel's handler, so all
 * decisions live in the panel.
 */
final class AlarmsPanelMissingCheckListener
implements ActionListener {

  private AlarmsPanel panel;

  AlarmsPanelMissingCheckListener(final AlarmsPanel alarmsPanel) {
    panel = alarmsPanel;
  }

  public final void actionPerformed(ActionEvent event) {
    panel.checkMissingActionPerformed(event);
  }
}
