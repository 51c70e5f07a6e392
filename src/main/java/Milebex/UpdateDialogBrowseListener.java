/*
 * Opens the update dialog's moreInfoText through the static MilebexFrame.launchBrowser when the
 * browse button fires; the event is not used.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateDialogBrowseListener
  implements ActionListener
{
  private OUpdateDialog updateDialog;

  UpdateDialogBrowseListener(OUpdateDialog updateDialog)
  {
    this.updateDialog = updateDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    MilebexFrame.launchBrowser(this.updateDialog.moreInfoText);
  }
}
