package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Bound to one dialog for life; null is not checked and fails only on the first action.
 */
final class OExportDialogRestoreOrderListener
  implements ActionListener
{
  OExportDialogRestoreOrderListener(OExportDialog2 adaptee)
  {
    this.dialog = adaptee;
  }

  private OExportDialog2 dialog;

  /**
   * Forwards the action event to OExportDialog2 through its restoreOrderButtonActionPerformed method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    this.dialog.restoreOrderButtonActionPerformed(e);
  }
}
