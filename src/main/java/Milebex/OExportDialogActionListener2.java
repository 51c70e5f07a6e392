package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OExportDialogActionListener2
  implements ActionListener
{
  OExportDialogActionListener2(OExportDialog2 adaptee)
  {
    this.dialog = adaptee;
  }

  private OExportDialog2 dialog;

  /**
   * Forwards the action event to OExportDialog2 through its selectNoneButtonActionPerformed method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    this.dialog.selectNoneButtonActionPerformed(e);
  }
}
