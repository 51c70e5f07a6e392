package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to one of the advanced dialog's handlers.
 */
final class AdvancedDialogActionListener implements ActionListener
{
  AdvancedDialogActionListener(AdvancedLaunchDialog dialog)
  {
    this.dialog_ = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.dialog_.cancelButtonActionPerformed(event);
  }

  private AdvancedLaunchDialog dialog_;
}
