/*
 * On any action event, sets the export dialog's canceled flag before hiding it, so the flag is
 * already true once the dialog stops being visible.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportDialogCloseListener implements ActionListener {

  private OExportDialog2 dialog;

  ExportDialogCloseListener(OExportDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.canceled = true;
    dialog.setVisible(false);
  }
}
