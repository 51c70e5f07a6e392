package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action event to OExportDialog2 through its selectAllButtonActionPerformed method.
 */
final class OExportDialogSelectAllListener
  implements ActionListener
{
  /**
   * Keeps one dialog; a null one is not checked and fails only when the first click arrives.
   */
  OExportDialogSelectAllListener(OExportDialog2 adaptee)
  {
    this.dialog = adaptee;
  }

  private OExportDialog2 dialog;

  public final void actionPerformed(ActionEvent e)
  {
    this.dialog.selectAllButtonActionPerformed(e);
  }
}
