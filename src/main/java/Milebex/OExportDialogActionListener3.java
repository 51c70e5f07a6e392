package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OExportDialogActionListener3
  implements ActionListener
{
  OExportDialogActionListener3(OExportDialog2 adaptee)
  {
    this.dialog = adaptee;
  }

  private OExportDialog2 dialog;

  /**
   * Forwards the action event to OExportDialog2 through its access$200 method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    OExportDialog2.access$200(this.dialog, e);
  }
}
