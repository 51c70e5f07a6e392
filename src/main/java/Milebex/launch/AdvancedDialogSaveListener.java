package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Save button's action events to the advanced dialog's save handler.
 */
final class AdvancedDialogSaveListener
  implements ActionListener
{
  AdvancedDialogSaveListener(AdvancedLaunchDialog dialog)
  {
    this.dialog_ = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // The handler stores the changed channels and the interval, then disposes the dialog.
    this.dialog_.saveButtonActionPerformed(event);
  }

  private AdvancedLaunchDialog dialog_;
}
