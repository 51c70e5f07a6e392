/*
 * Handles changes to the statistics start time. If the start is anchored, it recomputes the right
 * value. If neither start nor end is anchored, it recomputes the duration values. If only the end
 * is anchored, it does nothing.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AxisFormatStatsStartTimeListener implements ChangeListener 
{   
  private AxisFormatDialog dialog; // Enclosing-this reference
  
  AxisFormatStatsStartTimeListener(AxisFormatDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void stateChanged(javax.swing.event.ChangeEvent e)
  {
    if (dialog.anchorStartBox.isSelected())
    {
      dialog.setRightValue();
    }
    else if(!dialog.anchorEndBox.isSelected())
    { // neither
      dialog.setDurationValues();
    }   
  }
} // end of AxisFormatStatsStartTimeListener
