/*
 * Handles OK in the sensor dialog: marks the owning frame ready, sets its blocked state to false,
 * then hides and disposes the dialog, in that order.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectSensorOkListener
  implements ActionListener
{
  private SelectSensorDialog selectSensorDialog;

  SelectSensorOkListener(SelectSensorDialog selectSensorDialog)
  {
    this.selectSensorDialog = selectSensorDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.selectSensorDialog.frame.setReady();
    this.selectSensorDialog.frame.setAllBlocked(false);
    this.selectSensorDialog.setVisible(false);
    this.selectSensorDialog.dispose();
  }
}
