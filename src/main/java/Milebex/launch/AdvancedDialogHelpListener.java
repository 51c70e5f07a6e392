package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Help button's action events to the advanced dialog's help handler.
 */
final class AdvancedDialogHelpListener
  implements ActionListener
{
  AdvancedDialogHelpListener(AdvancedLaunchDialog dialog)
  {
    this.dialog_ = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // The event is not used; the handler only opens the help page.
    this.dialog_.helpButtonActionPerformed(event);
  }

  private AdvancedLaunchDialog dialog_;
}
