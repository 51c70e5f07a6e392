package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The dialog is fixed at construction; each event is forwarded unchanged, with no filtering by
 * source.
 */
final class OExportDialogPreferencesListener
  implements ActionListener
{
  OExportDialogPreferencesListener(OExportDialog2 adaptee)
  {
    this.dialog = adaptee;
  }

  private OExportDialog2 dialog;

  /**
   * Forwards the action event to OExportDialog2 through its preferencesButtonActionPerformed method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    this.dialog.preferencesButtonActionPerformed(e);
  }
}
