/*
 * Responds to any property change from the stats start-date source by updating the dialog,
 * depending on which anchor checkbox is selected.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class AxisFormatStatsStartDateListener implements PropertyChangeListener
{
  private final AxisFormatDialog dialog;
  AxisFormatStatsStartDateListener(AxisFormatDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent e)
  {
    // The start anchor wins even when the end anchor is also selected.
    if (dialog.anchorStartBox.isSelected())
    {
      dialog.setRightValue();
    }
    else
    {
      // If only the end is anchored, nothing is updated.
      if (!dialog.anchorEndBox.isSelected())
      {
        dialog.setDurationValues();
      }
    }
  }
}
