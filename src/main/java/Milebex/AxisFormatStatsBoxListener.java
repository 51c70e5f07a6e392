/*
 * Listens to the dialog's stats checkbox and passes its current selection to the dialog on every
 * state change.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AxisFormatStatsBoxListener implements ChangeListener
{
  private final AxisFormatDialog dialog;
  AxisFormatStatsBoxListener(AxisFormatDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void stateChanged(ChangeEvent e)
  {
    // Reads the box itself rather than the event, so the value is whatever the box holds right
    // now.
    dialog.setOverallState(dialog.showStatsBox.isSelected());
  }
}
