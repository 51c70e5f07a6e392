package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to another of the advanced dialog's handlers.
 */
final class AdvancedDialogSecondActionListener
  implements ActionListener
{
  AdvancedDialogSecondActionListener(AdvancedLaunchDialog dialog)
  {
    this.dialog_ = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.dialog_.helpButtonActionPerformed(event);
  }

  private AdvancedLaunchDialog dialog_;
}
