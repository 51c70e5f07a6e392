/*
 * Relays every item-state change, selection or deselection, to
 * AdvancedLaunchDialog.lockoutIntervalItemStateChanged with the event passed through unchanged.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AdvancedDialogLockoutIntervalListener
  implements ItemListener
{
  AdvancedDialogLockoutIntervalListener(AdvancedLaunchDialog dialog)
  {
    this.dialog_ = dialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    this.dialog_.lockoutIntervalItemStateChanged(event);
  }

  private AdvancedLaunchDialog dialog_;
}
