package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Exit button click to the bulk update dialog, passing the event.
 */
final class BulkFirmwareExitListener implements ActionListener {

  private OBulkFirmwareUpdateDialog2 dialog;

  BulkFirmwareExitListener(OBulkFirmwareUpdateDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    // The static handler receives the dialog and the event unchanged.
    OBulkFirmwareUpdateDialog2.exitButtonActionPerformed(dialog, ae);
  }
}
