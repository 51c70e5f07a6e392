package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to a third handler of the advanced dialog.
 */
final class AdvancedDialogThirdActionListener
  implements ActionListener
{
  AdvancedDialogThirdActionListener(AdvancedLaunchDialog dialog)
  {
    this.dialog_ = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.dialog_.saveButtonActionPerformed(event);
  }

  private AdvancedLaunchDialog dialog_;
}
