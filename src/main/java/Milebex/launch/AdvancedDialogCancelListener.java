package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Cancel button's action events to the advanced dialog's cancel handler.
 */
final class AdvancedDialogCancelListener implements ActionListener
{
  AdvancedDialogCancelListener(AdvancedLaunchDialog dialog)
  {
    this.dialog_ = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // The handler marks the dialog unsaved and disposes it.
    this.dialog_.cancelButtonActionPerformed(event);
  }

  private AdvancedLaunchDialog dialog_;
}
